/*
 * Integer codes for a port's resilience state. Main-port states run 1 to 4 and standby-port states
 * 101 to 104, so the same last digit names the same condition on either port; 0 is not enabled, -1
 * unknown.
 */
package com.calvavex.wsd.tns.baseapipublic.datarep;

public interface BaseApi_DRResilienceMode
{   
    public static final int UNKNOWN                  = -1;
    public static final int NOT_ENABLED              = 0;

    public static final int MAIN_PORT_INVALID        = 1;
    public static final int MAIN_PORT_FAILED         = 2;
    public static final int MAIN_PORT_OK             = 3;
    public static final int MAIN_PORT_ACTIVE         = 4;

    public static final int STANDBY_PORT_INVALID     = 101;
    public static final int STANDBY_PORT_FAILED      = 102;
    public static final int STANDBY_PORT_OK          = 103;
    public static final int STANDBY_PORT_ACTIVE      = 104;
}
