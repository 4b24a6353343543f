/*
 * Holds the Switch2200 model's polled attribute names, the literal values they are compared with,
 * the index strings and the port numbering: 16 Ethernet ports followed by FDDI ports 17 and 18.
 */
package com.calvavex.wsd.tns.server.models.sizing.switch2200;

public interface NMSwitch2200SizingConsts
{
   String PORT_ADMIN_STATUS = "ifAdminStatus";
   String PORT_LINK_STATE = "ifOperStatus";
   String PHYS_ADDRESS = "ifPhysAddress";
   String FDDI_CONNECT_STATE = "fddimibPORTConnectState";
   String AGING_TIMEOUT = "dot1dTpAgingTime";
   String SW_VERSION = "swSysSystemSoftwareRevision";
   String HW_VERSION = "swSysSystemHardwareRevision";

   String ADMIN_ENABLED = "up";
   String LINK_ABSENT = "down";

   String STANDBY = "standby";
   String ACTIVE = "active";

   String MODULE_ID = "Switch2200";

   String DEVICE_INDEX = "0";
   String MODULE_INDEX = "1";
   String TABLE_INDEX = "0";

   int NUM_ETHERNET_PORTS = 16;
   int FDDI_PORT1 = 17;
   int FDDI_PORT2 = 18;
}
