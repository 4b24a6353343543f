package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

import com.calvavex.wsd.tnsext.server.agentupdate.AUEvent;

/**
 * Device independent event definition,  extends AUEvent
 * In the device plugin design this class is responsible for defining auto update events
 * independently of specific devices.<br>
 * Events are fired from AUpdateEventAdaptor to its registered AUpdateEventListeners.
 */
public class AUpdateEvent extends AUEvent
{

	/*
	  Auto update event type definitions
	*/
	public static final int AU_VERSION_FAILED                 = 4;   /* Agent version check has not been met */
	public static final int AU_VERSION_SUCCEEDED              = 5;   /* Agent version check has been met */
	public static final int AU_DEV_REACHABLE                  = 7;   /* Mophad reachable */
	public static final int AU_DEV_NOT_REACHABLE              = 8;   /* Mophad not reachable */
	public static final int AU_DEV_VERSION_CHANGE             = 9;   /* Mophad version check has changed state */
	public static final int AU_DEV_RESET                      = 11;   /* Mophad was reset */
	public static final int AU_DEV_VERSION_CURRENT            = 12;  /* Mophad has running current version */
	public static final int AU_DEV_MODULE_LOADING             = 14;  /* Call stream server is being upgraded by Mophad */
	public static final int AU_DEV_MODULE_OPERATIONAL         = 16;   /* Call stream server is operational */
	public static final int AU_DEV_ALL_OPERATIONAL            = 17;   /* Call stream servers are operational */
	public static final int AU_DEV_WRITE_FAILED               = 18;  /* Agent Image write failed */
	public static final int AU_DEV_WRITE_SUCCEEDED            = 19;  /* Agent Image write succeeded */
	public static final int AU_DEV_READ_FAILED                = 20;  /* Agent Image read failed */
	public static final int AU_DEV_READ_SUCCEEDED             = 21;  /* Agent Image read succeeded */
	public static final int AU_DEV_OPERATIONAL                = 22;  /* Mophad operational */
	public static final int AU_DEV_NOT_OPERATIONAL            = 23;  /* Mophad is not operational */
	public static final int AU_DEV_BEGIN_FILE_TRANSFER_TIMEOUT = 24; /* Timeout waiting for the file transfer to begin */
	public static final int AU_DEV_MASTER_TIMEOUT             = 25;  /* Timeout waiting for master Mophad */

	/**
	 * Ids 26 to 33 are raised while the agent image is being downloaded and checked.
	 */
	public static final int AU_DEV_AUTO_RETRY_ALLOWED         =  26;
	public static final int AU_DEV_AUTO_RETRY_NOT_ALLOWED     =  27;
	public static final int AU_DEV_DOWNLOAD_TFTP_FILE_NOT_FOUND  = 28;
	public static final int AU_DEV_INCOMPATABLE_AGENT_IMAGE =       29;
	public static final int AU_DEV_CORRUPTED_AGENT_IMAGE =          30;
	public static final int AU_DEV_GENERAL_DOWNLOAD_ERROR =         31;
	public static final int AU_DEV_TFTP_ACCESS_VIOLATION  =         32;
	public static final int AU_DEV_TFTP_SERVER_NOT_RESPONDING =     33;

	public static final int AU_DEV_AGENT_IMAGE_CHECKSUM_SUCCEEDED =  34;
	public static final int AU_DEV_LIVE_VERIFICATION_SUCCEEDED =     36;
	public static final int AU_DEV_LIVE_VERIFICATION_FAILED =        37;

	public static final int AU_DEV_DHCP_STATIC_ADDRESS_ERROR =      38;
	public static final int AU_DEV_TELNET_CONNECTION_ERROR =    39;
	
	/**
	 * generateStartEvent in AUpdateEventAdaptor sends this id as the very first event, before any
	 * device event arrives.
	 */
	public static final int AU_DEV_DUMMY_EVENT                = 100;

	private AUCommand m_command;   // The originating command of this event
	/**
	 * Stays null unless setModuleInfo is called. The adaptor sets it only for the reset,
	 * module-loading and module-operational events, so other events return null here.
	 */
	private String m_moduleInfo=null; // For storing module info (e.g. module number)


	/** Construct an Auto Update event object for device independently communicating events recieved from the Mophad devices.
	 * @param eventID
	 * @param command
	 */
	public AUpdateEvent(int eventID, AUCommand command)
	{
		// The id is held by the superclass, so getId() and toString() read it from there; no range
		// check is made here.
		super.setId(eventID);
		// The command is not fixed: setCommand can replace it after the event is built, and a null
		// command is stored as given.
		m_command = command;
	}
	
	/** @return The info of the module that this event originated from.
	*/
	public String getModuleInfo() {
		return m_moduleInfo;
	}

	/** Set the info of the module that this event originated from.
	*@param moduleInfo The module info
	*/
	public void setModuleInfo(String moduleInfo){
		m_moduleInfo=moduleInfo;
	}


	/** Returns a textual expression of this event type
     */
	public String toString()
	{
		// Uses the static form so that an instance and a bare id give the same text.
		return toString(getId());
	}


	/** Returns a textual expression of the specified Event ID
	 */
	public static String toString(int eventID)
	{
		// The eventID we will return for this class
		StringBuffer eventIDString = new StringBuffer();

		// Ids are matched one by one, not by range, because the values have gaps. A new constant
		// needs its own case here, or its text falls to the default "Unknown Event".
		switch (eventID)
		{
			case AU_VERSION_FAILED:
				eventIDString.append("AU_VERSION_FAILED");
				break;
			case AU_VERSION_SUCCEEDED:
				eventIDString.append("AU_VERSION_SUCCEEDED");
				break;
			case AU_DEV_REACHABLE:
				eventIDString.append("AU_DEV_REACHABLE");
				break;
			case AU_DEV_NOT_REACHABLE:
				eventIDString.append("AU_DEV_NOT_REACHABLE");
				break;
			case AU_DEV_VERSION_CHANGE:
				eventIDString.append("AU_DEV_VERSION_CHANGE");
				break;
			case AU_DEV_RESET:
				eventIDString.append("AU_DEV_RESET");
				break;
			case AU_DEV_VERSION_CURRENT:
				eventIDString.append("AU_DEV_VERSION_CURRENT");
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
			case AU_DEV_WRITE_FAILED:
				eventIDString.append("AU_DEV_WRITE_FAILED");
				break;
			case AU_DEV_WRITE_SUCCEEDED:
				eventIDString.append("AU_DEV_WRITE_SUCCEEDED");
				break;
			case AU_DEV_READ_FAILED:
				eventIDString.append("AU_DEV_READ_FAILED");
				break;
			case AU_DEV_READ_SUCCEEDED:
				eventIDString.append("AU_DEV_READ_SUCCEEDED");
				break;
			case AU_DEV_OPERATIONAL:
				eventIDString.append("AU_DEV_OPERATIONAL");
				break;
			case AU_DEV_NOT_OPERATIONAL:
				eventIDString.append("AU_DEV_NOT_OPERATIONAL");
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
			case  AU_DEV_TFTP_ACCESS_VIOLATION:
				eventIDString.append(
				"AU_DEV_TFTP_ACCESS_VIOLATION");
				break;			
			case AU_DEV_TFTP_SERVER_NOT_RESPONDING:
				eventIDString.append("AU_DEV_TFTP_SERVER_NOT_RESPONDING");
				break;
			case AU_DEV_AGENT_IMAGE_CHECKSUM_SUCCEEDED:
				eventIDString.append("AU_DEV_AGENT_IMAGE_CHECKSUM_SUCCEEDED");
				break;
			case AU_DEV_LIVE_VERIFICATION_SUCCEEDED:
				eventIDString.append("AU_DEV_LIVE_VERIFICATION_SUCCEEDED");
				break;
			case AU_DEV_LIVE_VERIFICATION_FAILED:
				eventIDString.append("AU_DEV_LIVE_VERIFICATION_FAILED");
				break;

			case AU_DEV_DHCP_STATIC_ADDRESS_ERROR:
				eventIDString.append("AU_DEV_DHCP_STATIC_ADDRESS_ERROR");
				break;
			case AU_DEV_TELNET_CONNECTION_ERROR:
				eventIDString.append("AU_DEV_TELNET_CONNECTION_ERROR");
				break;
			case AU_DEV_DUMMY_EVENT:
				eventIDString.append("AU_DEV_DUMMY_EVENT");
				break;
			// An unmatched id still returns text and never throws, so toString() is usable on any
			// id.
			default:
				eventIDString.append("AUpdateEvent - Unknown Event");
		}

  	return eventIDString.toString();
	}

	/**
	 * Sets the auto update command associated with this event
	 *@param command
	 */
	public void setCommand(AUCommand command)
	{
		// Replaces the command given to the constructor. Listeners that already hold this event
		// see the new one.
		m_command = command;
	}

	/**
	 * @return returns the auto update command associated with this event
	 */
	public AUCommand getCommand()
	{
		return m_command;
	}
}
