package com.calvavex.wsd.tns.util.bulkrequester;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValue;
import com.calvavex.wsd.tns.server.inheritedvalues.RetryTimeoutValueFactory;
import com.calvavex.wsd.tns.server.network.NWNetworkAccessInterface;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;

import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * BRSnmpReadRequester is used to bulk request SNMP information for
 * DRNodeInfo objects.  Use the addRequest method to enqueue a
 * request.
 */
public class BRSnmpReadRequester extends BRBulkRequester
    implements NWSnmpEventInterface
{
  private static Logger s_logger = Logger.getLogger(BRSnmpReadRequester.class.getName());

  /**
   * The NW layer object to use to do SNMP access.
   */
  private NWNetworkAccessInterface m_nw;
  
  /**
   * Constructor for the BRSnmpReadRequester class.
   * 
   * @param blockSize the maximum number of concurrant SnmpInfo calls to allow.
   * @param callbackSize the maximum number of responses passed to the client at a time.
   * @param queue command queue to use to queue responses.
   * @param client the client to callback.
   */
  public BRSnmpReadRequester(int blockSize, int callbackSize, CMCommandQueue queue,
      BRSnmpReadEventInterface client)
  {
    super(blockSize, callbackSize, queue, client);
    CFComponentFactory cf = CFComponentFactory.getComponentFactory();
    m_nw = (NWNetworkAccessInterface)cf.getComponent("com.calvavex.wsd.tns.server.network.NWNetworkAccess", false);
    // Construction still succeeds when the component is not found. Only an error is logged and
    // m_nw stays null.
    if ((m_nw == null) && s_logger.isEnabledFor(Level.ERROR))
    {
      s_logger.log(Level.ERROR, "Faile to get NW layer");
    }
  }

  /*************************************************
   * BRBulkRequester abstract methods
   *
   *   doRequest, doCallbacks
   *
   *************************************************/
   
  /**
   * Driver method for each device request.
   * 
   * @param r request to process.
   */
  protected void doRequest(BRRequest r)
  {
    DRNodeInfo nodeInfo = ((BRSnmpReadRequest)r).getNodeInfo();
    NWRequest req = null;
      
    // A node with no first address is failed here without any network call. It still goes through
    // doneRequest, so the client gets it in the failed list.
    if (nodeInfo.getIpAddressAt(0) != null)
    {
      // request the basic system MIB values of this device
      String[] mibItems = {"sysObjectID", "sysDescr", "sysName"};

      req = new NWRequest(null, nodeInfo);
      req.setMaxPduSize(300);      
      int scope = 0;
      for (int i = 0; i < mibItems.length; i++)
      {
        boolean bSuccess = req.addAttribute(mibItems[i].toString(),  scope, "0", null, 0);
        // A value that cannot be added is only logged. The request is still sent with the values
        // that were added.
        if (!bSuccess && s_logger.isEnabledFor(Level.ERROR))
          s_logger.log(Level.ERROR, "Failed to add MIB value to request.");
      }
      // r is passed as the event data. handleSnmpEvent casts e.getData() back to
      // BRSnmpReadRequest, so this argument must stay the request object.
      m_nw.get(null, this, m_queue, req, r);
    }
    else
    {
      ((BRSnmpReadRequest)r).setFailed();
      doneRequest(r);
    }
  }
  
  /**
   * Sends off the requested information to the client.
   */
  protected void doCallbacks()
  {
    BRSnmpReadEvent event = new BRSnmpReadEvent((BRSnmpReadEventInterface)m_client, m_queue);
    Vector niList = new Vector();
    Vector badList = new Vector();
    
    // The count is read and the pops are made under the same lock, so the loop pops exactly as
    // many entries as it counted.
    synchronized (m_doneList)
    {
      int size = m_doneList.getElementCount();
      for (int i = 0; i < size; i++)
      {
        BRSnmpReadRequest r = (BRSnmpReadRequest)m_doneList.pop();
        DRNodeInfo nodeInfo = r.getNodeInfo();
        
        if (!r.getFailed())
          niList.addElement(nodeInfo);
        else
          badList.addElement(nodeInfo);
      } // end for
    } // end synchronized
    
    // Both lists are always set, either of them possibly empty. The event is executed even when no
    // request was done.
    event.setSuccessList(niList);
    event.setFailedList(badList);      
    event.execute();
  }
  
  /*************************************************
   * addRequest()
   *
   * Enqueues a BRRequest for bulk processing.
   *************************************************/

  /**
   * Enqueues a IP address and SNMP community string
   * for an SNMP read request.  Request processing will be done
   * asynchronously; the result is passed to the client in a
   * BRSnmpReadEvent.
   * 
   * @param ipAddress ip address of device.
   * @param retries number of retries (not used; retry values come from the discovery settings).
   * @param timeout timeout duration (not used; timeout values come from the discovery settings).
   * @param snmpRead SNMP Read Community string to use for request.
   */
  public void addRequest(DRIpAddress ipAddress, int retries, int timeout, String snmpRead)
  {
    // retry/timeout values are taken from the discovery settings for the address
    DRNodeInfo n = new DRNodeInfo();
    Vector v = new Vector();
    DRIpAddressInfo d = new DRIpAddressInfo();
    DRMgmtInfo m = new DRMgmtInfo();

    // The node built here has exactly one address. BRSnmpReadRequest therefore uses it as address
    // 0.
    d.setIpAddress(ipAddress);
    v.addElement(d);
    n.setMgmtInfo(m);
    n.setIpAddresses(v);
    InheritedRetryTimeoutValue retryTimeoutVal = RetryTimeoutValueFactory.getInstance().getDeviceRetryTimeoutValuesForDiscovery(ipAddress);
    m.setRetryTimeoutValues(retryTimeoutVal);
    m.setSnmpRead(snmpRead);

    BRSnmpReadRequest r = new BRSnmpReadRequest(n);
    pendRequest(r);
  } // end of addRequest() method
  
  /**
   * Enqueues a BRRequest for bulk processing.  Request processing
   * will be done asynchronously.
   * 
   * @param nodeinfo node information about the device.
   */
  public void addRequest(DRNodeInfo nodeinfo)
  {
    BRSnmpReadRequest r = new BRSnmpReadRequest(nodeinfo);
    pendRequest(r);
  }

  /*************************************************
   * handleSnmpEvent()
   *
   * Called to indicate when result is ready.
   *************************************************/
      
  /**
   * Invoked to handle SNMP response event.
   * 
   * @param e SNMP response event.
   */
  public void handleSnmpEvent(NWSnmpEvent e)
  {
    BRSnmpReadRequest r = (BRSnmpReadRequest)e.getData();
    r.setSnmpEvent(e);
    
    // Failure is judged only by the request's error flag. The event is stored on the request
    // either way.
    if (e.getRequest().getRequestIsInError())
    {
      r.setFailed();
      doneRequest(r);
    }
    else
      doneRequest(r);
  }// end of handleSnmpEvent() method
} // end of class BRSnmpReadRequester
