package com.calvavex.wsd.tns.server.events.devicedown;

import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.server.EventProcessingHints;

/**Simple data class, used to convey how a monitored or topological item may have failed,
 * whether it is UP or DOWN, and the event that may have caused the failure (if applicable)
 **/
class ItemStatusRecord
{
	private DRItemID m_item;
	/** device that possibly caused failure **/
	private DRItemID m_causalItem;
	/**
	 * True records a recovery, false a failure.
	 */
	private boolean m_isGood;
	private int m_type;
	private Event m_event; 
		//if the device has an event in its own name (or we deduce that it may have had),
		//this data member will be not null
	private EventProcessingHints m_hints;
	/* if false, the event associated with this item (if any) has
	 * already been logged*/
	private boolean m_allowEventOperation;



	/**
	 * @param id the device or link in question
	 * @param causalItem device that possibly caused problem
	 * @param isGood if false, this is a record of a failure; if true, it is a record of an item's recovery
	 * @param event the evnt that caused the failure.  May be NULL when a device failure is caused by another device and not by an event
	 * @param hints If event is not NULL, hints for how that event should be processed.  If event is NULL, hints will be ignored
	 **/
	ItemStatusRecord(DRItemID id, DRItemID causalItem, boolean isGood,
		Event event, EventProcessingHints hints)
	{
		m_item = id;
		m_causalItem = causalItem;
		m_isGood = isGood;
		m_event = event;
		m_hints = hints;
		// Every new record starts out allowed to publish or store its event.
		m_allowEventOperation = true;
	}


	DRItemID getItem() { return m_item; }

	DRItemID getCausalItem() { return m_causalItem; }

	boolean isGood() { return m_isGood; }
	
	Event getEvent() { return m_event; }
	
	EventProcessingHints getHints() { return m_hints; }


	//Because of how we merge groups of inferred items, we can end up with 2 ItemStatusRecords refering to a single 
	//non-UP event.  Accordingly, we use the 'allowEventOperation' flag as a binary token: any method that wants to publish or store
	//this item's event MUST CHECK TO SEE IF ANOTHER OPERATION HAS ALREADY DEALT WITH THIS EVENT!
	void setAllowEventOperation(boolean allow)
	{
		// Setting false marks that another operation has already dealt with this event.
		m_allowEventOperation = allow;		
	}
	
	boolean allowEventOperation() { return m_allowEventOperation; }
}
