/*
 * Holds the Switch140 model's fixed port layout, index strings, polled attribute names and the
 * literal status values that poll results are compared against.
 */
package com.calvavex.wsd.tns.server.models.sizing.switch140;

public interface NMSwitch140SizingConsts
{
   /**
    * Port NUM_PORTS, the last one, is the port given the higher speed and the only port read for
    * duplex.
    */
   int   NUM_PORTS = 5;       // total ports under requested node
   String DEVICE_NAME = "Switch140";

   int   DEVICE_UNIT = 1;
   // difference between ifindex and HW port
   int   PORT_IFINDEX_OFFSET = 100;

   String TABLE_INDEX = "0";

   String DEVICE_INDEX = "" + 0;
   String UNIT_INDEX   = "" + 1;
   String VLAN_INDEX   = "" + 1001;

   String   SYS_CHANGED =  "systemConfigChangeTime";
   String   PORT_ADMIN_STATUS = "mrmPortAdminStatus";
   String   PORT_LINK_STATE = "mrmPortLinkState";
   String   PORT_DUPLEX_MODE = "lsConPortMode";
   String   DEFAULT_DUPLEX_MODE = "lsConUnitDuplexMode";
   String   AGING_TIMEOUT = "dot1dTpAgingTime";
   String   SW_VERSION =  "slSoftwareVersion";
   String   HW_VERSION =  "slHardwareVersion";

   /**
    * Compared with String.equals, so each value must match the polled text exactly, case included.
    */
   String   ENABLED_HARDCODE = "enabled";
   String   ABSENT_HARDCODE = "absent";
   String   USE_DEFAULT_DUPLEX = "useDefault";
   String   FULL_DUPLEX = "fullDuplex";
}
