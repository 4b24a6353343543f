/*
 * A command-line driver that initialises logging, gets a transaction log interface from the
 * factory, and then runs a fixed series of blocks in main against that one log instance. Each
 * block is switched on or off by a local boolean: the add blocks write online-service,
 * agent-upgrade and configuration records, and the print blocks read back histories, summaries or
 * a record count and send their string form to the debug logger. Blocks run in source order, and
 * only the device history block is enabled as written. Some calls are wrapped so that an exception
 * is logged and the run continues; the rest are not.
 */
package com.calvavex.wsd.tns.baseapiprivate.transactionlog;

import com.calvavex.wsd.tns.baseapipublic.transactionlog.BaseApi_AgentUpdateSummaryInterface;
import com.calvavex.wsd.tns.baseapipublic.transactionlog.BaseApi_ConfigSummaryInterface;
import com.calvavex.wsd.tns.baseapipublic.transactionlog.BaseApi_DevHistoryInterface;
import com.calvavex.wsd.tns.baseapipublic.transactionlog.BaseApi_OnlineServiceHistoryInterface;
import com.calvavex.wsd.tns.baseapipublic.transactionlog.BaseApi_TransactionLogFactory;
import com.calvavex.wsd.tns.baseapipublic.transactionlog.BaseApi_TransactionLogInterface;
import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Pretends to be a calling class.  Drives a transaction log.
 */
 
public class TestLog
{
	/**
	 * Every message below is logged at DEBUG, so output appears only if the logging configuration
	 * enables DEBUG for this logger name.
	 */
	private static Logger s_logger = Logger.getLogger(TestLog.class.getName());
	
	/**
	 * The args array is never read; which blocks run is chosen by editing the flags below.
	 */
	public static void main(String[] args)
	{
		// Set up logger
		LoggingConfigurator logConfig = LoggingConfigurator.getInstance();
		// Runs first so the logging configuration is in place before the factory call and every
		// later log statement.
		logConfig.initialiseLogging();
		
		// Create interface to transaction logging
		BaseApi_TransactionLogInterface log = BaseApi_TransactionLogFactory.createTransactionLogIfc();
		
		// Set a flag to true to run its block; add blocks sit just before the matching print
		// blocks in source order.
		boolean addOnlineServiceRecord = false;
		boolean printOnlineService = false;
		boolean addAgentUpgradeRecord = false;
		boolean printAgentUpgradeSummary = false;
		boolean addConfigRecord = false;
		boolean printConfigService = false;
		boolean printDeviceHistory = true;
		boolean printNumRecords = false;
		
		//-------------------------
		// Long / Date test
		//-------------------------
		Date startTime = new Date(System.currentTimeMillis());
		// The two Dates are taken back to back, so their difference is usually zero or a few
		// milliseconds.
		s_logger.log(Level.DEBUG,"Start time in long: " + startTime.getTime());
		Date endTime = new Date(System.currentTimeMillis());
		s_logger.log(Level.DEBUG,"End time in long: " + endTime.getTime());
		long diff = endTime.getTime() - startTime.getTime();
		// Wrapping the difference in a Date treats it as an instant after the epoch, so a 3 ms
		// difference prints as a time just after midnight on 1 January 1970 (UTC, shown in the
		// local zone), not as a duration.
		Date diffDates = new Date(diff);
		s_logger.log(Level.DEBUG,"Diff " + startTime.toString() + " and " + 
			endTime.toString() + " is " + diffDates);
		
		// Not wrapped in try, so any runtime exception from addOnlineServiceRecord ends main and
		// skips every later block.
		if (addOnlineServiceRecord)
		{
			//--------------------------------------------
			// Add Online Service transaction record
			//--------------------------------------------

			int arubaStatus = 2;
			String arubaShortMessage = "Server could not be reached.";
			String arubaLongMessage = "";
			// The start time does not follow the date and time form used for actionEndTime; it is
			// passed to the log as is.
			String actionStartTime = "gibberish9:40:33";
			String actionEndTime = "2001-01-01 9:43:21";
			String fileNameDownloaded = "s2s02_52.bin";
			// File size and disk space are passed as decimal strings, not numbers.
			String fileSize = "1257472";
			String featureDescription = "";
			String availDiskSpace = "2350047232";
			String requestedFileVersion = "2.52";
			String deviceType = "SuperStack II 1100";
			
			s_logger.log(Level.DEBUG,"TestLog: Adding an Online Service record...");
			log.addOnlineServiceRecord(arubaStatus, 
				arubaShortMessage, arubaLongMessage, 
				actionStartTime, actionEndTime, 
				fileNameDownloaded, fileSize, 
				featureDescription, availDiskSpace, 
				requestedFileVersion, deviceType);
		}
		
		// The history object is logged through its string form; if the getter returns null, the
		// logged message is null.
		if (printOnlineService)
		{
			//----------------------------------------------
			// Print Online Service transaction record info
			//----------------------------------------------
			
			BaseApi_OnlineServiceHistoryInterface onlineServiceHistory = null;
			
			// Grab interface to Online Service history
			onlineServiceHistory = log.getOnlineServiceHistoryIfc();
			
			// Print information
			s_logger.log(Level.DEBUG,onlineServiceHistory);
		}
		
		
		// Adds two records that share mapName, the same unitOrSlotInfo Vector and
		// latestKnownVersion, and differ in address, name, status, end time and id.
		if (addAgentUpgradeRecord)
		{		
			String deviceType = "SuperStack II 3300";
			String ipAddress = "203.0.113.11";
			String deviceName = "Snoopy";
			int bermudaStatus = 1;
			String shortMessage = "Connection timed out.";
			Date bermudaActionEndTime = new Date(System.currentTimeMillis());
			String currentRunningAgent = "2.1";
			String mapName = "nmd.map";
			// Each element is a string of the form "unit: device type".
			Vector unitOrSlotInfo = new Vector();		  		  			
			unitOrSlotInfo.addElement("1: SuperStack II 3300");
			unitOrSlotInfo.addElement("2: SuperStack II 1100");			
			String oldVersion = "2.1";
			String requestedVersion = "2.52";
			String latestKnownVersion = "2.52";
			String id = "1";
				
			// **********************
			// Add one record to log
			// **********************
			s_logger.log(Level.DEBUG,"TestLog: Adding Agent Upgrade record...");
			// A failure is logged and the block goes on to add the second record.
			try
			{
				log.addAgentUpgradeRecord(deviceType,
					ipAddress, deviceName,
					bermudaStatus, shortMessage,
					bermudaActionEndTime,
					currentRunningAgent,
					mapName, unitOrSlotInfo,
					oldVersion, requestedVersion,
					latestKnownVersion, id);	
			} catch (Exception e)
			{
				s_logger.log(Level.DEBUG,"Exception adding agent update record: ",e);
			}
			
			/**
			 * Add another one
			 */
			deviceType = "SuperStack II 3300";
			ipAddress = "203.0.113.12";
			deviceName = "Woodstock";
			// The second record carries a different status code (101 instead of 1) and the message
			// that goes with it.
			bermudaStatus = 101;
			shortMessage = "Device already upgraded.";
			bermudaActionEndTime = new Date(System.currentTimeMillis());
			currentRunningAgent = "2.1";
			oldVersion = "2.1";
			requestedVersion = "2.52";
			id = "2";
			
			s_logger.log(Level.DEBUG,"TestLog: Adding Agent Upgrade record...");
			try
			{
				log.addAgentUpgradeRecord(deviceType,
					ipAddress, deviceName,
					bermudaStatus, shortMessage,
					bermudaActionEndTime,
					currentRunningAgent,
					mapName, unitOrSlotInfo,
					oldVersion, requestedVersion,
					latestKnownVersion, id);
			}  catch (Exception e)
			{
				s_logger.log(Level.DEBUG,"Adding Agent Update exception: ",e);
			}	
		}
		
		if (printAgentUpgradeSummary)
		{
			
			/**
			 * Test summary output
			 */			
			// Create startTime and endTime times.
			Date bermudaStartTime = new Date(980100000000L);
			// The Date built on the line above is replaced here; Timestamp.valueOf reads the
			// string in the JVM's default time zone, so the millisecond value depends on the zone.
			Timestamp startTimestamp = Timestamp.valueOf("2001-01-23 9:49:37");
			long startMillis = startTimestamp.getTime();
			bermudaStartTime = new Date(startMillis);
			
			Date bermudaEndTime = new Date(980194338429L);
			Timestamp endTimestamp = Timestamp.valueOf("2001-02-02 4:54:44");
			long endMillis = endTimestamp.getTime();
			// The query window runs from 2001-01-23 09:49:37 to 2001-02-02 04:54:44, that is 9
			// days 19 h 5 min 7 s.
			bermudaEndTime = new Date(endMillis);
			
			s_logger.log(Level.DEBUG,"Start time: " + bermudaStartTime.toString() + ", End time: " + bermudaEndTime.toString());
			
			BaseApi_AgentUpdateSummaryInterface agentUpgradeSummary = null;
			
			// If the query throws, agentUpgradeSummary stays null and the log line after the catch
			// records null.
			try
			{
				agentUpgradeSummary = log.getReportAgentUpdateSummaryIfc(bermudaStartTime, bermudaEndTime);
			}
			catch (Exception e)
			{
				s_logger.log(Level.DEBUG,e.getMessage(), e);
			}
			s_logger.log(Level.DEBUG,agentUpgradeSummary);
		}
		
		if (printDeviceHistory)
		{
			//-----------------------------
			// Get Device History
			//-----------------------------
			BaseApi_DevHistoryInterface[] devHistory = null;
			
			// Pretend device IDs
			Vector devIds = new Vector();
			devIds.addElement("1");
			devIds.addElement("2");
			devIds.addElement("3");
			devIds.addElement("4");
			devIds.addElement("5");
			devIds.addElement("6");
			devIds.addElement("7");
			  
			try
			{
				// The whole ID list is passed in one call, which returns an array of histories.
				devHistory = log.getReportDeviceHistoryIfc(devIds);	
			} catch (Exception e)
			{
				s_logger.log(Level.DEBUG,"Exception getting device history: ", e);
			}
				
			StringBuffer buff = new StringBuffer();
			// If the call threw or returned null, the buffer stays empty and an empty string is
			// logged.
			if (devHistory != null)
			{
				// devHistory[i] is labelled with the i-th requested ID, so the array must be in
				// request order and no longer than devIds; elementAt throws
				// ArrayIndexOutOfBoundsException for an index past the end.
				for (int i=0; i<devHistory.length; i++)
				{
					buff.append("---------------------------------------\n");
					buff.append("Device ID: " + (String) devIds.elementAt(i) + "\n");
					buff.append(devHistory[i] + "\n");
					buff.append("\n\n\n");
				}
			}
			s_logger.log(Level.DEBUG,buff.toString());	
		}
		
		// Four configuration records are added by calls that are not wrapped in try, so an
		// exception stops main at that call.
		if (addConfigRecord)
		{			
			//------------------------
			// Add configuration records
			//------------------------
	
			// Run #1
			String deviceName = "lab-switch1";
			String deviceIP = "203.0.113.99";
			String deviceType = "SuperStack II 3300";
			String deviceVersion = "3.1.2";
			String unitOrSlotInfo = "1: 3300";
			int service = 103;
			int status = 1;
			String shortMessage = "N/A";
			Date actionEndTime = new Date(System.currentTimeMillis());
			String mapName = "ProductionFloor.map";
			String label = "";
			String duration = "3 min. 44 sec.";
			String sourceIP = "N/A";
			String sourceDevName = "N/A";
			String sourceDevType = "N/A";
			String sourceLabel = "N/A";
			String sourceVersion = "N/A";
			String filename = "203000113216_20000707174200.xml";
			// macAddress is set only here, so runs 2 to 4 reuse this value.
			String macAddress = "02-00-00-00-00-01";	
		
			log.addConfigurationRecord(deviceName, deviceIP, deviceType, deviceVersion,
				unitOrSlotInfo, service, status, shortMessage,
				actionEndTime, mapName, label, duration,
				sourceIP, sourceDevName, sourceDevType, sourceLabel,
				sourceVersion, filename,
				macAddress);
			
			// Run #2
			deviceName = "lab-switch2";
			// The address field may carry text after the address itself.
			deviceIP = "203.0.113.109 static-ip";
			deviceType = "SuperStack II 1100";
			// Run 2 passes null for the version, unit info and every source field to add a record
			// with these values missing.
			deviceVersion = null;
			unitOrSlotInfo = null;
			service = 103;
			status = 2;
			shortMessage = "No response to ICMP 'Ping'.";
			actionEndTime = new Date(System.currentTimeMillis());
			mapName = "ProductionFloor.map";
			label = "Sept. 2000";
			duration = "3 min. 44 sec.";
			sourceIP = null;
			sourceDevName = null;
			sourceDevType = null;
			sourceLabel = null;
			sourceVersion = null;
			filename = "203000113216_20000707174200.xml";
			
			log.addConfigurationRecord(deviceName, deviceIP, deviceType, deviceVersion,
				unitOrSlotInfo, service, status, shortMessage,
				actionEndTime, mapName, label, duration,
				sourceIP, sourceDevName, sourceDevType, sourceLabel,
				sourceVersion, filename,
				macAddress);
			
			// Run #3
			deviceName = "lab-switch3";
			deviceIP = "203.0.113.216 static-ip";
			deviceType = "SuperStack II 3300";
			deviceVersion = "3.1.2";				
			unitOrSlotInfo = null;
			service = 106;
			status = 1;
			shortMessage = null;
			actionEndTime = new Date(System.currentTimeMillis());
			mapName = "ProductionFloor.map";
			label = null;
			duration = "3 min. 45 sec.";
			sourceIP = "203.0.113.216 static-ip";
			sourceDevName = "Lab-switch3";
			sourceDevType = null;
			sourceLabel = "June 2000";
			sourceVersion = null;
			filename = null;
			
			log.addConfigurationRecord(deviceName, deviceIP, deviceType, deviceVersion,
				unitOrSlotInfo, service, status, shortMessage,
				actionEndTime, mapName, label, duration,
				sourceIP, sourceDevName, sourceDevType, sourceLabel,
				sourceVersion, filename,
				macAddress);
			
			// Run #4
			deviceName = "lab-switch3";
			deviceIP = "203.0.113.216 static-ip";
			deviceType = "SuperStack II 3300";
			deviceVersion = "3.1.2";				
			unitOrSlotInfo = null;
			service = 105;
			status = 1;
			shortMessage = null;
			actionEndTime = new Date(System.currentTimeMillis());
			mapName = "ProductionFloor.map";
			label = null;
			duration = "3 min. 45 sec.";
			sourceIP = "203.0.113.216 static-ip";
			sourceDevName = "Lab-switch3";
			sourceDevType = null;
			sourceLabel = "June 2000";
			sourceVersion = null;
			filename = null;
			
			log.addConfigurationRecord(deviceName, deviceIP, deviceType, deviceVersion,
				unitOrSlotInfo, service, status, shortMessage,
				actionEndTime, mapName, label, duration,
				sourceIP, sourceDevName, sourceDevType, sourceLabel,
				sourceVersion, filename,
				macAddress);
		
		}
		
		
		// Not wrapped in try; the summary object is logged through its string form.
		if (printConfigService)
		{
			//------------------------
			// Print Configuration Records
			//------------------------
			BaseApi_ConfigSummaryInterface configSummary = null;			
			configSummary = log.getConfigSummaryIfc();
			s_logger.log(Level.DEBUG,configSummary);
		}

		if (printNumRecords)
		{
			//-------------------------------------
			// Get number of records in the db
			//-------------------------------------
			try
			{
				// getNumberOfRecords is called inside try, so a failure is logged instead of
				// ending main.
				s_logger.log(Level.DEBUG,"Number of records in db database: " + log.getNumberOfRecords());
			}  catch (Exception e)
			{
				s_logger.log(Level.DEBUG,"Exception getting number of records: ",e);
			}
		}

	} // end main
	
}
