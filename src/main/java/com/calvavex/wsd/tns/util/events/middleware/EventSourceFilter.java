package com.calvavex.wsd.tns.util.events.middleware;

/**
 * EventSourceFilter:
 *
 *
 */
public interface EventSourceFilter extends Cloneable {

    /*
     * apply is true if the fed event source is included in the set of event sources
     * represented by this filter, otherwise false.
     */
    public boolean  apply      (EventSource source);
    /**
     * Criteria are keyed by field name.
     */
    public void     setCriteria(String fieldName, Object value);
    public Object   getCriteria(String fieldName);
    /**
     * Public because Cloneable itself declares no clone method.
     */
    public Object   clone      ();
    public Class    getEventSourcePersisterClass();
    public String 	getFilterDescription();
    public String[] getFilteredFields();
    
    public void reset();
}
