package com.calvavex.wsd.tns.baseapipublic.database;

/**
 * Key api port information currently exposed in the public api.
 * This is still an unproved interface so will generally
 * be subject to change
 * 
 * 
 */
public interface BaseApi_DBPortInterface
{
    /**
     * Returns the 0 based port number
     * 
     * @return port #
     */
    public int getPortNum();
    
    /**
     * Returns the interface type of this port
     * 
     * @return if type
     */
    public int getIfType();
    
    /**
     * Returns the media type of this port
     * 
     * @return media type
     */
    public int getMediaType();
    
    /**
     * Returns the resilience mode, if any currently applied
     * to this port.
     * 
     * @return resilience mode
     */
    public int getResilienceMode();
    
    /**
     * If part of a trunk return it's ID
     * 
     * @return trunk ID
     */
    public int getTrunkID();
}
