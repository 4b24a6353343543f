/*
 * Supplies the attribute names, index strings and status values that the webcache sizing class
 * uses unqualified, by implementing this interface, when it builds its poll request and reads the
 * replies.
 */
package com.calvavex.wsd.tns.server.models.sizing.webcache;

public interface NMWebcacheSizingConsts {

    // Values for properties
    public static final String PORT_IFSPEED = "ifSpeed";
    public static final String PORT_IFINDEX = "ifIndex";
    /**
     * Bridge-port rows give each port: the row index becomes the port number and the row value
     * becomes that port's ifIndex.
     */
    public static final String DOT1D_BASE_IF_INDEX = "dot1dBasePortIfIndex";
    public static final String PORT_ADMIN_STATUS = "ifAdminStatus";
    public static final String PORT_LINK_STATE = "ifOperStatus";
    public static final String PHYS_ADDRESS = "ifPhysAddress";

    public static final String SW_VERSION = "stackUnitSWVersion";
    public static final String HW_VERSION = "stackUnitHWVersion";
    public static final String UNIT_TYPE = "stackUnitType";
    public static final String UNIT_SERIAL_NUMBER = "stackUnitSerialNumber";
    public static final String UNIT_3C_NUMBER = "stackUnitProductNumber";

    public static final String TABLE_INDEX = "0";

    // Values for getPortAdminState
    public static final String ENABLED = "up";

    public static final String PORT1_IFINDEX = "101";
    public static final int PORT1_IFINDEX_INT = 101;

    public static final int CACHE_MODE_UNKNOWN = -1;
    public static final int PROXY_MODE = 1;
    public static final int TRANSPARENT_MODE = 2;
    public static final int INLINE_MODE = 3;

    public static final int TRAFFIC_SERVER_MODE_UNKNOWN = -1;
    public static final int NO_ACTION = 1;
    public static final int RESTART = 2;

    /**
     * Joins unit and port numbers into a port index, so unit 1, port 5 gives "1.5".
     */
    public static final String INDEX_SEPERATOR = ".";

}
