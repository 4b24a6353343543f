/*
 * Resolves the bridge port number of each given port through two chained asynchronous SNMP reads,
 * then reports the result in a client event. The first read asks for each port's ifSpecific value
 * by ifIndex. Each returned object ID becomes an index for a prConIfIndexBridgePort read, and the
 * answers fill a table from port ID to bridge port. A RequestContext carries the ports, queue,
 * client and result table across both callbacks, and every path ends in performClientCallback.
 */
package com.calvavex.wsd.tns.server.models.util.bridge.switch4900;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMBaseElement;
import com.calvavex.wsd.tns.server.nodemodel.NMBridgePortNumbersEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMBridgePortNumbersEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMBridgePortNumbersInterface;

import java.util.Enumeration;
import java.util.Hashtable;

public class NMSwitch4900BridgePortNumbers extends NMBaseElement implements NMBridgePortNumbersInterface {
  private static final String IF_SPECIFIC = "ifSpecific";
  private static final String PR_CON_IFINDEX_BRIDGE_PORT = "prConIfIndexBridgePort";

  public NMSwitch4900BridgePortNumbers() {
  }
  
  /**
   * Returns at once, and the outcome arrives later through the callback. An empty ports array
   * still sends a request with no attributes, and that ends in a failure callback.
   */
  public void getBridgePortNumbers(final DRPortInfo[] ports, NMBridgePortNumbersEventInterface callback, CMCommandQueue queue) {
    final RequestContext context = new RequestContext(ports,callback,queue);
    final NWRequest req = createRequest();
    
    for (int i = 0; i < ports.length; i++) {
      String index = Integer.toString(ports[i].getIfIndex());
      req.addAttribute(IF_SPECIFIC,0,index,null,0);
    }
    
    getDataAsync(req, new NWSnmpEventInterface() {
      public void handleSnmpEvent(NWSnmpEvent event) {
        handleGetIfSpecificValues(event,context);
      }
    },null);
  }
  
  /**
   * Ports whose ifSpecific value is absent or null are skipped. If none remain, or the first
   * request failed, the client gets a failure callback and no second request is sent.
   */
  private void handleGetIfSpecificValues(NWSnmpEvent event, final RequestContext context) {
    NWRequest req = event.getRequest();
    final NWRequest nextReq = createRequest();
    boolean sendNextReq = false;
    // Keyed by port ID, with the derived index string as the value. A repeated port ID keeps only
    // its last index.
    final Hashtable portIdToIndexMap = new Hashtable();
    if (req.getRequestIsInError() == false) {
      for (int i = 0; i < context.m_ports.length; i++) {
        NWValueInfo valInfo = new NWValueInfo();
        if (req.getValue(IF_SPECIFIC,0,Integer.toString(context.m_ports[i].getIfIndex()),valInfo) == true && valInfo.getRawValue() != null) {
          long[] prConIfIndex = ((NWObjectID)valInfo.getRawValue()).getLongArray();
          int len = prConIfIndex.length;
          // Takes the last two sub-identifiers of the returned object ID as the next index, e.g.
          // an ID ending in ...4.17 gives "4.17". This needs at least two sub-identifiers, and the
          // raw value must be an NWObjectID or the cast fails.
          String index = new StringBuffer().append(prConIfIndex[len - 2]).append(".").append(prConIfIndex[len - 1]).toString();
          portIdToIndexMap.put(context.m_ports[i].getId(),index);
          nextReq.addAttribute(PR_CON_IFINDEX_BRIDGE_PORT,0,index,null,0);
          sendNextReq = true;
        }
      }
    }
    
    if (sendNextReq == true) {
      getDataAsync(nextReq, new NWSnmpEventInterface() {
        public void handleSnmpEvent(NWSnmpEvent event) {
          handleGetPrConIfIndexBridgePortValues(event,portIdToIndexMap,context);
        }
      },null);
    } else {
      performClientCallback(false,context);
    }
  }
  
  /**
   * Walks the table from the first step, not the original port array, so only ports that got an
   * index are looked up. Each value found is stored as an Integer under its port ID.
   */
  private void handleGetPrConIfIndexBridgePortValues(NWSnmpEvent event, Hashtable portIdToIndexMap, RequestContext context) {
    NWRequest req = event.getRequest();
    if (req.getRequestIsInError() == false) {
      Enumeration portIds = portIdToIndexMap.keys();
      while (portIds.hasMoreElements()) {
        DRPortID portId = (DRPortID)portIds.nextElement();
        String index = (String)portIdToIndexMap.get(portId);
        NWValueInfo valInfo = new NWValueInfo();
        if (req.getValue(PR_CON_IFINDEX_BRIDGE_PORT,0,index,valInfo) == true && valInfo.getRawValue() != null) {
          int bridgePortNum = ((NWInteger)valInfo.getRawValue()).getInt();
          context.m_portIdToBridgePortMap.put(portId,new Integer(bridgePortNum));
        }
      }
      // Success is reported even when some or all lookups found no value, so the client's table
      // may hold fewer entries than the ports requested.
      performClientCallback(true,context);
    } else {
      performClientCallback(false,context);
    }
  }
  
  private void performClientCallback(boolean success, RequestContext context) {
    NMBridgePortNumbersEvent cbEvent = new NMBridgePortNumbersEvent(context.m_portIdToBridgePortMap,context.m_queue,context.m_client,success);
    cbEvent.execute();
  }
  
  /**
   * Per-call state shared by both callbacks. The caller's array is kept by reference, and the
   * result table starts empty and is written only on the second callback's success branch.
   */
  private static class RequestContext {
    DRPortInfo[] m_ports;
    CMCommandQueue m_queue;
    NMBridgePortNumbersEventInterface m_client;
    Hashtable m_portIdToBridgePortMap = new Hashtable();
    RequestContext(DRPortInfo[] ports, NMBridgePortNumbersEventInterface callback, CMCommandQueue queue) {
      m_ports = ports;
      m_queue = queue;
      m_client = callback;
    }
  }
}
