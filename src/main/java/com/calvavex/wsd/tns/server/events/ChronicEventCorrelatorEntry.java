package com.calvavex.wsd.tns.server.events;

import com.calvavex.wsd.tns.middleware.events.ChronicEventSource;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.Severity;
import com.calvavex.wsd.tns.util.events.server.ChronicThreshold;
import com.calvavex.wsd.tns.util.events.server.EventProcessingHints;
import com.calvavex.wsd.tns.util.resource.ComplexString;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
* An entry of the ChronicEventCorrelator, holding the chronic events generated for one event signature.
*/
class ChronicEventCorrelatorEntry implements Serializable {
	static final long serialVersionUID = -7135464967420391060L;
	
	/**
	 * One Calendar is shared by all entries through getWindowStart.
	 */
	private static Calendar s_cal  = Calendar.getInstance();
	/**
	 * A new chronic event is generated for an entry at most once per 86400 s.
	 */
	private static final int MIN_REEVENT_TIME_SECS = 86400; // 24 hours.
	private ChronicThreshold m_chronicThreshold = null;
	/**
	 * Transient fields are not persisted. readObject rebuilds the vector because deserialization
	 * leaves it null.
	 */
	private transient Vector m_chronicEvents = new Vector(1, 2);
	private transient Event m_suppressedEvent = null;
	

	ChronicEventCorrelatorEntry(Event event, EventProcessingHints hints, String eventSig) {
		// The threshold must be set before generateNewChronicEvent, which reads its window length.
		m_chronicThreshold = hints.getChronicThreshold();
		generateNewChronicEvent(event, hints, eventSig);
		event.setVisibility( Event.VS_HIDDEN );
		m_suppressedEvent = event;
	}


	ChronicEventCorrelatorEntry() {}


	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		m_chronicEvents = new Vector(1, 2);
	}


	void notifyEventOutstanding(Event event, Event firstCausalEvent) {
		// we need to insert this event in sorted order so that we can resolve them in order.
		
		int insertPos = 0; 
		// This is an insertion sort by time. An event whose time equals an existing one is placed
		// before it.
		while ((insertPos < m_chronicEvents.size()) && 
			((Event) m_chronicEvents.get(insertPos)).getTime().before(event.getTime()))
		{
			insertPos += 1;
		}
		m_chronicEvents.add(insertPos, event); // insert maintains this vector's sort.
		
		if ( (firstCausalEvent != null) && !firstCausalEvent.isResolved() ) {
			m_suppressedEvent = firstCausalEvent;
		}
	}


	void newSuppressedEvent(Event newEvent, EventProcessingHints newHints) {
		if (newHints.getChronicThreshold() != null) {
			m_chronicThreshold = newHints.getChronicThreshold();
		}
		String eventSig = newEvent.getSource().getEventSignatureString();
		
		// The new event is forwarded to the chronic events only while a suppressed event is held
		// or the last one was resolved. Otherwise it is dropped from the counter.
		if ((m_suppressedEvent != null) || isLastSuppressedEventMarkedResolved()) {
			for(int i=0; i < m_chronicEvents.size(); i++) {
				// pass the suppressed event (which has the same signature as this entry)
				// to each chronic event's source.
				Event chronicEvent = (Event) m_chronicEvents.get(i);
				ChronicEventSource source = (ChronicEventSource) chronicEvent.getSource();
				
				source.addLastEvent( newEvent, newHints );
				
				EventServerToolkit.getEventService().updateEvent(chronicEvent, 
					MasterCorrelatorFactory.getInstance().getChronicEventCorrelator());
			}
		}
		else {
			// don't remember this event; but store it in the counter
			getCounter().disregardEvent(newEvent);
			
			if (newEvent.isResolved()) {
				// remember that we had a resolved event
				markLastSuppressedEventResolved();
			}
		}


		// Only unresolved events replace the held suppressed event.
		if( !newEvent.isResolved() ) {
			m_suppressedEvent = newEvent;
		}


		// if the last generated chronic event is not in our recurrance window,
		// generate a new one.
		Date cutoff = getWindowStart(new Date(), MIN_REEVENT_TIME_SECS);
		Event mostRecentChronicEvent = (m_chronicEvents.size() > 0) 
			? (Event) m_chronicEvents.lastElement() : null;
		if ((mostRecentChronicEvent == null) || 
			mostRecentChronicEvent.getTime().before(cutoff)) 
		{
			generateNewChronicEvent(newEvent, newHints, eventSig);
		}

	}


	/**
	* 
	* @param event 
	* @return <code>true</code> if the event may be updated; otherwise
	*		<code>false</code>.
	*/
	boolean allowEventToBeUpdated(Event event) {
		boolean ret = true;
		
		// Comparison is by reference, not by equals.
		if( event == m_suppressedEvent ) {
			// the suppressed event may only flow on if it's the first causal event.
			ret = isFirstCausalEvent(event);

			if (event.isResolved()) {
				m_suppressedEvent = null;
				
				// remember that we had a resolved event.
				markLastSuppressedEventResolved();
			}
		}
		return ret;
	}
	

	void entryHasBeenReplaced(Event a) {
		if (a == m_suppressedEvent) {
		    if (m_chronicEvents != null) {
		    	markLastSuppressedEventResolved();
		    }
			m_suppressedEvent = null;
		}
	}


	boolean shouldBeResolved(Date now, String sig) {
		if( (m_suppressedEvent == null) && !isLastSuppressedEventMarkedResolved() ) {
			markLastSuppressedEventResolved();
		}

		int eventCount = getCounter().getEventCountInWindow(
			sig, m_chronicThreshold.getWindowLengthSeconds(), now );
		
		// For example, with getNumEventsRearm 2 and a 3600 s window, the entry resolves once two
		// or fewer events remain in the last hour.
		return (eventCount <= m_chronicThreshold.getNumEventsRearm());
	}
	

	/**
	* Resets the outstanding suppressed event and resolves all chronic events of this entry.
	*/
	void dispose() {
		if ((m_suppressedEvent != null) && (m_suppressedEvent.getSource() != null) &&
			!m_suppressedEvent.isResolved() )
		{
			m_suppressedEvent.getSource().resetEvent();
		}

		if( !isLastSuppressedEventMarkedResolved() ) {
			markLastSuppressedEventResolved();
		}		

		for(int i=0; i < m_chronicEvents.size(); i++) {
			
			// resolve the chronic event.
			Event chronicEvent = (Event) m_chronicEvents.get(i);
			chronicEvent.setResolvedTime( new Date() );

			ChronicEventSource cs = (ChronicEventSource) chronicEvent.getSource();
			// Protection is removed before resolving, so the first causal event is not kept alive
			// by a resolved chronic event.
			cs.removeProtectionFromFirstCausalEvent();

			EventServerToolkit.getEventService().resolveEvent( chronicEvent, 
				MasterCorrelatorFactory.getInstance().getChronicEventCorrelator() );
		}
	}	
	
	
	/**
	* Marks the last event of every chronic event as resolved and updates the chronic events.
	*/
	private void markLastSuppressedEventResolved() {
		for(int i=0; i < m_chronicEvents.size(); i++) {
			
			Event chronicEvent = (Event) m_chronicEvents.get(i);
			ChronicEventSource source = (ChronicEventSource) chronicEvent.getSource();
			
			source.resolveLastEvent();

			EventServerToolkit.getEventService().updateEvent(chronicEvent, 
				MasterCorrelatorFactory.getInstance().getChronicEventCorrelator());
		}
	}


	/**
	 * 
	 * @param e 
	 * @return <code>true</code> if <code>e</code> is the first causal event of this entry
	 */
	private boolean isFirstCausalEvent( Event e ) {
		if( m_chronicEvents.size() == 0 ) {
			return false;
		}

		Event chronicEvent = (Event) m_chronicEvents.get(0);
		ChronicEventSource source = (ChronicEventSource) chronicEvent.getSource();
		return source.getFirstCausalEvent() == e;
	}


	/**
	 * @return <code>true</code> if the last event on this entry
	 *		has been marked as resolved; otherwise false.
	 */
	private boolean isLastSuppressedEventMarkedResolved() {
		if (m_chronicEvents.size() == 0) {
			return false;
		}
		// Only the first chronic event's panel is consulted. An empty list counts as not resolved.
		Event chronicEvent = (Event) m_chronicEvents.get(0);
		ChronicEventSource source = (ChronicEventSource) chronicEvent.getSource();
		return source.getClientHealthExplainer().getRecurringPanel().isLastEventResolved();
	}


	/**
	 * Generate and publish a new chronic event.
	 * 
	 * @param newEvent 
	 * @param newHints 
	 * @param eventSig 
	 */
	private void generateNewChronicEvent(Event newEvent, EventProcessingHints newHints, String eventSig) {
		Event earliestChronicEvent = (m_chronicEvents.size() > 0) 
			? (Event) m_chronicEvents.firstElement() : null;


		Date earliestTime;
		int eventCount;
		Event firstCausalEvent;

		// The first chronic event takes its start time and count from the counter window. Later
		// ones carry on the first chronic event's start time, count and first causal event.
		if (earliestChronicEvent == null) {
			Date now = new Date();
			earliestTime = getCounter().getEarliestEventTimeInWindow(
				eventSig, m_chronicThreshold.getWindowLengthSeconds(), now );
			
			// in this case, the matching event count is the count of all
			// recorded events in its matching window.
			eventCount = getCounter().getEventCountInWindow(
				eventSig, m_chronicThreshold.getWindowLengthSeconds(), now );

			firstCausalEvent = newEvent;
		}
		else {
			earliestTime = earliestChronicEvent.getSource().getClientHealthExplainer()
				.getRecurringPanel().getFirstLoggedEventTime();
			
			// get the count of events in this chronic set.
			eventCount = earliestChronicEvent.getSource().getClientHealthExplainer()
				.getRecurringPanel().getContributingEventCount();

			// find the first causal event in that chronicEvent's source.
			ChronicEventSource firstEventSource = (ChronicEventSource) earliestChronicEvent.getSource();
			firstCausalEvent = firstEventSource.getFirstCausalEvent();
		}


		// create the event source.
		ChronicEventSource es = new ChronicEventSource();
		es.construct(firstCausalEvent, newEvent, newHints, 
			earliestTime, eventCount);

		// generate the chronic event description
		ComplexString cdesc = newHints.getChronicEventDescription();
		// The description falls back from the chronic description, to the event's complex
		// description converted to chronic form, to the plain description text.
		if (cdesc == null) {
			cdesc = newHints.getEventDescriptionAsComplex();
			if (cdesc == null) {
				cdesc = new ComplexString(newEvent.getDescription());
			}
			else {
				cdesc = CorrelationStringUtil.convertToChronicString(cdesc);
			}
		} 
		Event chronicEvent = new Event(cdesc.toString(), Severity.CHRONIC, es, false);
		
		// generate the chronic hints object.
		EventProcessingHints chronicHints = new ChronicEventProcessingHints(
			newHints.getAlertFiringDevices(), newHints.getAlertIpAddress(),
			cdesc);


		EventServerToolkit.getEventService().publishEvent(
			chronicEvent, chronicHints, 
			MasterCorrelatorFactory.getInstance().getChronicEventCorrelator() );

		
		// The event is added only after publishing, so it is not yet in the list while
		// publishEvent runs.
		m_chronicEvents.add(chronicEvent);
	}
	
	
	private Date getWindowStart(Date now, int secs) {
		s_cal.setTime(now);
		s_cal.add(Calendar.SECOND, -secs);
		return s_cal.getTime();
	}


	private EventCounter getCounter() {
		return MasterCorrelatorFactory.getInstance().getEventCounter();
	}
	
	protected Vector getChronicEvents() {
		return m_chronicEvents;
	}

	public String toString() {
		return "ChronicEntry( "+(m_chronicEvents != null)+")";
	}	
	
	private static class ChronicEventProcessingHints implements EventProcessingHints {
		private DRItemID[] m_alertDevices;
		private DRIpAddress m_ipAddr;	
		private ComplexString m_eventDescr;

		ChronicEventProcessingHints(DRItemID[] alertDevices, DRIpAddress ipAddr,
			ComplexString eventDescr)
		{
			m_alertDevices = alertDevices;
			m_ipAddr = ipAddr;
			m_eventDescr = eventDescr;
		}

		public boolean isChronicAnalysisDesired() {
			// Returning false keeps chronic events from triggering chronic analysis of their own.
			return false;
		}
		public ChronicThreshold getChronicThreshold() {
			return null;
		}
		public ComplexString getChronicEventDescription() {
			return null;
		}
		public ComplexString getChronicExplainText(Event lastEvent) {
			return null;
		}
		public ComplexString getEventDescriptionAsComplex() {
			return m_eventDescr;
		}
		public DRItemID[] getAlertFiringDevices() {
			return m_alertDevices;
		}
		public DRIpAddress getAlertIpAddress() {
			return m_ipAddr;
		}		
	}
}
