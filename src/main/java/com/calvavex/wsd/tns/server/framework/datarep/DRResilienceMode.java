package com.calvavex.wsd.tns.server.framework.datarep;

/**
 * Main-port codes 1 to 4 and standby codes 101 to 104 keep the same order, offset by 100; for
 * example MAIN_PORT_OK 3 matches STANDBY_PORT_OK 103. Negative codes describe aggregate or unknown
 * states.
 */
public interface DRResilienceMode {
    /** The status is mixed, i.e. different nodes have different status. */
    public static final int MIXED = -2;

    /** The status is unknown. */
    public static final int UNKNOWN = -1;

    /** No resilience. */
    public static final int NOT_ENABLED = 0;

    /** Resilience is configured as primary at 1. */
    public static final int MAIN_PORT_INVALID = 1;

    /** Resilence is configured as primary at 1, but the state is failed. */
    public static final int MAIN_PORT_FAILED = 2;

    /** Resilience is configured as primary at 1 and the state is ok. */
    public static final int MAIN_PORT_OK = 3;

    /** All traffic is active at 1. */
    public static final int MAIN_PORT_ACTIVE = 4;

    /** Resilience is configured as standby at 1. */
    public static final int STANDBY_PORT_INVALID = 101;

    /** Resilence is configured as standby at 1, but the state is failed. */
    public static final int STANDBY_PORT_FAILED = 102;

    /** Resilience is configured as standby at 1 and the state is ok. */
    public static final int STANDBY_PORT_OK = 103;

    /** All traffic is active at 1. */
    public static final int STANDBY_PORT_ACTIVE = 104;
}
