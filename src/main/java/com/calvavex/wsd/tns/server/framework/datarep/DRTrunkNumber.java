package com.calvavex.wsd.tns.server.framework.datarep;

/**
 * TRUNK Number constants
 */
public interface DRTrunkNumber
{
    /**
     * Text used in place of a trunk number when none is known.
     */
    String UNKNOWN = "Unknown";
}
