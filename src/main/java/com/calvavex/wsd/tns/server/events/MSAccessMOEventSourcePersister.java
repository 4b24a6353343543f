/*
 * Stores monitored-object event sources over JDBC in two tables. Each event gets one row in
 * MonitoredObjectEventSource, plus EventMapItems rows that link it to item IDs with an AssocType
 * bitmask (1 for the zoom item, 2 for an affected item, 3 for both). initialise must run first: it
 * sets the connection, prepares the statements that store, update, remove and restore share, and
 * registers the instance that getInstance returns. store and update write the main row, then
 * insert or reconcile the map rows, then record the event's item in an in-memory list that
 * getMonitoredObjects fills lazily from all persisted events. The table, column and WHERE-clause
 * methods hand out SQL fragments for querying both tables, and restore rebuilds a source from the
 * rows they select.
 */
package com.calvavex.wsd.tns.server.events;

import com.calvavex.wsd.tns.middleware.events.EventFieldsIfc;
import com.calvavex.wsd.tns.middleware.events.MonitoredObjectEventSource;
import com.calvavex.wsd.tns.middleware.events.MonitoredObjectEventSourceFilter;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemIDFactory;
import com.calvavex.wsd.tns.util.events.middleware.BasicEventFilter;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.EventSource;
import com.calvavex.wsd.tns.util.events.middleware.EventSourceFilter;
import com.calvavex.wsd.tns.util.events.server.EventPersistanceFactory;
import com.calvavex.wsd.tns.util.events.server.EventPersister;
import com.calvavex.wsd.tns.util.events.server.EventPersisterException;
import com.calvavex.wsd.tns.util.events.server.SQLEventSourcePersister;
import com.calvavex.wsd.tns.util.events.server.SQLUtils;
import com.calvavex.wsd.tns.util.events.server.TaskInfo;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class MSAccessMOEventSourcePersister implements SQLEventSourcePersister,
                                                       MOEventSourcePersister,
                                                       EventFieldsIfc {

    private static Logger s_logger = Logger.getLogger( MSAccessMOEventSourcePersister.class.getName() );

    // Singleton instance
    private static MSAccessMOEventSourcePersister s_instance = null;

    // Constant fields
    private static    final String ASSOC_ITEM_ID  = "ItemID";
    /**
     * Column names of EventMapItems, also placed unquoted into the WHERE clause built by
     * getWhereClause.
     */
    private static    final String ASSOC_ITEM_TYPE = "ItemType";
    private static    final String ASSOC_TYPE = "AssocType";
    /**
     * AssocType bits: an item that is both the zoom item and an affected item is stored as
     * ZOOM_ITEM | AFFECTED_ITEM = 3.
     */
    private static    final int    ZOOM_ITEM = 1;
    private static    final int    AFFECTED_ITEM = 2;
    // String used to link a pair of items in network object string
    private static   final String LINK_TO = " to ";
    /**
     * ODBC data source opened with empty user and password by initDB when initialise is given no
     * connection.
     */
    private static final String              s_url =
                      "jdbc:odbc:Events";
    /**
     * Connection the prepared statements are created on; store, shutdown and initDB treat null as
     * "not initialised".
     */
    private Connection s_connection = null;
    // True when initDB opened s_connection itself.
    private boolean m_ownsConnection = false;

    //
    //Statement Objects - by having these as static prepared statements means that they are pre-compiled
    //and cached for re-use subsequently.
    // MonitoredObjectEventSource PS
    private static final String               s_insertString =
                      "INSERT INTO MonitoredObjectEventSource( eventID, networkObject, networkObjectType, explainParams, eventAffectsVoiceNetwork ) VALUES( ?, ?, ?, ?, ? )";
    /**
     * Like the other statement fields below, shared by every instance, created by initDB and
     * closed and nulled by shutdown; each use sets its parameters, executes and then clears them.
     */
    private static       PreparedStatement s_insertStmt         = null;

    private static final String               s_updateString =
                      "UPDATE MonitoredObjectEventSource SET networkObject = ?, networkObjectType = ?, explainParams = ?, eventAffectsVoiceNetwork = ? WHERE eventID = ?";
    private static       PreparedStatement s_updateStmt         = null;
    // Update statements for EventMapItems
    private static final String               s_updateSpecificEventItemString =
                      "UPDATE EventMapItems SET AssocType = ? WHERE eventID = ? AND ItemType = ? AND ItemID = ?";
    private static       PreparedStatement s_updateSpecificEventItemStmt         = null;
    // EventMapItems PS
    private static final String               s_eventItemString =
                      "SELECT * FROM EventMapItems WHERE eventID = ?";
    private static       PreparedStatement s_eventItemStmt         = null;
    // EventMapItems PS - insert
    private static final String               s_assocInsertString =
                      "INSERT INTO EventMapItems( eventID, ItemType, ItemID, AssocType ) VALUES( ?, ?, ?, ? )";
    private static       PreparedStatement s_assocInsertStmt         = null;
    //MonitoredObjectEventSource Selection PS whenever any selection is required
    //from multipls tables..
    private static final String[][]           s_selectColumns = new String[][] {
                                      new String[] {
                                          "networkObject, networkObjectType, explainParams",
                                                          null
                                                      },
                                      new String[] {
                                          "networkObject, networkObjectType, explainParams, eventAffectsVoiceNetwork",
                                                          null
                                                      }
                                  };

    private static final String               s_removeString =
                      "DELETE FROM MonitoredObjectEventSource WHERE eventID = ?";
    private static       PreparedStatement s_removeStmt = null;

    private static final String               s_removeEventItemString =
                      "DELETE FROM EventMapItems WHERE eventID = ?";
    private static       PreparedStatement s_removeEventItemStmt = null;

    private static final String               s_removeSpecificEventItemString =
                      "DELETE FROM EventMapItems WHERE eventID = ? AND ItemType = ? AND ItemID = ?";
    private static       PreparedStatement s_removeSpecificEventItemStmt = null;

    /**
     * Parallel to s_fromTable and to the inner arrays of s_selectColumns, all indexed by table
     * number 0 or 1.
     */
    private static final String[] s_linkField = new String[] {
                                      "eventID",
                                      "eventID"
                                  };
    private static final String[] s_fromTable = new String[] {
                                      "MonitoredObjectEventSource",
                                      "EventMapItems"
                                  };
    /**
     * Written literally into SQL as the stored value of a true eventAffectsVoiceNetwork flag.
     */
    private static final String TRUE_INT_VALUE = "1";
    /**
     * Guards initialise and initDB so connection setup and statement preparation run one at a
     * time.
     */
    private static Object s_initLock = new Object();

    /**
     * Holds a DRItemID for sources that have an event item, otherwise the item name String;
     * duplicates are kept out by equals.
     */
    private Vector m_monitoredObjects = new Vector();    // items to be monitored
    /**
     * Identity mapping; any event field not listed here maps to null.
     */
    private static Hashtable s_eventFieldToDBFieldMap = new Hashtable( 10 );
    /**
     * False until initializeMonitoredObjects has loaded m_monitoredObjects from the persisted
     * events; initDB resets it whenever it prepares the statements.
     */
    private boolean m_monitoredObjectsInitialized = false;

    static {
        s_eventFieldToDBFieldMap.put( "networkObject", "networkObject" );
        s_eventFieldToDBFieldMap.put( "networkObjectType", "networkObjectType" );
        s_eventFieldToDBFieldMap.put( "explainParams", "explainParams" );
        s_eventFieldToDBFieldMap.put( "eventAffectsVoiceNetwork", "eventAffectsVoiceNetwork" );
    }

    //EventPersister PS methods
    public void store( EventSource eventSource, int eventID )
        throws EventPersisterException {
        // Without a connection the shared statements may not exist, so the call fails before
        // touching them.
        if ( s_connection == null ) {
            throw new EventPersisterException( "DB connection not set" );
        }
        try {
            // A source of any other type throws ClassCastException here, which the catch below
            // reports as an EventPersisterException.
            MonitoredObjectEventSource src = (MonitoredObjectEventSource)eventSource;
            byte[]               data = src.getPersistBytes();
            /*
            * EventID is required for storing the event source
            * object into the Database.
            */
            s_insertStmt.setInt( 1, eventID );
            /*
            * The event source has two properties:
            * a) networkObject
            * b) networkObjectType
            * these two fields must be set into the insert statement
            * before inserting an EventSource object to the Database.
            */
            s_insertStmt.setString( 2, src.getItemName() );
            s_insertStmt.setString( 3, src.getItemType() );
            /*
            * The events unique data parameters must also be set into the statement
            * before it is executed; the byte[] data for this is got from calling
            * getPersistBytes().
            */
            s_insertStmt.setBinaryStream(4,new ByteArrayInputStream(data),data.length);
            /*
            * The flag to determine whether an event affects voice service or not.
            */
            s_insertStmt.setBoolean( 5, src.eventAffectsVoiceNetwork() );
            s_insertStmt.executeUpdate();
            // Clearing keeps values from this call off the next use of the shared statement.
            s_insertStmt.clearParameters();

            // Map rows are written only after the main row has been inserted; any failure is
            // logged and rethrown without undoing the rows already written.
            addEventMapItems( eventID, src );
            addMonitoredObject( src );
        }
        catch( Exception e ) {
            // Logs the event ID, the source and, when present, the event description with the
            // stack trace.
            if ( s_logger.isEnabledFor( Level.ERROR ) ) {
                s_logger.error( "Exception storing event with id "+eventID+":" );
                s_logger.error( "  Event source = "+eventSource );
                if ( eventSource.getEvent() != null ) {
                    s_logger.error( "  Event description = "+eventSource.getEvent().getDescription(),e );    // get the stack trace too
                }
            }
            throw new EventPersisterException( e.getMessage() );
        }
    }


    /**
     * Rewrites the main row for eventID, then makes the EventMapItems rows match the source's
     * current zoom and affected items. Only SQLException is converted to EventPersisterException
     * here; other exceptions reach the caller unchanged.
     */
    public void update( EventSource eventSource, int eventID )
        throws EventPersisterException {
        try {
            MonitoredObjectEventSource src = (MonitoredObjectEventSource)eventSource;
            byte                 data[] = src.getPersistBytes();
            /*
            * The event source has two properties:
            * a) networkObject
            * b) networkObjectType
            * these two fields must be set into the update statement
            * before updating an EventSource object in the Database.
            */
            s_updateStmt.setString( 1, src.getItemName() );
            s_updateStmt.setString( 2, src.getItemType() );
            /*
            * The events unique data parameters must also be set into the statement
            * before it is executed; the byte[] data for this is got from calling
            * getPersistBytes().
            */
            s_updateStmt.setBinaryStream(3,new ByteArrayInputStream(data),data.length);
            /*
            * The flag to determine whether an event affects voice service or not.
            */
            s_updateStmt.setBoolean( 4, src.eventAffectsVoiceNetwork() );
            /*
            * EventID identifies the row to update.
            */
            s_updateStmt.setInt( 5, eventID );
            s_updateStmt.executeUpdate();
            s_updateStmt.clearParameters();

            // Reads the stored map rows and applies only the inserts, updates and deletes needed
            // to reach the new state.
            updateEventMapItems( eventID, src );
            // An item added to the in-memory list stays there even if a later update no longer
            // refers to it.
            addMonitoredObject( src );
        }
        catch( SQLException e ) {
            if ( s_logger.isEnabledFor( Level.ERROR ) ) {
                s_logger.error( "Exception updating event with id "+eventID+":" );
                s_logger.error( "  Event source = "+eventSource );
                if ( eventSource.getEvent() != null ) {
                    s_logger.error( "  Event description = "+eventSource.getEvent().getDescription(),e );    // get the stack trace too
                }
            }
            throw new EventPersisterException( e.getMessage() );
        }
    }



    /**
     * Instantiates class c and fills it from the current row of rs. When containsMapItems is true,
     * it uses reconstruct with only the name, type and explain bytes. Otherwise it also reads the
     * voice flag and loads the zoom and affected items from EventMapItems. It returns null for a
     * row whose three source columns are all null, when c cannot be instantiated, or when reading
     * the row fails.
     */
    public EventSource restore( Class c, int eventId, ResultSet rs, boolean containsMapItems ) throws SQLException {
        try {
            MonitoredObjectEventSource moSrc         = (MonitoredObjectEventSource)c.newInstance();
            String                     itemName      = rs.getString( "networkObject" );
            String                     itemType      = rs.getString( "networkObjectType" );
            byte[]                     explainParams = rs.getBytes( "explainParams" );

            if ( itemName == null && itemType == null && explainParams == null ) {
                return null;
            }
            if ( containsMapItems ) {
                moSrc.reconstruct( itemName, itemType, explainParams );
                return moSrc;
            }
            boolean                    eventAffectsVoiceNetwork = rs.getBoolean( "eventAffectsVoiceNetwork" );
            // An eventId of -1 means the caller did not supply one, so it is read from the fifth
            // column of the row.
            if ( eventId == -1 ) {
                eventId = rs.getInt( 5 );
            }
            EventItemInfo              info = getEventItems( eventId );
            // info.m_associatedItems is null when the event has no affected-item rows.
            moSrc.construct( itemName, itemType, info.m_zoomItem, info.m_associatedItems, eventAffectsVoiceNetwork, false, explainParams );
            return moSrc;
        }
        catch( IllegalAccessException iae ) {
        }
        catch( InstantiationException ie ) {
        } catch (SQLException e){
            if ( s_logger.isEnabledFor( Level.ERROR ) ) {
                // The row number is added to the message when the driver can report it, otherwise
                // "unknown", and the row is skipped by returning null.
                String msg = "Event database row ";
                try {
                    msg += rs.getRow();
                }
                catch( SQLException sqle ) {
                    msg += "unknown";
                }
                msg += " is possibly corrupt. Ignoring row";
                s_logger.log( Level.ERROR, msg, e );
            }

        }
        return null;
    }

    /**
     * Returns the single instance of this class
     * @return  The instance of this event source persister
     */
    public static MSAccessMOEventSourcePersister getInstance() {
        // Returns null until initialise has completed, and again after this instance has been shut
        // down.
        return s_instance;
    }

    /**
     * Because the given connection is stored before initDB runs, initDB opens its own ODBC
     * connection only when conn is null. Only then does shutdown close the connection.
     */
    public void initialise(Connection conn)
                                                                      throws SQLException {
        synchronized( s_initLock ) {
            s_connection = conn;
            initDB();
            s_instance = this;
        }
    }

        /**
         * Closes and clears the prepared statements, but does nothing when no connection is set.
         * A connection opened by initDB is closed here; one given to initialise is not.
         */
        public void shutdown()
          throws SQLException {
        if ( s_connection != null ) {
            s_insertStmt.close();
            s_insertStmt = null;
            s_updateStmt.close();
            s_updateStmt = null;
            s_updateSpecificEventItemStmt.close();
            s_updateSpecificEventItemStmt = null;
            s_removeStmt.close();
            s_removeStmt = null;
            s_removeEventItemStmt.close();
            s_removeEventItemStmt = null;
            s_removeSpecificEventItemStmt.close();
            s_removeSpecificEventItemStmt = null;
            s_eventItemStmt.close();
            s_eventItemStmt = null;
            s_assocInsertStmt.close();
            s_assocInsertStmt = null;
            if ( m_ownsConnection ) {
                m_ownsConnection = false;
                s_connection.close();
            }
            // make connection null to indicate database table has been closed.
            s_connection = null;
            // Clears the singleton only if it still refers to this instance, so a later instance's
            // registration is left in place.
            if( s_instance == this ) s_instance = null;
        }
    }

    /**
     * Writes one EventMapItems row per affected item, adding the ZOOM_ITEM bit to the first one
     * equal to the event item. For example, zoom E with affected [A, E] gives A=2 and E=3. With
     * affected [A] only, it gives A=2 and then a separate zoom-only row E=1. A null affected list
     * is treated as empty, and no zoom row is written when the event item is null.
     */
    private void addEventMapItems( int eventID, MonitoredObjectEventSource src ) throws SQLException {
        DRItemID   eventItem = src.getEventItem();
        Collection assoc = src.getAffectedItems() == null ? new ArrayList( 0 ) : src.getAffectedItems();
        DRItemID   id;
        boolean    zoomInAffected = false;
        boolean    checkZoomItem = eventItem != null;
        int        type;

        for( Iterator i = assoc.iterator(); i.hasNext(); ) {
            type = AFFECTED_ITEM;
            id = (DRItemID)i.next();
            // Once a match is found, checkZoomItem turns false, so the short-circuit stops
            // zoomInAffected from being reassigned and it stays true.
            if ( checkZoomItem && (zoomInAffected = id.equals( eventItem )) ) {
                checkZoomItem = false;
                type |= ZOOM_ITEM;
            }
            addAssociatedItem( eventID, id, type );
        }
        if ( !zoomInAffected && eventItem != null ) {
            addAssociatedItem( eventID, eventItem, ZOOM_ITEM );
        }
    }

    /**
     * Compares the stored zoom item and affected list with the new ones. Example: stored rows A=2
     * and Z=3 (zoom Z), new source with affected [A] and zoom B. A is unchanged and dropped from
     * the old list, leaving [Z]. Z is deleted in the second loop. B is then inserted as a
     * zoom-only row, giving A=2 and B=1.
     */
    private void updateEventMapItems( int eventID, MonitoredObjectEventSource src ) throws SQLException {
        EventItemInfo oldEventItemIDs = getEventItems( eventID );
        DRItemID      newZoomItemID = src.getEventItem();
        Collection    oldAffectedItemIDs = oldEventItemIDs.m_associatedItems == null ? new ArrayList( 0 ) : oldEventItemIDs.m_associatedItems;
        Collection    newAffectedItemIDs = src.getAffectedItems() == null ? new ArrayList( 0 ) : src.getAffectedItems();
        DRItemID      id;
        int           type;
        boolean       processedNewZoom = false;
        boolean       processedOldZoom = false;
        boolean       wasZoom;
        boolean       isZoom;

        for( Iterator i = newAffectedItemIDs.iterator(); i.hasNext(); ) {
            id = (DRItemID)i.next();
            // The processed flags record whether the old or new zoom item was already handled
            // through an affected-item row, so the final checks do not write it again.
            processedOldZoom |= (wasZoom = id.equals( oldEventItemIDs.m_zoomItem ));
            processedNewZoom |= (isZoom = id.equals( newZoomItemID ));
            type = AFFECTED_ITEM;
            if ( isZoom ) type |= ZOOM_ITEM;
            // Items left in oldAffectedItemIDs after this loop are those no longer affected;
            // removing matched items here is what lets the second loop delete or downgrade them.
            if ( oldAffectedItemIDs.contains( id ) ) {
                if ( wasZoom != isZoom ) {
                    updateAssociatedItem( eventID, id, type );
                }
                oldAffectedItemIDs.remove( id );
            }
            else if ( wasZoom ) {
                updateAssociatedItem( eventID, id, type );
            }
            else {
                addAssociatedItem( eventID, id, type );
            }
        }
        for( Iterator i = oldAffectedItemIDs.iterator(); i.hasNext(); ) {
            id = (DRItemID)i.next();
            processedOldZoom |= (wasZoom = id.equals( oldEventItemIDs.m_zoomItem ));
            processedNewZoom |= (isZoom = id.equals( newZoomItemID ));
            // A formerly affected item that is now only the new zoom item keeps its row, with
            // AssocType reduced to ZOOM_ITEM.
            if ( isZoom ) {
                updateAssociatedItem( eventID, newZoomItemID, ZOOM_ITEM );
            }
            else {
                removeAssociatedItem( eventID, id );
            }
        }
        // When the zoom item has not changed and is not an affected item, neither check applies,
        // so its existing zoom-only row is left as it is.
        if ( !processedNewZoom && newZoomItemID !=  null && !newZoomItemID.equals( oldEventItemIDs.m_zoomItem ) ) {
            addAssociatedItem( eventID, newZoomItemID, ZOOM_ITEM );
        }
        if ( !processedOldZoom && oldEventItemIDs.m_zoomItem != null && !oldEventItemIDs.m_zoomItem.equals( newZoomItemID ) ) {
            removeAssociatedItem( eventID, oldEventItemIDs.m_zoomItem );
        }
    }

    /**
     * Opens an ODBC connection only when none was given, trying the sun.jdbc.odbc driver first and
     * falling back to com.ms.jdbc.odbc if loading or connecting fails. Statements are prepared
     * only when s_insertStmt is null, so repeated calls reuse those already prepared.
     */
    private void initDB() throws SQLException {
        synchronized( s_initLock ) {
            if ( s_connection == null ) {
                try {
                    Class.forName( "sun.jdbc.odbc.JdbcOdbcDriver" );
                    s_connection = DriverManager.getConnection( s_url, "", "" );
                }
                catch( Exception ex ) {
                    try {
                        Class.forName( "com.ms.jdbc.odbc.JdbcOdbcDriver" );
                    }
                    catch( ClassNotFoundException e ) {
                        throw new SQLException( e.getMessage() );
                    }
                    s_connection = DriverManager.getConnection( s_url, "", "" );
                }
                // Marks the connection as opened here, so shutdown will close it.
                m_ownsConnection = true;
            }
            if ( s_insertStmt == null ) {
                s_insertStmt = s_connection.prepareStatement( s_insertString );
                s_updateStmt = s_connection.prepareStatement( s_updateString );
                s_updateSpecificEventItemStmt = s_connection.prepareStatement( s_updateSpecificEventItemString );
                s_removeStmt = s_connection.prepareStatement( s_removeString );
                s_removeEventItemStmt = s_connection.prepareStatement( s_removeEventItemString );
                s_removeSpecificEventItemStmt = s_connection.prepareStatement( s_removeSpecificEventItemString );
                s_eventItemStmt = s_connection.prepareStatement( s_eventItemString );
                s_assocInsertStmt = s_connection.prepareStatement( s_assocInsertString );
                // Forces the monitored-object list to be rebuilt from the database on the next
                // getMonitoredObjects call.
                m_monitoredObjectsInitialized = false;
            }
        }
    }

    /**
     * Keys the list by the event item when there is one, otherwise by the item name, so one list
     * can hold both DRItemID and String values.
     */
    private void addMonitoredObject( MonitoredObjectEventSource src ) {
        Object mo = src.getEventItem();

        if(  mo == null ) mo = src.getItemName();
        synchronized( m_monitoredObjects ) {
            if( !m_monitoredObjects.contains( mo ) ) {
                m_monitoredObjects.addElement( mo );
            }
        }
    }

    public int getNumberOfTables() {
        return s_fromTable.length;
    }

    public String getSelectFields( int tableNumber, boolean isUpgrade) {
        // isUpgrade selects the three-column list without eventAffectsVoiceNetwork. Table 1
        // (EventMapItems) yields null in both cases, so it contributes no select columns.
        return s_selectColumns[(isUpgrade)? 0:1][tableNumber];
    }

    public String getLinkedField( int tableNumber ) {
        // For example, table 0 gives "MonitoredObjectEventSource.eventID" and table 1 gives
        // "EventMapItems.eventID".
        return s_fromTable[tableNumber] + "." + s_linkField[tableNumber];
    }

    public String getFromClauseTable( int tableNumber ) {
        return s_fromTable[tableNumber];
    }


    public String mapEventSourceFieldToDBField( String srcField ) {
        // Returns null for a field that has no database column.
        return (String)s_eventFieldToDBFieldMap.get( srcField );
    }

    /**
     * Joins with AND any of: an item-ID condition (mode 3), an item-name condition (mode 4), item
     * type, event name (column "monitor") and the voice-network flag. Returns an empty string when
     * the filter sets none of them.
     */
    public String getWhereClause( EventSourceFilter f ) {
        StringBuffer where = new StringBuffer( "" );
        MonitoredObjectEventSourceFilter filter = (MonitoredObjectEventSourceFilter)f;

        // With 15 or more item IDs no ID condition is added. Otherwise, IDs of type 4 and 7 with
        // value 9 give ( ( ItemType = 4 AND ItemID = 9 ) OR ( ItemType = 7 AND ItemID = 9 ) ).
        if ( filter.isModeSet( 3 ) &&
             filter.getItems() != null && filter.getItems().length < 15 ) {
            if ( where.length() != 0 ) {
                where.append( " AND " );
            }
            final DRItemID[] ids = filter.getItems();

            where.append( " ( " );
            for( int i = 0; i < ids.length; i++ ) {
                if ( i > 0 ) {
                    where.append( " OR " );
                }
                where.append( " ( " );
                where.append( ASSOC_ITEM_TYPE );
                where.append( " = " );
                where.append( ids[i].getType() );
                where.append( " AND " );
                where.append( ASSOC_ITEM_ID );
                where.append( " = " );
                where.append( ids[i].getID() );
                where.append( " ) " );
            }
            where.append( " ) " );
        }

        // if selecting by item names and there are fewer than 3 of them then
        // add conditions to also pick up linked objects ("A to B")

        if ( filter.isModeSet( 4 ) &&
             filter.getItemNames() != null && filter.getItemNames().length < 3 ) {
            // With 3 or more names no name condition is added. A name such as R1 matches R1
            // exactly, plus "X to R1" and "R1 to X" through the two LIKE patterns.
            String[] itemNames = filter.getItemNames();
            String itemName;
            if (where.length() != 0){
                where.append( " AND " );
            }
            where.append( " ( " );
            for (int i = 0; i < itemNames.length; i++){
                itemName = itemNames[i];
                if (i > 0) {
                    where.append( " OR " );
                }
                where.append( "networkObject" ).append( " = '" );
                where.append( SQLUtils.fixString( itemName ) );
                where.append( "'" );

                // if there isn't already a ' to ' in the name of the
                // product/object then identify all variations or combinations
                // of that object
                if (itemName.indexOf( LINK_TO ) == -1){
                    where.append( " OR " );
                    where.append( "networkObject" ).append( " LIKE '%" ).append( LINK_TO );
                    where.append( SQLUtils.fixString( itemName ) );
                    where.append( "'" );
                    where.append( " OR " );
                    where.append( "networkObject" ).append( " LIKE '" );
                    where.append( SQLUtils.fixString( itemName ) );
                    where.append( LINK_TO ).append( "%'" );
                }

            }
            where.append( " ) " );
        }
        if ( filter.getItemType() != null ) {
            addCondition( where, "networkObjectType", filter.getItemType() );
        }
        if ( filter.getEventName() != null ) {
            addCondition( where, "monitor", filter.getEventName() );
        }
        if ( filter.onlyEventsAffectingVoiceNetwork() ) {
            if ( where.length() != 0 ) {
                where.append( " AND " );
            }
            where.append( "eventAffectsVoiceNetwork" ).append( " = " ).append( TRUE_INT_VALUE );
        }
        return where.toString();
    }

    /**
     * Appends prop = 'value' with the value passed through SQLUtils.fixString, preceded by AND
     * when the clause already has a condition.
     */
    private void addCondition( StringBuffer clause, String prop, String value ) {
        if ( clause.length() != 0 ) {
            clause.append( " AND " );
        }
        clause.append( prop ).append( " = '" );
        clause.append( SQLUtils.fixString( value ) );
        clause.append( "'" );
    }

    private void addAssociatedItem( int eventID, DRItemID id, int type ) throws SQLException {
        if ( s_logger.isDebugEnabled() ) {
            s_logger.debug( "Writing EventMapItems for "+eventID+": ID="+id.toIDString()+" AssocType="+type );
        }
        s_assocInsertStmt.setInt( 1, eventID );
        s_assocInsertStmt.setInt( 2, id.getType() );
        s_assocInsertStmt.setInt( 3, id.getID() );
        // The AssocType bitmask is small (1 to 3), so it fits in the byte column.
        s_assocInsertStmt.setByte( 4, (byte)type );
        s_assocInsertStmt.executeUpdate();
        s_assocInsertStmt.clearParameters();
    }

    private void removeAssociatedItem( int eventID, DRItemID id ) throws SQLException {
        if ( s_logger.isDebugEnabled() ) {
            s_logger.debug( "Removing EventMapItems for "+eventID+": ID="+id.toIDString() );
        }
        s_removeSpecificEventItemStmt.setInt( 1, eventID );
        s_removeSpecificEventItemStmt.setInt( 2, id.getType() );
        s_removeSpecificEventItemStmt.setInt( 3, id.getID() );
        s_removeSpecificEventItemStmt.executeUpdate();
        s_removeSpecificEventItemStmt.clearParameters();
    }

    private void updateAssociatedItem( int eventID, DRItemID id, int type ) throws SQLException {
        if ( s_logger.isDebugEnabled() ) {
            s_logger.debug( "Updating EventMapItems for "+eventID+": ID="+id.toIDString()+" AssocType="+type );
        }
        s_updateSpecificEventItemStmt.setInt( 1, type );
        s_updateSpecificEventItemStmt.setInt( 2, eventID );
        s_updateSpecificEventItemStmt.setInt( 3, id.getType() );
        s_updateSpecificEventItemStmt.setInt( 4, id.getID() );
        s_updateSpecificEventItemStmt.executeUpdate();
        s_updateSpecificEventItemStmt.clearParameters();
    }

    /**
     * Reads every EventMapItems row for the event. A row with bit 1 becomes the zoom item, and if
     * several have it the last one read wins. A row with bit 2 joins the affected list, so
     * AssocType 3 sets both. The affected list is returned as null when empty, which callers
     * replace with an empty list.
     */
    private EventItemInfo getEventItems( int eventID ) throws SQLException {
        DRItemID zoomItem = null;
        ArrayList affectedItems = new ArrayList();
        s_eventItemStmt.setInt( 1, eventID );
        ResultSet rs = s_eventItemStmt.executeQuery();
        while ( rs.next() ) {
            DRItemID id = DRItemIDFactory.fromIDFields( rs.getInt( ASSOC_ITEM_TYPE ), rs.getInt( ASSOC_ITEM_ID ) );
            int type = rs.getByte( ASSOC_TYPE );
            if ( (type & ZOOM_ITEM) > 0 ) {
                zoomItem = id;
            }
            if ( (type & AFFECTED_ITEM) > 0 ) {
                affectedItems.add( id );
            }
        }
        rs.close();
        if ( affectedItems.size() == 0 ) {
            affectedItems = null;
        }
        return new EventItemInfo( zoomItem, affectedItems );
    }

    /**
     * Deletes the main row before the map rows; if the first delete fails, the map rows are left
     * in place and the error is rethrown as EventPersisterException.
     */
    public void remove( int eventID ) throws EventPersisterException {
        try {
            s_removeStmt.setInt( 1, eventID );
            s_removeStmt.executeUpdate();
            s_removeStmt.clearParameters();
            s_removeEventItemStmt.setInt( 1, eventID );
            s_removeEventItemStmt.executeUpdate();
            s_removeEventItemStmt.clearParameters();
        }
        catch( Exception e ) {
            throw new EventPersisterException( e.getMessage() );
        }
    }

    /**
     * Returns a snapshot copied under the list's lock, so later additions do not change the
     * returned array.
     */
    public Object[] getMonitoredObjects() throws EventPersisterException {
        initializeMonitoredObjects();
        Object[] temp;
        synchronized( m_monitoredObjects ) {
            temp =  new Object[m_monitoredObjects.size()];
            m_monitoredObjects.copyInto( temp );
        }
        return temp;
    }

    /**
     * The flag is set before loading, so a load that fails with EventPersisterException is logged
     * and not retried until initDB resets the flag. Events are fetched with a cleared
     * BasicEventFilter and popped from the TaskInfo one at a time. Only sources of the
     * monitored-object type are added.
     */
    private void initializeMonitoredObjects() {
      if( !m_monitoredObjectsInitialized ) {
       m_monitoredObjectsInitialized = true;
       m_monitoredObjects.removeAllElements();
       try {
         EventPersister            ep    = EventPersistanceFactory.getEventPersister();
         BasicEventFilter          filter = new BasicEventFilter();
         Event event;

         filter.clear();
         //Retrieve all persisted events and collect their monitored objects
         TaskInfo queryTask = new TaskInfo();
         EventSource source;
         ep.getEvents(filter, null, queryTask);
         while(queryTask.hasResultData()) {
           event = (Event)queryTask.popResultData();
           source = event.getSource();
           if( source instanceof MonitoredObjectEventSource )
               addMonitoredObject((MonitoredObjectEventSource)source);
         }
       }
       catch( EventPersisterException epex ) {
        if( s_logger.isEnabledFor( Level.ERROR ) ) {
          s_logger.log( Level.ERROR, epex.toString(), epex );
        }
       }
      }
    }

    /**
     * Result of getEventItems: the zoom item or null, and the affected item IDs or null when there
     * are none.
     */
    static class EventItemInfo {

        DRItemID   m_zoomItem;
        Collection m_associatedItems;

        EventItemInfo( DRItemID zoomItem, Collection associatedItems ) {
            m_zoomItem = zoomItem;
            m_associatedItems = associatedItems;
        }
    }

}
