package com.calvavex.wsd.tns.server.events;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.server.EventProcessingHints;
import com.calvavex.wsd.tns.util.events.server.EventProcessor;
import com.calvavex.wsd.tns.util.scheduler.SHSchedulerInterface;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * This is an implementation of the EventProcessor interface in which each
 * event is assigned to one or more map items, and each map item has a
 * handler that decides how events for that item are processed.
 * In order to implement an EventProcessor use this class and then implement
 * the methods <code>getMapItemForEvent()</code> and
 * <code>createMapItemHandler()</code>.
 *
 */
public abstract class MapItemSpecificCorrelator 
	implements EventProcessor {
	
	protected boolean m_enabled = true;
	/**
	 * Each map item has at most one handler. A handler can also be reached from the events
	 * registered for it in the next map.
	 */
	private HashMap m_mapItemToHandlerMap = new HashMap(); // hash of DRItemID's to MapItemHandler's
	private HashMap m_eventToHandlerMap = new HashMap(); // hash of Events to MapItemHandler's
	/**
	 * This map holds at most one pending deregistration command per handler.
	 */
	private HashMap m_handlerToTimeoutMap = new HashMap(); // hash of handlers to unregister timeouts
	
	/** Scheduler used for delayed unregistering of handlers. */
	private static SHSchedulerInterface m_timer;
	
	static {
		// The scheduler is looked up once, when the class loads, and is shared by all correlators.
		CFComponentFactory cf = CFComponentFactory.getComponentFactory();
		m_timer = (SHSchedulerInterface)
			cf.getComponent("com.calvavex.wsd.tns.util.scheduler.SHScheduler", false);
	}
	
	/** @return <code>false</code> if the correlator is disabled */
	public boolean isEnabled() {
		return m_enabled;
	}
	
	/**
	 * Set if the correlator is enabled. If <code>enable</code> is set to
	 * <code>false</code> then <code>notifyDisabled</code> will be called
	 * on each of the currently registered handlers.
	 */
	public void setEnabled(boolean enable) {
		// Handlers are notified only when the correlator goes from enabled to disabled. Disabling
		// twice notifies once, and enabling notifies nothing. The set makes sure a handler found
		// in both maps is notified only once.
		if (!enable && m_enabled) {
			// the implementation of this fn may call back into the correlator,
			// and thus put or remove a handler,
			// so we use an extra HashSet to hold all the handlers we want to notify.
			HashSet handlers = new HashSet();
			handlers.addAll(m_mapItemToHandlerMap.values());
			handlers.addAll(m_eventToHandlerMap.values());
			
			Iterator i = handlers.iterator();
			while (i.hasNext()) {
				MapItemHandler handler = (MapItemHandler) i.next();
				handler.notifyDisabled();
			}
		}
		
		// The flag changes only after the notifications, so isEnabled still returns true inside
		// notifyDisabled.
		m_enabled = enable;
	}
	
	public int getEventProcessorType() {
		return EVENT_PROCESSOR_TYPE_CORRELATED;
	}
	
	/**
	 * Test if the event may be published. If the correlator is enabled, the
	 * handler of each map item of this event is asked through its
	 * allowEventToBePublished() function, until one of them returns false.
	 * Otherwise, true is returned.
	 * 
	 * @see EventProcessor#allowEventToBePublished(Event, EventProcessingHints)
	 */
	public boolean allowEventToBePublished(Event event, EventProcessingHints hints) {
        // Evaluation stops at the first false, so handlers for later map items are neither created
        // nor asked. An item with no handler does not block publishing.
        boolean ret = true;

		if (m_enabled) {	
		    // we only have a map item to match one of the handlers created
		    // for this type of object
		    DRItemID[] mapItem = getMapItemForEvent(event);

		    // NOTE: mapItem will be null if the derived class determines
		    // that this particular event should not be handled by this
		    // correlator.
		    if (mapItem != null) {
			    // we now loop through each map item that is mapped from
			    // this event, until one of them returns false or all
			    // of them return true.
		        for (int i = 0; ret && i < mapItem.length; i++) {
				    // get the corresponding handler, create and add it 
				    // for this item if it doesn't already exist
				    MapItemHandler handler = getHandler(mapItem[i], event);
				    
				    // if a handler could not be determined skip to the next item
    				if (handler != null) {
					    // try to create event
					    ret = handler.allowEventToBePublished(event, hints);
    				}
    			}
		    }
		}

		return ret;
	}
		
	
	/**
	 * Test if the event may be updated. If a handler is registered for
	 * this event then its allowEventToBeUpdated() function will be 
	 * called. Otherwise, true is returned.
	 * 
	 * @see EventProcessor#allowEventToBeUpdated(Event)
	 */
	public boolean allowEventToBeUpdated(Event event) {
		// This does not check m_enabled. A registered handler is asked even while the correlator
		// is disabled.
		boolean ret = true;
		
		// test if we should allow this event to be updated
		MapItemHandler handler = (MapItemHandler)m_eventToHandlerMap.get(event);

		if (handler != null) {
			// test with the handler
			ret = handler.allowEventToBeUpdated(event);
		}
		
		return ret;
	}

	/**
	 * Test if the event may be presented to the user as outstanding. If the
	 * correlator is enabled, the handler of each map item of this event is
	 * asked through its allowNotifyEventOutstanding() function, until one
	 * of them returns false. Otherwise, true is returned.
	 * 
	 * @see EventProcessor#allowNotifyEventOutstanding(Event)
	 */
	public boolean allowNotifyEventOutstanding(Event outstandingEvent) {
		boolean ret = true;
		if (m_enabled) {
		    // once again we only have a map item to match one of the handlers for
		    // this event type
		    DRItemID[] mapItem = getMapItemForEvent(outstandingEvent);
		    
		    if (mapItem != null) {
			    // we loop through each map item, notifying the corresponding handler
		        for (int i = 0; ret && i < mapItem.length; i++) {
				    // get the corresponding handler, create and add it for this item if it
				    // doesn't already exist
				    MapItemHandler handler = getHandler(mapItem[i], outstandingEvent);
				    
				    // if a handler could not be determined skip to the next item
	    			if (handler != null) {
					    ret = handler.allowNotifyEventOutstanding(outstandingEvent);
	    			}
    			}
		    }
		}

		return ret;
	}
	
	
	/**
	 * Notify this class that all outstanding events have been notified.
	 * In response to this, allOutstandingEventsNotified is called for
	 * every registered handler.
	 * 
	 * @see MapItemSpecificCorrelator#allowNotifyEventOutstanding(Event)
	 */
	public void allOutstandingEventsNotified() {
        // The values are copied first, so a handler may register or unregister handlers during its
        // callback. Handlers reachable only through event registrations are not called.
        Object[] itemHandlers = m_mapItemToHandlerMap.values().toArray();
        if (itemHandlers != null) {
            for (int i = 0; i < itemHandlers.length; i++) {
                MapItemHandler handler = (MapItemHandler) itemHandlers[i];
                handler.allOutstandingEventsNotified();
            }
        }
	}
	
	
	/**
	 * Test if the old event may be replaced with the new one.
	 * Always returns true.
	 * 
	 * @see EventProcessor#allowEventToBeReplaced(Event, Event, EventProcessingHints)
	 */
	public boolean allowEventToBeReplaced(Event oldEvent, Event newEvent, EventProcessingHints hints) {
		return true;
	}

	/**
	 * Release all resources held by this manager.
	 */
	public void release() {
		// ditch any pending timeouts
		Iterator it = m_handlerToTimeoutMap.values().iterator();
		// Only the pending timeouts are cancelled. Handlers stay registered and receive no
		// notifyUnregistered call.
		while(it.hasNext()) {
			DeregisterHandlerEvent event = (DeregisterHandlerEvent) it.next();
			m_timer.unscheduleCallback(event);
		}
		m_handlerToTimeoutMap.clear();
	}
	
	public void persist() {
		
	}

	/*
	 * @see com.calvavex.wsd.tns.util.events.server.EventProcessor#isEventProcessorValid()
	 */
	public boolean isEventProcessorValid() {
		return true;
	}

	/**
	 * Called when a scheduled unregistration of the handler fires.
	 * The handler is only unregistered if the given event is still
	 * its current timeout.
	 */
	private void handlerTimedOut(MapItemHandler handler, DeregisterHandlerEvent event) {
		// A replaced or cancelled timeout may still fire. The identity check ignores any command
		// that is no longer this handler's current timeout.
		if (m_handlerToTimeoutMap.get(handler) == event) {
			m_handlerToTimeoutMap.remove(handler);
			unregisterHandler(handler, true);
		}
	}
		
	private void unregisterTimeout(MapItemHandler handler) {
		DeregisterHandlerEvent event = (DeregisterHandlerEvent) m_handlerToTimeoutMap.get(handler);	
		if (event != null) {
			// The callback is unscheduled before the map entry is dropped, so a command that still
			// fires fails the identity check in handlerTimedOut.
			m_timer.unscheduleCallback(event);
			m_handlerToTimeoutMap.remove(handler);
		}
	}
	
	/**
	 * Get the handler for the given map item or create 
	 * a new one for the map item only if
	 * the map item does not already exist.
	 * 
	 * @return the <code>MapItemHandler</code> that will be 
	 * assigned to the given map item. If a new one is created
	 * if gets put into the hash table before returning.
	 */
	protected MapItemHandler getHandler(DRItemID mapItem, Event e) {
		MapItemHandler handler = (MapItemHandler)m_mapItemToHandlerMap.get(mapItem);
		if (handler == null) {
			handler = createMapItemHandler(mapItem, e);
			// A null handler is not stored, so createMapItemHandler is called again for the next
			// event of the same map item.
			if (handler != null) {
                m_mapItemToHandlerMap.put(mapItem, handler);
            }
		}
		return handler;
	}

	/**
	 * Return the handler for the given map item or
	 * <code>null</code> if a handler for this
	 * map item is not currently is registered.
	 */
	protected MapItemHandler getExistingHandler(DRItemID mapItem) {
		return (MapItemHandler)m_mapItemToHandlerMap.get(mapItem);
	}
		
	/**
	 * Unregister this handler for its map item. A different
	 * handler may have been registered for the same map item
	 * in the meantime, so we test that we're trying to unregister
	 * the right handler.
	 * 
	 * @param callNotifyUnregistered <code>true</code> means
	 * that the notifyUnregistered() function is to be
	 * called.
	 */
	protected void unregisterHandler(MapItemHandler handler, boolean callNotifyUnregistered) {
		// The map entry is removed only if it still belongs to this handler. Its pending timeout
		// is cancelled either way.
		if (m_mapItemToHandlerMap.get(handler.getMapItem()) == handler) {
			m_mapItemToHandlerMap.remove(handler.getMapItem());
			if (callNotifyUnregistered) {
				handler.notifyUnregistered();
			}
		}
		unregisterTimeout(handler);
	}
	
	/**
	 * Unregister all handlers that are currently registered,
	 * cancelling any scheduled timeouts for them.
	 */
	protected void unregisterAllHandlers() {
		// notifyUnregistered must not change m_mapItemToHandlerMap while this iterator is open, or
		// the next call throws ConcurrentModificationException. The event-to-handler map is left
		// untouched.
		Iterator it = m_mapItemToHandlerMap.values().iterator();
		while (it.hasNext()) {
			MapItemHandler handler = (MapItemHandler) it.next();
			unregisterTimeout(handler);
			handler.notifyUnregistered();
		}
		m_mapItemToHandlerMap.clear();
	}
	
	/**
	 * Unregister the handler after the given number of seconds,
	 * replacing any previously scheduled unregistration.
	 */
	protected void unregisterHandlerLater(MapItemHandler handler, int seconds) {
		// Any earlier schedule is cancelled first, so only the latest request can unregister the
		// handler.
		unregisterTimeout(handler);
		DeregisterHandlerEvent event = new DeregisterHandlerEvent(handler);
		// Seconds are converted to milliseconds in int arithmetic: 30 becomes 30000. Values above
		// about 2147483 seconds overflow.
		m_timer.scheduleCallback(event, seconds*1000, false);
		m_handlerToTimeoutMap.put(handler, event);
	}

	/**
	 * Cancel a previous request to unregister the handler.
	 */
	protected void cancelUnregisterHandlerLater(MapItemHandler handler) {
		unregisterTimeout(handler);
	}

	/** Test if the given handler has already been registered.
	 * 
	 * @return <code>true</code> if a handler is registered for
	 * the handler's map item.
	 */
	protected boolean isRegistered(MapItemHandler handler) {
		// This is true when any handler is registered for the same map item, even one other than
		// the given handler.
		return m_mapItemToHandlerMap.containsKey(handler.getMapItem());
	}
	
	

	/**
	 * Associate the event with the given handler, so that updates
	 * of the event are passed to the handler.
	 */
	protected void registerForEvent(Event e, MapItemHandler handler) {
		// An equal event registered earlier is moved to the new handler.
		m_eventToHandlerMap.put(e, handler);
	}
	
	/**
	 * Remove the reference between the event and its handler.
	 */
	protected void unregisterForEvent(Event e) {
		m_eventToHandlerMap.remove(e);
	}

	// These must be implemented by derived classes
	
	public abstract int getSequenceNumber();

	/**
	 * Determine the map items for an event. If this returns
	 * <code>null</code> the correlator will not process the event.
	 * 
	 * @return the DRItemIDs for the map items associated
	 * with the event or <code>null</code>, if the event
	 * should not be handled by this correlator.
	 */
	protected abstract DRItemID[] getMapItemForEvent(Event e);
	/**
	 * Create the specific type of handler, the derived
	 * class is responsible for.
	 * 
	 * @return null if no correlation is needed
	 */
	protected abstract MapItemHandler createMapItemHandler(DRItemID mapItem, Event triggeringEvent);

	class DeregisterHandlerEvent extends CMCommand {
		MapItemHandler m_handler;
		
		public DeregisterHandlerEvent(MapItemHandler handler) {
			super(CRController.getController().getSystemQueue());
			m_handler = handler;
		}
		
		public void runCommand() {
			// The command runs on the controller's system queue. It hands off to the event
			// processor thread, so the unsynchronized maps are changed there and not on the
			// scheduler's thread.
			EventServerToolkit.getEventService().runOnEventProcessorThread(new Runnable() {
				public void run() {
					handlerTimedOut(m_handler, DeregisterHandlerEvent.this);
				}			
			});
		}
	}

	public interface MapItemHandler {
		/** Called to delegate to allowEventToBePublished to the correlator */
		boolean allowEventToBePublished(Event newEvent, EventProcessingHints hints);

		/**
		 * Called when a new version of an already published
		 * event is to be updated.
		 * 
		 * @return <code>true</code> if the update should go
		 * forward, otherwise <code>false</code>
		 */
		boolean allowEventToBeUpdated(Event newEvent);
		
		/**
		 * Called when all outstanding events have been notified.
		 */
		void allOutstandingEventsNotified();
	
		/**
		 * Be notified an event is about to be presented as outstanding.
		 * 
		 * @param outstandingEvent
		 * 
		 * @return <code>true</code> if the event is allowed to be
		 * passed along. 
		 */
		boolean allowNotifyEventOutstanding(Event outstandingEvent);
		
		/** Be notified that the handler is no longer registered. */
		void notifyUnregistered();

		/** Be notified that the correlator has been disabled. */
		void notifyDisabled();
		
		/**
		 * Get the map item that the handler handles.
		 */
		DRItemID getMapItem();
	}
    
}
