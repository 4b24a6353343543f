/*
 * Names the MIB attributes and fixed values that the Switch1100 sizing class requests, reads back
 * and compares against. Unit attributes are read per unit index, and port-level values are mapped
 * to generic node-model values through these strings and numbers.
 */
package com.calvavex.wsd.tns.server.models.sizing.switch1100;

/**
 * Interface representing all constants used in Switch1100 sizing.
 */

public interface NMSwitch1100SizingConsts
{

    // stack group mibs
    public static final String UNIT_ADDRESS = "stackUnitAddress";

    /**
     * Each unit's hex summary is converted to an octet string to build that unit's accel decoder;
     * a unit whose conversion yields null is skipped.
     */
    public static final String UNIT_SUMMARY = "stackUnitSummary";

    public static final String UNIT_SERIAL_NUMBER = "stackUnitSerialNumber";

    // resilient network multi-mib
    public static final String PORT_RES_STATE = "DTPortResState";

    // switch mibs
    public static final String AGING_TIMEOUT = "dot1dTpAgingTime";

    public static final String SW_VERSION = "stackUnitSWVersion";

    public static final String HW_VERSION = "stackUnitHWVersion";

    // switch port mibs
    public static final String PORT_FASTSTART_MODE = "prConPortStpFastStart";

    /**
     * getPortFastStartMode maps "on" to 1 and "off" to 2; any other value gives 0.
     */
    public static final String PORT_FASTSTART_OFF = "off";

    public static final String PORT_FASTSTART_ON = "on";

    public static final String PORT_UNKNOWN_ID = "Port_Unknown";

    /**
     * Only modular port 1 gets this id; other modular ports get the downlink id.
     */
    public static final String PORT_TRANSCEIVER_ID = "Port_Transceiver";

    public static final String PORT_ETHERNET_DOWNLINK_ID = "Port_DownLink";

    public static final int TRANSCEIVER_PORT_NUMBER = 1;

    // Ethernet downlink port numbers on the 1100 switches
    public static final int DOWNLINK_PORT_NUMBER_12_UTP = 15;

    public static final int DOWNLINK_PORT_NUMBER_24_UTP = 27;

    /**
     * getDuplexMode returns 0 only for this value; any other value returns 1.
     */
    public static final int DUPLEX_MODE_HALF = 0;

    public static final int DUPLEX_MODE_FULL = 1;

    public static final int DEFAULT_VLAN_GLOBAL_ID = 1;

    /**
     * If this property is missing, trunk names use " on unit ", so trunk index 0 on unit 2 becomes
     * "1 on unit 2".
     */
    public static final String TRUNK_SEP_SECTION = "TrunkSeperator";

}
