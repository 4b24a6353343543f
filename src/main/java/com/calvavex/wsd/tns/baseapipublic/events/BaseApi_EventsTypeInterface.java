/*
 * Looks up event type IDs and builds explanations from parameters.
 */
package com.calvavex.wsd.tns.baseapipublic.events;

public interface BaseApi_EventsTypeInterface
{
    public String getTypeID(String typeName);
    public String getExplanation(String evid, String[] params);
}
