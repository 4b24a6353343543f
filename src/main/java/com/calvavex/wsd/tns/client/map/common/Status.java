package com.calvavex.wsd.tns.client.map.common;

import java.awt.Color;

/**
 * This class defines different status values that network elements can have.
 *
 */
public class Status {
    /**
     * These codes and the health codes below run from 0 to 9 without gaps, which is the count
     * NUM_STATUS_VALUES (10) records.
     */
    public static final int NOT_APPLICABLE = 0;
    public static final int OK = 1;
    public static final int INFORMATIONAL = 2;
    public static final int WARNING = 3;
    public static final int CRITICAL = 4;
    public static final int UNREACHABLE = 5;

    // Colors
    public static final Color COLOR_NONE = Color.lightGray;
    public static final Color COLOR_OK =  new Color(0, 210, 0);
    public static final Color COLOR_INFO = Color.magenta;
    public static final Color COLOR_WARNING = new Color(240, 240, 0);
    /**
     * COLOR_CRITICAL and COLOR_HEALTH_CRITICAL are both Color.red, so the two critical statuses
     * are drawn alike.
     */
    public static final Color COLOR_CRITICAL = Color.red;
    public static final Color COLOR_UNREACHABLE = Color.blue;
    
    // Monitoring health report status values
    public static final int UNMONITORED = 6;
    public static final int HEALTH_GOOD = 7;
    public static final int HEALTH_WARNING = 8;
    public static final int HEALTH_CRITICAL = 9;
    
    // Number of status values defined above. It must always be the last one.
    // If you add new values, add colors in the statusToColor below and increase this value.
    public static final int NUM_STATUS_VALUES = 10;

    // Colors
    public static final Color COLOR_UNMONITORED_LINK = Color.black; 
    public static final Color COLOR_UNMONITORED_NODE = Color.white;
    public static final Color COLOR_HEALTH_GOOD = Color.green;
    public static final Color COLOR_HEALTH_WARNING = Color.yellow;
    public static final Color COLOR_HEALTH_CRITICAL = Color.red;


    /**
     * Converts the status to the associated color.
     * @param status the status to convert.
     * @return the color associated with the given status, or a light gray color if
     * the status is not defined.
     */
    public static Color statusToColor(int status) {
        // NOT_APPLICABLE has no case, so it and any value outside 0 to 9 get COLOR_NONE.
        // UNMONITORED maps to the node color, not the link color.
        switch (status) {
        case OK:
            return COLOR_OK;
        case INFORMATIONAL:
            return COLOR_INFO;
        case WARNING:
            return COLOR_WARNING;
        case CRITICAL:
            return COLOR_CRITICAL;
        case UNREACHABLE:
            return COLOR_UNREACHABLE;
        case UNMONITORED:
            return COLOR_UNMONITORED_NODE;
        case HEALTH_GOOD:
            return COLOR_HEALTH_GOOD;
        case HEALTH_WARNING:
            return COLOR_HEALTH_WARNING;
        case HEALTH_CRITICAL:
            return COLOR_HEALTH_CRITICAL;
        default:
            return COLOR_NONE;
        }
    }

}
