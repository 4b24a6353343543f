/*
 * Writes online-service records for file fetches to a transaction log obtained at construction.
 * Each add method copies name, description, version and device type from a FileSelect, adds the
 * disk-space string captured once in the constructor, and passes eleven values to
 * addOnlineServiceRecord in the same order. Only addSuccess reports the real file size; every
 * other record reports a formatted zero. Status 1 marks success and not-requested, status 2 marks
 * failure, cancel and failed. Methods given no times stamp start and end with one current time in
 * DATE_FORMAT.
 */
package com.calvavex.wsd.tns.client.fetch.command;

import com.calvavex.wsd.tns.baseapipublic.onlineservices.util.FileSelect;
import com.calvavex.wsd.tns.baseapipublic.transactionlog.BaseApi_OnlineServiceHistoryInterface;
import com.calvavex.wsd.tns.baseapipublic.transactionlog.BaseApi_TransactionLogFactory;
import com.calvavex.wsd.tns.baseapipublic.transactionlog.BaseApi_TransactionLogInterface;
import com.calvavex.wsd.tns.client.dialogs.liveupdate.LUData;
import com.calvavex.wsd.tns.util.format.FileSizeFormat;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/*
 * Encapsulates TNS Logging into simple method calls
 */
public class FetchLog {
	
	private static Logger	s_logger	=	Logger.getLogger (FetchLog.class);

	private static final String RESOURCE_BUNDLE = "com.calvavex.wsd.tns.client.dialogs.liveupdate.progress.Progress";
	/**
	 * Month abbreviation, 12-hour clock and AM/PM marker, rendered in the default locale by
	 * SimpleDateFormat.
	 */
	private final static String DATE_FORMAT = "MMM dd, yyyy hh:mm:ss a";
	/**
	 * Passed to the size formatter for records where no file was saved, so the size column is
	 * never empty.
	 */
	private final static long ZERO_SIZE = 0;

	private BaseApi_TransactionLogInterface m_log;
	private String m_availableDiskSpace;
	private ResourceHandler m_bundle;
	private FileSizeFormat m_fileSizeFormatter = new FileSizeFormat();

	/*
	 * Construct the Transaction Logger
	 */
	public FetchLog(LUData m_fd) {
		m_log = BaseApi_TransactionLogFactory.createTransactionLogIfc();
		// Formatted once with the default locale's grouping, e.g. 1234567 becomes "1,234,567" in
		// an English locale; every later record reuses this string, so changes in free space after
		// construction are not reflected.
		m_availableDiskSpace =  NumberFormat.getInstance().format(m_fd.getAvailableDiskSpace());
		// Read only by addSuccess, addFailure and addNotRequested for their short messages;
		// addCancelled and addFailed take their messages from the caller.
		m_bundle = ResourceHandler.getResourceHandler(RESOURCE_BUNDLE);
	}
	
	/*
	 * Add log entry when file fetch is successful
	 */
	public void addSuccess(
		FileSelect fS,
		String startTime,
		String endTime) {

		// Same status value as addNotRequested; only the short message tells the two apart in the
		// log.
		int arubaStatus = 1;
		String arubaShortMessage = m_bundle.getString("IDS_TXLOG_SUCCESSFUL");
	
		// No detail text on success; the failure variants put the caller's error message here.
		String arubaLongMessage = null;
		String actionStartTime = startTime;
		String actionEndTime = endTime;
		String fileNameDownloaded = fS.getFileName();
		// Only place the real size from the FileSelect is logged, formatted by FileSizeFormat
		// rather than as a raw byte count.
		String fileSize = m_fileSizeFormatter.format(fS.getFileSize());
		String featureDescription = fS.getFileDescription();
		String availDiskSpace = m_availableDiskSpace;
		String requestedFileVersion = fS.getFileVersionString();
		String deviceType = fS.getDeviceType();
	
		m_log.addOnlineServiceRecord(
			   arubaStatus,
			   arubaShortMessage,
			   arubaLongMessage,
			   actionStartTime,
			   actionEndTime,
			   fileNameDownloaded,
			   fileSize,
			   featureDescription,
			   availDiskSpace,
			   requestedFileVersion,
			   deviceType);
	}

	/*
	 * Add log entry when file fetch fails
	 */
	public void addFailure(
		FileSelect fS,
		String startTime,
		String endTime,
		String errorMsg) {

		int arubaStatus = 2;
		String arubaShortMessage = m_bundle.getString("IDS_TXLOG_FAILED");
	
		String arubaLongMessage = errorMsg;
		String actionStartTime = startTime;
		String actionEndTime = endTime;
		String fileNameDownloaded = fS.getFileName();
		// Zero even if part of the file was transferred, since no size is known for a failed
		// fetch.
		String fileSize = m_fileSizeFormatter.format(ZERO_SIZE);
		String featureDescription = fS.getFileDescription();
		String availDiskSpace = m_availableDiskSpace;
		String requestedFileVersion = fS.getFileVersionString();
		String deviceType = fS.getDeviceType();
	
		m_log.addOnlineServiceRecord(
			   arubaStatus,
			   arubaShortMessage,
			   arubaLongMessage,
			   actionStartTime,
			   actionEndTime,
			   fileNameDownloaded,
			   fileSize,
			   featureDescription,
			   availDiskSpace,
			   requestedFileVersion,
			   deviceType);
	}

	/*
	 * Add log entry when file fetch was not requested.
	 */
	public void addNotRequested(FileSelect fS) {
		
		// A new formatter per call, because SimpleDateFormat instances are not safe to share
		// across threads.
		SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
		// Start and end get the same value, since no duration exists for a file that was never
		// fetched.
		String time = formatter.format(new Date());

		int arubaStatus = 1;
		String arubaShortMessage = m_bundle.getString("IDS_TXLOG_NOT_SELECTED");
	
		String arubaLongMessage = null;
		String actionStartTime = time;
		String actionEndTime = time;
		String fileNameDownloaded = fS.getFileName();
		String fileSize = m_fileSizeFormatter.format(ZERO_SIZE);
		String featureDescription = fS.getFileDescription();
		String availDiskSpace = m_availableDiskSpace;
		String requestedFileVersion = fS.getFileVersionString();
		String deviceType = fS.getDeviceType();
	
		m_log.addOnlineServiceRecord(
			   arubaStatus,
			   arubaShortMessage,
			   arubaLongMessage,
			   actionStartTime,
			   actionEndTime,
			   fileNameDownloaded,
			   fileSize,
			   featureDescription,
			   availDiskSpace,
			   requestedFileVersion,
			   deviceType);	
	}

	/*
	 * Add log entry when the fetch was cancelled.
	 */
	public void addCancelled(FileSelect fS, String errorMsg) {
		
		SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
		String time = formatter.format(new Date());

		int arubaStatus = 2;
		// The caller's message fills both the short and the long message; addFailed takes them
		// separately.
		String arubaShortMessage = errorMsg;
	
		String arubaLongMessage = errorMsg;
		String actionStartTime = time;
		String actionEndTime = time;
		String fileNameDownloaded = fS.getFileName();
		String fileSize = m_fileSizeFormatter.format(ZERO_SIZE);
		String featureDescription = fS.getFileDescription();
		String availDiskSpace = m_availableDiskSpace;
		String requestedFileVersion = fS.getFileVersionString();
		String deviceType = fS.getDeviceType();
	
		m_log.addOnlineServiceRecord(
			   arubaStatus,
			   arubaShortMessage,
			   arubaLongMessage,
			   actionStartTime,
			   actionEndTime,
			   fileNameDownloaded,
			   fileSize,
			   featureDescription,
			   availDiskSpace,
			   requestedFileVersion,
			   deviceType);
	}	

	/*
	 * Add log entry when the fetch was not completely finished.
	 */
	public void addFailed(FileSelect fS, String shortMsg, String errorMsg) {
		// Same timestamping as addCancelled, for a fetch that stopped partway rather than being
		// refused.
		SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
		String time = formatter.format(new Date());

		int arubaStatus = 2;
		String arubaShortMessage = shortMsg;
	
		String arubaLongMessage = errorMsg;
		String actionStartTime = time;
		String actionEndTime = time;
		String fileNameDownloaded = fS.getFileName();
		String fileSize = m_fileSizeFormatter.format(ZERO_SIZE);
		String featureDescription = fS.getFileDescription();
		String availDiskSpace = m_availableDiskSpace;
		String requestedFileVersion = fS.getFileVersionString();
		String deviceType = fS.getDeviceType();
	
		m_log.addOnlineServiceRecord(
			   arubaStatus,
			   arubaShortMessage,
			   arubaLongMessage,
			   actionStartTime,
			   actionEndTime,
			   fileNameDownloaded,
			   fileSize,
			   featureDescription,
			   availDiskSpace,
			   requestedFileVersion,
			   deviceType);
	}	

	
	/*
	 * Show Log Contents
	 */
	public void showLogHistory() {
		  BaseApi_OnlineServiceHistoryInterface onlineServiceHistory = null;
		  // The history object is neither returned nor stored, so this method has an effect only
		  // when DEBUG logging is enabled.
		  onlineServiceHistory = m_log.getOnlineServiceHistoryIfc();
		  
		  if (s_logger.isEnabledFor(Level.DEBUG)) {
			  // Writes the history through log4j's object rendering, which by default uses its
			  // toString output.
			  s_logger.log(Level.DEBUG, onlineServiceHistory);
		  }
	}

	
	
}
