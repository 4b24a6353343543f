/*
 * Shared constants for the Trillian sizing code. The strings are attribute names used as lookup
 * keys, and the integers are codes for unit types, port media types, port functions and Trillian
 * types. Any class that implements this interface can use them without qualification. Because the
 * codes are plain ints, nothing stops a caller from mixing values from different groups, so each
 * group's numbers must be kept apart by the caller.
 */
package com.calvavex.wsd.tns.server.models.sizing.trillian;

/**
 * Fields of an interface are implicitly public, static and final, so every value here is a
 * compile-time constant and is inlined into the classes that use it.
 */
public
interface NMTrillianSizingConsts {

//oid's
    public static final String UNIT_ADDRESS = "stackUnitAddress";
    public static final String UNIT_SUMMARY = "stackUnitSummary";
    public static final String PORT_RES_STATE = "DTPortResState";
    public static final String SYS_CHANGED = "systemConfigChangeTime";
    public static final String SW_VERSION = "stackUnitSWVersion";
    public static final String HW_VERSION = "stackUnitHWVersion";
    public static final String UNIT_SERIAL_NUMBER = "stackUnitSerialNumber";
    public static final String TCVR_ID = "Port_Transceiver";
    public static final String TCVR_BRIDGE_ID = "Port_Bridge_Transceiver";
    public static final String TCVR_BLANK_ID = "Port_Transceiver_Blank";
    public static final String TCVR_MGMT_MOD_ID = "Transceiver_Management_Module";

//constants
    public static final int UNIT_12_UTP = 6;
    public static final int UNIT_24_UTP = 7;

    public static final int PORT_UNKNOWN = 1;
    public static final int PORT_TP = 2;
    public static final int PORT_STP = 3;
    public static final int PORT_DTYPE = 4;
    public static final int PORT_COAX = 5;
    public static final int PORT_FEMALE_DTYPE = 6;
    public static final int PORT_MALE_DTYPE = 7;
    public static final int PORT_FIBRE_SC = 8;
    public static final int PORT_FIBRE_SMA = 9;
    public static final int PORT_FIBRE_ST = 10;
    public static final int PORT_TELCO = 11;
    /**
     * The port codes jump from 11 to 16, so 12 to 15 are unused in this group. Any range check on
     * port codes must allow for that gap.
     */
    public static final int PORT_10_100Mbps_XTOP_SWITCH_UTP = 16;
    public static final int PORT_10_100Mbps_XTOP_SWITCH_FIBER_HD = 17;
    public static final int PORT_10_100Mbps_XTOP_SWITCH_FIBER_FD = 18;

    public static final int PORT_FUNC_UNKNOWN = 1;
    public static final int PORT_FUNC_REPEATER = 2;
    public static final int PORT_FUNC_BRIDGE = 3;

    public static final int TRILLIAN_PORT_DOWNGRADE_OFFSET = 15;

    public static final int TRILLIAN_TYPE_UNKNOWN = 1;
    public static final int TRILLIAN_TYPE_10MBPSec = 2;
    public static final int TRILLIAN_TYPE_100MBPSecClass1 = 3;
    public static final int TRILLIAN_TYPE_100MBPSecClass2 = 4;

    public static final int MAX100MBPS_PORTS = 26;
}
