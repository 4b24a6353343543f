package com.calvavex.wsd.tns.server.tools.discovery;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValue;
import com.calvavex.wsd.tns.server.inheritedvalues.RetryTimeoutValueFactory;
import com.calvavex.wsd.tns.util.bulkrequester.BRBulkRequester;
import com.calvavex.wsd.tns.util.bulkrequester.BRNumDoneInterface;
import com.calvavex.wsd.tns.util.bulkrequester.BRRequest;
import com.calvavex.wsd.tns.util.bulkrequester.httptype.BRHttpTypeEvent;
import com.calvavex.wsd.tns.util.bulkrequester.httptype.BRHttpTypeEventInterface;
import com.calvavex.wsd.tns.util.bulkrequester.httptype.BRHttpTypeRequest;
import com.calvavex.wsd.tns.util.bulkrequester.httptype.BRHttpTypeRequester;
import com.calvavex.wsd.tns.util.data.FifoList;
import com.calvavex.wsd.tns.util.userlog.ULUserLog;

import java.util.NoSuchElementException;

/**
 * Class implementing BRHttpTypeEventInterface and BRNumDoneInterface
 * This class allows the end-user to make HTTP Requests
 */
class DYHttpStage extends DYDiscoveryStage implements BRHttpTypeEventInterface, BRNumDoneInterface
{
  /**
   * The requester is also published through m_bulkRequester in initialiseExecution.
   */
  private BRHttpTypeRequester m_httpRequester;

  /**
   * Used to initialise the discovery stage.
   */
  protected void initialiseExecution()
  {
    ULUserLog.debugLog(4, "Starting HTTP stage");
    
    // The number of concurrent requests comes from the "max_http_requests" metric, with 5 as the
    // default.
    m_httpRequester = new BRHttpTypeRequester(getDefaultMetric("max_http_requests", 5), -1, m_queue, this);
    m_bulkRequester = m_httpRequester;
  }

  /**
   * Used to determine whether this discovery stage should process a certain request (node).
   * @param nodeInfo The node.
   * @return boolean true if the request should be made, or false if not.
   */
  protected boolean requestShouldBeMadeForNode(DRNodeInfo nodeInfo)
  {
    boolean bShould = false;
    // The request should be made if the node has capability bit 4 set and 
    // we don't already have the mgmtInfo for this node
    if (((nodeInfo.getCapabilities() & DRNodeInfo.HTTP) != 0) &&
       (nodeInfo.getMgmtInfo() == null))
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
    // Retries and timeout come from the node's first IP address, so the node must list at least
    // one.
    InheritedRetryTimeoutValue retryTimeoutVals = RetryTimeoutValueFactory.getInstance().getDeviceRetryTimeoutValue(nodeInfo.getIpAddressAt(0), true);
    // The request carries the whole node, and handleHttp reads that same node back and updates it
    // in place.
    m_httpRequester.addRequest(nodeInfo, retryTimeoutVals.getHttpTelnetRetries(), retryTimeoutVals.getHttpTelnetTimeout());
  }

  /**
   * Used to complete the discovery stage.
   */
  protected void completeExecution()
  {
    m_httpRequester.finished(this);
  }

  /**
  * Callback implemented from BRHttpTypeEventInterface.
  * @param event The data to be handled.
  */
  public void handleHttp(BRHttpTypeEvent event)
  {
    // After cancellation, results are dropped and stageCompleted is not sent from here.
    if (m_bCancelled) return;

    FifoList list = (FifoList) event.getData();
    try 
    {
      list.gotoFirst();
      // The device-types component is looked up once per event, not once per element.
      CFComponentFactory cf = CFComponentFactory.getComponentFactory();
      DTDeviceTypesInterface dt = (DTDeviceTypesInterface) cf.getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);
      while (true) 
      {
        BRHttpTypeRequest req = (BRHttpTypeRequest) list.getElement();
        DRNodeInfo nodeInfo = req.getNodeInfo();
        // An empty sysObjectID leaves the family unchanged. The ID must be non-null for this
        // check.
        if (nodeInfo.getSysObjectID().length() > 0)
        {
          //try and get the family from the sys object id
          nodeInfo.setFamily(dt.getDeviceType(nodeInfo.getSysObjectID()).getFamily());
        }
        list.gotoNext();
      }
    } 
    catch (NoSuchElementException e) 
    {
      // Running past the last element ends the walk and reports completion.
      m_client.stageCompleted(this);
    }
  }

  /**
  * Reports number of IP addresses which have been checked from HTTP Lookup.
  * Callback implemented from BRNumDoneInterface.
  * @param br     The bulk requester from which this call is made.
  * @param numDone The total number of IP addresses HttpLookup completed so far.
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
