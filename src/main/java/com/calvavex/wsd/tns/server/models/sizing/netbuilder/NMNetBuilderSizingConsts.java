/*
 * Names the attributes the sizing model requests, the indexes it reads them at, and the status
 * strings it compares responses against.
 */
package com.calvavex.wsd.tns.server.models.sizing.netbuilder;

/**
 * Declarations used by the Net Builder sizing model.
 */
public interface NMNetBuilderSizingConsts {
    public static final String  PORT_IFTYPE         = "ifType";
    public static final String  PORT_IFSPEED         = "ifSpeed";
    public static final String  PORT_ADMIN_STATUS     = "ifAdminStatus";
    public static final String  PORT_LINK_STATE     = "ifOperStatus";
    public static final String  AGING_TIMEOUT         = "dot1dTpAgingTime";
    /**
     * Both expected status strings are "up", each compared for exact string equality with the
     * ifAdminStatus or ifOperStatus value.
     */
    public static final String  ADMIN_ENABLED         = "up";
    public static final String  LINK_PRESENT         = "up";
    public static final String     DEVICE_INDEX     = "0";
    public static final String     MODULE_INDEX     = "1";
    public static final String  TABLE_INDEX         = "0";
    public static final String     UNIT_UNKNOWN    = "Unknown";
}
