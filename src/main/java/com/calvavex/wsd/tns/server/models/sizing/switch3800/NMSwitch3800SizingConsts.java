/*
 * Constants for the Switch 3800 sizing class: the MIB attribute names its poll requests fetch, the
 * index strings passed with them, the device reply strings its checks compare against, and the
 * sysDescr substrings and type codes that pick the device family.
 */
package com.calvavex.wsd.tns.server.models.sizing.switch3800;

/**
* This module defines constants used by the NMSwitch3800Sizing class.
* 
* @see NMSwitch3800Sizing
*/

public interface NMSwitch3800SizingConsts
{
	public static final int MAX_S3800_ETHERNET_PORTS				= 25;
	public static final int NUM_S9100_ETHERNET_TP_PORTS	    = 6;
	
    // s3800 bridging device specific parameters
    public static final String TABLE_INDEX             = "0";
    /**
     * Table attributes are requested with -1 and TABLE_INDEX, single device values with 0 and
     * DEVICE_INDEX.
     */
    public static final String DEVICE_INDEX            = "0";
	public static final String MODULE_INDEX            = "1";
    public static final String MODULE_ID               = "Module_Switch";

    // MIB attributes to get/walk
    public static final String IF_INDEX_TO_UNIT_PORT  	    = "IfIndexToUnitPort";
    public static final String UNIT_PORT_TO_IF_INDEX  	    = "UnitPortToIfIndex";
    public static final String PORT_ADMIN_STATUS  				  = "ifAdminStatus";
    public static final String IF_MAU_TYPE						  				= "ifMauType";
    public static final String IF_SPEED								  			= "ifSpeed";
    public static final String VLAN_STATUS 					   				= "a3ComVlanIfStatus";
    public static final String IF_STACK_STATUS 			    			= "ifStackStatus";
    public static final String AGING_TIMEOUT					    		= "dot1dTpAgingTime";
    public static final String SW_VERSION 		    					  = "probeSoftwareRev";
    public static final String HW_VERSION 		    					  = "probeHardwareRev";
    
    // values returned by the device
    public static final String LINK_PRESENT								  	= "available";
    /**
     * Port enablement compares ifAdminStatus to this exact string, so any other value, or none,
     * counts as disabled.
     */
    public static final String PORT_ADMIN_ENABLED_HARDCODE   = "up";
    public static final String VLAN_ACTIVE   					  		= "active";
    /**
     * Once 24 ports are counted, an entry with this MAU type counts only if its ifSpeed is not
     * UNKNOWN_SPEED.
     */
    public static final String UNKNOWN_MAU_TYPE           	= "0.0";
    public static final String UNKNOWN_SPEED			     	  		= "0";


    // contents to match against in the sysDescr MIB for the various devices we handle
    public static final String S3800_SYSDESCR_MATCH	    			= "Switch 3800";
    public static final String S9000_SYSDESCR_MATCH	    			= "Switch 9000";
    public static final String S9100_SYSDESCR_MATCH	    			= "Switch 9100";

    /**
     * Also means the type is not yet resolved, so the sysDescr is checked again on each call until
     * a match.
     */
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_S3800		= 1;
    public static final int TYPE_S9000		= 2;
    public static final int TYPE_S9100		= 3;

}
