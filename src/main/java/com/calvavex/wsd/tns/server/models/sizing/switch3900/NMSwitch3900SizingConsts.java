package com.calvavex.wsd.tns.server.models.sizing.switch3900;

/** This interface will define the constants which will be used in the Switch3900Sizing.java file.*/
public interface NMSwitch3900SizingConsts
{
    // Number of ports attribute - For unit size
    public final String NUMBER_OF_PORTS 	= "a3ComSysEthernetPortCount";      
	public final String PORT_IFSPEED		= "ifSpeed";                        

	/**
	 * Same attribute name as IFADMIN_STATUS in NMSwitch38XXSizingConsts.
	 */
	public final String PORT_ADMIN_STATUS	= "ifAdminStatus";                
	public final String PORT_LINK_STATE		= "a3ComSysEthernetPortLinkStatus";  
    public final String PHYS_ADDRESS		= "ifPhysAddress";                 
    public final String PORT_TYPE		 	= "a3ComSysEthernetPortType";		

    // Extract the information from the private MIB so as this is a standard GET request;
    public final String TRUNK_TCMP_MAC_STATE	= "a3ComTrunkTcmpMacState";		
    public final String TRUNK_IF_STATUS		= "a3ComTrunkIfStatus";		
    /**
     * This key is read back per port by getPortResilienceMode at index "1." plus the port index.
     */
    public final String PORT_RES_STATE 		= "DTPortResState";
    public final String VLAN_STATUS 		= "a3ComVlanIfStatus";
    public final String IF_STACK_STATUS		= "ifStackStatus";

    // Aging Timeout 
    public final String AGING_TIMEOUT		= "dot1dTpAgingTime";

    // Version Information
    public final String SW_VERSION          = "a3ComSysSystemSoftwareRevision";
    public final String HW_VERSION          = "a3ComSysSystemHardwareRevision";
    public final String UNIT_SERIAL_NUMBER  = "a3ComSysModuleCardInfoModuleSerialNumber";

    // Special values for the GET attributes
    public final String ADMIN_ENABLED	   		= "up";
    public final String LINK_ABSENT		  		= "inActive";

    /**
     * These five are the only port types that make buildNodeModel add one of the last two ports;
     * any other value leaves it out.
     */
    public final String SC_1000BASE_LX_SM	    = "sc1000BaseLxSm";
    public final String SC_1000BASE_LX_MM	    = "sc1000BaseLxMm";
    public final String SC_1000BASE_LX_SM_MM	= "sc1000BaseLxSmMm";
    public final String SC_1000BASE_LX_10KM	    = "sc1000BaseLx10Km";
    public final String SC_1000BASE_SX	   	    = "sc1000BaseSx";
    public final String VLAN_ACTIVE             = "active";
    
    public final String MODULE_ID               = "Switch3900";
    /**
     * Index "0" is used for the single device-wide values, and "1" for the one unit built.
     */
    public final String DEVICE_INDEX            = "0";
    public final String MODULE_INDEX            = "1";
    
    public final String TABLE_INDEX             = "0";
}
