/*
 * Holds the attribute names and fixed indexes polled by the wireless LAN bridge sizing class,
 * which models one unit with one port.
 */
package com.calvavex.wsd.tns.server.models.sizing.wirelessLanBridge;

public interface NMWirelessLanBridgeSizingConsts {
    // raw type value
    public static final String RAW_TYPE = "SRAPEE_PLACEHOLDER";

    // Values for properties
    public static final String PORT_IFSPEED = "ifSpeed";
    public static final String PORT_ADMIN_STATUS = "ifAdminStatus";
    public static final String PORT_LINK_STATE = "ifOperStatus";
    public static final String PHYS_ADDRESS = "ifPhysAddress";
    public static final String SW_VERSION = "probeSoftwareRev";
    public static final String TABLE_INDEX = "0";
    public static final String DEVICE_INDEX = "1";

    // Values for getPortAdminState
    public static final String ENABLED = "up";

    /**
     * Every port lookup uses instance 2, whatever port number is asked for.
     */
    public static final int PORT1_IF_INDEX = 2;
    public static final String PORT1_IF_INDEX_STRING = "2";
}
