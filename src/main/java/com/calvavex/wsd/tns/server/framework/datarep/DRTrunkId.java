package com.calvavex.wsd.tns.server.framework.datarep;

/**
 * TRUNK Id constants
 */
public interface DRTrunkId
{
    /**
     * -1 marks a trunk ID that is not known.
     */
    int UNKNOWN = -1;
}
