package com.calvavex.wsd.tns.util.events.server;

import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.shelf.registry.NativeRegistry;
import com.calvavex.wsd.tns.shelf.resource.FileFind;
import com.calvavex.wsd.tns.util.events.middleware.BasicEventFilter;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.EventSource;
import com.calvavex.wsd.tns.util.events.middleware.EventSourceFilter;
import com.calvavex.wsd.tns.util.events.middleware.Severity;
import com.calvavex.wsd.tns.util.events.middleware.SortBy;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * An implementation of EventPersister for MS Access.
 * <p>
 * It uses JDBC-ODBC to talk to the Event Databases.
 * </p>
 */
public class MSAccessEventPersister implements EventPersister {

	/**
	 * The registry location where the ODBC data source "Events" keeps its database file path, in
	 * the DBQ value.
	 */
	private static final String HKLM = "HKEY_LOCAL_MACHINE";
	private static final String DBQ = "DBQ";
	private static final String EVENTS_ODBC = "Software\\ODBC\\ODBC.ini\\Events";

	/**
	 * Result codes used by checkForUpgrades. CURRENT means neither older layout was found.
	 */
	private static final int CURRENT = -1;

	private static final int SANDPIPER = 0;
	private static final int V4 = 1;

	/**
	 * Class objects are filled in lazily by the conditional expressions that call classForName.
	 */
	static Class msAccessEventPersisterClass;
	static Class msAccessMOEventSourcePersisterClass;

	/**
	 * Logger
	 */
	private static Logger s_logger = Logger.getLogger((msAccessEventPersisterClass == null ? (msAccessEventPersisterClass = classForName("com.calvavex.wsd.tns.util.events.server.MSAccessEventPersister"))
			: msAccessEventPersisterClass).getName());

	/**
	 * The JDBC URL for the Event Database.
	 */
	private final static String s_url = "jdbc:odbc:Events";

	/**
	 * The connection object for the event database.
	 */
	private static Connection s_connection = null;

	/**
	 * The name to call a database that is not yet saved.
	 */
	private static final String DBNAME = "EventDatabase";
	/**
	 * The name to call a newly created database.
	 */
	private static final String EMPTYDBNAME = "EmptyEventDatabase";
	/**
	 * Resource folder where FileFind looks for the bundled empty database. The fallback working
	 * file is placed beside it.
	 */
	private static final String PATH = "com/calvavex/wsd/tns/util/events/server/";
	/**
	 * The suffix for an event database.
	 */
	private static final String SUFFIX = " Events";
	/**
	 * The file extension for an event database.
	 */
	private static final String EXTENSION = ".mdb";

	/**
	 * The value for resolved time for events that are unresolved.
	 */
	private static final int NOTRESOLVED_VALUE = Integer.MAX_VALUE;
	/**
	 * The value for resolved time for events where resolved time is
	 * not applicable.
	 */
	private static final int RESOLVED_NA_VALUE = Integer.MAX_VALUE - 1;

	/**
	 * Query to get the next event ID.
	 */
	private static final String s_getNextEventIDString = "SELECT nextEventID FROM IDS";
	/**
	 * Precompiled statement to get the next event ID.
	 */
	private static PreparedStatement s_getNextEventIDStmt = null;

	/**
	 * Statement to update the next event ID.
	 */
	private static final String s_updateNextEventIDString = "UPDATE IDS SET nextEventID = ?";
	/**
	 * Precompiled statement to update the next event ID.
	 */
	private static PreparedStatement s_updateNextEventIDStmt = null;

	/**
	 * Statement to insert a new event into the database.
	 */
	private static final String s_insertString = " INSERT INTO EVENTS( description, severity, timeOccurred, visibility, ID, sourceId, resolvedTime ) VALUES( ?, ?, ?, ?, ?, ?, ? )";
	/**
	 * Precompiled statement to insert a new event into the database.
	 */
	private static PreparedStatement s_insertStmt = null;

	/**
	 * Statement to set the visibility of an event.
	 */
	private static final String s_visibilityString = "UPDATE EVENTS SET visibility = ? WHERE ID = ?";
	/**
	 * Precompiled statement to set the visibility of an event.
	 */
	private static PreparedStatement s_visibilityStmt = null;
	/**
	 * Statement to set the annotation of an event.
	 */
	private static final String s_annotateString = "UPDATE EVENTS SET annotation = ? WHERE ID = ?";
	/**
	 * Precompiled statement to set the annotation of an event.
	 */
	private static PreparedStatement s_annotateStmt = null;
	/**
	 * Statement to set the resolved time of an event.
	 */
	private static final String s_resolveString = "UPDATE EVENTS SET resolvedTime = ? WHERE ID = ?";
	/**
	 * Precompiled statement to set the resolved time of an event.
	 */
	private static PreparedStatement s_resolveStmt = null;

	/**
	 * Statement to update the entire event in the database.
	 */
	private static final String s_updateAllString = "UPDATE EVENTS SET description=?, severity=?, timeOccurred=?, visibility=?, annotation=?, sourceID=?, resolvedTime=? WHERE ID = ?";
	/**
	 * Prepared statement to update the entire event in the database.
	 */
	private static PreparedStatement s_updateAllStmt = null;
	/**
	 * Statement to remove an event from the database.
	 */
	private static final String s_removeString = "DELETE FROM EVENTS WHERE ID = ?";
	/**
	 * Prepared statement to remove an event from the database.
	 */
	private static PreparedStatement s_removeStmt = null;

	/**
	 * Basic statement part to use for selecting event(s).
	 */
	private static String s_selectString = "SELECT DISTINCTROW description, severity, timeOccurred, visibility, Events.ID, sourceId, annotation, resolvedTime ";
	/**
	 * Statement to use for selecting event(s).
	 */
	private static Statement s_queryStmt = null;

	/**
	 * Statement to get the next event source ID.
	 */
	private static final String s_getNextEventSrcIDString = "SELECT nextEventSourceTypeID FROM IDS";
	/**
	 * Statement to get the next event source ID.
	 */
	private static PreparedStatement s_getNextEventSrcIDStmt = null;

	/**
	 * Statement to update the next event source ID.
	 */
	private static final String s_updateNextEventSrcIDString = "UPDATE IDS SET nextEventSourceTypeID = ?";
	/**
	 * Statement to update the next event source ID.
	 */
	private static PreparedStatement s_updateNextEventSrcIDStmt = null;

	/**
	 * Statement to insert an event source type.
	 */
	private static final String s_insertEventSrcString = " INSERT INTO EventSrcs( ID, name, persister ) VALUES( ?, ?, ? )";
	/**
	 * Prepared statement to insert an event source type.
	 */
	private static PreparedStatement s_insertEventSrcStmt = null;
	/**
	 * Statement to get an event's annotation.
	 */
	private static final String s_getAnnotationString = "SELECT annotation FROM Events WHERE ID = ?";
	/**
	 * Prepared statement to get an event's annotation.
	 */
	private static PreparedStatement s_getAnnotationStmt = null;

	/**
	 * Statement to count the number of events with a given severity.
	 */
	private static final String s_countString = "SELECT COUNT( severity ) AS eventCount FROM Events WHERE severity = ?";
	/**
	 * Prepared statement to count the number of events with a given severity.
	 */
	private static PreparedStatement s_countStmt = null;
	/**
	 * Statement to get the severity of an event.
	 */
	private static final String s_getSeverityString = "SELECT severity FROM Events WHERE ID = ?";
	/**
	 * Prepared statement to get the severity of an event.
	 */
	private static PreparedStatement s_getSeverityStmt = null;
	/**
	 * Statement to get the event source ID of an event.
	 */
	private static final String s_getEventSrcString = "SELECT sourceId FROM Events WHERE ID = ?";
	/**
	 * Prepared statement to get the event source ID of an event.
	 */
	private static PreparedStatement s_getEventSrcStmt = null;
	/**
	 * Statement to count the number of events that match a filter.
	 */
	private static String s_countFilterString = "SELECT COUNT (*) AS eventFilterCount FROM Events";

	/**
	 * Hashtable of event persister class to SQLEventSourcePersister.
	 */
	private static Hashtable s_eventSrcPersisterClassToPersister = new Hashtable();
	/**
	 * Hashtable of event source ID to class. DB always uses event source ID to
	 * identify the event source type. Need to map that ID back to the class.
	 */
	private static Hashtable s_eventSrcIdToClass = new Hashtable();
	/**
	 * Hashtable to map class to ID.
	 */
	private static Hashtable s_eventSrcClassToId = new Hashtable();
	/**
	 * Hashtable to map event source ID to the SQLEventSourcePersister class.
	 */
	private static Hashtable s_eventSrcIdToPersisterClass = new Hashtable();
	/**
	 * Stored times are whole minutes since the epoch. This converts them to and from milliseconds.
	 */
	private static final long MILLISECS_IN_MIN = 60000L;

	/**
	 * Hashtable for mapping event field names to DB field names.
	 */
	private static Hashtable s_eventFieldToDBFieldMap = new Hashtable();
	static {
		// Put the direct ones from the event into the map
		s_eventFieldToDBFieldMap.put("eventSeverity", "severity");
		s_eventFieldToDBFieldMap.put("eventTime", "timeOccurred");
		s_eventFieldToDBFieldMap.put("eventDescr", "description");
		s_eventFieldToDBFieldMap.put("eventAcknowleged", "visibility");
		s_eventFieldToDBFieldMap.put("eventResolvedTime", "resolvedTime");
	}

	/**
	 * List of event persister listeners.
	 */
	private static Vector s_listeners = new Vector();

	/**
	 * Flag to indicate wether the single connection is in use.
	 */
	private static boolean s_doingGetEvents = false;

	/**
	 * Construct without opening a database. You can load one from a file.
	 * 
	 * @exception EventPersisterException
	 *                           If the create fails.
	 */
	public MSAccessEventPersister() throws EventPersisterException {
	}

	/**
	 * Construct a database. The database file is copied to the file used by
	 * the ODBC data source and then connected.
	 * 
	 * @param path
	 *           The path to the file
	 * @param dbName
	 *           The database to create.
	 * @exception EventPersisterException
	 *                           If the create fails.
	 */
	public MSAccessEventPersister(String path, String dbName) throws EventPersisterException {
		openDatabase(path, dbName);
	}

	/**
	 * Open a local connection to the event database.
	 * 
	 * @exception EventPersisterException
	 *                           If the connection fails.
	 */
	private void odbcStart(boolean isEmptyDatabase) throws EventPersisterException {

		// Runs only when no connection is open. A call with a connection already open does
		// nothing, whatever isEmptyDatabase says.
		if (s_connection == null) {
			try {
				// Load the JDBC-ODBC library
				Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
				// Open the Event Database
				s_connection = DriverManager.getConnection(s_url, "", "");
				checkForWarning(s_connection.getWarnings());
				// Get the precompiled statements.
				s_getNextEventIDStmt = s_connection.prepareStatement(s_getNextEventIDString);
				s_insertStmt = s_connection.prepareStatement(s_insertString);
				s_updateNextEventIDStmt = s_connection.prepareStatement(s_updateNextEventIDString);
				s_visibilityStmt = s_connection.prepareStatement(s_visibilityString);
				s_removeStmt = s_connection.prepareStatement(s_removeString);
				s_queryStmt = s_connection.createStatement();
				s_annotateStmt = s_connection.prepareStatement(s_annotateString);
				s_resolveStmt = s_connection.prepareStatement(s_resolveString);
				s_updateAllStmt = s_connection.prepareStatement(s_updateAllString);
				s_getNextEventSrcIDStmt = s_connection.prepareStatement(s_getNextEventSrcIDString);
				s_updateNextEventSrcIDStmt = s_connection.prepareStatement(s_updateNextEventSrcIDString);
				s_insertEventSrcStmt = s_connection.prepareStatement(s_insertEventSrcString);
				s_getAnnotationStmt = s_connection.prepareStatement(s_getAnnotationString);
				s_countStmt = s_connection.prepareStatement(s_countString);
				s_getSeverityStmt = s_connection.prepareStatement(s_getSeverityString);
				s_getEventSrcStmt = s_connection.prepareStatement(s_getEventSrcString);
				// Set up the event source maps
				ResultSet rs = s_queryStmt.executeQuery("SELECT ID, name, persister FROM EventSrcs");
				// Rebuild the source type maps from EventSrcs. If either class name fails to load,
				// the whole start fails.
				while (rs.next()) {

					String className = rs.getString(2);
					Integer id = new Integer(rs.getInt(1));
					Class c1 = Class.forName(className);
					Class persisterClass = Class.forName(rs.getString(3));

					s_eventSrcIdToPersisterClass.put(id, persisterClass);
					s_eventSrcIdToClass.put(id, c1);
					s_eventSrcClassToId.put(c1, id);

					// Each registered persister is created now and initialised with the new
					// connection.
					getEventSourcePersister(persisterClass);
				} // end while not end row
				rs.close();

				// Make sure the managed object event source persister is
				// instantiated.
				getEventSourcePersister(msAccessMOEventSourcePersisterClass == null ? (msAccessMOEventSourcePersisterClass = classForName("com.calvavex.wsd.tns.server.events.MSAccessMOEventSourcePersister"))
						: msAccessMOEventSourcePersisterClass);

				// Everything must be ready before the upgrade check
				checkForUpgrades(isEmptyDatabase);
			} catch (Exception e) {
				if (s_logger.isEnabledFor(Level.FATAL))
					s_logger.log(Level.FATAL, "ODBCInitialisationFailed", e);
				if (s_connection != null) {
					try {
						s_connection.close();
					} catch (SQLException se) {
						// do nothing
					}
					s_connection = null;
				}
				s_eventSrcPersisterClassToPersister.clear();
				s_eventSrcIdToPersisterClass.clear();
				s_eventSrcIdToClass.clear();
				s_eventSrcClassToId.clear();
				throw new EventPersisterException(e.getMessage());
			}
		}
	} // odbcStart

	/**
	 * Close the connection to the event server.
	 * 
	 */
	private void odbcStop() {

		// Does nothing when already stopped.
		if (s_connection == null)
			return;

		try {
			s_getNextEventIDStmt.close();
			s_insertStmt.close();
			s_updateNextEventIDStmt.close();
			s_visibilityStmt.close();
			s_removeStmt.close();
			s_queryStmt.close();
			s_annotateStmt.close();
			s_resolveStmt.close();
			s_updateAllStmt.close();
			s_getNextEventSrcIDStmt.close();
			s_updateNextEventSrcIDStmt.close();
			s_insertEventSrcStmt.close();
			s_getAnnotationStmt.close();
			s_countStmt.close();
			s_getSeverityStmt.close();
			s_getEventSrcStmt.close();

			// Source persisters are shut down after the shared statements are closed.
			for (Enumeration e = s_eventSrcPersisterClassToPersister.elements(); e.hasMoreElements();) {
				SQLEventSourcePersister persister = (SQLEventSourcePersister) e.nextElement();
				persister.shutdown();
			} // end for enumeration
			s_connection.close();
			s_connection = null;
		} // end try
		catch (SQLException e) {
			if (s_logger.isEnabledFor(Level.FATAL))
				s_logger.log(Level.FATAL, "ODBCShutdownFailed", e);
		}

		// The maps are cleared outside the try, even if closing failed. The next start rebuilds
		// them from the EventSrcs table of whichever file is open then.
		s_eventSrcPersisterClassToPersister.clear();
		s_eventSrcIdToPersisterClass.clear();
		s_eventSrcIdToClass.clear();
		s_eventSrcClassToId.clear();

	} // odbcStop

	/**
	 * The Sandpiper test runs first, so a file that fails it is never tested for v4. A Sandpiper
	 * database is only logged and is opened as it is. Only a v4 file is upgraded.
	 */
	private void checkForUpgrades(boolean isEmptyDatabase) throws SQLException {
		int version = CURRENT;

		// Work out which version the database is
		if (isSandpiperDatabase() == true) {
			version = SANDPIPER;
		} else if (isV4Database() == true) {
			version = V4;
		}

		if (version != CURRENT) {
			// An out-of-date file opened as the empty database is rejected. Otherwise upgradeDB
			// would restart on another copy of that same empty file and upgrade again without end.
			if (isEmptyDatabase == true) {
				s_logger.fatal("Empty database is out of date!  Can't continue.");
				throw new SQLException("Invalid empty event database");
			}

			if (s_logger.isEnabledFor(Level.INFO)) {
				if (version == SANDPIPER) {
					s_logger.info("This is a pre-curlew database, not supported");
				} else if (version == V4) {
					s_logger.info("This is a v4 database, upgrading");
				}
			}

			// If v4, reload old events
			if (version == V4) {
				// upgradeDB stops this connection and starts a new one on a fresh empty file from
				// within this start. When it returns, all static statements refer to the new
				// connection.
				upgradeDB();
			}
		}
	}

	/**
	 * Return true if there is no open connection.
	 */
	private boolean odbcStopped() {
		return (s_connection == null);
	}

	/**
	 * Persist an newly created event to the database.
	 * 
	 * @param event
	 *           The event to create.
	 * @exception EventPersisterException
	 *                           If a valid event ID cannot be generated.
	 */
	public void create(Event event) throws EventPersisterException {

		if (odbcStopped())
			return;

		// The IDS counter is advanced before the insert, so an insert that fails leaves that ID
		// unused.
		try {
			// Now get the next event ID
			event.setID(getEventId());
		} catch (Exception e) {
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "ErrorPersistingEvent", e);
			throw new EventPersisterException(e.getMessage());
		}

		createWithID(event);

	} // create

	/**
	 * perform the create - assume event has an ID that should be used
	 */
	private void createWithID(Event event) throws EventPersisterException {
		if (odbcStopped())
			return;

		// Now store the new event and event source to the database.
		int severity = event.getSeverity().getValue();
		int timeToNearestMin = getTimeToNearestMin(event.getTime());
		int resolvedTimeToNearestMin = resolveDateToResolveInt(event.getResolvedTime());
		// For a source class seen for the first time, this adds an EventSrcs row and advances its
		// counter before the event row is inserted.
		int classID = getEventSourceClassId(event);
		int visibility = event.getVisibility();
		try {
			s_insertStmt.setString(1, event.getDescription());
			s_insertStmt.setInt(2, severity);
			s_insertStmt.setInt(3, timeToNearestMin);
			s_insertStmt.setInt(4, visibility);
			s_insertStmt.setInt(5, event.getID());
			s_insertStmt.setInt(6, classID);
			s_insertStmt.setInt(7, resolvedTimeToNearestMin);
			s_insertStmt.executeUpdate();
			s_insertStmt.clearParameters();

			// Need to get the source persister for this class
			SQLEventSourcePersister persister = getEventSourcePersister(event.getSource()
					.getSqlEventSourcePersisterClass());
			// Source data is stored under the event ID once the Events row exists.
			persister.store(event.getSource(), event.getID());

			// Notify anyone who is interested
			for (Enumeration en = s_listeners.elements(); en.hasMoreElements();) {
				// Listeners hear only of events whose rows were both written. A listener exception
				// is reported as a persist failure, although the rows remain.
				EventPersisterListener l = (EventPersisterListener) en.nextElement();
				l.eventAdded(event);
			} // end for enumeration
		} // end try
		catch (Exception e) {
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "ErrorPersistingEvent", e);
			throw new EventPersisterException(e.getMessage());
		}
	}

	/**
	 * Update an event in the database.
	 * 
	 * @param event
	 *           The event to update.
	 * @exception EventPersisterException
	 *                           If the update fails.
	 */
	public void update(Event event) throws EventPersisterException {
		if (odbcStopped())
			return;

		// Now update the event and event source to the database.
		int timeToNearestMin = getTimeToNearestMin(event.getTime());
		int resolvedTimeToNearestMin = resolveDateToResolveInt(event.getResolvedTime());
		int classID = getEventSourceClassId(event);
		int visibility = event.getVisibility();
		int severity = event.getSeverity().getValue();
		String annotation = event.getAnnotation();
		try {
			s_updateAllStmt.setString(1, event.getDescription());
			s_updateAllStmt.setInt(2, severity);
			s_updateAllStmt.setInt(3, timeToNearestMin);
			s_updateAllStmt.setInt(4, visibility);
			// A non-empty annotation is sent as an ASCII stream whose length is its byte count. An
			// empty string is sent as a string, and null clears the column.
			if (annotation != null) {
				if (annotation.length() > 0) {
					byte[] annotationBytes = annotation.getBytes();
					InputStream stream = new ByteArrayInputStream(annotationBytes);
					s_updateAllStmt.setAsciiStream(5, stream, annotationBytes.length);
				} else {
					s_updateAllStmt.setString(5, annotation);
				}
			} else {
				s_updateAllStmt.setNull(5, java.sql.Types.VARCHAR);
			}
			s_updateAllStmt.setInt(6, classID);
			s_updateAllStmt.setInt(7, resolvedTimeToNearestMin);
			s_updateAllStmt.setInt(8, event.getID());
			s_updateAllStmt.executeUpdate();
			s_updateAllStmt.clearParameters();

			// Need to get the source persister for this class
			SQLEventSourcePersister persister = getEventSourcePersister(event.getSource()
					.getSqlEventSourcePersisterClass());
			persister.update(event.getSource(), event.getID());
		} // end try
		catch (SQLException e) {
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "ErrorUpdatingEvent", e);
			throw new EventPersisterException(e.getMessage());
		}

	} // update

	/**
	 * Get the given time in minutes since the epoch.
	 * 
	 * @return The time in minutes.
	 */
	private int getTimeToNearestMin(Date time) {
		// Integer division truncates. 119,999 ms gives 1, not 2, so stored times are cut to the
		// minute, not rounded. An int of minutes spans far beyond any real time, which leaves its
		// top two values free as resolved-time markers.
		return (int) (time.getTime() / MILLISECS_IN_MIN);
	} // getTimeToNearestMin

	/**
	 * Get the next event ID and increment the global property for next time.
	 * 
	 * @return int The event ID that can be used to create a unique event.
	 * @exception EventPersisterException
	 *                           If a valid event ID cannot be generated.
	 */
	private int getEventId() throws EventPersisterException {

		// Read nextEventID, then store one more. A stored 41 returns 41 and leaves 42. If IDS has
		// no row, the call fails.
		int eventID = 0;

		try {
			ResultSet rs = s_getNextEventIDStmt.executeQuery();
			if (!rs.next())
				throw new EventPersisterException(Debug.getDebugMessage("FailedToGenerateEventID"));
			eventID = rs.getInt(1);
			rs.close();

			// Increment the ID in the database
			setNextID(eventID + 1);

		} // end try get the next event ID
		catch (Exception e) {
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "ErrorRetrievingNextEventID", e);
			throw new EventPersisterException(e.getMessage());
		}
		return eventID;
	} // getEventId

	/**
	 * Store the next event ID in the database for next time.
	 * 
	 * @param nextID
	 *           The ID to use when generating a new event ID.
	 * @exception EventPersisterException
	 *                           If the ID cannot be stored.
	 */
	private void setNextID(int nextID) throws EventPersisterException {

		try {
			s_updateNextEventIDStmt.clearParameters();
			s_updateNextEventIDStmt.setInt(1, nextID);
			s_updateNextEventIDStmt.executeUpdate();
		} // end try
		catch (Exception e) {
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "ErrorSettingNextEventID", e);
			throw new EventPersisterException(e.getMessage());
		}
	} // setNextID	

	/**
	 * Get the event source class ID from internal map, or lookup the new one.
	 * 
	 * @param event
	 *           The uncreated event that has the event source whose ID we
	 *           want.
	 * @return int The event source type ID belonging to this event's source.
	 * @exception EventPersisterException
	 *                           If a valid type ID cannot be generated.
	 */
	private int getEventSourceClassId(Event event) throws EventPersisterException {

		// Check to see if this event source type already exists
		Class sourceClass = event.getSource().getClass();
		// IDs are keyed by the concrete source class. The first use of a class registers it in the
		// table and in all three maps.
		Object id = s_eventSrcClassToId.get(sourceClass);
		if (id != null)
			return ((Integer) id).intValue();
		int eventSrcID = 0;

		// OK, it doesn't. Create a new entry in the DB for this type
		// and add it to the list
		try {
			// Same read-then-advance scheme as event IDs, on nextEventSourceTypeID.
			ResultSet rs = s_getNextEventSrcIDStmt.executeQuery();
			if (!rs.next())
				throw new EventPersisterException(Debug.getDebugMessage("FailedToGenerateEventSrcID"));
			eventSrcID = rs.getInt(1);
			rs.close();

			// Put the new one into the database
			Class persisterClass = event.getSource().getSqlEventSourcePersisterClass();
			s_insertEventSrcStmt.setInt(1, eventSrcID);
			s_insertEventSrcStmt.setString(2, sourceClass.getName());
			s_insertEventSrcStmt.setString(3, persisterClass.getName());
			s_insertEventSrcStmt.executeUpdate();
			s_insertEventSrcStmt.clearParameters();

			// Now cache up this internal info
			s_eventSrcClassToId.put(sourceClass, new Integer(eventSrcID));
			s_eventSrcIdToClass.put(new Integer(eventSrcID), sourceClass);
			s_eventSrcIdToPersisterClass.put(new Integer(eventSrcID), persisterClass);

			// Increment the ID in the database
			s_updateNextEventSrcIDStmt.clearParameters();
			s_updateNextEventSrcIDStmt.setInt(1, eventSrcID + 1);
			s_updateNextEventSrcIDStmt.executeUpdate();

		} // end try get the next event source ID
		catch (Exception e) {
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "ErrorRetrievingEventSourceID", e);
			throw new EventPersisterException(e.getMessage());
		}
		return eventSrcID;
	} // getEventSourceClassId

	/**
	 * Delete an event.
	 * 
	 * @param event
	 *           The event to delete.
	 * @exception EventPersisterException
	 *                           If the deletion fails.
	 */
	public void remove(Event event) throws EventPersisterException {
		remove(event.getID());
	} // remove

	/**
	 * Delete an event.
	 * 
	 * @param eventID
	 *           The ID of the event to delete.
	 * @exception EventPersisterException
	 *                           If the deletion fails.
	 */
	public void remove(int eventID) throws EventPersisterException {
		if (odbcStopped())
			return;

		try {
			// Tell the source persister to remove any info associated with
			// this event's source.
			// Find out what the type was
			s_getEventSrcStmt.setInt(1, eventID);
			// The source type is read from the Events row first, because that row is deleted
			// below.
			ResultSet rs = s_getEventSrcStmt.executeQuery();
			if (!rs.next()) {
				rs.close();
				Object[] params = { new Integer(eventID) };
				throw new EventPersisterException(Debug.getDebugMessage("FailedToGetEventSrc", params));
			} // end if event exists
			Integer srcId = new Integer(rs.getInt(1));
			rs.close();
			// Check the persister for this type
			Class persisterClass = (Class) s_eventSrcIdToPersisterClass.get(srcId);
			SQLEventSourcePersister persister = getEventSourcePersister(persisterClass);

			// Delete the event source
			persister.remove(eventID);

			// And the event
			s_removeStmt.setInt(1, eventID);
			s_removeStmt.executeUpdate();
			s_removeStmt.clearParameters();

			// Notify anyone who is interested
			for (Enumeration en = s_listeners.elements(); en.hasMoreElements();) {
				EventPersisterListener l = (EventPersisterListener) en.nextElement();
				l.eventDeleted();
			} // end for enumeration
		} // end try
		catch (EventPersisterException epe) {
			// Rethrown unchanged, so the not-found message is not replaced by the generic handling
			// below.
			throw epe;
		} catch (Exception e) {
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "ErrorDeletingEvent", e);
			// After any other failure, a missing event is reported with the numeric constructor
			// instead of the driver's message. The same check follows failures in the setters and
			// annotation calls.
			if (!eventExistsInDB(eventID)) {
				throw new EventPersisterException(EventPersisterException.EVENT_DOES_NOT_EXIST);
			}
			throw new EventPersisterException(e.getMessage());
		}
	} // remove

	/**
	 * Begin transactions persisting multiple events.
	 * 
	 * @exception EventPersisterException
	 *                           If transaction starts fail.
	 */
	public void beginTransaction() throws EventPersisterException {
		if (odbcStopped())
			return;

		try {
			// Auto-commit stays off for every call on the shared connection until endTransaction
			// commits and turns it back on.
			s_connection.setAutoCommit(false);
		} // end try
		catch (SQLException e) {
			throw new EventPersisterException(e.getMessage());
		}
	} // beginTransactions

	/**
	 * End a transaction persisting multiple events.
	 * 
	 * @exception EventPersisterException
	 *                           If the commit fails.
	 */
	public void endTransaction() throws EventPersisterException {
		if (odbcStopped())
			return;

		try {
			s_connection.commit();
			s_connection.setAutoCommit(true);
		} // end try
		catch (SQLException e) {
			throw new EventPersisterException(e.getMessage());
		}
	} // endTransactions

	/**
	 * Set the visibility of the event with the matching ID.
	 * 
	 * @param event
	 *           The event to set visibility of.
	 * @param visibility
	 *           The new visibility to set.
	 * @exception EventPersisterException
	 *                           If persisting fails.
	 */
	public void setVisibility(Event event, int visibility) throws EventPersisterException {

		setVisibility(event.getID(), visibility);
	} // setVisibility

	/**
	 * Append the extra select columns of every known source persister, once per FROM table. They
	 * follow the eight fixed columns of s_selectString, in the order the persister map is
	 * enumerated.
	 */
	private void getEventSourceColumns(StringBuffer query, boolean isUpgrade) throws EventPersisterException {
		Hashtable fromTables = new Hashtable(5);

		for (Enumeration e = s_eventSrcIdToPersisterClass.elements(); e.hasMoreElements();) {
			SQLEventSourcePersister persister = getEventSourcePersister((Class) e.nextElement());

			int tables = persister.getNumberOfTables();
			for (int i = 0; i < tables; i++) {
				String fromTable = persister.getFromClauseTable(i);
				if (!fromTables.containsKey(fromTable)) {
					String cols = persister.getSelectFields(i, isUpgrade);
					if (cols != null) {
						query.append(", ");
						query.append(cols);
					}
					fromTables.put(fromTable, Boolean.FALSE);
				}
			}
		} // end for enum persisters
	}

	/**
	 * Join every event source table onto EVENTS in the nested bracket form Access accepts. Each
	 * table joins on the linked field of the table before it, starting from Events.ID. With tables
	 * A then B, fromClause becomes " LEFT JOIN ( A LEFT JOIN ( B" and onClause " ON A.f = B.f )
	 * ON Events.ID = A.f ) ". After the two trims below the query reads "EVENTS  LEFT JOIN ( A
	 * LEFT JOIN B ON A.f = B.f )  ON Events.ID = A.f".
	 */
	private void getFromClause(BasicEventFilter filter, StringBuffer query, boolean isUpgrade) throws EventPersisterException {
		// Build up the joins of the event source tables onto the events table
		query.append(" FROM ");
		StringBuffer fromClause = new StringBuffer();
		StringBuffer onClause = new StringBuffer();
		// Stays -1 when no table is added, so the bracket removal below is skipped.
		int fromRemove = -1;
		String lastOn = "Events.ID";

		if (filter.getEventSourceFilter() != null) {
			// Use the table info held by the persister of this source

			Class persisterClass = filter.getEventSourceFilter().getEventSourcePersisterClass();
			SQLEventSourcePersister persister = getEventSourcePersister(persisterClass);
			int tables = persister.getNumberOfTables();
			// When a database is read for upgrade, the last table of this persister is not joined.
			if ( isUpgrade)
				tables--;
			for (int i = 0; i < tables; i++) {
				fromRemove = addFromClause(fromClause, i, persister);
				addOnClause(onClause, i, lastOn, persister);
				// The next table joins on this table's linked field, so the joins form a chain.
				lastOn = persister.getLinkedField(i);
			} // end for all tables
		}

		// Need to filter by all persister tables
		else {
			// A table shared by several persisters is joined only once.
			HashSet fromTables = new HashSet(5);

			for (Enumeration e = s_eventSrcIdToPersisterClass.elements(); e.hasMoreElements();) {
				SQLEventSourcePersister persister = getEventSourcePersister((Class) e.nextElement());

				int tables = persister.getNumberOfTables();
				if ( isUpgrade)
					tables--;
				for (int i = 0; i < tables; i++) {
					String fromTable = persister.getFromClauseTable(i);
					if (!fromTables.contains(fromTable)) {
						fromRemove = addFromClause(fromClause, i, persister);
						addOnClause(onClause, i, lastOn, persister);
						lastOn = persister.getLinkedField(i);
						fromTables.add(fromTable);
					}
				} // end for this persisters tables
			} // end for enum persisters
		}

		// Remove the opening bracket of the last join
		if (fromRemove != -1) {
			// The last join needs no bracket of its own. fromRemove points at the "( " written by
			// the final addFromClause call. Removing it, together with the trim below, keeps the
			// brackets balanced: one opened and one closed per table, less one each.
			fromClause.replace(fromRemove, fromRemove + 2, "");
		}
		// Remove the matching closing bracket
		if (onClause.length() > 0) {
			// Drop the ") " that ends the first table's ON clause, which now sits at the very end.
			// With a single table the result has no brackets at all.
			onClause.setLength(onClause.length() - 2);
		}

		// Now add the from and on clauses into the overall query
		query.append(" EVENTS ");
		query.append(fromClause);
		query.append(onClause);
	}

	/**
	 * Set the visibility of the event with the matching ID.
	 * 
	 * @param eventID
	 *           The event ID to set visibility of.
	 * @param visibility
	 *           The new visibility to set.
	 * @exception EventPersisterException
	 *                           If persisting fails.
	 */
	public void setVisibility(int eventID, int visibility) throws EventPersisterException {
		if (odbcStopped())
			return;

		try {
			s_visibilityStmt.setInt(1, visibility);
			s_visibilityStmt.setInt(2, eventID);
			s_visibilityStmt.executeUpdate();
			s_visibilityStmt.clearParameters();
		} // end try
		catch (SQLException e) {
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "ErrorAcknowledgingEvent", e);
			if (!eventExistsInDB(eventID)) {
				throw new EventPersisterException(EventPersisterException.EVENT_DOES_NOT_EXIST);
			}
			throw new EventPersisterException(e.getMessage());
		}
	} // setVisibility

	/**
	 * Set the Resolved Time of the event with the matching ID.
	 * 
	 * @param event
	 *           The event to resolve.
	 * @param resolvedTime
	 *           The resolved time.
	 * @exception EventPersisterException
	 *                           If persisting fails.
	 */
	public void setResolvedTime(Event event, Date resolvedTime) throws EventPersisterException {
		setResolvedTime(event.getID(), resolvedTime);
	}

	/**
	 * Set the Resolved Time of the event with the matching ID.
	 * 
	 * @param eventID
	 *           The event ID to resolve.
	 * @param resolvedTime
	 *           The resolved time.
	 * @exception EventPersisterException
	 *                           If persisting fails.
	 */
	public void setResolvedTime(int eventID, Date resolvedTime) throws EventPersisterException {
		if (odbcStopped())
			return;

		try {
			s_resolveStmt.setInt(1, getTimeToNearestMin(resolvedTime));
			s_resolveStmt.setInt(2, eventID);
			s_resolveStmt.executeUpdate();
			s_resolveStmt.clearParameters();
		} // end try
		catch (SQLException e) {
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "ErrorResolvingEvent", e);
			if (!eventExistsInDB(eventID)) {
				throw new EventPersisterException(EventPersisterException.EVENT_DOES_NOT_EXIST);
			}
			throw new EventPersisterException(e.getMessage());
		}
	} // setResolvedTime

	/**
	 * Add an annotation to the event. This will store it in the database.
	 * 
	 * @param event
	 *           The event to annotate.
	 * @param annotation
	 *           The annotation to add.
	 * @exception EventPersisterException
	 *                           If annotating fails.
	 */
	public void addAnnotation(Event event, String annotation) throws EventPersisterException {
		doAnnotate(event.getID(), annotation);
	} // addAnnotation

	/**
	 * Remove an annotation on the event. This will remove it from the
	 * database.
	 * 
	 * @param event
	 *           The event to annotate.
	 * @exception EventPersisterException
	 *                           If annotating fails.
	 */
	public void removeAnnotation(Event event) throws EventPersisterException {
		doAnnotate(event.getID(), null);
	} // removeAnnotation

	/**
	 * Add an annotation to the event. This will store it in the database.
	 * 
	 * @param eventID
	 *           The event to annotate.
	 * @param annotation
	 *           The annotation to add.
	 * @exception EventPersisterException
	 *                           If annotating fails.
	 */
	public void addAnnotation(int eventID, String annotation) throws EventPersisterException {
		doAnnotate(eventID, annotation);
	} // addAnnotation

	/**
	 * Remove an annotation on the event. This will remove it from the
	 * database.
	 * 
	 * @param eventID
	 *           The event to annotate.
	 * @exception EventPersisterException
	 *                           If annotating fails.
	 */
	public void removeAnnotation(int eventID) throws EventPersisterException {
		doAnnotate(eventID, null);
	} // removeAnnotation

	/**
	 * Annotate the event in the database.
	 * 
	 * @param eventID
	 *           The event to annotate.
	 * @param annotation
	 *           The annotation to add.
	 * @exception EventPersisterException
	 *                           If annotating fails.
	 */
	private void doAnnotate(int eventID, String annotation) throws EventPersisterException {
		if (odbcStopped())
			return;

		try {
			// Null removes the annotation. Otherwise the same rules apply as in update.
			if (annotation != null) {
				if (annotation.length() > 0) {
					byte[] annotationBytes = annotation.getBytes();
					InputStream stream = new ByteArrayInputStream(annotationBytes);
					s_annotateStmt.setAsciiStream(1, stream, annotationBytes.length);
				} else {
					s_annotateStmt.setString(1, annotation);
				}
			} else {
				s_annotateStmt.setNull(1, java.sql.Types.VARCHAR);
			}
			s_annotateStmt.setInt(2, eventID);
			s_annotateStmt.executeUpdate();
			s_annotateStmt.clearParameters();
		} // end try
		catch (SQLException e) {
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "ErrorAnnotatingEvent", e);
			if (!eventExistsInDB(eventID)) {
				throw new EventPersisterException(EventPersisterException.EVENT_DOES_NOT_EXIST);
			}
			throw new EventPersisterException(e.getMessage());
		}
	} // doAnnotate

	public String getAnnotation(int eventID) throws EventPersisterException {
		if (odbcStopped())
			return null;

		// Get an annotation of the event from the database.
		String note = null;
		try {
			s_getAnnotationStmt.setInt(1, eventID);
			ResultSet rs = s_getAnnotationStmt.executeQuery();
			// Thrown inside the try, so the catch below handles it. The missing event is then
			// reported with the numeric constructor.
			if (!rs.next()) {
				Object[] params = { new Integer(eventID) };
				throw new EventPersisterException(Debug.getDebugMessage("FailedToGetAnnotation", params));
			} // end if event exists

			note = getAnnotation(rs, 1);

			rs.close();
		} // end try get the event
		catch (Exception e) {
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "ErrorRetrieivingAnnotation", e);
			if (!eventExistsInDB(eventID)) {
				throw new EventPersisterException(EventPersisterException.EVENT_DOES_NOT_EXIST);
			}
			throw new EventPersisterException(e.getMessage());
		}
		return note;
	} // getAnnotation

	private String getAnnotation(ResultSet rs, int column) throws SQLException, IOException {
		StringWriter writer = new StringWriter();
		// The column is read byte by byte, and each byte is written as one char.
		InputStream reader = rs.getAsciiStream(column);
		if (reader == null)
			return null;
		int b;
		while ((b = reader.read()) != -1) {
			writer.write(b);
		}

		return writer.getBuffer().toString();
	}

	/**
	 * Logs every warning in the chain and returns true if there was at least one.
	 */
	private static boolean checkForWarning(SQLWarning warn) {

		boolean rc = false;

		// If a SQLWarning object was given, display the
		// warning messages. Note that there could be
		// multiple warnings chained together

		if (warn != null) {
			if (s_logger.isEnabledFor(Level.DEBUG))
				s_logger.log(Level.DEBUG, "\n *** Warning ***\n");
			rc = true;
			while (warn != null) {
				if (s_logger.isEnabledFor(Level.DEBUG)) {
					s_logger.log(Level.DEBUG, "SQLState: " + warn.getSQLState());
					s_logger.log(Level.DEBUG, "Message:  " + warn.getMessage());
					s_logger.log(Level.DEBUG, "Vendor:   " + warn.getErrorCode());
					s_logger.log(Level.DEBUG, "");
				}

				warn = warn.getNextWarning();
			}
		}
		return rc;
	}

	/**
	 * Append the where clause of all filters to the query.
	 * 
	 * @param filter
	 *           The filter to match events with.
	 * @param query
	 *           The buffer to append the where clause to.
	 * 
	 * @exception EventPersisterException
	 *                           If the persister class of a source filter cannot
	 *                           be instantiated.
	 */
	private void getWhereClause(BasicEventFilter filter, StringBuffer query) throws EventPersisterException {
		// Conditions are joined with AND. If none applies, no WHERE is appended at all.
		StringBuffer where = new StringBuffer("");

		if (filter.getSeverity() != null) {
			// Severity type 1 matches this severity and above. Any other type matches it exactly.
			if (filter.getSeverityType() == BasicEventFilter.MINIMUM)
				where.append("severity >= ");
			else
				where.append("severity = ");
			where.append(filter.getSeverity().getValue());
		}

		// Both time bounds are exclusive and compared in whole minutes, so an event in the same
		// minute as the start time is left out.
		if (filter.getStartTime() != null) {
			if (where.length() != 0)
				where.append(" AND ");
			where.append("timeOccurred > ");
			where.append(new Integer(getTimeToNearestMin(filter.getStartTime())));
		}

		if (filter.getEndTime() != null) {
			if (where.length() != 0)
				where.append(" AND ");
			where.append("timeOccurred < ");
			where.append(new Integer(getTimeToNearestMin(filter.getEndTime())));
		}

		// If one is false, we have to do the lot
		if (filter.getShowVisible() && filter.getShowDeleted() && filter.getShowHidden()) {
			// Dont bother we would return all of them anyway
		}
		// If just visible is true, we can just select visible == 0
		else if (filter.getShowVisible() == true && filter.getShowDeleted() == false
				&& filter.getShowHidden() == false) {
			// Visibility codes: 0 for visible, 1 for deleted, 2 for hidden, matching the three
			// filter flags.
			if (where.length() != 0)
				where.append(" AND ");
			where.append("visibility = 0");
		} // end if just want visible ones
		else {
			// Each category not shown excludes its code. With all three flags false, no row can
			// match.
			if (filter.getShowVisible() == false) {
				if (where.length() != 0)
					where.append(" AND ");
				where.append("visibility <> 0");
			}
			if (filter.getShowDeleted() == false) {
				if (where.length() != 0)
					where.append(" AND ");
				where.append("visibility <> 1");
			}
			if (filter.getShowHidden() == false) {
				if (where.length() != 0)
					where.append(" AND ");
				where.append("visibility <> 2");
			}
		}

		if (filter.getResolved() != null) {
			if (where.length() != 0)
				where.append(" AND ");

			// Resolved means any value other than the unresolved marker. Not-applicable events are
			// also excluded unless asked for.
			if (filter.getResolved()) {
				where.append("resolvedTime <> ");
				where.append(NOTRESOLVED_VALUE);
				if (!filter.getShowResolvedNotApplicable()) {
					where.append(" AND resolvedTime <> ");
					where.append(RESOLVED_NA_VALUE);
				}
			} else {
				StringBuffer basicFilter = new StringBuffer("resolvedTime = ");
				basicFilter.append(NOTRESOLVED_VALUE);
				// The parentheses keep the OR inside the surrounding AND chain: "( resolvedTime =
				// 2147483647 OR resolvedTime = 2147483646 )".
				if (filter.getShowResolvedNotApplicable()) {
					basicFilter.insert(0, "( ");
					basicFilter.append(" OR resolvedTime = ");
					basicFilter.append(RESOLVED_NA_VALUE);
					basicFilter.append(" )");
				}
				where.append(basicFilter);
			}
		} // end if resolved specified
		else if (!filter.getShowResolvedNotApplicable()) {
			// With no resolved filter, not-applicable events are still hidden unless
			// getShowResolvedNotApplicable is set.
			if (where.length() != 0)
				where.append(" AND ");
			where.append("resolvedTime <> ");
			where.append(RESOLVED_NA_VALUE);
		}

		if (filter.getDescription() != null) {
			if (where.length() != 0)
				where.append(" AND ");
			where.append("description LIKE '%");
			// Escape the text before embedding it in the SQL literal
			where.append( SQLUtils.fixString( filter.getDescription() ));
			where.append("%'");
		} // end if filter by description

		if (filter.getAnnotation() != null) {
			if (where.length() != 0)
				where.append(" AND ");
			where.append("annotation LIKE '%");
			// Escape the text before embedding it in the SQL literal
			where.append(SQLUtils.fixString(filter.getAnnotation()));
			where.append("%'");
		} // end if filter by annotation

		// The ID is written unquoted as its toString text.
		if (filter.getEventId() != null) {
			if (where.length() != 0)
				where.append(" AND ");
			where.append("id = ");
			// append event id to where clause
			where.append(filter.getEventId().toString());
		}

		if (filter.getEventSourceFilter() != null) {
			EventSourceFilter srcFilter = filter.getEventSourceFilter();
			Class persisterClass = srcFilter.getEventSourcePersisterClass();
			SQLEventSourcePersister persister = getEventSourcePersister(persisterClass);
			String temp = persister.getWhereClause(srcFilter);
			// Source conditions are bracketed so their own OR terms stay inside the AND chain.
			if (temp.length() != 0) {
				if (where.length() != 0)
					where.append(" AND ");
				where.append("( ");
				where.append(temp);
				where.append(") ");
			}
		}

		// Now put the where clause into the query.
		if (where.length() != 0) {
			query.append(" WHERE ");
			query.append(where);
		}
	}

	/**
	 * Restore an event from a resultset.
	 * Only do this if it actually matchs the filter.
	 * @param rs
	 *            The resultset
	 * @param filter
	 * 			The filter
	 * @return Event The event instantiated from a resultset, or null.
	 * @exception SQLException
	 *                The resultset is created by a select statement. Any fields
	 *                missed may throw this exception.
	 * @exception EventPersisterException
	 *                Instantiation of the event source may fail.
	 */
	private Event restoreEvent(ResultSet rs, BasicEventFilter filter, boolean containsMapItems) throws SQLException,
			EventPersisterException, IOException {

		// Columns 1 to 8 follow the order of s_selectString. Source columns appended by
		// getEventSourceColumns come after them. Reordering that string means changing every index
		// here and in buildEvent.
		int eventId = rs.getInt(5);
		Integer srcId = new Integer(rs.getInt(6));
		Class srcClass = (Class) s_eventSrcIdToClass.get(srcId);
		
		// get the event source for this event
		Class srcPersisterClass = (Class) s_eventSrcIdToPersisterClass.get(srcId);
		SQLEventSourcePersister persister = getEventSourcePersister(srcPersisterClass);

		// The upgrade flag is passed through as containsMapItems.
		EventSource src = persister.restore(srcClass, eventId, rs, containsMapItems);
		// If the source cannot be restored no event is built, only an error is logged.
		Event event = null;
		if (src != null) {
			// Only return this event if it matches the source filter
			EventSourceFilter srcFilter = filter.getEventSourceFilter(); 
			// A row that passed the SQL WHERE clause is also checked against the source filter in
			// Java. A mismatch yields null, and getEventData skips it.
			if ( srcFilter == null || srcFilter.apply( src ) )
				event = buildEvent(rs, eventId, src);
		} else 	{
			if ( s_logger.isEnabledFor( Level.ERROR ) )
				s_logger.error( "Unable to restore source for event "  + eventId + ", source id " + srcId );
		}

		return event;
	} // restoreEvent

	private Event buildEvent(ResultSet rs, int eventId, EventSource src) throws SQLException, IOException {
		int ack = rs.getInt(4);
		Date resolvedDate = resolveIntToResolveDate(rs.getInt(8));

		return buildEvent(rs, eventId, ack, src, resolvedDate);
	}

	/**
	 * Build an event from the current row. An id of -1 creates a new event.
	 */
	private Event buildEvent(ResultSet rs, int id, int visibility, EventSource src, Date resolved) throws SQLException,
			IOException {
		String descr = rs.getString(1);
		Severity sever = Severity.fromValue((short) rs.getInt(2));
		int time = rs.getInt(3);
		// Cast to long before multiplying: 20,000,000 minutes times 60000 is 1.2e12 ms, far beyond
		// the int range.
		Date date = new Date(((long) time * MILLISECS_IN_MIN));
		String annotation = getAnnotation(rs, 7);

		Event event;
		// An ID of -1 builds a new event, so visibility, annotation and resolved time are set
		// after construction.
		if (id != -1) {
			event = new Event(id, descr, sever, date, visibility, annotation, src, resolved);
		} else {
			event = new Event(descr, sever, src, false);
			event.setVisibility(visibility);
			event.setAnnotation(annotation);
			event.setResolvedTime(resolved);
		}

		return event;
	}

	/**
	 * Get a Date for the resolved time of an event. If it is NOTRESOLVED_VALUE,
	 * then return the value of Event.NOTRESOLVEDYET. If it is
	 * RESOLVED_NA_VALUE, then return null
	 * 
	 * @param val
	 *           The int value from a resultset.
	 * @return Date The resolved date value.
	 */
	private Date resolveIntToResolveDate(int val) {
		// Inverse of resolveDateToResolveInt. The two reserved ints never come from a real minute
		// count.
		if (val == NOTRESOLVED_VALUE)
			return Event.NOTRESOLVEDYET;
		if (val == RESOLVED_NA_VALUE)
			return null;
		// MILLISECS_IN_MIN is long, so the product is computed in long and cannot overflow.
		return new Date(val * MILLISECS_IN_MIN);
	} // end resolveIntToResolveDate

	/**
	 * Get a int to store as the resolved time of an event.
	 * 
	 * @param val
	 *           The Date value to convert.
	 * @return The Int value from the Date.
	 */
	private int resolveDateToResolveInt(Date val) {
		// Null means a resolved time does not apply and is stored as RESOLVED_NA_VALUE.
		// Event.NOTRESOLVEDYET is matched with equals and stored as NOTRESOLVED_VALUE. Any other
		// date is stored as minutes.
		if (val == null)
			return RESOLVED_NA_VALUE;
		if (val.equals(Event.NOTRESOLVEDYET))
			return NOTRESOLVED_VALUE;
		return getTimeToNearestMin(val);
	} // end resolveDateToResolveInt

	/**
	 * Append an ORDER BY clause for the sort and return its field count.
	 * Fields are added until one cannot be mapped to a DB field.
	 * 
	 * @param sort
	 *           The sort to apply. Null is valid - meaning dont sort.
	 * @param queryBuffer
	 *           The buffer to place the ORDER BY clause in.
	 * @return Integer The number of fields in the order by clause. If it is
	 *         less than the number of sort fields, the rest must be sorted in
	 *         software.
	 */
	private int getSortByClause(SortBy sort, StringBuffer queryBuffer) {
		int ret = 0;

		// A null or empty sort adds nothing and returns 0, so no software sort is needed.
		if (sort == null || sort.getNumFields() == 0) {
			return ret;
		}

		StringBuffer temp = new StringBuffer();
		for (int i = 0; i < sort.getNumFields(); i++) {
			String field = mapEventFieldToDBField(sort.getField(i));
			// Stop at the first field with no DB column, because ordering by later fields without
			// it would be wrong. That field and all after it are left to the software sort. For
			// example, (eventTime, unknown, eventSeverity) gives "ORDER BY timeOccurred ASC" and
			// returns 1.
			if (field == null)
				break; // it has a field that we can't sort on
			ret++;

			if (i != 0)
				temp.append(", ");
			temp.append(field);
			String asc = (sort.getAscending(i) ? "ASC" : "DESC");
			temp.append(" ");
			temp.append(asc);
		} // end for all keys
		if (temp.length() != 0) {
			queryBuffer.append(" ORDER BY ");
			queryBuffer.append(temp.toString());
		}

		return ret;
	} // end getSortByClause

	/**
	 * Return the field in the database that corresponds to a particular event
	 * facet, or null if unknown.
	 */
	private String mapEventFieldToDBField(String eventField) {
		// First look in the event field map
		String dbField = null;

		// Event fields are tried first, then each source persister in turn. The first persister
		// that maps the name wins.
		dbField = (String) s_eventFieldToDBFieldMap.get(eventField);
		if (dbField != null)
			return dbField;

		for (Enumeration persisters = s_eventSrcPersisterClassToPersister.elements(); persisters.hasMoreElements();) {
			SQLEventSourcePersister persister = (SQLEventSourcePersister) persisters.nextElement();

			dbField = persister.mapEventSourceFieldToDBField(eventField);
			// Know when to quit
			if (dbField != null)
				return dbField;
		} // end for all persisters

		return dbField;
	} // end mapEventFieldToDBField

	/**
	 * Get the IDs of all the events, sorted by the Sort, that match the filter.
	 * This takes a long time for a large file, so this should always be called
	 * inside a thread.
	 * 
	 * @param sortByClause
	 *           The sort to apply to the list.
	 * @param taskInfo
	 *           The task to set the events/exceptions/progress from.
	 */
	public void getEventIDs(BasicEventFilter filter, SortBy sortByClause, TaskInfo taskInfo) {
		getEventData(filter, sortByClause, false, EventDataReturner.RETURN_ID, taskInfo);
	} // end getEventIDs

	/**
	 * convenience function to call getEvents with isUpgrade set to false
	 */
	public void getEvents(BasicEventFilter filter, SortBy sort, TaskInfo taskInfo) {
		getEvents(filter, sort, false, taskInfo);
	}

	/**
	 * Get all the events, sorted by the Sort, that match the filter.
	 * This takes a long time for a large file, so this should always be called
	 * inside a thread.
	 * 
	 * @param sort
	 *           The sort to apply to the list.
	 * @param taskInfo
	 *           The task to set the events/exceptions/progress from.
	 */
	public void getEvents(BasicEventFilter filter, SortBy sort, boolean isUpgrade, TaskInfo taskInfo) {
		getEventData(filter, sort, isUpgrade, EventDataReturner.RETURN_EVENT, taskInfo);
	}

	private void getEventData(BasicEventFilter filter, SortBy sort, boolean isUpgrade, EventDataReturner returner,
			TaskInfo taskInfo) {
		if (odbcStopped())
			return;

		StringBuffer query = new StringBuffer(s_selectString);
		ResultSet rs = null;
		Statement queryStatement = null;

		try {

			// The shared query statement is busy, so use a new one
			synchronized (MSAccessEventPersister.class) {
				if ( s_doingGetEvents ) {
					// The shared s_queryStmt is already serving another getEventData call. A JDBC
					// Statement keeps one open ResultSet, so this call uses its own statement, which
					// is closed in finally.
					queryStatement = s_connection.createStatement();
				} else {
					s_doingGetEvents = true;
				}
			}
			
			// Add fields returned by the event source types
			getEventSourceColumns(query,isUpgrade);

			// Build up the joins of the event source tables
			getFromClause(filter, query, isUpgrade);

			// Build the where clause
			getWhereClause(filter, query);

			int numDBSortFields = 0;
			boolean sortInSoftware = true;

			// Now order by the ORDER BY
			numDBSortFields = getSortByClause(sort, query);
			// A software sort is needed only when some sort fields could not be mapped. For
			// example, 3 sort fields with 2 mapped gives true. Rows are then buffered and pushed
			// after sorting. Otherwise each row is pushed as it is read.
			sortInSoftware = ((sort != null) && (numDBSortFields != sort.getNumFields()));

			// Events are only collected when they must be sorted in software
			Vector events = null;
			
			if ( sortInSoftware ) {
				events = new Vector();
			}

			if ( queryStatement == null ) {
				rs = s_queryStmt.executeQuery(query.toString());
			} else {
				rs = queryStatement.executeQuery(query.toString());
			}
			
			while (rs.next()) {
				Event event = restoreEvent(rs, filter, isUpgrade);
				// Cancellation is checked after the row is restored. A cancelled task still
				// reaches setFinished(true) with the rows pushed so far.
				if (!taskInfo.continueTask())
					break;
				if (event != null) {
					if (!sortInSoftware) {
						taskInfo.pushResultData(returner.get(event));
					} else {
						events.addElement(event);
					}
				} // end if have a valid event
			} // end for all event data
			rs.close();

			if (sortInSoftware) {
				Event[] eventArray = new Event[events.size()];
				events.copyInto(eventArray);

				// The sorter is told how many leading sort fields the database has already
				// ordered.
				if (sortInSoftware && events.size() != 0) {
					// Create the sorter and sort the array.
					// Use the default sorter
					EventSorter sorter = new DefaultEventSorter();

					// Sort in place
					sorter.sortEvents(eventArray, sort, numDBSortFields);
				}

				for (int i = 0; i < eventArray.length; i++) {
					taskInfo.pushResultData(returner.get(eventArray[i]));
				}
			}
			taskInfo.setFinished(true);
		} // end try
		catch (Exception e) {
			// Errors are not thrown. They are handed to the task, and the finished flag stays
			// unset.
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Error in getEventData: " + query.toString(), e);
			taskInfo.setException(new EventPersisterException(e.getMessage()));
		} finally {
			// Only the call that set s_doingGetEvents clears it. A call that used its own
			// statement leaves the flag to its owner.
			if ( queryStatement != null ) {
				try {
					queryStatement.close();
				}
				catch ( SQLException sqe ) {
					// do nothing
				}
				queryStatement = null;
			} else {
				synchronized (MSAccessEventPersister.class) {
					s_doingGetEvents = false;
				}
			}
		}
	} // end getEventData

	/**
	 * Count the number of events that match a criteria.
	 * 
	 * @param filter
	 *           The filter to match events with. Null is valid - meaning
	 *           counting all events.
	 * @return The number of events that match the criteria.
	 * 
	 * @exception EventPersisterException
	 *                           If the connection to the database fails.
	 */
	public int countEvents(BasicEventFilter filter) throws EventPersisterException {
		// A null filter counts every event. Only the Events table is queried, without the source
		// table joins.
		if (odbcStopped())
			return 0;

		int res = 0;

		StringBuffer query = new StringBuffer(s_countFilterString);

		try {
			if (filter != null) {
				getWhereClause(filter, query);
			}
			Statement countStmt = s_connection.createStatement();
			try {
				ResultSet rs = countStmt.executeQuery(query.toString());
				if (rs.next()) {
					res = rs.getInt(1);
				}
				rs.close();
			} finally {
				countStmt.close();
			}
		} // end try
		catch (SQLException e) {
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "ErrorCountingFilteredEvents", e);
			throw new EventPersisterException(e.getMessage());
		}

		return res;
	} // end countEvents

	/**
	 * Count the number of events with a specific severity.
	 * 
	 * @param severity
	 *           The severity to count.
	 * @return The number of events with the given Severity.
	 * 
	 * @exception EventPersisterException
	 *                           If the connection to the database fails.
	 */
	public int countEvents(Severity severity) throws EventPersisterException {
		if (odbcStopped())
			return 0;

		int res = 0;

		try {
			s_countStmt.setShort(1, severity.getValue());
			ResultSet rs = s_countStmt.executeQuery();
			if (rs.next()) {
				res = rs.getInt(1);
			}
			rs.close();
		} // end try count the requested severity
		catch (SQLException e) {
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "ErrorCountingEvents", e);
			throw new EventPersisterException(e.getMessage());
		}

		return res;
	} // end countEvents

	/**
	 * Get the severity of an event from the database.
	 * 
	 * @param eventID
	 *           The event ID to get the severity of.
	 * @return The severity of the event.
	 * @exception EventPersisterException
	 *                           if the connection to the database fails.
	 */
	public Severity getSeverity(int eventID) throws EventPersisterException {
		if (odbcStopped())
			return null;

		Severity sever = null;
		try {
			s_getSeverityStmt.setInt(1, eventID);
			ResultSet rs = s_getSeverityStmt.executeQuery();
			// With no row, the severity stays null.
			if (rs.next()) {
				sever = Severity.fromValue(rs.getShort(1));
			}
			rs.close();
		} // end try
		catch (SQLException e) {
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "ErrorRetrievingSeverity", e);
			throw new EventPersisterException(e.getMessage());
		}
		return sever;
	} // getSeverity

	/**
	 * Not supported by this persister.
	 */
	public Collection getAllEventItems() throws EventPersisterException {
		throw new EventPersisterException("Not implemented");
	} // getAllEventItems

	/**
	 * Add a listener to this object to receive events from this persister.
	 */
	public void addEventPersisterListener(EventPersisterListener l) {
		s_listeners.addElement(l);
	} // addEventPersisterListener

	/**
	 * Remove a listener to this object.
	 */
	public void removeEventPersisterListener(EventPersisterListener l) {
		s_listeners.removeElement(l);
	} // removeEventPersisterListener

	/**
	 * See EventPersister
	 */
	public void openDatabase(String path, String name) throws EventPersisterException {
		// The data source always points at one working file. Opening copies the named file over
		// it, and saving copies it back out.
		try {
			if (s_logger.isEnabledFor(Level.DEBUG))
				s_logger.log(Level.DEBUG, "openDatabase - opening: " + name);

			// stop the database.
			odbcStop();

			// Make sure it is a valid name
			StringBuffer dbFileToOpenPath = new StringBuffer(path);
			// An empty path throws at charAt and is reported as an open failure. For example, path
			// "dir" and name "Site" give "dir", a separator, then "Site Events.mdb".
			if (path.charAt(path.length() - 1) != File.separatorChar)
				dbFileToOpenPath.append(File.separatorChar);
			dbFileToOpenPath.append(name);
			dbFileToOpenPath.append(SUFFIX);
			dbFileToOpenPath.append(EXTENSION);

			File dbFileToOpen = new File(dbFileToOpenPath.toString());

			boolean exists = dbFileToOpen.exists();
			// A missing file starts from the bundled empty database, and odbcStart(true) then
			// rejects it if its layout is out of date.
			if (!exists) {
				if (s_logger.isEnabledFor(Level.DEBUG))
					s_logger.log(Level.DEBUG, "openDatabase - creating from empty database");
				createEmptyDatabase();
			} else {
				// The connection was dropped above, so the working file can be overwritten.
				copyFile(dbFileToOpen, getODBCFile());
				if (s_logger.isEnabledFor(Level.DEBUG))
					s_logger.log(Level.DEBUG, "openDatabase - creating from " + dbFileToOpen);
			}

			// restart the database.
			odbcStart(!exists);
		} // end try
		catch (Exception e) {
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, name + ", " + path, e);
			throw new EventPersisterException("Could not open database " + (name));
		}
	} // openDatabase

	/**
	 * Create an empty database, ready for use.
	 * 
	 * @exception IOException
	 *                If the copy/create of the database fails.
	 */
	private void createEmptyDatabase() throws IOException {
		// Copy the bundled empty database over the ODBC database file
		File emptyDBFile = FileFind.findFile(PATH + EMPTYDBNAME + EXTENSION);
		File newDB = getODBCFile();

		copyFile(emptyDBFile, newDB);

		if (s_logger.isEnabledFor(Level.DEBUG))
			s_logger.log(Level.DEBUG, "Copied file " + EMPTYDBNAME + " to " + DBNAME);
	} // createEmptyDatabase

	/**
	 * Create a clean database.
	 * 
	 * @exception EventPersisterException
	 *                If the create fails.
	 */
	public void newDatabase() throws EventPersisterException {

		try {
			// stop the database.
			odbcStop();

			// Delete the old database
			File odbcFile = getODBCFile();
			if (odbcFile != null) {
				odbcFile.delete();	
			}
			
			createEmptyDatabase();

			// restart the database.
			odbcStart(true);
		} // end try
		catch (Exception e) {
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "ErrorCreatingNewDatabase", e);
			throw new EventPersisterException("Could not create new database ");
		}
	} // newDatabase

	/**
	 * See EventPersister
	 */
	public void saveDatabase(String path, String name) throws EventPersisterException {
		File saveFile = null;

		try {
			// stop the database.
			odbcStop();

			StringBuffer dbFileToSavePath = new StringBuffer(path);
			if (path.charAt(path.length() - 1) != File.separatorChar)
				dbFileToSavePath.append(File.separatorChar);
			dbFileToSavePath.append(name);
			dbFileToSavePath.append(SUFFIX);
			dbFileToSavePath.append(EXTENSION);

			saveFile = new File(dbFileToSavePath.toString());

			// The copy is made while stopped, so the file on disk is complete.
			File odbcFile = getODBCFile();
			copyFile(odbcFile, saveFile);

			// restart the database.
			odbcStart(false);

		} // end try
		catch (Exception e) {
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "ErrorSavingDatabase, " + name + ", " + path, e);
			// Delete the save file if it was created.
			if (saveFile != null)
				saveFile.delete();

			// Restart even when the save failed. If this start throws, its exception replaces the
			// save error.
			odbcStart(false);
			throw new EventPersisterException("Could not save database ");
		}
	} // saveDatabase

	/**
	 * See EventPersister
	 */
	public void closeDatabase() throws EventPersisterException {
		try {
			// stop the database.
			odbcStop();

			// Delete the old database
			File odbcFile = getODBCFile();
			// Afterwards no connection exists, so the other public methods return early until a
			// database is opened again.
			odbcFile.delete();
			
			// Dont create the EmptyDatabase - we no longer
			// have a database connection so it will be created if needed
		} // end try
		catch (Exception e) {
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "ErrorClosingDatabase", e);
			throw new EventPersisterException("Could not close database ");
		}
	} // closeDatabase

	/**
	 * Copy a file.
	 * 
	 * @param fromFile
	 *           The file to copy
	 * @param toFile
	 *           The file to copy to
	 * @exception IOException
	 *                If the copy fails.
	 */
	private void copyFile(File fromFile, File toFile) throws IOException {

		FileInputStream from = null;
		FileOutputStream to = null;

		try {
			from = new FileInputStream(fromFile);
			to = new FileOutputStream(toFile);

			// Overwrites toFile, copying in 4 KB blocks.
			byte[] buffer = new byte[4096];
			int byteRead = -1;

			while ((byteRead = from.read(buffer)) != -1)
				to.write(buffer, 0, byteRead); // write
		} finally {
			if (from != null)
				from.close();
			if (to != null)
				to.close();
		}
	} // copyFile

	/**
	 * Get the event source persister instance for a persister class,
	 * creating and initialising it if needed.
	 * 
	 * @param persisterClass
	 *           The persister class.
	 * @return The persister.
	 * @exception EventPersisterException
	 *                           If a persister cannot be instantiated.
	 */
	private SQLEventSourcePersister getEventSourcePersister(Class persisterClass) throws EventPersisterException {
		// First see if we already have this persister in the map.
		SQLEventSourcePersister persister = (SQLEventSourcePersister) s_eventSrcPersisterClassToPersister
				.get(persisterClass);
		// One instance per persister class, shared by every source that names it. Hashtable
		// rejects a null key, so a null class throws NullPointerException at the lookup above.
		if (persister != null)
			return persister;

		// Now really instantiate the class
		try {
			persister = (SQLEventSourcePersister) persisterClass.newInstance();
			// The persister is bound to the connection current at creation time, so it is only
			// valid until odbcStop clears this cache.
			persister.initialise(s_connection);

			// Update the sources to help for next time.
			s_eventSrcPersisterClassToPersister.put(persisterClass, persister);
		} // end try
		catch (Exception e) {
			if (s_logger.isEnabledFor(Level.DEBUG))
				s_logger.log(Level.DEBUG, "Failed to create a new instance of persisterClass");
			Object[] params = { persisterClass };
			throw new EventPersisterException(Debug.getDebugMessage("FailedToGetEventSourcePersister", params));
		}
		return persister;
	} // getEventSourcePersister

	/*
	 * If the fifth column is not called "visibility" we must be a Sandpiper
	 * database. Failing to read the table is treated the same way.
	 */
	private boolean isSandpiperDatabase() {
		try {
			ResultSet rs = s_queryStmt.executeQuery( "SELECT * FROM Events" );
			ResultSetMetaData rsmd = rs.getMetaData();
			
			int colSize = rsmd.getColumnCount();
			if ( colSize < 0 ) {
				return true;
			}
		
			// A table with fewer than five columns throws, which also counts as Sandpiper.
			String colName = rsmd.getColumnName( 5 );
			return !colName.equals( "visibility" );
		} catch (SQLException sqle) {
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Caught exception: " + sqle.toString(), sqle);
			return true;
		}
	}
	
	/*
	 * If there is no table called "EventMapItems", it is a v4 database.
	 * The easiest way to determine this, is to check for the new table. 
	 */
	private boolean isV4Database() {
		try {
			DatabaseMetaData meta = s_connection.getMetaData();
			ResultSet res = meta.getTables(null, null, "EventMapItems", null);

			// Only the v4 layout lacks EventMapItems. A metadata failure counts as current.
			boolean noTable = !res.next();
			res.close();
			return noTable;
		} catch (SQLException e) {
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.error("Error checking for v4 database", e);
			return false;
		}
	}

	/*
	 * Consume the events in the current DB and rewrite them to an empty one.
	 * Called when the check above shows that it is a v4 database
	 * (ie. No EventMapItems table). 
	 */
	private void upgradeDB() {
		// Read every event through the old layout, replace the working file with the bundled empty
		// database, and write the events back under their old IDs. Source type IDs are assigned
		// anew, because odbcStop cleared the maps. Failures are logged, not rethrown, so the open
		// carries on with whatever file is in place.
		try {
			// Read in all items from current DB
			TaskInfo taskInfo = new TaskInfo();
			
			// Get all back
			BasicEventFilter f = new BasicEventFilter();
			f.clear();
			if ( s_logger.isDebugEnabled() )
				s_logger.debug( "Reading in old events..." );
			// With no sort, rows go straight into taskInfo as the database returns them.
			getEvents(f, null, true, taskInfo);
			if ( s_logger.isDebugEnabled() )
				s_logger.debug( "Reading in old events complete" );
		
			// Stop so we can replace
			odbcStop();
			createEmptyDatabase();
			odbcStart(true);

			// Write them all out again			
			if ( s_logger.isDebugEnabled() )
				s_logger.debug( "Writing old events back out to new db..." );
			// The next ID is set one above the highest restored ID: IDs 3, 7 and 12 give 13, and
			// no events give 1.
			int maxID = 0;
			while ( taskInfo.hasResultData() ) {
				Event currEvent = (Event) taskInfo.popResultData();
				if (currEvent != null) {
					// createWithID keeps each event's old ID instead of drawing a new one.
					createWithID(currEvent);
					if ( currEvent.getID() > maxID ) {
						maxID = currEvent.getID();
					}
				}
			}

			if ( s_logger.isDebugEnabled() )
				s_logger.debug( "Writing old events back out to new db complete" );
			
			// Now set the next event id to one above the highest one used
			setNextID( maxID + 1 );
		} catch (java.io.IOException ioe) {
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, ioe.toString(), ioe);
		} catch (EventPersisterException epee) {
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, epee.toString(), epee);
		}
	}
	
	/*
	 * Check whether we have an event for this ID.
	 * Used after a failed database call to tell a missing event apart from
	 * other errors.
	 */
	private boolean eventExistsInDB( int eventID )
	{
		// Reuses the severity statement. Any SQL error counts as a missing event.
		try {					
			s_getSeverityStmt.setInt(1, eventID);
			ResultSet rs = s_getSeverityStmt.executeQuery();
			if ( rs.next() )
				return true;
		} catch ( SQLException sqe ) {
			// Must presume it has gone away if this call fails
			return false;
		} 		
		
		// Got to the end - must not have been there
		return false;
	}
	
	/*
	 * Get the filepath of the DB pointed to by the registry.
	 * If the registry does not return one, default to a file next to
	 * the EmptyEventDatabase.
	 */
	private File getODBCFile() {
		NativeRegistry reg = new NativeRegistry();

		// The DBQ value of the Events data source names the working file.
		String ret = reg.getRegistryValue(HKLM, EVENTS_ODBC, DBQ);

		// Without a registry value, use EventDatabase.mdb in the folder that holds the bundled
		// empty database.
		if (ret == null) {
			if ( s_logger.isEnabledFor( Level.ERROR )) {
				s_logger.error( "Could not obtain events ODBC from registry - have you set up ODBC correctly?" );					
			}
			File f = FileFind.findFile(PATH + EMPTYDBNAME + EXTENSION);
			return new File(f.getParent(), DBNAME + EXTENSION);			
		} 
		 
		return new File(ret);
	}
	
	private int addFromClause(StringBuffer fromClause, int tableNumber, SQLEventSourcePersister persister) {
		
		fromClause.append(" LEFT JOIN ( ");
		// Index of the "( " inside " LEFT JOIN ( ", returned so the caller can strip it from the
		// last join.
		int ret = fromClause.length() - 2;
		fromClause.append(persister.getFromClauseTable(tableNumber));

		return ret;
	}
	
	private void addOnClause(StringBuffer clause, int number, String onToAdd, SQLEventSourcePersister persister) {
		StringBuffer newClause = new StringBuffer();
		newClause.append(" ON ");
		newClause.append(onToAdd);
		newClause.append(" = ");
		newClause.append(persister.getLinkedField(number));
		newClause.append(" ) ");
		
		// ON clauses are prepended, so the clause for the last table added directly follows its
		// table name and the first table's clause ends the query.
		clause.insert(0,newClause);	
	}
	
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException cnfe) {
			// Rethrown as an Error so the helper can be used in static field initialisers.
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
}
