package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

import com.calvavex.wsd.tnsext.server.agentupdate.AUEvent;

/**
 * Low-level device events with ids 1 to 32; no constant uses 12. These ids are separate from the
 * AUDevPlugInEvent codes, so matching meanings have different numbers, for example 18 here and 316
 * there.
 */
public class AUDeviceEvent extends AUEvent
{
	/*
	 * This event will be created when device is not reachable.
	 */
	public static final int AU_DEV_NOT_REACHABLE = 1;

	/*
	 * This event will be created when device is reachable.
	 */
	public static final int AU_DEV_REACHABLE = 2;

	/**
	 * Unlike the ids with comments above, this one has no description of when it is raised.
	 */
	public static final int AU_DEV_VERSION_CHANGE = 3;
	/*
	 * This event will be created when device is reset.
	 */
	public static final int AU_DEV_DEVICE_RESET = 4;
	/*
	 * This event will be created when module is loading.
	 */
	public static final int AU_DEV_MODULE_LOADING = 5;

	/*
	 * This event will be created when module is operational.
	 */
	public static final int AU_DEV_MODULE_OPERATIONAL = 6;
	
	/*
	 * This event will be created when all modules(master, slave1, slave2) are
	 * operational.
	 */
	public static final int AU_DEV_ALL_OPERATIONAL = 7;
	
	/*
	 * This event will be created when new version change is fail.
	 */
	public static final int AU_DEV_SW_VERSION_CHANGE_FAIL = 8;
	
	/*
	 * This event will be created when software version change success event.
	 */
	public static final int AU_DEV_SW_VERSION_CHANGE_SUCCEED = 9;
	
	/*
	 * This event will be created when device component is not writable.
	 */
	public static final int AU_DEV_WRITE_TO_DEVICE_FAILED = 10;
	
	public static final int AU_DEV_VERSION_CURRENT = 11;
	
	/**
	 * Ids 13 to 15 have no case in toString, so they print as unknown.
	 */
	public static final int AU_DEV_SNMP_WRITE_SUCCESS = 13;
	
	public static final int AU_DEV_SNMP_READ_SUCCESS = 14;
	
	public static final int AU_DEV_SNMP_READ_FAILURE = 15;
	
	/*
	 * This event will be created when device is operational.	
	 */
	public static final int AU_DEV_OPERATIONAL = 16;
	
	/*
	 * This event will be created when device is not operational.
	 */
	public static final int AU_DEV_NOT_OPERATIONAL = 17;
	
	/*
	 * TFTP fail in first 5 minutes after agent loads up
	 */
	public final static int AU_DEV_BEGIN_FILE_TRANSFER_TIMEOUT = 18;
	
	/*
	 * No activity from device in last 30 minutes where Master IXP/SSP is due to reset
	 */
	public final static int AU_DEV_MASTER_TIMEOUT = 19;
	
	/*
	 * Failure is an auto retry failure
	 */
	public final static int AU_DEV_AUTO_RETRY_ALLOWED = 20;
	
	/**
	 * Pairs with AU_DEV_AUTO_RETRY_ALLOWED, marking a failure that must not be retried
	 * automatically.
	 */
	public final static int AU_DEV_AUTO_RETRY_NOT_ALLOWED = 21;

	/*
	 * TFTP Access Violation Error - the file to be downloaded did not exist on the TFTP server
	 */
	public final static int AU_DEV_DOWNLOAD_TFTP_FILE_NOT_FOUND = 22;
	
	/*
	 * Wrong TFTP image used on TFTP server or header error detected
	 */
	public final static int AU_DEV_INCOMPATABLE_AGENT_IMAGE = 23;
	
	/*
	 * File checksum check failed
	 */
	public final static int AU_DEV_CORRUPTED_AGENT_IMAGE = 24;
	
	/*
	 * TFTP Access Violation Error - too many sessions opened or some other problem
	 */
	public final static int AU_DEV_GENERAL_DOWNLOAD_ERROR = 25;
	
	/*
	 * (possibly due to a firewall blocking data on UDP)
	 */
	public final static int AU_DEV_TFTP_ACCESS_VIOLATION = 26;

	/*
	 *Tftp Server is not accessible from the device
	 */
	public final static int AU_DEV_TFTP_SERVER_NOT_RESPONDING = 27;

	/*
	 * File checksum check succeeded
	 */
	public final static int AU_DEV_AGENT_IMAGE_CHECKSUM_SUCCEEDED = 28;
	
	public final static int AU_DEV_TELNET_CONNECTION_ERROR = 29;
	
	/*
	 * Agent Update failed during live verification step.
	 */
	public final static int AU_DEV_LIVE_VERIFICATION_FAILED = 30;
	
	public final static int AU_DEV_LIVE_VERIFICATION_SUCCEEDED = 31;
	

	public final static int AU_DEV_DHCP_STATIC_ADDRESS_ERROR = 32;
	
	private String m_deviceInfo;

	private String m_moduleInfo;

	/**
	 * Constructor for AUDeviceEvent.
	 */
	public AUDeviceEvent()
	{
		super();
	}

	/**
	 * This method will return the module information which is related to device plugin event.
	 * 
	 * @return String
	 */
	public String getModuleInfo()
	{
		return m_moduleInfo;
	}

	/**
	 * This method is used to set the module information,
	 * which is related to device plugin event.
	 * @param moduleInfo
	 */
	public void setModuleInfo(String moduleInfo)
	{
		m_moduleInfo = moduleInfo;
	}

	/**
	 * Works for any id passed in, not only this event's. It never returns null: ids 11, 13 to 15,
	 * 32 and any unlisted value give "AUDeviceEvent - Unknown Event".
	 */
	public String toString(int eventID)
	{
		StringBuffer eventIDString = new StringBuffer();

		switch(eventID)
		{
			case AU_DEV_DEVICE_RESET:
				eventIDString.append("AU_DEV_DEVICE_RESET");
				break;
			case AU_DEV_MODULE_LOADING:
				eventIDString.append("AU_DEV_MODULE_LOADING");
				break;
			case AU_DEV_MODULE_OPERATIONAL:
				eventIDString.append("AU_DEV_MODULE_OPERATIONAL");
				break;
			case AU_DEV_ALL_OPERATIONAL:
				eventIDString.append("AU_DEV_ALL_OPERATIONAL");
				break;
			case AU_DEV_NOT_REACHABLE:
				eventIDString.append("AU_DEV_NOT_REACHABLE");
				break;
			case AU_DEV_REACHABLE:
				eventIDString.append("AU_DEV_REACHABLE");
				break;
			case AU_DEV_VERSION_CHANGE:
				eventIDString.append("AU_DEV_VERSION_CHANGE");
				break;
			case AU_DEV_SW_VERSION_CHANGE_FAIL:
				eventIDString.append("AU_DEV_SW_VERSION_CHANGE_FAIL");
				break;
			case AU_DEV_SW_VERSION_CHANGE_SUCCEED:
				eventIDString.append("AU_DEV_SW_VERSION_CHANGE_SUCCEED");
				break;
			case AU_DEV_NOT_OPERATIONAL:
				eventIDString.append("AU_DEV_NOT_OPERATIONAL");
				break;
			case AU_DEV_OPERATIONAL:
				eventIDString.append("AU_DEV_OPERATIONAL");
				break;
			case AU_DEV_WRITE_TO_DEVICE_FAILED:
				eventIDString.append("AU_DEV_WRITE_TO_DEVICE_FAILED");
				break;
			case AU_DEV_BEGIN_FILE_TRANSFER_TIMEOUT:
				eventIDString.append("AU_DEV_BEGIN_FILE_TRANSFER_TIMEOUT");
				break;
			case AU_DEV_MASTER_TIMEOUT:
				eventIDString.append("AU_DEV_MASTER_TIMEOUT");
				break;
			case AU_DEV_AUTO_RETRY_ALLOWED:
				eventIDString.append("AU_DEV_AUTO_RETRY_ALLOWED");
				break;
			case AU_DEV_AUTO_RETRY_NOT_ALLOWED:
				eventIDString.append("AU_DEV_AUTO_RETRY_NOT_ALLOWED");
				break;
			case AU_DEV_DOWNLOAD_TFTP_FILE_NOT_FOUND:
				eventIDString.append("AU_DEV_DOWNLOAD_TFTP_FILE_NOT_FOUND");
				break;
			case AU_DEV_INCOMPATABLE_AGENT_IMAGE:
				eventIDString.append("AU_DEV_INCOMPATABLE_AGENT_IMAGE");
				break;
			case AU_DEV_CORRUPTED_AGENT_IMAGE:
				eventIDString.append("AU_DEV_CORRUPTED_AGENT_IMAGE");
				break;
			case AU_DEV_GENERAL_DOWNLOAD_ERROR:
				eventIDString.append("AU_DEV_GENERAL_DOWNLOAD_ERROR");
				break;
			case AU_DEV_TFTP_ACCESS_VIOLATION:
				eventIDString.append("AU_DEV_TFTP_ACCESS_VIOLATION");
				break;
			case AU_DEV_TFTP_SERVER_NOT_RESPONDING:
				eventIDString.append("AU_DEV_TFTP_SERVER_NOT_RESPONDING");
				break;
			case AU_DEV_AGENT_IMAGE_CHECKSUM_SUCCEEDED:
				eventIDString.append("AU_DEV_AGENT_IMAGE_CHECKSUM_SUCCEEDED");
				break;
			case AU_DEV_TELNET_CONNECTION_ERROR:
                eventIDString.append("AU_DEV_TELNET_CONNECTION_ERROR");
                break;
			case AU_DEV_LIVE_VERIFICATION_FAILED:
				eventIDString.append("AU_DEV_LIVE_VERIFICATION_FAILED");
				break;
			case AU_DEV_LIVE_VERIFICATION_SUCCEEDED:
				eventIDString.append("AU_DEV_LIVE_VERIFICATION_SUCCEEDED");
				break;
			case AU_DEV_DHCP_STATIC_ADDRESS_ERROR:
				eventIDString.append("AU_DEV_DHCP_STATIC_ADDRESS_ERROR");
				break;
			default:
				eventIDString.append("AUDeviceEvent - Unknown Event");
		}
		return eventIDString.toString();
	}

}
