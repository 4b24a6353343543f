package com.calvavex.wsd.tns.server.tools.discovery;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValueForTopLevel;
import com.calvavex.wsd.tns.server.inheritedvalues.RetryTimeoutValueFactory;
import com.calvavex.wsd.tns.server.network.NWNetworkAccessInterface;
import com.calvavex.wsd.tns.util.bulkrequester.BRBulkRequester;
import com.calvavex.wsd.tns.util.bulkrequester.BRNumDoneInterface;
import com.calvavex.wsd.tns.util.bulkrequester.BRRequest;
import com.calvavex.wsd.tns.util.bulkrequester.dnsname.BRDnsEvent;
import com.calvavex.wsd.tns.util.bulkrequester.dnsname.BRDnsEventInterface;
import com.calvavex.wsd.tns.util.bulkrequester.dnsname.BRDnsRequest;
import com.calvavex.wsd.tns.util.bulkrequester.dnsname.BRDnsRequester;
import com.calvavex.wsd.tns.util.data.FifoList;
import com.calvavex.wsd.tns.util.userlog.ULUserLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Class implementing BRDnsEventInterface and BRNumDoneInterface
 * This class allows the end-user to make DNS Requests
 */
class DYDnsStage extends DYDiscoveryStage implements BRDnsEventInterface, BRNumDoneInterface
{
  /**
   * The same requester is also stored in m_bulkRequester, the field the base class holds.
   */
  private BRDnsRequester m_dnsRequester;

 
  /**
  * User calls this to start execution of the DNS stage.
  */
  public void execute()
  {
    ULUserLog.debugLog(4, "Starting DNS lookup");
    CFComponentFactory cf = CFComponentFactory.getComponentFactory();
    NWNetworkAccessInterface nw = (NWNetworkAccessInterface) cf.getComponent("com.calvavex.wsd.tns.server.network.NWNetworkAccess", false);

    Vector dnsServers = nw.getDefaultDnsServers();
    //if NWNetworkAccess doesn't return DNS servers or there are none, return stage completed
    if ((dnsServers == null) || (dnsServers.size() == 0))
    {
      // No lookup is queued, so completion is reported at once and the client is not left waiting
      // on an empty stage.
      m_client.stageCompleted(this);
    }
    else
    {
      int timeout = ((InheritedRetryTimeoutValueForTopLevel) RetryTimeoutValueFactory.getInstance().getTopLevelRetryTimeoutValue()).getDnsTimeout();
      int retries = ((InheritedRetryTimeoutValueForTopLevel) RetryTimeoutValueFactory.getInstance().getTopLevelRetryTimeoutValue()).getDnsRetries();
      // The number of concurrent lookups comes from the "max_dns_requests" metric, with 5 as the
      // default.
      m_dnsRequester = new BRDnsRequester(getDefaultMetric("max_dns_requests", 5), -1, m_queue, this, dnsServers, retries, timeout);
      m_bulkRequester = m_dnsRequester;
      
      Hashtable ipToNode = m_subnetData.getIpToNodeInfo();
      // The progress total is one request per IP key, and handleDone reports numDone against this
      // count.
      setMaxReqCount(ipToNode.size());

      //populate m_dnsRequester with the IP Addresses from the Hashtable
      Enumeration enumeration = ipToNode.keys();
      while(enumeration.hasMoreElements())
      {
        DRIpAddress ip = (DRIpAddress) enumeration.nextElement();
        m_dnsRequester.addRequest(ip);
      }
    
      //call the bulk requester to perform the DNS lookups
      m_dnsRequester.finished(this);
    }
  }

  /**
  * Callback implemented from BRDnsEventInterface.
  * @param event The data to be handled.
  */
  public void handleDns(BRDnsEvent event)
  {
    // After cancellation, results are dropped and stageCompleted is not sent from here.
    if (m_bCancelled) return;
  
    FifoList list = (FifoList) event.getData();
    try 
    {
      list.gotoFirst();
      // The walk ends only when the list throws NoSuchElementException, and that exception is what
      // reports completion.
      while (true) 
      {
        BRDnsRequest req = (BRDnsRequest) list.getElement();
        String dnsName = req.getDnsName();
        // A request with no name leaves the node untouched.
        if (dnsName != null)
        {
          DRIpAddress ip = req.getIpAddress();
          DRNodeInfo nodeInfo = (DRNodeInfo) m_subnetData.getIpToNodeInfo().get(ip);
          if (nodeInfo != null)
          {
            int pos = nodeInfo.getIpAddressPos(ip);
            // A negative position means the node does not list this address, so there is no entry
            // to update.
            if (pos >= 0)
            {
              DRIpAddressInfo ipInfo = nodeInfo.getIpInfoAt(pos);
              ipInfo.setDnsName(dnsName);

              //if we currently don't have a display name, use dnsName as name
              if (nodeInfo.getDisplayName() == null)
              {
                nodeInfo.setName(ipInfo.getDnsName(false));
              }

            }
          }
        }
        list.gotoNext();
      }
    } 
    catch (NoSuchElementException e) 
    {
      m_client.stageCompleted(this);
    }
  }

  /**
  * Reports number of IP addresses which have been checked from DNS lookup.
  * Callback implemented from BRNumDoneInterface.
  * @param br     The bulk requester from which this call is made.
  * @param numDone The total number of IP addresses DnsLookup completed so far.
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
