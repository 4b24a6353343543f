/*
 * Serves session calls about monitored-object events by handing them to the event persister, the
 * ignored-event suppressor from MasterCorrelatorFactory, the monitored-object manager and the
 * EventServiceImpl options handler. Ignoring a whole event type first queries every unresolved
 * event from the persister, then resets each one whose source reports that type. Because of that
 * order, events already outstanding for the type are cleared before suppression starts. Persister
 * query failures reach the caller as RemoteException, and the class keeps no state of its own, so
 * each call stands alone.
 */
package com.calvavex.wsd.tns.server.events;

import com.calvavex.wsd.tns.middleware.events.MOEventServiceSession;
import com.calvavex.wsd.tns.middleware.rmi.RemoteException;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.device.traplogger.DeviceTrapEventSource;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.health.datarep.PersistentID;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.util.events.middleware.BasicEventFilter;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.EventProcessingOptions;
import com.calvavex.wsd.tns.util.events.middleware.EventSource;
import com.calvavex.wsd.tns.util.events.middleware.EventTypeProcessingOptions;
import com.calvavex.wsd.tns.util.events.server.EventPersistanceFactory;
import com.calvavex.wsd.tns.util.events.server.EventPersisterException;
import com.calvavex.wsd.tns.util.events.server.EventServiceImpl;
import com.calvavex.wsd.tns.util.events.server.TaskInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class MOEventServiceSessionImpl implements MOEventServiceSession {

	public Object[] getMonitoredObjects() throws RemoteException {
		try {
			Object[] monitoredObjects = null;
	        
	        Collection allEventItems = 
				EventPersistanceFactory.getEventPersister().getAllEventItems();
	        
	        // A null collection from the persister makes this method return null, not an empty
	        // array, so callers must check for null.
	        if (allEventItems != null) {
				monitoredObjects = allEventItems.toArray();
	        }
	        
	        return monitoredObjects;
		} catch (EventPersisterException e) {
			throw new RemoteException(e.getMessage());
		}
	}

	public Vector getIgnoredEvents() throws RemoteException {
		IgnoredEventSuppressor suppressor = 
			MasterCorrelatorFactory.getInstance().getIgnoredEventSuppressor();
		
		return suppressor.getAllIgnoredEvents();
	}

	public void updateIgnoredEvents(Vector ignoredEventList) throws RemoteException {

	    // resolve the outstanding events of each type that is now ignored
	    // for all items, then set the ignored events list on the suppression engine
	    Vector unresolvedEvents = null;
	    Iterator iter = ignoredEventList.iterator();
	    while (iter.hasNext()) {
	        IgnoredEvent ignoredEvent = (IgnoredEvent)iter.next();
	        // Only entries that apply to event items and carry no item list, meaning the type is
	        // ignored for every item, cause resolution. The unresolved events are queried at most
	        // once and shared by all such entries. resolveEventsOfType removes what it resets from
	        // that vector, so a later type only scans what is left.
	        if (ignoredEvent.areEventItemsApplicable() &&
	            ignoredEvent.getEventItemList() == null) {
	        	if (unresolvedEvents == null) {
	        		unresolvedEvents = getUnresolvedEvents();
	        	}
	        	resolveEventsOfType(ignoredEvent.getEventType(), unresolvedEvents);
	        }
	    }
	    
		// The suppressor gets the new list only after the resets above, so events cleared there
		// are not caught by the new rules halfway through the loop.
		IgnoredEventSuppressor suppressor = 
			MasterCorrelatorFactory.getInstance().getIgnoredEventSuppressor();
	    suppressor.updateIgnoredEvents(ignoredEventList);
	}

	public Hashtable isMonitorPresent(Vector itemIDList, PersistentID monitorID) throws RemoteException {
		return SDToolkit.getMOM().isMonitorPresent(itemIDList, monitorID);
	}

	public boolean isMonitorEnablementRequired(Vector ignoredEventList) throws RemoteException {
		IgnoredEventSuppressor suppressor = 
			MasterCorrelatorFactory.getInstance().getIgnoredEventSuppressor();
		
		return suppressor.isMonitorEnablementRequired(ignoredEventList);
	}
	
	public void disableEvents(Event[] events, boolean applyToAll) 
		throws RemoteException {
		for (int i = 0; i < events.length; i++) {
		    events[i].getSource().ignoreThisKindOfEvent(applyToAll);
		    
		    // With applyToAll, a fresh unresolved-event query runs for each array element, and
		    // every unresolved event of that type is reset. Without it, only this event is reset,
		    // and only while it is still unresolved, so resolved events stay untouched.
		    if (applyToAll) {
	        	resolveEventsOfType(events[i].getSource().getEventType(), 
				        	        getUnresolvedEvents());
		    } else if (!events[i].isResolved()) {
		    	events[i].getSource().resetEvent();
		    }
		}
	}
	
	public boolean[] areEventsDisabled(Event[] events) throws RemoteException {
		boolean[] eventDisabledStates = new boolean[events.length];
		for (int i = 0; i < events.length; i++) {
			eventDisabledStates[i] = events[i].getSource().isEventBeingIgnored();
		}
		return eventDisabledStates;
	}
	
	public boolean[] canEventsBeDisabled(Event[] events) throws RemoteException {
		boolean[] canEventsBeDisabled = new boolean[events.length];
		for (int i = 0; i < events.length; i++) {
			canEventsBeDisabled[i] = events[i].getSource().canEventBeIgnored();
		}
		return canEventsBeDisabled;
	}

	public boolean[] doesNetworkItemThatCausedEventStillExist(Event[] events) 
		throws RemoteException {
		boolean[] itemStillExists = new boolean[events.length];
		for (int i = 0; i < events.length; i++) {
			DRItemID item = events[i].getSource().getEventItem();
			// For trap sources, a non-null event item counts as proof that the item exists, with
			// no database lookup. The else branch treats a null item as still existing.
			if (events[i].getSource() instanceof DeviceTrapEventSource) {
				itemStillExists[i] = (item != null);
			} else {
		        // the item still exists if the item is not null and the
		        // database knows about it, or the item is null
		        itemStillExists[i] = (item == null) || getCurrDB().contains(item);
			}
		}
		return itemStillExists;
	}
	
    /**
     * Fetches the database component by its class name from the component factory each time, with
     * no cached reference.
     */
    private static DBDatabaseAccessInterface getCurrDB() {
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        return (DBDatabaseAccessInterface)
        	cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
    }

	public EventProcessingOptions getEventProcessingOptions() throws RemoteException {
		return EventServiceImpl.instance().getEventProcessorOptions();
	}
	
	public void setEventProcessingOptions(EventProcessingOptions options) throws RemoteException {
		EventServiceImpl.instance().setEventProcessorOptions(options);
	}
	
	/**
	 * Options are applied one event at a time through the shared options handler; an empty list
	 * changes nothing.
	 */
	public void enableOptionsForEvents(List events, EventTypeProcessingOptions options) {
		EventServiceImpl eventService = EventServiceImpl.instance();
		
		Iterator eventIter = events.iterator();
		while (eventIter.hasNext()) {
			Event event = (Event)eventIter.next();
			eventService.getEventOptionsHandler().updateOptions(event, options);
		}
	}

	public void enableOptionsForEvent(Event event, EventTypeProcessingOptions options) {
		EventServiceImpl eventService = EventServiceImpl.instance();
		eventService.getEventOptionsHandler().updateOptions(event, options);
	}
	
	/**
	 * The map is keyed by the Event objects, so two equal events share one entry, and the options
	 * read last are kept.
	 */
	public HashMap getOptionsForEvents(List events) {
		EventServiceImpl eventService = EventServiceImpl.instance();

		HashMap eventOptionsTable = new HashMap();
		Iterator eventIter = events.iterator();
		while (eventIter.hasNext()) {
			Event event = (Event)eventIter.next();
			eventOptionsTable.put(event, 
					eventService.getEventOptionsHandler().getOptions(event));
		}
		
		return eventOptionsTable;
	}

	public void removeOptionsForEvents(List events) {
		EventServiceImpl eventService = EventServiceImpl.instance();
		
		Iterator eventIter = events.iterator();
		while (eventIter.hasNext()) {
			Event event = (Event)eventIter.next();
			eventService.getEventOptionsHandler().removeOptions(event);
		}
	}
	
	/**
	 * eventType must be non-null, since equals is called on it. Each matching source is reset and
	 * then removed through the iterator, which changes the caller's vector. For example, a vector
	 * holding two events of type A and one of type B keeps only the B event after a call for A.
	 */
	public void resolveEventsOfType(String eventType, Vector unresolvedEvents) {
        Iterator eventIter = unresolvedEvents.iterator();
        while (eventIter.hasNext()) {
        	EventSource unresolvedEventSource = ((Event)eventIter.next()).getSource();
            if (eventType.equals(unresolvedEventSource.getEventType())) {
        	    unresolvedEventSource.resetEvent();
		        eventIter.remove();
            }
        }
	}
	
	private Vector getUnresolvedEvents() throws RemoteException {
        // Query results come back through this TaskInfo, not as a return value, so it must exist
        // before getEvents runs and is read only after it returns.
        TaskInfo queryTask = new TaskInfo();
        try {
			BasicEventFilter filter = new BasicEventFilter();
			// Setting resolved to FALSE limits the query to outstanding events, and the null
			// argument adds no other constraint in this call.
			filter.setResolved(Boolean.FALSE);
            EventPersistanceFactory.getEventPersister().getEvents(
            		filter, null, queryTask);
		} catch (EventPersisterException e) {
			// A query failure is logged and reported to the caller as a RemoteException.
			if (Logger.getLogger(getClass()).isEnabledFor(Level.ERROR)) {
                Logger.getLogger(getClass()).log(Level.ERROR, e);
            }
			throw new RemoteException("Unable to query unresolved events");
		}
		
        Vector eventList = new Vector();
        // Drains the query results into a new Vector in the order popResultData yields them; a
        // query with no matches returns an empty Vector, never null.
        while (queryTask.hasResultData()) {
    	    eventList.add(queryTask.popResultData());
        }
        
        return eventList;
	}
}
