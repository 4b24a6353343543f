package com.calvavex.wsd.tns.server.models.sizing.router30xx;

/**
 * Attribute names passed unchanged to NWRequest.addAttribute and to the cache lookups of the 30xx
 * sizing.
 */
public interface NMRouter30xxSizingConsts
{
    // These OIDs are passed as attribute names in NWRequests.

    // Version of code on ROM.
    public static final String CHASSIS_SW_VERSION = "hwROMSysVersion";

    // ROM identifier, used as the hardware version.
    public static final String CHASSIS_HW_VERSION = "hwROMID";

    // Serial number of device.
    public static final String CHASSIS_SERIAL_NO = "hwmRouterSerialNO";

    // ifTable columns retrieved in one go.
    public static final String IF_SPEED = "ifSpeed";

    public static final String IF_TYPE = "ifType";

    public static final String IF_ADMIN_STATUS = "ifAdminStatus";

    public static final String IF_OPER_STATUS = "ifOperStatus";

    // Appended to the end of the agent version if an extended mode agent is present on the device.
    public static final String EXTENDED_AGENT_ID = "e";

    /**
     * Order matters here. "V" is removed first, and only removals at positions 1 and 2 append
     * EXTENDED_AGENT_ID.
     */
    public static final String[] AGENT_STRINGS_TO_REMOVE = new String[]{"V", "EXTEND_", "EXTENDED_"};

    /**
     * The 5xxx sizing compares against the literal 24 rather than this constant.
     */
    public static final int LOOPBACK_IF_TYPE = 24;
}
