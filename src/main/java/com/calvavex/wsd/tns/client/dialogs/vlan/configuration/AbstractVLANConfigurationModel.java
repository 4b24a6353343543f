package com.calvavex.wsd.tns.client.dialogs.vlan.configuration;

import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.tools.devicemanagement.DeviceManagementFactory;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetEverythingForPortsEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetPortAggregationForPortEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.commands.utils.DRFormattingUtilitiesEventHandler;
import com.calvavex.wsd.tns.server.commands.utils.DRFormattingUtilitiesInterface;
import com.calvavex.wsd.tns.server.commands.utils.GetPortSummaryTextEvent;
import com.calvavex.wsd.tns.server.commands.vlan.DoesDeviceSupportVLANsEvent;
import com.calvavex.wsd.tns.server.commands.vlan.VLANUtilitiesEventHandler;
import com.calvavex.wsd.tns.server.commands.vlan.VLANUtilitiesInterface;
import com.calvavex.wsd.tns.server.commands.vlan.configuration.VLANConfigurationEventHandler;
import com.calvavex.wsd.tns.server.commands.vlan.configuration.VLANConfigurationInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRDot1QVLANID;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANConfiguration;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANName;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Base VLAN configuration model that turns asynchronous server commands into blocking calls. Each
 * request passes this object as its event handler and waits on its own monitor until
 * handleServerEvent() stores the reply.
 */
public abstract class AbstractVLANConfigurationModel implements VLANConfigurationModel, VLANConfigurationEventHandler,
		VLANUtilitiesEventHandler, DRFormattingUtilitiesEventHandler {
	private static Logger s_logger = Logger.getLogger(AbstractVLANConfigurationModel.class.getName());
	
	private ServerSession m_serverSession;
	private VLANConfigurationInterface m_configServer;
	private VLANUtilitiesInterface m_utilitiesServer;
	private DRFormattingUtilitiesInterface m_formattingUtilitiesServer;
	private DatabaseInterface m_databaseInterface;
	private ServerEvent m_resultsOfCallToServer;

	public AbstractVLANConfigurationModel(ServerSession serverSession) {
		m_serverSession = serverSession;
	}

	/**
	 * @see com.calvavex.wsd.tns.client.dialogs.vlan.configuration.VLANConfigurationModel#getUserSelectedDevicesToBeAutomaticallyConfigured()
	 */
	public DRNodeInfo[] getUserSelectedDevicesToBeAutomaticallyConfigured() {
		DRNodeInfo[] devicesToBeAutomaticallyConfigured = null;

		DRNodeInfo[] allDevicesToBeConfigured = getUserSelectedDevicesToBeConfigured();
		DRNodeInfo[] devicesBeManuallyConfigured = getDevicesThatNeedToBeManuallyConfigured();
		// With no manual devices, the full selection is returned as is, which may be null.
		if (devicesBeManuallyConfigured == null || devicesBeManuallyConfigured.length == 0) {
			devicesToBeAutomaticallyConfigured = allDevicesToBeConfigured;
		} else if (allDevicesToBeConfigured != null) {
			// Build the list of devices that need to be automatically configured
			ArrayList devicesToBeAutomaticallyConfiguredList = new ArrayList();
			for (int devIndex = 0; devIndex < allDevicesToBeConfigured.length; devIndex++) {
				DRItemID devID = allDevicesToBeConfigured[devIndex].getId();
				boolean found = false;
				for (int manualIndex = 0; manualIndex < devicesBeManuallyConfigured.length; manualIndex++) {
					DRItemID manualDevID = devicesBeManuallyConfigured[manualIndex].getId();
					// Devices are matched by ID, not by object identity.
					if (manualDevID.equals(devID)) {
						found = true;
						break;
					}
				}
				if (!found) {
					devicesToBeAutomaticallyConfiguredList.add(allDevicesToBeConfigured[devIndex]);
				}
			}

			devicesToBeAutomaticallyConfigured = (DRNodeInfo[]) devicesToBeAutomaticallyConfiguredList
					.toArray(new DRNodeInfo[0]);
		}

		// Null when the selection is null but manual devices exist.
		return devicesToBeAutomaticallyConfigured;
	}
	
	public ClientCommand[] getDeviceManagement(DRNodeID device, BVCFrame bvcFrame) {
		DeviceManagementFactory deviceManagementFactory = DeviceManagementFactory.getInstance(bvcFrame);
		return deviceManagementFactory.getDeviceManagementLaunchableOnDevice(device);
	}

	/**
	 * @see com.calvavex.wsd.tns.client.dialogs.vlan.configuration.VLANConfigurationModel#canVLANsBeConfiguredOnDevices(com.calvavex.wsd.tns.server.framework.datarep.DRNodeID[])
	 */
	public boolean[] canVLANsBeConfiguredOnDevices(DRNodeID[] devices) {
		if (devices == null) {
			return new boolean[0];
		}
		
		boolean[] canVLANsBeConfiguredOnDevices = null;
		try {
			// Kick off the request
			synchronized (this) {
				// The request is sent while holding this object's monitor. handleServerEvent() is
				// synchronized, so the reply can't be stored and notified until wait() below
				// releases the lock.
				getUtilitiesServer().doesDeviceSupportVLANs(devices, this);

				// Block until the response is received
				wait();

				DoesDeviceSupportVLANsEvent resultData = (DoesDeviceSupportVLANsEvent) getResultsOfCallToServer();
				canVLANsBeConfiguredOnDevices = new boolean[devices.length];
				for (int i = 0; i < devices.length; i++) {
					// The result is parallel to the devices argument: entry i is for devices[i].
					canVLANsBeConfiguredOnDevices[i] = resultData.doesDeviceSupportVLANs(devices[i]);
				}
			}
		} catch (Exception e) {
			if (s_logger.isEnabledFor(Level.ERROR)) {
				s_logger.log(Level.ERROR, "Unable to get device info", e);
			}
		}
		
		// Null if the request or the cast failed. A null devices argument returns an empty array
		// instead.
		return canVLANsBeConfiguredOnDevices;	
	}


	public DRNodeInfo[] getDevicesThatHaveThisVLANIDConfigured(DRDot1QVLANID vlanID) {
		List devicesWithVLANConfigured = new ArrayList();

		DRNodeInfo[] devicesToConfigure = getDevicesToBeConfigured();
		for (int i = 0; i < devicesToConfigure.length; i++) {
			Vector configuredVLANs = devicesToConfigure[i].getConfiguredVLANs();
			if (configuredVLANs != null) {
				for (Iterator iVLANs = configuredVLANs.iterator(); iVLANs.hasNext();) {
					DRVLANConfiguration vlan = (DRVLANConfiguration) iVLANs.next();
					// The break adds each device at most once, even if several of its VLANs match.
					if (vlan.getDot1QVLANID().equals(vlanID)) {
						devicesWithVLANConfigured.add(devicesToConfigure[i]);
						break;
					}
				}
			}
		}
		return (DRNodeInfo[]) devicesWithVLANConfigured.toArray(new DRNodeInfo[0]);
	}

	/**
	 * @see com.calvavex.wsd.tns.client.dialogs.vlan.configuration.VLANConfigurationModel#getDevicesThatHaveThisVLANNameConfigured(com.calvavex.wsd.tns.server.framework.datarep.DRVLANName)
	 */
	public DRNodeInfo[] getDevicesThatHaveThisVLANNameConfigured(DRVLANName name) {
		List devicesWithVLANNameConfigured = new ArrayList();

		DRNodeInfo[] devicesToConfigure = getDevicesToBeConfigured();
		for (int i = 0; i < devicesToConfigure.length; i++) {
			Vector configuredVLANs = devicesToConfigure[i].getConfiguredVLANs();
			if (configuredVLANs != null) {
				for (Iterator iVLANs = configuredVLANs.iterator(); iVLANs.hasNext();) {
					DRVLANConfiguration vlan = (DRVLANConfiguration) iVLANs.next();
					if (vlan.getVLANName().equals(name)) {
						devicesWithVLANNameConfigured.add(devicesToConfigure[i]);
						break;
					}
				}
			}
		}

		return (DRNodeInfo[]) devicesWithVLANNameConfigured.toArray(new DRNodeInfo[0]);
	}

	/**
	 * @see com.calvavex.wsd.tns.server.commands.core.ServerEventHandler#handleServerEvent(com.calvavex.wsd.tns.server.core.ServerEvent)
	 */
	public synchronized void handleServerEvent(ServerEvent e) {
		// Only the latest reply is kept. Each blocking call reads it straight after its own wait()
		// returns.
		m_resultsOfCallToServer = e;
		notifyAll();
	}

	/**
	 * @return Returns the resultsOfCallToServer.
	 */
	protected ServerEvent getResultsOfCallToServer() {
		return m_resultsOfCallToServer;
	}

	/**
	 * @return the serverSession
	 */
	protected ServerSession getServerSession() {
		return m_serverSession;
	}

	public String[] getPortSummaryText(DRPortID[] ports) {
		String[] portSummaryText;
		try {
			synchronized (this) {
				getFormattingUtilitiesServer().getPortSummaryText(ports, this);

				// Block until the response is received
				wait();

				// A null result means the request or the cast failed.
				GetPortSummaryTextEvent resultData = (GetPortSummaryTextEvent) m_resultsOfCallToServer;
				portSummaryText = resultData.getPortSummaryText();
			}
		} catch (Exception e) {
			if (s_logger.isEnabledFor(Level.ERROR)) {
				s_logger.log(Level.ERROR, "Unable to get port summary text", e);
			}
			return null;
		}

		return portSummaryText;
	}

	/**
	 * @see com.calvavex.wsd.tns.client.dialogs.vlan.configuration.VLANConfigurationModel#getPortDetails
	 */
	public PortDetails[] getPortDetails(DRPortID[] portIDs) {
		if (portIDs == null) {
			// Null for null input and also when the request fails.
			return null;
		}
		
		PortDetails[] portDetails = null;

		try {
			synchronized (this) {
				getDatabaseServer().getEverythingForPorts(Arrays.asList(portIDs), this);

				// Block until the response is received
				wait();

				DatabaseGetEverythingForPortsEvent resultData = (DatabaseGetEverythingForPortsEvent) getResultsOfCallToServer();
				portDetails = getPortDetailsFromServerEvent(resultData);
			}
		} catch (Exception e) {
			if (s_logger.isEnabledFor(Level.ERROR)) {
				s_logger.log(Level.ERROR, "Unable to get all port info", e);
			}
		}

		return portDetails;
	}

	/**
	 * Extracts the port details from the given server event
	 */
	private PortDetails[] getPortDetailsFromServerEvent(DatabaseGetEverythingForPortsEvent event) {
		DRPortID[] portIDs = event.getPortIDs();
		// The result follows the event's port ID order, not necessarily the order of the request.
		PortDetails[] portDetailsToReturn = new PortDetails[portIDs.length];
		for (int i = 0; i < portIDs.length; i++) {
			DRNodeInfo nodeInfo = event.getNodeInfo(portIDs[i]);
			DTDeviceTypeInfo dti = event.getTypeInfo(portIDs[i]);
			boolean isChassis = dti.getIsChassis() == 0;
			// An aggregated port is described by its aggregation's description, otherwise by its
			// own port description.
			String portDescription = event.getPortAggInfo(portIDs[i]) == null ? event.getPortInfo(portIDs[i])
					.getPortDescription(isChassis, false, false) : event.getPortAggInfo(portIDs[i]).getDescription();
			PortDetails portDetails = new PortDetails(nodeInfo, event.getUnitInfo(portIDs[i]), event
					.getPortInfo(portIDs[i]), portDescription, event.getMapItemPortIsConnectedTo(portIDs[i]), event
					.getLinkInfo(portIDs[i]));
			portDetailsToReturn[i] = portDetails;
		}

		return portDetailsToReturn;
	}

	/**
	 * Compares the links on the given list of port IDs and merges together ports on the same device that are in the same
	 * link aggregation group.
	 * 
	 * @param portInfos
	 *            the information about the ports such as the device they're plugged into and the link type
	 * @return the list of port IDs after merging the link aggregation groups
	 */
	protected DRPortID[] getPortIDs(DatabaseGetEverythingForPortsEvent portInfos) {
		// This map is a map of device IDs to a map of link agg IDs to ports.
		// It allows us to group all of the ports that are in a link agg.
		// The idea here is that of the set of ports that are in a VLAN, they're
		// all either on the same link agg or they're not.
		// Than means if there are multiple ports + network link segments between
		// two devices, that these two devices necessarily have port aggregations
		// between them.
		Map deviceIDToLinkAggInfoMap = new HashMap();

		ArrayList allPortIDs = new ArrayList();
		DRPortID[] portIDs = portInfos.getPortIDs();
		for (int i = 0; i < portIDs.length; i++) {
			allPortIDs.add(portIDs[i]);
			DRPortInfo portInfo = portInfos.getPortInfo(portIDs[i]);

			// A trunk ID of -1 means the port is not in a link aggregation, so it is always kept
			// in the result.
			if (portInfo.getTrunkID() != -1) {
				// Group the ports by link agg ID and device ID.
				DRNodeID deviceID = (DRNodeID) portInfos.getNodeInfo(portIDs[i]).getId();
				Integer linkAggID = new Integer(portInfo.getTrunkID());

				// Ports are grouped by device first, so equal trunk IDs on different devices stay
				// separate groups.
				Map linkAggIDToPortListMap = (Map) deviceIDToLinkAggInfoMap.get(deviceID);
				if (linkAggIDToPortListMap == null) {
					linkAggIDToPortListMap = new HashMap();
					deviceIDToLinkAggInfoMap.put(deviceID, linkAggIDToPortListMap);
				}

				List portsInAgg = (List) linkAggIDToPortListMap.get(linkAggID);
				if (portsInAgg == null) {
					portsInAgg = new ArrayList();
					linkAggIDToPortListMap.put(linkAggID, portsInAgg);
				}

				portsInAgg.add(portInfo);
			}
		}

		// Now that we've grouped all of the ports by link agg and device ID,
		// for each of the link aggs on each of the devices, find the set of
		// ports in a link agg that has info on its links.
		for (Iterator iLinkAggsOnDevices = deviceIDToLinkAggInfoMap.values().iterator(); iLinkAggsOnDevices.hasNext();) {
			Map linkAggIDToPortListMap = (Map) iLinkAggsOnDevices.next();

			// For each link agg
			for (Iterator iLinkAggsOnDevice = linkAggIDToPortListMap.values().iterator(); iLinkAggsOnDevice.hasNext();) {
				List portsInLinkAgg = (List) iLinkAggsOnDevice.next();
				if (portsInLinkAgg.size() == 0) {
					continue;
				}

				// Find the port that we'll use for each link agg
				DRPortID portToRepresentLinkAgg = null;
				// The representative port is the first port in the group that has link info. For
				// example, if ports A, B and C on one device share trunk 5 and only B has a link,
				// B is kept and A and C are dropped.
				for (Iterator iPortsInLinkAgg = portsInLinkAgg.iterator(); iPortsInLinkAgg.hasNext();) {
					DRPortInfo portInfo = (DRPortInfo) iPortsInLinkAgg.next();
					DRPortID portID = (DRPortID) portInfo.getId();

					if (portInfos.getLinkInfo(portID) != null) {
						portToRepresentLinkAgg = portID;
						break;
					}
				}

				// If we didn't find a port that has a link on it, we still
				// need to represent the link aggregation.
				// In this case, we'll pick the first port in the link
				// aggregation.
				if (portToRepresentLinkAgg == null) {
					DRPortInfo portInfo = (DRPortInfo) portsInLinkAgg.get(0);
					portToRepresentLinkAgg = (DRPortID) portInfo.getId();
				}

				// Now that we've found the port that will represent the link
				// agg, remove all of the other ports in the link agg from the
				// list of ports we're returning
				for (Iterator iPortsInLinkAgg = portsInLinkAgg.iterator(); iPortsInLinkAgg.hasNext();) {
					DRPortInfo portInfo = (DRPortInfo) iPortsInLinkAgg.next();
					DRPortID portID = (DRPortID) portInfo.getId();

					if (!portID.equals(portToRepresentLinkAgg)) {
						// Removal keeps the event's port order for the ports that remain.
						allPortIDs.remove(portID);
					}
				}
			}
		}

		// Ports not in an aggregation, plus one port per aggregation group.
		return (DRPortID[]) allPortIDs.toArray(new DRPortID[0]);
	}
	
	/**
	 * Gets the other ports in the aggregation.
	 * 
	 * @return the other ports in the aggregation, or null if there aren't any ports in the aggregation.
	 */
	protected PortDetails[] getOtherPortsInAggregation(PortDetails portInAggregation) {
		PortDetails[] otherPortsInAggregation = null;

		try {
			synchronized (this) {
				getDatabaseServer().getPortAggregationForPort(portInAggregation.getPortID(), this);

				// Block until the response is received
				wait();

				DatabaseGetPortAggregationForPortEvent resultData = (DatabaseGetPortAggregationForPortEvent) getResultsOfCallToServer();
				
				DRPortAggregationInfo portAggInfo = resultData.getPortAggregation();
				if (portAggInfo != null) {
					DRPortInfo[] portsInAgg = portAggInfo.getPorts();
					if (portsInAgg != null) {
						// Strip out the port that is already selected
						List idsOfOtherPortsInAgg = new ArrayList();
						for (int i = 0; i < portsInAgg.length; i++) {
							// The port passed in is left out, so an aggregation holding only that
							// port gives an empty result.
							if (!portsInAgg[i].getId().equals(portInAggregation.getPortID())) {
								idsOfOtherPortsInAgg.add(portsInAgg[i].getId());
							}
						}

						DRPortID[] portIDs = (DRPortID[]) idsOfOtherPortsInAgg.toArray(new DRPortID[0]);
						// This call nests synchronized(this), which is allowed because Java
						// monitors are reentrant. Its wait() releases the whole lock while
						// blocked.
						otherPortsInAggregation = getPortDetails(portIDs);
					}
				}
			}
		} catch (Exception e) {
			if (s_logger.isEnabledFor(Level.ERROR)) {
				s_logger.log(Level.ERROR, "Unable to get port agg info", e);
			}
		}

		// Null if the port has no aggregation, the aggregation has no ports, or the request
		// failed.
		return otherPortsInAggregation;
	}

	/**
	 * Each server command object is looked up once per model and then cached.
	 */
	protected VLANConfigurationInterface getConfigServer() {
		if (m_configServer == null) {
			m_configServer = (VLANConfigurationInterface) getServerSession().getServerCmdObj(
					"com.calvavex.wsd.tns.server.commands.vlan.configuration.VLANConfigurationSrvCommand");
		}

		return m_configServer;
	}

	protected VLANUtilitiesInterface getUtilitiesServer() {
		if (m_utilitiesServer == null) {
			m_utilitiesServer = (VLANUtilitiesInterface) getServerSession().getServerCmdObj(
					"com.calvavex.wsd.tns.server.commands.vlan.VLANUtilitiesSrvCommand");
		}

		return m_utilitiesServer;
	}

	protected DRFormattingUtilitiesInterface getFormattingUtilitiesServer() {
		if (m_formattingUtilitiesServer == null) {
			m_formattingUtilitiesServer = (DRFormattingUtilitiesInterface) getServerSession().getServerCmdObj(
					"com.calvavex.wsd.tns.server.commands.utils.DRFormattingUtilitiesSrvCommand");
		}

		return m_formattingUtilitiesServer;
	}

	protected DatabaseInterface getDatabaseServer() {
		if (m_databaseInterface == null) {
			m_databaseInterface = (DatabaseInterface) getServerSession().getServerCmdObj(
					"com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
		}

		return m_databaseInterface;
	}

}
