/*
 * Names the MIB objects polled for sizing, along with the index strings, match value and unit
 * limit that shape the request and the port walk.
 */
package com.calvavex.wsd.tns.server.models.sizing.contentswitch;

public interface NMContentSwitchSizingConsts {

    // public static/ final declarations

    final static String PORT_IFSPEED = "ifSpeed";
    final static String PORT_ADMIN_STATUS = "ifAdminStatus";
    final static String PORT_LINK_STATE = "ifOperStatus";
    final static String PHYS_ADDRESS = "ifPhysAddress";
    final static String VLAN_STATUS = "dot1qNumVlans";
    final static String AGING_TIMEOUT = "dot1dTpAgingTime";
    final static String DOT1D_BASE_IF_INDEX = "dot1dBasePortIfIndex";
    final static String EGRESS_PORTS = "dot1qVlanCurrentEgressPorts";
    final static String UNTAGGED_PORTS = "dot1qVlanCurrentUntaggedPorts";
    
    /**
     * Joins the unit and the interface index into a port index, e.g. "1.10".
     */
    final static String INDEX_SEPERATOR = ".";
    final static String TABLE_INDEX = "0";
    final static String DEVICE_INDEX = "1";
    /**
     * The ifAdminStatus and ifOperStatus value that counts as enabled or linked.
     */
    final static String ENABLED = "up";

    /**
     * Bounds the unit loop, so only unit 1 is built.
     */
    final static int MAX_NUM_UNITS = 1;

    
}
