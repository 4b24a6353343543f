package com.calvavex.wsd.tns.client.status;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * An item status source is code that can report on the status of 
 * one or more ServerDataObjects.
 */
public interface ItemStatusSource
{

    /**
     * The hashtable needs to identify which ServerDataObjects we are
     * interested in getting the status for.  The HashMap returned will, 
     * if non-null, be keyed by some identifying data object from the Hashtable 
     * and where the value is a vector of the new status values for the object(s).
     */
    public HashMap getItemStatus(Hashtable identifyingData);
    
}
