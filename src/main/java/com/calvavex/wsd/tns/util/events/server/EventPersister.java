/*
 * Declares the storage contract for events: single-event writes, transaction bracketing,
 * annotations, filtered queries, listener registration and whole-database file handling. Every
 * method except the two listener registration methods declares EventPersisterException, whose
 * getType reports EVENT_DOES_NOT_EXIST or, by default, OTHER. Several writes come in pairs that
 * take either an Event or an int ID, so implementations must keep both forms consistent.
 */
package com.calvavex.wsd.tns.util.events.server;

import com.calvavex.wsd.tns.util.events.middleware.BasicEventFilter;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.Severity;
import com.calvavex.wsd.tns.util.events.middleware.SortBy;

import java.util.Collection;
import java.util.Date;

public interface EventPersister
{
	// ---------------------------------------------------------------------
	// Database Operations
	// ---------------------------------------------------------------------
	public void create(Event i_Event) throws EventPersisterException;
	/**
	 * Identifies the event by compound ID rather than by object; the int overloads below instead
	 * take an event field ID.
	 */
	public void remove(int i_compoundEventID) throws EventPersisterException;
	public void remove(Event i_Event) throws EventPersisterException;
	public void update(Event i_Event) throws EventPersisterException;
	public void setVisibility(Event i_event, int i_newState) throws EventPersisterException;
	public void setVisibility(int i_eventFieldID, int i_newState) throws EventPersisterException;
	public void setResolvedTime(Event i_event, Date i_newResolutionDate) throws EventPersisterException;
	public void setResolvedTime(int i_eventFieldId, Date i_newResolutionDate) throws EventPersisterException;
	/**
	 * Declared as a pair with endTransaction; the interface offers no separate rollback call.
	 */
	public void beginTransaction() throws EventPersisterException;
	public void endTransaction()throws EventPersisterException;
	public void addAnnotation(Event i_Event, String i_value) throws EventPersisterException;
	public void addAnnotation(int i_eventFieldID, String i_value) throws EventPersisterException;
	public String getAnnotation(int i_eventFieldID)throws EventPersisterException;
	// ---------------------------------------------------------------------
	// Query Operations
	// ---------------------------------------------------------------------
	public void getEventIDs(BasicEventFilter i_filter, SortBy i_sortBy,TaskInfo i_taskInfo) throws EventPersisterException;
	/**
	 * Returns void, so query results cannot come back as a return value; only the arguments, such
	 * as i_taskInfo, can carry them.
	 */
	public void getEvents(BasicEventFilter i_filter, SortBy i_sortBy,TaskInfo i_taskInfo) throws EventPersisterException;
	public void getEvents(BasicEventFilter i_filter, SortBy i_sortBy,boolean i_doPartialSort,TaskInfo i_taskInfo) throws EventPersisterException;
	/**
	 * Counts by filter here and by a single Severity in the overload below, returning a plain int.
	 */
	public int countEvents(BasicEventFilter i_filter)throws EventPersisterException;
	public int countEvents(Severity i_Severity) throws EventPersisterException;
	/**
	 * Unlike the other methods, listener registration declares no checked exception.
	 */
	public void addEventPersisterListener(EventPersisterListener i_eventPersisterListener);
	public void removeEventPersisterListener(EventPersisterListener i_eventPersisterListener);
	public Severity getSeverity(int i_eventFieldID) throws EventPersisterException;
	/**
	 * Raw Collection; the element type is not declared, so callers must cast.
	 */
	public Collection getAllEventItems() throws EventPersisterException;
	
	// ---------------------------------------------------------------------
	// Database File Layer API 
	// ---------------------------------------------------------------------
	public void openDatabase(String i_filename, String i_filepath) throws EventPersisterException;
	public void newDatabase() throws EventPersisterException;
	public void saveDatabase(String i_filename, String i_filepath) throws EventPersisterException;
	public void closeDatabase()throws EventPersisterException;
}
