package com.calvavex.wsd.tns.baseapiprivate.network;

import com.calvavex.wsd.tns.baseapiprivate.util.BaseApi_Helper;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWLocalInfoInterface;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWNetworkAccessInterface;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWPingEventInterface;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWRequestInterface;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValueForSubnets;
import com.calvavex.wsd.tns.server.inheritedvalues.RetryTimeoutValueFactory;
import com.calvavex.wsd.tns.server.network.NWLocalInfo;
import com.calvavex.wsd.tns.server.network.NWNetworkAccessInterface;
import com.calvavex.wsd.tns.server.network.NWPingEvent;
import com.calvavex.wsd.tns.server.network.NWPingEventInterface;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValue;

//=============================================================================
// BaseApi_NWNetworkAccess
//=============================================================================
/**
*  Base API wrapper class for network access.
*/
//=============================================================================
public class BaseApi_NWNetworkAccess implements BaseApi_NWNetworkAccessInterface
{
  // Member variables.
    private static NWNetworkAccessInterface m_netAccess = null;
    /**
     * These fields are static and shared by every instance. The first successful constructor sets
     * them and later instances reuse the same access object, session and queue.
     */
    private static CMCommandQueue m_queue = null;
    private static Object m_session = null;

    //=============================================================================
    // SnmpEventInterfaceWrapper
    //=============================================================================
    /**
     * This class receives an NWSnmpEvent, unwraps the request object and calls the
     * notification object.
     */
    private class SnmpEventInterfaceWrapper implements NWSnmpEventInterface
    {
        private BaseApi_NWSnmpEventInterface m_notifyObj;

        SnmpEventInterfaceWrapper(BaseApi_NWSnmpEventInterface notifyObj)
        {
            m_notifyObj = notifyObj;
        }

        //=============================================================================
        // handleSnmpEvent
        //=============================================================================

        /**
         * Handle the incoming event.
         *
         * @param event the NWSnmpEvent
         */
        public void handleSnmpEvent(NWSnmpEvent event)
        {
            // With no notification object the event is dropped silently.
            if (m_notifyObj != null)
            {
                boolean ok = true;
                BaseApi_NWRequestInterface req;
                try
                {
                    // The cast fails when the request carried by the event does not implement the
                    // Base API interface. No notification is sent in that case.
                    req = (BaseApi_NWRequestInterface)event.getRequest();
                }
                catch (Exception ex)
                {
                    req = null;
                    ok = false;
                }
                if (ok)
                {
                    m_notifyObj.handleSnmpEvent(req, event.getData());
                }
            }
        }
    }

    //=============================================================================
    // SnmpBadParamEvent
    //=============================================================================
    /**
     * This class is used to return an error event when a casting error
     * occurred for the request which was passed to the BaseApi
     * NWNetworkAccess.
     */
    private class SnmpBadParamEvent extends CMCommand
    {
        private BaseApi_NWSnmpEventInterface m_notifyObj;
        private BaseApi_NWRequestInterface m_request;

        /**
         * The error is delivered through the same Base API command queue as normal SNMP events,
         * not by calling the target inline from get or set.
         */
        SnmpBadParamEvent(CMCommandQueue queue, BaseApi_NWSnmpEventInterface notifyObj,
                          BaseApi_NWRequestInterface request, Object data)
        {
            super(queue);
            m_notifyObj = notifyObj;
            m_request = request;
            setData(data);
        }

        /**
         * Runs the command which will generate the error event.
         */
        public void runCommand()
        {
            if (m_notifyObj != null)
            {
                m_notifyObj.handleSnmpEvent(m_request, getData());
            }
        }
    }

    //=============================================================================
  // PingEventInterfaceWrapper
  //=============================================================================
/**
* This class receives an NWPingEvent, and calls the notification object.
 */
  private class PingEventInterfaceWrapper implements NWPingEventInterface
  {
    private BaseApi_NWPingEventInterface m_notifyObj;
    private Object m_data;

    PingEventInterfaceWrapper(BaseApi_NWPingEventInterface notifyObj, Object data)
    {
      m_notifyObj = notifyObj;
      m_data = data;
    }

//=============================================================================
// handlePingEvent
//=============================================================================
  /**
  * Handle the incoming event.
  *
  * @param event the NWPingEvent
   */
    public void handlePingEvent(NWPingEvent event)
    {
      if (m_notifyObj != null)
      {
        // The address reaches the target as a string. m_data is the caller's object given to
        // pingNode, returned unchanged.
        m_notifyObj.handlePingEvent(event.getAddress().toString(), event.getResponseTime(), m_data);
      }
    }
  }

//=============================================================================
// Constructor
//=============================================================================
  public BaseApi_NWNetworkAccess() throws InstantiationException
  {
    // The component lookup and session creation run only while no access object is stored. Once
    // set, later constructors skip this block.
    if (m_netAccess == null)
    {
      CFComponentFactory cf = CFComponentFactory.getComponentFactory();
      m_netAccess = (NWNetworkAccessInterface)cf.getComponent("com.calvavex.wsd.tns.server.network.NWNetworkAccess", false);
      if (m_netAccess == null)
      {
        throw new InstantiationException("No NWNetworkAccessInterface");
      }
      m_session = m_netAccess.createSession();
      if (m_session == null)
      {
        m_netAccess = null;
        throw new InstantiationException("Could not create new SNMP session");
      }
    }

    // The queue is checked separately so that a failed queue lookup is tried again by the next
    // constructor.
    if (m_queue == null)
    {
      m_queue = BaseApi_Helper.getCommandQueue();
      if (m_queue == null)
      {
        throw new InstantiationException("No Base API command queue");
      }
    }
  }
  

//=============================================================================
// get
//=============================================================================
/**
* Perform an SNMP GET request.
*
* @param eventTarget a <code>BaseApi_NWSnmpEventInterface</code> to receive the
*   <code>BaseApi_NWSnmpEvent</code>.
* @param req a <code>BaseApi_NWRequestInterface</code> containing the
*   request details.
* @param data an <code>object</code> that will be passed as part of the
*   <code>BaseApi_NWSnmpEvent</code> when it is delivered.
*/
  public void get(BaseApi_NWSnmpEventInterface eventTarget, BaseApi_NWRequestInterface req, Object data)
  {
    boolean ok = true;;
    NWRequest request;
    try
    {
      // A request that implements the interface but is not an NWRequest fails this cast. It is
      // reported through an error event instead of an exception.
      request = (NWRequest)req;
    }
    catch (Exception ex)
    {
      request = null;
      ok = false;
    }
    // The mode is set before the branch, so a rejected request still records GET mode (1); set
    // uses 2.
    req.setMode(BaseApi_NWRequestInterface.GET_REQUEST);
    if (ok)
    {
      NWSnmpEventInterface snmpif = new SnmpEventInterfaceWrapper(eventTarget);
      m_netAccess.get(m_session, snmpif, m_queue, request, data);
    }
    else
    {
      // The request is marked in error before the event is built, so the handler already sees the
      // error state.
      req.setRequestIsInError();
      if (eventTarget != null)
      {
        // Without a target, the failure is visible only through the request's error flag.
        new SnmpBadParamEvent(m_queue, eventTarget, req, data).execute();
      }
    }
  }

//=============================================================================
// set
//=============================================================================
/**
* Perform an SNMP SET request.
*
* @param eventTarget a <code>BaseApi_NWSnmpEventInterface</code> to receive the
*   <code>BaseApi_NWSnmpEvent</code>.
* @param req a <code>BaseApi_NWRequestInterface</code> containing the
*   request details.
* @param data an <code>object</code> that will be passed as part of the
*   <code>BaseApi_NWSnmpEvent</code> when it is delivered.
*/
  public void set(BaseApi_NWSnmpEventInterface eventTarget, BaseApi_NWRequestInterface req, Object data)
  {
    boolean ok = true;;
    NWRequest request = null;
    try
    {
      request = (NWRequest)req;
    }
    catch (Exception ex)
    {
      request = null;
      ok = false;
    }
    // The mode is set before the branch, so a rejected request still records SET mode (2).
    req.setMode(BaseApi_NWRequestInterface.SET_REQUEST);
    if (ok)
    {
      NWSnmpEventInterface snmpif = new SnmpEventInterfaceWrapper(eventTarget);
      m_netAccess.set(m_session, snmpif, m_queue, request, data);
    }
    else
    {
      req.setRequestIsInError();
      if (eventTarget != null)
      {
        new SnmpBadParamEvent(m_queue, eventTarget, req, data).execute();
      }
    }
  }


//=============================================================================
// cancelRequest
//=============================================================================
/**
* Cancel an SNMP request.
*
* @param req the <code>BaseApi_NWRequestInterface</code> representing the request to cancel.
*/
  public void cancelRequest(BaseApi_NWRequestInterface req)
  {
    // A failed cast and a failed cancellation are both swallowed. The caller gets no indication
    // either way.
    try
    {
      NWRequest request = (NWRequest)req;
      m_netAccess.cancelRequest(request);
    }
    catch (Exception ex)
    {
      // Failures while cancelling are ignored.
    }
  }


//=============================================================================
// getErrorString
//=============================================================================
/**
* Format an error number into a human-friendly string.
*
* @param error the integer error code.
* @return a <code>String</code> containing the text description of the error.
*/
  public String getErrorString(int error)
  {
    return NWValue.getErrorString(error);
  }

//=============================================================================
// pingNode
//=============================================================================
/**
* Ping the specified IP address. The result is delivered to the event target.
* A negative retry count or a non-positive timeout is replaced by the ping
* values configured for the device's subnet.
*
* @param eventTarget the <tt>BaseApi_NWPingEventInterface</tt> to receive the event.
* @param ipAddress the IP address to ping, as a dotted quad.
* @param retries the number of ping retries.
* @param timeout the ping timeout.
* @param data an object passed back with the ping event.
* @return <b>true</b> if the ping was started, <b>false</b> otherwise.
*/
  public boolean pingNode(BaseApi_NWPingEventInterface eventTarget, String ipAddress, int retries, int timeout, Object data)
  {
    boolean ok;
    DRIpAddress ip = new DRIpAddress();
    // An unparsable address returns false at once, and no ping event is delivered.
    ok = ip.setValue(ipAddress);
    if (ok)
    {
      // Only a negative count is replaced by the subnet value. Zero retries is kept, whereas a
      // timeout of zero is replaced.
      if (retries < 0)
      {
        InheritedRetryTimeoutValueForSubnets retry =
          (InheritedRetryTimeoutValueForSubnets)RetryTimeoutValueFactory.
          getInstance().getRetryTimeoutValueForDeviceStartingAtSubnetLevel(ip);
        retries = retry.getIpPingRetries();
      }

      if (timeout <= 0)
      {
        InheritedRetryTimeoutValueForSubnets retry =
          (InheritedRetryTimeoutValueForSubnets)RetryTimeoutValueFactory.
          getInstance().getRetryTimeoutValueForDeviceStartingAtSubnetLevel(ip);
        timeout = retry.getIpPingTimeout();
      }

      NWPingEventInterface pingif = new PingEventInterfaceWrapper(eventTarget, data);
      // ok now reports whether the ping was started, not whether the node answered. The answer
      // arrives later through the event.
      ok = m_netAccess.pingNode(pingif, m_queue, ip, retries, timeout);
    }
    return ok;
  }



//=============================================================================
// getLocalInfo
//=============================================================================
/**
* Return a BaseApi_NWLocalInfo object with information about the local host
* network address. If no information is available, null is returned.
*/
  public BaseApi_NWLocalInfoInterface getLocalInfo()
  {
    BaseApi_NWLocalInfo safeLocalInfo = null;
    // Null local info is passed on as null rather than as a wrapper around null.
    NWLocalInfo localInfo = m_netAccess.getLocalInfo();
    if (localInfo != null)
    {
      safeLocalInfo = new BaseApi_NWLocalInfo(localInfo);
    }
    return safeLocalInfo;
  }

}
