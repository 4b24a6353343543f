/*
 * Abstract SNMP base for stage-one topology: it finds which MAC addresses sit on a device's
 * connected ports. getPortConnectionDetails enables device access, fetches the connected ports,
 * builds one request through the subclass's createStage1TopologyReq and sends it asynchronously.
 * When the reply arrives, the nested handler updates the success flag and calls
 * getPortConnDetailsCB. That method fills the MAC list through populateMacList, may refresh the
 * cache, and delivers an NMGetPortConnectionDetailsEvent. The instance field m_updateCache carries
 * the caller's cache choice across to that callback.
 */
package com.calvavex.wsd.tns.server.models.util.snmptopology;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMElementEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMGetPortConnectionDetailsEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMGetPortGroupsEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMStage1TopologyElement;
import com.calvavex.wsd.tns.server.nodemodel.NMStage1TopologyEventInterface;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Superclass for SNMP specific implementation of stage one topology.
 */

public abstract class STStage1SnmpTopologyElement extends NMStage1TopologyElement {

    // Cached port info
    protected Hashtable m_PortInfoCache;
    // Whether the cache is updated from the responses
    protected boolean m_updateCache;
    
    /**
     * asynchronous call
     */
    public void getPortConnectionDetails(Vector portGroups, NMStage1TopologyEventInterface targetObj, Object targetData, boolean updateCache, CMCommandQueue queue) {
        // Kept in a field because the callback reads it later; a later call made before the reply
        // arrives overwrites the value the callback will see.
        m_updateCache = updateCache;
        boolean bSuccess = false;
        DRPortInfo macPortList[] = null;
        DRMacAddress macList[] = null;
        enableDeviceAccess();
        macPortList = getConnectedPorts();
        // If getConnectedPorts returns null, no request is sent and the else path below reports
        // back at once.
        if (macPortList != null) {
            NWRequest req = createStage1TopologyReq(macPortList);
            // The MAC list gets one slot per connected port, to be filled by populateMacList when
            // the reply arrives.
            macList = createMacList(macPortList.length);
            GetPortConnDetailsCBHandler cbHandler = new GetPortConnDetailsCBHandler();
            // The outstanding-response count starts at 1 because exactly one request is sent.
            GetPortConnDetailsCBHandler.CBData cbData = cbHandler.createCBData(macPortList, macList, targetObj, targetData, queue, 1);
            getDataAsync(req, cbHandler, cbData);
            bSuccess = true;
        }
        // Reached only when there were no ports; with a null request and success true, the
        // callback skips population and reports result 0 with null arrays.
        if (!bSuccess) {
            // No data was requested - report back directly.
            getPortConnDetailsCB(null, macPortList, macList, targetObj, targetData, queue, true, 0);
        }
    }
    /**
     * Synchronous method. To be called by Asynchronous methods.
     */
    public void getPortConnDetailsCB(NWRequest req, DRPortInfo[] macPortList, DRMacAddress macList[], NMStage1TopologyEventInterface targetObj, Object targetData, CMCommandQueue queue, boolean bSuccess, int outstandingResponses) {

        int         result;
        // Result code 0 means success and 1 means failure; it is the value passed to the event.
        result = bSuccess ? 0 : 1;

        // A null request means nothing was queried, so both the MAC population and the cache
        // update are skipped.
        if (req != null) {
            if(bSuccess) { 
                populateMacList(macList, req, macPortList);
            }
	    // TODO: fix the problem of how the VlanID should be specified (currently initialised to 1)
            Integer vlanID = new Integer(1);
            if (m_updateCache) {
                // The hook here is empty, so only subclasses that override it change the cache;
                // the cache timestamp is still set from the request time.
                updateCache(req, vlanID);
                m_cache.setTime(req.getTime());
            }
        }
        // The event carries the original port list, the filled MAC list and the result code back
        // to targetObj.
        NMGetPortConnectionDetailsEvent cbEvent = new NMGetPortConnectionDetailsEvent(queue, targetObj, targetData, macPortList, macList, result);
        cbEvent.execute();
    }

    /**
     * Empty hook that a subclass may override to store request results per VLAN.
     */
    protected void updateCache(NWRequest req, Integer vlanID) {

    }
    /**
     * asynchronous call
     */
    public Vector getPortGroups(Vector subnets, NMStage1TopologyEventInterface targetObj, Object targetData, CMCommandQueue queue) {

        // No device query is made: the event and the return value both carry a null group vector
        // with result 0.
        Vector portGroupVect = null;
        NMGetPortGroupsEvent event = new NMGetPortGroupsEvent(queue, targetObj, targetData, portGroupVect, 0);
        event.execute();
        return portGroupVect;
    }

    /**
     * Device access is disabled before outstanding requests are cancelled.
     */
    public void cancel(NMElementEventInterface clientObj) {
        // disable access to the device
        disableDeviceAccess();
        // cancel all the outstanding NWRequests for this element;
        cancelAllNWRequests();
    }

    /**
     * The subclass builds the SNMP request for the given connected ports.
     */
    protected abstract NWRequest createStage1TopologyReq(DRPortInfo macPortList[]);

    /**
     * The subclass writes the MAC found for each port into macList, using the reply in req.
     */
    protected abstract void populateMacList(DRMacAddress macList[], NWRequest req, DRPortInfo[] macPortList);

    public class GetPortConnDetailsCBHandler extends NMStage1TopologyElement.GetPortConnDetailsCBHandler implements NWSnmpEventInterface {
        public void handleSnmpEvent(NWSnmpEvent event) {
            // get the data for this callback
            CBData cbData = (CBData) event.getData();
            // Once a reply has failed, the flag stays false for the rest of this callback data.
            if (cbData.m_bSuccess) {
                cbData.m_bSuccess = !(event.getRequest().getRequestIsInError());
            }
            // The count is decremented, but getPortConnDetailsCB does not use it to decide
            // anything.
            cbData.m_outstandingResponses --;
            getPortConnDetailsCB(event.getRequest(), cbData.m_portList, cbData.m_macList, 
                    cbData.m_targetObj, cbData.m_targetData, cbData.m_queue, 
                    cbData.m_bSuccess, cbData.m_outstandingResponses);
        }
    }
}
