package com.calvavex.wsd.tns.server.models.sizing.switch1000;

/**
 * Interface representing all constants used in Switch1000 sizing.
 */

public interface NMSwitch1000SizingConsts
{

    /* number of ports in switch 1012 */

    public static final int MAX_LINKSWITCH_12_PORTS = 14;

    /* number of ports in switch 1024  */

    public static final int MAX_LINKSWITCH_24_PORTS = 26;

    /* max number of ethernet ports in switch 1012  */

    public static final int MAX_12_ETHERNET_PORTS = 12;

    /* max number of ethernet ports in switch 1024C */

    public static final int MAX_24_ETHERNET_PORTS = 24;

    /* device units */

    public static final int DEVICE_UNIT = 1;

    /* index of downlink port on 12 port switch */
    public static final int DOWNLINK_ID_12_PORT = 13;

    /* index of downlink port on 24 port switch */
    public static final int DOWNLINK_ID_24_PORT = 25;

    /* index of transciever port */

    public static final int TRANSCEIVER_PORT = 1;

    /* table index of values */

    public static final String TABLE_INDEX = "0";

    /**
     * Indices are kept as strings. TRANSCEIVER_INDEX below is built by string concatenation, so
     * with TRANSCEIVER_PORT = 1 it becomes "1.1", not the number 2.
     */
    public static final String DEVICE_INDEX = "1";

    /* last port index  */

    public static final String LAST_PORT_INDEX = "5.1";

    /* transceiver port index */

    public static final String TRANSCEIVER_INDEX = TRANSCEIVER_PORT + "."
                                                                      + TRANSCEIVER_PORT;

    // system mibs

    public static final String SYS_CHANGED = "systemConfigChangeTime";

    // repeater mibs

    public static final String GROUP_ID = "rptrGroupObjectID";

    public static final String NUMBER_OF_PORTS = "phyNumberOfPorts";

    // resilient module mibs

    public static final String PORT_ADMIN_STATUS = "mrmPortAdminStatus";

    public static final String PORT_LINK_STATE = "mrmPortLinkState";

    public static final String PORT_MODULE_STATE = "mrmPortModule";

    public static final String PORT_CONNECTOR_TYPE = "mrmPortInterfaceType";

    // downlink mibs

    public static final String PORT_SERVICE_ID = "lsConPortVLANid";

    public static final String PORT_IF_INDEX = "lsConPortIfIndex";

    public static final String PORT_DUPLEX_MODE = "lsConPortMode";

    public static final String DEFAULT_DUPLEX_MODE = "lsConUnitDuplexMode";

    public static final String PORT_DOWNLINK_UNIT = "lsVLANdlUnitId";

    public static final String PORT_DOWNLINK_NUM = "lsVLANdlPortId";

    public static final String PORT_IFSPEED = "ifSpeed";

    // resilient network multi-mibs

    public static final String PORT_RES_STATE = "DTPortResState";

    public static final String PORT_ATM_DOWNLINK = "DTAtmPt";

    public static final String VLAN_STATUS = "a3ComVlanIfStatus";

    public static final String IF_STACK_STATUS = "ifStackStatus";

    // switch mibs

    public static final String AGING_TIMEOUT = "dot1dTpAgingTime";

    public static final String SW_VERSION = "slSoftwareVersion";

    public static final String HW_VERSION = "slHardwareVersion";

    public static final String DOT1D_BASE_BRIDGE_ADDR = "dot1dBaseBridgeAddress";

    /**
     * From here on the constants are literal values and port type ids, not MIB attribute names.
     */
    public static final String ENABLED_HARDCODE = "enabled";

    public static final String ABSENT_HARDCODE = "absent";

    public static final String MODULAR_PORT = "modularPort";

    public static final String VLAN_ACTIVE = "active";

    public static final String USE_DEFAULT_DUPLEX = "useDefault";

    public static final String FULL_DUPLEX = "fullDuplex";

    public static final String MODULE_UNKNOWN_ID = "Module_Unknown";

    public static final String PORT_UNKNOWN_ID = "Port_Unknown";

    /* port types for downlink support */

    public static final String TRANSCEIVER_ID = "Port_Transceiver";

    /**
     * These port type ids equal PORT_TRANSCEIVER_ID, PORT_ETHERNET_DOWNLINK_ID and PORT_UNKNOWN_ID
     * in the Switch1100 constants, so ports from both switch families get the same type strings.
     * Change them together.
     */
    public static final String DOWNLINK_ID = "Port_DownLink";

    public static final String SWITCH1000 = "Switch1000";

    public static final String DESKTOP_SWITCH = "DesktopSwitch";

}
