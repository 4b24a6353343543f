/*
 * Runs four kinds of network request for a client and reports each outcome as a server event to
 * the caller's handler. Each public entry point stores its arguments and a request code in
 * instance fields, then calls execute(). runCommand switches on that code to the matching return
 * method. Local info and decode are answered within that call. The subnet query and the ping are
 * handed to the network access component with this object as the callback, so their answers arrive
 * later in handleSnmpEvent and handlePingEvent. Those callbacks read m_cbObj, which the next
 * entry-point call overwrites.
 */
package com.calvavex.wsd.tns.server.commands.network;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerCommand;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.device.traplogger.PCMDecoder;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValue;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValueForSubnets;
import com.calvavex.wsd.tns.server.inheritedvalues.RetryTimeoutValueFactory;
import com.calvavex.wsd.tns.server.network.NWLocalInfo;
import com.calvavex.wsd.tns.server.network.NWNetworkAccessInterface;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NWPingEvent;
import com.calvavex.wsd.tns.server.network.NWPingEventInterface;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;

import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Server command giving clients asynchronous network access: the local
 * subnets of a router (via SNMP), a ping, the local network info and the
 * decoding of an object id. Results are sent back through server events
 * to the caller's ServerEventHandler.
 */
 
public class NetworkAccessSrvCommand extends ServerCommand implements
  NetworkAccessInterface, NWSnmpEventInterface, NWPingEventInterface {

  private static Logger s_logger = Logger.getLogger(
                            NetworkAccessSrvCommand.class.getName());

  /**
   * Handler that receives the result event; set by every entry point and read again when the SNMP
   * or ping callback fires.
   */
  ServerEventHandler m_cbObj;
  private PCMDecoder m_decoder = new PCMDecoder();
  String m_commStr;
  DRIpAddress m_routerIp;
  DRIpAddress m_ip;
  NWObjectID m_oid;
  /**
   * Request code set by the last entry point; runCommand dispatches on it and only logs an error
   * for any other value, such as the default 0 if no entry point has run.
   */
  int m_type;
  /**
   * Codes 1 to 4 select returnLocalSubnets, returnPing, returnLocalInfo and returnDecode in
   * runCommand.
   */
  private static final int GET_LOCAL_SUBNETS = 1;
  private static final int PING = 2;
  private static final int GET_LOCAL_INFO = 3;
  private static final int DECODE = 4;

  public void runCommand () {
    switch(m_type) {
      case GET_LOCAL_SUBNETS:
        returnLocalSubnets();
        break;
      case PING:
        returnPing();
        break;
      case GET_LOCAL_INFO:
        returnLocalInfo();
        break;
      case DECODE:
        returnDecode();
        break;
      default:
        if (s_logger.isEnabledFor(Level.ERROR))
          s_logger.log(Level.ERROR,
            "Unkown NetworkAccessSrvCommand type.");
        break;
    }
  }
  
  protected void returnLocalSubnets() {
    // Without a router address no SNMP request is made; the client gets an event at once with no
    // lists, a false flag and code 0.
    if (m_routerIp == null) {
      GetLocalSubnetsEvent event = new GetLocalSubnetsEvent(null, null,
        false, 0, 
        new ServerCmdResult(ServerCmdResult.SUCCESS));
      try {
        m_cbObj.handleServerEvent(event);
      } catch (Exception e) {
        if (s_logger.isEnabledFor(Level.WARN))
          s_logger.log(Level.WARN, "Failed to get local router.", e);
      }
      return;
    }

    // Builds a node description holding only the router address and the SNMP read community, which
    // the request below is built from.
    DRIpAddressInfo ipInfo = new DRIpAddressInfo();
    ipInfo.setIpAddress(m_routerIp);
    DRMgmtInfo mi = new DRMgmtInfo();
    mi.setSnmpRead(m_commStr);
    DRNodeInfo router = new DRNodeInfo();
    router.setIpAddress(ipInfo);
    router.setMgmtInfo(mi);
    CFComponentFactory cf =
      CFComponentFactory.getComponentFactory();
    CRController cr = CRController.getController();
    NWNetworkAccessInterface nw = (NWNetworkAccessInterface)
      cf.getComponent("com.calvavex.wsd.tns.server.network.NWNetworkAccess",
                      false);
    NWRequest req = new NWRequest(null, router);
    req.addAttribute("ipAdEntNetMask", -1, "0", null, 0);
    // The SNMP get is issued with this object as the event sink, so this method sends no event
    // itself; the reply is handled in handleSnmpEvent.
    nw.get(null, this, cr.getSystemQueue(), req, null);
  }

  protected void returnLocalInfo() {
    CFComponentFactory cf =
      CFComponentFactory.getComponentFactory();
    NWNetworkAccessInterface nw = (NWNetworkAccessInterface)
      cf.getComponent("com.calvavex.wsd.tns.server.network.NWNetworkAccess",
      false);
    // Unlike the subnet query and the ping, local info is fetched synchronously and sent to the
    // client in the same call.
    NWLocalInfo localInfo = nw.getLocalInfo();
    NetworkLocalInfoEvent event = new NetworkLocalInfoEvent(localInfo,
      new ServerCmdResult(ServerCmdResult.SUCCESS));
    try {
      m_cbObj.handleServerEvent(event);
    } catch (Exception e) {
      if (s_logger.isEnabledFor(Level.WARN))
        s_logger.log(Level.WARN, "Error sending network local info to client.",
          e);
    }
  }

  protected void returnPing() {
    CFComponentFactory cf =
      CFComponentFactory.getComponentFactory();
    CRController cr = CRController.getController();
    NWNetworkAccessInterface nw = (NWNetworkAccessInterface)
      cf.getComponent("com.calvavex.wsd.tns.server.network.NWNetworkAccess",
      false);
    
    // get the inherited ip ping retry/timeout values for the this specific
    // Ip address.
    DRSubnetInfo sub =
      RetryTimeoutValueFactory.getInstance().getSubnetDeviceBelongsTo(m_ip);
    // Ping retries and timeout come from the subnet the address belongs to; when no subnet
    // contains it, the top-level values are used instead.
    InheritedRetryTimeoutValue retryVal = null;
    if (sub != null)
      retryVal = RetryTimeoutValueFactory.getInstance()
        .getSubnetRetryTimeoutValue((DRSubnetID)sub.getId(), true);
    else
      retryVal = RetryTimeoutValueFactory.getInstance()
        .getTopLevelRetryTimeoutValue();

    // Both values are read from the same inherited setting object and passed unchanged to
    // pingNode.
    int retries =
      ((InheritedRetryTimeoutValueForSubnets)retryVal).getIpPingRetries();
    int timeout = 
      ((InheritedRetryTimeoutValueForSubnets)retryVal).getIpPingTimeout();

    // The reply or timeout comes back through handlePingEvent, which sends the PingEvent to the
    // client.
    nw.pingNode(this, cr.getSystemQueue(), m_ip, retries, timeout);
  }

  private void returnDecode() {
    // The object id is decoded twice, once with the flag false and once with true, and both
    // results travel in one event together with the id.
    DecodeEvent e = new DecodeEvent(m_oid,
      m_decoder.decode(m_oid, false), m_decoder.decode(m_oid, true));
    try {
      m_cbObj.handleServerEvent(e);
    } catch(ServerException e1) {
      if(s_logger.isEnabledFor(Level.ERROR))
        s_logger.log(Level.ERROR, "Error sending decode back to client", e1);
    }
  }
  
  /**
   * getSubnetsFromRouter - return all known local subnets interfaces on the
   * router specified.
   * @param routerIp - the router to do the subnet query
   * @param commStr  - the SNMP community String to do query
   * @param cbObj - the caller object for callback
   * @return ServerCmdResult - the immediate result of queuing the command
   */
  public ServerCmdResult getSubnetsFromRouter(DRIpAddress routerIp, 
                                                String commStr, ServerEventHandler cbObj)
    throws ServerException {
    // The fields must be set before execute() because runCommand reads them; the SUCCESS returned
    // here says nothing about the router, whose answer comes later as a GetLocalSubnetsEvent.
    m_cbObj = cbObj;
    m_commStr = commStr;
    m_routerIp = routerIp;
    m_type = GET_LOCAL_SUBNETS;
    execute();
    return new ServerCmdResult(ServerCmdResult.SUCCESS, null);
  }

  /**
   * getLocalInfo - return NWLocalInfo on local subnet interfaces
   */
  public ServerCmdResult getLocalInfo(ServerEventHandler cbObj)
    throws ServerException {
    m_cbObj = cbObj;
    m_type = GET_LOCAL_INFO;
    execute();
    return new ServerCmdResult(ServerCmdResult.SUCCESS, null);
  }

  /**
   * ping - return a single ping to the specified device.
   *  return through an event with just a success response.
   */
  public ServerCmdResult ping(DRIpAddress ip, ServerEventHandler cbObj)
    throws ServerException {
    // m_ip is also what returnPing uses to look up the subnet's retry and timeout values.
    m_cbObj = cbObj;
    m_ip = ip;
    m_type = PING;
    execute();
    return new ServerCmdResult(ServerCmdResult.SUCCESS, null);
  }

  /**
   * decode - return a DecodeEvent which will contain decode information
   * @param oid - the NWObjectID to decode
   * @param cbObj - the call back object to send the event back to
   */
  public ServerCmdResult decode(NWObjectID oid, ServerEventHandler cbObj)
                                                throws ServerException {
    m_cbObj = cbObj;
    m_oid = oid;
    m_type = DECODE;
    execute();
    return new ServerCmdResult(ServerCmdResult.SUCCESS);
  }

  public void handleSnmpEvent(NWSnmpEvent event) {
    NWRequest req = event.getRequest();
    // An SNMP request in error goes to the else branch, which reports code 1, so the client can
    // tell it apart from the code 0 sent when no router was given.
    if (!req.getRequestIsInError()) {

      // the event was good.  Parse out all possible local Ip
      // subnet interfaces.
      NWValueInfo valInfo = new NWValueInfo(); 
      // ipAdEntNetMask index is IP address, value is the netmask.  The index
      // is the start of an lexical exploration through SNMP.
      Vector addresses = new Vector();
      Vector masks = new Vector();
      String index = "";
      while (req.nextValue("ipAdEntNetMask", 0, index, valInfo)) {
        index = valInfo.getIndex();
        String ip = new String(valInfo.getIndex());
        String mask = new String(valInfo.getValue());
        // The two vectors stay parallel: element i of each describes the same interface, with the
        // index as address and the value as mask.
        addresses.addElement(ip);
        masks.addElement(mask);
      }
      ServerCmdResult result =
        new ServerCmdResult(ServerCmdResult.SUCCESS);
      // An empty walk still produces an event with the true flag and two empty vectors.
      GetLocalSubnetsEvent goodevent = new GetLocalSubnetsEvent(addresses,
                                            masks, true, result);
      try {
        m_cbObj.handleServerEvent(goodevent);
      } catch (Exception ex) {
        if (s_logger.isEnabledFor(Level.ERROR))
          s_logger.log(Level.ERROR,
            "NetworkAccessSrvCommand.getLocalSubnets - can't send " +
            "back to client. - (Remote Exception): Failed to send " +
            "server event to client. - ", ex);
      }
    } else {
      GetLocalSubnetsEvent badevent = new GetLocalSubnetsEvent(null, null,
        false, 1,
        new ServerCmdResult(ServerCmdResult.SUCCESS));
      try {
        m_cbObj.handleServerEvent(badevent);
      } catch (Exception e) {
        if (s_logger.isEnabledFor(Level.ERROR))
          s_logger.log(Level.ERROR,
            "NetworkAccessSrvCommand.getLocalSubnets - can't send " +
            "back to client. - (Remote Exception): Failed to send " +
            "server event to client. - ", e);
      }
    }
  }

  public void handlePingEvent(NWPingEvent pe) {
    // A negative response time means no reply: 15 gives true, -1 gives false, and 0 still counts
    // as a reply.
    boolean success = (pe.getResponseTime() >= 0);
    // The command result is SUCCESS even when the node did not answer; reachability is carried
    // only by the success flag.
    ServerCmdResult result = new ServerCmdResult(ServerCmdResult.SUCCESS);
    PingEvent e = new PingEvent(success, result);
    try {
      m_cbObj.handleServerEvent(e);
    } catch(Exception ex) {
      if (s_logger.isEnabledFor(Level.ERROR))
        s_logger.log(Level.ERROR,
         "NetworkAccessSrvCommand.returnPing - can't send back to client. " +
         "- (Remote Exception): Failed to send server event to client. - ",
         ex);
    }
  }
}
