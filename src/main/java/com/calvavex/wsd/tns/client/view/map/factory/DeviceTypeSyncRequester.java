package com.calvavex.wsd.tns.client.view.map.factory;

import com.calvavex.wsd.tns.server.commands.devicetypes.DeviceTypeInfoEvent;
import com.calvavex.wsd.tns.server.commands.devicetypes.DeviceTypesEvent;
import com.calvavex.wsd.tns.server.commands.devicetypes.DeviceTypesInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;

import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 *
 * The DeviceTypeSyncRequester class is provided to allow an easy way to request
 * device type information from the server, wait for the value to be returned
 * from the server, and return it to the caller.
 */
class DeviceTypeSyncRequester implements ServerEventHandler {
	/** Logging object for obtaining logger output. */
	private static Logger s_logger = Logger.getLogger(DeviceTypeSyncRequester.class.getName());

	/** ServerSession object used to communicate with the server. */
	private ServerSession m_serverSession;

	/** DeviceTypesInterface object used to request device types */
	private DeviceTypesInterface m_deviceTypeInterface;

	/** DTDeviceTypeInfo object which receives the device type information */
	private DTDeviceTypeInfo m_deviceTypeInfo;

	/** Buffer that receives the list of device types */
	private Vector m_deviceTypes;

	/** Set when a reply to the current device type request has arrived */
	private boolean m_deviceTypeInfoReceived;

	/** Set when a reply to the current device type list request has arrived */
	private boolean m_deviceTypesReceived;

	/**
	 * Constructor for the class which needs a valid ServerSession object passed
	 * so that it can talk to the server.
	 *
	 * @param serverSession - The ServerSession object to use in communication.
	 */
	public DeviceTypeSyncRequester(ServerSession serverSession){
		// Store the ServerSession so that we can talk to the server
		m_serverSession = serverSession;

		// Get the DeviceTypesInterface from the ServerSession object
		m_deviceTypeInterface = ((DeviceTypesInterface)(m_serverSession.getServerCmdObj("com.calvavex.wsd.tns.server.commands.devicetypes.DeviceTypesSrvCommand")));
	}

	/**
	 * This method is called to tell the server that we wish to obtain the
	 * device type for the device with the unique OID sOID.
	 *
	 * @param sOID - The OID of the device we wish to find
	 * @return DTDeviceTypeInfo - The device type information returned by
	 * the server.
	 */
	synchronized public DTDeviceTypeInfo getDeviceType(String sOID){
		// Tell the server that we would like an update regarding
		// this item.
		m_deviceTypeInfo = null;
		m_deviceTypeInfoReceived = false;
		try {
			// The request is sent while this object's lock is held, and handleServerEvent is
			// synchronized too. A reply on another thread therefore cannot call notifyAll until
			// wait below releases the lock.
			m_deviceTypeInterface.getDeviceType(sOID, this);
		} catch(ServerException e) {
			// A failed send is logged and no reply is awaited.
			if (s_logger.isEnabledFor(Level.ERROR)){
				String strMsg = "Failed while sending the request for device type information";
				s_logger.log(Level.ERROR, strMsg, e);
			}
			return null;
		}

		// We wait for the call to be completed
		try {
			// Waits until handleServerEvent has received a device type reply for this request.
			while (!m_deviceTypeInfoReceived)
				wait();
		} catch(InterruptedException e){
			Thread.currentThread().interrupt();
			if (s_logger.isEnabledFor(Level.ERROR)){
				String strMsg = "Interrupted while waiting for device type information";
				s_logger.log(Level.ERROR, strMsg, e);
			}
			return null;
		}

		// Now we can return the device type information
		return m_deviceTypeInfo;
	}

	/**
	 * This method is called to get the device type information for a given
	 * unit type, waiting for the server to return the result.
	 * @param iStackUnitType - the Unit type that we require to see
	 */
	synchronized public DTDeviceTypeInfo getDTFromUnitType(int iStackUnitType) {
		// Tell the server that we would like an update regarding
		// this item.
		m_deviceTypeInfo = null;
		m_deviceTypeInfoReceived = false;
		try {
			// Same pattern as getDeviceType: send under the lock, then wait for handleServerEvent
			// to notify.
			m_deviceTypeInterface.getDTFromUnitType(iStackUnitType, this);
		} catch(ServerException e) {
			if (s_logger.isEnabledFor(Level.ERROR)){
				String strMsg = "Failed while sending the request for device type information";
				s_logger.log(Level.ERROR, strMsg, e);
			}
			return null;
		}

		// We wait for the call to be completed
		try {
			// Waits until handleServerEvent has received a device type reply for this request.
			while (!m_deviceTypeInfoReceived)
				wait();
		} catch(InterruptedException e){
			if (s_logger.isEnabledFor(Level.ERROR)){
				String strMsg = "Interrupted while waiting for device type information";
				s_logger.log(Level.ERROR, strMsg, e);
			}
		}
		// Now we can return the device type information
		return m_deviceTypeInfo;
	}

	/**
	 * This method is called to retrieve the device types for the
     * node IDs specified in the buffer, waiting for the server to return
     * the result.
     *
	 * @param nodeIDs Vector - Vector of node IDs that we want to find devicetypes for
	 * @return Vector - Vector containing the DeviceTypes for the request
	 */
	synchronized public Vector getTypesForNodeID(Vector nodeIDs) {
		// Ask the server for the types that exist for the specified
		// NodeID buffer.
		m_deviceTypes = null;
		m_deviceTypesReceived = false;
		try {
			// The node ID Vector is passed to the server as it is; the reply arrives as a
			// DeviceTypesEvent and is stored in m_deviceTypes.
			m_deviceTypeInterface.getTypesForNodeID(nodeIDs, this);
		} catch(ServerException e) {
			if (s_logger.isEnabledFor(Level.ERROR)){
				s_logger.log(Level.ERROR, e);
			}
			return null;
		}

		// Waiting releases the lock, which lets handleServerEvent store the reply and notify.
		try {
			// Waits until a list reply has arrived; interruption is logged and null is returned.
			while (!m_deviceTypesReceived)
				wait();
		} catch(InterruptedException e){
			Thread.currentThread().interrupt();
			if (s_logger.isEnabledFor(Level.ERROR)){
				s_logger.log(Level.ERROR, e);
			}
			return null;
		}

		// Now we can return the devicetype list
		return m_deviceTypes;
	}


	/**
	 * Implementation of the handleServerEvent for the ServerEventHandler
	 * interface.  This method is called when an event is fired by the 
	 * server and it contains the response information regarding the
	 * device types.
	 *
	 * @param serverEvent - The ServerEvent object to inspect for device
	 * type information.
	 */
	public synchronized void handleServerEvent(ServerEvent serverEvent)
			throws ServerException {

		// Either a single device type
		if (serverEvent instanceof DeviceTypeInfoEvent){
			// Make sure that the operation was successful
			if (serverEvent.m_result.opSuccessful())
				m_deviceTypeInfo = ((DeviceTypeInfoEvent)serverEvent).getDeviceTypeInfo();
			m_deviceTypeInfoReceived = true;
		}

		// Or a list of device types
		if (serverEvent instanceof DeviceTypesEvent) {
			// Make sure that the operation was successful
			if (serverEvent.m_result.opSuccessful())
				m_deviceTypes = ((DeviceTypesEvent)serverEvent).getDevicetypes();
			m_deviceTypesReceived = true;
		}

		// Notify waiting threads that we have the information
		notifyAll();
	}
}
