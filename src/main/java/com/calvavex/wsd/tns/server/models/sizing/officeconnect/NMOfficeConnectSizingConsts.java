/*
 * Holds the attribute names, index strings, expected status values and port count that
 * NMOfficeConnectSizing polls and compares against.
 */
package com.calvavex.wsd.tns.server.models.sizing.officeconnect;

public interface NMOfficeConnectSizingConsts {
 
     // port related attributes ....
     
     public static final String  PORT_ADMIN_STATUS               = "mrmPortAdminStatus";
     public static final String  PORT_LINK_STATE                 = "mrmPortLinkState";
     public static final String  PORT_LEARNING_STATE             = "mrmPortESTFilter";
     public static final String  PORT_PARTITION_STATE            = "mrmPortAutoPartitionState";
     /**
      * This value matches the DTPortResState class name used in the main poll, and
      * getPortResilienceMode expects it to be a decimal number.
      */
     public static final String  PORT_RES_STATE	                 = "DTPortResState";
     
     // card related attributes...
     
     public static final String  DEVICE_AVAILABLE                = "rptrGroupPortCapacity";
     public static final String 	SYS_CHANGED				= "systemConfigChangeTime";
     public static final String 	SW_VERSION				= "slSoftwareVersion";
     public static final String 	HW_VERSION				= "slHardwareVersion";
 
     
     /**
      * These are compared with String.equals, so only an exact, case-sensitive reply matches.
      */
     public static final String ENABLED_HARDCODE                 = "enabled";
     public static final String ABSENT_HARDCODE                  = "absent";
     public static final String PARTITIONED_HARDCODE             = "partitioned";
     public static final String LEARNING_DISABLED                = "forwardNone";
     public static final String MODULE_ID			= "Module_OfficeConnect";
     public static final String MODULE_INDEX		= "1";
     /**
      * Index used for the single-value attributes such as SYS_CHANGED and the two versions.
      */
     public static final String TABLE_INDEX   	= "0";
     
     /**
      * Ports are numbered 1 to 9, and the last one is reported as thin coax.
      */
     public static final int MAX_ETHERNET_PORTS               	= 9;
}
