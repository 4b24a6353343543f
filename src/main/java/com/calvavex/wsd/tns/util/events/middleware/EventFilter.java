package com.calvavex.wsd.tns.util.events.middleware;

/**
 * EventFilter:
 * <p/>
 * A class should implement an EventFilter if it needs to include events in an
 * operation, such as a database query.
 * 
 * <br>   
 */
public interface EventFilter {
    /**
     * True when the event is included. Criteria on the event's source are held in the
     * EventSourceFilter.
     */
    public boolean         apply(Event event);                     
    public EventSourceFilter getEventSourceFilter();                  
    public void            setEventSourceFilter(EventSourceFilter theFilter);
    public String          getFilterDescription();
    public String[] 	   getFilteredFields();
    
}
/*
 *   End of class EventFilter 
 */
