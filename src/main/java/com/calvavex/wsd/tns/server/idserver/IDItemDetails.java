/*
 * Gathers the details of one map item for a waiting target and hands them back through a single
 * IDGetItemDetailsEvent built in initComplete, carrying this object on success or null on failure.
 * init reads the item through the shared IDCache and branches on its type: a link or VPN resolves
 * at once, while a node first has its managed or unmanaged status found through node-model
 * requests whose replies arrive in handleGetNodeModelEvent. setNodeType then resumes whichever
 * step asked for the types, chosen by m_getNodeTypeState. A managed node waits for child
 * IDItemDetails objects, one per uncached link or VPN, that report back through
 * handleGetItemDetailsEvent. An unmanaged node runs a hop-by-hop radial search for nearby managed
 * nodes, and several public getters return null when the resolved item type does not match what
 * they serve.
 */
package com.calvavex.wsd.tns.server.idserver;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRCompoundComponentInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMGetNodeModelEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMModel;
import com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactoryEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactoryInterface;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Two roles meet in one object: it receives node-model replies, and it receives item-details
 * events from the child IDItemDetails it creates for a node's links and VPNs, because each child
 * is given this object as its target.
 */
public class IDItemDetails implements NMNodeModelFactoryEventInterface,
									  IDItemDetailsServerEventInterface,
									  IDItemDetailsInterface {

	private static Logger s_logger = Logger.getLogger(IDItemDetails.class.getName());

	/**
	 * Radial-search states held in m_state; NODES_FOUND is set once at least one probe has been
	 * recorded, and it is never reset during that search.
	 */
	private static final int NOTHING_FOUND = 0;
	private static final int NODES_FOUND   = 1;

	/**
	 * Cap on node-model requests outstanding at once from this object; getNodeTypes stops issuing
	 * at this count and hands the unsent ids to the request that reached it, so that reply can
	 * resume them.
	 */
	private static final int MAX_GET_NODE_MODEL_REQS = 5;
	/**
	 * Values for m_getNodeTypeState, telling setNodeType whether a finished round of node types
	 * continues with finishGetNodeDetails or with finishRadialSearch.
	 */
	private static final int GET_NODE_DETAILS		 = 1;
	private static final int GET_NEAREST_MANAGED_NODE = 2;

	private static final int TARGET = 0;

	/**
	 * Built by getName during init; stays null when the database has no record for the item or its
	 * type has no naming rule.
	 */
	private String				m_itemName = null;
	/**
	 * Stays UNKNOWN until a lookup succeeds; link and VPN lookups report success only when it has
	 * changed, and every type-checked getter compares against it.
	 */
	private int					m_itemType = UNKNOWN;
	private boolean				m_isCore = false;
	/**
	 * Node path: element 0 is the node itself and the radial search appends each probe found after
	 * it. Link path: the two ends, with null for an end that is not a node.
	 */
	private Vector				m_nodeInfos = null;
	/**
	 * Probe ports, kept in step with m_nodeInfos from index 1, so port i belongs to the probe at
	 * m_nodeInfos index i+1.
	 */
	private Vector				m_portInfos;
	/**
	 * Ports on the first link end (one port for a link, every trunk member for a trunk), or, for
	 * an unmanaged node, the probe ports copied from m_portInfos when the search ends.
	 */
	private DRPortInfo []		m_portList1 = null;
	/**
	 * Ports on the second link end, filled the same way as m_portList1 for links and trunks.
	 */
	private DRPortInfo []		m_portList2 = null;

	/**
	 * Set by cancel; stops the completion event from being sent and stops further node-model
	 * requests.
	 */
	private boolean				m_bCancelled = false;

	//-- The same IDItemDetails object is used to collect all the link details for a node,
	//-- hence we store the details for each link in an array.
	private IDItemDetails []	m_linkItemDetails;

	//-- The same IDItemDetails object is used to collect all the vpn details for a node,
	//-- hence we store the details for each vpn in an array.
	private IDItemDetails []	m_vpnItemDetails;

	//-- Event target fields. The target is responsible for receiving the complete event.
	private IDItemDetailsServerEventInterface	m_targetObj;
	/**
	 * Passed back unchanged inside the completion event; children created for links and VPNs are
	 * given null here.
	 */
	private Object								m_targetData;
	private CMCommandQueue						m_queue;

	//-- Used to do the initial lookup.
	private DRItemID					m_itemId;
	/**
	 * Source of map items, links, ports, units and earlier built link and VPN details; init also
	 * takes the database from it.
	 */
	private IDCache						m_cache;
	private DBDatabaseAccessInterface	m_db;
	/**
	 * Obtained in the constructor; used for node-model requests and for cancelling them all in
	 * cancel.
	 */
	private NMNodeModelFactoryInterface	m_nmf;
	/**
	 * When this is null, getNodeTypes records no type for any node, so those nodes later read as
	 * unknown.
	 */
	private DTDeviceTypesInterface		m_dt;

	//-- Used to manage link details requests.
	private int						m_pendingGetLinkItemDetailReqs;
	/**
	 * Counts down as cached and returned VPN details arrive; after each decrement it is also the
	 * slot index for the next entry in m_vpnItemDetails.
	 */
	private int						m_pendingGetVPNItemDetailReqs;

	//-- Used to manage radial search of nearest managed nodes.
	private int							m_state;
	/**
	 * Cleared when the search crosses an item that ends the broadcast domain; decides whether the
	 * probes are served by getNextProbeDetails or by getNextPossibleProbeDetails.
	 */
	private boolean						m_bInBroadcastDomain;
	/**
	 * Cursor over m_nodeInfos for probe iteration; it is only created by a call with bGetFirst
	 * true.
	 */
	private Enumeration					m_enumProbes;
	/**
	 * Index into m_portList1, advanced in step with m_enumProbes.
	 */
	private int							m_probePortIndex;
	/**
	 * True when the last probe recorded was found while m_radialHops was still 0, that is among
	 * the node's direct neighbours.
	 */
	private boolean						m_bIsPointToPoint;
	/**
	 * Items to expand on the current hop; emptying it ends the search on the next
	 * startRadialSearch.
	 */
	private Vector						m_ids;
	/**
	 * Items already expanded, so later hops do not walk back through them.
	 */
	private Vector						m_ignoreIds;
	/**
	 * Parallel to m_connectedPortIds: element i is an item reached on this hop and element i there
	 * is the port it was reached on.
	 */
	private Vector						m_connectedItemIds;
	private Vector						m_connectedPortIds;
	private int							m_radialHops;
	/**
	 * Node id to Integer node type, filled by setNodeType; an id with no entry is treated as
	 * unknown by both readers.
	 */
	private HashMap						m_nodeTypes = new HashMap();
	private int							m_getNodeTypeState;
	/**
	 * Node-model requests sent and not yet answered; completion of a typing round waits for this
	 * to reach zero.
	 */
	private int							m_getNodeModelCount = 0;

	//Vector of unit info objects to handle mgmt info for non snmp degices
	private Vector						m_unitInfos;

	//-- variables to hold vpn details.
	private DRVPNInfo					m_vpnInfo;
	/**
	 * Tunnel end nodes read from the database; an end stays null when the VPN has no node id for
	 * it.
	 */
	private DRNodeInfo					m_nodeVPNTunnelEnd1;
	private DRNodeInfo					m_nodeVPNTunnelEnd2;

	/**
	 * Per-end configured VPN data, set only for an end that has a node id.
	 */
	private DRConfiguredVPNInfo		m_configuredVpnInfo1;
	private DRConfiguredVPNInfo		m_configuredVpnInfo2;


    /**
     * Looks up the node-model factory and the device-type service by class name, once per
     * instance; both are used only while typing nodes and in cancel.
     */
    public IDItemDetails() {
		CFComponentFactory cf = CFComponentFactory.getComponentFactory();
		m_nmf = (NMNodeModelFactoryInterface)cf.getComponent("com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactory", false);
		m_dt = (DTDeviceTypesInterface)cf.getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);
	}

	//------------------------------------------------------------------------------
	// NAME: init
	//
	// DESC: Starts collecting the details for the item according to its type.
	//       The target receives the complete event.
	//------------------------------------------------------------------------------

	public void init(IDItemDetailsServerEventInterface targetObj,
					 Object targetData,
					 CMCommandQueue queue,
					 DRItemID itemId,
					 IDCache cache) {

		// All target fields are stored before any lookup, because link and VPN lookups call
		// initComplete within this same call and need them.
		m_targetObj = targetObj;
		m_targetData = targetData;
		m_queue = queue;
		m_itemId = itemId;
		m_cache = cache;

		// Without a database nothing can be looked up, so the target is told straight away with
		// null details.
		m_db = m_cache.getDb();

		if (m_db != null) {

			// knock up a name
			m_itemName = getName(m_db, itemId);

			// Only type codes 1, 2 and 9 start a lookup; any other item type fails immediately.
			switch (itemId.getType()) {

				case 1: // Node
					getNodeDetails((DRNodeID)itemId);
					break;

				case 2: // Link
					getLinkDetails((DRLinkID)itemId);
					break;

				case 9: // VPN
					getVpnDetails((DRVPNID)itemId);
					break;

				default:
					initComplete(false);
					break;
			}
		} else {
			initComplete(false);
		}
	}

	//------------------------------------------------------------------------------
	// NAME: initComplete
	//
	// DESC: Signals the process is finished. If the init() call fails, this
	//		 routine is called with a null item details, to prevent waiting clients
	//		 from stalling indefinately.
	//------------------------------------------------------------------------------

	private void initComplete(boolean bSuccess) {
		// After cancel nothing is sent, so a cancelled request never calls its target back,
		// whether it would have succeeded or failed.
		if (!m_bCancelled) {
			IDItemDetails itemDetails = bSuccess ? this : null;
			IDGetItemDetailsEvent event =
				new IDGetItemDetailsEvent(itemDetails, m_itemId, m_queue, m_targetObj, m_targetData);
			event.execute();
		}
	}

	//------------------------------------------------------------------------------
	// NAME: cancel
	//
	// DESC: Called by the target when the client is no longer intersted in the
	//		 node model. Stops the process of building the node model.
	//------------------------------------------------------------------------------

	public synchronized void cancel() {
		// The flag is set before cancelling, and both this method and getNodeTypes are
		// synchronized, so no new request is started once the outstanding ones are cancelled.
		m_bCancelled = true;
		m_nmf.cancelAll(this);
	}


	//------------------------------------------------------------------------------
	// NAME: getUnitNumbers
	//
	// DESC: returns a Vector of integers of Unit numbers.
	//       Number of objects in vector = total number of units on the node.
	//------------------------------------------------------------------------------
	public Vector getUnitNumbers(){
   		// Unit numbers in the order of m_unitInfos, boxed as Integer; m_unitInfos is only filled
   		// on the node path, so this needs a node item.
   		Vector unitVect = new Vector();
   		for (int i=0; i < m_unitInfos.size(); i++){
   			DRUnitInfo unitInfo = (DRUnitInfo)m_unitInfos.elementAt(i);
   			int unitNum = unitInfo.getUnitNum();
   			Integer unitNumber = new Integer(unitNum);
	   		unitVect.addElement(unitNumber);
   		}
   		return unitVect;
	}

	//------------------------------------------------------------------------------
	// NAME: getIPAddress
	//
	// DESC: Parameter - Unit ID
	// return IpAddress of the unit based on the unit ID
	//------------------------------------------------------------------------------
   	public DRIpAddress getIPAddress(int unitID){
		// The unit is found by its number and its compound index then picks the IP address; the
		// result is null if no unit has that number or no address shares that index.
		DRUnitInfo unitInfo = getUnitInfo(unitID);
		DRIpAddress ipAddress = null;
		if (unitInfo != null) {
			int compoundIndex =  unitInfo.getCompoundComponentIndex();
			ipAddress = getIPAddressfromCompoundIndex(compoundIndex);
		}
		return ipAddress;

   	}

    //------------------------------------------------------------------------------
	// NAME: getIPAddress
	//
	// DESC: Parameter - portinfo
	// return IpAddress of the unit to which the port it associated with
	//------------------------------------------------------------------------------
	public DRIpAddress getIPAddress(DRPortInfo portInfo){

		DRIpAddress ipAddress = null;
   		String unitIndex = portInfo.getUnitIndex();
		// Units are matched on their index string against the port's unit index; the loop has no
		// break, so when several units match, the last one decides.
		for (int i = 0; i < m_unitInfos.size(); i++) {
   			DRUnitInfo unitInfo = (DRUnitInfo)m_unitInfos.elementAt(i);
   			String currentUnitIndex = unitInfo.getIndex();
   			if (currentUnitIndex.equals(unitIndex)) {
	   			int compoundIndex = unitInfo.getCompoundComponentIndex();
				ipAddress = getIPAddressfromCompoundIndex(compoundIndex);
   			}
   		}
		return ipAddress;

   	}
    //------------------------------------------------------------------------------
	// NAME: getIPAddressfromCompoundIndex
	//
	// DESC: Paarameter - Compound Component Index
	//------------------------------------------------------------------------------
	private DRIpAddress getIPAddressfromCompoundIndex(int compoundComponentIndex) {

		// Requires a MANAGED_DEVICE item, because getNodeInfo gives null for any other resolved
		// type.
		DRNodeInfo nodeInfo = getNodeInfo((DRNodeInfo)m_nodeInfos.elementAt(0), MANAGED_DEVICE);
	   	Vector ipAddresses =  nodeInfo.getIpAddresses();
	   	// Returns the first address whose compound index matches, so with index 2 the first
	   	// DRIpAddressInfo reporting 2 wins; null if none matches.
	   	for (int i = 0;  i < ipAddresses.size(); i++) {
	   		DRIpAddressInfo ipInfo = (DRIpAddressInfo)ipAddresses.elementAt(i);
	   		if ( compoundComponentIndex == ipInfo.getCompoundComponentIndex()){
	   			return ipInfo.getIpAddress();
	   		}
	   	}
		return null;
	}

    //------------------------------------------------------------------------------
	// NAME: getUnitInfo
	//
	// DESC: Paarameter - Unit ID
	// Return DRUnitInfo, unitInfo
	//------------------------------------------------------------------------------
    public DRUnitInfo getUnitInfo(int unitID){
   		// Linear search by unit number; the first match wins and null means no unit has that
   		// number.
   		for (int i=0; i < m_unitInfos.size(); i++){
   			DRUnitInfo unitInfo = (DRUnitInfo)m_unitInfos.elementAt(i);
   			if (unitInfo.getUnitNum()== unitID) {
   				return unitInfo;
   			}
   		}

   		return null;
    }


    //------------------------------------------------------------------------------
	// NAME: getMgmtInfo
	//
	// DESC: Paarameter - Unit ID
	//------------------------------------------------------------------------------
   	public DRMgmtInfo getMgmtInfo(int unitID){

   		// -1 means no compound component, and it is also the value used when no unit has that
   		// number.
   		int compoundIndex = -1;
   		DRUnitInfo unitInfo = getUnitInfo(unitID);
   		//For multiple snmp devices, the management info is the same. Use compound index to distinguish the devices

		if (unitInfo != null) {
			compoundIndex = unitInfo.getCompoundComponentIndex();
		}

		DRNodeInfo nodeInfo = getNodeInfo((DRNodeInfo)m_nodeInfos.elementAt(0), MANAGED_DEVICE);
		DRMgmtInfo mgmtInfo = null;

		// Node-level info is returned as is when the unit supplies no community strings; otherwise
		// a new DRMgmtInfo is built from the node's and given the unit's read and write
		// communities, so a community the unit lacks becomes null on it.
		if (compoundIndex == -1) {
            String writeCommunity = (unitInfo != null) ? unitInfo.getWriteCommunity() : null;
            String readCommunity = (unitInfo != null) ? unitInfo.getReadCommunity() : null;
 
            if ( writeCommunity == null && readCommunity == null )
               	mgmtInfo = nodeInfo.getMgmtInfo();
            else{
                DRMgmtInfo nodeMgmtInfo = nodeInfo.getMgmtInfo();
                mgmtInfo = new DRMgmtInfo( nodeMgmtInfo );
                mgmtInfo.setSnmpRead(readCommunity);
                mgmtInfo.setSnmpWrite(writeCommunity);
            }

		} else {
			  // A compound index selects the matching element of the node's compound list, whose
			  // own management info is returned; the index must lie within that list.
			  Vector compVect = nodeInfo.getCompounds();
              DRCompoundComponentInfo compInfo =
              	(DRCompoundComponentInfo)compVect.elementAt(compoundIndex);
              mgmtInfo = compInfo.getMgmtInfo();
		}

	   	return mgmtInfo;
   	}
  	//------------------------------------------------------------------------------
	// NAME: getMgmtInfoforLinkPort
	//
	// DESC: Parameter - Device Enum (device0 or device1)
	//------------------------------------------------------------------------------
  	public DRMgmtInfo getMgmtInfoforLinkPort(int deviceEnum) {
   		DRMgmtInfo mgmtInfo = null;
   		DRPortInfo portInfo = null;
		// deviceEnum 0 selects the first link end; any other value selects the second.
		if (deviceEnum == 0){
			portInfo = getLinkPortOnDevice1();
		} else {
			portInfo = getLinkPortOnDevice2();
		}
   		// The port comes from getLinkPortOnDevice1 or 2, which return null unless m_itemType
   		// equals 3 and that end has a port list.
   		String unitIndex = portInfo.getUnitIndex();
		for (int i = 0; i < m_unitInfos.size(); i++) {
   			DRUnitInfo unitInfo = (DRUnitInfo)m_unitInfos.elementAt(i);
   			String currentUnitIndex = unitInfo.getIndex();
   			if (currentUnitIndex.equals(unitIndex)) {
	   			int compoundComponentIndex = unitInfo.getCompoundComponentIndex();
	   			DRNodeInfo nodeInfo = getNodeInfo((DRNodeInfo)m_nodeInfos.elementAt(0), MANAGED_DEVICE);
				// As in getMgmtInfo, -1 means node-level info and any other value indexes the
				// compound list; without a break, the last unit whose index matches decides.
				if (compoundComponentIndex == -1)
		   			mgmtInfo = nodeInfo.getMgmtInfo();
				else {
					Vector compVect = nodeInfo.getCompounds();
	              	DRCompoundComponentInfo compInfo =
	              		(DRCompoundComponentInfo)compVect.elementAt(compoundComponentIndex);

	              	mgmtInfo = compInfo.getMgmtInfo();
				}
			}
		}
	   	return mgmtInfo;
   	}

   	//------------------------------------------------------------------------------
	// NAME: getIPAddressforLinkPort
	//
	// DESC: Parameter - Device Enum (device0 or device1)
	//------------------------------------------------------------------------------
  	public DRIpAddress getIPAddressforLinkPort(int deviceEnum) {
   		DRPortInfo portInfo = null;
		// Same end selection as getMgmtInfoforLinkPort, followed by the unit-index match of
		// getIPAddress(DRPortInfo).
		if (deviceEnum == 0){
			portInfo = getLinkPortOnDevice1();
		} else {
			portInfo = getLinkPortOnDevice2();
		}
		return getIPAddress(portInfo);

   	}

	//------------------------------------------------------------------------------
	// NAME: getNodeDetails
	//
	// DESC: Fetches the details for a node.
	//------------------------------------------------------------------------------

	private void getNodeDetails(DRNodeID nodeId) {

		// The node must be in the cache; otherwise the request fails at once.
		DRNodeInfo nodeInfo = (DRNodeInfo)m_cache.getMapItem(nodeId);

		if (nodeInfo != null) {

			m_nodeInfos = new Vector();
			m_nodeInfos.addElement(nodeInfo);
			m_isCore = m_cache.isCoreNode(nodeId);

			//--
			//-- Added to handle mgmt information for NON-snmp devices
			//--
			m_unitInfos = m_cache.getUnitInfosOnNode(nodeId);

			// Only the node itself is typed here; getNodeTypes later calls back through
			// setNodeType into finishGetNodeDetails, possibly only after node-model replies
			// arrive.
			Vector nodeIds = new Vector();
			nodeIds.addElement(nodeId);

			//-- Fetch the managed/unmanaged status of the node.

			getNodeTypes(nodeIds, GET_NODE_DETAILS);

		} else {
			initComplete(false);
		}
	}

	//------------------------------------------------------------------------------
	// NAME: finishGetNodeDetails
	//
	// DESC: Initiated once the managed/unmanaged status of the node is known.
	//------------------------------------------------------------------------------

	private void finishGetNodeDetails() {

		//-- Check managed or element

		Integer devType = (Integer)m_nodeTypes.get(m_itemId);
		// A missing entry means no type was recorded for the node, for example when m_dt or its
		// cache entry was absent, so it is logged and handled as UNKNOWN, which fails the request.
		if (devType != null) {
			m_itemType = devType.intValue();
		} else {
			m_itemType = UNKNOWN;
			if(s_logger.isEnabledFor(Level.ERROR)) {
				s_logger.log(Level.ERROR, "Unable to get device type from hashmap for item. Ref:PDDed16492");
			}
		}

		switch (m_itemType) {

			case UNMANAGED_DEVICE: // Unmanaged

				// An unmanaged node has no details of its own to report, so its result is the set
				// of managed nodes found around it.
				getNearestManagedNodes((DRNodeID)m_itemId);
				break;

			case MANAGED_DEVICE: { // Managed

				// Both vectors are built before either launch, so both pending counters hold their
				// full counts before any child can report; a fast link reply could otherwise meet
				// a VPN count of zero and complete too early.
				Vector pendingLinkIDs = getLinkItemDetails((DRNodeID)m_itemId);
				Vector pendingVPNIDs = getVPNItemDetails((DRNodeID)m_itemId);
				// Null from both means every link and VPN was already cached, or the node has
				// none, so no child request is needed.
				if (pendingLinkIDs == null && pendingVPNIDs == null) {
					initComplete(true);
				} else {

					if (pendingLinkIDs != null) {
						launchGetLinkDetailsRequest(pendingLinkIDs);
					}

					if (pendingVPNIDs != null) {
						launchGetVPNDetailsRequest(pendingVPNIDs);
					}
				}
				break;
			}
			default: // Unknown type - failed

				initComplete(false);
				break;
		}
	}


	//------------------------------------------------------------------------------
	// NAME: getLinkItemDetails
	//
	// DESC: Collects the cached link details for a node and returns the ids of
	//		 the links whose details are still pending, or null if none are.
	//------------------------------------------------------------------------------

	private Vector getLinkItemDetails(DRNodeID nodeId) {

		Vector pendingLinkIds = null;
		// When the cache lists no links nothing is allocated, the counter keeps its value (0 on a
		// fresh object) and null is returned.
		List connectedLinkIds = m_cache.getLinksOnMapItem(nodeId);

		if (connectedLinkIds != null) {

			// Cached details fill the array from the top down, each in the slot named by the
			// freshly decremented counter, and replies later take the lower slots. For three links
			// with only the second cached: the counter goes 3 to 2, slot 2 holds it, and the two
			// replies fill slots 1 and 0.
			int numLinkIds = connectedLinkIds.size();
			m_linkItemDetails = new IDItemDetails[numLinkIds];
			pendingLinkIds = new Vector ();
			m_pendingGetLinkItemDetailReqs = numLinkIds;

			for (int i = 0; i < numLinkIds; i++) {
				DRLinkID linkId = (DRLinkID)connectedLinkIds.get(i);
				IDItemDetails itemDetails = m_cache.getLinkItemDetails(linkId);

				if (itemDetails != null) {
					m_pendingGetLinkItemDetailReqs--;
					m_linkItemDetails[m_pendingGetLinkItemDetailReqs] = itemDetails;
				} else {
					pendingLinkIds.addElement(linkId);
				}
			}

			// Every link was cached, so null tells finishGetNodeDetails that no link request is
			// needed.
			if (m_pendingGetLinkItemDetailReqs == 0) {
				pendingLinkIds =  null;
			}
		}

		return pendingLinkIds;
	}

	//------------------------------------------------------------------------------
	// NAME: launchGetLinkDetailsRequest
	//
	// DESC: Starts a details request for each pending link.
	//------------------------------------------------------------------------------
	private void launchGetLinkDetailsRequest(Vector pendingLinkIds) {
		// Each pending link gets its own child IDItemDetails with this object as target and null
		// target data; its result comes back through handleGetItemDetailsEvent.
		Iterator linkIDIter = pendingLinkIds.iterator();
		while (linkIDIter.hasNext()) {
			IDItemDetails itemDetails = new IDItemDetails();
			itemDetails.init (this, null, m_queue, (DRLinkID)linkIDIter.next(), m_cache);
		}

	}

	/**
	 * Same counter and top-down slot scheme as getLinkItemDetails, except that the cache lists
	 * DRVPNInfo objects, so each id is read through getId.
	 */
	private Vector getVPNItemDetails(DRNodeID nodeId) {

		Vector pendingVPNIds = null;
		List vpnIds = m_cache.getVPNsOnMapItem(nodeId);

		if (vpnIds != null) {

			int numVPNIds = vpnIds.size();
			m_vpnItemDetails = new IDItemDetails[numVPNIds];
			pendingVPNIds = new Vector ();
			m_pendingGetVPNItemDetailReqs = numVPNIds;

			for (int i = 0; i < numVPNIds; i++) {
				DRVPNID vpnId = (DRVPNID)((DRVPNInfo) vpnIds.get(i)).getId();
				IDItemDetails itemDetails = m_cache.getVPNItemDetails(vpnId);

				if (itemDetails != null) {
					m_pendingGetVPNItemDetailReqs--;
					m_vpnItemDetails[m_pendingGetVPNItemDetailReqs] = itemDetails;
				} else {
					pendingVPNIds.addElement(vpnId);
				}
			}

			if (m_pendingGetVPNItemDetailReqs == 0) {
				pendingVPNIds =  null;
			}
		}

		return pendingVPNIds;
	}

	/**
	 * One child per uncached VPN id, reporting back through handleGetItemDetailsEvent as the link
	 * children do.
	 */
	private void launchGetVPNDetailsRequest(Vector pendingVPNIds) {
		Iterator vpnIDIter = pendingVPNIds.iterator();
		while (vpnIDIter.hasNext()) {
			IDItemDetails itemDetails = new IDItemDetails();
			itemDetails.init (this, null, m_queue, (DRVPNID)vpnIDIter.next(), m_cache);
		}

	}


	//------------------------------------------------------------------------------
	// NAME: handleGetItemDetailsEvent
	//
	// DESC: Handles any completed item details (typically a link or vpn details)
	//------------------------------------------------------------------------------
	public void handleGetItemDetailsEvent(IDGetItemDetailsEvent event) {

		// The id type of the event decides which counter and array a reply belongs to.
		if (event.getItemID() instanceof DRLinkID) {
			IDItemDetails linkItemDetails = null;
			IDItemDetails data = (IDItemDetails)event.getItemDetails();

			// The counter drops even when the child failed and sent null details, so a failure
			// still counts as answered and leaves its slot null.
			m_pendingGetLinkItemDetailReqs--;
			if (data != null) {
				linkItemDetails = data;
				m_cache.addLinkItemDetails(linkItemDetails);
				// Uses the same top-down slot scheme as getLinkItemDetails, so the counter must be
				// decremented before it is used as the index. Only non-null results are cached.
				m_linkItemDetails[m_pendingGetLinkItemDetailReqs] = linkItemDetails;
			}
		}

		else if (event.getItemID() instanceof DRVPNID) {
			IDItemDetails vpnItemDetails = null;
			IDItemDetails data = (IDItemDetails)event.getItemDetails();

			// Same accounting as for links: decrement first, then use the counter as the slot
			// index for a non-null result.
			m_pendingGetVPNItemDetailReqs--;
			if (data != null) {
				vpnItemDetails = data;
				m_cache.addVPNItemDetails(vpnItemDetails);
				m_vpnItemDetails[m_pendingGetVPNItemDetailReqs] = vpnItemDetails;
			}
		}


		// Completion needs both counts at zero; a side that had nothing pending already sits at
		// zero.
		if ((m_pendingGetLinkItemDetailReqs == 0) && (m_pendingGetVPNItemDetailReqs == 0)) {
			// A link or VPN whose own request failed left its slot empty; it is left out.
			m_linkItemDetails = withoutFailed(m_linkItemDetails);
			m_vpnItemDetails = withoutFailed(m_vpnItemDetails);
			initComplete(true);
		}
	}

	/**
	 * Drops null slots while keeping order, so [A, null, C] becomes [A, C]; a null array stays
	 * null.
	 */
	private static IDItemDetails[] withoutFailed(IDItemDetails[] details) {
		if (details == null) {
			return null;
		}
		Vector found = new Vector();
		for (int i = 0; i < details.length; i++) {
			if (details[i] != null) {
				found.addElement(details[i]);
			}
		}
		IDItemDetails[] result = new IDItemDetails[found.size()];
		found.copyInto(result);
		return result;
	}

	//------------------------------------------------------------------------------
	// NAME: getNearestManagedNodes
	//
	// DESC: Initiates a radial search outwards from the node to find the nearest
	//		 managed nodes.
	//------------------------------------------------------------------------------

	private void getNearestManagedNodes(DRNodeID nodeId) {

		// Search state is reset, but m_nodeInfos still holds the node itself at index 0, which is
		// why probes start at index 1 and the found test needs more than one element.
		m_ids 			= new Vector();
		m_ignoreIds 	= new Vector();
		m_portInfos		= new Vector();
		m_bInBroadcastDomain = true;
		m_bIsPointToPoint = true;
		m_radialHops = 0;
		m_state = NOTHING_FOUND;
		m_ids.addElement(nodeId);

		startRadialSearch();
	}

	private void startRadialSearch() {
		// Each call expands one hop; an empty m_ids means either a probe was found or there is no
		// item left to cross.
		if (m_ids.size() > 0) {

			//-- Find all the items connected to the node(s) being searched.
			m_connectedItemIds = new Vector();
			m_connectedPortIds = new Vector();
			getConnectedItems(m_ids, m_ignoreIds, m_connectedItemIds, m_connectedPortIds);

			//-- Add the current items to the ignore list.
			for (int i = 0; i < m_ids.size(); i++) {
				// Added only after getConnectedItems, so this hop's items are excluded from later
				// hops, while items reached on this hop are not yet in the ignore list.
				m_ignoreIds.addElement(m_ids.elementAt(i));
			}

			//-- Fetch the type of each connected node.
			getNodeTypes(m_connectedItemIds, GET_NEAREST_MANAGED_NODE);

		} else {

			//-- Set the result (copy into an array).

			m_portList1 = new DRPortInfo[m_portInfos.size()];
			for (int i = 0; i < m_portInfos.size(); i++) {
			    DRPortInfo portInfo = (DRPortInfo)m_portInfos.elementAt(i);
			    m_portList1[i] = ((portInfo != null) ? portInfo : new DRPortInfo());
			}
		    initComplete(true);
		}
	}

	//------------------------------------------------------------------------------

	private void finishRadialSearch() {
		// Nothing found: the reached items are filtered into the next hop and the hop count rises.
		// Found: clearing m_ids makes startRadialSearch finish. The count rises after
		// getMonitoringNodes, so probes among the node's direct neighbours see 0 hops.
		if (getMonitoringNodes(m_connectedItemIds, m_connectedPortIds) == NOTHING_FOUND) {
			getNextRadialSearch(m_connectedItemIds, m_ids);
			m_radialHops++;
		} else {
			m_ids.removeAllElements();
		}
		startRadialSearch();
	}

	//-- Find all the devices connected to the specified nodes. They are added
	//-- to the connected ids array.

	private Vector getConnectedItems(Vector ids, Vector ignoreIds, Vector connectedItemIds, Vector connectedPortIds) {

		// For each item, each link that touches it yields the far end and the port the far end
		// connects on; a link with a missing end, or one that does not touch the item, yields
		// nothing, and an item reached through two links appears twice.
		for (int i = 0; i < ids.size(); i++) {

			DRMapItemID id = (DRMapItemID)ids.elementAt(i);
			List linkIds = m_cache.getLinksOnMapItem(id);

			if (linkIds != null) {

				for (int j = 0; j < linkIds.size(); j++) {

					DRMapItemID connectedItemId = null;
					DRPortID    connectedPortId = null;
					DRLinkID linkId = (DRLinkID)linkIds.get(j);

					if (linkId != null) {
						DRLinkInfo linkInfo = m_cache.getLink(linkId);

						if (linkInfo != null) {
							DRConnectionInfo conn1 = linkInfo.getConnection1();
							DRConnectionInfo conn2 = linkInfo.getConnection2();

							if (conn1 != null && conn2 != null) {
								DRMapItemID itemId1 = conn1.getMapItemID();
								DRMapItemID itemId2 = conn2.getMapItemID();

								if (itemId1 != null && itemId2 != null) {
									if (id.equals(itemId1)) {
										connectedItemId = itemId2;
										connectedPortId = conn2.getPortID();
									} else if (id.equals(itemId2)) {
										connectedItemId = itemId1;
										connectedPortId = conn1.getPortID();
									}
								}
							}
						}
					}

					// A far end is kept only if it has not been expanded yet; its port id may be
					// null and stays at the same index as its item.
					if (connectedItemId != null && ignoreIds.indexOf(connectedItemId) == -1) {
					    connectedItemIds.addElement(connectedItemId);
					    connectedPortIds.addElement(connectedPortId);
					}
				}
			}
		}

		return connectedItemIds;
	}

	//---------------------------------------------------------------------------------------------------------------------
	//-- Records the connected managed nodes, with the ports they connect on, as probes.
	//---------------------------------------------------------------------------------------------------------------------

	private int getMonitoringNodes(Vector connectedItemIds, Vector connectedPortIds) {

		// Only node items (type 1) with a cached node info and a resolvable connecting port are
		// considered, and only families 2, 3, 4, 12 and 13 can become probes.
		for (int i = 0; i < connectedItemIds.size(); i++) {

			DRMapItemID id = (DRMapItemID)connectedItemIds.elementAt(i);

			if (id.getType() == 1) {

				DRNodeInfo nodeInfo = (DRNodeInfo)m_cache.getMapItem(id);
				if (nodeInfo != null) {

				    DRPortInfo portInfo = null;
				    DRPortID portId = (DRPortID)connectedPortIds.elementAt(i);
				    if (portId != null) {
				    	portInfo = m_cache.getPort(portId);
				    }

				    if (portInfo != null) {

						switch (nodeInfo.getFamily()) {
							case 2:
							case 3:
							case 4:
							case 12:
							case 13:
								// The managed test reads the types gathered by getNodeTypes for
								// this hop's items just before this call.
								Integer devType = (Integer)m_nodeTypes.get(id);
								boolean bIsManagedNode;
								if (devType != null) {
									bIsManagedNode = (devType.intValue() == MANAGED_DEVICE);
								} else {
									bIsManagedNode = false;
									if(s_logger.isEnabledFor(Level.ERROR)) {
										String name = nodeInfo.getName();
										s_logger.log(Level.ERROR, "Unable to get device type from hashmap for " + name + " Ref:PDDed16492");
									}
								}
								// Probes go into m_nodeInfos and their ports into m_portInfos
								// together, keeping the two in step; every managed neighbour on
								// the same hop is kept, since m_state changes only after the loop.
								if (m_state == NOTHING_FOUND && bIsManagedNode) {
									m_nodeInfos.addElement(nodeInfo);
									m_portInfos.addElement(portInfo);
									m_bIsPointToPoint = (m_radialHops == 0);
								}
								break;
							default:
								break;
						}
					}
				}
			}
		}

		// More than one element, because index 0 is the searched node itself.
		if (m_state == NOTHING_FOUND && m_nodeInfos.size() > 1) {
			m_state = NODES_FOUND;
		}

		return m_state;
	}

	//---------------------------------------------------------------------------------------------------------------------

	//-- Builds the list of items to be searched on the next hop.

	private void getNextRadialSearch(Vector ids, Vector nextIds) {

		// nextIds is m_ids itself, so clearing it first replaces the current hop with the next
		// one.
		nextIds.removeAllElements();

		for (int i = 0; i < ids.size(); i++) {

			DRMapItemID id = (DRMapItemID)ids.elementAt(i);

			// Type 3 items and nodes of family 4 are always crossed; type 5 items and nodes of
			// families 0, 6, 7 and 8 are crossed too but clear m_bInBroadcastDomain, so probes
			// beyond them are served only by getNextPossibleProbeDetails. Any other item ends the
			// search along that path.
			switch (id.getType()) {

				case 3:
					nextIds.addElement(id);
					break;

				case 1: // Node

					DRNodeInfo nodeInfo = (DRNodeInfo)m_cache.getMapItem(id);

					if (nodeInfo != null) {
						switch (nodeInfo.getFamily()) {

							case 0:
							case 6:
							case 7:
							case 8:
								if (m_state == NOTHING_FOUND) {
									nextIds.addElement(id);
									m_bInBroadcastDomain = false;
								}
								break;

							case 4:
								nextIds.addElement(id);
								break;

							default:
								break;
						}
					}
					break;

				case 5:
					if (m_state == NOTHING_FOUND) {
						nextIds.addElement(id);
						m_bInBroadcastDomain = false;
					}
					break;

				default:
					break;
			}
		}
	}

	//-------------------------------------------------------------------------------------------------------
	//-- Get vpn details
	//-------------------------------------------------------------------------------------------------------

	private void getVpnDetails(DRVPNID vpnId) {

		// Both tunnel ends are read from the database rather than the cache; an end without a node
		// id stays null, along with its configured info.
		m_vpnInfo = m_cache.getVpn(vpnId);

		if (m_vpnInfo != null) {

			if (m_vpnInfo.getNode1ID() != null) {
				m_nodeVPNTunnelEnd1 = m_db.getNodeInfo(m_vpnInfo.getNode1ID());
				m_configuredVpnInfo1 = m_vpnInfo.getVPNInfo1();
			}

			if (m_vpnInfo.getNode2ID() != null) {
				m_nodeVPNTunnelEnd2 = m_db.getNodeInfo(m_vpnInfo.getNode2ID());
				m_configuredVpnInfo2 = m_vpnInfo.getVPNInfo2();
			}

			m_itemType = VPN;
		}

		// Success depends only on the VPN being found; missing ends do not fail it.
		initComplete(m_itemType != UNKNOWN);
	}



	//------------------------------------------------------------------------------
	// NAME: getLinkDetails
	//
	// DESC: Fetches the details for a link.
	//------------------------------------------------------------------------------

	private void getLinkDetails(DRLinkID linkId) {

		DRMapItemID itemId1 = null;
		DRMapItemID itemId2 = null;
		DRMapItemInfo mapItemInfo1 = null;
		DRMapItemInfo mapItemInfo2 = null;
		DRConnectionInfo conn1 = null;
		DRConnectionInfo conn2 = null;

		//-- Break the link into its components.

		DRLinkInfo linkInfo = m_cache.getLink(linkId);
		if (linkInfo != null) {

			conn1 = linkInfo.getConnection1();
			conn2 = linkInfo.getConnection2();

			if (conn1 != null && conn2 != null) {

				itemId1 = conn1.getMapItemID();
				itemId2 = conn2.getMapItemID();

				//-- Check both connectors are valid.
				if (itemId1 != null && itemId2 != null) {
					mapItemInfo1 = m_cache.getMapItem(itemId1);
					mapItemInfo2 = m_cache.getMapItem(itemId2);
				}
			}
		}

		// Both ends must resolve to map items; otherwise m_itemType stays UNKNOWN and the request
		// fails.
		if (mapItemInfo1 != null && mapItemInfo2 != null) {

			DRPortInfo device1Port = null;
			DRPortInfo device2Port = null;
			DRPortID portId;

		    // Check if node connected to device 1
			int itemType1 = itemId1.getType();
			// Only node ends (type 1) carry ports; for a node end, every port sharing the trunk id
			// of its connecting port is collected.
			if(itemType1 == 1) {
			   	portId = conn1.getPortID();
			    if (portId != null) {
			    	device1Port = m_cache.getPort(portId);
			    }

				if (device1Port != null) {
				    m_portList1 = getTrunkPortMembers((DRNodeID)itemId1, device1Port.getTrunkID());
				}
			} else {
				// A non-node end is dropped from the result, so the DRNodeInfo casts in
				// getDevice1OnLink and the other end getters only meet nodes or null.
				mapItemInfo1 = null;
			}

			// Check if node connected to device 2
			int itemType2 = itemId2.getType();
			if(itemType2 == 1) {
			    portId = conn2.getPortID();
			    if (portId != null) {
			    	device2Port = m_cache.getPort(portId);
			    }

				if (device2Port != null) {
				    m_portList2 = getTrunkPortMembers((DRNodeID)itemId2, device2Port.getTrunkID());
				}
			} else {
				mapItemInfo2 = null;
			}

			// At least one end must be a node, or the item stays UNKNOWN.
			if (itemType1 == 1 ||
			    itemType2 == 1) {

				// Any trunk membership makes it a TRUNK. Example: end 1's port is in trunk 7 with
				// members p1 and p3 and end 2's port is in no trunk, so m_portList1 is [p1, p3]
				// and m_portList2 null; the item becomes a TRUNK and the block below sets
				// m_portList2 to end 2's single port.
				m_itemType = ((m_portList1 == null && m_portList2 == null) ? LINK : TRUNK);
				m_isCore = m_cache.isCoreLink(linkId);
				m_nodeInfos = new Vector();
				m_nodeInfos.addElement(mapItemInfo1);
				m_nodeInfos.addElement(mapItemInfo2);

				//-- Copy link port into list. It is always index 0.

				if (m_itemType == LINK) {
					// A LINK's lists hold exactly one element each, which may be null when that
					// end's port was not found.
					m_portList1 = new DRPortInfo[1]; m_portList1[0] = device1Port;
					m_portList2 = new DRPortInfo[1]; m_portList2[0] = device2Port;
				}

				if (m_itemType == TRUNK) {
					if (m_portList1 == null && device1Port != null) {
						m_portList1 = new DRPortInfo[1]; m_portList1[0] = device1Port;
					}
					if (m_portList2 == null && device2Port != null) {
						m_portList2 = new DRPortInfo[1]; m_portList2[0] = device2Port;
					}
				}
			}
		}

		initComplete(m_itemType != UNKNOWN);
	}

	//------------------------------------------------------------------------------

	private DRPortInfo [] getTrunkPortMembers(DRNodeID nodeId, int trunkId) {

		// Scans every port on every unit of the node, in unit then port order, keeping those with
		// the same trunk id, which includes the connecting port itself. Trunk id -1 or no match
		// gives null, which getLinkDetails reads as no trunk.
		DRPortInfo [] portInfos = null;
		Vector portList = new Vector();

		if (nodeId != null && trunkId != -1) {

			Vector unitIds = m_cache.getUnitsOnNode(nodeId);
			if (unitIds != null) {
				for (int i = 0; i < unitIds.size(); i++) {
					Vector portIds = m_cache.getPortsOnUnit((DRUnitID)unitIds.elementAt(i));
					if (portIds != null) {
						for (int j = 0; j < portIds.size(); j++) {
							DRPortInfo portInfo = m_cache.getPort((DRPortID)portIds.elementAt(j));
							if (portInfo != null && portInfo.getTrunkID() == trunkId) {
								portList.addElement(portInfo);
							}
						}
					}
				}
			}

			if (portList.size() > 0) {
				portInfos = new DRPortInfo[portList.size()];
				for (int i = 0; i < portInfos.length; i++) {
					portInfos[i] = (DRPortInfo)portList.elementAt(i);
				}
				return portInfos;
			} else {
				return portInfos;
			}

		} else {
			return portInfos;
		}
	}

	//------------------------------------------------------------------------------
	// NAME: getNodeTypes
	//
	// DESC: Builds up a list of node ids from the connected items.
	//------------------------------------------------------------------------------

	private void getNodeTypes(Vector itemIds, int getNodeTypeState) {

		// Stored before any request is made, so setNodeType can resume the right step even when
		// the round completes within this call.
		m_getNodeTypeState = getNodeTypeState;
		Vector nodeIds = new Vector();

		for (int i = 0; i < itemIds.size(); i++) {

			DRItemID itemId = (DRItemID)itemIds.elementAt(i);
			// Only node items (type 1) get a type; other items are skipped.
			if (itemId.getType() == 1) {
				nodeIds.addElement(itemId);
			}
		}

		if (nodeIds.size() > 0) {
			getNodeTypes(nodeIds);
		} else {
			// No node to type: resume at once with nothing recorded.
			setNodeType(null, 0, true);
		}
	}

	//------------------------------------------------------------------------------
	// NAME: getNodeTypes
	//
	// DESC: Requests a node model state. Stops when the maximum number of concurrent
	//		 requests has been reached.
	//------------------------------------------------------------------------------

	private synchronized void getNodeTypes(Vector nodeIds) {

		// Works from the end of the vector and removes each id as it goes, so the vector handed
		// along with a request holds only ids not yet processed; the loop stops once
		// MAX_GET_NODE_MODEL_REQS requests are outstanding.
		for (int i = nodeIds.size()-1; i >= 0 && m_getNodeModelCount < MAX_GET_NODE_MODEL_REQS; i--) {

			DRNodeID nodeId = (DRNodeID)nodeIds.elementAt(i);
			DRNodeInfo nodeInfo = (DRNodeInfo)m_cache.getMapItem(nodeId);
			nodeIds.removeElementAt(i);

			if (m_dt != null && nodeInfo != null) {

				// Get the device type for the node.
				DTDeviceTypeInfo dtInfo = m_dt.getDeviceType(nodeInfo.getSysObjectID());
				boolean hasSnmpCapability = ((nodeInfo.getCapabilities() & DRNodeInfo.SNMP) != 0);

				// A node model is requested for a node with an IP address if capability bit 1 is
				// set, if the node has management info and its family is not 6 or 7, or if the
				// device type has getCreateNodeModel() == 0. Once cancelled, no request is made and
				// the node falls through to the else branch.
				if (!m_bCancelled && nodeInfo.getNumIpAddrs() > 0 && (hasSnmpCapability ||
									 (nodeInfo.getMgmtInfo() != null
									   && nodeInfo.getFamily() !=  6
	                                   && nodeInfo.getFamily() !=  7
	                                 )
	                                 || dtInfo.getCreateNodeModel() == 0
	                                )
	               ) {

					// The request that reaches the cap carries the remaining ids as its data so
					// its reply restarts this loop, while other requests carry null. Example:
					// seven qualifying ids with none outstanding send five requests, the fifth
					// carrying the two left over.
					m_getNodeModelCount++;
					if (m_getNodeModelCount == MAX_GET_NODE_MODEL_REQS && nodeIds.size() > 0) {
					    m_nmf.getNodeModel(this, nodeIds, m_queue, m_db, nodeInfo, false);
					} else {
					    m_nmf.getNodeModel(this, null,    m_queue, m_db, nodeInfo, false);
					}
				} else {
					//-- Non-snmp devices that do not have management information & that don't create the
					//-- node model are considered to be elements (unmanaged).
					boolean bComplete = (nodeIds.size() == 0 && m_getNodeModelCount == 0);
					setNodeType(nodeId, 2, bComplete);
				}
			} else if (nodeIds.size() == 0 && m_getNodeModelCount == 0) {
				setNodeType(null, 0, true);
			}
		}
	}

	//------------------------------------------------------------------------------
	// NAME: handleGetNodeModelEvent
	//
	// DESC: Records the node type from a completed node model request and
	//		 continues with any remaining nodes.
	//------------------------------------------------------------------------------

	public void handleGetNodeModelEvent(NMGetNodeModelEvent event) {

		int nodeType;

		//-- Extract the node type from the node model.

		switch (event.getNodeModelState()) {
			// Only NO_ERROR counts as managed and only ERR_NOT_SUPPORTED as unmanaged; any other
			// state records the node as UNKNOWN.
			case NMModel.NO_ERROR:
				nodeType = MANAGED_DEVICE;
				break;
			case NMModel.ERR_NOT_SUPPORTED:
				nodeType = UNMANAGED_DEVICE;
				break;
			default:
				nodeType = UNKNOWN;
				break;
		}

		//-- Update the node model counters.

		m_getNodeModelCount--;

		//-- Retrieve the node and defer to neighbours for progress.

		DRNodeID nodeId = (DRNodeID)event.getNodeModel().getNodeInfo().getId();
		Vector nodeIds = (Vector)event.getData();

		// A reply carrying ids was the one sent at the cap, so its type is recorded without
		// completing and the remaining ids are processed, their last step deciding completion; any
		// other reply completes the round once no request is outstanding.
		if (nodeIds != null) {
			setNodeType(nodeId, nodeType, false);
			getNodeTypes(nodeIds);
		} else {
			setNodeType(nodeId, nodeType, (m_getNodeModelCount == 0));
		}
	}

	//------------------------------------------------------------------------------
	// NAME: setNodeType
	//
	// DESC: Stores the type of a node and, once all types are known, continues
	//		 the current search.
	//------------------------------------------------------------------------------

	private void setNodeType(DRNodeID nodeId, int nodeType, boolean bComplete) {

		// A null id records nothing and only signals that the round is complete.
		if (nodeId != null) {
			m_nodeTypes.put(nodeId, new Integer(nodeType));
		}

		//-- The target node type is known. Terminate, substituting the unmanaged
		// search if required.

		if (bComplete) {
			// Routes the finished round back to the step that started it.
			if (m_getNodeTypeState == GET_NODE_DETAILS) {
				finishGetNodeDetails();
			} else {
				finishRadialSearch();
			}
		}
	}

	//---------------------------------------------------------------------------------------------------------------------

	public static boolean isNode(DRItemID id) {

		if (id.getType() == 1) {
			return true;
		}
		return false;
	}

	//---------------------------------------------------------------------------------------------------------------------

	public static String getName(DRItemID id) {
		// Fetches the database component from the factory on every call, whereas init uses the
		// cache's database.
		CFComponentFactory cf = CFComponentFactory.getComponentFactory();
		DBDatabaseAccessInterface db = (DBDatabaseAccessInterface)cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
		return getName(db, id);
	}

	//---------------------------------------------------------------------------------------------------------------------

	private static String getName(DBDatabaseAccessInterface db, DRItemID id) {

		String name = null;
		// Names are built only for item types 1, 2, 5 and 9; any other type, or a missing record,
		// gives null.
		switch (id.getType()) {

			case 1: // Node

				DRNodeInfo nodeInfo = (DRNodeInfo)db.getMapItem((DRMapItemID)id);
				if (nodeInfo != null) {
					name = nodeInfo.getDisplayName();
				}
				break;

			case 2: // Link

				DRMapItemInfo mapItemInfo[] = new DRMapItemInfo[2];
				DRLinkInfo linkInfo = db.getLink((DRLinkID)id);

				if (linkInfo != null) {
					DRConnectionInfo conn[] = new DRConnectionInfo[2];
					conn[0] = linkInfo.getConnection1();
					conn[1] = linkInfo.getConnection2();
					for (int i = 0; i < conn.length; i++) {
						if (conn[i] != null) {
							DRMapItemID itemId = conn[i].getMapItemID();
							if (itemId != null) {
								mapItemInfo[i] = db.getMapItem(itemId);
							}
						}
					}
				}

				// Both ends must be found; node ends use their display name and other ends their
				// plain name, joined as "A to B".
				if (mapItemInfo[0] != null && mapItemInfo[1] != null) {
					String firstItemName = mapItemInfo[0].getName();
					 if (mapItemInfo[0] instanceof DRNodeInfo) {
						DRNodeInfo firstNode = (DRNodeInfo)mapItemInfo[0];
						firstItemName = firstNode.getDisplayName();
					}
					String secondItemName = mapItemInfo[1].getName();
					if (mapItemInfo[1] instanceof DRNodeInfo) {
						DRNodeInfo secondNode = (DRNodeInfo)mapItemInfo[1];
						secondItemName = secondNode.getDisplayName();
					}
					name = new StringBuffer().append(firstItemName).append(" to ").append(secondItemName).toString();
				}
				break;

			case 5:

				DRMapItemInfo itemInfo = db.getMapItem((DRMapItemID)id);
				if (itemInfo != null) {
					name = itemInfo.getName();
				}
				break;

           case 9: // VPN

				DRVPNInfo vpnInfo = db.getVPN((DRVPNID)id);
				DRNodeInfo node1End = null;
				DRNodeInfo node2End = null;
				if (vpnInfo != null) {
					if (vpnInfo.getNode1ID() != null) {
						node1End = db.getNodeInfo(vpnInfo.getNode1ID());
					}

					if (vpnInfo.getNode2ID() != null) {
						node2End = db.getNodeInfo(vpnInfo.getNode2ID());
					}
				} else {
					// A missing VPN leaves the name null.
					break;
				}

				if (node1End != null && node2End != null) {
					String firstItemName = node1End.getName();
					String secondItemName = node2End.getName();
					name = new StringBuffer().append(firstItemName).append(" to ").append(secondItemName).toString();
				}
				else {
					// With one end known the name reads "A to Unknown" whichever end is missing;
					// with neither end known it is "Unknown to Unknown".
					DRNodeInfo knownEnd = (node1End != null) ? node1End : node2End;
					String firstItemName = (knownEnd != null) ? knownEnd.getName() : "Unknown";
					name = new StringBuffer().append(firstItemName).append(" to Unknown").toString();
				}
				break;
		}

		return name;
	}

	//---------------------------------------------------------------------------------------------------------------------

	public DRItemID getId() {
		return m_itemId;
	}

	public String getItemName() {
		return m_itemName;
	}

	public int getItemType() {
		return m_itemType;
	}

	public boolean isCore() {
		return m_isCore;
	}

	//---------------------------------------------------------------------------------------------------------------------

	public DRNodeInfo getManagedNodeInfo() {
		// Null unless the item resolved as MANAGED_DEVICE; m_nodeInfos is only built for node and
		// link items.
		return getNodeInfo((DRNodeInfo)m_nodeInfos.elementAt(0), MANAGED_DEVICE);
	}

	//---------------------------------------------------------------------------------------------------------------------

	public IDItemDetails [] getLinkDetails() {
		// Filled only for a managed node, with failed children left out; null when the node has no
		// links.
		return m_linkItemDetails;
	}

	//---------------------------------------------------------------------------------------------------------------------

	public DRNodeInfo getUnmanagedNodeInfo() {
		return getNodeInfo((DRNodeInfo)m_nodeInfos.elementAt(0), UNMANAGED_DEVICE);
	}

	//---------------------------------------------------------------------------------------------------------------------

	public boolean getNextProbeDetails(boolean bGetFirst, DRNodeInfo probe, DRPortInfo port, IDBoolean bIsPointToPoint) {
	    // Report whether the probes are point to point
	    bIsPointToPoint.setValue(m_bIsPointToPoint);
		// The point-to-point flag is reported through the caller's IDBoolean; only probes found
		// inside the broadcast domain are returned here.
		return getNextProbeDetails(bGetFirst, probe, port, true);
	}

	//---------------------------------------------------------------------------------------------------------------------

	public boolean getNextPossibleProbeDetails(boolean bGetFirst, DRNodeInfo probe, DRPortInfo port) {
		// Returns probes only when the search left the broadcast domain.
		return getNextProbeDetails(bGetFirst, probe, port, false);
	}

	//---------------------------------------------------------------------------------------------------------------------

	public DRNodeInfo getDevice1OnLink() {
		// The link end getters answer only when m_itemType is LINK; an end that is not a node
		// reads as null.
		return getNodeInfo((DRNodeInfo)m_nodeInfos.elementAt(0), LINK);
	}

	//---------------------------------------------------------------------------------------------------------------------

	public DRNodeInfo getDevice2OnLink() {
		return getNodeInfo((DRNodeInfo)m_nodeInfos.elementAt(1), LINK);
	}

	//---------------------------------------------------------------------------------------------------------------------

	public DRPortInfo getLinkPortOnDevice1() {
		// Answers only when m_itemType equals 3, giving the first element of the list.
		return getPortOnDevice(m_portList1, 3);
	}

	//---------------------------------------------------------------------------------------------------------------------

	public DRPortInfo getLinkPortOnDevice2() {
		return getPortOnDevice(m_portList2, 3);
	}

	//---------------------------------------------------------------------------------------------------------------------

	public DRNodeInfo getDevice1OnTrunk() {
		// The trunk end getters answer only when m_itemType is TRUNK.
		return getNodeInfo((DRNodeInfo)m_nodeInfos.elementAt(0), TRUNK);
	}

	//---------------------------------------------------------------------------------------------------------------------

	public DRNodeInfo getDevice2OnTrunk() {
		return getNodeInfo((DRNodeInfo)m_nodeInfos.elementAt(1), TRUNK);
	}

	//---------------------------------------------------------------------------------------------------------------------

	public DRPortInfo [] getPortsOnDevice1() {
		// Whole port lists, returned only for LINK or TRUNK items.
		return getPortsOnDevice(m_portList1);
	}

	//---------------------------------------------------------------------------------------------------------------------

	public DRPortInfo [] getPortsOnDevice2() {
		return getPortsOnDevice(m_portList2);
	}

	//---------------------------------------------------------------------------------------------------------------------
	public DRVPNInfo getVPNInfo() {
		// VPN fields are set only on the VPN path and stay null for other items.
		return m_vpnInfo;
	}

	public DRNodeInfo getDeviceOnVPNEnd1() {
		return m_nodeVPNTunnelEnd1;
	}

	public DRNodeInfo getDeviceOnVPNEnd2() {
		return m_nodeVPNTunnelEnd2;
	}

	//---------------------------------------------------------------------------------------------------------------------
	public DRConfiguredVPNInfo getConfiguredVpnInfo1() {
		return m_configuredVpnInfo1;
	}

	public DRConfiguredVPNInfo getConfiguredVpnInfo2() {
		return m_configuredVpnInfo2;
	}

	//---------------------------------------------------------------------------------------------------------------------

	public IDItemDetails [] getVPNDetails() {
		// Null when the node has no VPNs or is not a managed node.
		return m_vpnItemDetails;
	}

	//---------------------------------------------------------------------------------------------------------------------
	//-- Helper methods.
	//---------------------------------------------------------------------------------------------------------------------

	private DRNodeInfo getNodeInfo(DRNodeInfo nodeInfo, int itemType) {
		// Returns the given info only when the resolved type matches, so each caller gets null for
		// the wrong kind of item.
		if (m_itemType != itemType) {
			nodeInfo = null;
		}
		return nodeInfo;
	}

	//---------------------------------------------------------------------------------------------------------------------

	private boolean getNextProbeDetails(boolean bGetFirst, DRNodeInfo probe, DRPortInfo port, boolean bInBroadcastDomain) {

		boolean bFoundNextProbe = false;
		// Serves probes only for an unmanaged node, and only to the getter whose broadcast-domain
		// flag matches the search outcome.
		if (m_itemType == UNMANAGED_DEVICE && m_bInBroadcastDomain == bInBroadcastDomain) {

			// bGetFirst restarts the walk and skips element 0, the searched node, while port index
			// 0 belongs to the first probe. With m_nodeInfos [self, P1, P2] and m_portList1 [q1,
			// q2], calls give P1 with q1, then P2 with q2, then false. The first call must pass
			// true, since the cursor starts null.
			if (bGetFirst) {
				m_enumProbes = m_nodeInfos.elements();
				if (m_enumProbes.hasMoreElements()) {
					m_enumProbes.nextElement();
				}
				m_probePortIndex = 0;
			}

			if (m_enumProbes.hasMoreElements()) {

				DRNodeInfo nodeInfo = (DRNodeInfo)m_enumProbes.nextElement();
				if (nodeInfo != null) {
					// Results are copied into the caller's objects; a null entry leaves them
					// unchanged but still counts as found.
					probe.copy(nodeInfo);
				}

				DRPortInfo portInfo = m_portList1[m_probePortIndex++];

				if (portInfo != null) {
					port.copy(portInfo);
				}
				bFoundNextProbe = true;
			}
		}
		return bFoundNextProbe;
	}

	//---------------------------------------------------------------------------------------------------------------------

	private DRPortInfo getPortOnDevice(DRPortInfo [] portList, int itemType) {
		DRPortInfo port = null;
		// Only the first element is returned; an empty or absent list gives null.
		if (m_itemType == itemType && portList != null && portList.length > 0) {
			port = portList[0];
		}
		return port;
	}

	//---------------------------------------------------------------------------------------------------------------------

	private DRPortInfo [] getPortsOnDevice(DRPortInfo [] portList) {
		if (m_itemType != LINK && m_itemType != TRUNK) {
			portList = null;
		}
		return portList;
	}

	//---------------------------------------------------------------------------------------------------------------------
}
