package com.calvavex.wsd.tns.server.events;

import com.calvavex.wsd.tns.middleware.events.ChronicEventSource;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.EventTypeProcessingOptions;
import com.calvavex.wsd.tns.util.events.server.ChronicThreshold;
import com.calvavex.wsd.tns.util.events.server.EventProcessingHints;
import com.calvavex.wsd.tns.util.events.server.EventProcessor;
import com.calvavex.wsd.tns.util.events.server.EventServiceImpl;
import com.calvavex.wsd.tns.util.scheduler.SHSchedulerInterface;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
* The ChronicEventCorrelator is a recurring event correlator.  Recurring events are events that occur more than a certain
* number of times within a given window of time.  This class manages the lifecycle  of recurring event subcomponent events:
* allowing/disallowing the publishing, updating, and replacing of events; and the notification of outstanding recurring events.
*/
public class ChronicEventCorrelator implements EventProcessor, Serializable {
	/**
	 * CHECK_CHRONICTIME is 5 minutes (300000 ms) and is the repeat interval of the resolve check.
	 * EVENT_RECREATE_TIME is 10 minutes (600000 ms) and is only the delay before the first check
	 * after construction or re-enabling.
	 */
	private static Logger s_logger  = Logger.getLogger( ChronicEventCorrelator.class.getName() );
	private HashMap m_lookup = new HashMap();
	private SHSchedulerInterface m_timer;
	private TimerEvent m_timerEvent = null;
	private boolean m_enabled = true;
	private static final int CHECK_CHRONICTIME = 5 * 60 * 1000;
	private static final int EVENT_RECREATE_TIME = 10 * 60 * 1000;
	private static final String BLOB_NAME = "com.calvavex.wsd.tns.server.events.ChronicEventCorrelator/lookupmap";

	
	public ChronicEventCorrelator() {
		// Restores the persisted lookup map before the timer starts. If no blob is stored, the
		// empty map from the field initializer is kept.
		depersist();
	
		// Set up the timer.
		CFComponentFactory cf = CFComponentFactory.getComponentFactory();
		m_timer = (SHSchedulerInterface) cf.getComponent( "com.calvavex.wsd.tns.util.scheduler.SHScheduler", false );
		m_timerEvent = new TimerEvent( CRController.getController().getSystemQueue() );

		m_timer.scheduleCallback( m_timerEvent, EVENT_RECREATE_TIME, false );
	}
	

	public boolean isEnabled() {
		return m_enabled;
	}

	
	/**
	* Enables or disables the correlator.  Disabling it disposes of all current entries.
	*
	* @param enabled 
	*/
	public void setEnabled(boolean enabled) {
		// Acts only on a real state change, so repeated calls with the same value only reassign
		// the flag.
		if (enabled && !m_enabled) {
			m_timer.scheduleCallback(m_timerEvent, EVENT_RECREATE_TIME, false);
		}
		else if (!enabled && m_enabled) {
			m_timer.unscheduleCallback(m_timerEvent);
			
			// Each entry is disposed before the map is dropped, so its chronic events get resolved
			// and not just forgotten.
			Iterator iterator = m_lookup.values().iterator();
			while (iterator.hasNext()) {
				ChronicEventCorrelatorEntry entry = (ChronicEventCorrelatorEntry) iterator.next();
				entry.dispose();
			}
			m_lookup = new HashMap();
		}
		m_enabled = enabled;
	}


	public int getEventProcessorType() {
		return EVENT_PROCESSOR_TYPE_CHRONIC;
	}


	public boolean isEventProcessorValid() {
		return true;
	}


	public void release() {
		m_timer.unscheduleCallback( m_timerEvent );
		// With the timer event cleared, doCheckForResolvedEvents stops rescheduling itself.
		m_timerEvent = null;
	}


	/**
	* return whether the given event should be published or not
	*
	* @param event
	* @param hints
	* @return <code>true</code>
	*      if the event should be published; <code>false</code>
	*      if the event should be either updated or dropped
	*/
	public boolean allowEventToBePublished( Event event, EventProcessingHints hints ) {
		boolean ret = true;
		
		// Hidden events are always published and never looked up, counted or suppressed.
		if (event.isHidden()) {
			return ret;
		}
		
		// look up the event signature.
		String sig = getEventSignatureString(event);
		// The signature is null when the event or its source is null. Entries are only created
		// with a non-null signature, so a null lookup finds nothing.
		ChronicEventCorrelatorEntry entry = getCorrelatorEntry(sig);

		EventTypeProcessingOptions options = 
			EventServiceImpl.instance().getEventOptionsHandler().getOptions(event);

		// we grab the first event during a chronic period and create a 
		// chronic event to govern it.  events within the chronic period 
		// (i.e., those with associated entries in the lookup table) are
		// suppressed as per normal causal rules.
		if (entry != null) // inside a recurrence period
		{
			// An existing entry suppresses the event whether or not the correlator is enabled.
			entry.newSuppressedEvent(event, hints);
			ret = false;
		}
		else if (((options == null) && m_enabled && (event != null)) ||
			((options != null) && options.isEnabled(1) && (event != null)))
		{
			if ((sig != null) && (hints != null) && hints.isChronicAnalysisDesired()) {
				ChronicThreshold ct = hints.getChronicThreshold();
				if (ct != null) {
					int eventCount = getCounter().getEventCountInWindow(sig, ct.getWindowLengthSeconds(), new Date());
					// For example, with getNumEventsMax 5 and a 3600 s window, the fifth event
					// within the last hour creates an entry. The triggering event is still
					// published (ret stays true), while later events with this signature are
					// suppressed.
					if (eventCount >= ct.getNumEventsMax()) {
						// we have a new recurring event.  Create an entry for it.
						createEntryAndChronicEvent(event, hints, sig);
					}
				}
			}
		}
		
		return ret;
	}


	/**
	*
	* @param event
	* @return <code>true</code> if the event may be updated
	*/
	public boolean allowEventToBeUpdated( Event event ) {
		ChronicEventCorrelatorEntry entry = getCorrelatorEntry(event);
		boolean ret = true;
		
		if (entry != null) {
			ret = entry.allowEventToBeUpdated(event);
		}
		
		return ret;
	}


	/**
	*
	* @param oldEvent
	* @param newEvent
	* @param hints
	* @return whether the new event should be published
	*/
	public boolean allowEventToBeReplaced( Event oldEvent, Event newEvent,
		EventProcessingHints hints )
	{
		ChronicEventCorrelatorEntry oldEntry = getCorrelatorEntry(oldEvent);
		if (oldEntry != null) {
			// The old entry is told first, so the new event is judged against the entry's updated
			// state. The new event may still be suppressed by that same entry.
			oldEntry.entryHasBeenReplaced(oldEvent);
		}
		return allowEventToBePublished(newEvent, hints);
	}


	public boolean allowNotifyEventOutstanding( Event outstandingEvent ) {
		return true;
	}


	/**
	* Removes all entries which have no chronic events.
	*/
	public void allOutstandingEventsNotified() {
		Iterator entries = m_lookup.values().iterator();
		while (entries.hasNext()) {
			ChronicEventCorrelatorEntry entry = (ChronicEventCorrelatorEntry) entries.next();
			
			Vector chronicEvents = entry.getChronicEvents();
			if ( (chronicEvents == null) || (chronicEvents.size() == 0) ) {
				// Entries are removed through the iterator to avoid a
				// ConcurrentModificationException. Removed entries are not disposed.
				entries.remove();
			}
		}
	}


	public int getSequenceNumber() {
		return SEQUENCE_CHRONIC_EVENT_CORRELATOR;
	}

	
	/**
	 * return the signature string for the given event.
	 * 
	 * @param e event
	 */
	private static String getEventSignatureString( Event e ) {
		if( (e != null) && (e.getSource() != null) ) {
			return e.getSource().getEventSignatureString();
		}
		else {
			return null;
		}
	}


	/**
	 * get the correlator entry for the given event.  
	 * 
	 * @param e 
	 * @return the correlator entry with the event's signature, or null if not present.
	 */
	private ChronicEventCorrelatorEntry getCorrelatorEntry( Event e ) {
		return (ChronicEventCorrelatorEntry) m_lookup.get( getEventSignatureString(e) );
	}


	/**
	 * get the correlator entry for the given event signature string.
	 * 
	 * @param sig 
	 * @return the correlator entry with the event's signature, or null if not present.
	 */
	private ChronicEventCorrelatorEntry getCorrelatorEntry( String sig ) {
		return (ChronicEventCorrelatorEntry) m_lookup.get( sig );
	}


	/**
	 * create a correlator and chronic event, and install it into the table.
	 * 
	 * @param e 
	 * @param hints 
	 * @param sig 
	 */
	private void createEntryAndChronicEvent( Event e, EventProcessingHints hints, String sig ){
		ChronicEventCorrelatorEntry entry =  new ChronicEventCorrelatorEntry(e, hints, sig);
		m_lookup.put( sig, entry );
	}


	private void depersist() {
		// Entries come back with an empty chronic event list and no suppressed event, because
		// those fields are transient.
		HashMap lookup = (HashMap) SDToolkit.getDB().getNamedBlob(BLOB_NAME);
		if (lookup != null) {
			m_lookup = lookup;
		}
	}


	public void persist() {
		SDToolkit.getDB().setNamedBlob(BLOB_NAME,m_lookup);
		return;
	}


	/**
	 * notify this event correlator that a new event is outstanding.
	 * 
	 * @param event event to notify
	 */
	public void notifyEventOutstanding( Event event ) {
		// get the signature of the causal event.
		ChronicEventSource es = ((ChronicEventSource) event.getSource());
		// The cast assumes every outstanding event passed here was created from a
		// ChronicEventSource.
		Event causalEvent = es.getFirstCausalEvent();
		if (causalEvent != null) {
			ChronicEventCorrelatorEntry entry = getCorrelatorEntry(causalEvent);
			if (entry != null) {
				// forward the notification to the correlator entry for processing.
				entry.notifyEventOutstanding(event, causalEvent);
				// Nulling the event marks it as taken over by the entry, which skips the resolve
				// below.
				event = null;
			}
		}
		
		// Without a live entry for the causal event, the outstanding chronic event is resolved at
		// once.
		if (event != null) {
			event.setResolvedTime(new Date());
			EventServerToolkit.getEventService().resolveEvent(event, this);
			
			// remove the chronic event from the processing map, if necessary.
			if ((causalEvent != null) && (!causalEvent.isResolved())) {
				// A final copy is needed for capture by the anonymous Runnable.
				final Event causalEvent2 = causalEvent;
				EventServerToolkit.getEventService().runOnEventProcessorThread(
					new Runnable() {
						public void run() {
							causalEvent2.getSource().resetEvent();
						}
					});
			}
		}
	}
	
	/**
	* Disposes of and removes the entry belonging to the event's first causal event.
	*
	* @param event 
	*/
	public void resetEvent(Event event) {
		// get the signature of the causal event.
		ChronicEventSource es = ((ChronicEventSource) event.getSource());
		Event causalEvent = es.getFirstCausalEvent();

		String causalSig = getEventSignatureString(causalEvent);
		ChronicEventCorrelatorEntry entry = getCorrelatorEntry(causalEvent);
		if (entry != null) {
			// The entry is disposed before removal so its chronic events are resolved.
			entry.dispose();
			m_lookup.remove(causalSig);
		}
	}
	
	
	private EventCounter getCounter() {
		return MasterCorrelatorFactory.getInstance().getEventCounter();
	}

	public String toString() {
        StringBuffer ret = new StringBuffer();
        Object key;
        Iterator iterator = m_lookup.keySet().iterator();
        while (iterator.hasNext()) {
            key = iterator.next();
            ret.append(key.toString());
            ret.append(": ");
            ret.append(m_lookup.get(key));
            ret.append("\n");
        }
        return ret.toString();
	}
	


	private void doCheckForResolvedEvents()  {
		if (m_timerEvent != null) {
			// Rescheduling comes first, so the check keeps recurring even if the scan below
			// throws. After release it stops.
			m_timer.scheduleCallback(m_timerEvent, CHECK_CHRONICTIME, false);
		}
	
		try {
			Date now = new Date();
			
			String eventSig;
			ChronicEventCorrelatorEntry entry;
			
			Iterator iterator = m_lookup.keySet().iterator();
			while  (iterator.hasNext()){
				
				eventSig = (String) iterator.next();
				entry = (ChronicEventCorrelatorEntry) m_lookup.get(eventSig);
			
				// shouldBeResolved also marks the last suppressed event resolved as a side effect
				// when nothing is being suppressed.
				if (entry.shouldBeResolved(now, eventSig)) {
					entry.dispose(); 
					
					// Remove the entry from the map.
					iterator.remove();
				}
			}
		}
		catch (Exception e)  {
			// Failures are swallowed and only logged at DEBUG level.
			if ( s_logger.isEnabledFor( Level.DEBUG ) ) {
			    s_logger.log( Level.DEBUG, new StringBuffer( "ChronicTimerEvent failed: " ).append(e.getMessage() ).toString(), e );
			}		
		}
	}

	
	class TimerEvent extends CMCommand {
		public TimerEvent(CMCommandQueue queue) {
			super(queue);
		}


		public void runCommand() {
			// The scan is deferred to the event processor thread rather than run on the command
			// queue.
			EventServerToolkit.getEventService().runOnEventProcessorThread( new Runnable() {
					public void run() {
						doCheckForResolvedEvents();
					}
				} );
		}
	}
}
