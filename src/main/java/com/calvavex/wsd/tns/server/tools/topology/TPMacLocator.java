package com.calvavex.wsd.tns.server.tools.topology;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortMacInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSortedList;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;
import com.calvavex.wsd.tns.server.network.NWPingEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMGetMacsOnPortsEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMModel;
import com.calvavex.wsd.tns.server.nodemodel.NMStage2TopologyEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMStage2TopologyInterface;
import com.calvavex.wsd.tns.util.bulkrequester.ping.BRPingEvent;
import com.calvavex.wsd.tns.util.bulkrequester.ping.BRPingEventInterface;
import com.calvavex.wsd.tns.util.bulkrequester.ping.BRPingRequest;
import com.calvavex.wsd.tns.util.bulkrequester.ping.BRPingRequester;
import com.calvavex.wsd.tns.util.data.FifoList;
import com.calvavex.wsd.tns.util.userlog.ULUserLog;
import com.calvavex.wsd.tns.util.userlog.ULUserLogInterface;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Pings the nodes to be located. Then it asks each multinet device for the MACs seen on its
 * inter-device ports and records, per port, which devices and end stations are seen.
 */
public class TPMacLocator 
  implements BRPingEventInterface, NMStage2TopologyEventInterface {

  private CMCommandQueue m_queue;
  private Hashtable m_devToPortConnList;
  private Hashtable m_macToNodeID;
  private Hashtable m_unresolvedESList;
  private DRNodeID[] m_nodeArray;
  private BRPingRequester m_pingRequester;
  private DRSortedList m_macList;
  private DRSortedList m_locateList;
  private CFComponentFactory m_cf;
  private TPMultinetTopology m_mt;
  private TPProgressSinkMux m_progressSink;
  private int m_stageNum, m_maxStage;
  private int m_numOutstanding;
  private int m_numSent;

  private int m_devPos;

  private Hashtable m_times;
  
  /**
   * Constructing a TPMacLocator structure.  The TPMultinetTopology object, 
   * mt must be valid so that TPMacLocator can use TPMulinetTopology's 
   * internal data objects.  This constructor loads the basic device data 
   * needed for the locate operation.
   * @param mt - the TPMultinetTopology object which contains the data 
   *   to be manipulated by TPMacLocator.
   * @param progressSink - the sink which receives progress reports.
   * @param locateList - the list of devices which are to be located.
   * @param stage - the stage number in the calculation.
   * @param maxStage - the maximum stage number possible for the topology
   *   calculation.
   */
  public TPMacLocator(TPMultinetTopology mt, TPProgressSinkMux progressSink, DRSortedList locateList,
      int stage, int maxStage) {
    
    m_mt = mt;
    m_progressSink = progressSink;
    m_locateList = locateList;
    m_stageNum = stage;
    m_maxStage = maxStage;

    m_queue = m_mt.getQueue();
    m_devToPortConnList = m_mt.getPortConnListMap();
    m_macToNodeID = m_mt.getMacMap();
    m_cf = CFComponentFactory.getComponentFactory();
    
    // create and fill the nodeArray list.
    m_nodeArray = new DRNodeID[m_devToPortConnList.size()];
    Enumeration enumeration = m_devToPortConnList.elements();

    int num = 0;
    while (enumeration.hasMoreElements()) {
      TPPortConnList portConnList = (TPPortConnList)enumeration.nextElement();
      m_nodeArray[num] = portConnList.getNodeID();
      
      num++;
    }
    
    m_times = new Hashtable();
  }
  
  /**
   * Starts up the device locator and begins locating devices on the 
   * multilink network.
   */  
  public void doStage() {
    
    m_pingRequester = new BRPingRequester(m_mt.getDefaultMetric("max_pings", 256), -1, 
        m_queue, this);
    
    boolean bSentSomething = false;
    m_macList = new DRSortedList();
    
    // Defaults are 2 retries and a timeout of 2000 when the topology has no metric.
    int pingRetries = m_mt.getDefaultMetric("ping_retries", 2);
    int pingTimeout = m_mt.getDefaultMetric("ping_timeout", 2000);
    
    // queue up ping requests for the multinet addresses of the nodes to locate
    for (int i = 0; i < m_locateList.size(); i++) {
      DRNodeID nodeID = (DRNodeID)m_locateList.elementAt(i);
      DRNodeInfo nodeInfo = (DRNodeInfo) m_mt.getDB().getMapItem(nodeID);
      for (int j = 0; j < nodeInfo.getNumIpAddrs(); j++) {
        // Only addresses on the multinet are pinged. addToMacList likewise leaves out the MACs
        // whose interface has no address on the multinet.
        if (m_mt.isOnMultinet(nodeInfo.getIpAddressAt(j))) {
          m_pingRequester.addRequest(nodeInfo.getIpAddressAt(j), pingRetries, pingTimeout);
          bSentSomething = true;
        }
      }
      addToMacList(nodeInfo, m_macList, m_mt);
    }
    
    // When nothing was queued, the ping phase is skipped by calling handlePing(null) directly.
    // Otherwise the requester, given this object as its event target, reports back later.
    if (!bSentSomething) {
      handlePing(null);
    } else {
      m_pingRequester.finished();
    }
  }

  static void addToMacList(DRNodeInfo nodeInfo, Vector macsToAdd, 
      DRSortedList macList, TPMultinetTopology mt) {
    
    // if no MAC addresses are passed in, then use the node's own
    if (macsToAdd == null) {
      // When macsToAdd is null, the node's own MAC list is used, so the three-argument form checks
      // every MAC of the node.
      macsToAdd = nodeInfo.getMacAddresses();
    }
    
    for (int j = 0; j < macsToAdd.size(); j++) {
      boolean bAdd = true; // for use in determining whether we 
                           // actually add the MAC to our list.

      DRMacAddressInfo macInfo = (DRMacAddressInfo)macsToAdd.elementAt(j);
      
      // in order to have an interface number > 0, then the device in question
      // must have an IP address > 0 (interface #'s start at 1).
      if (macInfo.getIf() > 0) {
        // determine whether the device has the same interface # for one of its
        // IP's
        boolean bFoundIP = false;
        boolean bOnMultinet = false;
        
        // look through all the IP addresses, looking for the one with the
        // same interface #
        for (int k = 0; k < nodeInfo.getNumIpAddrs(); k++) {
          DRIpAddressInfo ipInfo = nodeInfo.getIpInfoAt(k);
          if (ipInfo.getIf() == macInfo.getIf()) {
            bFoundIP = true;
            if (mt.isOnMultinet(ipInfo.getIpAddress())) {
              bOnMultinet = true;
            }
          }
        }
        bAdd = bFoundIP && bOnMultinet;
      }
      
      if (bAdd) {
        macList.addElement(macInfo.getMacAddress());
      }
    } 
  }

  static void addToMacList(DRNodeInfo nodeInfo, DRSortedList macList, TPMultinetTopology mt) {
    
    addToMacList(nodeInfo, null, macList, mt);
  }
  
  /**
   * Handles the event when pinging of all devices is complete.  It could
   * also be the case that this was simply a callback and that no pings were
   * needed in the first place.
   * @param event - the event which occurs when pinging of all devices is complete
   *   or null when no pings were sent.
   */
  public void handlePing(BRPingEvent event) {
    
    // Once cancelled, nothing more is sent and stageComplete is never called from here.
    if (!m_mt.getIsCancelled()) {
      // check the event and print any debug messages if necessary
      if (event != null) {
        int timeouts = 0;
        int count = 0;
        FifoList list = (FifoList)event.getData();
        
        
        // The list has no end test. NoSuchElementException is what stops the loop.
        try {
          list.gotoFirst();
          while (true) {
            count++;
            BRPingRequest req = (BRPingRequest)list.getElement();
            NWPingEvent pingEvent = req.getPingEvent();
    
            // A negative response time counts as a timeout.
            if (pingEvent.getResponseTime() < 0) {
              timeouts++;
            }
            
            list.gotoNext();
          }
        } catch (NoSuchElementException e) {}
        if (timeouts > 0) {
          ULUserLog.debugLog(2, 
              "Ping timeouts: " + timeouts + " of " + count);
        }
      }
    
      ////////////////////////////////////////////////////////
      // now adjust all port paths so that we know what devices
      // are connected to devices further down.
      //
    
      m_devPos = 0;
      m_numOutstanding = 0;
      m_numSent = 0;
      
      // Starts at most MAX_PARALLEL requests. Devices with no inter-device ports send nothing and
      // take no slot, so the loop moves past them at once.
      while ((m_devPos < m_nodeArray.length) && 
             (m_numOutstanding < TPMultinetTopology.MAX_PARALLEL)) {

        DRNodeID nodeID = m_nodeArray[m_devPos];
        nextDevice(nodeID);
        m_devPos++;
      }

      // If no device sent a request, the stage ends here. Otherwise it ends when the last reply
      // arrives in handleGetMacsOnPortsEvent.
      if (m_numOutstanding == 0) {
        m_mt.stageComplete();
      }
    }
  }

  boolean nextDevice(DRNodeID nodeID) {

    boolean bSent = false;

    NMModel model = (NMModel)m_mt.getNMMap().get(nodeID);
    DRNodeInfo nodeInfo = model.getNodeInfo();
    DRSortedList filteredList = null;
    // A device being located must not find its own MACs, so it gets a copy of the shared list with
    // those removed. Other devices share m_macList as it is.
    if (m_locateList.getElement(nodeID) != null) {
      filteredList = (DRSortedList) m_macList.clone();
      nodeInfo.getMacAddresses();
      for (int i = 0; i < nodeInfo.getNumMacAddrs(); i++) {
        filteredList.removeElement(nodeInfo.getMacAddressAt(i));
      }
    } else {
      filteredList = m_macList;
    }
    
    // now create a DRPortInfo array corresponding to the inter-device ports
    TPPortConnList connList = (TPPortConnList)m_devToPortConnList.get(nodeID);
    Vector ports = connList.getInterDevPorts();
    // create the port array to pass in to the NMModel request
    DRPortInfo[] portArray = new DRPortInfo[ports.size()];
    for (int i = 0; i < ports.size(); i++) {
      TPPortConnInfo connInfo = (TPPortConnInfo) ports.elementAt(i);
      portArray[i] = m_mt.getDB().getPort(connInfo.getPortID());
    }

    // if there are ports which need information from this device,
    // then make the "get Mac's On Ports" request.
    if (ports.size() > 0) {
      NMStage2TopologyInterface topIf = (NMStage2TopologyInterface) 
          model.getInterface("com.calvavex.wsd.tns.server.nodemodel.NMStage2TopologyInterface", 
          null, false);
      topIf.setCache(((TPPortConnList) m_mt.getPortConnListMap().get(nodeID)).getCache());
      
      // create a list of VLAN IDs to access when locating devices
      TPPortConnList portConnList = (TPPortConnList) m_mt.getPortConnListMap().get(nodeID);
      Vector vlanIDs = portConnList.getPortGroups();

      // The start time is kept per node so the reply handler can log how long the request took.
      Long time = new Long(System.currentTimeMillis());
      m_times.put(nodeID, time);      
      // nodeID travels as the request data, and the handler reads it back through event.getData().
      topIf.getMACsOnPorts(vlanIDs, portArray, 
          filteredList, this, nodeID, 
          true, m_mt.getQueue());
      // Rises only when a request really goes out, and falls once for each reply.
      m_numOutstanding++;
      bSent = true;
    }
    
    // Counts every device visited, whether or not a request was sent. The progress percentage uses
    // it.
    m_numSent++;
    
    return bSent;
  }
  
  /**
   * Handles the event which occurs when an attempt to get the list of
   * MAC addresses associated with a set of ports is completed.
   * @param event - the Get Macs On Ports event object for the device get.
   */  
  public void handleGetMacsOnPortsEvent(NMGetMacsOnPortsEvent event) {

    if (!m_mt.getIsCancelled()) {
      m_numOutstanding--;

      DRPortMacInfo[] portMacList = event.getPortMacList();
      DRNodeID nodeID = (DRNodeID)event.getData();
      
      DRNodeInfo nodeInfo = (DRNodeInfo) m_mt.getDB().getMapItem(nodeID);
      ULUserLog.debugLog(1, 
          m_mt.getDebugName(nodeID) + " (" + m_mt.getNodeName(nodeID) + "):");
     
      Object o = m_times.get(nodeID);
      // The instanceof test also skips nodes with no recorded start time, where the lookup gives
      // null.
      if (o instanceof Long) {
        long time = System.currentTimeMillis() - ((Long)o).longValue();
        ULUserLog.debugLog(11, 
            "TPMacLocator: NMStage2TopologyElement complete. Time: " + 
            time + " milliseconds");
      }

      // Result 0 means success. On any other result the device is only logged, and its ports get
      // no seen nodes.
      if (event.getResult() == NMGetMacsOnPortsEvent.NO_ERROR) {
        // snag the port connection list for this device
        TPPortConnList connList = (TPPortConnList) m_devToPortConnList.get(nodeID);
        
        // now loop through the list
        for (int i = 0; i < portMacList.length; i++) {
          DRPortID portID = (DRPortID)portMacList[i].getPortInfo().getId();
          m_mt.getDB().getPort(portID);

          DRSortedList seenDevs = new DRSortedList();
          DRSortedList seenESs = new DRSortedList();
          DRSortedList seenMacs = portMacList[i].getMacAddresses();
          for (int j = 0; j < seenMacs.size(); j++) {
            // MACs that map to no node are only logged, and only when the device-types component
            // is available. They never reach the seen lists.
            DRNodeID seenNode = (DRNodeID) m_macToNodeID.get(seenMacs.elementAt(j));
            if (seenNode != null) {
              // check to see if this can be added to devices.  If it can, it is
              // an intermediate device.  If not, it must be an ES, so add it
              // to the ES list.
              if (m_devToPortConnList.get(seenNode) != null) {
                seenDevs.addElement(seenNode);
              } else {
                seenESs.addElement(seenNode);
              }
            } else if (m_cf != null) {  
                
                DTDeviceTypesInterface deviceTypesInterface = (DTDeviceTypesInterface) 
                      m_cf.getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);
                if (m_mt != null && nodeID != null && nodeInfo != null 
                    && seenMacs != null && deviceTypesInterface != null) {
                    
                  ULUserLog.debugLog(3, 
                      m_mt.getDebugName(nodeID) + " (" + m_mt.getNodeName(nodeID) + 
                      ", \n" + deviceTypesInterface.getDeviceType(nodeInfo.getSysObjectID()) + "):" + 
                      " TPMacLocator: Error mapping MAC Addrees " + 
                      (DRMacAddress)seenMacs.elementAt(j) + " to a node ID.");
                }
            }
          }
          connList.addSeenNodes(portID, seenDevs);
          connList.addSeenNodes(portID, seenESs);            
            
          // now here's a check for whether we have an ES possible connection:
          // if this port sees exactly one ES, sees exactly one node in total,
          // and that ES is not a router, then we have a possible ES connection.
          // Let's flag it that way.
          if ((seenESs.size() == 1) &&
              (connList.getNumSeenNodes(portID) == 1) &&
              (m_mt.getRouterList().getElement(seenESs.elementAt(0)) == null)) {
              // The ES must be the only node the port sees, counting all nodes recorded for that
              // port so far, and it must not be a router.
              TPStageOne.setPossEsConnection(m_mt, connList, portID, (DRNodeID)seenESs.elementAt(0));
          }
        }
      } else {
        // we haven't been successful here	
        m_mt.userLog(ULUserLogInterface.ID_MODEL_ERROR, nodeInfo);
      }

      boolean bSent = false;
      // One reply frees one slot. The loop skips devices with no inter-device ports until one
      // request is sent or the array runs out, so no more than MAX_PARALLEL are ever outstanding.
      while (!bSent && (m_devPos < m_nodeArray.length)) {
        bSent = nextDevice(m_nodeArray[m_devPos]);
        m_devPos++;
      }

      // Integer percentage of finished devices. For example, 10 visited with 3 still outstanding
      // out of 20 models gives (10-3)*100/20 = 35.
      int percent = (m_numSent - m_numOutstanding) * 100 / m_mt.getNMMap().size();
      m_progressSink.percentComplete(m_mt.getMultinetInfo(), percent, 
          m_stageNum, m_maxStage);
      
      if (m_numOutstanding == 0) {
        // Runs only after the last reply, so the ES check sees every port's seen nodes before the
        // stage completes.
        TPStageOne.checkEsConnections(m_mt);

        outputSeenDevs();

        m_mt.stageComplete();
      }
    }
  }

  DRNodeID[] getNodeArray() {
    return m_nodeArray;
  }

  /** 
   * Output the list of seen devices for all ports on all devices
   */     
  private void outputSeenDevs() {
    ULUserLog.debugLog(1, "Seen Devs:");
    for (int i = 0; i < m_nodeArray.length; i++) {
      ULUserLog.debugLog(1, 
          m_mt.getDebugName(m_nodeArray[i]) + ":");
      TPPortConnList portList = (TPPortConnList) m_devToPortConnList.get(m_nodeArray[i]);
      Vector ports = portList.getInterDevPorts();
          
      Vector seenESs = new Vector();

      for (int j = 0; j < ports.size(); j++) {
        TPPortConnInfo connInfo = (TPPortConnInfo) ports.elementAt(j);
        DRSortedList seenDevs = connInfo.getSeenDevs();
        // The vector is reused for each port, so it is cleared first.
        seenESs.removeAllElements();
        
        for (int esNum = 0; esNum < m_mt.getInterestingESs().size(); esNum++) {
          DRNodeID esID = (DRNodeID) m_mt.getInterestingESs().elementAt(esNum);
          // End stations shown here come from the interesting-ES list through getCanSeeES, not
          // from the seen lists built while locating.
          if (connInfo.getCanSeeES(esID)) {
            seenESs.addElement(esID);
          }
        }
            
        if (seenDevs.size() + seenESs.size() > 0) {
          String output = new String(m_mt.getPortName(connInfo.getPortID()) +
              " -- ");
          int numSeen = seenDevs.size() + seenESs.size();
          output = output + "(" + numSeen + ")";
          boolean bSeen = false;
          for (int k = 0; k < seenDevs.size(); k++) {
            DRNodeID dev = (DRNodeID) seenDevs.elementAt(k);
            if (bSeen) {
              output = output + ",";
            }
            output = output + m_mt.getDebugName(dev);
            bSeen = true;
          }
          for (int k = 0; k < seenESs.size(); k++) {
            DRNodeID es = (DRNodeID) seenESs.elementAt(k);
            if (bSeen) {
              output = output + ",";
            }
            output = output + m_mt.getDebugName(es);
            bSeen = true;
          }
          ULUserLog.debugLog(3, output);
        }
      }
    }
  }
}
