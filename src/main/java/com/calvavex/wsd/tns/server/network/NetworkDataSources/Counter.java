package com.calvavex.wsd.tns.server.network.NetworkDataSources;

/**
 *  This interface provides access to common methods for accessing a 32-bit
 *  or 64-bit counter.
 */
public interface Counter
{
    /**
     * Gets the rate of change for the counter.
     * @return The rate of change.
     */
    double getRateOfChange();
}
