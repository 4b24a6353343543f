package com.calvavex.wsd.tns.server.network.NetworkDataSources;

/**
 *  Holds enumerations for all known possible states for the entryStatus column 
 *  of RMON tables.
 */
public interface EntryStatus
{
    /**
     * These are the integer values used in the entryStatus column, so they must not be renumbered.
     */
    static int VALID        = 1;
    static int CREATE_REQUEST = 2;
    static int UNDER_CREATION = 3;
    static int INVALID        = 4;
}
