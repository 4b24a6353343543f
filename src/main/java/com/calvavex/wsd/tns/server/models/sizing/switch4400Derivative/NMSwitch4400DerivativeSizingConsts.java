/*
 * Names the MIB attributes, their expected string values and fixed table indices for
 * 4400-derivative sizing. Attribute names are plain strings used as keys when adding attributes to
 * a request and reading values back. NMSwitch4400Sizing, for example, reads UNIT_MGMT_IFACE and
 * then NET_CONFIG_ADDRESS. Since this is an interface, any class that implements it can use the
 * constants without qualifying them.
 */
package com.calvavex.wsd.tns.server.models.sizing.switch4400Derivative;

/**
 * Description: Constants for 4400 derivative sizing class
 */

public interface NMSwitch4400DerivativeSizingConsts
{
  	// MIB attribute names
	public static final String UNIT_MGMT_IFACE			= "stackUnitMgmtInterface";
	/**
	 * In the 4400 index poll, this attribute is read with the management interface index as its
	 * instance, which yields the unit's IP address.
	 */
	public static final String	NET_CONFIG_ADDRESS		= "netConfigIPAddress";
	public static final String	UNIT_ADDRESS			= "stackUnitAddress";
	public static final String	UNIT_TYPE				= "stackUnitType";
	public static final String	AGING_TIMEOUT			= "dot1dTpAgingTime";
	public static final String	SW_VERSION				= "stackUnitSWVersion";
	public static final String	HW_VERSION		 		= "stackUnitHWVersion";
  	public static final String	UNIT_SUMMARY			= "summaryUnitSummary";
	public static final String	UNIT_SERIAL_NUMBER		= "stackUnitSerialNumber";
	public static final String	EXT_UNIT_SUMMARY		= "extSummaryUnitSummary";
	public static final String	EXT_UNIT_SUMMARY_LOCATION	= "extSummaryUnitLocation";
	public static final String	EXT_UNIT_SUMMARY_TYPE		= "extSummaryType";
	public static final String	EXT_UNIT_SUMMARY_FRAGMENT	= "extSummaryFragment";
	public static final String	EXT_UNIT_SUMMARY_HISTORY_ID	= "extSummaryHistoryId";
	public static final String	PORT_RES_STATE 			= "DTPortResState";
	public static final String	UNIT_3C_NUMBER			= "stackUnitProductNumber";
	public static final String 	PORT_FASTSTART_MODE 	= "prConPortStpFastStart";

	/**
	 * These are the two string values that pair with PORT_FASTSTART_MODE.
	 */
	public static final String PORT_FASTSTART_OFF	= "off";
	public static final String PORT_FASTSTART_ON	= "on";

	// Task state table indices
	public static final int	 	STACK_SUMMARY_INDEX 	= 1;
	public static final int	 	LAYER_ONE_INDEX 		= 2;
	public static final int	 	LAYER_TWO_INDEX 		= 3;

	/**
	 * The default VLAN is identified by global ID 1.
	 */
	public static final int		DEFAULT_VLAN_GLOBAL_ID	= 1;

	public static final String	VLAN_NAME				= "dot1qVlanStaticName";

	//IP Interface Identifier
	public static final String IP_INTERFACE_INDEX   = "a3ComSysIpInterfaceIndex";
	public static final String IP_INTERFACE_IF_INDEX = "a3ComSysIpInterfaceIpIfIndex";

	//LACP Identifers
	public static final  String LACP_TRUNK_SYSID 	 = "dot3adAggActorSystemID";
	public static final  String LACP_PORT_STATE 	 = "dot3adAggPortActorOperState";
	public static final  String LACP_PORT_MODE 		 = "prConPortLacp";

	/**
	 * These are the three string values that pair with LACP_PORT_MODE.
	 */
	public static final String LACP_VAL_NOTAPPLICABLE = "notApplicable";
	public static final String LACP_VAL_ENABLE 		  = "enable";
	public static final String LACP_VAL_DISABLE 	  = "disable";

	// STP port ingoring mode for VLAN
	public static final String VLAN_IGNORE_STP_MODE = "a3ComQVlanIgnoreSTPMode";
	/**
	 * These are the values for VLAN_IGNORE_STP_MODE.
	 */
	public static final String VALUE_ENABLED = "enabled";
	public static final String VALUE_DISABLED = "disabled";

	//Fast start mode
	public static final String PORT_AUTOFASTSTART_MODE  = "prConPortStpAutoFastStart";
	/**
	 * Auto fast start uses "true"/"false", while fast start uses "on"/"off" and the STP ignore
	 * mode uses "enabled"/"disabled". Each attribute must therefore be compared with its own
	 * constants.
	 */
	public static final String PORT_AUTOFASTSTART_TRUE  = "true";
	public static final String PORT_AUTOFASTSTART_FALSE = "false";

	/**
	 * This attribute name is for the management VLAN setting.
	 */
	public final static String MANAGEMENT_VLAN	=	"extNetConfigVlan";
}
