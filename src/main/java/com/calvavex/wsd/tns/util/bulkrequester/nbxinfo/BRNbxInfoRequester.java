/*
 * Finds which nodes are NBX systems and fetches their phone page over HTTP, in bulk. addRequest
 * wraps a node in a request and pends it; doRequest classifies it by system OID and either
 * completes it at once or starts an asynchronous download of /tns/phones.htm with per-IP or
 * default credentials. handleHttpEvent receives the response, retries once with the default
 * credentials on a 401, and otherwise copies the parsed fields onto the request and completes it.
 * doCallbacks drains finished requests into one event for the client.
 */
package com.calvavex.wsd.tns.util.bulkrequester.nbxinfo;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNcpInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValue;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValueForDevices;
import com.calvavex.wsd.tns.server.inheritedvalues.RetryTimeoutValueFactory;
import com.calvavex.wsd.tns.server.network.NWHttpConnection;
import com.calvavex.wsd.tns.server.network.NWHttpEvent;
import com.calvavex.wsd.tns.server.network.NWHttpEventInterface;
import com.calvavex.wsd.tns.util.bulkrequester.BRBulkRequester;
import com.calvavex.wsd.tns.util.bulkrequester.BRRequest;
import com.calvavex.wsd.tns.util.data.FifoList;

import java.util.Vector;

public class BRNbxInfoRequester
  extends BRBulkRequester
  implements NWHttpEventInterface
{
  /**
   * Exact system OID strings compared with the node's sysObjectID; each maps to one type constant
   * in BRNbxInfoRequest.
   */
  private static final String NBX100_OID = "1.3.6.1.4.1.43.1.17.3.1";
  private static final String NBX250_OID = "1.3.6.1.4.1.43.1.17.3.3.1";
  private static final String NBX500_OID = "1.3.6.1.4.1.43.1.17.3.3.2";
  private static final String NBX750_OID = "1.3.6.1.4.1.43.1.17.3.3.3";
  /**
   * Searched for as a substring anywhere in the response text, not as a parsed status code.
   */
  private static final String AUTHENTICATION_FAILURE = "401 Unauthorized";
 
  private String m_userName;
  private String m_password;
  /**
   * A value of -1 for retries or timeout means take it from the retry/timeout configuration when a
   * request needs it.
   */
  private int m_retries;
  private int m_timeout;
  /**
   * Per-IP DRNcpInfo credential entries; may be null, in which case every NBX is tried with the
   * default user name and password.
   */
  private Vector m_ncpInfos;
 
  public BRNbxInfoRequester(int windowSize, int callbackBlockSize, CMCommandQueue queue, BRNbxInfoEventInterface client, String userName, String password, int retries, int timeout, Vector ncpInfos)
  {
      super(windowSize, callbackBlockSize, queue, client);
      this.m_userName = userName;
      this.m_password = password;
      this.m_retries = retries;
      this.m_timeout = timeout;
      this.m_ncpInfos = ncpInfos;
  }
  
  protected void doRequest(BRRequest r)
  {
      BRNbxInfoRequest req = (BRNbxInfoRequest) r;
      DRNodeInfo nodeInfo = req.getNodeInfo();
      String sysOID = null;
      if (nodeInfo != null)
      {   // can be null
          sysOID = nodeInfo.getSysObjectID();
      }

      boolean nodeParametersSpecified = false;
      DRNcpInfo ncp = null;

      if ( (sysOID != null) ) {

          // Check to see if this IP is in the list of configured IPs for NCP scan
          DRIpAddress nodeIp = nodeInfo.getIpAddressAt(0);

          // Linear search comparing each entry's IP with the node's first address. Setting i past
          // the size ends the loop on a match, so the first matching entry wins and stays in ncp.
          if (nodeIp != null && this.m_ncpInfos!=null){
              for (int i=0; i<this.m_ncpInfos.size(); i++) {
                  ncp = (DRNcpInfo)this.m_ncpInfos.elementAt(i);
                  DRIpAddress ncpIp = ncp.getIpAddress();
                  if (ncpIp.equals(nodeIp)) {
                      nodeParametersSpecified = true;
                      i = this.m_ncpInfos.size()+1;
                  }
              }
          }

      // Only these four OIDs set a type; any other OID, like a missing node or OID, leaves the
      // type 0 and the request is completed below without network access.
      if (sysOID.equals(NBX100_OID))
      {
          req.setType(BRNbxInfoRequest.NBX100);
      }
      else if (sysOID.equals(NBX250_OID))
      {
          req.setType(BRNbxInfoRequest.NBX250);
      }
      else if (sysOID.equals(NBX500_OID))
      {
          req.setType(BRNbxInfoRequest.NBX500);
      }
      else if (sysOID.equals(NBX750_OID))
      {
          req.setType(BRNbxInfoRequest.NBX750);
      }
    }
 
    if (req.getType() != BRNbxInfoRequest.NBX100 && req.getType() != BRNbxInfoRequest.NBX250 && req.getType() != BRNbxInfoRequest.NBX500 && req.getType() != BRNbxInfoRequest.NBX750)
    {
        req.setIsNbxDevice(false);
        // Completed here because no HTTP callback will arrive for this request.
        doneRequest(req);
    }
    else
    {
        NWHttpConnection connection = new NWHttpConnection();
        InheritedRetryTimeoutValueForDevices retryTimeoutValue = RetryTimeoutValueFactory.getInstance().getDeviceRetryTimeoutValuesForDiscovery(nodeInfo.getIpAddressAt(0));
        InheritedRetryTimeoutValue retryTimeout = new InheritedRetryTimeoutValue();        

        // Check for configuration of retry timeouts
        if (retryTimeoutValue.isUsingDefaults()) {
            retryTimeout = RetryTimeoutValueFactory.getInstance().getRetryTimeoutValueForDeviceStartingAtSubnetLevel(nodeInfo.getIpAddressAt(0));
        } else {  // Device specific parameters, honor user configuration
            retryTimeout.setHttpTelnetRetries(retryTimeoutValue.getHttpTelnetRetries());
            retryTimeout.setHttpTelnetTimeout(retryTimeoutValue.getHttpTelnetTimeout());
        }

        if (this.m_timeout == -1) {
            this.m_timeout = retryTimeout.getHttpTelnetTimeout();
        }

        if (this.m_retries == -1) {
            this.m_retries = retryTimeout.getHttpTelnetRetries();
        }

        if (nodeParametersSpecified) {  // use the credentials configured for this IP
            // ncp is the matched entry here; its retry settings are refreshed with the device
            // values after the download is started.
            connection.downloadData(req.getNodeInfo().getIpAddressAt(0).toString(), "/tns/phones.htm HTTP/1.0", ncp.getUserName(), ncp.getPassword(), null, this.m_timeout, this.m_retries, this, req);
            ncp.setRetryTimeoutValues(retryTimeoutValue);
        } else {  // general trial for discovery
            connection.downloadData(req.getNodeInfo().getIpAddressAt(0).toString(), "/tns/phones.htm HTTP/1.0", this.m_userName, this.m_password, null, this.m_timeout, this.m_retries, this, req);
            // A fresh entry records the default credentials that were tried, so the node carries
            // them the same way as a configured one.
            ncp = new DRNcpInfo(nodeInfo.getIpAddressAt(0), this.m_userName, this.m_password, retryTimeoutValue);
        }
        req.setConnection(connection);
        req.setIsNbxDevice(true);
        req.setNodeInfoNcpParameters(ncp);
    }
  }
 
    /**
     * Starts a second download with the requester's default credentials and records a matching NCP
     * entry, replacing the request's connection. handleHttpEvent calls it at most once per
     * request, guarded by the auth-retried flag.
     */
    private void authenticationFailureRetryDefaults(BRNbxInfoRequest r) {
        BRNbxInfoRequest req = r;
        DRNodeInfo nodeInfo = req.getNodeInfo();        
        NWHttpConnection connection = new NWHttpConnection();
        connection.downloadData(req.getNodeInfo().getIpAddressAt(0).toString(), "/tns/phones.htm HTTP/1.0", this.m_userName, this.m_password, null, this.m_timeout, this.m_retries, this, req);
        InheritedRetryTimeoutValueForDevices retryTimeoutValue = RetryTimeoutValueFactory.getInstance().getDeviceRetryTimeoutValuesForDiscovery(nodeInfo.getIpAddressAt(0));
        DRNcpInfo ncp = new DRNcpInfo(nodeInfo.getIpAddressAt(0), this.m_userName, this.m_password, retryTimeoutValue);
        req.setConnection(connection);
        req.setIsNbxDevice(true);
        req.setNodeInfoNcpParameters(ncp);
    }
  
  /**
   * Moves every finished request from the done list into a FIFO while holding the list's lock,
   * then executes the event after releasing it.
   */
  protected void doCallbacks()
  {
      BRNbxInfoEvent event = new BRNbxInfoEvent((BRNbxInfoEventInterface)m_client, m_queue);
      synchronized(m_doneList)
      {
          FifoList fifo = new FifoList();
          int size = m_doneList.getElementCount();
          for(int i=0; i<size; ++i)
          {
              fifo.push(m_doneList.pop());
          }
          event.setData(fifo);
      }
      event.execute();
  }
 
  public void addRequest(DRNodeInfo nodeInfo)
  {
      BRNbxInfoRequest req = new BRNbxInfoRequest(nodeInfo);
      pendRequest(req);
  }
 
  public void handleHttpEvent(NWHttpEvent event)
  {
      // The request travels as the event's user data, passed as the last argument to downloadData.
      BRNbxInfoRequest req = (BRNbxInfoRequest)event.getData();
      BRNbxHttpHelper helper;
      String responseData = event.getResponseData();
 
      // Check for authentication failure
      if ( (responseData != null) && (responseData.indexOf(AUTHENTICATION_FAILURE) != -1)) {
          // A first 401 triggers one retry and returns without completing the request. A second
          // 401 falls through, so the request completes with whatever the
          // helper parses.
          if (!req.getAuthRetried()) { // Retry once with the default credentials
              req.setAuthRetried();
              this.authenticationFailureRetryDefaults(req);
              return;
          }
      }

      // Reached on success, on a response without a 401, and on a second 401; the helper's
      // parse-error flag tells clients whether the page could be read.
      helper = new BRNbxHttpHelper(event);
      req.setPhoneList(helper.getPhoneList());
      req.setConnextionList(helper.getConnextionsList());
      req.setCards(helper.getCards());
      req.setVersion(helper.getVersion());
      req.setAgentVersion(helper.getAgentVersion());
      req.setVersionSupported(helper.isVersionSupported());
      req.setIpTos(helper.getIpTos());
      req.setPriority(helper.getPriority());
      req.setIsParseError(helper.getIsParseError());
      // Drops the finished connection before completion.
      req.setConnection(null);

      doneRequest(req);      
  }
}
