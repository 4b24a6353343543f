/*
 * Constant keys for router 5xxx sizing: attribute names for module, chassis and interface values,
 * agent text fragments, a chassis label, a property section name and a loopback interface type.
 */
package com.calvavex.wsd.tns.server.models.sizing.router5xxx;

public interface NMRouter5xxxSizingConsts {
	String MODULE_SLOT_NUM 		= "moduleSlotNum";
	String MODULE_FIRST_PORT 	= "moduleFirstPort";
	String MODULE_NUM_PORTS 	= "moduleNumberOfPorts";
	String MODULE_TYPE 			= "moduleType";
	String MODULE_SW_VERSION 	= "moduleSwVersion";
	String MODULE_HW_VERSION 	= "moduleHwVersion";
	String CHASSIS_HW_VERSION 	= "hwROMID";
	String CHASSIS_SW_VERSION 	= "hwROMSysVersion";
	String CHASSIS_SERIAL_NO 	= "hwmRouterSerialNO";
	String IF_SPEED 	        = "ifSpeed";		
    String IF_TYPE          	= "ifType";
    String IF_ADMIN_STATUS      = "ifAdminStatus";
    String IF_OPER_STATUS       = "ifOperStatus";

	String[] AGENT_STRINGS_TO_REMOVE = { "V", "EXTEND_", "EXTENDED_" };

	String CHASSIS_STRING           = "Chassis";
	String EXTENDED_AGENT_ID        = "e";

	String PROP_SECTION_MODULE_COUNT = "ModuleCount";
	/**
	 * 24 is softwareLoopback in the standard IANA ifType numbering, so it can be matched against
	 * ifType values.
	 */
	int LOOPBACK_IF_TYPE             = 24;	
 	
 }
