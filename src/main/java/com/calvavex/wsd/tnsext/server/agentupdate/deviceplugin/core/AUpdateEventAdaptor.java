package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

import com.calvavex.wsd.tnsext.server.agentupdate.AUAgentData;
import com.calvavex.wsd.tnsext.shelf.util.Pathnames;

import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class contains logic required to handle device events.
 * It acts as an event Adaptor, interfacing between the Agent update manager
 * and the device plugin subsystem.
 * The purpose of this class is to hold the detail of available auto update events
 * and the corresponding command required for initiating the following event.
 *
 * Component is derived from an EventQueue therefore plugins will raise update
 *	events on the independant thread of that plugin.
  */

public class AUpdateEventAdaptor extends AUEventQueue implements AUDeviceEventListenerInterface
{
	private static Logger s_logger = Logger.getLogger(AUpdateEventAdaptor.class.getName());
	protected AUNetworkDevice m_device;
	protected String m_serverIP;
	protected Vector m_agents;
	private Vector m_listeners;

	/** Class constructor
	 *	@param aUNetDev Reference to an object representing a Network device that will need updating
	 *  @param serverIP IP of the manager of the device (optional)
	 *  @param agents Vector of AUAgentData objects
	 */
	public AUpdateEventAdaptor(AUNetworkDevice aUNetDev,  String serverIP, Vector agents)
	{
		m_device = aUNetDev;
		m_serverIP = serverIP;
		m_agents = agents;

		m_listeners = new Vector();
	}


	/** Call this object's listeners and pass the event to them.
	 *  @param event This is the event that gets dispatched
	* */
	public void dispatchUpdateEvent(AUpdateEvent event)
	{
		// Listeners run in the order they were added, on the calling thread, and before this
		// method returns. If one throws, the listeners after it do not get the event. size() is
		// read on every pass, so a listener added during dispatch is also called for this event.
		for (int i = 0; i < m_listeners.size(); i++)
		{
			AUpdateEventListener listener = (AUpdateEventListener) m_listeners.elementAt(i);
			listener.handleEvent(event);
		}
	}

	/** Adds an object to listen for events fired from this object
	 *  @param listener Add this listener to the Vector of listeners
	*/
	public void addUpdateEventListener(AUpdateEventListener listener)
	{
		// Duplicates are not checked. A listener added twice gets every event twice, and one
		// removal takes away only its first entry.
		m_listeners.addElement(listener);
	}

	/**Removes the designated object from this object's Vector of listeners
	 * @param listener The listener to be removed
	*/
	public void removeUpdateEventListener(AUpdateEventListener listener)
	{
		m_listeners.removeElement(listener);

	}

	/** Generates the start event.
	 * Creates a command to communicate with the device and dispatches the first event to the listeners
	 */
	public void generateStartEvent()
	{
 	// The first event always carries a communicate-device command, so listeners start by talking
 	// to the device.
 	AUCommandCommunicateDevice communicateDeviceCommand = new  AUCommandCommunicateDevice(m_device);
		AUpdateEvent eventTemp = new AUpdateEvent(AUpdateEvent.AU_DEV_DUMMY_EVENT, communicateDeviceCommand);
		dispatchUpdateEvent(eventTemp);
	}

	/** This method is implemented from the AuEventQueue abstract class. It is the starting point for processing auto update events.
	 *
	 */
	public void actionStartQueue()
	{
		generateStartEvent();
	}

	/** Event Listener for the device events being raised from the associated device.
	 *  The event is inserted into this event queue and won't be procesed right away.
	 *  @param event Event received for processing
	 */
	public void actionAUDeviceEvent(AUDeviceEvent event)
	{
		// Only queued here. The event is mapped and dispatched later by processDeviceEvent, not
		// during this call.
		addEvent(event);

	}
	
	/** Processes a queued device event and dispatches the matching auto update event.
	 * Unknown events are logged at DEBUG level.
	 *  @param devEvent Event that is to be proccesed
	*/
	public void processDeviceEvent(Object devEvent)
	{
		// Any object that is not an AUDeviceEvent throws a ClassCastException here.
		AUDeviceEvent event = (AUDeviceEvent) devEvent;
		// A new no-op command is built for every device event, so no two dispatched events share
		// one.
		AUCommandNoOP noOperation =  new AUCommandNoOP(m_device);
		// Module info is read for every event but passed on only for ids 4, 5 and 6.
		String moduleId = event.getModuleInfo();

		AUpdateEvent updateEvent;

		switch (event.getId())
		{
			case AUDeviceEvent.AU_DEV_NOT_REACHABLE:
				AUCommandDeviceReadable checkDeviceReadable2 = new AUCommandDeviceReadable(m_device);
				dispatchUpdateEvent(new AUpdateEvent(AUpdateEvent.AU_DEV_NOT_REACHABLE, checkDeviceReadable2));
				break;
			
			case AUDeviceEvent.AU_DEV_REACHABLE:
				AUCommandDeviceReadable checkDeviceReadable = new AUCommandDeviceReadable(m_device);
				dispatchUpdateEvent(new AUpdateEvent(AUpdateEvent.AU_DEV_REACHABLE, checkDeviceReadable));
				break;
			
			case AUDeviceEvent.AU_DEV_DEVICE_RESET:
				updateEvent = new AUpdateEvent(AUpdateEvent.AU_DEV_RESET, noOperation);
				updateEvent.setModuleInfo(moduleId);
				dispatchUpdateEvent(updateEvent);
				break;

			case AUDeviceEvent.AU_DEV_MODULE_LOADING:
				updateEvent  = new AUpdateEvent(AUpdateEvent.AU_DEV_MODULE_LOADING, noOperation);
				updateEvent.setModuleInfo(moduleId);
				dispatchUpdateEvent(updateEvent);
				break;
			
			case AUDeviceEvent.AU_DEV_MODULE_OPERATIONAL:
				updateEvent  = new AUpdateEvent(AUpdateEvent.AU_DEV_MODULE_OPERATIONAL, noOperation);
				updateEvent.setModuleInfo(moduleId);
				dispatchUpdateEvent(updateEvent);
				break;
			
			case AUDeviceEvent.AU_DEV_ALL_OPERATIONAL:
				dispatchUpdateEvent(new AUpdateEvent(AUpdateEvent.AU_DEV_ALL_OPERATIONAL, noOperation));
				break;

			case AUDeviceEvent.AU_DEV_SW_VERSION_CHANGE_FAIL:
				dispatchUpdateEvent(new AUpdateEvent(AUpdateEvent.AU_VERSION_FAILED, noOperation));
				break;
				
			case AUDeviceEvent.AU_DEV_SW_VERSION_CHANGE_SUCCEED:
				dispatchUpdateEvent(new AUpdateEvent(AUpdateEvent.AU_VERSION_SUCCEEDED, noOperation));
				break;
				
			case AUDeviceEvent.AU_DEV_VERSION_CHANGE:
				dispatchUpdateEvent(new AUpdateEvent(AUpdateEvent.AU_DEV_VERSION_CHANGE, noOperation));
				break;
			
			case AUDeviceEvent.AU_DEV_VERSION_CURRENT:
				AUpdateEvent versionCurrentEvent = new AUpdateEvent(AUpdateEvent.AU_DEV_VERSION_CURRENT, noOperation);
				// The device message is copied for ids 11 and 30; other ids drop it.
				versionCurrentEvent.setMessage(event.getMessage());
				dispatchUpdateEvent(versionCurrentEvent);
				break;

			case AUDeviceEvent.AU_DEV_WRITE_TO_DEVICE_FAILED:
				dispatchUpdateEvent(new AUpdateEvent(AUpdateEvent.AU_DEV_WRITE_FAILED, noOperation));
				break;

			case AUDeviceEvent.AU_DEV_SNMP_WRITE_SUCCESS:
				AUCommandCheckOperational checkOperational  = new  AUCommandCheckOperational(m_device);
				dispatchUpdateEvent(new AUpdateEvent(AUpdateEvent.AU_DEV_WRITE_SUCCEEDED, checkOperational));
				break;
				
			case AUDeviceEvent.AU_DEV_SNMP_READ_SUCCESS:
				// Only the first agent's file is used, and an empty agent list throws here. The
				// same holds for device event 16.
				AUCommandDeviceWritable checkWriteCommand = new AUCommandDeviceWritable(m_device, m_serverIP, ((AUAgentData)m_agents.elementAt(0)).getFileName());
				dispatchUpdateEvent(new AUpdateEvent(AUpdateEvent.AU_DEV_READ_SUCCEEDED, checkWriteCommand));
				break;
				
			case AUDeviceEvent.AU_DEV_SNMP_READ_FAILURE:
				dispatchUpdateEvent(new AUpdateEvent(AUpdateEvent.AU_DEV_READ_FAILED, noOperation));
				break;
			
			case AUDeviceEvent.AU_DEV_OPERATIONAL:
				// Joined with a backslash. With bin path "C:\tftp" and file "a.bin", the result is
				// "C:\tftp\a.bin".
				String agentFileAndPath = Pathnames.getTFTPBinPath() + java.io.File.separator + (((AUAgentData)(m_agents.elementAt(0))).getFileName());
				AUCommandVerifyChecksum cksum = new AUCommandVerifyChecksum(agentFileAndPath, ((AUAgentData)(m_agents.elementAt(0))).getChecksum(), m_device);
				dispatchUpdateEvent(new AUpdateEvent(AUpdateEvent.AU_DEV_OPERATIONAL, cksum));
				break;
			
			case AUDeviceEvent.AU_DEV_NOT_OPERATIONAL:
				dispatchUpdateEvent(new AUpdateEvent(AUpdateEvent.AU_DEV_NOT_OPERATIONAL, noOperation));
				break;
			
			case AUDeviceEvent.AU_DEV_BEGIN_FILE_TRANSFER_TIMEOUT:
				dispatchUpdateEvent(new AUpdateEvent(AUpdateEvent.AU_DEV_BEGIN_FILE_TRANSFER_TIMEOUT, noOperation));
				break;
			
			case AUDeviceEvent.AU_DEV_MASTER_TIMEOUT:
				dispatchUpdateEvent(new AUpdateEvent(AUpdateEvent.AU_DEV_MASTER_TIMEOUT, noOperation));
				break;
			
			case AUDeviceEvent.AU_DEV_AUTO_RETRY_ALLOWED:
			case AUDeviceEvent.AU_DEV_LIVE_VERIFICATION_SUCCEEDED:
				AUCommandFileTransfer downloadCmd;
				// Any count other than one takes the array form. For example, two agents give
				// {file0, file1}, and an empty list gives a zero-length array instead of failing
				// on element 0.
				if(m_agents.size()!=1)
				{
					String[] files=new String[m_agents.size()];
					for(int i=0;i<files.length;i++)
					{
						files[i]=((AUAgentData)m_agents.get(i)).getFileName();
					}
					downloadCmd = new AUCommandFileTransfer(m_device, m_serverIP, files);
				}
				else
				{
					downloadCmd = new AUCommandFileTransfer(m_device, m_serverIP, ((AUAgentData)m_agents.get(0)).getFileName());
				}

				String updateEventMessage = null;
				int evType;
				
				// Device event 31 carries a message that is passed on with the update event
				if (event.getId() == AUDeviceEvent.AU_DEV_LIVE_VERIFICATION_SUCCEEDED)
				{
					evType = AUpdateEvent.AU_DEV_LIVE_VERIFICATION_SUCCEEDED;
					updateEventMessage = event.getMessage();
				}
				else
					evType = AUpdateEvent.AU_DEV_AUTO_RETRY_ALLOWED;
				AUpdateEvent fileTransferUpdateEvent = new AUpdateEvent(evType, downloadCmd);
				// A null device message is not copied, so the update event keeps whatever message
				// it was built with.
				if(updateEventMessage != null)
					fileTransferUpdateEvent.setMessage(updateEventMessage);
				dispatchUpdateEvent(fileTransferUpdateEvent);
				break;
			
			case AUDeviceEvent.AU_DEV_AUTO_RETRY_NOT_ALLOWED:
				dispatchUpdateEvent(new AUpdateEvent(AUpdateEvent.AU_DEV_AUTO_RETRY_NOT_ALLOWED, noOperation));
				break;
			
			case AUDeviceEvent.AU_DEV_DOWNLOAD_TFTP_FILE_NOT_FOUND:
				dispatchUpdateEvent(new AUpdateEvent(AUpdateEvent.AU_DEV_DOWNLOAD_TFTP_FILE_NOT_FOUND, noOperation));
				break;
				
			case AUDeviceEvent.AU_DEV_INCOMPATABLE_AGENT_IMAGE:
				dispatchUpdateEvent(new AUpdateEvent(AUpdateEvent.AU_DEV_INCOMPATABLE_AGENT_IMAGE, noOperation));
				break;
				
			case AUDeviceEvent.AU_DEV_CORRUPTED_AGENT_IMAGE:
				dispatchUpdateEvent(new AUpdateEvent(AUpdateEvent.AU_DEV_CORRUPTED_AGENT_IMAGE, noOperation));
				break;

			case AUDeviceEvent.AU_DEV_GENERAL_DOWNLOAD_ERROR:
				dispatchUpdateEvent(new AUpdateEvent(AUpdateEvent.AU_DEV_GENERAL_DOWNLOAD_ERROR, noOperation));
				break;
				
			case AUDeviceEvent.AU_DEV_TFTP_ACCESS_VIOLATION:
				dispatchUpdateEvent(new AUpdateEvent(AUpdateEvent.AU_DEV_TFTP_ACCESS_VIOLATION, noOperation));
				break;
				
			case AUDeviceEvent.AU_DEV_TFTP_SERVER_NOT_RESPONDING:
				dispatchUpdateEvent(new AUpdateEvent(AUpdateEvent.AU_DEV_TFTP_SERVER_NOT_RESPONDING, noOperation));
				break;
			
			case AUDeviceEvent.AU_DEV_AGENT_IMAGE_CHECKSUM_SUCCEEDED:
				// The whole agent list is handed over, not only the first entry.
				AUCommandVerifyDeviceDetails verifyDetailsCommand = new  AUCommandVerifyDeviceDetails(m_device, m_agents);
				dispatchUpdateEvent(new AUpdateEvent(AUpdateEvent.AU_DEV_AGENT_IMAGE_CHECKSUM_SUCCEEDED, verifyDetailsCommand ));
				break;
				
			case AUDeviceEvent.AU_DEV_TELNET_CONNECTION_ERROR:
				dispatchUpdateEvent(new AUpdateEvent(AUpdateEvent.AU_DEV_TELNET_CONNECTION_ERROR, noOperation));
				break;

			case AUDeviceEvent.AU_DEV_LIVE_VERIFICATION_FAILED:
				AUpdateEvent nextUpdateEvent = new AUpdateEvent(AUpdateEvent.AU_DEV_LIVE_VERIFICATION_FAILED, noOperation);
				nextUpdateEvent.setMessage(event.getMessage());
				dispatchUpdateEvent(nextUpdateEvent);
				break;
			
			case AUDeviceEvent.AU_DEV_DHCP_STATIC_ADDRESS_ERROR:
				dispatchUpdateEvent(new AUpdateEvent(AUpdateEvent.AU_DEV_DHCP_STATIC_ADDRESS_ERROR, noOperation));
				break;
			
			// Unknown ids are dropped without dispatch. The level check avoids building the log
			// text when DEBUG is off.
			default:
				if (s_logger.isEnabledFor(Level.DEBUG))
					s_logger.log(Level.DEBUG ,     "AUpdateAdaptor - Unknown Event " + event.toString());
		}
	}
}
