package com.calvavex.wsd.tns.server.commands.inheritablevalues;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerCommand;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.inheritedvalues.DiscoveryTypeFactory;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedDiscoveryValues;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedMonitoringValue;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValue;
import com.calvavex.wsd.tns.server.inheritedvalues.MonitoringTypeFactory;
import com.calvavex.wsd.tns.server.inheritedvalues.RetryTimeoutValueFactory;

import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class is the command object for all the InheritableValue related commands
 * that execute on the server.
 */
public class InheritableValuesSrvCommand
	extends ServerCommand
	implements InheritableValuesInterface
{

	/**
	 * One logger is shared by all instances. It is used only to report callbacks that failed to
	 * receive their event.
	 */
	private static Logger s_logger = Logger.getLogger(InheritableValuesSrvCommand.class.getName());

	/**
	 * Selects the handler runCommand runs and always holds one of the constants 0 to 31 below.
	 * Every public entry point writes it first, then the fields its handler needs, then calls
	 * execute(). runCommand acts on whatever these fields hold at the moment it runs.
	 */
	int		m_cmdType;

	// Get subnet discovery type from the DB
	private static final int GET_SUBNET_DISCO_TYPE_DB_TRAVERSE = 0;

	// Get Subnet Discovery type from the DB
	private static final int GET_SUBNET_DISCO_TYPE_DB = 1;

	// Get Subnet Discovery type from a Subnet Info without DB access
	private static final int GET_SUBNET_DISCO_TYPE_INFO_TRAVERSE = 2;
	
	// Get Subnet Discovery type without DB Access
	private static final int GET_SUBNET_DISCO_TYPE_INFO = 3;

	// Get Top Level Discover Value DB Access
	private static final int GET_TOP_LEVEL_DISCO_VALUE = 4;

	// Set Inheritable Discover Type DB access
	private static final int SET_DISCOVERY_TYPE_DB = 5;

	// Get Device Monitoring Type from DB - Traverse Hierarchy
	private static final int GET_DEVICE_MONITORING_TYPE_DB_TRAVERSE = 6;

	// Get Device Monitoring Type from DB
	private static final int GET_DEVICE_MONITORING_TYPE_DB = 7;

	// Get Subnet Monitoring Type from DB - Traverse Hierarchy
	private static final int GET_SUBNET_MONITORING_TYPE_DB_TRAVERSE = 8;

	// Get Subnet Monitoring Type from DB
	private static final int GET_SUBNET_MONITORING_TYPE_DB = 9;

	// Get Subnet Monitoring Type without DB Access - Traverse Hierarchy
	private static final int GET_SUBNET_MONITORING_TYPE_INFO_TRAVERSE = 10;
	
	// Get Subnet Monitoring Type from a Subnet Info 
	private static final int GET_SUBNET_MONITORING_TYPE_INFO = 11;
	
	// Get Top Level Monitoring Type Value from DB
	private static final int GET_TOP_LEVEL_MONITORING_TYPE = 12;
	
	// Set Device Monitoring Type
	private static final int SET_DEVICE_MONITORING_TYPE = 13;
	
	// Set Subnet Monitoring Type
	private static final int SET_SUBNET_MONITORING_TYPE = 14;
	
	// Change monitoring state for device
	private static final int CHANGE_DEVICE_MON_STATE = 15;
	
	// Get Retry and Timeout Values for a device ID from DB - Traverse Hierarchy
	private static final int GET_RETRY_TIMEOUT_DEVICE_ID_DB_TRAVERSE = 16;
	
	// Get Retry and Timeout Values for a device ID from DB
	private static final int GET_RETRY_TIMEOUT_DEVICE_ID_DB = 17;
	
	// Get Retry and Timeout Values for a device IP Address from DB - Traverse Hierarchy
	private static final int GET_RETRY_TIMEOUT_DEVICE_IP_DB_TRAVERSE = 18;
	
	// Get Retry and Timeout Values for a device IP Address from DB
	private static final int GET_RETRY_TIMEOUT_DEVICE_IP_DB = 19;
	
	// Get Retry and Timeout Values for a device info
	private static final int GET_RETRY_TIMEOUT_DEVICE = 20;
	
	// Get Retry and Timeout Values for a subnet ID from DB - Traverse Hierarchy
	private static final int GET_RETRY_TIMEOUT_SUBNET_DB_TRAVERSE = 21;
	
	// Get Retry and Timeout Values for a subnet ID from DB
	private static final int GET_RETRY_TIMEOUT_SUBNET_DB = 22;
	
	// Get Retry and Timeout Values for a subnet info
	private static final int GET_RETRY_TIMEOUT_SUBNET = 23;
	
	// Get Top Level Retry and Timeout Values
	private static final int GET_RETRY_TIMEOUT_TOP_LEVEL = 24;
	
	// Set Retry and Timeout Values for a Device
	private static final int SET_RETRY_TIMEOUT_DEVICE = 25;
	
	// Set Retry and Timeout Values for a Subnet
	private static final int SET_RETRY_TIMEOUT_SUBNET = 26;
	
	// Get Top-Level NBX Retries value
	private static final int GET_RETRY_TIMEOUT_NBX_RETRIES = 27;
	
	// Get Top-Level NBX Timeout value
	private static final int GET_RETRY_TIMEOUT_NBX_TIMEOUT = 28;
	
	// Get Top-Level Local Retries value
	private static final int GET_RETRY_TIMEOUT_LOCAL_RETRIES = 29;
	
	// Get Top-Level Local Timeout value
	private static final int GET_RETRY_TIMEOUT_LOCAL_TIMEOUT = 30;
	
	// Set Subnets to be Discovered
	private static final int SET_SUBNETS_TO_BE_DISCOVERED = 31;
	
	/**
	 * Request parameters sit in these fields between the entry point and runCommand. An entry
	 * point writes only the fields its own handler reads. The rest keep values from an earlier
	 * call on this instance, so a handler must read only what its entry point set. This one is the
	 * callback that fetch and most set handlers fire to.
	 */
	ServerEventHandler	m_cbObj;
	DRItemID m_itemID;
	InheritedDiscoveryValues	m_discoValues;
	InheritedMonitoringValue  m_monitoringValue;
	InheritedRetryTimeoutValue  m_retryTimeoutValue;
	DRNodeID m_nodeID;
	DRNodeInfo m_nodeInfo;
	DRIpAddress m_nodeIPAddr;
	DRLinkID m_linkID;
	DRSubnetID m_subnetID;
	DRSubnetInfo m_subnetInfo;
	/**
	 * Read only by handlers whose entry point took a traverseHierarchy argument. The overloads
	 * without that argument leave it unchanged, and their handlers call the one-argument factory
	 * methods, so a stale value here has no effect on them.
	 */
	boolean m_traverseHierarchy;
	/**
	 * Shared by two commands. It holds the startMonitoring flag for SET_DEVICE_MONITORING_TYPE and
	 * the enable flag for CHANGE_DEVICE_MON_STATE.
	 */
	boolean m_startMonitoring;
	/**
	 * A raw Vector, so nothing here checks the element type. It is read only by
	 * setSubnetsToBeDiscovered.
	 */
	Vector m_subnets;

	/**
	 * Get the subnet discovery type from the DB. This call traverses up the
	 * inheritance tree. Getting all the discovery/option types for a subnet
	 * that are not set uses the hierarchy.
	 *
	 * @param subnetID - the subnet information.
	 * @param traverseHierarchy - if true, then traverse the hierarchy to Top
	 * 	Level of inheritance is one or more of the node's
	 * values are not set.
	 * @return ServerCmdResult from the command.
	 * @exception ServerException If there was an error executing the command on
	 * 	the server.
	 */
	public ServerCmdResult getSubnetDiscoveryType(
		DRSubnetID subnetID,
		boolean traverseHierarchy,
		ServerEventHandler cbObj)
		throws ServerException
	{
			// Save params
			m_cmdType = GET_SUBNET_DISCO_TYPE_DB_TRAVERSE;
			// getSubnetDiscoTypeDBTraverse reads m_subnetID and this flag. m_subnetInfo is left as
			// it was and is not consulted.
			m_traverseHierarchy = traverseHierarchy;
			m_subnetID = subnetID;
			m_cbObj = cbObj;

			// Run the command
			execute();

			// Return the result to the callee.
			return new ServerCmdResult(ServerCmdResult.SUCCESS);

	}

	/**
	 * Called by the <code>execute</code> method.
	 */
	private void getSubnetDiscoTypeDBTraverse()
	{
		// Call subnet factory for subnet discovery type
		InheritedDiscoveryValues discoValues = DiscoveryTypeFactory.getInstance().getSubnetDiscoveryType(
			m_subnetID,
			m_traverseHierarchy);

		// Create a server event
		InheritableValuesEvent ev = new InheritableValuesEvent(discoValues, new ServerCmdResult(ServerCmdResult.SUCCESS));

		// Fire an event to the client
		try
		{
			// A ServerException from the callback is caught here, logged and not rethrown.
			// runCommand therefore returns normally, execute() sees no failure, and the fetched
			// value simply never reaches the client.
			m_cbObj.handleServerEvent(ev);

		} catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(
					Level.ERROR,
					"InheritableValuesSrvCommand.getSubnetDiscoTypeDBTraverse " +
					"(Remote Exception): Failed to send server event to client.",
					e);
			}
		}
	}

	/**
	 * Get the subnet discovery type from the DB. This call is used to look up
	 * the DB for subnet discovery type. Does not walk up the tree.
	 *
	 * @param subnetID - Subnet information from the client.
	 * @param cbObj - call back object to call once the command executes.
	 * @exception ServerException If server command cannot be sent.
	 */
	public ServerCmdResult getSubnetDiscoveryType(DRSubnetID subnetID, ServerEventHandler cbObj)
		throws ServerException
	{
			// This overload has no traverse flag. m_traverseHierarchy keeps its previous value,
			// and getSubnetDiscoTypeDB never reads it.
			m_cmdType = GET_SUBNET_DISCO_TYPE_DB;

			// Cache the subnet info
			m_subnetID = subnetID;

			m_cbObj = cbObj;

			// Invoke the command execution process
			execute();

			// Return a request accepted message to the client in the calling class.
			return new ServerCmdResult(ServerCmdResult.SUCCESS);

	}

	/**
	 * Called by the <code>execute</code> method.
	 */
	private void getSubnetDiscoTypeDB()
	{

		// Call subnet factory for subnet discovery type
		InheritedDiscoveryValues discoValues = DiscoveryTypeFactory.getInstance().getSubnetDiscoveryType(
			m_subnetID);

		// Create a server event
		InheritableValuesEvent ev = new InheritableValuesEvent(discoValues, new ServerCmdResult(ServerCmdResult.SUCCESS));

		// Fire an event to the client
		try
		{
			m_cbObj.handleServerEvent(ev);

		} catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(
					Level.ERROR,
					"InheritableValuesSrvCommand.getSubnetDiscoTypeDB " +
					"(Remote Exception): Failed to send server event to client.",
					e);
			}
		}
	}

	/**
	 * Get the subnet discovery type from the DB. Traverses up the hierarchy.
	 * Does not access the DB for subnet info, but the option/discovery oids for
	 * the subnet must be known.
	 *
	 * @param subnetInfo - Subnet information to get inherited options of the DB.
	 * @param traverseHierarchy - If true, then it traverses up the hierarchy.
	 * @param cbObj - Call back object to fire once the result arrives from the
	 * 	server.
	 * @exception ServerException If command cannot be passed to the server.
	 */
	public ServerCmdResult getSubnetDiscoveryType(
		DRSubnetInfo subnetInfo,
		boolean traverseHierarchy,
		ServerEventHandler cbObj)
		throws ServerException
	{
			// The DRSubnetInfo overloads store into m_subnetInfo, not m_subnetID. Per the Javadoc,
			// the option and discovery OIDs inside the info object must already be known.
			m_cmdType = GET_SUBNET_DISCO_TYPE_INFO_TRAVERSE;
			m_subnetInfo = subnetInfo;
			m_traverseHierarchy = traverseHierarchy;
			m_cbObj = cbObj;

			// Invoke the command execution process
			execute();

			// Return a request accepted message to the client in the calling class.
			return new ServerCmdResult(ServerCmdResult.SUCCESS);

	}

	/**
	 * Called by the <code>execute</code> method.
	 */
	private void getSubnetDiscoTypeInfoTraverse()
	{
		 // Call subnet factory for subnet discovery type
		 InheritedDiscoveryValues discoValues = DiscoveryTypeFactory.getInstance().getSubnetDiscoveryType(
			m_subnetInfo, m_traverseHierarchy);

		// Create a server event
		InheritableValuesEvent ev = new InheritableValuesEvent(discoValues, new ServerCmdResult(ServerCmdResult.SUCCESS));

		// Fire an event to the client
		try
		{
			m_cbObj.handleServerEvent(ev);

		} catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(
					Level.ERROR,
					"InheritableValuesSrvCommand.getSubnetDiscoTypeInfoTraverse " +
					"(Remote Exception): Failed to send server event to client.",
					e);
			}
		}


	}

	/**
	 * Get the subnet discovery type from the DB. Does not walk up the tree.
	 * Does not access the DB for subnet info, but the option/discovery oids for
	 * the subnet must be known.
	 *
	 * @param subnetInfo - Subnet information from the configuration.
	 * @param cbObj - Call back object to fire after the result arrives from
	 * 	the server.
	 * @exception ServerException If command cannot be sent to the server.
	 */
	public ServerCmdResult getSubnetDiscoveryType(DRSubnetInfo subnetInfo, ServerEventHandler cbObj)
		throws ServerException
	{
			// Same info-based lookup without the traverse flag. The handler calls the one-argument
			// factory method.
			m_cmdType = GET_SUBNET_DISCO_TYPE_INFO;
			m_subnetInfo = subnetInfo;
			m_cbObj = cbObj;

			// Invoke the command execution process
			execute();

			// Return a request accepted message to the client in the calling class.
			return new ServerCmdResult(ServerCmdResult.SUCCESS);

	}

	/**
	 * Called by the <code>execute</code> method.
	 */
	private void getSubnetDiscoTypeInfo()
	{

		 // Call subnet factory for subnet discovery type
		 InheritedDiscoveryValues discoValues = DiscoveryTypeFactory.getInstance().getSubnetDiscoveryType(
			m_subnetInfo);

		// Create a server event
		InheritableValuesEvent ev = new InheritableValuesEvent(discoValues, new ServerCmdResult(ServerCmdResult.SUCCESS));

		// Fire an event to the client
		try
		{
			m_cbObj.handleServerEvent(ev);

		} catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(
					Level.ERROR,
					"InheritableValuesSrvCommand.getSubnetDiscoTypeInfo " +
					"(Remote Exception): Failed to send server event to client.",
					e);
			}
		}

	}

	/**
	 * Get the Top Levels' discovery value.
	 *
	 * @param cbObj - Call back object to fire once the command executes at the
	 * 	server.
	 * @exception ServerException If command cannot be sent to the server
	 */
	public ServerCmdResult getTopLevelDiscoveryValue(ServerEventHandler cbObj)
		throws ServerException
	{
		// The top level has no ID, so only the callback is stored, and the handler reads no item
		// field.
		m_cmdType = GET_TOP_LEVEL_DISCO_VALUE;
		m_cbObj = cbObj;

		// Invoke the command execution process
		execute();

		// Return a request accepted message to the client in the calling class.
		return new ServerCmdResult(ServerCmdResult.SUCCESS);
	}

	/**
	 * Called by the <code>execute</code> method.
	 */
	private void getTopLevelDiscoType()
	{
		// Same event shape as the subnet lookups. The receiver cannot tell from the event type
		// alone whether the values came from a subnet or the top level.
		InheritedDiscoveryValues discoValues = DiscoveryTypeFactory.getInstance().getTopLevelDiscoveryType();

		// Create a server event
		InheritableValuesEvent ev = new InheritableValuesEvent(discoValues, new ServerCmdResult(ServerCmdResult.SUCCESS));

		// Fire an event to the client
		try
		{
			m_cbObj.handleServerEvent(ev);

		} catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(
					Level.ERROR,
					"InheritableValuesSrvCommand.getTopLevelDiscoType " +
					"(Remote Exception): Failed to send server event to client.",
					e);
			}
		}
	}

	/**
	 * Set discovery type parameters for the object indicated by the OIDs in
	 * the arguments.
	 *
	 * @param item - The id of the item, i.e. device, group, ...
	 * @param discoveryValues - Discovery values or null values (if default is
	 * 	used).
	 * @exception ServerException If command cannot be sent to the server.
	 */
	public ServerCmdResult setInheritableDiscoveryType(
		DRItemID item,
		InheritedDiscoveryValues discoveryValues)
		throws ServerException
	{
			// No callback is stored, because setDiscoveryTypeDB fires no event. m_cbObj keeps
			// whatever an earlier command left in it, and this command never reads it.
			m_cmdType = SET_DISCOVERY_TYPE_DB;
			m_itemID = item;
			m_discoValues = discoveryValues;

			// Invoke the command execution process
			execute();

			// Return a request accepted message to the client in the calling class.
			return new ServerCmdResult(ServerCmdResult.SUCCESS);

	}

	/**
	 * Called by the <code>execute</code> method.
	 */
	private void setDiscoveryTypeDB()
	{
		// No event is fired, so the caller of setInheritableDiscoveryType learns nothing beyond
		// the ServerCmdResult(0) from the entry point. m_discoValues is passed as given; its
		// Javadoc allows null values to mean the default is used.
		DiscoveryTypeFactory.getInstance().setInheritableDiscoveryType(m_itemID, m_discoValues);
	}

	/**
	 * Get the device monitoring type.
	 *
	 * @param device - The ID (OID) of the Device Object
	 * @param traverseHierarchy - If true, walks up the chain of inheritance.
	 * @param cbObj - callback object to fire once the command is executed at the
	 * 	server.
	 * @exception ServerException If command cannot be sent to the server.
	 */
	public ServerCmdResult getDeviceMonitoringType(
		DRNodeID device,
		boolean traverseHierarchy,
		ServerEventHandler cbObj)
		throws ServerException
	{
			// Device lookups by DRNodeID use m_nodeID. This field is also read by the device set
			// commands and the device retry/timeout lookups.
			m_cmdType = GET_DEVICE_MONITORING_TYPE_DB_TRAVERSE;
			m_traverseHierarchy = traverseHierarchy;
			m_nodeID = device;
			m_cbObj = cbObj;

			// Invoke the command execution process
			execute();

			// Return a request accepted message to the client in the calling class.
			return new ServerCmdResult(ServerCmdResult.SUCCESS);

	}

	/**
	 * Called by the <code>execute</code> method.
	 */
	private void getDeviceMonitoringTypeDBTraverse()
	{
		// The flag is passed straight through. Whether unset values are filled in from parents is
		// decided inside MonitoringTypeFactory.
		InheritedMonitoringValue monitoringValues =
		MonitoringTypeFactory.getInstance().getDeviceMonitoringType(
			m_nodeID, m_traverseHierarchy);

		// Create a server event
		InheritableValuesEvent ev = new InheritableValuesEvent(monitoringValues, new ServerCmdResult(ServerCmdResult.SUCCESS));

		// Fire an event to the client
		try
		{
			m_cbObj.handleServerEvent(ev);

		} catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(
					Level.ERROR,
					"InheritableValuesSrvCommand.getDeviceMonitoringTypeDBTraverse " +
					"(Remote Exception): Failed to send server event to client.",
					e);
			}
		}



	}

	/**
	 * Get the device monitoring type. Does not walk up the chain.
	 *
	 * @param device The ID (OID) of the Device Object
	 * @param cbObj - callback object to fire once the command is executed at the
	 * 	server.
	 * @exception ServerException If command cannot be sent to the server.
	 */
	public ServerCmdResult getDeviceMonitoringType(DRNodeID device, ServerEventHandler cbObj)
		throws ServerException
	{
			// The non-traversing device lookup. m_traverseHierarchy is not written because the
			// handler does not use it.
			m_cmdType = GET_DEVICE_MONITORING_TYPE_DB;

			m_nodeID = device;

			m_cbObj = cbObj;

			// Invoke the command execution process
			execute();

			// Return a request accepted message to the client in the calling class.
			return new ServerCmdResult(ServerCmdResult.SUCCESS);

	}

	/**
	 * Called by the <code>execute</code> method.
	 */
	private void getDeviceMonitoringTypeDB()
	{
		InheritedMonitoringValue monitoringValues =
		MonitoringTypeFactory.getInstance().getDeviceMonitoringType(
			m_nodeID);

		// Create a server event
		InheritableValuesEvent ev = new InheritableValuesEvent(monitoringValues, new ServerCmdResult(ServerCmdResult.SUCCESS));

		// Fire an event to the client
		try
		{
			m_cbObj.handleServerEvent(ev);

		} catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(
					Level.ERROR,
					"InheritableValuesSrvCommand.getDeviceMonitoringTypeDB " +
					"(Remote Exception): Failed to send server event to client.",
					e);
			}
		}


	}

	/**
	 * Get the subnet monitoring type from the DB.
	 *
	 * @param subnet - Subnet id of the subnet of interest.
	 * @param traverseHierarchy - If true, then look up tree for inherited
	 * 	options.
	 * @param cbObj - Call back object.
	 * @exception ServerException If the command cannot be sent to the server.
	 */
	public ServerCmdResult getSubnetMonitoringType(
		DRSubnetID subnet,
		boolean traverseHierarchy,
		ServerEventHandler cbObj)
		throws ServerException
	{
			// Subnet monitoring lookups by ID share m_subnetID with the discovery and
			// retry/timeout subnet commands.
			m_cmdType = GET_SUBNET_MONITORING_TYPE_DB_TRAVERSE;
			m_traverseHierarchy = traverseHierarchy;
			m_subnetID = subnet;
			m_cbObj = cbObj;

			// Invoke the command execution process
			execute();

			// Return a request accepted message to the client in the calling class.
			return new ServerCmdResult(ServerCmdResult.SUCCESS);

	}

	/**
	 * Called by the <code>execute</code> method.
	 */
	private void getSubnetMonitoringTypeDBTraverse()
	{

		InheritedMonitoringValue monitoringValues =
		MonitoringTypeFactory.getInstance().getSubnetMonitoringType(
			m_subnetID, m_traverseHierarchy);

		// Create a server event
		InheritableValuesEvent ev = new InheritableValuesEvent(monitoringValues, new ServerCmdResult(ServerCmdResult.SUCCESS));

		// Fire an event to the client
		try
		{
			m_cbObj.handleServerEvent(ev);

		} catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(
					Level.ERROR,
					"InheritableValuesSrvCommand.getSubnetMonitoringTypeDBTraverse " +
					"(Remote Exception): Failed to send server event to client.",
					e);
			}
		}

	}

	/**
	 * Get the subnet monitoring type from the DB.
	 *
	 * @param subnet - Subnet ID of the subnet of interest.
	 * @param cbObj - Call back object.
	 * @exception ServerException If the command cannot be sent to the server.
	 */
	public ServerCmdResult getSubnetMonitoringType(DRSubnetID subnet, ServerEventHandler cbObj)
		throws ServerException
	{
			m_cmdType = GET_SUBNET_MONITORING_TYPE_DB;
			m_subnetID = subnet;
			m_cbObj = cbObj;

			// Invoke the command execution process
			execute();

			// Return a request accepted message to the client in the calling class.
			return new ServerCmdResult(ServerCmdResult.SUCCESS);

	}

	/**
	 * Called by the <code>execute</code> method.
	 */
	private void getSubnetMonitoringTypeDB()
	{

		InheritedMonitoringValue monitoringValues =
		MonitoringTypeFactory.getInstance().getSubnetMonitoringType(
			m_subnetID);

		// Create a server event
		InheritableValuesEvent ev = new InheritableValuesEvent(monitoringValues, new ServerCmdResult(ServerCmdResult.SUCCESS));

		// Fire an event to the client
		try
		{
			m_cbObj.handleServerEvent(ev);

		} catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(
					Level.ERROR,
					"InheritableValuesSrvCommand.getSubnetMonitoringTypeDB " +
					"(Remote Exception): Failed to send server event to client.",
					e);
			}
		}

	}

	/**
	 * Get the subnet monitoring type from the Subnet Info. Walks up the
	 * tree to get parameter values.
	 *
	 * @param subnet - Subnet Info object.
	 * @param traverseHierarchy - If true, walks up the tree to the top.
	 * @param cbObj - Call back object.
	 * @exception ServerException If the command cannot be sent to the server.
	 */
	public ServerCmdResult getSubnetMonitoringType(
		DRSubnetInfo subnet,
		boolean traverseHierarchy,
		ServerEventHandler cbObj)
		throws ServerException
	{
			// The info-based monitoring lookup. m_subnetInfo is shared with the discovery and
			// retry/timeout info commands.
			m_cmdType = GET_SUBNET_MONITORING_TYPE_INFO_TRAVERSE;
			m_traverseHierarchy = traverseHierarchy;
			m_subnetInfo = subnet;
			m_cbObj = cbObj;

			// Invoke the command execution process
			execute();

			// Return a request accepted message to the client in the calling class.
			return new ServerCmdResult(ServerCmdResult.SUCCESS);

	}

	/**
	 * Called by the <code>execute</code> method.
	 */
	private void getSubnetMonitoringTypeInfoTraverse()
	{

		InheritedMonitoringValue monitoringValues =
		MonitoringTypeFactory.getInstance().getSubnetMonitoringType(
			m_subnetInfo, m_traverseHierarchy);

		// Create a server event
		InheritableValuesEvent ev = new InheritableValuesEvent(monitoringValues, new ServerCmdResult(ServerCmdResult.SUCCESS));

		// Fire an event to the client
		try
		{
			m_cbObj.handleServerEvent(ev);

		} catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(
					Level.ERROR,
					"InheritableValuesSrvCommand.getSubnetMonitoringTypeInfoTraverse " +
					"(Remote Exception): Failed to send server event to client.",
					e);
			}
		}

	}

	/**
	 * Get the subnet monitoring type from the Subnet Info. Does not walk up the
	 * tree.
	 *
	 * @param subnet - Subnet Info (DRSubnetInfo) to get subnet events.
	 * @param cbObj - Call back object.
	 * @exception ServerException If command cannot be sent to the server.
	 */
	public ServerCmdResult getSubnetMonitoringType(DRSubnetInfo subnet, ServerEventHandler cbObj)
		throws ServerException
	{
			m_cmdType = GET_SUBNET_MONITORING_TYPE_INFO;
			m_subnetInfo = subnet;
			m_cbObj = cbObj;

			// Invoke the command execution process
			execute();

			// Return a request accepted message to the client in the calling class.
			return new ServerCmdResult(ServerCmdResult.SUCCESS);

	}

	/**
	 * Called by the <code>execute</code> method.
	 */
	private void getSubnetMonitoringTypeInfo()
	{

		InheritedMonitoringValue monitoringValues =
		MonitoringTypeFactory.getInstance().getSubnetMonitoringType(
			m_subnetInfo);

		// Create a server event
		InheritableValuesEvent ev = new InheritableValuesEvent(monitoringValues, new ServerCmdResult(ServerCmdResult.SUCCESS));

		// Fire an event to the client
		try
		{
			m_cbObj.handleServerEvent(ev);

		} catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(
					Level.ERROR,
					"InheritableValuesSrvCommand.getSubnetMonitoringTypeInfo " +
					"(Remote Exception): Failed to send server event to client.",
					e);
			}
		}

	}

	/**
	 * Get the top level monitoring type.
	 *
	 * @param cbObj - Call back object
	 * @exception ServerException If command cannot be sent to the server.
	 */
	public ServerCmdResult getTopLevelMonitoringType(ServerEventHandler cbObj)
		throws ServerException
	{
		// Only the callback is needed; the handler reads no ID field.
		m_cmdType = GET_TOP_LEVEL_MONITORING_TYPE;
		m_cbObj = cbObj;

		// Invoke the command execution process
		execute();

		// Return a request accepted message to the client in the calling class.
		return new ServerCmdResult(ServerCmdResult.SUCCESS);
	}

	/**
	 * Called by the <code>execute</code> method.
	 */
	private void getTopLeveltMonitoringType()
	{
		InheritedMonitoringValue monitoringValues =
			MonitoringTypeFactory.getInstance().getTopLevelMonitoringType();

		// Create a server event
		InheritableValuesEvent ev = new InheritableValuesEvent(monitoringValues, new ServerCmdResult(ServerCmdResult.SUCCESS));

		// Fire an event to the client
		try
		{
			m_cbObj.handleServerEvent(ev);

		} catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(
					Level.ERROR,
					"InheritableValuesSrvCommand.getTopLeveltMonitoringType " +
					"(Remote Exception): Failed to send server event to client.",
					e);
			}
		}
	}

	/**
	 * Sets the monitoring type on the device with the MonitoringOptions.
	 *
	 * @param device - Target device ID
	 * @param monitoringOptions - MonitoringOptions to set
	 * @param startMonitoring - If true, start monitoring
	 * @param cbObj - Call back object to be fired after the setting is
	 * 	propagated to the
	 * 	DB.
	 * @exception ServerException If command cannot be sent to the server.
	 */
	public ServerCmdResult setDeviceMonitoringType(
		DRNodeID device,
		InheritedMonitoringValue monitoringOptions,
		boolean startMonitoring,
		ServerEventHandler cbObj)
		throws ServerException
	{
			// setDeviceMonitoringType reads m_nodeID, m_monitoringValue and m_startMonitoring,
			// then fires to m_cbObj. All four must be set before execute().
			m_cmdType = SET_DEVICE_MONITORING_TYPE ;
			m_cbObj = cbObj;
			m_monitoringValue = monitoringOptions;
			m_nodeID = device;
			m_startMonitoring = startMonitoring;

			// Invoke the command execution process
			execute();

			// Return a request accepted message to the client in the calling class.
			return new ServerCmdResult(ServerCmdResult.SUCCESS);

	}

	/**
	 * Called by the <code>execute</code> method.
	 */
	private void setDeviceMonitoringType()
	{
		// The factory write runs before the event is built, so the callback fires only after the
		// write call has returned. If the delivery below fails, the write stays in place. The
		// event carries null instead of a value; the receiver gets only result code 0.
		MonitoringTypeFactory.getInstance().setDeviceMonitoringType(
			m_nodeID, m_monitoringValue, m_startMonitoring);

		// Create a server event
		InheritableValuesEvent ev = new InheritableValuesEvent(null, new ServerCmdResult(ServerCmdResult.SUCCESS));

		// Fire an event to the client
		try
		{
			m_cbObj.handleServerEvent(ev);

		} catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(
					Level.ERROR,
					"InheritableValuesSrvCommand.setDeviceMOnitoringType" +
					"(Remote Exception): Failed to send server event to client.",
					e);
			}
		}
	}
	/**
	 * Sets the monitoring type on the subnet with the MonitoringOptions.
	 *
	 * @param subnet - Target subnet.
	 * @param monitoringOptions - MonitoringOptions to set
	 * @param cbObj - Call back object to be fired after the setting is propagated to the
	 * 	DB.
	 * @exception ServerException If command cannot be sent to the server.
	 */
	public ServerCmdResult setSubnetMonitoringType(
		DRSubnetID subnet,
		InheritedMonitoringValue monitoringOptions,
		ServerEventHandler cbObj)
		throws ServerException
	{
			// setSubnetMonitoringType reads m_subnetID and m_monitoringValue and fires to m_cbObj.
			// m_startMonitoring plays no part for subnets.
			m_cmdType = SET_SUBNET_MONITORING_TYPE;
			m_monitoringValue = monitoringOptions;
			m_subnetID = subnet;
			m_cbObj = cbObj;

			// Invoke the command execution process
			execute();

			// Return a request accepted message to the client in the calling class.
			return new ServerCmdResult(ServerCmdResult.SUCCESS);

	}

	/**
	 * Called by the <code>execute</code> method.
	 */
	private void setSubnetMonitoringType()
	{
		// The write comes first and the null-payload event second. A callback that fails to
		// receive the event leaves the monitoring type already set.
		MonitoringTypeFactory.getInstance().setSubnetMonitoringType(m_subnetID, m_monitoringValue);

		// Create a server event
		InheritableValuesEvent ev = new InheritableValuesEvent(null, new ServerCmdResult(ServerCmdResult.SUCCESS));

		// Fire an event to the client
		try
		{
			m_cbObj.handleServerEvent(ev);

		} catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(
					Level.ERROR,
					"InheritableValuesSrvCommand.setSubnetMonitoringType" +
					"(Remote Exception): Failed to send server event to client.",
					e);
			}
		}
	}

	/**
	 * Changes the monitoring state on the device.
	 *
	 * @param nodeID - Target device.
	 * @param enable - Monitoring state.
	 * @exception ServerException If command cannot be sent to the server.
	 */
	public ServerCmdResult changeDeviceMonitoringState(DRNodeID nodeID, boolean enable)
		throws ServerException
	{
			// The enable flag reuses m_startMonitoring. No callback is stored, because the handler
			// sends nothing back.
			m_cmdType = CHANGE_DEVICE_MON_STATE;
			m_nodeID = nodeID;
			m_startMonitoring = enable;

			// Invoke the command execution process
			execute();

			// Return a request accepted message to the client in the calling class.
			return new ServerCmdResult(ServerCmdResult.SUCCESS);
	}

	public boolean isMonitoringEnabled(DRItemID itemID)
	{
		return SDToolkit.getMOM().isMonitoringEnabled(itemID);
	}

	/**
	 * Called by the <code>execute</code> method.
	 */
	private void changeDeviceMonitoringState()
	{
		// This handler fires no event, which is why its entry point takes no callback. The
		// caller's only answer is the ServerCmdResult(0) returned by changeDeviceMonitoringState.
		MonitoringTypeFactory.getInstance().changeDeviceMonitoringState(m_nodeID, m_startMonitoring);
	}

	/**
	 * Gets the retry and timeout values for specified device.
	 *
	 * @param nodeID - OID of target device.
	 * @param traverseHierarchy - If true, gets value up in tree if local value not set.
	 * @param cbObj - Call back object to be fired after retrieves values.
	 * @exception ServerException If command cannot be sent to the server.
	 */
	public ServerCmdResult getDeviceRetryTimeoutValue(
		DRNodeID nodeID,
		boolean traverseHierarchy,
		ServerEventHandler cbObj)
		throws ServerException
	{
			// The device retry/timeout lookup by DRNodeID. It reads m_nodeID and
			// m_traverseHierarchy.
			m_cmdType = GET_RETRY_TIMEOUT_DEVICE_ID_DB_TRAVERSE;
			m_nodeID = nodeID;
			m_traverseHierarchy = traverseHierarchy;
			m_cbObj = cbObj;

			// Invoke the command execution process
			execute();

			// Return a request accepted message to the client in the calling class.
			return new ServerCmdResult(ServerCmdResult.SUCCESS);

	}

	/**
	 * Called by the <code>execute</code> method.
	 */
	private void getDeviceRetryTimeoutValueFromIdDBTraverse()
	{
		// Whatever the factory returns is passed on unchecked and paired with result code 0. A
		// fetch never reports a different code through the event.
		InheritedRetryTimeoutValue retryTimeoutValues =
		RetryTimeoutValueFactory.getInstance().getDeviceRetryTimeoutValue(
			m_nodeID, m_traverseHierarchy);

		// Create a server event
		InheritableValuesEvent ev = new InheritableValuesEvent(retryTimeoutValues,
			new ServerCmdResult(ServerCmdResult.SUCCESS));

		// Fire an event to the client
		try
		{
			m_cbObj.handleServerEvent(ev);

		} catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(
					Level.ERROR,
					"InheritableValuesSrvCommand.getDeviceRetryTimeoutValueFromIdDBTraverse " +
					"(Remote Exception): Failed to send server event to client.",
					e);
			}
		}



	}

	/**
	 * Gets the retry and timeout values for specified device. This version does not walk
	 * the tree for default values.
	 *
	 * @param nodeID - OID of target device.
	 * @param cbObj  - Call back object to be fired after the retry/timeout values
	 * 	are retrieved.
	 * @exception ServerException If command cannot be sent to the server.
	 */
	public ServerCmdResult getDeviceRetryTimeoutValue(DRNodeID nodeID, ServerEventHandler cbObj)
		throws ServerException
	{
			m_cmdType = GET_RETRY_TIMEOUT_DEVICE_ID_DB;
			m_nodeID = nodeID;
			m_cbObj = cbObj;

			// Invoke the command execution process
			execute();

			// Return a request accepted message to the client in the calling class.
			return new ServerCmdResult(ServerCmdResult.SUCCESS);

	}

	/**
	 * Called by the <code>execute</code> method.
	 */
	private void getDeviceRetryTimeoutValueFromIDDB()
	{
		InheritedRetryTimeoutValue retryTimeoutValues =
		RetryTimeoutValueFactory.getInstance().getDeviceRetryTimeoutValue(
			m_nodeID);

		// Create a server event
    InheritableValuesEvent ev = new InheritableValuesEvent(retryTimeoutValues,
      new ServerCmdResult(ServerCmdResult.SUCCESS));

		// Fire an event to the client
		try
		{
			m_cbObj.handleServerEvent(ev);

		} catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(
					Level.ERROR,
					"InheritableValuesSrvCommand.getDeviceRetryTimeoutValueFromIDDB " +
					"(Remote Exception): Failed to send server event to client.",
					e);
			}
		}
	}

	/**
	 * Gets the retry and timeout values for specified device.
	 *
	 * @param nodeIP - IP Address of target device.
	 * @param traverseHierarchy - If true, then traverse up the tree if value not set.
	 * @param cbObj - Call-back object to fire the event to once the retry/timeout values are
	 * 	retrieved.
	 * @exception ServerException If command cannot be sent to the server.
	 */
	public ServerCmdResult getDeviceRetryTimeoutValue(
		DRIpAddress nodeIP,
		boolean traverseHierarchy,
		ServerEventHandler cbObj)
		throws ServerException
	{
			// The IP-address overloads store into m_nodeIPAddr, not m_nodeID, so lookups by ID and
			// by address read different fields.
			m_cmdType = GET_RETRY_TIMEOUT_DEVICE_IP_DB_TRAVERSE;
			m_nodeIPAddr = nodeIP;
			m_traverseHierarchy = traverseHierarchy;
			m_cbObj = cbObj;

			// Invoke the command execution process
			execute();

			// Return a request accepted message to the client in the calling class.
			return new ServerCmdResult(ServerCmdResult.SUCCESS);

	}

	/**
	 * Called by the <code>execute</code> method.
	 */
	private void getDeviceRetryTimeoutValueFromIPAddrDBTraverse()
	{
		InheritedRetryTimeoutValue retryTimeoutValues =
		RetryTimeoutValueFactory.getInstance().getDeviceRetryTimeoutValue(
			m_nodeIPAddr, m_traverseHierarchy);

		// Create a server event
		InheritableValuesEvent ev = new InheritableValuesEvent(retryTimeoutValues,
			new ServerCmdResult(ServerCmdResult.SUCCESS));

		// Fire an event to the client
		try
		{
			m_cbObj.handleServerEvent(ev);

		} catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(
					Level.ERROR,
					"InheritableValuesSrvCommand.getDeviceRetryTimeoutValueFromIPAddrDBTraverse " +
					"(Remote Exception): Failed to send server event to client.",
					e);
			}
		}

	}

	/**
	 * Gets the retry and timeout values for specified device. Does not walk the tree for
	 * default values if local value not set.
	 *
	 * @param nodeIP - IP Address of target device.
	 * @param cbObj  - Call back object to fire the even to once the retrieved values are
	 * 	ready.
	 * @exception ServerException If command cannot be sent to the server.
	 */
	public ServerCmdResult getDeviceRetryTimeoutValue(DRIpAddress nodeIP, ServerEventHandler cbObj)
		throws ServerException
	{
			// The address lookup without traversal. m_traverseHierarchy is not written here.
			m_cmdType = GET_RETRY_TIMEOUT_DEVICE_IP_DB;
			m_nodeIPAddr = nodeIP;
			m_cbObj = cbObj;

			// Invoke the command execution process
			execute();

			// Return a request accepted message to the client in the calling class.
			return new ServerCmdResult(ServerCmdResult.SUCCESS);

	}

	/**
	 * Called by the <code>execute</code> method.
	 */
	private void getDeviceRetryTimeoutValueFromIPAddrDB()
	{
		InheritedRetryTimeoutValue retryTimeoutValues =
		RetryTimeoutValueFactory.getInstance().getDeviceRetryTimeoutValue(
			m_nodeIPAddr);

		// Create a server event
		InheritableValuesEvent ev = new InheritableValuesEvent(retryTimeoutValues,
			new ServerCmdResult(ServerCmdResult.SUCCESS));

		// Fire an event to the client
		try
		{
			m_cbObj.handleServerEvent(ev);

		} catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(
					Level.ERROR,
					"InheritableValuesSrvCommand.getDeviceRetryTimeoutValueFromIPAddrDB " +
					"(Remote Exception): Failed to send server event to client.",
					e);
			}
		}
	}

	/**
	 * Gets the retry and timeout values for specified device. No DB access is made.
	 *
	 * @param nodeInfo - Target device info.
	 * @param cbObj - Call back object to fire the event to once the retrieved values are
	 * 	ready.
	 * @exception ServerException If command cannot be sent to the server.
	 */
	public ServerCmdResult getDeviceRetryTimeoutValue(DRNodeInfo nodeInfo, ServerEventHandler cbObj)
		throws ServerException
	{
			// m_nodeInfo is read only by this command's handler,
			// getDeviceRetryTimeoutValueFromInfo.
			m_cmdType = GET_RETRY_TIMEOUT_DEVICE;
			m_nodeInfo = nodeInfo;
			m_cbObj = cbObj;

			// Invoke the command execution process
			execute();

			// Return a request accepted message to the client in the calling class.
			return new ServerCmdResult(ServerCmdResult.SUCCESS);

	}

	/**
	 * Called by the <code>execute</code> method.
	 */
	private void getDeviceRetryTimeoutValueFromInfo()
	{
		InheritedRetryTimeoutValue retryTimeoutValues =
		RetryTimeoutValueFactory.getInstance().getDeviceRetryTimeoutValue(
			m_nodeInfo);

		// Create a server event
		InheritableValuesEvent ev = new InheritableValuesEvent(retryTimeoutValues,
			new ServerCmdResult(ServerCmdResult.SUCCESS));

		// Fire an event to the client
		try
		{
			m_cbObj.handleServerEvent(ev);

		} catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(
					Level.ERROR,
					"InheritableValuesSrvCommand.getDeviceRetryTimeoutValueFromInfo " +
					"(Remote Exception): Failed to send server event to client.",
					e);
			}
		}


	}

	/**
	 * Gets the retry and timeout values for specified subnet. Does not walk the tree for
	 * default values.
	 *
	 * @param subnetID - OID of target subnet.
	 * @param cbObj - Call-back object to fire event to once the retrieved values are ready.
	 * @exception ServerException If the command cannot be sent to the server.
	 */
	public ServerCmdResult getSubnetRetryTimeoutValue(DRSubnetID subnetID, ServerEventHandler cbObj)
		throws ServerException
	{
			// The subnet retry/timeout lookup by ID without traversal. The traversing form is the
			// three-argument overload below.
			m_cmdType = GET_RETRY_TIMEOUT_SUBNET_DB;
			m_subnetID = subnetID;
			m_cbObj = cbObj;

			// Invoke the command execution process
			execute();

			// Return a request accepted message to the client in the calling class.
			return new ServerCmdResult(ServerCmdResult.SUCCESS);

	}

	/**
	 * Called by the <code>execute</code> method.
	 */
	private void getSubnetRetryTimeoutValueDB()
	{
		InheritedRetryTimeoutValue retryTimeoutValues =
		RetryTimeoutValueFactory.getInstance().getSubnetRetryTimeoutValue(
			m_subnetID);

		// Create a server event
		InheritableValuesEvent ev = new InheritableValuesEvent(retryTimeoutValues,
			new ServerCmdResult(ServerCmdResult.SUCCESS));

		// Fire an event to the client
		try
		{
			m_cbObj.handleServerEvent(ev);

		} catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(
					Level.ERROR,
					"InheritableValuesSrvCommand.getSubnetRetryTimeoutValueDB " +
					"(Remote Exception): Failed to send server event to client.",
					e);
			}
		}
	}

	/**
	 * Gets the retry and timeout values for specified subnet.
	 *
	 * @param subnetID - OID of target subnet.
	 * @param traverseHierarchy - If true, then traverses the tree for the default values.
	 * @param cbObj   - Call-Back object to fire event to once the retry and timeout values are
	 * 	retrieved.
	 * @exception ServerException If the command cannot be sent to the server.
	 */
	public ServerCmdResult getSubnetRetryTimeoutValue(
		DRSubnetID subnetID,
		boolean traverseHierarchy,
		ServerEventHandler cbObj)
		throws ServerException
	{
			m_cmdType = GET_RETRY_TIMEOUT_SUBNET_DB_TRAVERSE;
			m_subnetID = subnetID;
			m_traverseHierarchy = traverseHierarchy;
			m_cbObj = cbObj;

			// Invoke the command execution process
			execute();

			// Return a request accepted message to the client in the calling class.
			return new ServerCmdResult(ServerCmdResult.SUCCESS);

	}

	/**
	 * Called by the <code>execute</code> method.
	 */
	private void getSubnetRetryTimeoutValueDBTraverse()
	{
		InheritedRetryTimeoutValue retryTimeoutValues =
		RetryTimeoutValueFactory.getInstance().getSubnetRetryTimeoutValue(
			m_subnetID, m_traverseHierarchy);

		// Create a server event
		InheritableValuesEvent ev = new InheritableValuesEvent(retryTimeoutValues,
			new ServerCmdResult(ServerCmdResult.SUCCESS));

		// Fire an event to the client
		try
		{
			m_cbObj.handleServerEvent(ev);

		} catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(
					Level.ERROR,
					"InheritableValuesSrvCommand.getSubnetRetryTimeoutValueDBTraverse " +
					"(Remote Exception): Failed to send server event to client.",
					e);
			}
		}
	}

	/**
	 * Gets the retry and timeout values for specified subnet. Does not walk the tree for the
	 * default values.
	 *
	 * @param subnetInfo - Target subnet's info.
	 * @param cbObj - call-back object to fire the event to.
	 * @exception ServerException If the command cannot be sent to the server.
	 */
	public ServerCmdResult getSubnetRetryTimeoutValue(
		DRSubnetInfo subnetInfo,
		ServerEventHandler cbObj)
		throws ServerException
	{
			// The only DRSubnetInfo retry/timeout overload in this class. It has no traverse flag,
			// and its handler calls the one-argument factory method.
			m_cmdType = GET_RETRY_TIMEOUT_SUBNET;
			m_subnetInfo = subnetInfo;
			m_cbObj = cbObj;

			// Invoke the command execution process
			execute();

			// Return a request accepted message to the client in the calling class.
			return new ServerCmdResult(ServerCmdResult.SUCCESS);

	}

	/**
	 * Called by the <code>execute</code> method.
	 */
	private void getSubnetRetryTimeoutValueFromInfo()
	{
		InheritedRetryTimeoutValue retryTimeoutValues =
		RetryTimeoutValueFactory.getInstance().getSubnetRetryTimeoutValue(
			m_subnetInfo);

		// Create a server event
		InheritableValuesEvent ev = new InheritableValuesEvent(retryTimeoutValues,
			new ServerCmdResult(ServerCmdResult.SUCCESS));

		// Fire an event to the client
		try
		{
			m_cbObj.handleServerEvent(ev);

		} catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(
					Level.ERROR,
					"InheritableValuesSrvCommand.getSubnetRetryTimeoutValueFromInfo " +
					"(Remote Exception): Failed to send server event to client.",
					e);
			}
		}
	}

	/**
	 * Gets the retry and timeout values from the top level.
	 *
	 * @param cbObj - Call-back object to fire the event to.
	 * @exception ServerException If the command cannot be sent to the server.
	 */
	public ServerCmdResult getTopLevelRetryTimeoutValue(ServerEventHandler cbObj)
		throws ServerException
	{
			// The top-level retry/timeout values go back as a full InheritedRetryTimeoutValue. The
			// four commands that follow return single int fields instead.
			m_cmdType = GET_RETRY_TIMEOUT_TOP_LEVEL;
			m_cbObj = cbObj;

			// Invoke the command execution process
			execute();

			// Return a request accepted message to the client in the calling class.
			return new ServerCmdResult(ServerCmdResult.SUCCESS);

	}

	/**
	 * Called by the <code>execute</code> method.
	 */
	private void getTopLevelRetryTimeoutValue()
	{
		InheritedRetryTimeoutValue retryTimeoutValues =
		RetryTimeoutValueFactory.getInstance().getTopLevelRetryTimeoutValue();

		// Create a server event
		InheritableValuesEvent ev = new InheritableValuesEvent(retryTimeoutValues,
			new ServerCmdResult(ServerCmdResult.SUCCESS));

		// Fire an event to the client
		try
		{
			m_cbObj.handleServerEvent(ev);

		} catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(
					Level.ERROR,
					"InheritableValuesSrvCommand.getTopLevelRetryTimeoutValue " +
					"(Remote Exception): Failed to send server event to client.",
					e);
			}
		}
	}

	/**
	 * Sets the retry and timeout value on the Device with the supplied oid.
	 *
	 * @param node - Target device NODE ID
	 * @param retryTimeoutValues - Values to set on the device.
	 * @param cbObj  - Call-bak object to fire the event to.
	 * @exception ServerException If the command cannot be sent to the server.
	 */
	public ServerCmdResult setRetryTimeoutValueForDevice(
		DRNodeID node,
		InheritedRetryTimeoutValue retryTimeoutValues,
		ServerEventHandler cbObj)
		throws ServerException
	{
			// m_retryTimeoutValue is shared with SET_RETRY_TIMEOUT_SUBNET. Each set command
			// overwrites it before execute().
			m_cmdType = SET_RETRY_TIMEOUT_DEVICE;
			m_cbObj = cbObj;
			m_nodeID = node;
			m_retryTimeoutValue = retryTimeoutValues;

			// Invoke the command execution process
			execute();

			// Return a request accepted message to the client in the calling class.
			return new ServerCmdResult(ServerCmdResult.SUCCESS);

	}

	/**
	 * Called by the <code>execute</code> method.
	 */
	private void setRetryTimeoutValueForDevice()
	{
		// The factory takes the values before the node ID, the reverse of the parameter order of
		// setRetryTimeoutValueForDevice. As in the other setters, the write comes before the
		// completion event.
		RetryTimeoutValueFactory.getInstance().setDeviceRetryTimeoutValue(
			m_retryTimeoutValue, m_nodeID);

		// Create a server event
		InheritableValuesEvent ev = new InheritableValuesEvent(null,
			new ServerCmdResult(ServerCmdResult.SUCCESS));

		// Fire an event to the client
		try
		{
			m_cbObj.handleServerEvent(ev);

		} catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(
					Level.ERROR,
					"InheritableValuesSrvCommand.setRetryTimeoutValueForDevice" +
					"(Remote Exception): Failed to send server event to client.",
					e);
			}
		}
	}

	/**
	 * Sets the retry and timeout value on the subnet with the supplied oid.
	 *
	 * @param subnet - Target subnet
	 * @param retryTimeoutValues - Retry and Timeout values to set
	 * @param cbObj  - Call-Back object to fire the event to.
	 * @exception ServerException If the command cannot be sent to the server.
	 */
	public ServerCmdResult setRetryTimeoutValueForSubnet(
		DRSubnetID subnet,
		InheritedRetryTimeoutValue retryTimeoutValues,
		ServerEventHandler cbObj)
		throws ServerException
	{
			// The subnet form writes m_subnetID, so a previous subnet lookup's ID is replaced.
			m_cmdType = SET_RETRY_TIMEOUT_SUBNET;
			m_subnetID = subnet;
			m_retryTimeoutValue = retryTimeoutValues;
			m_cbObj = cbObj;

			// Invoke the command execution process
			execute();

			// Return a request accepted message to the client in the calling class.
			return new ServerCmdResult(ServerCmdResult.SUCCESS);

	}

	/**
	 * Called by the <code>execute</code> method.
	 */
	private void setRetryTimeoutValueForSubnet()
	{
		// Value first, subnet ID second, the reverse of the entry point's parameters. The
		// null-payload event below reports only that the write call returned.
		RetryTimeoutValueFactory.getInstance().setSubnetRetryTimeoutValue(
			m_retryTimeoutValue, m_subnetID);

		// Create a server event
		InheritableValuesEvent ev = new InheritableValuesEvent(null,
			new ServerCmdResult(ServerCmdResult.SUCCESS));

		// Fire an event to the client
		try
		{
			m_cbObj.handleServerEvent(ev);

		} catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(
					Level.ERROR,
					"InheritableValuesSrvCommand.setRetryTimeoutValueForSubnet" +
					"(Remote Exception): Failed to send server event to client.",
					e);
			}
		}
	}

	/**
	 * Gets the global NBX retries value.
	 *
	 * @param cbObj - Call-back object to fire the event to once the retries value is ready.
	 * @exception ServerException If the command cannot be sent to the server.
	 */
	public ServerCmdResult getTopLevelNBXRetriesValue(ServerEventHandler cbObj)
		throws ServerException
	{
			// Needs only the callback. The value comes from the top level, so no ID field is
			// involved.
			m_cmdType = GET_RETRY_TIMEOUT_NBX_RETRIES;
			m_cbObj = cbObj;

			// Invoke the command execution process
			execute();

			// Return a request accepted message to the client in the calling class.
			return new ServerCmdResult(ServerCmdResult.SUCCESS);

	}

	/**
	 * Called by the <code>execute</code> method.
	 */
	private void getTopLevelNBXRetriesValue()
	{
		// The four top-level single-value commands answer with an
		// InheritableValuesSingleIntValueEvent carrying a plain int, not an
		// InheritableValuesEvent. A receiver used with them has to accept that event type.
		int nbxRetries = RetryTimeoutValueFactory.getInstance().getTopLevelNBXRetriesValue();

		// Create a server event
		InheritableValuesSingleIntValueEvent ev = new InheritableValuesSingleIntValueEvent(nbxRetries,
			new ServerCmdResult(ServerCmdResult.SUCCESS));

		// Fire an event to the client
		try
		{
			m_cbObj.handleServerEvent(ev);

		} catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(
					Level.ERROR,
					"InheritableValuesSrvCommand.getTopLevelNBXRetriesValue " +
					"(Remote Exception): Failed to send server event to client.",
					e);
			}
		}
	}

	/**
	 * Gets the global NBX timeout value.
	 *
	 * @param cbObj - Call-Back object to fire the event to once the retrieved tiemout value is
	 * 	ready.
	 * @exception ServerException If the command cannot be sent to the server.
	 */
	public ServerCmdResult getTopLevelNBXTimeoutValue(ServerEventHandler cbObj)
		throws ServerException
	{
			m_cmdType = GET_RETRY_TIMEOUT_NBX_TIMEOUT;
			m_cbObj = cbObj;

			// Invoke the command execution process
			execute();

			// Return a request accepted message to the client in the calling class.
			return new ServerCmdResult(ServerCmdResult.SUCCESS);

	}

	/**
	 * Called by the <code>execute</code> method.
	 */
	private void getTopLevelNBXTimeoutValue()
	{
		// Sent as a plain int in the single-value event, like the other three top-level retry and
		// timeout reads.
		int nbxTimeout = RetryTimeoutValueFactory.getInstance().getTopLevelNBXTimeoutValue();

		// Create a server event
		InheritableValuesSingleIntValueEvent ev = new InheritableValuesSingleIntValueEvent(nbxTimeout,
			new ServerCmdResult(ServerCmdResult.SUCCESS));

		// Fire an event to the client
		try
		{
			m_cbObj.handleServerEvent(ev);

		} catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(
					Level.ERROR,
					"InheritableValuesSrvCommand.getTopLevelNBXTimeoutValue " +
					"(Remote Exception): Failed to send server event to client.",
					e);
			}
		}
	}

	/**
	 * Gets the local retries value.
	 *
	 * @param cbObj - Call-Back object to fire the event to once the retrieved retry vale is
	 * 	ready.
	 * @exception ServerException If the command cannot be sent to the server.
	 */
	public ServerCmdResult getTopLevelLocalRetriesValue(ServerEventHandler cbObj)
		throws ServerException
	{
			m_cmdType = GET_RETRY_TIMEOUT_LOCAL_RETRIES;
			m_cbObj = cbObj;

			// Invoke the command execution process
			execute();

			// Return a request accepted message to the client in the calling class.
			return new ServerCmdResult(ServerCmdResult.SUCCESS);

	}

	/**
	 * Called by the <code>execute</code> method.
	 */
	private void getTopLevelLocalRetriesValue()
	{
		int localRetries = RetryTimeoutValueFactory.getInstance().getTopLevelLocalRetriesValue();

		// Create a server event
		InheritableValuesSingleIntValueEvent ev = new InheritableValuesSingleIntValueEvent(localRetries,
			new ServerCmdResult(ServerCmdResult.SUCCESS));

		// Fire an event to the client
		try
		{
			m_cbObj.handleServerEvent(ev);

		} catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(
					Level.ERROR,
					"InheritableValuesSrvCommand.getTopLevelLocalRetriesValue " +
					"(Remote Exception): Failed to send server event to client.",
					e);
			}
		}
	}

	/**
	 * Gets the local timeout value.
	 *
	 * @param cbObj - Call-Back object to fire the event to
	 * @exception ServerException If the command cannot be sent to the server.
	 */
	public ServerCmdResult getTopLevelLocalTimeoutValue(ServerEventHandler cbObj)
		throws ServerException
	{
			m_cmdType = GET_RETRY_TIMEOUT_LOCAL_TIMEOUT;
			m_cbObj = cbObj;

			// Invoke the command execution process
			execute();

			// Return a request accepted message to the client in the calling class.
			return new ServerCmdResult(ServerCmdResult.SUCCESS);

	}

	/**
	 * Called by the <code>execute</code> method.
	 */
	private void getTopLevelLocalTimeoutValue()
	{
		// The last of the four single-int reads, with the same event type and the same
		// catch-and-log handling of delivery failures.
		int localTimeout = RetryTimeoutValueFactory.getInstance().getTopLevelLocalTimeoutValue();

		// Create a server event
		InheritableValuesSingleIntValueEvent ev = new InheritableValuesSingleIntValueEvent(localTimeout,
			new ServerCmdResult(ServerCmdResult.SUCCESS));

		// Fire an event to the client
		try
		{
			m_cbObj.handleServerEvent(ev);

		} catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(
					Level.ERROR,
					"InheritableValuesSrvCommand.getTopLevelLocalTimeoutValue " +
					"(Remote Exception): Failed to send server event to client.",
					e);
			}
		}
	}

	/**
	 * Sets the subnets to be discovered.
	 *
	 * @param subnets Vector of subnets to be discovered.
	 * @exception ServerException If the command cannot be sent to the server.
	 */
	public ServerCmdResult setSubnetsToBeDiscovered(Vector subnets)
		throws ServerException
	{
			// Only the subnet list is stored. The handler fires no event, so m_cbObj is neither
			// set nor read for this command.
			m_cmdType = SET_SUBNETS_TO_BE_DISCOVERED;
			m_subnets = subnets;

			// Invoke the command execution process
			execute();

			// Return a request accepted message to the client in the calling class.
			return new ServerCmdResult(ServerCmdResult.SUCCESS);

	}

	/**
	 * Called by the <code>execute</code> method.
	 */
	private void setSubnetsToBeDiscovered()
	{
		// Discovery subnets are stored through RetryTimeoutValueFactory, not DiscoveryTypeFactory.
		// The Vector is handed over as the caller supplied it, null included, and no event
		// follows.
		RetryTimeoutValueFactory.getInstance().setDiscoverySubnets(m_subnets);
	}

	/**
	 * The implementation of the <code>runCommand</code> method for the
	 * <code>ServerCommand</code> class. This method is called by
	 * the <code>execute</code> method of <code>ServerCommand</code>.
	 * It uses the command type variable to decide which particular command
	 * to execute.
	 */
	public void runCommand()
	{
		// Dispatches on the m_cmdType written by the public entry point that led to execute().
		// There is no default branch, so a value outside 0 to 31 runs nothing and sends no event.
		// A new command needs its constant, its case here and an entry point that sets both the
		// type and the fields its handler reads.
		switch (m_cmdType) {
			case GET_SUBNET_DISCO_TYPE_DB_TRAVERSE:
				getSubnetDiscoTypeDBTraverse();
				break;
			case GET_SUBNET_DISCO_TYPE_DB:
				getSubnetDiscoTypeDB();
				break;
			case GET_SUBNET_DISCO_TYPE_INFO_TRAVERSE:
				getSubnetDiscoTypeInfoTraverse();
				break;
			case GET_SUBNET_DISCO_TYPE_INFO:
				getSubnetDiscoTypeInfo();
				break;
			case GET_TOP_LEVEL_DISCO_VALUE:
				getTopLevelDiscoType();
				break;
			case SET_DISCOVERY_TYPE_DB:
				setDiscoveryTypeDB();
				break;
			case GET_DEVICE_MONITORING_TYPE_DB_TRAVERSE:
				getDeviceMonitoringTypeDBTraverse();
				break;
			case GET_DEVICE_MONITORING_TYPE_DB:
				getDeviceMonitoringTypeDB();
				break;
			case GET_SUBNET_MONITORING_TYPE_DB_TRAVERSE:
				getSubnetMonitoringTypeDBTraverse();
				break;
			case GET_SUBNET_MONITORING_TYPE_DB:
				getSubnetMonitoringTypeDB();
				break;
			case GET_SUBNET_MONITORING_TYPE_INFO_TRAVERSE:
				getSubnetMonitoringTypeInfoTraverse();
				break;
			case GET_SUBNET_MONITORING_TYPE_INFO:
				getSubnetMonitoringTypeInfo();
				break;
			case GET_TOP_LEVEL_MONITORING_TYPE:
				getTopLeveltMonitoringType();
				break;
			case SET_DEVICE_MONITORING_TYPE:
				setDeviceMonitoringType();
				break;
			case SET_SUBNET_MONITORING_TYPE:
				setSubnetMonitoringType();
				break;
			case CHANGE_DEVICE_MON_STATE:
				changeDeviceMonitoringState();
				break;
			case GET_RETRY_TIMEOUT_DEVICE_ID_DB_TRAVERSE:
				getDeviceRetryTimeoutValueFromIdDBTraverse();
				break;
			case GET_RETRY_TIMEOUT_DEVICE_ID_DB:
				getDeviceRetryTimeoutValueFromIDDB();
				break;
			case GET_RETRY_TIMEOUT_DEVICE_IP_DB_TRAVERSE:
				getDeviceRetryTimeoutValueFromIPAddrDBTraverse();
				break;
			case GET_RETRY_TIMEOUT_DEVICE_IP_DB:
				getDeviceRetryTimeoutValueFromIPAddrDB();
				break;
			case GET_RETRY_TIMEOUT_DEVICE:
				getDeviceRetryTimeoutValueFromInfo();
				break;
			case GET_RETRY_TIMEOUT_SUBNET_DB_TRAVERSE:
				getSubnetRetryTimeoutValueDBTraverse();
				break;
			case GET_RETRY_TIMEOUT_SUBNET_DB:
				getSubnetRetryTimeoutValueDB();
				break;
			case GET_RETRY_TIMEOUT_SUBNET:
				getSubnetRetryTimeoutValueFromInfo();
				break;
			case GET_RETRY_TIMEOUT_TOP_LEVEL:
				getTopLevelRetryTimeoutValue();
				break;
			case SET_RETRY_TIMEOUT_DEVICE:
				setRetryTimeoutValueForDevice();
				break;
			case SET_RETRY_TIMEOUT_SUBNET:
				setRetryTimeoutValueForSubnet();
				break;
			case GET_RETRY_TIMEOUT_NBX_RETRIES:
				getTopLevelNBXRetriesValue();
				break;
			case GET_RETRY_TIMEOUT_NBX_TIMEOUT:
				getTopLevelNBXTimeoutValue();
				break;
			case GET_RETRY_TIMEOUT_LOCAL_RETRIES:
				getTopLevelLocalRetriesValue();
				break;
			case GET_RETRY_TIMEOUT_LOCAL_TIMEOUT:
				getTopLevelLocalTimeoutValue();
				break;
			case SET_SUBNETS_TO_BE_DISCOVERED:
				setSubnetsToBeDiscovered();
				break;


			}
	}
}
