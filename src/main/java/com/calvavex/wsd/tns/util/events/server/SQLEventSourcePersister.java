package com.calvavex.wsd.tns.util.events.server;

import com.calvavex.wsd.tns.util.events.middleware.EventSource;
import com.calvavex.wsd.tns.util.events.middleware.EventSourceFilter;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Interface to a class that is responsible for persisting an Event Source subclass.
 * 
 */
public interface SQLEventSourcePersister 
{
    /**
     * Stores an event source to the database.
     * 
     * @param source the event source to be stored
     * @param eventID the ID of the Event that owns this event source
     * @exception EventPersisterException
     */
    void store(EventSource source, int eventID) 
    throws EventPersisterException;

    /**
     * Updates an event source to the database.
     * 
     * @param source the event source to be stored
     * @param eventID the ID of the Event that owns this event source
     * @exception EventPersisterException
     */
    void update(EventSource source, int eventID) throws EventPersisterException;

    /**
     * Removes all extended info rows from SQL tables corresponding to EventSources
     * for events with the given ID.
     * 
     * @param eventID the ID corresponding to the Event whose event source info is to be removed
     */
    void remove(int eventID)  throws EventPersisterException;

    /**
     * Returns the number of database tables that this Event Source is responsible for.
     * 
     * @return the number of database tables that are responsible for this Event Source
     */
    int getNumberOfTables();

    /**
     * Returns the select fields for the given EventSource table.
     * 
     * @param tableNumber table number for which to get the select fields
     * @param includeEventsTable whether or not to include fields from the events table
     *                           in the select field list
     * @return String containing a comma seperated list of select fields
     */
    String getSelectFields(int tableNumber, boolean includeEventsTable);

    /**
     * Returns the field that the given table is linked to in the from clause.  The Events
     * table is always the first table in the FROM clause and these are extended event
     * source info tables that are linked to the Events table by the given field.
     * 
     * @param tableNumber table number to ask about
     * @return the field name that the given table is linked ot the Events table by
     */
    String getLinkedField(int tableNumber);

    /**
     * Returns the where clause that the given event source filter translates
     * into in the context of the table corresponding to this persister.
     * If no where clause is required, then <code>null</code> should be returned.
     */
    String getWhereClause(EventSourceFilter filter);

    /**
     * Returns the name of the table that will be inserted into the from clause
     * of the select statement.
     * @param tableNum index of the table that is to be used in the from clause
     */
    String getFromClauseTable(int tableNum);

    /** Allows persister to translate field name from EventSourceFilter fields
        into field names ued in SQL table.
        If no translation is necessary then <code>fieldname</code> should be
        returned.
        @param fieldName field name in EventSourceFilter context
        @return fieldname in SQL Table context
    */
    String mapEventSourceFieldToDBField( String fieldName );

    /** Performs any necessary initialisation when the
     * system is starting up.
     * @param connection SQL Connection
     * @exception SQLException
     */
    void initialise( Connection connection )
	throws SQLException;

    /** Performs any necessary tear down when the
     * system is shutting down.
     * @exception SQLException
     */
    void shutdown()
	throws SQLException;


    /**
     * Rebuilds an event source object for an event with the given ID.
     * 
     * @param sourceClass the class of the EventSource that is to be created
     * @param eventID the ID of the event whose source is being restored
     * @param resultSet a SQL result set that contains row information that contains the actual
     *                  event source data.
     * @param includeEventsInfo true if the result set contains information from the Events table
     *                          as well as the extended event source info table that this
     *                          persister is responsible for
     * @return an EventSource of type sourceClass that is populated with the information from
     *         the given result set
     * @exception SQLException
     */
    EventSource restore(Class sourceClass, int eventID, ResultSet resultSet, 
                        boolean includeEventsInfo)                  
    throws SQLException;
}
