package com.calvavex.wsd.tns.server.events.devicedown;

import com.calvavex.wsd.tns.server.events.EventServerToolkit;
import com.calvavex.wsd.tns.server.events.MasterCorrelatorFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.server.EventProcessingHints;

import java.util.Date;

/** a little wrapper class containing a current event and its hopefully-correct
 * processing hints 
 */
/*package*/ class SuppressedEvent
{
	private Event m_event;
	private EventProcessingHints m_hints;
	
	SuppressedEvent(Event e, EventProcessingHints hints)
	{
		m_event = e;
		m_hints = hints;
	}
	
	Event getEvent() { return m_event; }
	EventProcessingHints getHints() { return m_hints; }
	
	// simple convenience method - publish this event with its hints
	void log()
	{
		// Publishes with the stored hints and passes the down-device correlator along with the
		// event.
		EventServerToolkit.getEventService().publishEvent(
			m_event, 
			m_hints, 
			MasterCorrelatorFactory.getInstance().getDownDeviceEventCorrelator());
	}

	
	
	/** creates an internal ItemsStatusRecord for the object to which this event is attached.
	 * @param item the device to which this event is attached.  If null, it is taken from the event.
	 * @param causalItem object that possibly caused the failure
	 ***/  
	ItemStatusRecord makeItemStatusRecord(DRItemID item, DRItemID causalItem)
	{		
		// With a null item, the ID comes from the event itself.
		if (item==null)
			item = DownDeviceEventCorrelator.getDownObjectEventId(m_event);
		//Need to submit a current timestamp for the event with our failed-device ID
		m_event.setTime(new Date());
		// Always a failure record (isGood false).
		return new ItemStatusRecord(item, causalItem, false, m_event,m_hints);
	}
	
}
