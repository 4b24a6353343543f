package com.calvavex.wsd.tns.server.models.topology.fdb;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DROctetString;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANConfiguration;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANProtocolConfiguration;
import com.calvavex.wsd.tns.server.models.util.snmptopology.STStage1SnmpTopologyElement;
import com.calvavex.wsd.tns.server.network.NWNetworkAccessInterface;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMGetPortGroupsEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMStage1TopologyElement;
import com.calvavex.wsd.tns.server.nodemodel.NMStage1TopologyEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMStage1TopologyInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMTopologyElement;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * NMStage1FdbTopology class used subclass in various topology models
 * to implement stage one discovery in the FDB and BFDB topology algorithm.
 */
public class NMStage1FdbTopology extends STStage1SnmpTopologyElement implements NMStage1TopologyInterface,
        NWSnmpEventInterface {

    private static Logger s_logger = Logger.getLogger(
            NMStage1FdbTopology.class.getName());

    static final String FDB_PORT = "dot1dTpFdbPort";
    static final String FDB_IFINDEX = "dot1dBasePortIfIndex";
    static final String VLANIF_GLOBALID = "a3ComVlanGlobalMappingIfIndex";
    static final String IFSTACK_STATUS = "ifStackStatus";

    static final String TABLE_INDEX = "0";

    protected NWNetworkAccessInterface m_NWA;   // Network access

    /**
     * The initial request holding the dot1dTpFdbPort and dot1dBasePortIfIndex columns.
     * handleSnmpEvent tells the first reply from per-VLAN replies by identity against this field.
     * populateMacList and updateCache map bridge port numbers to ifIndex through its
     * dot1dBasePortIfIndex column, so it must not be replaced while per-VLAN replies are still
     * arriving.
     */
    NWRequest m_req;
    Vector m_portGroups;
    NMStage1TopologyEventInterface m_targetObj;
    Object m_targetData;
    CMCommandQueue m_queue;
    DRPortInfo[] m_portList;
    DRMacAddress[] m_defaultMacList;
    int m_requestCount;
    /**
     * Per-VLAN requests still awaiting a reply. The VLAN-aware callback fires only when this
     * becomes empty.
     */
    Vector m_requestsSent = new Vector();

    /**
     * Set only by the constructors. The per-VLAN path in getPortGroups and
     * getPortConnectionDetails is taken only when this is true.
     */
    private boolean m_isVLANAware = false;

    /**
     * Default constructor.
     */
    public NMStage1FdbTopology() {
        super();
        CRController.getController();
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        m_NWA = (NWNetworkAccessInterface)cf.getComponent("com.calvavex.wsd.tns.server.network.NWNetworkAccess", false);
        m_isVLANAware = false;
    }


    /**
     * Constructor with VLAN-awareness flag.
     * @param isVLANAware Indicates VLAN support.
     */
    protected NMStage1FdbTopology(boolean isVLANAware) {
        // this() runs first so the network access component is looked up before the flag is
        // overridden.
        this();
        m_isVLANAware = isVLANAware;
    }

    /**
     * Creates a request object to be sent to the devices to obtain
     * the required information used in stage one of connection discovery.
     * If no port list is given the request is sent straight away.
     * @param portList Array of port details.
     * @return NWRequest object used to query the devices.
     */
    protected NWRequest createStage1TopologyReq(DRPortInfo[] portList) {
        // Replaces m_req, so any earlier initial request is no longer recognised by
        // handleSnmpEvent.
        m_req = createRequest();
        m_req.addAttribute(FDB_PORT, -1, TABLE_INDEX, null, 0);
        m_req.addAttribute(FDB_IFINDEX, -1, TABLE_INDEX, null, 0);
        // Only a null port list sends the request, using this object as the reply target and
        // m_queue, so m_queue must already be set. The reply arrives in handleSnmpEvent.
        if (portList == null)
            m_NWA.get(null, this, m_queue, m_req, null);
        return m_req;
    }

    /**
     * Creates a request object to be sent to the devices to obtain
     * the required information used in stage one of connection discovery.
     * Default VLAN is assumed.
     * @param portList Array of port details.
     * @return NWRequest object used by getDataAsync to by send to devices.
     */
    protected NWRequest createDefaultStage1TopologyReq(DRPortInfo[] portList) {
        // Builds the same two columns but never sends them; the caller passes the request to
        // getDataAsync.
        m_req = createRequest();
        m_req.addAttribute(FDB_PORT, -1, TABLE_INDEX, null, 0);
        m_req.addAttribute(FDB_IFINDEX, -1, TABLE_INDEX, null, 0);
        return m_req;
    }

    /**
     * Gets all port groups on device.
     * @param vSubnets IP subnets.
     * @param targetObj Callback target for reply.
     * @param targetData Data to be returned to target.
     * @param queue CMCommandQueue.
     * @return Vector of port groups.
     */
    public Vector getPortGroups(Vector vSubnets,
                                NMStage1TopologyEventInterface targetObj,
                                Object targetData,
                                CMCommandQueue queue) {

        // Stays null unless the node is VLAN-aware and has more than one configured VLAN.
        // Otherwise it holds one Vector of Integer VLAN IDs per subnet.
        Vector portGroupVect = null;
        // this method is dealing specifically with VLAN awareness
        // therefore if the node is not VLAN - aware or there is only 1 VLAN
        // on the device then portGroupVect should be left as null
        if ((m_isVLANAware) && (m_nodeInfo.getConfiguredVLANs() != null)
                            &&(m_nodeInfo.getConfiguredVLANs().size()>1)) {
            portGroupVect = new Vector();
            // loop through all IP subnets
            Iterator subnets = vSubnets.iterator();
            while (subnets.hasNext()) {
                DRIpAddress subnetAddress = (DRIpAddress)subnets.next();
                Vector idVect = new Vector();
                // loop through all VLANs and find appropriate information
                Iterator vlans = m_nodeInfo.getConfiguredVLANs().iterator();
                while (vlans.hasNext()) {
                    DRVLANConfiguration vlan = (DRVLANConfiguration)vlans.next();
                    // A VLAN with no protocol info, or with no IP address info in any protocol, is
                    // put in every subnet's group.
                    DRVLANProtocolConfiguration[] protocols = vlan.getProtocolInfo();
                    if (protocols != null) {
                        boolean matchFound = false;
                        boolean ipInfoFound = false;
                        for (int i=0; i<protocols.length; i++) {
                            DRIpAddressInfo ipAddrInfo = protocols[i].getIPAddressInfo();
                            if (ipAddrInfo != null) {
                                ipInfoFound = true;
                                // normalise is applied to a clone, not to the address held in the
                                // node info.
                                DRIpAddress ipAddr = (DRIpAddress)ipAddrInfo.getIpAddress().clone();
                                DRIpAddress mask = ipAddrInfo.getDeviceNetMask();
                                // The device mask is preferred; the router mask is only a
                                // fallback.
                                if (mask == null) {
                                    mask = ipAddrInfo.getRouterNetMask();
                                }
                                // An entry with IP info but no mask still counts as IP info found,
                                // yet can never match. A VLAN whose entries are all like that is
                                // left out of every group.
                                if (mask != null) {
                                    // found the device IP address, 
                                    // normalise it and make sure it is on this subnet
                                    ipAddr.normalise(mask);
                                    if (ipAddr.equals(subnetAddress)) {
                                        matchFound = true;
                                        break;
                                    }
                                }
                            } 
                        }
                        if (ipInfoFound)  {
                            //device information agent has correctly identified
                            // VLAN protocol and current device address
                            if (matchFound) {
                                idVect.add(new Integer(vlan.getId()));
                            }
                        } else {
                            idVect.add(new Integer(vlan.getId()));
                        }
                    } else {
                        idVect.add(new Integer(vlan.getId()));
                    }
                }
                portGroupVect.add(idVect);
            }
        }
        // The callback event runs in every case, including when portGroupVect is null.
        NMGetPortGroupsEvent event = new NMGetPortGroupsEvent(
                                 queue, targetObj, targetData, portGroupVect, 0);
        event.execute();
        return portGroupVect;
    }

    /**
     * Gets details of the connected ports on device.
     * @param portGroups Port groups.
     * @param targetObj Target to be notified when complete.
     * @param targetData Data to be passed to target.
     * @param queue CMCommandQueue
     * @param updateCache Update device cache.
     */
    public void getPortConnectionDetails(Vector portGroups,
                                    NMStage1TopologyEventInterface targetObj,
                                    Object targetData,
                                    boolean updateCache,
                                    CMCommandQueue queue) {
        // Recorded before branching, so the default path sees it too.
        m_updateCache = updateCache;
        DRPortInfo[] portList = null;
        // Without port groups or VLAN awareness this falls back to the single-table path.
        if ((portGroups != null) && m_isVLANAware) {
            m_portGroups = portGroups;
            m_targetObj = targetObj;
            m_targetData = targetData;
            // Target, data and queue are kept in fields because the reply is handled later in
            // handleSnmpEvent. m_queue must be set before the request below is sent with it.
            m_queue = queue;
            enableDeviceAccess();
            // with no port list the request is sent immediately
            m_req = createStage1TopologyReq(portList);
        } else
            this.getPortConnectionDetails(targetObj, targetData, queue);
    }

    /**
     * Handle received device SNMP response event.
     * @param event NWSnmpEvent created with response data.
     */
    public void handleSnmpEvent(NWSnmpEvent event) {
        boolean bSuccess = false;
        DRPortInfo[] portList = null;
        NWRequest currentRequest = event.getRequest();

        // Any request other than the initial one is a per-VLAN forwarding table request.
        if (currentRequest != m_req) {
            // response to one of the per-VLAN forwarding table requests
            m_requestsSent.remove(currentRequest);
            // Each VLAN's table is merged into the shared m_defaultMacList, which is indexed like
            // m_portList.
            populateMacList(m_defaultMacList, currentRequest, m_portList);
            Integer vlanID = null;
            Object o = event.getData();
            // The VLAN ID passed to m_NWA.get in getDot1dFdbPortColumn comes back as event data.
            // Anything else is treated as VLAN 1.
            if (o instanceof Integer) {
                vlanID = (Integer)o;
            } else {
                vlanID = new Integer(1);
            }
            if (m_updateCache) updateCache(currentRequest, vlanID);
            // once all responses have arrived call back to model
            if (m_requestsSent.isEmpty()) {
                getPortConnDetailsCB(null, 
                                     m_portList, 
                                     m_defaultMacList,
                                     m_targetObj,
                                     m_targetData,
                                     m_queue,
                                     true,
                                     0);
            }
        } else {
            // this is a response to the first request
            // now need to form requests to obtain details for each
            // VLAN in the portGroups
            portList = getConnectedPorts();
            // Uses the groups stored by getPortConnectionDetails. Null means no connected port
            // belongs to any listed VLAN.
            m_portList = getConnectedPortsforVLANs(m_portGroups, portList, m_req);
            if (m_portList != null) {
                // here create a default Mac List
                m_defaultMacList = createMacList(m_portList.length);
                // now determine unique VLAN IDs
                Vector uniqueVLANIDs = new Vector();
                NWRequest portReq = null;
                for (int i=0; i<m_portGroups.size();i++) {
                    Vector vlanVect = (Vector)m_portGroups.elementAt(i);
                    for (int n=0; n<vlanVect.size();n++) {
                        Integer vlanID = (Integer)vlanVect.elementAt(n);
                        // A VLAN listed under several subnets is queried only once.
                        if (!uniqueVLANIDs.contains(vlanID)) {
                            uniqueVLANIDs.add(vlanID);
                            // The request is sent at once; its reply comes back to
                            // handleSnmpEvent.
                            portReq = getDot1dFdbPortColumn(vlanID);
                            m_requestsSent.add(portReq);
                        }
                    }
                }
            } else {
                // if no connected ports then we want to callback now
                getPortConnDetailsCB(null, 
                                     m_portList, 
                                     m_defaultMacList,
                                     m_targetObj,
                                     m_targetData,
                                     m_queue,
                                     false,
                                     0);
            }
        }
    }

    /**
     * Matches VLAN Ids to the available ports. 
     * Only connected ports that are members of a appropriate VLAN will be included.
     * @param portGroups Ports in the group.
     * @param portList List of all available ports.
     * @param req NWRequest used to discover requisite parameter
     * @return Array of DRPortInfo for the matching ports, or null if there are none.
     */
    public DRPortInfo[] getConnectedPortsforVLANs(Vector portGroups, 
                                                  DRPortInfo[] portList,
                                                  NWRequest req) {

        // Null, not an empty array, is returned when no port matches.
        DRPortInfo[] connectedPorts = null;
        Vector vlanPortList = new Vector();

        for (int i=0; i<portGroups.size(); i++) {
            Vector vlanVect = (Vector)portGroups.elementAt(i);
            for (int n=0; n<vlanVect.size(); n++) {
                Integer vlanID = (Integer)vlanVect.elementAt(n);
                // VLAN IDs not configured on the node are logged at debug level and skipped.
                DRVLANConfiguration currentVlanConfig = getVLANFromId(vlanID);
                if (currentVlanConfig != null) {
                    // get port list for current VLAN
                    for (int port=0; port<portList.length; port++) {
                        DRPortID[] memberports = currentVlanConfig.getMemberPorts();
                        for(int member=0; member<memberports.length;member++) {
                            if (portList[port].getId().equals(memberports[member])) {
                                // A port in several VLANs appears once, at the position of its
                                // first match.
                                if (!vlanPortList.contains(portList[port])) {
                                    vlanPortList.addElement(portList[port]);
                                }
                            }
                        }
                    }
                } else {
                    if (s_logger.isEnabledFor(Level.DEBUG)) {
                        s_logger.log(Level.DEBUG, new StringBuffer()
                                .append("Couldn't find VLAN for ID = ")
                                .append(vlanID.intValue())
                                .append(" on device ")
                                .append(m_nodeInfo.toString()).toString());
                    }
                }
            }
        }
        int numPorts = vlanPortList.size();
        if (numPorts > 0) {
            connectedPorts = new DRPortInfo[numPorts];
            for (int i=0; i<numPorts;i++) {
                connectedPorts[i] = (DRPortInfo)vlanPortList.elementAt(i);
            }
        }
        return connectedPorts;
    }

    /**
     * Linear search by VLAN ID. Returns null when the node has no configured VLANs or none has
     * this ID.
     */
    private DRVLANConfiguration getVLANFromId(Integer vlanId) {
        DRVLANConfiguration vlan = null;
        if (m_nodeInfo.getConfiguredVLANs() != null) {
            Iterator it = m_nodeInfo.getConfiguredVLANs().iterator();
            while (it.hasNext()) {
                DRVLANConfiguration v = (DRVLANConfiguration)it.next();
                if (v.getId() == vlanId.intValue()) {
                    vlan = v;
                    break;
                }
            }
        }
        return vlan;
    }


    /**
     * Get the Dot1dPortFDBColumn
     *
     * @param vlanID the vlan id to retrieve the table for.
     * @return the request that was sent.
     */
    public NWRequest getDot1dFdbPortColumn(Integer vlanID) {
        // here we are getting the column of data in context of the current vlan
        NWRequest req = createRequest(vlanID.toString(),vlanID.toString());
        req.addAttribute(FDB_PORT, -1, TABLE_INDEX, null, 0);
        // The VLAN ID is passed as user data so handleSnmpEvent can tell which VLAN the reply
        // belongs to. m_queue must already be set.
        m_NWA.get(null, this, m_queue, req, vlanID);
        return req;
    }


    /**
     * Gets details of the connected ports on device.
     * @param targetObj Target to be notified when complete.
     * @param targetData Data to be passed to target.
     * @param queue CMCommandQueue
     */
    public void getPortConnectionDetails(NMStage1TopologyEventInterface targetObj,
                                        Object targetData,
                                        CMCommandQueue queue) {
        boolean bSuccess = false;
        DRPortInfo[] portList = null;
        DRMacAddress[] macList = null;
        enableDeviceAccess();
        // Single forwarding table path, used without VLAN awareness or port groups.
        portList = getConnectedPorts();
        if (portList != null) {
            NWRequest req = createDefaultStage1TopologyReq(portList);
            macList = createMacList(portList.length);
            STStage1SnmpTopologyElement.GetPortConnDetailsCBHandler cbHandler =
                    new STStage1SnmpTopologyElement.GetPortConnDetailsCBHandler();
            NMStage1TopologyElement.GetPortConnDetailsCBHandler.CBData cbData =
                    cbHandler.createCBData(portList, macList, targetObj, targetData, queue, 1);
            
            // The reply is handled asynchronously through cbHandler with cbData.
            getDataAsync(req, cbHandler, cbData);
            bSuccess = true;
        }

        // With no connected ports, the target is called back at once with null port and MAC lists.
        if (!bSuccess) {
            getPortConnDetailsCB(null,
                                portList,
                                macList,
                                targetObj,
                                targetData,
                                queue,
                                true,
                                0);
        }
    }

    /**
     * populates the default vlan connection port details.
     * @param macList The array of device MAC arrays.
     * @param req NWRequest to obtain requisite parameters.
     * @param portList Array of connected port details.
     */
    protected void populateMacList(DRMacAddress[] macList,
                                      NWRequest req, DRPortInfo[] portList) {
        NWValueInfo valInfo = new NWValueInfo();
        int ifIndex = 0;
        int arrayIndex = -1;
        String fdbPortNumber = "";
        // An empty index starts the column walk at the first row. Each pass resumes after the last
        // row's raw index.
        NWObjectID fdbIndex = new NWObjectID(new long[0]);

        while (req.nextValue(FDB_PORT, 0, fdbIndex, valInfo)) {
            fdbIndex = valInfo.getRawIndex();
            fdbPortNumber = valInfo.getValue();

            NWValueInfo ifValInfo = new NWValueInfo();
            // The bridge port number is mapped to an ifIndex through the initial request, even
            // when req is a per-VLAN request.
            if (m_req.getValue(FDB_IFINDEX, 0, fdbPortNumber, ifValInfo)==true) {
                // A non-numeric value here throws NumberFormatException.
                ifIndex = Integer.valueOf(ifValInfo.getValue()).intValue();
                arrayIndex = ifIndexToArrayIndex(portList, ifIndex);
                // The first MAC on a port replaces the no-MAC marker. Any further row for that
                // port sets the multiple-MAC marker, even the same MAC seen again in another VLAN.
                // Ports not in portList are ignored.
                if (arrayIndex != -1) {
                    // update "no mac address" seen to a mac address
                    if (macList[arrayIndex].compareTo(new DROctetString(
                            NMTopologyElement.NO_MACADDR_SEEN)) == 0) {
                        long[] l = fdbIndex.getLongArray();
                        macList[arrayIndex].setValue(l);
                    } else {
                        // update value to "multiple mac addresses"
                        macList[arrayIndex].setValue(NMTopologyElement.MULTIPLE_MACADDR_SEEN);
                    }
                }
            }
        }
    }

    /**
     * Populates the local cache with the SNMP response data.
     * @param req NWRequest to obtain requisite parameters.
     * @param vlanID Vlan for which cache is populated.
     */
    protected void updateCache(NWRequest req, Integer vlanID) {
        // Same default VLAN as handleSnmpEvent.
        if (vlanID == null) {
            vlanID = new Integer(1);
        }
        NMSizingInterface sizingIf = getSizingIf();
        // Nothing is cached without both a sizing interface and a cache.
        if ((sizingIf != null) && (m_cache != null)) {
            m_cache.setEntireBridgeTableCached(true);
            Vector currentFdbIndexList = new Vector();
            DRPortInfo[] portList = null;
            Enumeration enumContext = m_context.getItems();
            while (enumContext.hasMoreElements()) {
                String context = (String) enumContext.nextElement();
                portList = null;
                // "*" selects every port. Any other context is looked up as a unit.
                if (context.equals("*"))
                    portList = sizingIf.getAllPortsInfo();
                else {
                    DRUnitInfo unitInfo = sizingIf.getUnitInfo(context);
                    if (unitInfo != null)
                        portList = sizingIf.getPortsInfo(unitInfo);
                }
                if (portList != null) {
                    NWValueInfo valInfo = new NWValueInfo();
                    int ifIndex = 0;
                    int arrayIndex = -1;
                    String fdbPortNumber = "";
                    // The FDB column walk restarts from the first row for each context.
                    NWObjectID fdbIndex = new NWObjectID(new long[0]);

                    while (req.nextValue(FDB_PORT, 0, fdbIndex, valInfo)) {
                        fdbIndex = valInfo.getRawIndex();
                        fdbPortNumber = valInfo.getValue();

                        NWValueInfo ifValInfo = new NWValueInfo();
                        if (m_req.getValue(FDB_IFINDEX, 0, fdbPortNumber, ifValInfo)==true) {
                            ifIndex = Integer.valueOf(ifValInfo.getValue()).intValue();
                            arrayIndex = ifIndexToArrayIndex(portList, ifIndex);
                            if (arrayIndex != -1) {
                                DRMacAddress mac = new DRMacAddress();
                                mac.setValue(fdbIndex.getLongArray());
                                // Each MAC is cached against its port and VLAN.
                                m_cache.setCacheInfo(mac, portList[arrayIndex], vlanID);
                            }
                        }
                    }
                }
            }
        }
    }
}
