package com.calvavex.wsd.tns.server.tools.discovery;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DREndStationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValue;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValueForSubnets;
import com.calvavex.wsd.tns.server.inheritedvalues.RetryTimeoutValueFactory;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.util.bulkrequester.BRBulkRequester;
import com.calvavex.wsd.tns.util.bulkrequester.BRNumDoneInterface;
import com.calvavex.wsd.tns.util.bulkrequester.BRRequest;
import com.calvavex.wsd.tns.util.bulkrequester.endstation.BREndStationEvent;
import com.calvavex.wsd.tns.util.bulkrequester.endstation.BREndStationEventInterface;
import com.calvavex.wsd.tns.util.bulkrequester.endstation.BREndStationRequest;
import com.calvavex.wsd.tns.util.bulkrequester.endstation.BREndStationRequester;
import com.calvavex.wsd.tns.util.data.FifoList;
import com.calvavex.wsd.tns.util.endstationclient.ESEndStationEvent;
import com.calvavex.wsd.tns.util.userlog.ULUserLog;

import java.util.NoSuchElementException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Class implementing BREndStationEventInterface and BRNumDoneInterface
 * This class allows the end-user to make EndStation Requests
 */
class DYEndStationStage extends DYDiscoveryStage implements BREndStationEventInterface, BRNumDoneInterface
{
  /**
   * The logger to use for logging events.
   */
  private static Logger s_logger = Logger.getLogger(DYEndStationStage.class.getName());
  /**
   * The requester is also published through m_bulkRequester in initialiseExecution.
   */
  private BREndStationRequester m_endStationRequester;
  private DTDeviceTypesInterface m_dt;

 
  /**
  * User calls this to start execution of the EndStation Stage.
  */
  public void execute()
  {
    ULUserLog.debugLog(4, "Starting EndStation query");
    // With no nodes there is nothing to query, so completion is reported without running the base
    // execution.
    if (m_subnetData.getNodeList().size() > 0)
    {
      super.execute();
    }
    else
    {
      m_client.stageCompleted(this);
    }
  }

  /**
   * Used to initialise the discovery stage.
   */
  protected void initialiseExecution()
  {
    CFComponentFactory cf = CFComponentFactory.getComponentFactory();
    m_dt = (DTDeviceTypesInterface) cf.getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);
    // A missing device-types component is only logged at WARN, and initialisation carries on.
    if ((m_dt == null) && (s_logger.isEnabledFor(Level.WARN)))
    {
                s_logger.log(Level.WARN, "Cannot get DeviceTypesInterface");
    }

    // The number of concurrent queries comes from the "max_endstation_requests" metric, with 5 as
    // the default.
    m_endStationRequester = new BREndStationRequester(getDefaultMetric("max_endstation_requests", 5), -1, m_queue, this);
    m_bulkRequester = m_endStationRequester;
  }

  /**
   * Used to determine whether this discovery stage should process a certain request (node).
   * @param nodeInfo The node.
   * @return boolean true if the request should be made, or false if not.
   */
  protected boolean requestShouldBeMadeForNode(DRNodeInfo nodeInfo)
  {
    boolean bShould = false;
    //Query nodes without management info, or of device type "0.3" that have neither capability bit 8 nor 16 set.
    DTDeviceTypeInfo typeInfo = m_dt.getDeviceType(nodeInfo.getSysObjectID());
    NWObjectID oid = typeInfo.getObjectID();
    String dtOid = oid.toString();
    int capabilities = nodeInfo.getCapabilities();
    
    // Nodes without management info are always queried. Typed nodes are queried only when both
    // capability bits 8 and 16 are clear: for device type "0.3", capabilities 6 is queried, while
    // 24 or 8 is not.
    if ((nodeInfo.getMgmtInfo() == null) || ((dtOid.equals("0.3")) && ((capabilities & DRNodeInfo.ROUTING) != DRNodeInfo.ROUTING)
              && ((capabilities & DRNodeInfo.SWITCHING) != DRNodeInfo.SWITCHING)))
    {
      bShould = true;
    }
    return bShould;
  }

  /**
   * Used to add the requests relevant to a certain node to the bulk requester.
   * @param nodeInfo The node.
   */
  protected void addRequestToRequesterForNode(DRNodeInfo nodeInfo)
  {
      // Only the first IP address is queried, so the node must list at least one.
      DRIpAddressInfo ipInfo = (DRIpAddressInfo) (nodeInfo.getIpAddresses().elementAt(0));
      DRIpAddress ipAddr = ipInfo.getIpAddress();
      int capabilities = nodeInfo.getCapabilities();
      
      //Capability bit 2 decides the kind of request that is added.
      InheritedRetryTimeoutValue retryTimeout = RetryTimeoutValueFactory.getInstance().getRetryTimeoutValueForDeviceStartingAtSubnetLevel(ipAddr);
      int timeout = ((InheritedRetryTimeoutValueForSubnets) retryTimeout).getwNetApiTimeout();
      int retries = ((InheritedRetryTimeoutValueForSubnets) retryTimeout).getwNetApiRetries();
      // For example, capabilities 6 has bit 2 set and passes false, while capabilities 4 passes
      // true.
      if ((capabilities & DRNodeInfo.TELNET) == DRNodeInfo.TELNET)
      {
        m_endStationRequester.addRequest(ipAddr, retries, timeout, false);
      }
      else
      {
        m_endStationRequester.addRequest(ipAddr, retries, timeout, true);
      }
  }

  /**
   * Used to complete the discovery stage.
   */
  protected void completeExecution()
  {
    // This signals the requester that every node's request has been added.
    m_endStationRequester.finished(this);
  }

  /**
  * Callback implemented from BREndStationEventInterface.
  * @param event The data to be handled.
  */
  public void handleEndStation(BREndStationEvent event)
  {
    // After cancellation, results are dropped and stageCompleted is not sent from here.
    if (m_bCancelled) return;
  
    FifoList list = (FifoList) event.getData();
    try 
    {
      list.gotoFirst();
      while (true) 
      {
        BREndStationRequest req = (BREndStationRequest) list.getElement();
        ESEndStationEvent ev = req.getEndStationEvent();
        // Every event field is read before the type check, so each request must carry an end
        // station event.
        int esType = ev.getEndStationType();
        int nMajorVer = ev.getOSMajorVer();
        int nMinorVer = ev.getOSMinorVer();
        String machineName = ev.getMachineName();
        DRMacAddress macAddress = ev.getMacAddress();

        //End station types 0 and 1 are skipped
        if ((esType != 0) && (esType != 1))
        {
          DRIpAddress ip = req.getIpAddress();
          DRNodeInfo nodeInfo = (DRNodeInfo) m_subnetData.getIpToNodeInfo().get(ip);
          if (nodeInfo != null)
          {
            // Family 5 is set for every matched node of a kept type, even when the switch below
            // leaves the sysObjectID unchanged.
            nodeInfo.setFamily(5);
            // Any earlier end station info on the node is replaced.
            DREndStationInfo esInfo = new DREndStationInfo(esType, nMajorVer, nMinorVer);
            if (machineName != null)
            {
              esInfo.setMachineName(machineName);
            }
            nodeInfo.setEndStationInfo(esInfo);

            // A MAC already listed on the node is not added again, so repeated results do not
            // duplicate it.
            if ((macAddress != null) && (nodeInfo.getMacAddressPos(macAddress) < 0))
            {
              DRMacAddressInfo macInfo = new DRMacAddressInfo();
              macInfo.setMacAddress(macAddress);
              nodeInfo.addMacInfo(macInfo); 
            }
            
            // Depending on the endStationType, fill in values in the nodeInfo.
            switch (esType)
            {
              case 2 :
                nodeInfo.setSysObjectID("0.5");
                break;
              case 3 :
                nodeInfo.setSysObjectID("0.6");
                break;
              case 4 :
                nodeInfo.setSysObjectID("0.7");
                break;
              case 5 :
                if ((nMajorVer == 5) && (nMinorVer == 0))
                {
                  nodeInfo.setSysObjectID("0.16");
                }
                else if ((nMajorVer == 5) && (nMinorVer == 1))
                {
                  nodeInfo.setSysObjectID("0.29");
                }
                else if ((nMajorVer == 5) & (nMinorVer == 2))
                {
                  nodeInfo.setSysObjectID("0.41");
                }
                else
                {
                  nodeInfo.setSysObjectID("0.8");
                }
                break;
              case 6 :
                if ((nMajorVer == 5) && (nMinorVer == 0))
                {
                  nodeInfo.setSysObjectID("0.16");
                }
                else if ((nMajorVer == 5) && (nMinorVer == 1))
                {
                  nodeInfo.setSysObjectID("0.29");
                }
                else if ((nMajorVer == 5) & (nMinorVer == 2))
                {
                  nodeInfo.setSysObjectID("0.41");
                }
                else
                {
                  nodeInfo.setSysObjectID("0.9");
                }
                break;
              case 7 :
                nodeInfo.setSysObjectID("0.10");
                break;
              case 8 :
                nodeInfo.setSysObjectID("0.11");
                break;
              case 1000 :
                nodeInfo.setSysObjectID("0.12");
                break;
              case 1001 :
                nodeInfo.setSysObjectID("0.14");
                break;
              case 1002 :
                nodeInfo.setSysObjectID("0.13");
                break;
              case 1003 :
                nodeInfo.setSysObjectID("0.15");
                break;
              case 1005 :
                nodeInfo.setSysObjectID("0.18");
                break;
              default :
                break;
            }
          }
        }

        // The walk ends only when the list throws NoSuchElementException, which reports
        // completion.
        list.gotoNext();
      }
    } 
    catch (NoSuchElementException e) 
    {
      m_client.stageCompleted(this);
    }
  }

  /**
  * Reports number of IP addresses which have been checked from the EndStation query.
  * Callback implemented from BRNumDoneInterface.
  * @param br     The bulk requester from which this call is made.
  * @param numDone The total number of IP addresses the EndStation query completed so far.
  * @param lastReq The last request processed.
  */
  public void handleDone(BRBulkRequester br, int numDone, BRRequest lastReq)
  {
    if (!m_bCancelled)
    {
      // Progress is suppressed once the stage is cancelled.
      m_client.stageProgressStatus(this, numDone, m_maxReqCount);
    }
  }
  
}
