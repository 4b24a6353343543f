package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;

/**
 * Read view of one L4S table row. The cache address comes from the row index, not from a polled
 * column.
 */
public interface Layer4RedirectEntry
{
    /**
     *  Gets the status of L4S redirection for the web cache
     */
    public Layer4RedirectCacheRedirectionStatus getCacheRedirectionStatus ();

    /**
     *  Gets the IP address of the web cache
     */
    public DRIpAddress getCacheIpAddress ();


    /* Descriptors of columns */
    public static final MIBColumnDesc CacheRedirectionStatus
                                = new MIBColumnDesc ("l4RedirectCacheRedirectionStatus");
}
