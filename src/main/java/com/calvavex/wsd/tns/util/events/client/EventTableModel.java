package com.calvavex.wsd.tns.util.events.client;

import com.calvavex.wsd.tns.middleware.rmi.RemoteException;
import com.calvavex.wsd.tns.util.events.middleware.BasicEventFilter;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.EventDatabaseAgeing;
import com.calvavex.wsd.tns.util.events.middleware.GroupBy;
import com.calvavex.wsd.tns.util.events.middleware.SortBy;

import javax.swing.table.TableModel;

/**
 * The interface description of a class that will support a table model
 */
public interface EventTableModel extends TableModel {
	/**
	 * Add listener
	 * @param l - listener 
	 */ 
	void addEventListListener(EventListListener l);

	/**
	 * Remove listener
	 * @param l - listener 
	 */ 
	void removeEventListListener(EventListListener l);

	/**
	 * Close down the server side
	 */
	void close();
	
	/**
	 * Retrieve the field name given the column name
	 * @param columnName
	 */
	String getFieldName(String columnName);
	
	/**
	 * Get the event at the given row.
	 * @param row -- the index of the row to return event for
	 */
	Event getEventAt(int row);
	
	/**
     * Get the number of events in this event table model.
     * @return number of events in this event table model
     */
    int getNumberOfEvents();
	
	/**
	 * Get us an array of the grouping fields in use only used when the model contains 
	 * grouped events (RecurringEventGroup)
	 * If the contained event is not the parent event or grouping policy is None this
	 * method will return null;
	 * 
	 * @return 	array of grouping fields used to construct this event
	 * 			null if contained event is not grouped
	 */
	public String [] getGroupingFields();
	
	/**
	 * columnIndex is a model index, taken from a header click. It appends a further sort field.
	 * The caller must call update() to re-sort.
	 */
	public void addSortField(int columnIndex);
	
	/**
	 * Replaces all sort fields with this model column. The caller must call update() to re-sort.
	 */
	public void setSortField(int columnIndex);
	
	/**
	 * Read when saving settings. Its fields and ascending flags are stored as parallel arrays by
	 * position.
	 */
	public SortBy getSortBy();
	/** 
	* Get the parent event of the current contained event
	*/
	public Event getParentEvent();
	/**
	* This method removes the groupingField of the last child from the GroupingPolicy
	* of the model and updates the model with new Groupingfield. 
	*/
	public void goBack();
	
	/**
	 * Update the event list for the specified filter.
	 */
	void update();

    /**
     * Stop updating the event list for the specified filter.
     */
    void stopUpdate();

    /**
     * Checks if defaultEventTableModel in the update state and returns
     * boolean result.
     * @return method call result
     */
    boolean isUpdating();

	/**
	 * Get the sortBy.
	 */
	SortBy getSortByPolicy();
	
	/**
	 * Set the sortBy.
	 */
	void setSortByPolicy(SortBy sortBy);	
	/**
	 * Get the grouping policy; null when the events are not grouped.
	 */
	GroupBy getGroupByPolicy();

	/**
	 * Set the grouping policy, null for none. The caller must call update() to regroup.
	 */
	void setGroupByPolicy(GroupBy groupBy);

	/**
	 * Get the filter for this event list.
     */
    BasicEventFilter getFilter();

    /**
     * Set the filter for this event list.
     */
    void setFilter(BasicEventFilter filter);

	/**
	 * Delete this event.
	 */
	void delete(Event [] events);
	
	/**
	 * undelete this event.
	 */
	void undelete(Event [] events);
	
	/**
	 * resolve the events 
	 */
	void resolve(Event [] events);
	/**
	 * Annotate the specified events with the specified text.
	 * @param events Events to annotate.
	 * @param annotation Text of annotation.
	 */
	void annotate(Event [] events, String annotation);
	
	/**
	 * Attempts to get the annotation and put it in the parent, note that
	 * a serverConnectionFailed notification will not be sent to the parent but the
	 * annotation will just not be set
	 * @param event event for which annotation is requested
	 */
	public void getAnnotation(Event event, TaskCallback taskCallback);

	/**
	 * @param rowIndex
	 * @param columnIndex
	 * @return the string value of the value as it would appear in the table
	 */
	String getAsStringValueAt(int rowIndex, int columnIndex);
	/**
	 * Forces the table to update
	 */
	public void updateTableViews();
	
	/**
	 * Age events based on age policy preferences
	 *
	 */
	public void ageEvents(); 
	
	/**
	 * Returns the Age policy from the Event server
	 * 
	 * @return EventDatabaseAgeing
	 */
	EventDatabaseAgeing getEventAgeingPolicy() throws RemoteException;
	
	/**
	 * Set the Age policy on the Event server
	 */
	void setEventAgeingPolicy(EventDatabaseAgeing eventDatabaseAgeing) throws RemoteException;
}
