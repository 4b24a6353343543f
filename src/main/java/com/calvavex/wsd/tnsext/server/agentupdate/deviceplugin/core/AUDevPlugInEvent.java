package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDeviceInterface;
import com.calvavex.wsd.tnsext.server.agentupdate.AUEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Ids encode the category by hundreds: 1xx success, 2xx progress, 3xx failure, 400 start and 401
 * finish. The is* checks and passToTNSEventSystem test only these ranges, so any new constant must
 * go in the right block.
 */
public class AUDevPlugInEvent extends AUEvent
{

	private BaseApi_DBDeviceInterface m_deviceInformation = null;
	
	private List m_moreDetailData = null;

	/*
	 * Downloaded and Running Successfully
	 */
	public final static int AU_DPI_SUCCESS = 100; 
	
	/**
	 * Counts as a success because it lies in the 1xx range, so it is passed on like
	 * AU_DPI_SUCCESS.
	 */
	public final static int AU_DPI_DEVICE_ALREADY_UPGRADED = 101; 
	
	/*
	 * Test Agent Update selected hardware, Agent update needed, however no files were updated.
	 */
	public final static int AU_DPI_SUCCESS_MISMATCH_DETECTED = 102;
	
	/*
 	 * Events relating to the in progress status of the download
	 */
	public final static int AU_DPI_PROGRESS = 201;
	public final static int AU_DPI_PROGRESS_PREPARE_DEVICE = 202;
	public final static int AU_DPI_PROGRESS_TRANSFERING_FILES = 203;
	public final static int AU_DPI_PROGRESS_LOADING_FILES = 204;
	/**
	 * Auto retry is reported as progress, not failure, so it is not passed to the TNS event
	 * system.
	 */
	public final static int AU_DPI_PROGRESS_AUTO_RETRY = 205;
	/*
	 * Initial event used to indicate that the files have been transferred to the IXP or SSP and that device is checking that the file downloads were successful
	 */
	public final static int AU_DPI_PROGRESS_VERIFYING_UPDATE = 206;
	/*
	 * Running Live Tests before setting agent to run attempt and final success.
	 */
	public final static int AU_DPI_PROGRESS_VERIFYING_LIVE_DETAILS = 207;
	public final static int AU_DPI_PROGRESS_CONTACTING_DEVICE = 208;



	/*
 	 * Events relating to the failure of the download
	 */
	public final static int AU_DPI_FAILURE_FILE_NOT_FOUND = 301; 
	public final static int AU_DPI_FAILURE_FILE_CHECKSUM_ERROR = 302; 
	public final static int AU_DPI_FAILURE_DEVICE_NOT_REACHABLE = 303; 
	public final static int AU_DPI_FAILURE_DEVICE_TIME_OUT = 304; 
	public final static int AU_DPI_FAILURE_TFTP_SERVER_NOT_REACHABLE = 305; 
	public final static int AU_DPI_FAILURE_DEVICE_NOT_WRITABLE = 306; 
	
	/**
	 * This value sits out of numeric order but is still in the 3xx range, so it counts as a
	 * failure.
	 */
	public final static int AU_DPI_FAILURE_DEVICE_NOT_SUPPORTED = 329;
	
	/*
	 * (possibly due to a firewall blocking data on UDP)
	 */
	public final static int AU_DPI_FAILURE_TFTP_ILLEGAL_READ_FILE = 311; 
	
	/*
	 * Used when device state changes to some state that prevents further communication, such as during a local reset
	 */
	public final static int AU_DPI_FAILURE_DEVICE_NOT_READABLE = 314;
	
	/*
	 * Used when device is not somehow not operational as verified by CA_DEV_MASTER_OPERATIONAL, CA_DEV_MASTER_NOT_OPERATIONAL, CA_DEV_SLAVE1_OPERATIONAL, CA_DEV_SLAVE1_NOT_OPERATIONAL, CA_DEV_SLAVE2_OPERATIONAL or CA_DEV_SLAVE2_NOT_OPERATIONAL MIB variables
	 */
	public final static int AU_DPI_FAILURE_DEVICE_NOT_OPERATIONAL = 315;
	
	/*
	 * TFTP fail in first 5 minutes after agent loads up
	 */
	public final static int AU_DPI_FAILURE_BEGIN_FILE_TRANSFER_TIMEOUT = 316;
	
	/*
	 * No activity from device in last 30 minutes where Master IXP/SSP is due to reset
	 */
	public final static int AU_DPI_FAILURE_MASTER_TIMEOUT = 317;
	
	/*
	 * Wrong TFTP image used or compatibility error detected
	 */
	public final static int AU_DPI_FAILURE_INCOMPATABLE_AGENT_IMAGE = 318;
	/*
	 * TFTP Access Violation Error - too many sessions opened or some other problem
	 */
	public final static int AU_DPI_FAILURE_GENERAL_DOWNLOAD_ERROR = 319;
	/*
	 * Failure to verify version after installing agent (version update necessary)
	 */
	public final static int AU_DPI_FAILURE_VERSION_FAILED = 320;
	/*
	 * Fatal software version error
	 */
	public final static int AU_DPI_FAILURE_VERSION_FAILED_TOTAL = 321;
	/*
	 * Live Tests failed prior to setting agent to run attempt
	 */
	public final static int AU_DPI_FAILURE_VERIFYING_LIVE_DETAILS = 322;
	/*
	 * Unknown error - symptoms but no cause
	 */
	public final static int AU_DPI_FAILURE_MISC = 323;
	/*
	 * Master will not respond after 3 warm resets but other IXPs can report  versions
	 */
	public final static int AU_DPI_FAILURE_MASTER_TIMEOUT_PARTIAL = 324;
	/*
	 * Static address error when running DHCP allocation mode
	 */
	public final static int AU_DPI_FAILURE_DHCP_STATIC_ADDRESS_ERROR = 325;

	/*
	 * Received on TXCC PC CT Terminate.
	 */
	public final static int AU_DPI_FAILURE_PACKAGE_EXPIRED = 326;
	
	/*
	 * Received on TXCC PC CT Terminate.
	 */
	public final static int AU_DPI_FAILURE_TFTP_IN_USE = 327;
	
	/*
	 * Event used when a device is deleted whilst an agent update is taking place.
	 */
	public final static int AU_DPI_FAILURE_DEVICE_DELETED = 328;
	
	/**
	 * Still in the 3xx range, so it is treated as a failure and passed on.
	 */
	public final static int AU_DPI_FAILURE_TELNET_CONNECTION_ERROR = 330;

	
	/*
	 * Agent Update Activity has finished and will have no more events
	 */
	public final static int AU_DPI_FINISH = 401;
			
	private int m_bytesTransferred;
	
	private int m_bytesTotal;
	
	/**
	 * Set on its own and never worked out from the byte counts in this class.
	 */
	private int m_devicePercentComplete;
	
	private String m_unitOrSlotInformation; 
	/**
	 * Constructor for AUDevPlugInEvent.
	 */
	public AUDevPlugInEvent(int id) 
	{
		super();
		// The id set here is the only thing the category checks and toString look at.
		super.setId(id);
	}


	/**
	 * True for success (100-199) and failure (300-399) ids. False for progress, start (400),
	 * finish (401) and any other value.
	 */
	public boolean passToTNSEventSystem()
	{
		boolean condition = false;
		if(getId() >= 100 && getId() <= 199)
		{
			condition = true;
		}
		
		if(getId() >= 300 && getId() <= 399)
		{
			condition = true;
		}
		return condition;
	}

	/*
	 * Checks if the event is a progress event 
	 * progress events range from 200 to 299
	 * @return true if progress event, false otherwise.  
	 */
	public boolean isProgressEvent()
	{
		boolean condition = false;
		if(getId() >= 200 && getId() <= 299)
		{
			condition = true;
		}
		return condition;
	}
	
	/*
	 * Checks if the event is a failure event 
	 * failure events range from 300 to 399
	 * @return true if failure event, false otherwise.  
	 */
	public boolean isFailureEvent()
	{
		boolean condition = false;
		if(getId() >= 300 && getId() <= 399)
		{
			condition = true;
		}
		return condition;
	}
	
	/**
	 * Success events range from 100 to 199.
	 */
	public boolean isSuccessEvent()
	{
		boolean condition = false;
		if(getId() >= 100 && getId() <= 199)
		{
			condition = true;
		}
		return condition;
	}

	/*
	 * Checks if the event is a start event
	 * the start event id is 400
	 * @return true if start event, false otherwise.  
	 */
	public boolean isStartEvent()
	{
		boolean condition = false;
		if(getId() == 400)
		{
			condition = true;
		}
		return condition;
	}

	/*
	 * Checks if the event is a finish event 
	 * the finish event id is 401
	 * @return true if finish event, false otherwise.  
	 */
	public boolean isFinishEvent()
	{
		boolean condition = false;
		if(getId() == AU_DPI_FINISH)
		{
			condition = true;
		}
		return condition;
	}

	
	public String toString() 
	{
		return toString(getId());
	}


	/**
	 * Works for any id, not only this event's. It returns null for an id with no case, such as 400
	 * or an unknown value, so callers must allow for null.
	 */
	public String toString(int id) 
	{
		String message = null;
		switch(id) 
		{
			case AU_DPI_SUCCESS:
				message = "AU_DPI_SUCCESS";
				break;
			case AU_DPI_DEVICE_ALREADY_UPGRADED:
				message = "AU_DPI_DEVICE_ALREADY_UPGRADED";
				break;
			case AU_DPI_SUCCESS_MISMATCH_DETECTED:
				message = "AU_DPI_SUCCESS_MISMATCH_DETECTED";
				break;
			case AU_DPI_PROGRESS:
				message = "AU_DPI_PROGRESS";
				break;
			case AU_DPI_PROGRESS_PREPARE_DEVICE:
				message = "AU_DPI_PROGRESS_PREPARE_DEVICE";
				break;
			case AU_DPI_PROGRESS_TRANSFERING_FILES:
				message = "AU_DPI_PROGRESS_TRANSFERING_FILES";
				break;
			case AU_DPI_PROGRESS_LOADING_FILES:
				message = "AU_DPI_PROGRESS_LOADING_FILES";
				break;
			case AU_DPI_PROGRESS_AUTO_RETRY:
				message = "AU_DPI_PROGRESS_AUTO_RETRY";
				break;
			case AU_DPI_PROGRESS_VERIFYING_UPDATE:
				message = "AU_DPI_PROGRESS_VERIFYING_UPDATE";
				break;
			case AU_DPI_PROGRESS_VERIFYING_LIVE_DETAILS:
				message = "AU_DPI_PROGRESS_VERIFYING_LIVE_DETAILS";
				break;
			case AU_DPI_PROGRESS_CONTACTING_DEVICE:
				message = "AU_DPI_PROGRESS_CONTACTING_DEVICE";
				break;
			case AU_DPI_FAILURE_FILE_NOT_FOUND:
				message = "AU_DPI_FAILURE_FILE_NOT_FOUND";
				break;	
			case AU_DPI_FAILURE_FILE_CHECKSUM_ERROR:
				message = "AU_DPI_FAILURE_FILE_CHECKSUM_ERROR";
				break;
			case AU_DPI_FAILURE_DEVICE_NOT_REACHABLE:
				message = "AU_DPI_FAILURE_DEVICE_NOT_REACHABLE";
				break;
			case AU_DPI_FAILURE_DEVICE_TIME_OUT:
				message = "AU_DPI_FAILURE_DEVICE_TIME_OUT";
				break;
			case AU_DPI_FAILURE_TFTP_SERVER_NOT_REACHABLE:
				message = "AU_DPI_FAILURE_TFTP_SERVER_NOT_REACHABLE";
				break;
			case AU_DPI_FAILURE_DEVICE_NOT_WRITABLE:
				message = "AU_DPI_FAILURE_DEVICE_NOT_WRITABLE";
				break;
			case AU_DPI_FAILURE_TFTP_ILLEGAL_READ_FILE:
				message = "AU_DPI_FAILURE_TFTP_ILLEGAL_READ_FILE";
				break;
			case AU_DPI_FAILURE_DEVICE_NOT_READABLE:
				message = "AU_DPI_FAILURE_DEVICE_NOT_READABLE";
				break;
			case AU_DPI_FAILURE_DEVICE_NOT_OPERATIONAL:
				message = "AU_DPI_FAILURE_DEVICE_NOT_OPERATIONAL";
				break;
			case AU_DPI_FAILURE_BEGIN_FILE_TRANSFER_TIMEOUT:
				message = "AU_DPI_FAILURE_BEGIN_FILE_TRANSFER_TIMEOUT";
				break;
			case AU_DPI_FAILURE_MASTER_TIMEOUT:
				message = "AU_DPI_FAILURE_MASTER_TIMEOUT";
				break;
			case AU_DPI_FAILURE_INCOMPATABLE_AGENT_IMAGE:
				message = "AU_DPI_FAILURE_INCOMPATABLE_AGENT_IMAGE";
				break;
			case AU_DPI_FAILURE_GENERAL_DOWNLOAD_ERROR:
				message = "AU_DPI_FAILURE_GENERAL_DOWNLOAD_ERROR";
				break;
			case AU_DPI_FAILURE_VERSION_FAILED:
				message = "AU_DPI_FAILURE_VERSION_FAILED";
				break;
			case AU_DPI_FAILURE_VERSION_FAILED_TOTAL:
				message = "AU_DPI_FAILURE_VERSION_FAILED_TOTAL";
				break;
			case AU_DPI_FAILURE_VERIFYING_LIVE_DETAILS:
				message = "AU_DPI_FAILURE_VERIFYING_LIVE_DETAILS";
				break;
			case AU_DPI_FAILURE_MISC:
				message = "AU_DPI_FAILURE_MISC";
				break;
			case AU_DPI_FAILURE_MASTER_TIMEOUT_PARTIAL:
				message = "AU_DPI_FAILURE_MASTER_TIMEOUT_PARTIAL";
				break;
			case AU_DPI_FAILURE_DHCP_STATIC_ADDRESS_ERROR:
				message = "AU_DPI_FAILURE_DHCP_STATIC_ADDRESS_ERROR";
				break;
			case AU_DPI_FAILURE_PACKAGE_EXPIRED:
				message = "AU_DPI_FAILURE_PACKAGE_EXPIRED";
				break;
			case AU_DPI_FAILURE_TFTP_IN_USE:
				message = "AU_DPI_FAILURE_TFTP_IN_USE";
				break;
			case AU_DPI_FAILURE_DEVICE_DELETED:
				message = "AU_DPI_FAILURE_DEVICE_DELETED";
				break;	
			case AU_DPI_FAILURE_DEVICE_NOT_SUPPORTED:
				message = "AU_DPI_FAILURE_DEVICE_NOT_SUPPORTED";
				break;
			case AU_DPI_FAILURE_TELNET_CONNECTION_ERROR:
				message = "AU_DPI_FAILURE_TELNET_CONNECTION_ERROR";
				break;
			case AU_DPI_FINISH:
				message = "AU_DPI_FINISH";
				break;
			default:
				break;
		}
		return message;
	}
	
	/**
	 * Returns the m_bytesTransferred.
	 * @return int
	 */
	public int getBytesTransferred()
	{
		return m_bytesTransferred;
	}

	/**
	 * Sets the m_bytesTransferred.
	 * @param bytesTransferred The m_bytesTransferred to set
	 */
	public void setBytesTransferred(int bytesTransferred)
	{
		m_bytesTransferred = bytesTransferred;
	}

	/**
	 * Returns the m_bytesTotal.
	 * @return int
	 */
	public int getBytesTotal()
	{
		return m_bytesTotal;
	}

	/**
	 * Sets the m_bytesTotal.
	 * @param bytesTotal The m_bytesTotal to set
	 */
	public void setBytesTotal(int bytesTotal)
	{
		m_bytesTotal = bytesTotal;
	}


	public void setDevicePercentComplete(int devicePercentComplete)
	{
		m_devicePercentComplete = devicePercentComplete;
	}

	public int getDevicePercentComplete()
	{
		return m_devicePercentComplete;
	}
	
	public void setDeviceInformation(BaseApi_DBDeviceInterface deviceInformation)
	{
		m_deviceInformation = deviceInformation;
	}
	
	public BaseApi_DBDeviceInterface getDeviceInformation()
	{
		return m_deviceInformation;
	}
	
	
	public void setUnitOrSlotInformation(String unitOrSlotInformation)
	{
		m_unitOrSlotInformation = unitOrSlotInformation;
	}
	
	public String getUnitOrSlotInformation()
	{
		return m_unitOrSlotInformation;
	}
	
	
	
	
	
	/**
	 * Only the reference is kept, so later changes to the caller's list show up in
	 * getMoreDetailData.
	 */
	public void setMoreDetailParameterData(List moreDetailData)
	{
		m_moreDetailData = moreDetailData;
	}
	
	/**
	 * Builds a new list on every call and leaves the stored list unchanged. The event name always
	 * comes first. For example, id 302 with stored ["a","b"] gives
	 * ["AU_DPI_FAILURE_FILE_CHECKSUM_ERROR","a","b"]. With no stored list the result has just the
	 * name, which is null for an id with no name.
	 */
	public List getMoreDetailData()
	{
		List moreDetailData = new ArrayList();
		if(m_moreDetailData != null)
		{
			moreDetailData.addAll(m_moreDetailData);
		}
		moreDetailData.add(0, toString());
		return moreDetailData;
	}
	
	/**
	 * Every element must be a String or null. Any other element type makes the cast throw
	 * ClassCastException.
	 */
	public String[] getMoreDetailDataArray()
	{
		List moreDetailData = getMoreDetailData();
		String[] dataArray = new String[moreDetailData.size()];
		for(int i = 0; i < moreDetailData.size(); i++)
		{
			dataArray[i] = (String)moreDetailData.get(i);
		}
		return dataArray;
	}
	
}
