package com.calvavex.wsd.tns.server.events;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.EventSource;
import com.calvavex.wsd.tns.util.events.middleware.EventTypeProcessingOptions;

import java.util.Hashtable;

/**
 * Handles stored event options.
 * 
 */
public class EventOptionsHandler {

	// Field declarations.
	private Hashtable m_eventOptions;
	private DBDatabaseAccessInterface m_database;
	/**
	 * The class name doubles as the database blob key; renaming the class orphans stored options.
	 */
	private static final String OPTIONS_BLOB_NAME = EventOptionsHandler.class.getName();

	/**
	 * Constructor.
	 */
	public EventOptionsHandler() {
		// Prepare the containers.
		m_eventOptions = new Hashtable(100);

		// Get a handle to the database.
		CFComponentFactory f = CFComponentFactory.getComponentFactory();
		m_database = (DBDatabaseAccessInterface) f.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
	}

	/**
	 * Gets the EventProcessingOptions for the given EventType of the given
	 * event. The caller may freely modify the EventTypeProcessingOptions
	 * returned.
	 *
	 * @param event the event to get the options for
	 * @return the EventTypeProcessingOptions for the given event type, or null
	 * if no options exist
	 */
	public EventTypeProcessingOptions getOptions(Event event) {
		// Options are keyed by the source's event type, so all events of one type share one entry.
		// A copy is returned.
		EventTypeProcessingOptions options =
		 (EventTypeProcessingOptions) m_eventOptions.get(event.getSource().getEventType());
		return options == null ? null : new EventTypeProcessingOptions(options);
	}

	/**
	 * Gets the EventProcessingOptions for the given EventType. The caller may
	 * freely modify the EventTypeProcessingOptions returned.
	 *
	 * @param eventSource the EventSource for the desired EventType
	 * @return the EventTypeProcessingOptions for the EventType, or null if no
	 * options exist
	 */
	public EventTypeProcessingOptions getOptions(EventSource eventSource) {
		// As in getOptions(Event), a copy is returned, so changes to it leave the held options alone.
		EventTypeProcessingOptions options =
		 (EventTypeProcessingOptions) m_eventOptions.get(eventSource.getEventType());
		return options == null ? null : new EventTypeProcessingOptions(options);
	}

	/**
	 * Updates the EventTypeProcessingOptions for the given event's EventType.
	 *
	 * @param event the event to set the options
	 * @param options the options to store for the event's EventType
	 */
	public void updateOptions(Event event, EventTypeProcessingOptions options) {
		// Stores the given reference; a null options value makes Hashtable throw
		// NullPointerException.
		m_eventOptions.put(event.getSource().getEventType(), options);
	}

	/**
	 * Removes the EventTypeProcessingOptions for the given event's EventType.
	 *
	 * @param event the event to remove the options for
	 */
	public void removeOptions(Event event) {
		m_eventOptions.remove(event.getSource().getEventType());
	}

	/**
	 * Serializes and stores the options to the DB.
	 *
	 */
	public void storeOptions() {
		m_database.setNamedBlob(OPTIONS_BLOB_NAME, m_eventOptions);
	}
	
	/**
	 * Loads and deserializes the options from the DB.
	 *
	 */
	public void restoreOptions() {
		Object options = m_database.getNamedBlob(OPTIONS_BLOB_NAME);
		// With no stored blob, the table is reset to empty, discarding options set since
		// construction.
		m_eventOptions = options != null ? (Hashtable) options : new Hashtable(100);	
	}
}
