/*
 * Runs one remote-poll stage of multinet topology discovery. For each device in the topology's
 * port connection map, it builds a list of nodes whose placement relative to that device is still
 * open. It then has those nodes poll the device's IPs, or has the device poll theirs. Finally it
 * asks the device which ports the responders' MAC addresses appear on and records them there as
 * seen nodes. Devices are handled one at a time: start builds every poll list and begins, and the
 * two event handlers call nextRemotePoll once both outstanding counters for the current device are
 * zero. When the last device is done, the stage reports completion to the topology.
 */
package com.calvavex.wsd.tns.server.tools.topology;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortMacInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSortedList;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMGetMacsOnPortsEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMModel;
import com.calvavex.wsd.tns.server.nodemodel.NMPollDevicesEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMRemotePollEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMRemotePollInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMStage2TopologyEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMStage2TopologyInterface;
import com.calvavex.wsd.tns.util.userlog.ULUserLog;
import com.calvavex.wsd.tns.util.userlog.ULUserLogInterface;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Receives both the poll-devices and the MACs-on-ports results, so one instance tracks the whole
 * request cycle for the device currently being queried.
 */
public class TPRemotePoller implements NMStage2TopologyEventInterface, NMRemotePollEventInterface {
	private CMCommandQueue m_queue;
	/**
	 * Used only to look up a device type description when logging a MAC that has no node ID; the
	 * lookup is skipped while this is null.
	 */
	private CFComponentFactory m_cf;
	private TPMultinetTopology m_mt;
	/**
	 * Node ID to TPPortConnList; the seen-node records in these lists are both read to prune poll
	 * lists and written with new results.
	 */
	private Hashtable m_devToPortConnList;
	private Hashtable m_macToNodeID;
	/**
	 * Filled by checkForLOI with the single non-learning inter-device port of a device, used as a
	 * fallback location for stations that were not seen.
	 */
	private Hashtable m_devToLOIPort;
	/**
	 * Filled by getPollableIPs so that a successful poll address can be turned back into the node
	 * that owns it.
	 */
	private Hashtable m_ipToNodeID;
	private TPProgressSinkMux m_progressSink;
	private int m_stageNum;
	private int m_maxStage;
	
	/**
	 * Index-aligned with m_remPollList: entry i of each belongs to the same device.
	 */
	private DRNodeID[]         m_nodeArray;
	private DRSortedList[]     m_remPollList;
	private DRSortedList       m_nodeList;
	/**
	 * Requests still pending for the current device; the next device starts only after both of
	 * these counters are zero.
	 */
	private int                m_outstandingPolls;
	private int                m_outstandingMacOnPorts;
	/**
	 * Stations confirmed reachable for the current device, collected across all of its poll
	 * responses.
	 */
	private DRSortedList       m_successList;
	/**
	 * Index of the next device nextRemotePoll will try; it has already been advanced past the
	 * device now being queried.
	 */
	private int                m_nextPollPos;
	private DRNodeID           m_currQueryDev;
	/**
	 * Start time of each device's remote poll, read back to log how long its MAC lookup took.
	 */
	private Hashtable          m_times;

	/**
	 * Collects every node ID from the port connection map into m_nodeArray and m_nodeList; the
	 * map's enumeration order fixes the order in which devices are polled.
	 */
	public TPRemotePoller(TPMultinetTopology mt, TPProgressSinkMux progressSink, int stage, int maxStage) {
		m_mt = mt;
		m_progressSink = progressSink;
		m_stageNum     = stage;
		m_maxStage     = maxStage;
		m_queue        = m_mt.getQueue();
		m_nodeList     = new DRSortedList();
		m_devToLOIPort = new Hashtable();
		m_ipToNodeID   = new Hashtable();
		m_times        = new Hashtable();

		Hashtable devToConnList = m_mt.getPortConnListMap();
		m_nodeArray = new DRNodeID[devToConnList.size()];
		Enumeration enumeration = devToConnList.elements();
		int num = 0;
		while (enumeration.hasMoreElements()) {
			TPPortConnList portConnList = (TPPortConnList)enumeration.nextElement();
			m_nodeArray[num] = portConnList.getNodeID();
			m_nodeList.addElement(m_nodeArray[num]);
			num++;
		}

		m_remPollList    = new DRSortedList[m_nodeArray.length];
		m_devToPortConnList = m_mt.getPortConnListMap();
		m_macToNodeID    = m_mt.getMacMap();}

	/**
	 * Builds one poll list per device. Each list starts as all devices plus interesting end
	 * stations that this device sees on no port, excluding the management station. The device
	 * itself and every device it already sees directly are then removed. Because pollList is
	 * stored in m_remPollList before these removals, the stored list is the pruned one.
	 */
	void start() {
		for (int i = 0; i < m_nodeArray.length; i++) {
			DRNodeID              currNode     = m_nodeArray[i];
			
			checkForLOI(currNode);
			
			// Create poll lists
			TPPortConnList connList = (TPPortConnList)m_devToPortConnList.get(currNode);
			DRSortedList pollList = null;
			
			pollList = (DRSortedList)m_nodeList.clone();

			// Add interesting end stations that are not seen on any port of this device
			for (int j = 0; j < m_mt.getInterestingESs().size(); j++) {
				DRNodeID es = (DRNodeID) m_mt.getInterestingESs().elementAt(j);
				// The management station test compares object identity, not value.
				if ((es != m_mt.getMgmtStn()) && (connList.getPortSeenNode(es) == null)) {
					pollList.addElement(es);
				}
			}
			
			m_remPollList[i] = pollList;
			pollList.removeElement(currNode);

			// Remove any devices immediately seen.
			Hashtable seenDevs = connList.getSeenDevs();
			Enumeration enumeration = seenDevs.keys();
			while (enumeration.hasMoreElements()) {
				DRNodeID seenDev = (DRNodeID)enumeration.nextElement();
				pollList.removeElement(seenDev);
			}

			// Remove those that have other connectivity
			removeExcessPolls(i);
		}

		outputPollLists();

		// Start remote polling.
		m_nextPollPos = 0;
		// Only the first device with outstanding requests is started here; the rest follow from
		// the event handlers.
		nextRemotePoll();
	}

	/**
	 * For every other device that sees this one on a port, removes from this device's poll list
	 * each node that the other device sees on a different port. Iterating a clone keeps the index
	 * stable while elements are removed from the live list.
	 */
	void removeExcessPolls(int nodePos) {
		DRNodeID nodeID = m_nodeArray[nodePos];
		DRSortedList pollList = m_remPollList[nodePos];
		
		// Don't enqueue if other devices consistently see that device.
		for (int i = 0; i < m_nodeArray.length; i++) {
			if (i == nodePos)
				continue;
								
			TPPortConnList connList = (TPPortConnList)m_devToPortConnList.get(m_nodeArray[i]);
				
			// If another device sees this device, remove from the poll list those nodes that the other
			// device sees on a different port.
			TPPortConnInfo seenPort = connList.getPortSeenDev(nodeID);					
			if (seenPort != null ) {
				DRSortedList oldPollList = (DRSortedList)pollList.clone();
				for (int j = 0; j < oldPollList.size(); j++){
					TPPortConnInfo  connInfo = connList.getPortSeenNode((DRNodeID)oldPollList.elementAt(j));
					// Port entries are compared by identity, so a node on the same port object as
					// this device stays in the list.
					if ( (connInfo != null) && (connInfo != seenPort) ) {
						pollList.removeElement( oldPollList.elementAt(j) );
					}
				}
			}
			
		}
		
	}
	
	/**
	 * Linear search by compareTo; returns null when the node is not one of the devices.
	 */
	DRSortedList getPollList(DRNodeID nodeID) {
		for (int i = 0; i < m_nodeArray.length; i++) {
			if (m_nodeArray[i].compareTo(nodeID) == 0) {
				return m_remPollList[i];
			}
		}
		return null;
	}

	/**
	 * Logs one line per device in the form "name: a, b, c"; an empty list gives just "name: ".
	 */
	void outputPollLists() {
		ULUserLog.debugLog(1, "Remote poll lists:");
		for (int i = 0; i < m_nodeArray.length; i++) {
			String output = new String(m_mt.getDebugName(m_nodeArray[i]) + ": ");

			DRSortedList pollList = m_remPollList[i];
			for (int j = 0; j < pollList.size(); j++) {
				if (j != 0) {
					output = output + ", ";
				}
				DRNodeID node = (DRNodeID)pollList.elementAt(j);
				output = output + m_mt.getDebugName(node);
			}

			ULUserLog.debugLog(3, output);
		}
	}

	/**
	 * Marks a port as the LOI port when exactly one inter-device port has learning state 0. For
	 * example, states 1, 0, 1 give a count of 1 and that port is recorded. The loop stops once the
	 * count passes 1, so 0, 0 returns false without checking further ports, and a device with no
	 * inter-device ports also returns false.
	 */
	boolean checkForLOI(DRNodeID nodeID) {
		// for device switches: 
		// if all switch ports are in learning state except one, 
		// then it is an LOI port
		TPPortConnInfo port = null;
		int nonLearning = 0;

		TPPortConnList connList = (TPPortConnList)m_devToPortConnList.get(nodeID);		
		Vector ports = connList.getInterDevPorts();
		
		for (int i = 0; i < ports.size() && nonLearning <= 1; i++){
			TPPortConnInfo connInfo = (TPPortConnInfo)ports.elementAt(i);
			DRPortInfo portInfo = m_mt.getDB().getPort(connInfo.getPortID());
			if (portInfo.getLearningState() == 0) {
				nonLearning++;
				port = connInfo;
			}
		}

		if (nonLearning == 1) {
			m_devToLOIPort.put(nodeID, port);
            ULUserLog.debugLog(
                3,
                "LOI Dev: " + m_mt.getDebugName(nodeID) + " " + m_mt.getPortName(port.getPortID()));
			return true;
		} 
		
		return false;
	}

	/**
	 * Skips devices whose doRemotePolls started nothing and stops at the first that did. The
	 * position is incremented even for that device, so the next call resumes after it.
	 */
	void nextRemotePoll() {
		boolean bOutstanding = false;
	    while (!bOutstanding && (m_nextPollPos < m_nodeArray.length)) {
			bOutstanding = doRemotePolls(m_nextPollPos);
			m_nextPollPos++;
		}

		int percent = 100;
		
		if( m_nodeArray.length > 0 ) {
			// Integer percentage of devices reached, e.g. position 3 of 8 gives 37; an empty node
			// array reports 100.
			percent = m_nextPollPos * 100 / m_nodeArray.length;
		}
        m_progressSink.percentComplete(m_mt.getMultinetInfo(), percent, m_stageNum, m_maxStage);
		
		// No requests are pending and every device has been tried, so the stage is finished.
		if (!bOutstanding) {
			// We are done
			outputPollLists();
			m_mt.stageComplete();
		}
	}

	/**
	 * Starts the requests for one device and returns whether any are pending. Each target with a
	 * non-empty specified SNMP write string on the device's subnet is told to poll the device's
	 * multinet IPs. Every remaining target is handled by one poll from the device itself to all
	 * their IPs. The event data is the target node or the device, and the handler uses it to tell
	 * the two apart.
	 */
	private boolean doRemotePolls(int nodePos) {
		// Device 0 was pruned in start and nothing has been learned since; later devices are
		// pruned again using results recorded in the meantime.
		if (nodePos != 0){
			removeExcessPolls(nodePos);
		}
		
		m_outstandingPolls = 0;
		m_outstandingMacOnPorts = 0;
		// A fresh counter pair and success list are needed because these fields are shared per
		// device and read by the handlers.
		m_successList = new DRSortedList();

		DRNodeID nodeID = m_nodeArray[nodePos];
		m_currQueryDev  = nodeID;

		DRNodeInfo nodeInfo = (DRNodeInfo)m_mt.getDB().getMapItem(nodeID);

		DRSortedList pollList = m_remPollList[nodePos];

		ULUserLog.debugLog(3, "Remote poll for: " + m_mt.getDebugName(nodeID));
		m_times.put(nodeID, new Long(System.currentTimeMillis()));

		if (pollList.size() == 0) {
			ULUserLog.debugLog(3, "Nothing in poll list: " + m_mt.getDebugName(nodeID));
			// False lets nextRemotePoll move straight on without waiting for any event.
			return false;
		}
                
                
                boolean onSameSubnet = false;
               
		Vector ownerIPs = new Vector();
		// Also records each IP's owner in m_ipToNodeID.
		getPollableIPs(nodeInfo, ownerIPs);

		// Will this one show up in any of the lists returned?
		DRSortedList notPolledList = (DRSortedList)pollList.clone();

		// With no owner IPs, no target can poll the device, so every target, including those on
		// other subnets, is left to the device's own poll.
		if (ownerIPs.size() > 0) {
			DRIpAddress[] ipArray = new DRIpAddress[ownerIPs.size()];
			ownerIPs.copyInto(ipArray);
			for (int i = 0; i < pollList.size(); i++) {
                                                            
                                DRNodeID pollNodeID = (DRNodeID) pollList.elementAt(i);
                                DRNodeInfo pollNodeInfo = m_mt.getDB().getNodeInfo( pollNodeID );                                                                                
                                DRSubnetID pollNodeSubnetID = m_mt.getSubnet (pollNodeID);
                                DRSubnetID nodeSubnetID = m_mt.getSubnet (nodeID);
                                
                                if (pollNodeSubnetID.equals (nodeSubnetID ) == true )
                                {
                                    onSameSubnet = true;
                                } else
                                {
                                    onSameSubnet = false;
                                }
								
				
                                String snmpWrite = pollNodeInfo.getMgmtInfo().getSnmpSpecifiedWrite();

                                // A target is skipped when it lacks a specified write string or
                                // sits on a different subnet; only the subnet case also removes it
                                // from the device's own poll.
                                if (snmpWrite == null || snmpWrite.equals("") == true || onSameSubnet == false) 
				{
					if (onSameSubnet == false) {
						// Nodes on other subnets are not polled from the device either
						notPolledList.removeElement(pollList.elementAt(i));
					}
					// Can't poll it 
					continue; 
				}

                                
				NMModel model = (NMModel)m_mt.getNMMap().get(pollList.elementAt(i)); 

				if (model != null) {				
					NMRemotePollInterface pollIf = 
					(NMRemotePollInterface)model.getInterface(
						"com.calvavex.wsd.tns.server.nodemodel.NMRemotePollInterface", null, false);

					if (pollIf != null) {
						pollIf.setWaitPeriod(1000);
						pollIf.setNumberOfRetries(9);
                        // The target polls the device's IPs, with 1000 as wait period and 9
                        // retries; the target node ID is passed back as the event data.
                        pollIf.pollDevices(ipArray, this, pollList.elementAt(i), m_mt.getQueue()); 
						
						notPolledList.removeElement(pollList.elementAt(i));
						m_outstandingPolls++;
					}
				}
			}
		} else
		{
			ULUserLog.debugLog(3, "No suitable IPs for: " + m_mt.getDebugName(m_currQueryDev));
	}

		// Now do what is left, if anything.
		if (notPolledList.size() > 0) {
			// Need to go to the device and poll directly for all of the rest of the IPs.
			Vector ips = new Vector();
			String snmpWrite = nodeInfo.getMgmtInfo().getSnmpSpecifiedWrite();

                        
			// Without a specified write string on the device itself, the leftovers are not polled
			// at all.
			if (snmpWrite == null || snmpWrite.equals("")) {
				// Can't poll it 
			} else {			
				NMModel model = (NMModel)m_mt.getNMMap().get(m_currQueryDev);
				NMRemotePollInterface pollIf = 
					(NMRemotePollInterface)model.getInterface("com.calvavex.wsd.tns.server.nodemodel.NMRemotePollInterface", null, false);

				if (pollIf != null) {
					for (int i = 0; i < notPolledList.size(); i++) {
						DRNodeInfo ni = (DRNodeInfo)m_mt.getDB().getMapItem((DRNodeID)notPolledList.elementAt(i));		
						getPollableIPs(ni, ips);
					}
					DRIpAddress[] ipArray = new DRIpAddress[ips.size()];

					ips.copyInto(ipArray);
                    // The device's own node ID is the event data, which handlePollDevicesEvent
                    // recognises by identity as the owner's response.
                    pollIf.pollDevices(ipArray, this, m_currQueryDev, m_mt.getQueue());
					m_outstandingPolls++;
				}
			}
		}
		
		return (m_outstandingPolls != 0) ? true : false;
	}

		
	/**
	 * Appends only the IPs that are on the multinet and maps each one to its node, so results for
	 * those addresses can be traced back.
	 */
	private void getPollableIPs(DRNodeInfo nodeInfo, Vector ips) {
		for (int i = 0; i < nodeInfo.getNumIpAddrs(); i++) {
			if (m_mt.isOnMultinet(nodeInfo.getIpAddressAt(i))) {
				ips.addElement(nodeInfo.getIpAddressAt(i));
				m_ipToNodeID.put(nodeInfo.getIpAddressAt(i), nodeInfo.getId());
			}
		}
	}

	/**
	 * Ignored entirely once the topology is cancelled. A target's response adds that target once
	 * as soon as any address succeeded. The device's own response adds the owner node of each
	 * successful address. When the last poll for the device returns, its MAC lookup is started; if
	 * none was started, the next device begins at once.
	 */
	public void handlePollDevicesEvent(NMPollDevicesEvent event) {
		if (!m_mt.getIsCancelled()) {
			m_outstandingPolls--;
			DRNodeID nodeID = (DRNodeID)event.getData();
			// Identity comparison works because doRemotePolls passes m_currQueryDev itself as the
			// data for the device's own poll.
			boolean bOwnerResp = (nodeID == m_currQueryDev);
			DRSortedList successList = new DRSortedList();
	
			if (event.getResult() == NMPollDevicesEvent.NO_ERROR) {
				DRIpAddress[] addrList = event.getAddressList();
				int[]  results  = event.getResultList();

				for (int i = 0; i < results.length; i++) {
					if (results[i] == NMPollDevicesEvent.POLL_SUCCESSFUL) {
						if (!bOwnerResp) {
							// If it isn't us, the polling node itself is the one seen.
							successList.addElement(nodeID);
							break;
						}
						else {
							DRNodeID successNode = (DRNodeID)m_ipToNodeID.get(addrList[i]);
							successList.addElement(successNode);
						}
					} else {
						ULUserLog.debugLog(2, "No poll response: src=" + m_mt.getDebugName(nodeID) + ", dst=" + addrList[i]);
					}
				}
				for (int i = 0; i < successList.size(); i++) {
					m_successList.addElement(successList.elementAt(i));
				}
			} else {
				// Report error.
				m_mt.userLog(ULUserLogInterface.ID_REM_POLL_FAIL, m_mt.getNodeInfo(nodeID));
			}
	
			if (m_outstandingPolls == 0) {
				// We are done with the polls
				checkEsTable(m_currQueryDev, m_successList);
				if (m_outstandingMacOnPorts == 0) {
					nextRemotePoll();
				}
			}
		}		
	}

	/**
	 * Gathers MACs for the reachable stations, using only a station's management MACs when it has
	 * any and otherwise all its MACs. It then asks the device which of its inter-device ports each
	 * MAC appears on. If no MACs are found, no request is made and the counter stays unchanged.
	 */
	void checkEsTable(DRNodeID device, DRSortedList stations) {
		DRSortedList macList = new DRSortedList();

		for (int i = 0; i < stations.size(); i++) {
			DRNodeID id = (DRNodeID)stations.elementAt(i);
			DRNodeInfo nodeInfo = (DRNodeInfo)m_mt.getDB().getMapItem(id);
			
			// Check to see if we have a mgmt mac address to filter ES
			Vector v = nodeInfo.getManagementMacs();

			if ((v == null) || (v.size() == 0)) {
				// no management mac addresses, use all ES.
				 TPMacLocator.addToMacList(nodeInfo, macList, m_mt);
			}
			else {	
				// use only management addresses
				 TPMacLocator.addToMacList(nodeInfo, v, macList, m_mt);
			}
			
		}

		if (macList.size() > 0) {
			NMModel model = (NMModel)m_mt.getNMMap().get(device);

			TPPortConnList connList = (TPPortConnList)m_devToPortConnList.get(device);
			Vector ports = connList.getInterDevPorts();
			DRPortInfo[] portArray = new DRPortInfo[ports.size()];
			for (int i = 0; i < ports.size(); i++) {
				TPPortConnInfo connInfo = (TPPortConnInfo)ports.elementAt(i);
				portArray[i] = m_mt.getDB().getPort(connInfo.getPortID());
			}

			NMStage2TopologyInterface topIf =
			(NMStage2TopologyInterface)model.getInterface(
				"com.calvavex.wsd.tns.server.nodemodel.NMStage2TopologyInterface", null, false);

			TPPortConnList portConnList =
						 (TPPortConnList) m_mt.getPortConnListMap().get(device);

			// The device's cache and port groups from its connection list are handed to the model
			// before the lookup.
			topIf.setCache( portConnList.getCache() );
			Vector vlanIDs = portConnList.getPortGroups();

			topIf.getMACsOnPorts(vlanIDs, portArray, macList, this, device, false, m_mt.getQueue());
			m_outstandingMacOnPorts++;
		}
	}

	/**
	 * Ignored once cancelled. On success, each MAC found on a port is mapped to its node, and
	 * those nodes are recorded as seen on that port. When fewer were seen than expected and the
	 * device has an LOI port, the unseen stations are recorded on that port. The next device
	 * starts when neither counter has anything pending.
	 */
	public void handleGetMacsOnPortsEvent(NMGetMacsOnPortsEvent event) {
		if (!m_mt.getIsCancelled()) {
			m_outstandingMacOnPorts--;
			DRPortMacInfo[] portMacList = event.getPortMacList();
			DRNodeID nodeID = (DRNodeID)event.getData();
			DRNodeInfo nodeInfo = (DRNodeInfo)m_mt.getDB().getMapItem(nodeID);
			// Elapsed time from the start recorded in doRemotePolls for this device.
			long t = System.currentTimeMillis() - ((Long)m_times.get(nodeID)).longValue();
            ULUserLog.debugLog(11,  "TPRemotePoller: " + "NMStage2TopologyElement complete. Time: " + t + " milliseconds");
			if (event.getResult() == NMGetMacsOnPortsEvent.NO_ERROR) {
				DRSortedList totalSeen = new DRSortedList();
				TPPortConnList connList = (TPPortConnList)m_devToPortConnList.get(nodeID);

				for (int i = 0; i < portMacList.length; i++) {
					DRPortID portID = (DRPortID)portMacList[i].getPortInfo().getId();
					m_mt.getDB().getPort(portID);
					DRSortedList seenDevs = new DRSortedList();

					DRSortedList seenMacs = portMacList[i].getMacAddresses();
					for (int j = 0; j < seenMacs.size(); j++) {
						// MACs without a node ID are not recorded as seen; they are only logged
						// when a component factory is available.
						DRNodeID seenNode = (DRNodeID)m_macToNodeID.get(seenMacs.elementAt(j));
						if (seenNode != null) {
							totalSeen.addElement(seenNode);
							seenDevs.addElement(seenNode);
						} else if (null != m_cf) {
							DTDeviceTypesInterface deviceTypesInterface;
	
							deviceTypesInterface =
								(DTDeviceTypesInterface) m_cf.getComponent(
									"com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes",
									false);

							if (m_mt != null && nodeID != null && nodeInfo != null && 
								seenMacs != null && deviceTypesInterface != null) {
                                ULUserLog.debugLog(
									3,
									m_mt.getDebugName(nodeID)
										+ " ("
										+ m_mt.getNodeName(nodeID)
										+ ", \n"
										+ deviceTypesInterface.getDeviceType(
											nodeInfo.getSysObjectID())
										+ "):"
										+ " TPMacLocator: Error mapping MAC Addrees "
										+ (DRMacAddress) seenMacs.elementAt(j)
										+ " to a node ID.");
							}		
						}
					}					
					connList.addSeenNodes(portID, seenDevs);
				}


				// Check whether every expected device was seen.
				boolean bAllSeen = true;
				// For the device being queried, every reachable station must be seen; e.g. 3 in
				// m_successList but 2 mapped gives false.
				if (nodeID == m_currQueryDev) {
					if (totalSeen.size() != m_successList.size()) {
						bAllSeen = false;
					}
				}
				else {
					if (totalSeen.size() == 0) {
						bAllSeen = false;
					}
				}

				if (!bAllSeen) {
					ULUserLog.debugLog(3, "Not all devs seen for: " + m_mt.getDebugName(nodeID));		
					// Use LOI logic on both directions.
					TPPortConnInfo connInfo = (TPPortConnInfo)m_devToLOIPort.get(nodeID);
					if (connInfo != null) {
						String output = new String("Using LOI logic for " + m_mt.getDebugName(nodeID) + " " + m_mt.getPortName(connInfo.getPortID()) + ": ");
						if (nodeID == m_currQueryDev) {
							for (int i = 0; i < m_successList.size(); i++) {
								// Only stations that answered the poll but were missing from the
								// MAC results are attributed to the LOI port.
								if (totalSeen.getElement(m_successList.elementAt(i)) == null) {
									// Haven't seen it.
									connList.addSeenNode(connInfo.getPortID(), (DRNodeID)m_successList.elementAt(i));
									output = output + m_mt.getDebugName((DRNodeID)m_successList.elementAt(i));
									output = output + " ";
								}						
							}
						}
						else {
							connList.addSeenNode(connInfo.getPortID(), m_currQueryDev);
							output = output + m_mt.getDebugName(m_currQueryDev);
						}
						ULUserLog.debugLog(3, output);
					}
				}
			} else {
				// On a failed lookup nothing is recorded as seen, but the stage still proceeds
				// below.
				m_mt.userLog(ULUserLogInterface.ID_MODEL_ERROR, nodeInfo);
			}

			if (m_outstandingMacOnPorts == 0) {
				if (m_outstandingPolls== 0) {
					nextRemotePoll();
				}
			}
		}
	}	
}
