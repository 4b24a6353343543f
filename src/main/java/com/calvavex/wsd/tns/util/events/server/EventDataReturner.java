package com.calvavex.wsd.tns.util.events.server;

import com.calvavex.wsd.tns.util.events.middleware.Event;

/**************************************************************************************************
 * This interface servers to return different information about an event, such as the event object
 * or the event ID, for an event specified by an EventIdentifier.  This is needed because it is 
 * possible to allow loading events by an identifier passed as an IDL entity that loading an event
 * from the EDS, but we cannot then return an Event object which the client can unmershall.
 * 
 * So we use this interface instead.  To grab the whole event object, pass ine the RETURN_EVENT version
 * Likewise RETURN_ID will return the primary key of the backing event.
 *************************************************************************************************/
public interface EventDataReturner
{
		/**************************************************************************************************
		 * Returns some relavent pice of information about the event
		 **************************************************************************************************/
		Object get(Event event);

		
		/**************************************************************************************************
		 * Instance which on a callback of get() for any given Event returns the Event object itself.
		 **************************************************************************************************/
		public static EventDataReturner RETURN_EVENT = new EventDataReturner()
			{
				// For callers that can take the full Event object.
				public Object get(Event event) { return event; }
		};

		/**************************************************************************************************
		 * Instance which on a callback of get() for any given Event returns the Event's EDS key
		 **************************************************************************************************/
		public static EventDataReturner RETURN_ID = new EventDataReturner()
			{
				// Boxed so that both returners fit the Object signature. Used where only the key
				// can be sent back to the client.
				public Object get(Event event) { return new Integer(event.getID()); }
		};
}
