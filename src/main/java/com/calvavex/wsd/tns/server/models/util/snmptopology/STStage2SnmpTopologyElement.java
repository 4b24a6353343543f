/*
 * Abstract SNMP base for stage-two topology: it maps a list of MAC addresses to the ports they
 * appear on. The public getMACsOnPorts can first fill port entries from the bridge-table cache and
 * answer at once if the whole table is cached. Otherwise it works through a clone of the MAC list
 * in batches of at most m_snmpGetThrottle, sending one asynchronous request per batch. Each reply
 * passes through GetMacsOnPortsCBHandler to getMACsOnPortsCB. That method removes the finished
 * batch from the head of the list, records results through the subclass's
 * populatePortMacInfoArray, and then sends the next batch or delivers an NMGetMacsOnPortsEvent.
 */
package com.calvavex.wsd.tns.server.models.util.snmptopology;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortMacInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSortedList;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMBridgeTableCache;
import com.calvavex.wsd.tns.server.nodemodel.NMElementEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMGetMacsOnPortsEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMStage2TopologyElement;
import com.calvavex.wsd.tns.server.nodemodel.NMStage2TopologyEventInterface;

import java.util.Vector;

/**
 * Class that represents SNMP specific elements of Stage 2 topology implementation.
 */
public abstract class STStage2SnmpTopologyElement extends NMStage2TopologyElement {

    /**
     * The default throttle.
     */
    private static final int DEFAULT_SNMP_GET_THROTTLE = 10;

    /**
     * Maximum value of SNMP get throttle.
     */
    public static final int MAX_SNMP_GET_THROTTLE = 65535;

    /**
     * No throttle.
     */
    public static final int NO_THROTTLE = 65535;

    /**
     * The max number of macs at one time.
     */
    private int m_snmpGetThrottle = DEFAULT_SNMP_GET_THROTTLE;
    /**
     * Use cache or do a fresh Stage 2 query.
     */
    protected boolean m_useCache = false;

    /**
     * asynchronous call. 
     * Reference cache object m_cache to find out whether 
     * we really need to query the device
     */
    public void getMACsOnPorts(Vector vlanIDList, DRPortInfo[] portList, DRSortedList macList, NMStage2TopologyEventInterface targetObj, Object targetData, boolean useCache, CMCommandQueue queue) {
        // Stored in a field so that it holds the caller's choice for this query.
        m_useCache = useCache;
        // fill the PortMacInfoArray with portinfo for reference
        DRPortMacInfo portMacInfo[];
        portMacInfo = createPortMacInfoArray(portList);
        // The cache is consulted only when the caller asks for it and a cache object exists.
        if (m_useCache && (m_cache != null)) {
            updateUsingCache(macList, portMacInfo, vlanIDList);
            // When the whole bridge table is cached, the result is delivered straight away with
            // result 0 and no device access.
            if( m_cache.isEntireBridgeTableCached() ) {
                //whole load is satisfied by the cache
                NMGetMacsOnPortsEvent cbEvent = new NMGetMacsOnPortsEvent(queue, targetObj, targetData, portMacInfo, 0);
                cbEvent.execute();
                return;
            }

        }
        enableDeviceAccess();
        // The batch count is a ceiling division: 25 MACs with a throttle of 10 gives (25 + 9) / 10
        // = 3 requests. The list is cloned because the callback removes entries from it. An empty
        // list gives a count of 0, yet one request still goes out, and its reply ends the
        // sequence.
        getMACsOnPorts(getTrunkPortMembers(portList), (DRSortedList)macList.clone(), 
                       createPortMacInfoArray(portList),
                       targetObj, targetData, queue, (macList.size() + m_snmpGetThrottle - 1) / m_snmpGetThrottle);
    }

    /**
     * asynchronous
     */
    public void getMACsOnPorts(DRPortInfo[] portList, DRSortedList macList, 
                               DRPortMacInfo[] portMacInfoArray, 
                               NMStage2TopologyEventInterface targetObj, Object targetData, CMCommandQueue queue, int outstandingResponses)
    {
        // Each request covers the first throttle-sized slice of the remaining list; the callback
        // removes that same slice before the next request is built.
        NWRequest req = createStage2TopologyReq(createThrottledMacList(macList));
        GetMacsOnPortsCBHandler cbHandler = new GetMacsOnPortsCBHandler();
        // The VLAN and original-MAC fields of the callback data are left null on this path.
        GetMacsOnPortsCBHandler.CBData cbData = cbHandler.createCBData(portList, macList, portMacInfoArray, targetObj, targetData, queue, outstandingResponses, null, null);
        getDataAsync(req, cbHandler, cbData);
    }

    public void getMACsOnPortsCB(NWRequest req, DRPortInfo[] macPortList, 
                                 DRSortedList macList, DRPortMacInfo[] portMacInfoArray, 
                                 NMStage2TopologyEventInterface targetObj, 
                                 Object targetData, CMCommandQueue queue, boolean bSuccess, int outstandingResponses, 
                                 Vector vlanIDs, DRSortedList originalMacList)
    {
        // Removes up to m_snmpGetThrottle entries from the head of the list, the same entries
        // createThrottledMacList copied into the request, and records each one's port.
        if ((req != null) && bSuccess) { 
            for(int i = 0; (i < m_snmpGetThrottle) && (macList.size() > 0); i++) {
                DRMacAddress macAddress = (DRMacAddress)macList.elementAt(0);
                macList.removeElementAt(0);
                // structure populated here point to information contained in macList
                populatePortMacInfoArray(portMacInfoArray, macAddress, req, macPortList);
            }   
        }
        // The handler has already decremented the count. With 3 batches, replies bring it to 2, 1
        // and 0, so the third reply delivers the event. A failure stops further batches and
        // reports result 1.
        if((outstandingResponses > 0) && bSuccess) {
            getMACsOnPorts(macPortList, macList, portMacInfoArray, targetObj, targetData, queue, outstandingResponses);
        } else { 
            int result = bSuccess ? 0 : 1;
            NMGetMacsOnPortsEvent cbEvent = new NMGetMacsOnPortsEvent(queue, targetObj, targetData, portMacInfoArray, result);
            cbEvent.execute();
        }
    }

    /**
     * Device access is disabled first so that no new work starts while open requests are
     * cancelled.
     */
    public void cancel(NMElementEventInterface clientObj) {
        // disable access to the device and cancel all open requests
        disableDeviceAccess();
        cancelAllNWRequests();
    }

    /**
     * Values above 65535 are clamped to it; NO_THROTTLE has the same value, so passing it sets the
     * maximum.
     */
    protected void setStage2SnmpGetThrottle(int throttle) {
        m_snmpGetThrottle = (throttle < MAX_SNMP_GET_THROTTLE) ? throttle: MAX_SNMP_GET_THROTTLE;
    }

    /**
     * Copies the first min(size, throttle) entries without removing anything; for example, 25
     * entries with a throttle of 10 copies entries 0 to 9.
     */
    protected DRSortedList createThrottledMacList(DRSortedList macList) {
        DRSortedList throttledList = new DRSortedList();
        int          numElements = macList.size();
        if( numElements > m_snmpGetThrottle ) {
            numElements = m_snmpGetThrottle;
        }
        for( int i = 0; i < numElements; i++ ) {
            throttledList.addElement(macList.elementAt(i));
        }
        
        return throttledList;
    }

    /**
     * The subclass builds the SNMP request for one batch of MACs.
     */
    protected abstract NWRequest createStage2TopologyReq(DRSortedList macList);

    /**
     * The subclass records, in the matching port entry, where the given MAC was found in the
     * reply.
     */
    protected abstract void populatePortMacInfoArray(DRPortMacInfo portMacInfoArray[], 
                                                     DRMacAddress macAddress, NWRequest req, DRPortInfo macPortList[]);

    /**
     * For each MAC it searches every port, VLAN group and VLAN ID, and every trunk member of the
     * port, for a cache entry. On the first hit the MAC is added to that port's entry, so each MAC
     * is added to at most one port.
     */
    protected void updateUsingCache(DRSortedList macList, DRPortMacInfo[] portMacInfo, Vector vlanIDList)
    {

        // if the vlanIDList is null - then used the default vlanID as 1
        
        if (vlanIDList == null) {
            // A null list becomes one subnet group holding only VLAN 1, keeping the list-of-lists
            // shape the loops below expect.
            Vector subnet = new Vector();
            subnet.add(new Integer(1));
            vlanIDList = new Vector();
            vlanIDList.add(subnet);
        }
        
        // The null checks come after the VLAN default, so a null cache, MAC list or port array
        // returns with nothing added.
        if ((m_cache == null) || (macList == null) || (portMacInfo == null)) return;
        NMBridgeTableCache cache = m_cache;
        
        boolean matchFound = false;
        for (int i = 0; i < macList.size(); i++) {
            matchFound = false;
            DRMacAddress macAddress = (DRMacAddress) macList.elementAt(i);
            for(int j = 0; j < portMacInfo.length; j++) {
                DRPortInfo portInfo = portMacInfo[j].getPortInfo();
                for (int k = 0; k < vlanIDList.size(); k++) {
                    Vector vlanIdsForSubnet = (Vector) vlanIDList.elementAt(k);
                        for (int l = 0; l < vlanIdsForSubnet.size(); l++) {
                            Integer vlanID = (Integer) vlanIdsForSubnet.elementAt(l);
                            // The trunk members are looked up in the parent container's database
                            // for this node and port.
                            Vector trunkPorts = m_parentContainer.getDatabase().getPortsInTrunk((DRNodeID) 
                                                                               m_nodeInfo.getId(), 
                                                                               (DRPortID) portInfo.getId());
                            for (int m = 0; (trunkPorts != null) && (m < trunkPorts.size()); m++) {
                                Object o = trunkPorts.elementAt(m);
                                // Entries that are not DRPortIDs are skipped, as are IDs that have
                                // no port record in the database.
                                if(o instanceof DRPortID) {
                                    DRPortInfo trunkPort = m_parentContainer.getDatabase().getPort((DRPortID) o);
                                    if(trunkPort == null) continue;
                                    if (cache.getCacheInfo(macAddress, trunkPort, vlanID) != null) {
                                        matchFound = true;
                                        portMacInfo[j].add(macAddress);
                                        break;
                                    }
                                }
                            }
                            // These breaks stop the search for the current MAC after its first
                            // hit, leaving the outer loop to move on to the next MAC.
                            if (matchFound) break;
                        }
                        if (matchFound) break;
                    }
            if (matchFound) break;
            }
        }
    }

    public class GetMacsOnPortsCBHandler extends NMStage2TopologyElement.GetMacsOnPortsCBHandler implements NWSnmpEventInterface 
    {
        public void handleSnmpEvent(NWSnmpEvent event) {
            // get the data for this callback
            CBData cbData = (CBData) event.getData();
            // The count is decremented before getMACsOnPortsCB decides whether another batch is
            // needed.
            cbData.m_outstandingResponses--;
            if (cbData.m_bSuccess) {
                // Once any batch reply is in error, the success flag stays false and ends the
                // sequence.
                cbData.m_bSuccess = !(event.getRequest().getRequestIsInError());
            }
            getMACsOnPortsCB(event.getRequest(), cbData.m_portList, 
                             cbData.m_macList, cbData.m_portMacInfoArray, 
                             cbData.m_targetObj, cbData.m_targetData, cbData.m_queue, 
                             cbData.m_bSuccess, cbData.m_outstandingResponses, 
                             cbData.m_vlanIDs, cbData.m_originalMacList);
        }
    }
}
