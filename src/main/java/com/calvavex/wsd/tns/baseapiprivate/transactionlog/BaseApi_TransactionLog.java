/*
 * Records the outcomes of device-management actions in relational tables reached through JDBC, and
 * reads them back as report objects. Each write method opens a fresh connection with connectToDB,
 * turns null or empty text into a single space, and inserts its rows; two-table records insert a
 * bermudatongatable parent, read back the highest bermudatongakey and insert a child row carrying
 * that key, all inside one commit or rollback. The read methods run fixed queries and copy each
 * column into parallel Vectors handed to summary objects, while getReportDeviceHistoryIfc looks up
 * each device's MAC address and lets getHistory merge four result sets into one activity list.
 * Every public method replaces the shared m_dbConnection at its start, so calls on one instance
 * must not overlap. getServiceName and getStatusName turn the numeric codes stored in the tables
 * into display text.
 */
package com.calvavex.wsd.tns.baseapiprivate.transactionlog;

import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDeviceInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBFactory;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBUnitInterface;
import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRItemIDInterface;
import com.calvavex.wsd.tns.baseapipublic.transactionlog.BaseApi_AgentUpdateSummaryInterface;
import com.calvavex.wsd.tns.baseapipublic.transactionlog.BaseApi_ConfigSummaryInterface;
import com.calvavex.wsd.tns.baseapipublic.transactionlog.BaseApi_DevHistoryInterface;
import com.calvavex.wsd.tns.baseapipublic.transactionlog.BaseApi_OnlineServiceHistoryInterface;
import com.calvavex.wsd.tns.baseapipublic.transactionlog.BaseApi_TransactionLogInterface;
import com.calvavex.wsd.tns.baseapipublic.transactionlog.BulkConfigDeviceHistoryActivity;
import com.calvavex.wsd.tns.baseapipublic.transactionlog.DeviceHistoryActivity;
import com.calvavex.wsd.tns.baseapipublic.transactionlog.TongaDeviceHistoryActivity;
import com.calvavex.wsd.tns.baseapipublic.transactionlog.TongaFileHistoryActivity;
import com.calvavex.wsd.tns.baseapipublic.transactionlog.UpdateHistoryActivity;
import com.calvavex.wsd.tns.baseapipublic.transactionlog.VLANConfigHistoryActivity;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

//*****************************************************************
//
// Class:
//	BaseApi_TransactionLog
//
// Interfaces implemented:
//  BaseApi_TransactionLogInterface
//
// Synopsis:
//  This class provides the implementation of the transaction log.
//	A transaction log is used to log a serviced request performed
//	by the TNS applications. The log is kept in a database reached
//	through an ODBC data source. The log records are then retrieved
//	from the database to generate audit reports through the getReport
//	methods of this class.
//
//********************************************************************

public class BaseApi_TransactionLog implements BaseApi_TransactionLogInterface {

	//	Static variables

    private static Logger	s_logger								= Logger.getLogger( BaseApi_TransactionLog.class.getName() );

	// Data members
	private String 			m_driverName							= new String( "sun.jdbc.odbc.JdbcOdbcDriver" );
	/**
	 * The one connection shared by every method of this instance; it stays null until the first
	 * connectToDB call, and each later call closes it and stores a new one.
	 */
	private Connection 		m_dbConnection							= null;
	/**
	 * The JDBC URL handed to DriverManager in connectToDB and quoted in its failure message; the
	 * "jdbc:odbc:" prefix sends the request to an ODBC driver, which resolves "Logging" as a data
	 * source name.
	 */
	private String 			m_dbURL									= new String( "jdbc:odbc:Logging" );
	private String 			m_dbSource								= "Logging";
	/**
	 * The credentials passed with m_dbURL to DriverManager.getConnection; no method of this class
	 * changes them after construction.
	 */
	private String 			m_userName								= "";
	private String			m_password								= "";

//			SQL Queries

	/**
		SQL query to insert into the Aruba table.
		This Aruba table stores Aruba records which contain information
		about the Firmware Live Update task.
	*/
	private static final String TN_QUERY_INSERT_INTO_ARUBA			 = "INSERT INTO ARUBATABLE (statusfk, statusmsg, detailedmsg, starttimestamp, endtimestamp, filename, filesize, featuredesc, diskspace, requestedfileversion, devicetype) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
	
	/**
		All SQL queries to insert records into the BermudaTonga tables.
		The BermudaTonga tables store records that are common to both
		the Agent Update feature and the Device Configuration feature.
	*/
	private static final String TN_QUERY_INSERT_INTO_BERMUDATONGA	 = "insert into bermudatongatable (ipaddress, devicename, unitorslotinfo, mapname, devicetype, statusfk, statusmsg, servicefk, endtimestamp, macaddress) VALUES (?,?,?,?,?,?,?,?,?,?)";
	/**
	 * Ten parameters, the last being BERMUDATONGAKEY, which ties the child row to the parent row
	 * that addConfigurationRecord inserts just before it in the same transaction.
	 */
	private static final String TN_QUERY_INSERT_INTO_TONGA			 = "INSERT INTO TONGATABLE (DEVICEVERSION, LABEL, DURATION, SOURCEIP, SOURCEDEVNAME, SOURCELABEL, SOURCEVERSION, SOURCEDEVTYPE, FILENAME, BERMUDATONGAKEY) VALUES (?,?,?,?,?,?,?,?,?,?)";
	/**
	 * Used only by the first addAgentUpgradeRecord overload; the overload without a long message
	 * builds its own five-column insert that leaves LONGMESSAGE out.
	 */
	private static final String TN_QUERY_INSERT_INTO_BERMUDA		 = "INSERT INTO BERMUDATABLE (OLDVERSION, REQUESTEDVERSION, LATESTAVAILVERSION, CURRENTRUNNINGAGENT, BERMUDATONGAKEY, LONGMESSAGE) VALUES (?,?,?,?,?,?)";

	/**
		SQL queries to get records from the Aruba and BermudaTonga tables.
		The records are used to generate the Firmware Live Update report,
		the Management Station Actions report, the Agent Update summary
		and to display the last Firmware Live Update date.
	*/
	private static final String TN_QUERY_GET_ONLINE_SERVICE_HISTORY = "SELECT     filename,    filesize,    featuredesc,    diskspace,    requestedfileversion,    statusfk,    statusmsg,    detailedmsg,    starttimestamp,    endtimestamp,    devicetype  FROM ARUBATABLE";
	/**
	 * An inner join on bermudatongakey, so only parent rows that have a tongatable child are
	 * returned; agent update rows, which have a bermudatable child instead, never appear. There is
	 * no date filter and no ORDER BY, so row order is up to the database.
	 */
	private static final String TN_QUERY_GET_CONFIG_SUMMARY = "select ipaddress, devicename, devicetype, unitorslotinfo, mapname, statusfk, statusmsg, servicefk, endtimestamp, deviceversion, label, duration, sourceip, sourcedevname, sourcelabel, sourceversion, sourcedevtype, filename from bermudatongatable, tongatable where tongatable.bermudatongakey = bermudatongatable.bermudatongakey";
	/**
	 * The two placeholders take the start and end Timestamps from getReportAgentUpdateSummaryIfc;
	 * both comparisons are inclusive, so a record ending exactly at either bound is returned.
	 */
	private static final String TN_QUERY_GET_AGENT_UPDATE_SUMMARY = "select ipaddress, devicename, devicetype, unitorslotinfo, mapname, statusfk, statusmsg, endtimestamp, oldversion, requestedversion from bermudatongatable, bermudatable where bermudatable.bermudatongakey = bermudatongatable.bermudatongakey and endtimestamp >= ? and endtimestamp <= ?";
	/**
	 * Returns agent update rows for one MAC address in ascending end time; servicefk is selected
	 * because getHistory chooses the activity type from it, and oldversion and requestedversion
	 * are the columns its upgrade branch reads.
	 */
	private static final String MYSQL_TN_QUERY_GET_DEVICE_HISTORY = "select devicename, ipaddress, devicetype, unitorslotinfo, statusfk, statusmsg, endtimestamp, oldversion, requestedversion, servicefk from bermudatable, bermudatongatable where bermudatable.bermudatongakey = bermudatongatable.bermudatongakey and macaddress = ? order by endtimestamp";
	/**
	 * Sorted newest first, so getLastLiveUpdate needs only the first row to find the latest end
	 * time.
	 */
	private static final String TN_QUERY_GET_LAST_LIVE_UPDATE = "select endtimestamp from arubatable order by endtimestamp desc";

//			SQL Query Result Names
    
	// Bermuda Tonga Table
	private static final String TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDATONGA_DEVICENAME	 				= "DEVICENAME";
	/**
	 * These upper-case labels are passed to ResultSet getters; JDBC matches column labels without
	 * regard to case, so they find the lower-case names used in the SELECT lists, and getHistory
	 * also uses them on the vlanconfigtable and bulkconfigtable rows, which have columns of the
	 * same names.
	 */
	private static final String TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDATONGA_IPADDRESS					= "IPADDRESS";
	private static final String TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDATONGA_DEVICETYPE					= "DEVICETYPE";
	private static final String TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDATONGA_UNITORSLOTINFO				= "UNITORSLOTINFO";
	private static final String TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDATONGA_MAPNAME						= "MAPNAME";
	private static final String TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDATONGA_STATUSFK					= "STATUSFK";
	private static final String TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDATONGA_STATUSMSG					= "STATUSMSG";
	private static final String TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDATONGA_ENDTIMESTAMP				= "ENDTIMESTAMP";	
	/**
	 * The stored service code; getHistory branches on it to decide which columns of a row it
	 * reads.
	 */
	private static final String TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDATONGA_SERVICEFK					= "SERVICEFK";

	// Bermuda Table
	private static final String TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDA_OLD_VERSION						= "OLDVERSION";
	private static final String TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDA_REQUESTED_VERSION				= "REQUESTEDVERSION";

	// Tonga Table
	private static final String TN_TRANSACTION_LOG_COLUMN_NAME_TONGA_DEVICEVERSION						= "DEVICEVERSION";
	private static final String TN_TRANSACTION_LOG_COLUMN_NAME_TONGA_LABEL								= "LABEL";
	private static final String TN_TRANSACTION_LOG_COLUMN_NAME_TONGA_DURATION							= "DURATION";
	private static final String TN_TRANSACTION_LOG_COLUMN_NAME_TONGA_SOURCEIP							= "SOURCEIP";
	private static final String TN_TRANSACTION_LOG_COLUMN_NAME_TONGA_SOURCEDEVNAME						= "SOURCEDEVNAME";
	/**
	 * getHistory reads this first and falls back to LABEL when it is null, empty or "N/A".
	 */
	private static final String TN_TRANSACTION_LOG_COLUMN_NAME_TONGA_SOURCELABEL						= "SOURCELABEL";
	private static final String TN_TRANSACTION_LOG_COLUMN_NAME_TONGA_SOURCEVERSION						= "SOURCEVERSION";
	private static final String TN_TRANSACTION_LOG_COLUMN_NAME_TONGA_SOURCEDEVTYPE						= "SOURCEDEVTYPE";
	/**
	 * Holds the single space that addConfigurationRecord stores for a missing file name;
	 * getHistory treats a setup row whose FILENAME is exactly " " as a device-sourced activity
	 * rather than a file activity.
	 */
	private static final String TN_TRANSACTION_LOG_COLUMN_NAME_TONGA_FILENAME							= "FILENAME";

	//****************************************************************************
	// BaseApi_TransactionLog(void)
	//
	// Constructor
	//
	//****************************************************************************
	
	public BaseApi_TransactionLog() 
	{
		// The driver is loaded once per instance; a failure is logged only at DEBUG and the object
		// is still built, so the problem shows up later when connectToDB cannot get a connection
		// and throws.
		try {
			loadDriver();
		} catch (Exception e) {
			if (s_logger.isEnabledFor(Level.DEBUG)) {			
				s_logger.log( Level.DEBUG, "Error loading driver " + m_driverName );
			}
		}
	}


	/**
		Adds an Online Service record to the Aruba table.

		@param status		the status of the request.
		@param shortMessage	a short message briefly describing the status.
		@param longMessage	a longer message describing the status.
		@param actionStartTime	start time of the request.
		@param actionEndTime	end time of the request.
		@param fileNameDownloaded  File name download for the transaction to take place.
		@param sizeOfFileDownloaded File size downloaded as part of the transaction.
		@param featureDescription  Description of the feature of the transaction taking place.
		@param availDiskSpace File disk space available.
		@param requestedFileVersion Requested file version as part of this transaction.
		@param deviceType Device type.
	*/
	public void addOnlineServiceRecord( int status, String shortMessage, String longMessage, String actionStartTime, String actionEndTime, String fileNameDownloaded, String sizeOfFileDownloaded, String featureDescription, String availDiskSpace, String requestedFileVersion, String deviceType )
	{
		if (s_logger.isEnabledFor(Level.DEBUG)) {			
			s_logger.log( Level.DEBUG, "TransLog: addOnlineServiceRecord entered" );
		}
        // Every failure inside this block, from connecting to executing the insert, is logged and
        // swallowed, so this method returns normally whether or not the row was written.
        try {
			connectToDB();

			// Null or empty text becomes a single space before binding, the same placeholder
			// convention the other add methods use; readers later see " " for an absent value.
			// sizeOfFileDownloaded is not normalized and is bound as received.
			if ( shortMessage == null || shortMessage.length() == 0 ) {
				shortMessage = " ";
			}
			if ( longMessage == null || longMessage.length() == 0 ) {
				longMessage = " ";
			}
			if ( fileNameDownloaded == null || fileNameDownloaded.length() == 0 ) {
				fileNameDownloaded = " ";
			}
			if ( featureDescription == null || featureDescription.length() == 0 ) {
				featureDescription = " ";
			}
			if ( availDiskSpace == null || availDiskSpace.length() == 0 ) {
				availDiskSpace = " ";
			}
			if ( requestedFileVersion == null || requestedFileVersion.length() == 0 ) {
				requestedFileVersion = " ";
			}
			if ( deviceType == null || deviceType.length() == 0 ) {
				deviceType = " ";
			}

			// Unlike the other add methods, which build Timestamps from Date values, the start and
			// end times are bound as text exactly as the caller supplied them, so their format
			// must be one the database accepts for these columns.
			String startTime = actionStartTime;
			String endTime = actionEndTime;
	
	
    	    // No transaction is opened here; a connection fresh from connectToDB is in auto-commit
    	    // mode, so the single insert commits on its own when executeUpdate returns.
    	    PreparedStatement insertOnlineService = m_dbConnection.prepareStatement( TN_QUERY_INSERT_INTO_ARUBA );
			insertOnlineService.setInt( 1, status );
			insertOnlineService.setString( 2, shortMessage );
			insertOnlineService.setString( 3, longMessage );
			insertOnlineService.setString( 4, startTime );
			insertOnlineService.setString( 5, endTime );
			insertOnlineService.setString( 6, fileNameDownloaded );
			insertOnlineService.setString( 7, sizeOfFileDownloaded );
			insertOnlineService.setString( 8, featureDescription );
			insertOnlineService.setString( 9, availDiskSpace );
			insertOnlineService.setString( 10, requestedFileVersion );
			insertOnlineService.setString( 11, deviceType );
			insertOnlineService.executeUpdate();
            insertOnlineService.close();
		} catch (Exception e) {
			// This is the only add method that also logs at ERROR, so failures here appear even
			// when DEBUG logging is off.
			if (s_logger.isEnabledFor(Level.DEBUG)) {			
				s_logger.log( Level.DEBUG, "Exception thrown in addOnlineServiceRecord(): ", e );
			}
			if (s_logger.isEnabledFor(Level.ERROR)) {			
				s_logger.log( Level.ERROR, "Error in transaction log adding online service record ", e );
			}
		}
		if (s_logger.isEnabledFor(Level.DEBUG)) {			
			s_logger.log( Level.DEBUG, "TransLog: addOnlineServiceRecord left" );
		}
	}


	/**
		Adds a Configuration record to the TONGA table.

		@param deviceName	the name of the device for which the configuration backup was done.
		@param deviceIP		IP address of the device for which the configuration backup was done.
		@param deviceType   	Type of the device for which the configuration backup was done.
		@param deviceVersion 	Version of the device for which the configuration backup was done.
		@param unitOrSlotInfo	Unit of the device for which the configuration backup was done.
		@param service		Type of service requested.
		@param status		Status of the service.
		@param shortMessage 	Short message regarding the status of the service.
		@param actionEndTime 	End time of the service.
		@param mapName		Mapname from which the service was launched.
		@param label		Label
		@param duration		Duration
		@param sourceIP		Source IP Address of the device that requested the service.
		@param sourceDevName	Source Device name that requested the service.
		@param sourceDevType	Source Device type that requested the service.
		@param sourceLabel	Source Label that requested the service.
		@param sourceVersion	Source Version that requested the service.
		@param filename		Filename
		@param macAddress	MAC address of the device.
	*/
	public void addConfigurationRecord( String deviceName, String deviceIP, String deviceType, String deviceVersion,
            String unitOrSlotInfo, int service, int status, String shortMessage,
            Date actionEndTime, String mapName, String label, String duration,
            String sourceIP, String sourceDevName, String sourceDevType,
            String sourceLabel, String sourceVersion, String filename, String macAddress )
	{
		if (s_logger.isEnabledFor(Level.DEBUG)) {			
			s_logger.log( Level.DEBUG, "TransLog: addConfigurationRecord entered" );
		}
		// The outer handler logs only at DEBUG and does not rethrow, so callers get no signal when
		// the configuration record is not written; the inner block below rolls back before passing
		// its exception here.
		try {
			connectToDB();

			// Each null or empty text argument is replaced with one space; equals("") gives the
			// same result as the length() == 0 test used by the other add methods.
			if ( deviceName == null || deviceName.equals( "" ) ) {
				deviceName = " ";
			}
            if ( deviceIP == null || deviceIP.equals( "" ) ) {
                deviceIP = " ";
            }
            if ( deviceVersion == null || deviceVersion.equals( "" ) ) {
                deviceVersion = " ";
            }
			if ( deviceType == null || deviceType.equals( "" ) ) {
				deviceType = " ";
			}
			if ( unitOrSlotInfo == null || unitOrSlotInfo.equals( "" ) ) {
				unitOrSlotInfo = " ";
			}
			if ( shortMessage == null || shortMessage.equals( "" ) ) {
				shortMessage = " ";
			}
			if ( mapName == null || mapName.equals( "" ) ) {
				mapName = " ";
			}
			if ( label == null || label.equals( "" ) ) {
				label = " ";
			}
			if ( duration == null || duration.equals( "" ) ) {
				duration = " ";
			}
			if ( sourceIP == null || sourceIP.equals( "" ) ) {
				sourceIP = " ";
			}
            if ( sourceDevName == null || sourceDevName.equals( "" ) ) {
                sourceDevName = " ";
            }
            if ( sourceDevType == null || sourceDevType.equals( "" ) ) {
                sourceDevType = " ";
            }
            if ( sourceLabel == null || sourceLabel.equals( "" ) ) {
                sourceLabel = " ";
            }
            if ( sourceVersion == null || sourceVersion.equals( "" ) ) {
                sourceVersion = " ";
            }
            if ( filename == null || filename.equals( "" ) ) {
                filename = " ";
            }
            // The MAC address is the key getReportDeviceHistoryIfc searches on; a record stored
            // with the " " placeholder will never match, because that method skips devices whose
            // looked-up MAC is empty.
            if (macAddress == null || macAddress.equals( "" ))
            	macAddress = " ";
            PreparedStatement insertConfiguration = null;
            PreparedStatement insertBermudaTonga = null;
           // Both statements are prepared on the connection just opened, before auto-commit is
           // switched off, so a failure here goes straight to the outer handler with nothing to
           // roll back.
           insertBermudaTonga = m_dbConnection.prepareStatement( TN_QUERY_INSERT_INTO_BERMUDATONGA );
		    insertConfiguration = m_dbConnection.prepareStatement( TN_QUERY_INSERT_INTO_TONGA );
            Timestamp endTime = null;
            try {
                // A null actionEndTime raises NullPointerException, which this catch does not
                // take; it goes to the outer handler and no row is written.
                endTime = new Timestamp( actionEndTime.getTime() );
            }
            catch ( IllegalArgumentException iae ) {
                if (s_logger.isEnabledFor(Level.DEBUG)) {
					s_logger.log( Level.DEBUG, "Illegal configuration timestamp " + iae + " " + actionEndTime, iae );
				}

				endTime = new Timestamp( System.currentTimeMillis() );
                throw iae;
            }

            try {
				if (s_logger.isEnabledFor(Level.DEBUG)) {
                	s_logger.log( Level.DEBUG, "BaseApi_TransactionLog.addConfigurationRecord(): Executing configuration summary query." );
				}
				// Turning auto-commit off makes the parent insert, the key lookup and the child
				// insert one unit, committed together below or undone together by the rollback in
				// the inner catch.
				m_dbConnection.setAutoCommit( false );
                insertBermudaTonga.setString( 1, deviceIP );
                insertBermudaTonga.setString( 2, deviceName );
                insertBermudaTonga.setString( 3, unitOrSlotInfo );
                insertBermudaTonga.setString( 4, mapName );
                insertBermudaTonga.setString( 5, deviceType );
                insertBermudaTonga.setInt( 6, status );
                insertBermudaTonga.setString( 7, shortMessage );
                // The caller's service code goes into SERVICEFK; getHistory later uses it to
                // choose the activity type, and the else branch there handles the codes that come
                // from this table pair.
                insertBermudaTonga.setInt( 8, service );
                insertBermudaTonga.setTimestamp( 9, endTime );
                insertBermudaTonga.setString(10,macAddress);
                insertBermudaTonga.executeUpdate();
				if (s_logger.isEnabledFor(Level.DEBUG)) {
                	s_logger.log( Level.DEBUG, "BaseApi_TransactionLog.addConfigurationRecord(): Inserted into bermudatongatable." );
				}

				// A scroll-insensitive result set is requested because the key lookup calls
				// last(), which a default forward-only result set does not allow.
				Statement stmt = m_dbConnection.createStatement(java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);

				// The keys come back in ascending order and last() moves to the highest one, which
				// is taken as the row just inserted; with keys 17, 18 and 19 present, 19 becomes
				// the child's link. This holds only if no other insert into the table lands
				// between the insert and this query.
				ResultSet srs = stmt.executeQuery( "select bermudatongakey from bermudatongatable order by bermudatongakey" );
				srs.last();

				// The query runs inside the open transaction, so it sees the uncommitted parent
				// row inserted above on the same connection.
				int bermudaTongaTableKey = srs.getInt( "BERMUDATONGAKEY" );
				stmt.close();
				if (s_logger.isEnabledFor(Level.DEBUG)) {
					s_logger.log( Level.DEBUG, "BaseApi_TransactionLog.addConfigurationRecord(): bermudaTongaTableKey = " + bermudaTongaTableKey );
				}

                insertConfiguration.setString( 1, deviceVersion );
                insertConfiguration.setString( 2, label );
                insertConfiguration.setString( 3, duration );
				insertConfiguration.setString( 4, sourceIP );
                insertConfiguration.setString( 5, sourceDevName );
                insertConfiguration.setString( 6, sourceLabel );
                insertConfiguration.setString( 7, sourceVersion );
                insertConfiguration.setString( 8, sourceDevType );
                insertConfiguration.setString( 9, filename );
				// This key is what the joins in TN_QUERY_GET_CONFIG_SUMMARY and
				// TN_QUERY_GET_DEVICE_HISTORY_CONFIG match on; a wrong key would attach the
				// child's details to another device's parent row.
				insertConfiguration.setInt( 10, bermudaTongaTableKey );
				insertConfiguration.executeUpdate();
				if (s_logger.isEnabledFor(Level.DEBUG)) {
                	s_logger.log( Level.DEBUG, "BaseApi_TransactionLog.addConfigurationRecord(): Inserted into tongatable." );
				}

				// The commit comes before the statements are closed, so the child and parent rows
				// become visible together.
				m_dbConnection.commit();
                insertBermudaTonga.close();
				insertConfiguration.close();
				if (s_logger.isEnabledFor(Level.DEBUG)) {
					s_logger.log( Level.DEBUG, "BaseApi_TransactionLog. addConfigurationRecord(): committing the record." );
				}
			}
			catch ( Exception e ) {
				// The rollback removes the parent row if the key lookup or child insert failed, so
				// no parent is left without its child; the exception then goes to the outer
				// handler.
				m_dbConnection.rollback();		// rollback the transaction
				throw e;
			}

		} catch (Exception e) {
			if (s_logger.isEnabledFor(Level.DEBUG)) {			
				s_logger.log( Level.DEBUG, "Exception thrown in addConfigurationRecord(): ", e );
			}
		}
		if (s_logger.isEnabledFor(Level.DEBUG)) {			
			s_logger.log( Level.DEBUG, "TransLog: addConfigurationRecord left" );
		}
	}

	
	/**
		Adds an Agent Update record to the BERMUDATONGA and BERMUDA table.
	
		@param deviceType	type of device for which the Agent Based Firmware Update was performed
		@param ipAddress	IP address of the device for which the Agent Based Firmware Update was performed
		@param deviceName	name of the device for which the Agent Based Firmware Update was performed
		@param status		status of the Agent Based Firmware Update
		@param shortMessage	short status message of the Agent Based Firmware Update
		@param longMessage	long status message of the Agent Based Firmware Update
		@param actionEndTime	date and time when the Agent Based Firmware Update was performed
		@param currentRunningAgent	version of the currently running Agent file
		@param mapName		name of the map in which the device belongs
		@param unitOrSlotInfo	unit, slot, or submodule information regarding the Agent Based Firmware Update
		@param oldVersion	version of the Agent file before the Agent Based Firmware Update
		@param requestedVersion	requested version of the Agent file before the Agent Based Firmware Update
		@param latestKnownVersion	latest known version of the Agent file
		@param macAddress	MAC address of the device
	*/
	public void addAgentUpgradeRecord( 	String deviceType, 
												String ipAddress, 
												String deviceName, 
												int status,
												String shortMessage, 
												String longMessage, 
												Date actionEndTime,
												String currentRunningAgent, 
												String mapName,
												Vector unitOrSlotInfo, 
												String oldVersion, 
												String requestedVersion,
												String latestKnownVersion,
												String macAddress )
												throws Exception
	{
		if (s_logger.isEnabledFor(Level.DEBUG)) {			
			s_logger.log( Level.DEBUG, "TransLog: addAgentUpgradeRecord(1) entered" );
		}
		// Unlike addConfigurationRecord, this method rethrows after logging, so the caller sees
		// every failure, including a failed connection; the finally block logs the exit on both
		// paths.
		try {
			connectToDB();

			if ( deviceType == null || deviceType.length() == 0 ) {
				deviceType = " ";
			}
            if ( ipAddress == null || ipAddress.length() == 0 ) {
                ipAddress  = " ";
            }
			if ( deviceName == null || deviceName.length() == 0 ) {
				deviceName = " ";
			}
			if ( shortMessage == null || shortMessage.length() == 0 ) {
				shortMessage = " ";
			}
			if ( longMessage == null || longMessage.length() == 0 ) {
				longMessage = " ";
			}
			if ( currentRunningAgent == null || currentRunningAgent.length() == 0 ) {
				currentRunningAgent = " ";
			}
			if ( mapName == null || mapName.length() == 0 ) {
				mapName = " ";
			}
			if ( oldVersion == null || oldVersion.length() == 0 ) {
				oldVersion = " ";
			}
			if ( requestedVersion == null || requestedVersion.length() == 0 ) {
				requestedVersion = " ";
			}
			if ( latestKnownVersion == null || latestKnownVersion.length() == 0 ) {
				latestKnownVersion = " ";
			}
			if (macAddress == null || macAddress.length() == 0) {
				macAddress = " ";
			}

			PreparedStatement insertBermudaTonga = null;
			PreparedStatement insertAgentUpgradeBermuda = null;

			// The parent insert is written inline here with the same column list and parameter
			// order as TN_QUERY_INSERT_INTO_BERMUDATONGA.
			insertBermudaTonga = m_dbConnection.prepareStatement( "INSERT INTO BERMUDATONGATABLE (ipaddress, devicename, unitorslotinfo, mapname, devicetype, statusfk, statusmsg, servicefk, endtimestamp, macaddress) VALUES (?,?,?,?,?,?,?,?,?,?)" );
			insertAgentUpgradeBermuda = m_dbConnection.prepareStatement( TN_QUERY_INSERT_INTO_BERMUDA );

            Timestamp endTime = null;
            try {
                // Any exception, including the NullPointerException from a null actionEndTime,
                // falls back to the current time, so a missing end time still produces a row
                // stamped with the moment of insertion.
                endTime = new Timestamp( actionEndTime.getTime() );
            }
            catch ( Exception e ) {
				endTime = new Timestamp( System.currentTimeMillis() );
            }

			try {
				// enter a transaction
				m_dbConnection.setAutoCommit( false );

				// insert into BermudaTongaTable
				if (s_logger.isEnabledFor(Level.DEBUG)) {
					s_logger.log( Level.DEBUG, "addAgentUpgradeRecord() inserting to bermudatongatable" );
				}

				//Format (slot1,slot2,...,slotN)
				String units = " ";
				// The unit list is joined with commas, for example the elements "1", "3" and "5"
				// give "1,3,5", and an empty Vector keeps the " " placeholder;
				// getReportAgentUpdateSummaryIfc splits this text back on commas. A null Vector or
				// a non-String element throws here, inside the transaction block, so the rollback
				// path runs and the exception reaches the caller.
				for(int i=0;i<unitOrSlotInfo.size();i++)
				{
					if (i==0)
						units = ( String ) unitOrSlotInfo.elementAt(i);
					else
						units = units + "," + ( String ) unitOrSlotInfo.elementAt(i);
				}

				insertBermudaTonga.setString( 1, ipAddress );
				insertBermudaTonga.setString( 2, deviceName );
				insertBermudaTonga.setString( 3, units );
				insertBermudaTonga.setString( 4, mapName );
				insertBermudaTonga.setString( 5, deviceType );
				insertBermudaTonga.setInt( 6, status );
				insertBermudaTonga.setString( 7, shortMessage );
				insertBermudaTonga.setInt( 8, 102 );	// Agent Update service
				insertBermudaTonga.setTimestamp( 9, endTime );
				insertBermudaTonga.setString(10,macAddress);
				insertBermudaTonga.executeUpdate();

				// query for max bermudatongakey
				if (s_logger.isEnabledFor(Level.DEBUG)) {
					s_logger.log( Level.DEBUG, "addAgentUpgradeRecord() querying" );
				}

				// The key lookup works as in addConfigurationRecord: scroll to the last of the
				// ascending keys and use it as the new parent's key, inside the same open
				// transaction.
				Statement stmt = m_dbConnection.createStatement(java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);

				ResultSet srs = stmt.executeQuery( "select bermudatongakey from bermudatongatable order by bermudatongakey" );
				srs.last();

				int bermudaTongaTableKey = srs.getInt( "BERMUDATONGAKEY" );
				stmt.close();
				if (s_logger.isEnabledFor(Level.DEBUG)) {
					s_logger.log( Level.DEBUG, "addAgentUpgradeRecord() inserting to bermudatable with bermudatongakey = " + bermudaTongaTableKey );
				}

				// insert into BermudaTable
				insertAgentUpgradeBermuda.setString( 1, oldVersion );
				insertAgentUpgradeBermuda.setString( 2, requestedVersion );
				insertAgentUpgradeBermuda.setString( 3, latestKnownVersion );
				insertAgentUpgradeBermuda.setString( 4, currentRunningAgent );
				insertAgentUpgradeBermuda.setInt( 5, bermudaTongaTableKey );
				// The long message is stored only by this overload; the overload without a
				// longMessage parameter leaves LONGMESSAGE out of its insert.
				insertAgentUpgradeBermuda.setString( 6, longMessage );
				insertAgentUpgradeBermuda.executeUpdate();

				m_dbConnection.commit();

				insertBermudaTonga.close();
				insertAgentUpgradeBermuda.close();

			} catch ( Exception e ) {
				if (s_logger.isEnabledFor(Level.DEBUG)) {
					s_logger.log( Level.DEBUG, "Exception: Rolling back transaction ", e );
				}
				// After the rollback the exception is rethrown, logged again by the outer handler
				// and rethrown from there to the caller.
				m_dbConnection.rollback();
				throw e;
			}
		} catch (Exception e) {
			if (s_logger.isEnabledFor(Level.DEBUG)) {			
				s_logger.log( Level.DEBUG, "Exception thrown in addAgentUpgradeRecord(): " + e.getMessage(), e );
			}
			throw e;
		} finally {
			if (s_logger.isEnabledFor(Level.DEBUG)) {			
				s_logger.log( Level.DEBUG, "TransLog: addAgentUpgradeRecord(1) left" );
			}
		}
	}

	/**
	 * Adds a VLAN configuration record to VLANCONFIGTABLE in a single insert. SERVICEFK takes
	 * serviceType, and getHistory picks the columns by that code: 108 uses VLANCREATED,
	 * TAGGEDPORTS and UNTAGGEDPORTS, while 109 uses PORTS and the added and removed port lists.
	 * Failures are logged and passed to the caller.
	 */
	public void addVLANConfigurationRecord(String deviceIP, String deviceName, String deviceType, int serviceType, int status, String statusText, 
										String vlanCreated, String taggedPorts, String untaggedPorts, String ports, String addedTagged, String addedUntagged,
										String removedTagged, String removedUntagged, Date actionEndTime, String macAddress)
											throws Exception
	{
		if (s_logger.isEnabledFor(Level.DEBUG)) {			
			s_logger.log( Level.DEBUG, "TransLog: addConfigurationRecord entered" );
		}
		// The outer handler logs and rethrows, so a failed VLAN insert always reaches the caller.
		try {
			connectToDB();

			if ( deviceName == null || deviceName.equals( "" ) ) {
				deviceName = " ";
			}
            if ( deviceIP == null || deviceIP.equals( "" ) ) {
                deviceIP = " ";
            }
            if ( deviceType == null || deviceType.equals( "" ) ) {
                deviceType = " ";
            }
			if ( deviceType == null || deviceType.equals( "" ) ) {
				deviceType = " ";
			}
			if ( statusText == null || statusText.equals( "" ) ) {
				statusText = " ";
			}
			if ( vlanCreated == null || vlanCreated.equals( "" ) ) {
				vlanCreated = " ";
			}
			if ( taggedPorts == null || taggedPorts.equals( "" ) ) {
				taggedPorts = " ";
			}
			if ( untaggedPorts == null || untaggedPorts.equals( "" ) ) {
				untaggedPorts = " ";
			}
			if ( ports == null || ports.equals( "" ) ) {
				ports = " ";
			}
            if ( addedTagged == null || addedTagged.equals( "" ) ) {
                addedTagged = " ";
            }
            if ( addedUntagged == null || addedUntagged.equals( "" ) ) {
                addedUntagged = " ";
            }
            if ( removedTagged == null || removedTagged.equals( "" ) ) {
				removedTagged = " ";
			}
			if ( removedUntagged == null || removedUntagged.equals( "" ) ) {
				removedUntagged = " ";
			}
            if (macAddress == null || macAddress.equals( "" ))
            	macAddress = " ";
            PreparedStatement insertVLANConfiguration = null;
		    // A single-table insert with sixteen placeholders; SERVICEFK is the fourteenth, and it
		    // is the value getHistory reads to decide which VLAN columns describe the row.
		    insertVLANConfiguration = m_dbConnection.prepareStatement( "INSERT INTO VLANCONFIGTABLE (IPADDRESS, DEVICENAME, DEVICETYPE, STATUSFK, STATUSMSG, VLANCREATED, TAGGEDPORTS, UNTAGGEDPORTS, PORTS, ADDEDTAGGED, ADDEDUNTAGGED, " +
                    "REMOVEDTAGGED, REMOVEDUNTAGGED, SERVICEFK, ENDTIMESTAMP, MACADDRESS) " +
                    "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)" );

            Timestamp endTime = null;
            try {
                // As in addConfigurationRecord, a null actionEndTime raises NullPointerException,
                // which this catch does not take; it goes to the outer handler and from there to
                // the caller.
                endTime = new Timestamp( actionEndTime.getTime() );
            }
            catch ( IllegalArgumentException iae ) {
                if (s_logger.isEnabledFor(Level.DEBUG)) {
					s_logger.log( Level.DEBUG, "Illegal configuration timestamp " + iae + " " + actionEndTime, iae );
				}

				endTime = new Timestamp( System.currentTimeMillis() );
                throw iae;
            }

            try {
				if (s_logger.isEnabledFor(Level.DEBUG)) {
                	s_logger.log( Level.DEBUG, "BaseApi_TransactionLog.addVLANConfigurationRecord(): Executing configuration summary query." );
				}
				// Auto-commit is switched off even for one insert, so the row is committed only at
				// the commit below and the rollback in the catch can undo it.
				m_dbConnection.setAutoCommit( false );
                insertVLANConfiguration.setString( 1, deviceIP );
                insertVLANConfiguration.setString( 2, deviceName );
                insertVLANConfiguration.setString( 3, deviceType );
                insertVLANConfiguration.setInt( 4, status );
                insertVLANConfiguration.setString( 5, statusText );
                insertVLANConfiguration.setString( 6, vlanCreated );
                insertVLANConfiguration.setString( 7, taggedPorts);
                insertVLANConfiguration.setString( 8, untaggedPorts );
                insertVLANConfiguration.setString( 9, ports );
                insertVLANConfiguration.setString( 10, addedTagged );
                insertVLANConfiguration.setString( 11, addedUntagged );
                insertVLANConfiguration.setString( 12, removedTagged );
                insertVLANConfiguration.setString( 13, removedUntagged );
                // The caller's serviceType becomes SERVICEFK; getHistory builds a VLAN activity
                // only when it equals SERVICE_VLAN_CREATE or SERVICE_VLAN_EDIT.
                insertVLANConfiguration.setInt( 14, serviceType );
                insertVLANConfiguration.setTimestamp( 15, endTime );
                insertVLANConfiguration.setString(16,macAddress);
                insertVLANConfiguration.executeUpdate();
				if (s_logger.isEnabledFor(Level.DEBUG)) {
                	s_logger.log( Level.DEBUG, "BaseApi_TransactionLog.addVLANConfigurationRecord(): Inserted into vlanconfigtable." );
				}

				m_dbConnection.commit();
                insertVLANConfiguration.close();
				if (s_logger.isEnabledFor(Level.DEBUG)) {
					s_logger.log( Level.DEBUG, "BaseApi_TransactionLog. addVLANConfigurationRecord(): committing the record." );
				}
			}
			catch ( Exception e ) {
				m_dbConnection.rollback();		// rollback the transaction
				throw e;
			}

		} catch (Exception e) {
			if (s_logger.isEnabledFor(Level.DEBUG)) {			
				s_logger.log( Level.DEBUG, "Exception thrown in addVLANConfigurationRecord(): ", e );
			}
			throw e;
		}
		// This exit message is logged only when no exception occurred, because it sits after the
		// try rather than in a finally block.
		if (s_logger.isEnabledFor(Level.DEBUG)) {			
			s_logger.log( Level.DEBUG, "TransLog: addVLANConfigurationRecord left" );
		}
	}


	/**
	 * Works like the first overload but takes no long message, writes a five-column bermudatable
	 * row, and caps the joined unit text at 254 characters.
	 */
	public void addAgentUpgradeRecord( 	String deviceType, 
												String ipAddress, 
												String deviceName, 
												int status,
												String shortMessage, 
												Date actionEndTime,
												String currentRunningAgent, 
												String mapName,
												Vector unitOrSlotInfo, 
												String oldVersion, 
												String requestedVersion,
												String latestKnownVersion,
												String macAddress )
												throws Exception
	{
		if (s_logger.isEnabledFor(Level.DEBUG)) {			
			s_logger.log( Level.DEBUG, "TransLog: addAgentUpgradeRecord(2) entered" );
		}
		try {
			connectToDB();

			if ( deviceType == null || deviceType.length() == 0 ) {
				deviceType = " ";
			}
            if ( ipAddress == null || ipAddress.length() == 0 ) {
                ipAddress  = " ";
            }
			if ( deviceName == null || deviceName.length() == 0 ) {
				deviceName = " ";
			}
			if ( shortMessage == null || shortMessage.length() == 0 ) {
				shortMessage = " ";
			}
			if ( currentRunningAgent == null || currentRunningAgent.length() == 0 ) {
				currentRunningAgent = " ";
			}
			if ( mapName == null || mapName.length() == 0 ) {
				mapName = " ";
			}
			if ( oldVersion == null || oldVersion.length() == 0 ) {
				oldVersion = " ";
			}
			if ( requestedVersion == null || requestedVersion.length() == 0 ) {
				requestedVersion = " ";
			}
			if ( latestKnownVersion == null || latestKnownVersion.length() == 0 ) {
				latestKnownVersion = " ";
			}
			if (macAddress == null || macAddress.length() == 0) {
				macAddress = " ";
			}

			PreparedStatement insertBermudaTonga = null;
			PreparedStatement insertAgentUpgradeBermuda = null;

			insertBermudaTonga = m_dbConnection.prepareStatement( "INSERT INTO BERMUDATONGATABLE (ipaddress, devicename, unitorslotinfo, mapname, devicetype, statusfk, statusmsg, servicefk, endtimestamp, macaddress) VALUES (?,?,?,?,?,?,?,?,?,?)" );
			// LONGMESSAGE is not in this column list, so the database fills it with the column's
			// default.
			insertAgentUpgradeBermuda = m_dbConnection.prepareStatement( "INSERT INTO BERMUDATABLE (OLDVERSION, REQUESTEDVERSION, LATESTAVAILVERSION, CURRENTRUNNINGAGENT, BERMUDATONGAKEY) VALUES (?,?,?,?,?)" );

            Timestamp endTime = null;
            try {
                endTime = new Timestamp( actionEndTime.getTime() );
            }
            catch ( Exception e ) {
				endTime = new Timestamp( System.currentTimeMillis() );
            }

			try {
				// enter a transaction
				m_dbConnection.setAutoCommit( false );

				// insert into BermudaTongaTable
				if (s_logger.isEnabledFor(Level.DEBUG)) {
					s_logger.log( Level.DEBUG, "addAgentUpgradeRecord() inserting to bermudatongatable" );
				}

				String units;
				// A non-empty Vector is joined with commas starting from its first element, so "2"
				// and "4" give "2,4"; an empty Vector gives " ". A null Vector throws at size()
				// inside the transaction block, so the rollback path runs.
				if (unitOrSlotInfo.size() != 0)
				{
					units = (String) unitOrSlotInfo.get(0);
					//start from second element
					for(int i=1;i<unitOrSlotInfo.size();i++)
					{
						units += "," + (String) unitOrSlotInfo.get(i);
					}
					// Text longer than 254 characters is cut to its first 254, which can split the
					// last unit name; a 300-character list keeps characters 0 through 253, and the
					// summary report then shows the cut fragment as a unit.
					if (units.length() > 254)
						units = units.substring(0, 254);
				}
				else
					units = " ";

				insertBermudaTonga.setString( 1, ipAddress );
				insertBermudaTonga.setString( 2, deviceName );
				insertBermudaTonga.setString( 3, units );
				insertBermudaTonga.setString( 4, mapName );
				insertBermudaTonga.setString( 5, deviceType );
				insertBermudaTonga.setInt( 6, status );
				insertBermudaTonga.setString( 7, shortMessage );
				insertBermudaTonga.setInt( 8, 102 );	// Agent Update service
				insertBermudaTonga.setTimestamp( 9, endTime );
				insertBermudaTonga.setString(10,macAddress);
				insertBermudaTonga.executeUpdate();

				// query for max bermudatongakey
				if (s_logger.isEnabledFor(Level.DEBUG)) {
					s_logger.log( Level.DEBUG, "addAgentUpgradeRecord() querying" );
				}

				// The key lookup is the same as in the other two-table writes: the highest key in
				// ascending order, read inside the open transaction.
				Statement stmt = m_dbConnection.createStatement(java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);

				ResultSet srs = stmt.executeQuery( "select bermudatongakey from bermudatongatable order by bermudatongakey" );
				srs.last();

				int bermudaTongaTableKey = srs.getInt( "BERMUDATONGAKEY" );
				stmt.close();
				if (s_logger.isEnabledFor(Level.DEBUG)) {
					s_logger.log( Level.DEBUG, "addAgentUpgradeRecord() inserting to bermudatable with bermudatongakey = " + bermudaTongaTableKey );
				}

				// insert into BermudaTable
				insertAgentUpgradeBermuda.setString( 1, oldVersion );
				insertAgentUpgradeBermuda.setString( 2, requestedVersion );
				insertAgentUpgradeBermuda.setString( 3, latestKnownVersion );
				insertAgentUpgradeBermuda.setString( 4, currentRunningAgent );
				insertAgentUpgradeBermuda.setInt( 5, bermudaTongaTableKey );
				insertAgentUpgradeBermuda.executeUpdate();

				m_dbConnection.commit();

				insertBermudaTonga.close();
				insertAgentUpgradeBermuda.close();

			} catch ( Exception e ) {
				if (s_logger.isEnabledFor(Level.DEBUG)) {
					s_logger.log( Level.DEBUG, "Exception: Rolling back transaction " + e );
				}
				// After the rollback the exception is rethrown to the outer handler, which
				// rethrows it to the caller.
				m_dbConnection.rollback();
				throw e;
			}
		} catch (Exception e) {
			if (s_logger.isEnabledFor(Level.DEBUG)) {			
				s_logger.log( Level.DEBUG, "Exception thrown in addAgentUpgradeRecord(): " + e.getMessage(), e );
			}
			throw e;
		} finally {
			if (s_logger.isEnabledFor(Level.DEBUG)) {			
				s_logger.log( Level.DEBUG, "TransLog: addAgentUpgradeRecord(2) left" );
			}
		}
	}

	/**
		Gets the maximum number of records the Transaction Log can hold.

		@return the maximum number of records the Transaction Log can hold.
	*/
	public int getMaximumRecords() {

		// A fixed limit that does not depend on the database; nothing in this class compares the
		// table counts against it.
		return 5000;
	}

	/**
		Gets the number of records currently in the Transaction Log.

		@return the number of records in the Transaction Log.
	*/
	public int getNumberOfRecords()
					throws Exception {

		if (s_logger.isEnabledFor(Level.DEBUG)) {			
			s_logger.log( Level.DEBUG, "TransLog: getNumberOfRecords entered" );
		}
		// The count adds the rows of arubatable and bermudatongatable only; the child rows in
		// tongatable and bermudatable are not counted, since each belongs to one bermudatongatable
		// row, and vlanconfigtable and bulkconfigtable are not counted either. With 3 rows in the
		// first table and 10 in the second the result is 13.
		int numRecords = 0;
		try {
			connectToDB();
			Statement stmt = m_dbConnection.createStatement();
			ResultSet rs = stmt.executeQuery( "select count(*) from arubatable" );
			// count(*) yields one row, but the if keeps a missing row from failing, and then that
			// table adds nothing.
			if (rs.next()) {
				int numAruba = rs.getInt(1);
				numRecords += numAruba;
				if (s_logger.isEnabledFor(Level.DEBUG)) {			
					s_logger.log( Level.DEBUG, "Number of rows in aruba: " + numAruba );
				}
			}
			stmt.close();

			Statement stmt2 = m_dbConnection.createStatement();
			ResultSet rs2 = stmt2.executeQuery( "select count(*) from bermudatongatable" );
			if (rs2.next()) {
				int numBermudaTonga = rs2.getInt(1);
				numRecords += numBermudaTonga;
				if (s_logger.isEnabledFor(Level.DEBUG)) {			
					s_logger.log( Level.DEBUG, "Number of rows in bermuda and tonga: " + numBermudaTonga );
				}
			}
			stmt2.close();
		} catch (Exception e) {
			if (s_logger.isEnabledFor(Level.DEBUG)) {			
				s_logger.log( Level.DEBUG, "Exception getting number of records from logging db: " + e );
				s_logger.log( Level.DEBUG, "TransLog: getNumberOfRecords left by way of exception" );
			}
			// The exception is rethrown after logging, so the caller never gets a partial count.
			throw e;
		}
		finally {
			if (s_logger.isEnabledFor(Level.DEBUG)) {			
				s_logger.log( Level.DEBUG, "TransLog: getNumberOfRecords left" );
			}
		}

		return numRecords;
	}


	/**
		Forces a purge of the records in the transaction log.
		This implementation does nothing.
	*/
	public void forcePurgeRecords( int numberOfRecords, String filename )
	{
		;
	}

	public BaseApi_AgentUpdateSummaryInterface getReportAgentUpdateSummaryIfc( Date startTime, Date endTime )
		throws Exception	{
		if (s_logger.isEnabledFor(Level.DEBUG)) {			
			s_logger.log( Level.DEBUG, "TransLog: getReportAgentUpdateSummaryIfc entered" );
		}

		// A null startTime or endTime throws NullPointerException here, before the try, so it
		// reaches the caller without being logged.
		Timestamp bermudaStartTimestamp = new Timestamp( startTime.getTime() );
		Timestamp bermudaEndTimestamp = new Timestamp( endTime.getTime() );

		// The query string is kept in a local so the DEBUG log below can print exactly what was
		// prepared.
		String getAUSummaryPreparedQuery = TN_QUERY_GET_AGENT_UPDATE_SUMMARY;

		BaseApi_AgentUpdateSummaryInterface data = null;

		try {
			if (s_logger.isEnabledFor(Level.DEBUG)) {
                s_logger.log( Level.DEBUG, "BaseApi_TransactionLog.getReportAgentUpdateSummaryIfc(): calling connectToDB()" );
			}

			connectToDB();

			if (s_logger.isEnabledFor(Level.DEBUG)) {
				s_logger.log( Level.DEBUG, "BaseApi_TransactionLog.getReportAgentUpdateSummaryIfc(): before creating statement" );
			}		

			// The statement is prepared on the connection that connectToDB just opened.
			PreparedStatement prepStmt = m_dbConnection.prepareStatement( getAUSummaryPreparedQuery );

			prepStmt.setTimestamp( 1, bermudaStartTimestamp );
			prepStmt.setTimestamp( 2, bermudaEndTimestamp );
			if (s_logger.isEnabledFor(Level.DEBUG)) {
				s_logger.log( Level.DEBUG, "BaseApi_TransactionLog.getReportAgentUpdateSummaryIfc(): Start time: " + bermudaStartTimestamp.toString() + ", " + "End time: " + bermudaEndTimestamp.toString() );
				s_logger.log( Level.DEBUG, "BaseApi_TransactionLog.getReportAgentUpdateSummaryIfc(): before executing prepared statement" );				
				s_logger.log( Level.DEBUG, "Query:\n" + getAUSummaryPreparedQuery );
			}

			ResultSet rs = prepStmt.executeQuery();

			if ( rs != null ) {

				Vector mapName = new Vector();
				Vector ipAddress = new Vector();
				Vector deviceName = new Vector();
				Vector unitOrSlotInfo = new Vector();
				Vector deviceType = new Vector();
				Vector status = new Vector();
				Vector statusMsg = new Vector();
				Vector endTimestamp = new Vector();
				Vector oldVersion = new Vector();
				Vector requestedVersion = new Vector();
				int rowCount = 0;
				String units = "";
				Vector unitsVector = null;

				// Every row appends one element to each Vector, so index i in every Vector
				// describes the same row and rowCount ends equal to each Vector's size.
				while ( rs.next() ) {

					ipAddress.addElement( rs.getString( TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDATONGA_IPADDRESS ) );
					deviceName.addElement( rs.getString( TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDATONGA_DEVICENAME ) );
					deviceType.addElement( rs.getString( TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDATONGA_DEVICETYPE ) );
					// The comma-joined unit text written by addAgentUpgradeRecord is split back
					// into a Vector of names; "1,3,5" gives "1", "3" and "5", while the " "
					// placeholder gives a single " " element, since only commas separate tokens.
					units = rs.getString( TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDATONGA_UNITORSLOTINFO );
					unitsVector = new Vector();
					for ( StringTokenizer tok = new StringTokenizer( units, "," ); tok.hasMoreTokens(); ) {
						String unitName = tok.nextToken();
						unitsVector.addElement( unitName );
					}
					unitOrSlotInfo.addElement( unitsVector );
					mapName.addElement( rs.getString( TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDATONGA_MAPNAME ) );
					status.addElement( new Integer( rs.getInt( TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDATONGA_STATUSFK ) ) );
					statusMsg.addElement( rs.getString( TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDATONGA_STATUSMSG ) );
					// End times are read with getString, so the summary holds the driver's text
					// form of the timestamp, not a Date.
					endTimestamp.addElement( rs.getString( TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDATONGA_ENDTIMESTAMP ) );
					oldVersion.addElement( rs.getString( TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDA_OLD_VERSION ) );
					requestedVersion.addElement( rs.getString( TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDA_REQUESTED_VERSION ) );
					rowCount++;
				}
				prepStmt.close();
				// The Vectors are passed in the constructor's parameter order, which differs from
				// the order they were filled above.
				data = new BaseApi_AgentUpdateSummary( mapName, status, statusMsg, deviceType, deviceName, ipAddress, unitOrSlotInfo, endTimestamp, oldVersion, requestedVersion, rowCount );
			}
			else {

				data = null;

				if (s_logger.isEnabledFor(Level.DEBUG)) {
                    s_logger.log( Level.DEBUG, "BaseApi_TransactionLog.getReportAgentUpdateSummaryIfc(): ResultSet is null.\n" );
				}
			}
		}
		catch ( Exception e ) {
			if (s_logger.isEnabledFor(Level.DEBUG)) {			
				s_logger.log( Level.DEBUG, "Exception thrown getting Agent Summary Report data " + e + ": " + e.getMessage(), e );
			}
			// Errors are rethrown after logging, so the caller never receives a partly filled
			// summary.
			throw e;
		}
		finally {
			if (s_logger.isEnabledFor(Level.DEBUG)) {			
				s_logger.log( Level.DEBUG, "TransLog: getReportAgentUpdateSummaryIfc left" );
			}
		}

		return data;
	}


	/**
		SQL query to get configuration records from the Tonga and BermudaTonga
		tables using a MAC address. The records are used to generate the
		Device History report.
	*/
	private static final String TN_QUERY_GET_DEVICE_HISTORY_CONFIG = "select devicename, ipaddress, " +
																	"devicetype, unitorslotinfo, " +
																	"statusfk, statusmsg, servicefk, endtimestamp, " +
																	"deviceversion, label, duration, sourceip, sourcedevname, sourcelabel, " +
																	"sourceversion, sourcedevtype, filename from tongatable, bermudatongatable " +
																	"where tongatable.bermudatongakey = bermudatongatable.bermudatongakey " +
																	"and macaddress = ? order by endtimestamp";


	/**
	 * Synchronized on the instance, so two device-history requests on one object run one after
	 * another. Each item gets a MAC lookup, four queries and a getHistory call, and its identity
	 * fields are then replaced from the device database; items with no MAC or no logged activity
	 * are left out, so the returned array can be shorter than deviceIds, and an empty Vector gives
	 * a zero-length array.
	 */
	public synchronized BaseApi_DevHistoryInterface[] getReportDeviceHistoryIfc( Vector deviceIds )
    													throws Exception
	{
		if (s_logger.isEnabledFor(Level.DEBUG)) {			
			s_logger.log( Level.DEBUG, "TransLog: getReportDeviceHistoryIfc entered" );
		}

		BaseApi_DevHistoryInterface[] data = null;

// Open the database
		try {
			if (s_logger.isEnabledFor(Level.DEBUG)) {
				s_logger.log( Level.DEBUG, "BaseApi_TransactionLog. getReportDeviceHistoryIfc(): opening db" );
			}

			// A connection failure is rethrown here, before any statement is prepared.
			connectToDB();
		}
		catch ( Exception e ) {
			if (s_logger.isEnabledFor(Level.DEBUG)) {
	    	    s_logger.log( Level.DEBUG, "BaseApi_TransactionLog.getReportDeviceHistoryIfc(): " + "Exception connecting to database logging ", e );
			}
			throw e;
		}

// Get the data from the database
		try {
			if (s_logger.isEnabledFor(Level.DEBUG)) {
				s_logger.log( Level.DEBUG, "BaseApi_TransactionLog.getReportDeviceHistoryIfc(): Creating a statement to get agent update records." );
			}

            // The four statements are prepared once and reused for every device, with only the MAC
            // parameter changed on each pass.
            PreparedStatement getUpdateRecords = m_dbConnection.prepareStatement( MYSQL_TN_QUERY_GET_DEVICE_HISTORY );
			PreparedStatement getConfigRecords = m_dbConnection.prepareStatement( TN_QUERY_GET_DEVICE_HISTORY_CONFIG );
			// SELECT * is used so that getHistory can read the VLAN columns it needs, such as
			// VLANCREATED or ADDEDTAGGED, by name.
			PreparedStatement getVLANConfigRecords = m_dbConnection.prepareStatement("SELECT * " +
																					"FROM vlanconfigtable " +
																					"WHERE vlanconfigtable.MACADDRESS= ? " +
																					"ORDER BY vlanconfigtable.ENDTIMESTAMP");
			// This query has no ORDER BY, so bulk configuration rows come in whatever order the
			// database returns them, unlike the other three queries.
			PreparedStatement getBulkConfigRecords = m_dbConnection.prepareStatement("select * from bulkconfigtable where macaddress = ? ");

			if (s_logger.isEnabledFor(Level.DEBUG)) {
		    	s_logger.log( Level.DEBUG, "BaseApi_TransactionLog.getReportDeviceHistoryIfc(): Executing the statement." );
			}

            BaseApi_DevHistoryInterface devHistory = null;
			Vector dataVect = new Vector();
		    if (s_logger.isEnabledFor(Level.DEBUG)) {
                s_logger.log( Level.DEBUG, "Number of devices for which to get device history = " + deviceIds.size());
		    }
			// The device database handle is fetched once for the whole loop; if it is null,
			// getMacAddress returns "" and every device is skipped.
			BaseApi_DBDatabaseAccessInterface dbAccess = BaseApi_DBFactory.getDatabaseAccess();
            for (int i = 0; i < deviceIds.size(); i++) {
			    if (s_logger.isEnabledFor(Level.DEBUG)) {
                    s_logger.log( Level.DEBUG, "Getting history for device element at " + i);	       	
				}

                // Each element must implement BaseApi_DRItemIDInterface; any other element throws
                // ClassCastException, which aborts the whole report.
                BaseApi_DRItemIDInterface itemID = (BaseApi_DRItemIDInterface)deviceIds.elementAt(i);
    	        String mac = "";

    	        if (s_logger.isEnabledFor(Level.DEBUG)) {
                    s_logger.log(Level.DEBUG, "Getting mac address for device element at " + i);
    	        }

    	        // only items of type 1 are looked up in the device database
    	        if ( itemID.getItemType() == BaseApi_DRItemIDInterface.DEVICE )
                {
                    mac = this.getMacAddress(itemID, dbAccess);
                }

               	if (s_logger.isEnabledFor(Level.DEBUG)) {
                 	s_logger.log( Level.DEBUG, "BaseApi_TransactionLog: Getting device history for MAC Address = " + mac + ".");
				}
			
    	        devHistory = null;
    	        // An empty or null MAC leaves devHistory null, so this item is dropped from the
    	        // result instead of matching every record stored with the " " placeholder.
    	        if (mac != null && mac.length() != 0) {

                    getUpdateRecords.setString( 1, mac );
                    // Re-executing a statement closes the result set it returned for the previous
                    // device, so getHistory must consume all four sets before the loop moves on,
                    // which it does.
                    ResultSet rs = getUpdateRecords.executeQuery();

                    getConfigRecords.setString( 1, mac );
                    ResultSet rs2 = getConfigRecords.executeQuery();

					getVLANConfigRecords.setString(1,mac);
					ResultSet rs4 = getVLANConfigRecords.executeQuery();

					getBulkConfigRecords.setString(1, mac);
					ResultSet rs3 = getBulkConfigRecords.executeQuery();

					// The sets are passed in update, configuration, bulk, VLAN order, and
					// getHistory appends activities in that order; the list is sorted by time only
					// within each query that has an ORDER BY.
					devHistory = getHistory( rs, rs2 , rs3, rs4);
				}
				if (s_logger.isEnabledFor(Level.DEBUG)) {
					s_logger.log( Level.DEBUG, "BaseApi_TransactionLog got history for mac = " + mac );
				}
	        	
                // getHistory always returns an object, but its activity list is null when all four
                // result sets were empty, and such a device is dropped.
                if ( devHistory != null && devHistory.getActivities() != null ) {

                    // The name, IP, type and unit that getHistory took from the first logged row
                    // are always replaced; when the item is not a device or the device database
                    // returns nothing, the replacements are empty strings.
                    String name = "";
                    String ip = "";
                    String type = "";
                    String unit = "";
					if (itemID.getItemType() == BaseApi_DRItemIDInterface.DEVICE) {

							BaseApi_DBDeviceInterface deviceInfo = null;

								if ( dbAccess != null) {
                                    deviceInfo = dbAccess.getDeviceInfo( itemID );
						    	}

                            if ( deviceInfo != null ) {

                            	name = deviceInfo.getCustomName();
                            	ip = deviceInfo.getIpAddress();
                                type = deviceInfo.getType();

                                BaseApi_DBUnitInterface[] unitInfo = deviceInfo.getUnitInformation();
                                if ( unitInfo != null ) {
                                    // The units are written as index and type pairs separated by
                                    // commas, so units at index 1 of type A and index 2 of type B
                                    // give "1: A, 2: B".
                                    for ( int j = 0; j < unitInfo.length; j++ ) {
										if (j == 0) {
											unit += unitInfo[j].getIndex() + ": " + unitInfo[j].getType();
                                       	}
									    else
											unit += ", " + unitInfo[j].getIndex() + ": " + unitInfo[j].getType();
                                    }
								}
                            }
					}

					devHistory.setName( name );
					devHistory.setIpAddress( ip );
					devHistory.setType( type );
					devHistory.setUnit( unit );

					if (s_logger.isEnabledFor(Level.DEBUG)) {
						s_logger.log( Level.DEBUG, "device history name = " + name );
						s_logger.log( Level.DEBUG, "device history ip = " + ip );
						s_logger.log( Level.DEBUG, "device history type = " + type );
						s_logger.log( Level.DEBUG, "device history unit = " + unit );
					}

					dataVect.addElement( devHistory );
				}
			}

			// The array keeps the order of deviceIds, with the skipped items removed.
			data = new BaseApi_DevHistoryInterface[ dataVect.size() ];
			for ( int i = 0; i < dataVect.size(); i++) {
				data[i] = (BaseApi_DevHistoryInterface) dataVect.elementAt( i );
			}
			getUpdateRecords.close();
            getConfigRecords.close();
			getVLANConfigRecords.close();
			getBulkConfigRecords.close();
		}

        catch ( Exception e ) {
			if (s_logger.isEnabledFor(Level.DEBUG)) {
				s_logger.log( Level.DEBUG, "Exception in getReportDeviceHistoryIfc() getting the data: " + e + " (msg: " + e.getMessage() + ")", e );
			}
			throw e;
		}
		finally {
			if (s_logger.isEnabledFor(Level.DEBUG)) {			
				s_logger.log( Level.DEBUG, "TransLog: getReportDeviceHistoryIfc left" );
			}
		}

		return data;
	}

	/**
	 * Returns "" unless the item is a device, the database handle is non-null, device information
	 * is found and the device type contains the literal text tested below; in that case it returns
	 * the MAC address from the device record, which the caller also checks for null.
	 */
	private String getMacAddress(BaseApi_DRItemIDInterface itemID, BaseApi_DBDatabaseAccessInterface dbAccess)
	{
		String mac = "";

		if (itemID != null && itemID.getItemType() == BaseApi_DRItemIDInterface.DEVICE && dbAccess != null)
		{
			BaseApi_DBDeviceInterface deviceInfo = dbAccess.getDeviceInfo(itemID);

			if (deviceInfo != null)
		    {
				if (s_logger.isEnabledFor(Level.DEBUG)) {
			        s_logger.log( Level.DEBUG, "getMacAddress(): getting mac address for device name = " + deviceInfo.getCustomName());
				}

                // A device whose type does not contain this text gets an empty MAC and is
                // therefore left out of the device history report.
                if (deviceInfo.getType() != null && deviceInfo.getType().indexOf("3Com") != -1)
		        {
		        	mac = deviceInfo.getMacAddress();
					if (s_logger.isEnabledFor(Level.DEBUG)) {
		        		s_logger.log( Level.DEBUG, "getMacAddress(): got mac address");
					}
				}
			}
		}

		return mac;
	}

// Builds a device history from the agent update, configuration, bulk configuration
// and VLAN result sets; every row becomes one activity, chosen by its service code.

	private BaseApi_DevHistoryInterface getHistory( ResultSet set1, ResultSet set2, ResultSet set3, ResultSet set4)
		throws SQLException
	{

		if (s_logger.isEnabledFor(Level.DEBUG)) {
				s_logger.log( Level.DEBUG, "BaseApi_TransactionLog.getHistory()" );
		}
		// These start empty and are filled only from the first row of the first non-empty result
		// set; later sets do not change them.
		String deviceName = "";
        String ipAddress = "";
        String deviceType = "";
        String unitOrSlotInfo = "";

		Vector activities = null;

		// The fixed order of this array decides the order in which activities are appended.
		ResultSet[] sets = { set1, set2,set3,set4};

		for(int i = 0; i < sets.length; i++)
		{
			ResultSet rs = sets[i];
			if ( rs == null ) {
				if (s_logger.isEnabledFor(Level.DEBUG)) {
					s_logger.log( Level.DEBUG, "BaseApi_TransactionLog.getHistory(): " + (i == 0 ? "Agent Update " : (i==1? "Config ":"VLAN ")) + " ResultSet is null." );
				}
			}
			else if ( rs.next() ) {

				// Reaching this point means rs.next() has already moved to a row, so the identity
				// fields come from that row the first time any set has data.
				if (activities == null)
				{
					activities = new Vector();

					deviceName = rs.getString( TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDATONGA_DEVICENAME );
					ipAddress = rs.getString( TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDATONGA_IPADDRESS );
					deviceType = rs.getString( TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDATONGA_DEVICETYPE );
					unitOrSlotInfo = rs.getString( TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDATONGA_UNITORSLOTINFO );
				}
				// A do-while is used because the else-if test already advanced to the first row; a
				// plain while (rs.next()) loop would skip it.
				do
				{
					DeviceHistoryActivity dha = null;
					// The service code decides which columns are read, and each branch reads
					// columns that exist only in its own source table, so a row whose code does
					// not match its table's columns throws SQLException and the whole report
					// fails.
					int service = rs.getInt( TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDATONGA_SERVICEFK );
					if (service == SERVICE_UPGRADE)
					{
						dha = new UpdateHistoryActivity( service,
														 rs.getString( TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDATONGA_ENDTIMESTAMP ),
														 rs.getInt( TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDATONGA_STATUSFK ),
														 rs.getString( TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDATONGA_STATUSMSG ),
														 rs.getString( TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDA_OLD_VERSION ),
														 rs.getString( TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDA_REQUESTED_VERSION ) );
					}
					else if ( service == SERVICE_VLAN_CREATE )
					{
							// A VLAN creation row is described by the VLAN created and its tagged
							// and untagged ports; the PORTS and added or removed lists in the same
							// row are not read.
							dha = new VLANConfigHistoryActivity(service,
															 rs.getInt(TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDATONGA_STATUSFK),
															 rs.getString(TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDATONGA_STATUSMSG),
															 rs.getString("VLANCREATED"),
															 rs.getString("TAGGEDPORTS"),
															 rs.getString("UNTAGGEDPORTS"),
															  rs.getString(TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDATONGA_ENDTIMESTAMP));
					}
					else if ( service == SERVICE_VLAN_EDIT )
					{
						// A VLAN edit row is described by its port list and the four added and
						// removed port lists; VLANCREATED and the tagged and untagged ports are
						// not read.
						dha = new VLANConfigHistoryActivity(service,
															rs.getInt(TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDATONGA_STATUSFK),
															rs.getString(TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDATONGA_STATUSMSG),
															rs.getString("PORTS"),
															rs.getString("ADDEDTAGGED"),
															rs.getString("ADDEDUNTAGGED"),
															rs.getString("REMOVEDTAGGED"),
															rs.getString("REMOVEDUNTAGGED"),
															rs.getString(TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDATONGA_ENDTIMESTAMP)
							);
					}
					else if ( service == SERVICE_DEVICEBULKCONFIG || service == SERVICE_PORTBULKCONFIG )
					{
						// Bulk rows are read by literal column names from the bulkconfigtable
						// result set; the device name and IP passed on are the values captured
						// from the first row of any set, not from this row.
						String end = rs.getString("ENDTIMESTAMP");
						int status = rs.getInt("STATUSFK");
						String message = rs.getString("STATUSMSG");
						String details = rs.getString("FEATUREDETAILS");
						dha = new BulkConfigDeviceHistoryActivity(service,end,status,message,deviceName,ipAddress, details);
					}
					else
					{
						// Every other code is treated as a configuration row from the tongatable
						// join, which is the only set that has SOURCELABEL and FILENAME.
						String label = rs.getString( TN_TRANSACTION_LOG_COLUMN_NAME_TONGA_SOURCELABEL );
						String filename = rs.getString( TN_TRANSACTION_LOG_COLUMN_NAME_TONGA_FILENAME );
						// A setup row whose file name is the " " placeholder becomes a
						// device-to-device activity showing the source device's name and IP; a
						// setup row with a real file name, or any other code, becomes a file
						// activity. A null FILENAME on a setup row throws here.
						if (service == SERVICE_DEVCONFIGSETUP && filename.equals( " " ) ) {
							dha = new TongaDeviceHistoryActivity( service,
																	rs.getString( TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDATONGA_ENDTIMESTAMP ),
																	rs.getInt( TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDATONGA_STATUSFK ),
																	rs.getString( TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDATONGA_STATUSMSG ),
																	rs.getString( TN_TRANSACTION_LOG_COLUMN_NAME_TONGA_SOURCEDEVNAME ),
																	rs.getString( TN_TRANSACTION_LOG_COLUMN_NAME_TONGA_SOURCEIP ) );
						}
						else {
							// The source label is used unless it is null, empty or "N/A"; the " "
							// placeholder stored by addConfigurationRecord is none of these, so a
							// blank source label is kept rather than replaced by LABEL.
							if ( label == null || label.length() == 0 || label.equals( "N/A" ) ) {
								label = rs.getString( TN_TRANSACTION_LOG_COLUMN_NAME_TONGA_LABEL );
							}
							dha = new TongaFileHistoryActivity( service,
																	rs.getString( TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDATONGA_ENDTIMESTAMP ),
																	rs.getInt( TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDATONGA_STATUSFK ),
																	rs.getString( TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDATONGA_STATUSMSG ),
																	label,
																	filename );
						}
					}
					// Activities are appended in set order, and within a set in row order.
					activities.add( dha );
				} while ( rs.next() );
			}
		}

		// When all four sets were empty, the history is built with empty strings and a null
		// activity list, which the caller uses to drop the device.
		BaseApi_DevHistoryInterface data = new BaseApi_DevHistory(
                                                    deviceName, ipAddress,
                                                    deviceType, unitOrSlotInfo,
                                                    activities );

		return data;
	}


	/**
		Gets a reference to the BaseApi_OnlineServiceHistoryInterface interface.

		@return a reference to the BaseApi_OnlineServiceHistoryInterface interface.
	*/
	public BaseApi_OnlineServiceHistoryInterface getOnlineServiceHistoryIfc()
                                                    
	{
		if (s_logger.isEnabledFor(Level.DEBUG)) {			
			s_logger.log( Level.DEBUG, "TransLog: getOnlineServiceHistoryIfc entered" );
		}

		String getOnlineServiceQuery = TN_QUERY_GET_ONLINE_SERVICE_HISTORY;
		BaseApi_OnlineServiceHistoryInterface data = null;
		// A failed connection is only logged; the next block then runs on whatever m_dbConnection
		// holds, its failure is caught below, and the method returns null.
		try {
			connectToDB();

		} catch ( Exception e ) {
			if (s_logger.isEnabledFor(Level.DEBUG)) {			
				s_logger.log( Level.DEBUG, "Exception in getOnlineServiceHistoryIfc() opening the transaction log.", e );
			}
		}

		try {
			Statement stmt = m_dbConnection.createStatement();

			// There is no WHERE clause and no ORDER BY, so every Firmware Live Update row is
			// returned in database order.
			ResultSet rs = stmt.executeQuery( getOnlineServiceQuery );

			// Fill up the data arrays in the OnlineServiceHistory instance.
			if ( rs != null ) {

				Vector status = new Vector();
				Vector shortMessage = new Vector();
				Vector longMessage = new Vector();
				Vector startTime = new Vector();
				Vector endTime = new Vector();
				Vector featureDescription = new Vector();
				Vector fileNameDownloaded = new Vector();
				Vector requestedFileVersion = new Vector();
				Vector sizeOfFileDownloaded = new Vector();
				Vector availDiskSpace = new Vector();
				Vector deviceType = new Vector();
				int rowCount = 0;


				while ( rs.next() ) {

					// Columns are read by position, so indexes 1 to 11 must follow the SELECT list
					// in TN_QUERY_GET_ONLINE_SERVICE_HISTORY; reordering that list without
					// changing these indexes would put values in the wrong Vectors.
					fileNameDownloaded.addElement( rs.getString( 1 ) );
					sizeOfFileDownloaded.addElement( rs.getString( 2 ) );
					featureDescription.addElement( rs.getString( 3 ) );
					availDiskSpace.addElement( rs.getString( 4 ) );
					requestedFileVersion.addElement( rs.getString( 5 ) );
					status.addElement( new Integer( rs.getInt( 6 ) ) );
					shortMessage.addElement( rs.getString( 7 ) );
					longMessage.addElement( rs.getString( 8 ) );
					startTime.addElement( rs.getString( 9 ) );
					endTime.addElement( rs.getString( 10 ) );
					deviceType.addElement( rs.getString( 11 ) );


					// rowCount ends equal to the size of each Vector, since each row adds one
					// element to all eleven.
					rowCount++;

				}
				stmt.close();

				// The Vectors are passed in the constructor's parameter order, which differs from
				// the column order read above.
				data = new BaseApi_OnlineServiceHistory(status, shortMessage, longMessage, startTime, endTime, featureDescription, fileNameDownloaded, requestedFileVersion, sizeOfFileDownloaded, availDiskSpace, deviceType, rowCount);
			}
			else {

				if (s_logger.isEnabledFor(Level.DEBUG)) {
					s_logger.log( Level.DEBUG, "getOnlineServiceHistoryIfc(): ResultSet is null.\n" );
				}

				data = null;
			}
		}
		catch ( Exception e ) {
			if (s_logger.isEnabledFor(Level.DEBUG)) {			
				s_logger.log( Level.DEBUG, "Exception in getOnlineServiceHistoryIfc() getting the data: " + e + " (msg: " + e.getMessage() + ")", e );
			}
		}
		if (s_logger.isEnabledFor(Level.DEBUG)) {			
			s_logger.log( Level.DEBUG, "TransLog: getOnlineServiceHistoryIfc left" );
		}

		return data;
	}



	/**
		Gets a reference to the BaseApi_ConfigSummaryInterface interface.

		@return a reference to the BaseApi_ConfigSummaryInterface interface.
	*/
	public BaseApi_ConfigSummaryInterface getConfigSummaryIfc()
	{
		if (s_logger.isEnabledFor(Level.DEBUG)) {			
			s_logger.log( Level.DEBUG, "TransLog: getConfigSummaryIfc entered" );
		}
		String getConfigSummaryQuery = TN_QUERY_GET_CONFIG_SUMMARY;
		BaseApi_ConfigSummaryInterface data = null;
		// Any failure, including a failed connection, is logged at DEBUG and swallowed, and the
		// method then returns null.
		try {
			if (s_logger.isEnabledFor(Level.DEBUG)) {
                s_logger.log( Level.DEBUG, "BaseApi_TransactionLog.getConfigSummaryIfc(): calling connectToDB()" );
			}


			connectToDB();


			if (s_logger.isEnabledFor(Level.DEBUG)) {
				s_logger.log( Level.DEBUG, "BaseApi_TransactionLog.getConfigSummaryIfc(): before creating statement" );
			}

			Statement stmt = m_dbConnection.createStatement();

			if (s_logger.isEnabledFor(Level.DEBUG)) {
				s_logger.log( Level.DEBUG, "BaseApi_TransactionLog.getConfigSummaryIfc(): before executing statement" );
			}

			ResultSet rs = stmt.executeQuery( getConfigSummaryQuery );

			// Fill up the data arrays in the ConfigSummary instance.
			if ( rs != null ) {

				Vector mapName = new Vector();
				Vector ipAddress = new Vector();
				Vector deviceName = new Vector();
				Vector unitOrSlotInfo = new Vector();
				Vector deviceType = new Vector();
				Vector status = new Vector();
				Vector statusMsg = new Vector();
				Vector service = new Vector();
				Vector endTimestamp = new Vector();

				Vector deviceVersion = new Vector();
				Vector label = new Vector();
				Vector duration = new Vector();
				Vector sourceIp = new Vector();
				Vector sourceDevName = new Vector();
				Vector sourceLabel = new Vector();
				Vector sourceVersion = new Vector();
				Vector sourceDevType = new Vector();
				Vector filename = new Vector();

				int rowCount = 0;

				// Each joined row appends to all eighteen Vectors, nine from the parent table and
				// nine from the tongatable child, keeping index i aligned across them.
				while ( rs.next() ) {

					ipAddress.addElement( rs.getString( TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDATONGA_IPADDRESS ) );
					deviceName.addElement( rs.getString( TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDATONGA_DEVICENAME ) );
					deviceType.addElement( rs.getString( TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDATONGA_DEVICETYPE ) );
					unitOrSlotInfo.addElement( rs.getString( TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDATONGA_UNITORSLOTINFO ) );
					mapName.addElement( rs.getString( TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDATONGA_MAPNAME ) );
					status.addElement( new Integer( rs.getInt( TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDATONGA_STATUSFK ) ) );
					statusMsg.addElement( rs.getString( TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDATONGA_STATUSMSG ) );
					// The service code is kept as an Integer for each row; getServiceName can turn
					// it into display text.
					service.addElement( new Integer( rs.getInt( TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDATONGA_SERVICEFK ) ) );
					endTimestamp.addElement( rs.getString( TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDATONGA_ENDTIMESTAMP ) );

					deviceVersion.addElement( rs.getString( TN_TRANSACTION_LOG_COLUMN_NAME_TONGA_DEVICEVERSION ) );
					label.addElement( rs.getString( TN_TRANSACTION_LOG_COLUMN_NAME_TONGA_LABEL ) );
					duration.addElement( rs.getString( TN_TRANSACTION_LOG_COLUMN_NAME_TONGA_DURATION ) );
					sourceIp.addElement( rs.getString( TN_TRANSACTION_LOG_COLUMN_NAME_TONGA_SOURCEIP ) );
					sourceDevName.addElement( rs.getString( TN_TRANSACTION_LOG_COLUMN_NAME_TONGA_SOURCEDEVNAME ) );
					sourceLabel.addElement( rs.getString( TN_TRANSACTION_LOG_COLUMN_NAME_TONGA_SOURCELABEL ) );
					sourceVersion.addElement( rs.getString( TN_TRANSACTION_LOG_COLUMN_NAME_TONGA_SOURCEVERSION ) );
					sourceDevType.addElement( rs.getString( TN_TRANSACTION_LOG_COLUMN_NAME_TONGA_SOURCEDEVTYPE ) );
					filename.addElement( rs.getString( TN_TRANSACTION_LOG_COLUMN_NAME_TONGA_FILENAME ) );

					rowCount++;
				}
				stmt.close();

				// The Vectors are passed in the constructor's parameter order, which differs from
				// the order in which they were declared and filled.
				data = new BaseApi_ConfigSummary( deviceName,
                                                    ipAddress,
                                                    deviceType,
                                                    deviceVersion,
                                                    unitOrSlotInfo,
                                                    service,
                                                    status,
                                                    statusMsg,
							                        endTimestamp,
							                        mapName,
							                        label,
							                        duration,
							                        sourceIp,
							                        sourceDevName,
							                        sourceDevType,
							                        sourceLabel,
							                        sourceVersion,
							                        filename,
							                        rowCount);
			}
			else {

				data = null;

				if (s_logger.isEnabledFor(Level.DEBUG)) {
                    s_logger.log( Level.DEBUG, "BaseApi_TransactionLog.getLastLiveUpdate(): ResultSet is null.\n" );
				}
			}
		}
		catch ( Exception e ) {
			if (s_logger.isEnabledFor(Level.DEBUG)) {			
				s_logger.log( Level.DEBUG, "Exception thrown getting Agent Summary Report data " + e + ": " + e.getMessage() );
			}
		}

		if (s_logger.isEnabledFor(Level.DEBUG)) {			
			s_logger.log( Level.DEBUG, "TransLog: getConfigSummaryIfc left" );
		}

		return data;
	}



	/**
		Gets the timestamp of last Firmware Live Update.

		@return the timestamp of the last Firmware Live Update.
	*/
	public Date getLastLiveUpdate ()
										throws Exception
	{
		if (s_logger.isEnabledFor(Level.DEBUG)) {			
			s_logger.log( Level.DEBUG, "TransLog: getLastLiveUpdate entered" );
		}
		// The method returns null when arubatable has no rows.
		Date date = null;
		String query = TN_QUERY_GET_LAST_LIVE_UPDATE;

		try {
			if (s_logger.isEnabledFor(Level.DEBUG)) {
                s_logger.log( Level.DEBUG, "BaseApi_TransactionLog.getLastLiveUpdate(): calling connectToDB()" );
			}

			connectToDB();

			Statement stmt = m_dbConnection.createStatement();

           ResultSet rs = stmt.executeQuery( query );

			if ( rs == null ) {
				if (s_logger.isEnabledFor(Level.DEBUG)) {
                    s_logger.log( Level.DEBUG, "BaseApi_TransactionLog.getLastLiveUpdate(): ResultSet is null.\n" );
				}
			}
			else {
				// Only the first row is read; the descending sort makes it the latest end time.
				if ( rs.next() ) {
					// The ENDTIMESTAMP label constant is shared with the BermudaTonga columns;
					// arubatable has a column of the same name, so it works here too.
					Timestamp time = rs.getTimestamp( TN_TRANSACTION_LOG_COLUMN_NAME_BERMUDATONGA_ENDTIMESTAMP );
					date = new 	Date( time.getTime() );
				}
				stmt.close();
			}
		}
		catch ( Exception e ) {
			if (s_logger.isEnabledFor(Level.DEBUG)) {			
				s_logger.log( Level.DEBUG, "Exception thrown getting date of the last Live Update " + e + ": " + e.getMessage(), e );
			}
			// Failures are rethrown after logging, so the caller can tell a database error from an
			// empty table, which returns null.
			throw e;
		}

		if (s_logger.isEnabledFor(Level.DEBUG)) {			
			s_logger.log( Level.DEBUG, "BaseApi_TransactionLog.getLastLiveUpdate(): date = " + date );
		}
		if (s_logger.isEnabledFor(Level.DEBUG)) {			
			s_logger.log( Level.DEBUG, "TransLog: getLastLiveUpdate left" );
		}

		return date;
	}

//			BaseApi_TransactionLog Private Methods

	/**
	    Loads the driver for the database to be accessed.
	*/
	private void loadDriver ()
						throws Exception
	{
		// Class.forName runs the driver's static initializer, which registers it with
		// DriverManager; the instance created by newInstance is not kept.
		try {
			// load the driver
			Class.forName( m_driverName ).newInstance();
		}
		catch ( Exception e ) {
			if (s_logger.isEnabledFor(Level.DEBUG)) {
				s_logger.log( Level.DEBUG, "BaseApi_TransactionLog.loadDriver(): Exception registering driver: ", e );
			}
			// The original cause is logged at DEBUG only and replaced by a plain Exception, which
			// the constructor also only logs.
			throw new Exception();
		}
	}

	/**
	    Opens a new connection to the transaction log database.
	*/
	private void connectToDB ()
						throws Exception
	{
		try {
			// Each call closes the previous connection, opens a new one and overwrites
			// m_dbConnection, so each public method works on the connection opened at its own start.
			if ( m_dbConnection != null ) {
				try {
					// Errors while closing the old connection are ignored so that a broken
					// connection does not stop a new one from being opened.
					m_dbConnection.close();
				} catch ( SQLException closeEx ) {
				}
			}
			// The new connection starts in auto-commit mode; the setAutoCommit(false) calls in the
			// add methods affect only the connection their own connectToDB call opened.
			m_dbConnection = DriverManager.getConnection( m_dbURL, m_userName, m_password );
			if (s_logger.isEnabledFor(Level.DEBUG)) {
				s_logger.log( Level.DEBUG, "BaseApi_TransactionLog.connectToDB(): Connected to database: " + m_dbURL );
			}
		}
		catch ( Exception e ) {
			if (s_logger.isEnabledFor(Level.DEBUG)) {
				s_logger.log( Level.DEBUG, "BaseApi_TransactionLog.connectToDB(): Exception getting database connection: ", e );
				s_logger.log( Level.DEBUG, "Make sure the data source \"logging\" is configured as an ODBC data source." );
			}
			// Every failure is wrapped in LoggingDatabaseConnectionException, whose message
			// carries the URL and the text of the original exception.
			throw new LoggingDatabaseConnectionException("Exception getting transaction log database connection. Make sumre the data source \"" + m_dbURL + "\" is " +
										"configured as an ODBC data source: " + e);
		}
	}

	/*
		Returns the display name of a service code.
	*/
	public String getServiceName( int service)
	{
		// The labels are constants inherited through BaseApi_TransactionLogInterface; any code
		// that matches none of them, whether from the VLAN, bulk or setup services or anything
		// else, yields "N/A".
		String name = "N/A";

		switch(service)
		{
			case SERVICE_UPGRADE :
				name = "Agent Update";
				break;
			case SERVICE_CONFIG :
				name = "Device Configuration";
				break;
			case SERVICE_DEVCONFIGBACKUP:
				name = "Device Configuration Backup";
				break;
			case SERVICE_DEVCONFIGRESTORE :
				name = "Device Configuration Restore";
				break;
			case SERVICE_FETCH :
				name = "Fetch";
				break;
			case SERVICE_INITDEPLOY :
				name = "Initial Deployment";
				break;
			default:
				name = "N/A";
				break;
		}

		return name;
	}


	/*
		Returns the display name of a status code.
	*/
	public String getStatusName( int status)
	{
		// Switch labels must be distinct constants, so SUCCESS and AU_DPI_SUCCESS are different
		// codes that share the display text "Success"; any unlisted code yields "N/A".
		String name = "N/A";

		switch ( status )
		{
			case SUCCESS:
				name = "Success";
				break;
			case FAILURE:
				name = "Failure";
				break;
			case AU_DPI_SUCCESS:
				name = "Success";
				break;
			case AU_DPI_DEVICE_ALREADY_UPGRADED:
				name = "Device Already Upgraded";
				break;
			case AU_DPI_FAILURE_FILE_NOT_FOUND:
				name = "File Not Found";
				break;
			case AU_DPI_FAILURE_FILE_CHECKSUM_ERROR:
				name = "File Checksum Error";
				break;
			case AU_DPI_FAILURE_DEVICE_NOT_REACHABLE:
				name = "Device Not Reachable";
				break;
			case AU_DPI_FAILURE_DEVICE_TIME_OUT:
				name = "Device Timed Out";
				break;
			case AU_DPI_FAILURE_TFTP_SERVER_NOT_REACHABLE:
				name = "TFTP Server Not Reachable";
				break;
			case AU_DPI_FAILURE_DEVICE_NOT_WRITABLE:
				name = "Device Not Writable";
				break;
			case AU_DPI_FAILURE_TFTP_ILLEGAL_FILENAME:
				name = "TFTP Illegal Filename";
				break;
			case AU_DPI_FAILURE_TFTP_FILE_NOT_FOUND:
				name = "TFTP File Not Found";
				break;
			case AU_DPI_FAILURE_TFTP_COULD_NOT_OPEN_FILE:
				name = "TFTP Could Not Open File";
				break;
			case AU_DPI_FAILURE_TFTP_RETRANSMIT_EXCEEDED:
				name = "TFTP Retransmit Exceeded";
				break;
			case AU_DPI_FAILURE_TFTP_ILLEGAL_READ_FILE:
				name = "TFTP Illegal Read File";
				break;
			case AU_DPI_FAILURE_INTERNAL_ERROR:
				name = "Internal Error";
				break;
			case AU_DPI_FAILURE_DEVICE_PLUGIN_NOT_FOUND:
				name = "Device Plugin Not Found";
				break;
			case AU_DPI_FAILURE_DEVICE_NOT_READABLE:
				name = "Device Not Readable";
				break;
			case AU_DPI_FAILURE_DEVICE_NOT_OPERATIONAL:
				name = "Device Not Operational";
				break;
			case AU_DPI_FAILURE_BEGIN_FILE_TRANSFER_TIMEOUT:
				name = "File Transfer Timeout";
				break;
			case AU_DPI_FAILURE_MASTER_TIMEOUT:
				name = "Master Update Process Timeout";
				break;
			default:
				name = "N/A";
				break;
		}

		return name;
	}

	/**
	 * Writes one bulkconfigtable row, with the map name and unit fields fixed to the " "
	 * placeholder; failures are rolled back, logged and rethrown to the caller.
	 */
	public void addBulkConfigurationRecord(String deviceIP, String deviceName, String featureDetails, String deviceType, int status, String statusText, int service, Date actionEndTime, String macAddress ) throws Exception
	{
		if (s_logger.isEnabledFor(Level.DEBUG))
		{
			s_logger.log(Level.DEBUG, "TransLog: addBulkConfigurationRecord(2) entered");
		}

		try {
			connectToDB();

			if ( deviceType == null || deviceType.length() == 0 ) {
				deviceType = " ";
			}
					if ( deviceIP == null || deviceIP.length() == 0 ) {
						deviceIP  = " ";
					}
			if ( deviceName == null || deviceName.length() == 0 ) {
				deviceName = " ";
			}
			if ( statusText == null || statusText.length() == 0 ) {
				statusText = " ";
			}
			if ( featureDetails == null || featureDetails.length() == 0)
			{
				featureDetails = " ";
			}

			if (macAddress == null || macAddress.length() == 0)
				macAddress = " ";

			PreparedStatement insertBulkConfig = null;

			// Bulk records carry no unit information, so the placeholder is always stored.
			String unitOrSlot = " ";

			insertBulkConfig = m_dbConnection.prepareStatement("insert into bulkconfigtable (ipaddress, devicename, featuredetails, mapname, devicetype, statusfk, statusmsg, servicefk, endtimestamp, macaddress, unitorslotinfo) " +
              																		  "VALUES (?,?,?,?,?,?,?,?,?,?,?)");

			Timestamp endTime = null;
            try {
                // Any exception, including one from a null actionEndTime, falls back to the
                // current time, as in addAgentUpgradeRecord.
                endTime = new Timestamp( actionEndTime.getTime() );
            }
            catch ( Exception e ) {
					endTime = new Timestamp( System.currentTimeMillis() );
            }

			try {
				// enter a transaction
				m_dbConnection.setAutoCommit( false );

				// insert into bulkconfigtable
				if (s_logger.isEnabledFor(Level.DEBUG)) {
					s_logger.log( Level.DEBUG, "addBulkConfigurationRecord() inserting to bulkconfigtable" );
				}

				String mapName = " ";
				insertBulkConfig.setString( 1, deviceIP );
				insertBulkConfig.setString( 2, deviceName );
				insertBulkConfig.setString( 3, featureDetails);
				insertBulkConfig.setString( 4, mapName );
				insertBulkConfig.setString( 5, deviceType );
				insertBulkConfig.setInt( 6, status );
				insertBulkConfig.setString( 7, statusText );
				// getHistory treats a row from this table as a bulk activity only when this code
				// is SERVICE_DEVICEBULKCONFIG or SERVICE_PORTBULKCONFIG.
				insertBulkConfig.setInt( 8, service );
				insertBulkConfig.setTimestamp( 9, endTime );
				insertBulkConfig.setString(10,macAddress);
				insertBulkConfig.setString(11,unitOrSlot);
				insertBulkConfig.executeUpdate();

				// The single insert is committed here, since auto-commit was switched off above.
				m_dbConnection.commit();

				insertBulkConfig.close();
		    }
			catch ( Exception e ) {
				if (s_logger.isEnabledFor(Level.DEBUG)) {
					s_logger.log( Level.DEBUG, "Exception: Rolling back transaction " + e );
				}
				// The rollback undoes the uncommitted insert, and the exception is then rethrown
				// through the outer handler to the caller.
				m_dbConnection.rollback();
				throw e;
			}
		} catch (Exception e) {
			if (s_logger.isEnabledFor(Level.DEBUG)) {
				s_logger.log( Level.DEBUG, "Exception thrown in addBulkConfigurationRecord(): " + e.getMessage(), e );
			}
			throw e;
		} finally {
			if (s_logger.isEnabledFor(Level.DEBUG)) {
				s_logger.log( Level.DEBUG, "TransLog: addBulkConfigurationRecord(2) left" );
		    }
		}
	}
}
