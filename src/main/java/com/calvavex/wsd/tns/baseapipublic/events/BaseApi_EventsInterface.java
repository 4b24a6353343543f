/*
 * Contract for raising events against network items and for muting them. An event carries a
 * context class, a severity from INFO at 1 up to CRITICAL at 4, a type ID and string arguments;
 * suppression is keyed by item and by the owner object that enabled it.
 */
package com.calvavex.wsd.tns.baseapipublic.events;

import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRItemIDInterface;

public interface BaseApi_EventsInterface
{
    // event severity levels
    public static final int INFO     = 1;
    public static final int WARNING  = 2;    
    public static final int HIGH     = 3;    
    public static final int CRITICAL = 4;
    
    /**
     * The overloads differ in how the item is named, by ID object or by ID string, the last one
     * adding hover text.
     */
    public boolean addEvent(BaseApi_DRItemIDInterface itemID, Class ctxClass, int severity, String typeID, String[] args);
    public boolean addEvent(String itemID, Class ctxClass, int severity, String typeID, String[] args);
    public boolean addEvent(String itemID, String hoverInfo, Class ctxClass, int severity, String typeID, String[] args);
    
    //
    // ownerID is used to track who owns the event suppression
    //
    public boolean enableEventSuppression(BaseApi_DRItemIDInterface itemID, Object ownerID);     // permanent
    public boolean disableEventSuppression(BaseApi_DRItemIDInterface itemID, Object ownerID);    // undoes the above call
    
    public boolean enableEventSuppression(BaseApi_DRItemIDInterface itemID, Object ownerID, int duration_ms);  // duration in ms
    
    public boolean hasEventSuppression(BaseApi_DRItemIDInterface itemID);
}
