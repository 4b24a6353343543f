package com.calvavex.wsd.tns.server.device.sizing;

import com.calvavex.wsd.tns.middleware.health.HealthSourceStateIfc;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandPattern;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRDotDecString;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWMibVar;
import com.calvavex.wsd.tns.server.network.NWNetworkAccessInterface;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapConsumerInterface;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapDataInterface;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapDescriptor;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapManagerInterface;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.scheduler.SHSchedulerInterface;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * DevicePortAggregations obtains and maintains a list of the port aggregation ifIndices of
 *	a device. Each entry in the list represents one aggregation of ports (ie, one
 *	aggregation of ports forming a channel group, aka etherchannel). The entry also
 *	contains a list of the ifIndices of the ports in the aggregation.
 *
 *	The list of aggregations is built from SnmpGet's of the ifType and ifStackStatus
 *	tables. The ifType table is examined to find all ifIndices that are aggregations (as
 *	determined from the value IFTYPE_ieee8023adLag). Only these ifIndices are then
 *	considered when reading the ifStackStatus table.
 *
 *	Port changes (Link up/down traps) indicate that changes to port aggregation
 *	information may have occurred (eg, ports added to an aggregation, or ports moved
 *	from one aggregation to another). So, rather than refresh the model of the device's
 *	port aggregations at that point in time, we schedule a time-delayed information
 *	refresh (eg, in 60 seconds). Once the refresh actually occurs, an examination of our
 *	model of the device's port aggregations will tell us which, if any, aggregations
 *	have changed.
 */
public class DevicePortAggregations implements TMTrapConsumerInterface {
	//	TODO: what happens when ports get deleted after their owning port aggregation
	//		is deleted? (SNMP shutdown msg causes Link/PortDown trap.)
	//	TODO: should probably purge Port Aggregation model periodically to free memory.
	
	private static Hashtable s_instances = new Hashtable();
	// supported MIB variables
	private static final String IFTYPE = "ifType";
	private static final String IFSTACKSTATUS = "ifStackStatus";
	// ifType value of an IEEE 802.3ad link aggregation
	private static final int IFTYPE_ieee8023adLag = 161;
	/**
	 * Resource bundle name looked up in the static initializer; the delay property below is
	 * optional.
	 */
	private static final String PROPERTIES_NAME = "com.calvavex.wsd.tns.server.device.sizing.DevicePortAggrs";
	private static final String PROPERTY_TRAP_RECEIVE_DELAY = 
			"delayAfterRecevingLinkTrapBeforeReadingIfStackTable";
	// FIXME: Arbitrary length of time between checks.  How often are we going to update?
	private static int UPDATE_RATE = 300000;	// 5 mins.
	/**
	 * Default wait of 60000 ms (60 s) between the first link trap and the refresh it triggers.
	 */
	private static int DEFAULT_TRAP_RECEIVE_DELAY = 60000;
	private static int s_trapReceiveDelay = DEFAULT_TRAP_RECEIVE_DELAY;
	// traps of interest
	private static DRDotDecString LINK_UP_OID = new DRDotDecString("1.3.6.1.6.3.1.1.5.4");
	private static DRDotDecString LINK_DOWN_OID= new DRDotDecString("1.3.6.1.6.3.1.1.5.3");

	/**
	 * Keyed by the aggregation ifIndex as an Integer. Stays null until a refresh finds the first
	 * aggregation, so every reader checks for null.
	 */
	private Hashtable m_portAggregations;
	private TMTrapManagerInterface m_trapManager;
	private NWNetworkAccessInterface m_nw;
	private DRNodeID m_nodeID;
	private DRIpAddress m_node;
	private DRMgmtInfo m_mgmtInfo;
	private DRNodeInfo m_nodeInfo;
	private CMCommandQueue m_queue;
	private SHSchedulerInterface m_timer;
	private CMCommandPattern m_periodicTimer;
	private TrapReceiveDelay m_trapReceiveDelay;
	private Vector m_listeners = new Vector(1);	// implicit synchronization on vector
	/**
	 * Aggregation ifIndices found in the ifType walk, in the order the walk returned them. The
	 * ifStack walk compares rows against them in this order, so it relies on ascending ifIndex
	 * order.
	 */
	private Vector m_aggregationIfIndices = new Vector(5);
	
	// Read the trap receive delay from the properties, if present.
	static {
		// A missing bundle, a missing property or a non-numeric value is swallowed, and the 60000
		// ms default stays in effect.
		try {
			ResourceHandler rb = ResourceHandler.getResourceHandler(
					PROPERTIES_NAME);
			String delayStr = rb.getString(PROPERTY_TRAP_RECEIVE_DELAY);
			if (delayStr != null) {
				int delay = Integer.parseInt(delayStr);
				s_trapReceiveDelay = delay;
			}
		} catch (Exception e) {
			
		}
	}

	/**
	 *	Obtain the PortAggregations for the specified device. Memoized on a per-node basis.
	 *
	 *	@param nodeID the NodeID of the node who's PortAggregations are to be obtained.
	 *	@param node the IpAddress of the node who's PortAggregations are to be obtained.
	 *	@param mgmtInfo the DRMgmtInfo structure for the specified node.
	 */
	public static DevicePortAggregations get(DRNodeID nodeID, DRIpAddress node, 
			DRMgmtInfo mgmtInfo) {
		// One instance per node ID. The constructor stores itself in s_instances, so later calls
		// return the same object until monitoring stops.
		DevicePortAggregations aggs = (DevicePortAggregations)s_instances.get(nodeID);
		if (aggs != null) {
			return aggs;
		}
		return new DevicePortAggregations(nodeID, node, mgmtInfo);
	}

	/**
	 *	Build the model of Port Aggregations for the specified device.
	 *
	 *	@param nodeID the NodeID of the node who's DevicePortAggregations are to be built.
	 *	@param node the IpAddress of the node who's DevicePortAggregations are to be built.
	 *	@param mgmtInfo the DRMgmtInfo structure for the specified node.
	 */
	private DevicePortAggregations(DRNodeID nodeID, DRIpAddress node, DRMgmtInfo mgmtInfo) {
		m_nodeID = nodeID;
		m_node = node;
		m_mgmtInfo = mgmtInfo;
		// A single-address node description built from the given IP. Every SNMP request and
		// PortAggregation for this node uses it.
		m_nodeInfo = new DRNodeInfo();
		Vector ipList = new Vector();
		DRIpAddressInfo ipInfo = new DRIpAddressInfo();
		ipInfo.setIpAddress(node);
		ipList.addElement(ipInfo);
		m_nodeInfo.setIpAddresses(ipList);
		m_nodeInfo.setMgmtInfo(m_mgmtInfo);
		m_nodeInfo.setId(m_nodeID);
		m_queue = SDToolkit.getMonitoringQueue();
		m_nw = (NWNetworkAccessInterface)CFComponentFactory.getComponentFactory()
				.getComponent("com.calvavex.wsd.tns.server.network.NWNetworkAccess", false);
		m_trapManager = (TMTrapManagerInterface)CFComponentFactory.getComponentFactory()
				.getComponent("com.calvavex.wsd.tns.server.trapmgr.TMTrapManager", false);
		CFComponentFactory cf = CFComponentFactory.getComponentFactory();
		m_timer = (SHSchedulerInterface) cf.getComponent(
				"com.calvavex.wsd.tns.util.scheduler.SHScheduler", false);
		// Both timer commands run on the monitoring queue, the same queue that SNMP responses and
		// traps are delivered on.
		m_periodicTimer = new PeriodicTimerEvent(SDToolkit.getMonitoringQueue());
		m_trapReceiveDelay = new TrapReceiveDelay(SDToolkit.getMonitoringQueue());
		s_instances.put(nodeID, this);
	}
	
	private void registerForTraps() {
		// listen for Link up/down traps on this node.
		TMTrapDescriptor linkUpDescr = new TMTrapDescriptor(LINK_UP_OID);
		TMTrapDescriptor linkDownDescr = new TMTrapDescriptor(LINK_DOWN_OID);
		TMTrapDescriptor[] trapDescrList = new TMTrapDescriptor[2];
		trapDescrList[0] = linkUpDescr;
		trapDescrList[1] = linkDownDescr;
		// Traps for this node are delivered to trapReceived on m_queue.
		m_trapManager.registerForTraps(m_nodeID, trapDescrList, this, m_queue);
	}
	
	private void deregisterForTraps() {
		m_trapManager.deregisterForTraps(m_nodeID, this);
	}

	/**
	 *	See {@link com.calvavex.wsd.tns.server.trapmgr.TMTrapConsumerInterface#trapRegistrationStatus(DRNodeID, int) trapRegistrationStatus}
	 */
	public void trapRegistrationStatus(DRNodeID device, int status) {
		SDToolkit.checkForTrapNotification(device, status, HealthSourceStateIfc.TRAP_REG_MONITORING);
	}

	/**
	 *	See {@link com.calvavex.wsd.tns.server.trapmgr.TMTrapConsumerInterface#trapReceived(TMTrapDataInterface) trapReceived}
	 */
	public void trapReceived(TMTrapDataInterface trapData) {
		// Refresh by default: link-up traps, and link-down traps without an integer first varbind,
		// always lead to a refresh.
		boolean refreshPortAggregations = true;

		// look to reduce the number of times we send an SNMP request.
		if (trapData.getNotifName().equals(LINK_DOWN_OID)) {
			// get ifIndex in question
			NWMibVar varbind = trapData.getVarValue(0);
			// The first varbind is read as the ifIndex of the port that went down.
			if ((varbind != null) && (varbind instanceof NWInteger)) {
				int ifIndex = ((NWInteger)varbind).getInt();
				// Before the first refresh no aggregation is known, so link-down traps are ignored
				// until then.
				if (getAggregationContaining(ifIndex) == null) {
					// The port is not a member of any known aggregation.
					refreshPortAggregations = false;
				}
			}
		}
			
		if (!refreshPortAggregations) {
			return;
		}

		// After we get a trap about a port being up or down, we'll refresh our internal
		// model of this node's PortAggregations after a predefined amount of time.
		// We postpone the refresh of our model to ensure we don't update the model
		// while changes in the aggregations are occurring (eg, while a latecoming
		// port is being added to an aggregation while the aggregation's speed is
		// changed.)
		if (!m_trapReceiveDelay.isActive()) {
			// Marked active before scheduling so that further traps during the delay add nothing.
			// A burst of traps yields one refresh, and runCommand clears the flag first.
			m_trapReceiveDelay.setActive(true);
		
			// schedule the trap receive delay timer
			m_timer.scheduleCallback(m_trapReceiveDelay, s_trapReceiveDelay, false);
		}
	}
	
	/**
	 * Duplicate listeners are ignored. Only the first listener starts monitoring, which begins
	 * with the ifType walk.
	 */
	public void addDevicePortAggregationListener(UpdateDoneIfc listener) {
		if (!m_listeners.contains(listener)) {
			m_listeners.addElement(listener);
			if (m_listeners.size() == 1) {
				startMonitoringAggregations();
			}
		}
	}

	public void removeDevicePortAggregationListener(UpdateDoneIfc listener) {
		m_listeners.removeElement(listener);
		// When the last listener leaves, the timer and trap registration are dropped and the
		// instance is removed from s_instances. A later get() then builds a fresh, empty model.
		if (m_listeners.size() == 0) {
			stopMonitoringAggregations();
		}
	}

	/**
	 * This overloads rather than overrides Object.equals. Two consumers are equal when they are
	 * DevicePortAggregations for the same node ID. Any other type, or null, ends in the catch and
	 * yields false.
	 */
	public boolean equals(TMTrapConsumerInterface ifc) {
		boolean ret = false;
		try {
			ret = m_nodeID.equals(((DevicePortAggregations)ifc).m_nodeID);
		} catch (Exception e) {
			// not a DevicePortAggregations: not equal
		}
		return ret;
	}

	private void stopMonitoringAggregations() {
		// FIXME: may want to delete the instance and the aggregations from memory?
		// Or should listener collection go into constructor, perhaps inferred by
		// presence of listener in this class?
		// So that memory is reclaimed if information is no longer needed.
		m_timer.unscheduleCallback(m_periodicTimer);
		deregisterForTraps();
		s_instances.remove(m_nodeID);
	}

	private void startMonitoringAggregations() {
		getIfIndicesOfAggregations();
	}
	
	private void getIfIndicesOfAggregations() {
		// Cleared so that restarting monitoring does not append the same ifIndices twice.
		m_aggregationIfIndices.removeAllElements();

		NWRequest req = new NWRequest(null, m_nodeInfo);
		req.addAttribute(IFTYPE, -1, "0", 
				null, 0);
		m_nw.get(null, new NWSnmpEventInterface() {
			public void handleSnmpEvent(NWSnmpEvent event) {
				handleGetIfIndicesOfAggregations(event);			
			}
		},
		m_queue, req, null);
		}

	/**
	 * If the request failed, the list stays empty and the node is ignored: no trap registration
	 * and no periodic timer.
	 */
	private void handleGetIfIndicesOfAggregations(NWSnmpEvent event) {
		// Collect the ifIndices of all aggregations
		NWRequest req = event.getRequest();
		if (!req.getRequestIsInError()) {
			String tableIndex = "";
			NWValueInfo valInfo = new NWValueInfo();
			while (req.nextGoodValue(IFTYPE, 0, tableIndex, valInfo)) {
				tableIndex = valInfo.getIndex();
				req.getValue(IFTYPE, 0, tableIndex, valInfo);		
				int type = ((NWInteger)valInfo.getRawValue()).getInt();
				if (type == IFTYPE_ieee8023adLag) {
					// Pick out the ifIndex (after the dot) from the table index.
					int dotPosition = tableIndex.indexOf('.');
					String ifIndexStr = tableIndex.substring(dotPosition+1);
					m_aggregationIfIndices.addElement(new Integer(ifIndexStr));
				}
			}
		}

		// no aggregations: ignore the node then
		// FIXME: getting node back in response would always be nice.
		if (m_aggregationIfIndices.size() == 0) {
			// A node without aggregations is never refreshed.
			return;
		}

		// ask for trap registry
		registerForTraps();

		// schedule the regular timer event.
		// Check the tables from time to time.
		m_timer.scheduleCallback(m_periodicTimer, UPDATE_RATE, true);
	}

	/**
	 * Walks ifStackStatus through a chain of asynchronous callbacks. The iterator, the pending
	 * child list and the changed list are carried from one response to the next. Requires at least
	 * one known aggregation, or next() throws.
	 */
	private void refreshPortAggregations() {
		NWRequest req = new NWRequest(null, m_nodeInfo);
		// loop through aggregation indices known so far
		// Check the index entries of the ifStackStatus table.
		final Iterator indexIterator = m_aggregationIfIndices.iterator();
		final int aggregationIndex = ((Integer) indexIterator.next()).intValue();
		final Vector childIndices = new Vector(5);
		String index = Integer.toString(aggregationIndex);
		final Vector changedAggregations = new Vector(5);
		// The walk starts at the first aggregation's own ifIndex.
		req.addAttribute(IFSTACKSTATUS, 1, index, 
				null, 0);
		m_nw.get(null, new NWSnmpEventInterface() {
			public void handleSnmpEvent(NWSnmpEvent event) {
				handleGetIfStackEntryResponse(event, aggregationIndex, indexIterator,
						childIndices, changedAggregations);
			}
		},
		m_queue, req, null);
	}

	private void handleGetIfStackEntryResponse(NWSnmpEvent event, 
			int aggregationIndex, final Iterator indexIterator, final Vector childIndices,
			final Vector changedAggregations) {

		NWRequest req = event.getRequest();
		// Ending the walk on an error still saves the children collected so far and informs the
		// listeners.
		if (req.getRequestIsInError()) {	// request failed or no more entries in table
			finishedTableRetrieval(aggregationIndex, childIndices, changedAggregations);
			return;
		}

		// The table index is a dotted string of two numbers,
		// the ifStackHigherLayer index and the ifStackLowerLayer index.
		// Pick out the higher index (BEFORE the dot).
		String tableIndex = "";
		NWValueInfo valInfo = new NWValueInfo();
		if (req.nextGoodValue(IFSTACKSTATUS, 0, tableIndex, valInfo)) {
			tableIndex = valInfo.getIndex();
			int dotPosition = tableIndex.indexOf('.');
			// Row index "25.3" gives higher layer 25 and lower layer 3. Layer 3 is the member port
			// recorded as a child.
			String parentIndexStr = tableIndex.substring(0, dotPosition);
			int parentIndex = Integer.parseInt(parentIndexStr);
			// The row belongs to another higher layer, so the current aggregation is complete.
			if (parentIndex != aggregationIndex) {
				// Saved before advancing. setPortAggregation empties childIndices so it can
				// collect the next aggregation's ports.
				if (!childIndices.isEmpty() || isKnownAggregation(aggregationIndex)) {	// Members found, or a known aggregation that may have lost them
					setPortAggregation(aggregationIndex, childIndices, changedAggregations);
				}
				// No more known aggregations: rows past the last one are not read.
				if (!indexIterator.hasNext()) {
					finishedTableRetrieval(aggregationIndex, childIndices, changedAggregations);
					return;
				}
				int nextAggIndex = ((Integer) indexIterator.next()).intValue();
				// The row's higher layer is not an aggregation and lies before the next one. The
				// walk restarts at the next aggregation's index, and this row's child is not
				// recorded.
				if (parentIndex < nextAggIndex) {
					// The ifStack table has not reached the next aggregation yet;
					// continue reading the table from that aggregation.
					aggregationIndex = nextAggIndex;
					tableIndex = Integer.toString(aggregationIndex);
				}
				else if (parentIndex != nextAggIndex) {
					// The row is past the next aggregation. Aggregations with no rows are skipped
					// until one matches this row, and those skipped get no update. If none
					// matches, the walk ends.
					boolean found = false;
					while (indexIterator.hasNext()) {
						nextAggIndex = ((Integer) indexIterator.next()).intValue();
						if(parentIndex == nextAggIndex) {
							aggregationIndex = nextAggIndex;
							String childIfIndexStr = tableIndex.substring(dotPosition+1); 
							int childIfIndex = Integer.parseInt(childIfIndexStr);
							childIndices.addElement(new Integer(childIfIndex));
							found = true;
							break;
						}
					}
					if (!found) {
						finishedTableRetrieval(aggregationIndex, childIndices, changedAggregations);
						return;
					}
				} else {
					// The row is the first member of the next aggregation.
					aggregationIndex = nextAggIndex;
					String childIfIndexStr = tableIndex.substring(dotPosition+1); 
					int childIfIndex = Integer.parseInt(childIfIndexStr);
					childIndices.addElement(new Integer(childIfIndex));
				}
				// move on to the next aggregation.
				aggregationIndex = nextAggIndex;
			} else {
				// The aggregation we are checking for currently still matches
				//  parent aggregation of children in the ifStack table.
				//  save the current port for an update later
				String childIfIndexStr = tableIndex.substring(dotPosition+1);
				int childIfIndex = Integer.parseInt(childIfIndexStr);
				childIndices.addElement(new Integer(childIfIndex));
			}
			// get the next row of the interface stack table.
			final int aggIndex = aggregationIndex;
			// The same request object is reused for the next row.
			req.clear();
			req.addAttribute(IFSTACKSTATUS, 1, tableIndex, 
					null, 0);
			m_nw.get(null, new NWSnmpEventInterface() {
			public void handleSnmpEvent(NWSnmpEvent event) {
				handleGetIfStackEntryResponse(event, aggIndex, indexIterator, 
						childIndices, changedAggregations);			}
			},
			m_queue, req, null);
		} else {
			finishedTableRetrieval(aggregationIndex, childIndices, changedAggregations);
		}
	}

	/**
	 * Listeners are told on every completed walk, even when changedAggregations is empty.
	 */
	private void finishedTableRetrieval(int aggregationIndex, Vector childIndices,
			Vector changedAggregations) {
		if (!childIndices.isEmpty()) {	// Did any port have any aggregation members?
			setPortAggregation(aggregationIndex, childIndices, changedAggregations);
		}
		PortAggregation[] changedAggs = (PortAggregation[])
				changedAggregations.toArray(new PortAggregation[0]);
		informListeners(changedAggs);
	}
	
	private void informListeners(PortAggregation[] changedAggs) {
		Enumeration listeners = m_listeners.elements();
		while (listeners.hasMoreElements()) {
			UpdateDoneIfc listener = (UpdateDoneIfc)listeners.nextElement();
			listener.devicePortAggregationsUpdated(this, changedAggs);
		}
	}
	
	private void setPortAggregation(int aggregationIndex, Vector childIndices, 
			Vector changedAggregations) {
		// A newly seen aggregation always counts as changed. A known one counts only when its
		// child ports differ.
		if (isKnownAggregation(aggregationIndex)) {
			updatePortAggregation(aggregationIndex, childIndices, changedAggregations);
		} else {
			addNewPortAggregation(aggregationIndex, childIndices);
			changedAggregations.addElement(m_portAggregations.get(
					new Integer(aggregationIndex)));
		}
		childIndices.removeAllElements();
	}
	
	private void updatePortAggregation(int aggregationIndex, Vector childIndices, 
			Vector changedAggregations) {
		PortAggregation agg = (PortAggregation) m_portAggregations.get(
				new Integer(aggregationIndex));
		int[] children = new int[childIndices.size()];
		for (int i = 0; i < childIndices.size(); i++) {
			children[i] = ((Integer)childIndices.elementAt(i)).intValue();
		}
		if (agg.haveChildPortsChanged(children)) {
			agg.setChildPorts(children);
			changedAggregations.addElement(agg);
		}
	}
	
	private void addNewPortAggregation(int aggregationIndex, Vector childIndices) {
		int[] children = new int[childIndices.size()];
		for (int i = 0; i < childIndices.size(); i++) {
			children[i] = ((Integer)childIndices.elementAt(i)).intValue();
		}
		PortAggregation agg = new PortAggregation(m_nodeInfo, aggregationIndex, children);
		// Created lazily on the first aggregation found.
		if (m_portAggregations == null) {
			m_portAggregations = new Hashtable(10);
		}
		m_portAggregations.put(new Integer(aggregationIndex), agg);
	}
	
	private boolean isKnownAggregation(int ifIndex) {
		if (m_portAggregations == null) {
			return false;
		}
		return (m_portAggregations.get(new Integer(ifIndex)) != null);
	}
	
	/**
	 * Returns null when the model is not built or no aggregation holds the port. Hashtable order
	 * is unspecified, so if a port were in two aggregations, which one is returned is not defined.
	 */
	public PortAggregation getAggregationContaining(int childIfIndex) {
		if (m_portAggregations == null) {
			return null;
		}
		PortAggregation agg = null;
		Enumeration aggs = m_portAggregations.elements();
		while (aggs.hasMoreElements()) {
			agg = (PortAggregation) aggs.nextElement();
			if (agg.contains(childIfIndex)) {
				return agg;
			}
		}
		return null;
	}
	
	public String toString() {
		StringBuffer descr = new StringBuffer();
		descr.append(m_node.toString());
		if (m_portAggregations != null) {
			PortAggregation agg = null;
			Enumeration aggs = m_portAggregations.elements();
			while (aggs.hasMoreElements()) {
				agg = (PortAggregation) aggs.nextElement();
				descr.append(agg.toString());
				descr.append("\n");
			}
		}
		return descr.toString();
	}
	/**
	 *	Periodic timer event that refreshes the model of port aggregations.
	 *
	 *	@see CMCommand
	 */
	private class PeriodicTimerEvent extends CMCommand {

		public PeriodicTimerEvent(CMCommandQueue queue) {
			super(queue);
		}

		/**
		 *	See {@link com.calvavex.wsd.tns.server.framework.command.CMCommandLifeCycle#runCommand() runCommand}
		 *	for details.
		 */
		public void runCommand() {
			refreshPortAggregations();
		}
	}

	/**
	 *	Timer event used to postpone refreshing aggregations until after all changes
	 *		to the aggregations have completed. 
	 *
	 *	@see CMCommand
	 */
	private class TrapReceiveDelay extends CMCommand {
		private boolean m_isActive = false;

		public TrapReceiveDelay(CMCommandQueue queue) {
			super(queue);
		}

		/**
		 *	See {@link com.calvavex.wsd.tns.server.framework.command.CMCommandLifeCycle#runCommand() runCommand}
		 *	for details.
		 */
		public void runCommand() {
			// Cleared before refreshing, so traps that arrive during the refresh schedule a new
			// delayed refresh.
			setActive(false);
			refreshPortAggregations();
		}

		public boolean isActive() {
			return m_isActive;
		}

		public void setActive(boolean active) {
			m_isActive = active;
		}
	}

	public static interface UpdateDoneIfc {
		/**
		 *	Informs listeners that the DevicePortAggregations model has been updated.
		 *
		 *	@param aggregations the model that changed.
		 *	@param changedAggs the aggregations that changed.
		 */
		void devicePortAggregationsUpdated(DevicePortAggregations aggregations,
				PortAggregation[] changedAggs);
	}
		
}
