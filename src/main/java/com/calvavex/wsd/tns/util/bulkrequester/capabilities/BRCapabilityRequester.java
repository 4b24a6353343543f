/*
 * Runs capability tests on network nodes through the windowed bulk requester: SNMP read and write
 * probing over candidate communities, HTTP and telnet TCP port tests, and a check for whether the
 * node is this workstation. doRequest picks the next untested capability from the request's
 * caps-to-test bitmask and starts one asynchronous operation. handleSnmpEvent and
 * handleGenQueryEvent record each result on the node, update the request's bitmask or SNMP stage,
 * and call doRequest again. When doRequest starts nothing, the request is handed to doneRequest.
 * doCallbacks then drains the finished requests into a single event for the client.
 */
package com.calvavex.wsd.tns.util.bulkrequester.capabilities;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValueForDevices;
import com.calvavex.wsd.tns.server.inheritedvalues.RetryTimeoutValueFactory;
import com.calvavex.wsd.tns.server.network.NWGenQueryEvent;
import com.calvavex.wsd.tns.server.network.NWGenQueryEventInterface;
import com.calvavex.wsd.tns.server.network.NWLocalInfo;
import com.calvavex.wsd.tns.server.network.NWNetworkAccessInterface;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWTcpQueryInfo;
import com.calvavex.wsd.tns.server.network.NWValue;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.util.bulkrequester.BRBulkRequester;
import com.calvavex.wsd.tns.util.bulkrequester.BRRequest;
import com.calvavex.wsd.tns.util.bulkrequester.BRSnmpCommunity;
import com.calvavex.wsd.tns.util.data.FifoList;

import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The BRCapabilityRequester class is a specialization of BRBulkRequester
 * that performs the capabilities tests on a set of devices using
 * a windowed approach.
 *
 * @see com.calvavex.wsd.tns.util.bulkrequester.BRBulkRequester
*/
public class BRCapabilityRequester extends BRBulkRequester 
							       implements NWGenQueryEventInterface, 
							       NWSnmpEventInterface
{
  // ------------------------------------------------------------------------
  // Private properties 

  private static Logger s_logger = Logger.getLogger(BRCapabilityRequester.class.getName());
  /**
   * Network layer looked up once at construction; doRequest uses it for SNMP get and set, TCP
   * connection tests and the local address.
   */
  private NWNetworkAccessInterface m_nw;
  /**
   * Also used in handleGenQueryEvent to tell a telnet result from an HTTP result: a reply on any
   * other port is treated as HTTP.
   */
  private static final int TELNET_PORT = 23;

  // ------------------------------------------------------------------------
  // Constructors
  /**
   * Allocate a capability requester class.
   * @param windowSize The request window size.
   * @param callbackBlockSize The callback block size.
   * @param queue The command queue to synchronize callback with.
   * @param client The client to return events to.
  */
  public BRCapabilityRequester(int windowSize, 
			       int callbackBlockSize,
			       CMCommandQueue queue,
			       BRCapabilityEventInterface client)
  {
    // m_queue, m_client and m_doneList, used below, are not declared here and so come from the
    // base class set up by this call.
    super(windowSize, callbackBlockSize, queue, client);

    CFComponentFactory cf = CFComponentFactory.getComponentFactory();
    m_nw = (NWNetworkAccessInterface)cf.getComponent("com.calvavex.wsd.tns.server.network.NWNetworkAccess", false); 
    
    // A missing network layer is only logged; the requester is still built.
    if (m_nw == null)
    {
      if (s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, "Failed to get NW layer");
    }
  } 

  // ------------------------------------------------------------------------
  // BRBulkRequester overrides

  protected void doRequest(BRRequest request)
  {
    // Set once an asynchronous operation has been started; if it stays false, the request is
    // finished at the end of this call.
    boolean bSent = false;

    // Every request queued by addRequest is a BRCapabilityRequest, so the cast holds for those.
    BRCapabilityRequest capReq = (BRCapabilityRequest)request;

    // SNMP MIB capability still to be tested
    if ((capReq.getCapsToTest() & DRNodeInfo.SNMP) != 0)
    {
      DRNodeInfo nodeInfo = capReq.getNodeInfo();
      DRMgmtInfo mgmtInfo = nodeInfo.getMgmtInfo();

      // Candidate currently being tried; handleSnmpEvent moves to the next one with
      // nextSnmpCommunityCandidate after a failed probe.
      BRSnmpCommunity community = capReq.getCurrentSnmpCommunityCandidate();

      NWRequest req = new NWRequest(null, nodeInfo);

      // Read stage
      if (capReq.getSnmpStage() == BRCapabilityRequest.SNMP_GET)
      {
        // With no mgmt info, a temporary one is made using the discovery retry and timeout values
        // for the node's first address; handleSnmpEvent removes it again if the node had none when
        // addRequest ran.
        if (mgmtInfo == null)
        {
          mgmtInfo = new DRMgmtInfo();

          InheritedRetryTimeoutValueForDevices devVals = 
            RetryTimeoutValueFactory.getInstance().getDeviceRetryTimeoutValuesForDiscovery(nodeInfo.getIpAddressAt(0));

          mgmtInfo.setRetryTimeoutValues(devVals);

          nodeInfo.setMgmtInfo(mgmtInfo);
        }

        // The candidate's read and write strings replace whatever the node's mgmt info held.
        mgmtInfo.setSnmpRead(community.getSnmpRead());
        mgmtInfo.setSnmpWrite(community.getSnmpWrite());
      
        // Scalar objects, queried below with instance "0".
        String [] mibItems = { "sysName",
                               "sysObjectID" };
      
        for(int i = 0; i < mibItems.length; i++)
        {
          // A failed add is only logged, and the request is still sent with the remaining
          // attributes.
          boolean bSuccess = req.addAttribute(mibItems[i], 0, "0", null, 0);  

          if (!bSuccess && s_logger.isEnabledFor(Level.ERROR)) 
            s_logger.log(Level.ERROR, "Failed to add MIB value to request: " + mibItems[i]);
        }

        // Query the interface index indexed by the node's own address.
        boolean bSuccess = req.addAttribute("ipAdEntIfIndex", 0, nodeInfo.getIpAddressAt(0).toString(), null, 0);  
        if (!bSuccess && s_logger.isEnabledFor(Level.ERROR)) 
          s_logger.log(Level.ERROR, "Failed to add MIB value to request: ipAdEntAddr");
      
        // Asynchronous read; the reply comes to handleSnmpEvent with this request as its data,
        // synchronized through m_queue.
        m_nw.get(null, this, m_queue, req, request);

        bSent = true;
      }
      // Write stage
      else if (capReq.getSnmpStage() == BRCapabilityRequest.SNMP_SET)
      {
        // For a factory write source, the write community comes from the device type found by the
        // OID recorded in the read stage.
        if (community.getWriteSource() == BRSnmpCommunity.FACTORY)
        {
          // Retrieve the write community from the device type library
          CFComponentFactory cf = CFComponentFactory.getComponentFactory();
          DTDeviceTypesInterface dt = (DTDeviceTypesInterface)cf.getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);
          DTDeviceTypeInfo dtInfo = dt.getDeviceType(capReq.getOid());
      
          String writeCommunity = dtInfo.getSnmpWriteCommunity();
          community.setSnmpWrite(writeCommunity);
        }

        // mgmtInfo here is the one set up during the read stage for this node.
        mgmtInfo.setSnmpWrite(community.getSnmpWrite());

        String [] mibItems = { "sysName" };

        for(int i = 0; i < mibItems.length; i++)
        {
          // Writes back the sysName value read in the read stage, so a successful set shows write
          // access while leaving the name as it was.
          boolean bSuccess = req.addAttribute(mibItems[i].toString(), 0, "0", 
                                           capReq.getSnmpData().toString(), 
                                           0);  

          if (!bSuccess && s_logger.isEnabledFor(Level.ERROR)) 
            s_logger.log(Level.ERROR, "Failed to add MIB value to request.");
        }

        // Asynchronous write; the reply also goes to handleSnmpEvent.
        m_nw.set(null, this, m_queue, req, request);

        bSent = true;
      }
      else
      {
        // bSent stays false, so an unknown stage ends the request.
        if (s_logger.isEnabledFor(Level.ERROR))
          s_logger.log(Level.ERROR, "Invalid SNMP stage for capability request");
      }
    }
    else
    {
      // Test the HTTP or telnet port, or the workstation check

      int portNum = 0;

      // HTTP capability
      if ((capReq.getCapsToTest() & DRNodeInfo.HTTP) != 0)
      {
        // Retrieve the port from the device type library
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        // The HTTP port is taken from the device type entry for the OID found during the SNMP read
        // stage.
        DTDeviceTypesInterface dt = (DTDeviceTypesInterface)cf.getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);
        DTDeviceTypeInfo dtInfo = dt.getDeviceType(capReq.getOid());

        portNum = dtInfo.getHttpPort();

        // The bit is cleared before the test is sent, so the next doRequest call moves on. Only
        // one of HTTP, telnet or the workstation check runs per call, in that order.
        capReq.setCapsToTest(capReq.getCapsToTest() & ~DRNodeInfo.HTTP);
      }
      // Telnet capability
      else if ((capReq.getCapsToTest() & DRNodeInfo.TELNET) != 0)
      {
        portNum = TELNET_PORT;
        capReq.setCapsToTest(capReq.getCapsToTest() & ~DRNodeInfo.TELNET);
      }
      // Workstation check - check to see if this node is the 3NS Workstation
      else if ((capReq.getCapsToTest() & DRNodeInfo.NETWORK_SUPERVISOR) != 0)
      {
        // Get the local IP address of this workstation.
        NWLocalInfo localInfo = m_nw.getLocalInfo();
        // Local address compared below with each address of the node.
        DRIpAddress localIPAddress = localInfo.getIpAddress();

        // Get the node's IP address to see if it is the same - Workstation check
        DRNodeInfo nodeInfo = capReq.getNodeInfo();
        Vector ipAddressList = nodeInfo.getIpAddresses();

        // Stops at the first matching address; with no match the node's capabilities are left
        // unchanged.
        for (int i = 0 ; i < ipAddressList.size() ; i++)
        {
          DRIpAddressInfo ipAddressInfo = (DRIpAddressInfo) ipAddressList.elementAt(i);
          DRIpAddress ipAddress = ipAddressInfo.getIpAddress();

          if (localIPAddress.equals(ipAddress))
          {
            if (s_logger.isEnabledFor(Level.DEBUG))
              s_logger.log(Level.DEBUG, "Found 3NS Workstation. Node name is: " + nodeInfo.getDisplayName());
                          
            // The node is the local machine
            nodeInfo.setCapabilities(nodeInfo.getCapabilities() | DRNodeInfo.NETWORK_SUPERVISOR);
            break;
          }
        }
        
        // Cleared whether or not a match was found; portNum stays 0, so this call ends the
        // request.
        capReq.setCapsToTest(capReq.getCapsToTest() & ~DRNodeInfo.NETWORK_SUPERVISOR);
      }

      // A port of 0 means no TCP test is needed. This covers the workstation check and a caps mask
      // with none of the tested bits set.
      if (portNum != 0)
      {
        InheritedRetryTimeoutValueForDevices devVals = 
          RetryTimeoutValueFactory.getInstance().getDeviceRetryTimeoutValuesForDiscovery(capReq.getNodeInfo().getIpAddressAt(0));

        // Asynchronous TCP connect using the node's first address and the discovery timeout and
        // retry values; the result reaches handleGenQueryEvent with capReq as its data.
        m_nw.testTcpConnection(this, 
                            m_queue, 
                            capReq.getNodeInfo().getIpAddressAt(0),
                            portNum, 
                            devVals.getHttpTelnetTimeout(),
                            devVals.getHttpTelnetRetries(),
                            capReq);
        bSent = true;
      }
    }

    // Nothing is outstanding, so the request is handed back to the base class as finished.
    if (!bSent) 
      doneRequest(request);
  }

  protected void doCallbacks()
  {
    // One event carries every request finished since the last callback.
    BRCapabilityEvent event = new BRCapabilityEvent((BRCapabilityEventInterface)m_client, m_queue);
  
    // Build the data structure for the callback

    synchronized(m_doneList)
    {
      // The element count is taken while holding the lock, and that many pops then empty the done
      // list; the FIFO keeps pop order.
      FifoList fifo = new FifoList();

      int size = m_doneList.getElementCount();

      for (int i = 0; i < size; i++)
      {
        fifo.push(m_doneList.pop());
      }

      event.setData(fifo);
    }

    // The event runs after the lock on m_doneList is released.
    event.execute();
  }
  
  // ------------------------------------------------------------------------
  // Public methods

  public void addRequest(DRNodeInfo nodeinfo, int caps, 
			 BRSnmpCommunity[] snmpCommunityCandidates)
  {
    BRCapabilityRequest req = 
      new BRCapabilityRequest(nodeinfo, caps, snmpCommunityCandidates);

    // Records whether the node already had mgmt info, so that one created during the read stage
    // can be dropped once SNMP testing ends.
    if (nodeinfo.getMgmtInfo() != null)
      req.setHasMgmtInfo(true);

    // Queued in the base class, which sends it through doRequest under its window.
    pendRequest(req);
  }
  
  // ------------------------------------------------------------------------
  // NWGenQueryEventInterface implementation
 
  public void handleGenQueryEvent(NWGenQueryEvent event)
  {
    // capReq is the object passed as data to testTcpConnection.
    BRCapabilityRequest capReq = (BRCapabilityRequest)event.getData();

    NWTcpQueryInfo tcpInfo = (NWTcpQueryInfo)event.getQueryInfo();
 
    DRNodeInfo nodeInfo = capReq.getNodeInfo();
  
    // The port tells which test replied: port 23 goes to telnet, and any other port, such as an
    // HTTP port of 80, goes to HTTP.
    switch(tcpInfo.getPortNum())
    {
      case TELNET_PORT:
        // Success sets the capability bit and failure clears it, so an earlier value is
        // overwritten either way.
        if (tcpInfo.getIsSuccess()) 
          nodeInfo.setCapabilities(nodeInfo.getCapabilities() | DRNodeInfo.TELNET);
        else 
          nodeInfo.setCapabilities(nodeInfo.getCapabilities() & ~DRNodeInfo.TELNET);
        break;
      default:
        if (tcpInfo.getIsSuccess()) 
          nodeInfo.setCapabilities(nodeInfo.getCapabilities() | DRNodeInfo.HTTP);
        else 
          nodeInfo.setCapabilities(nodeInfo.getCapabilities() & ~DRNodeInfo.HTTP);
        break;
    }
  
    // Goes on to the next capability still set in the bitmask.
    doRequest(capReq);
  }

  // ------------------------------------------------------------------------
  // NWSnmpEventInterface methods

  public void handleSnmpEvent(NWSnmpEvent event)
  {
    NWRequest nwReq = event.getRequest();

    BRCapabilityRequest capReq = (BRCapabilityRequest)event.getData();

    // Candidate used for the probe that produced this reply.
    BRSnmpCommunity communityCandidate = capReq.getCurrentSnmpCommunityCandidate();

    //value contains information on whether there is a need to continue.
    boolean bContinueSnmp = false;

    // Read stage
    if (capReq.getSnmpStage() == BRCapabilityRequest.SNMP_GET)
    {
      DRNodeInfo nodeInfo = capReq.getNodeInfo();

      NWValueInfo ipAdVal = new NWValueInfo();
      // Reads the interface index at the node's first address; its result decides which of the
      // three branches below runs.
      nwReq.getValue("ipAdEntIfIndex", 0, nodeInfo.getIpAddressAt(0).toString(), ipAdVal);

      if (ipAdVal.getResult() == NWValue.NWR_OK)
      {
        NWValueInfo nameVal = new NWValueInfo();
        nwReq.getValue("sysName", 0, "0", nameVal);
        // Stored name is the value written back in the write stage.
        capReq.setSnmpData(nameVal.getValue());
      
        NWValueInfo oidVal = new NWValueInfo();
        nwReq.getValue("sysObjectID", 0, "0", oidVal);
      
        try
        {
          // If the raw value cannot be cast, the exception is logged and the OID is left as it
          // was.
          NWObjectID sysOid = (NWObjectID)(oidVal.getRawValue());
      
          if (sysOid != null) capReq.setOid(sysOid.toString());
        }
        catch(Exception e)
        {
          if (s_logger.isEnabledFor(Level.ERROR)) 
            s_logger.log(Level.ERROR, "Error in sysObjectID for: " + 
                         capReq.getNodeInfo().getIpAddressAt(0), e);
        }

        // Both sysName and sysObjectID must read back OK for the node to count as SNMP capable;
        // otherwise the next candidate is tried.
        if (nameVal.getResult() == NWValue.NWR_OK && 
            oidVal.getResult() == NWValue.NWR_OK)
        {
          // Update the capabilities
          nodeInfo.setCapabilities(nodeInfo.getCapabilities() | DRNodeInfo.SNMP);
        
          // See if we have a wireless client
          CFComponentFactory cf = CFComponentFactory.getComponentFactory();
          DTDeviceTypesInterface dt = (DTDeviceTypesInterface)cf.getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);
          DTDeviceTypeInfo dtInfo = dt.getDeviceType(capReq.getOid());
        
          if (dtInfo.getWirelessClientMibSupport() == 0)
            nodeInfo.setCapabilities(nodeInfo.getCapabilities() | DRNodeInfo.WIRELESS_CLIENTS_CAPABLE);
        
          // The write community to test comes from the device type for a factory write source, or
          // from the candidate otherwise.
          String untestedWriteCommunity = null;
          int untestedWriteCommunitySource = BRSnmpCommunity.FACTORY;

          if (communityCandidate.getWriteSource() == BRSnmpCommunity.FACTORY)
          {
            untestedWriteCommunity = dtInfo.getSnmpWriteCommunity();
            untestedWriteCommunitySource = BRSnmpCommunity.FACTORY;
          }
          else
          {
            untestedWriteCommunity = communityCandidate.getSnmpWrite();
            untestedWriteCommunitySource = BRSnmpCommunity.SPECIFY;
          }

          // Set the community up then check if this device needs a write test.
          BRSnmpCommunity community = new BRSnmpCommunity(communityCandidate.getSnmpRead(), 
                                                          communityCandidate.getReadSource(), 
                                                          untestedWriteCommunity, 
                                                          untestedWriteCommunitySource); 

          // A check value of 0 means a write test is run; any other value takes the device type's
          // write community as read-write without testing.
          if (dtInfo.getCheckSnmpWrite() == 0)       
          {
            community.setAccess(BRSnmpCommunity.READ);
            capReq.setSnmpCommunity(community);

            // Move to the write stage.
            capReq.setSnmpStage(BRCapabilityRequest.SNMP_SET);
            // The SNMP bit is still set, so doRequest sends the set request next.
            bContinueSnmp = true;
          }
          else
          {
	    // No write test; use the device type's write community
            community.setAccess(BRSnmpCommunity.READ_WRITE);
            community.setSnmpWrite(dtInfo.getSnmpWriteCommunity());
            community.setWriteSource(BRSnmpCommunity.FACTORY);
            capReq.setSnmpCommunity(community);

            bContinueSnmp = false;
          }
        }
        else
        {
          // Get the next candidate if any
          bContinueSnmp = capReq.nextSnmpCommunityCandidate();
        }
      }
      else if (ipAdVal.getResult() == NWValue.NWR_ERR_NO_SUCH_NAME)
      {
        // The agent answered with this read community, so SNMP counts as present, but the write
        // community is left empty and read access only is recorded.
        nodeInfo.setCapabilities(nodeInfo.getCapabilities() | DRNodeInfo.SNMP);

        // Keep the read community with an empty write community; no write test.
        BRSnmpCommunity community = new BRSnmpCommunity(communityCandidate.getSnmpRead(), 
                                                        communityCandidate.getReadSource(), 
                                                        "", 
                                                        communityCandidate.getWriteSource()); 

        community.setAccess(BRSnmpCommunity.READ);
        capReq.setSnmpCommunity(community);

        // Clears every remaining test bit, so HTTP, telnet and the workstation check are skipped
        // and the next doRequest ends the request.
        capReq.setCapsToTest(0);

        bContinueSnmp = false;
      }
      else
      {
        // Get the next candidate if any
        bContinueSnmp = capReq.nextSnmpCommunityCandidate();
      }
    }
    // Write stage
    else if (capReq.getSnmpStage() == BRCapabilityRequest.SNMP_SET)
    {
      NWValueInfo nameVal = new NWValueInfo();
      // sysName coming back OK from the set means the write community was accepted.
      nwReq.getValue("sysName", 0, "0", nameVal);

      // Community stored on the request during the read stage.
      BRSnmpCommunity community = capReq.getSnmpCommunity();

      // The attribute can be successfully retrieved
      if (nameVal.getResult() == NWValue.NWR_OK) 
      {
        // store the community with write access
        community.setSnmpWrite(communityCandidate.getSnmpWrite());
        community.setAccess(BRSnmpCommunity.READ_WRITE);

        // Set the write source
        if(communityCandidate.getWriteSource() == BRSnmpCommunity.SPECIFY)
          community.setWriteSource(BRSnmpCommunity.SPECIFY);
        else
          community.setWriteSource(BRSnmpCommunity.FACTORY);

        // Write access is confirmed, so SNMP testing ends for this node.
        bContinueSnmp = false;
      }
      else
      {
        // Get the next candidate if any
        bContinueSnmp = capReq.nextSnmpCommunityCandidate();

        // Clear the write community only when no further community candidate exists
        if(!bContinueSnmp)
        {
          // With every candidate tried, the write source is reset to 0 and the write community
          // emptied, leaving read access only.
          community.setWriteSource(0);
          community.setSnmpWrite("");
        }
      }
    }
    else
    {
      if (s_logger.isEnabledFor(Level.ERROR)) 
        s_logger.log(Level.ERROR, "Invalid SNMP stage in Capabaility Request");
    }

    if (!bContinueSnmp)
    {
      // Clearing the SNMP bit makes the next doRequest go on to HTTP, telnet or the workstation
      // check.
      capReq.setCapsToTest(capReq.getCapsToTest() & ~DRNodeInfo.SNMP);

      // Free up mgmt info resource if one was created and should not be saved
      if (!capReq.getHasMgmtInfo())
      {
        // Removes the temporary mgmt info made in the read stage when addRequest found none on the
        // node.
        DRNodeInfo nodeInfo = capReq.getNodeInfo();
        nodeInfo.setMgmtInfo(null);
      }
    }

    // Either resends SNMP with the next candidate or stage, or goes on to the remaining
    // capabilities.
    doRequest(capReq);
  }

}
