/*
 * Runs the ping phase of subnet discovery: it pings either the imported devices of a refresh run
 * or every discovery address of the subnet, records each responder as an IP node and, when the
 * local host is on the subnet, resolves responders to MAC addresses. execute sets up a cursor and
 * calls sendPings, which queues one batch on a new ping requester. handlePing processes that
 * batch's replies and calls sendPings again, so batches run one after another. handleDone reports
 * progress and feeds responders to the MAC resolver. The stage is completed either by the last
 * sendPings call or by handleMac.
 */
package com.calvavex.wsd.tns.server.tools.discovery;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSortedList;
import com.calvavex.wsd.tns.server.framework.datarep.refresh.DRRefreshDeviceInfo;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValue;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValueForSubnets;
import com.calvavex.wsd.tns.server.inheritedvalues.RetryTimeoutValueFactory;
import com.calvavex.wsd.tns.server.network.NWLocalInfo;
import com.calvavex.wsd.tns.server.network.NWNetworkAccessInterface;
import com.calvavex.wsd.tns.server.network.NWPingEvent;
import com.calvavex.wsd.tns.util.bulkrequester.BRBulkRequester;
import com.calvavex.wsd.tns.util.bulkrequester.BRNumDoneInterface;
import com.calvavex.wsd.tns.util.bulkrequester.BRRequest;
import com.calvavex.wsd.tns.util.bulkrequester.ping.BRPingEvent;
import com.calvavex.wsd.tns.util.bulkrequester.ping.BRPingEventInterface;
import com.calvavex.wsd.tns.util.bulkrequester.ping.BRPingRequest;
import com.calvavex.wsd.tns.util.bulkrequester.ping.BRPingRequester;
import com.calvavex.wsd.tns.util.data.FifoList;
import com.calvavex.wsd.tns.util.userlog.ULUserLogInterface;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Ping Stage allows you to discover nodes that have ping defined on them
 * using ip address.
 *
 */
class DYPingStage extends DYDiscoveryStage implements BRPingEventInterface, BRNumDoneInterface, DYMacEventInterface
{

    private static Logger s_logger;
    private NWLocalInfo m_localInfo;
    private NWNetworkAccessInterface m_nw;
    /**
     * Cursor for the next address to queue; it is set to null once the last target has been
     * queued, so the next sendPings sends nothing and ends the stage.
     */
    private DRIpAddress m_pingPos;
    /**
     * Index of m_pingPos within m_refreshDevices, used only on refresh runs.
     */
    private int m_refreshtPos;
    private ArrayList m_refreshDevices;
    private BRPingRequester m_pingRequester;
    /**
     * Number of requests finished in earlier batches; handleDone adds it to the per-batch count so
     * progress runs across all batches.
     */
    private int m_reqCountOffset;
    /**
     * Created on the first ping reply, and only when m_localInfo is set; whether it exists decides
     * if the stage ends directly in sendPings or later in handleMac.
     */
    private DYLocalMacResolver m_localMacResolver;
    /**
     * Filled by handlePing; its size is the node count logged at the end, and handleMac checks the
     * local host's address against it.
     */
    private  DRSortedList m_respondedIPs;

    static Class pingStageClass;
    static
    {
        // The logger is named after this class; loadClass turns a missing class into
        // NoClassDefFoundError during class initialisation.
        s_logger = Logger.getLogger( (pingStageClass == null ?
                (pingStageClass =
                                 loadClass("com.calvavex.wsd.tns.server.tools.discovery.DYPingStage"))
                : pingStageClass).getName()); 

    }

    public void execute()
    {
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();

        m_nw = (NWNetworkAccessInterface) cf.getComponent("com.calvavex.wsd.tns.server.network.NWNetworkAccess", false);
        NWLocalInfo localInfo = m_nw.getLocalInfo();
        // m_localInfo stays null unless the local host has an address on this subnet, and that
        // null disables MAC resolution in handleDone.
        if (localInfo != null && localInfo.getIpAddress() != null &&
                m_thisSubnet.isOnSubnet(localInfo.getIpAddress()) )
        {
            // the local host is on this subnet, so responding
            // addresses can be resolved to MAC addresses locally
            m_localInfo = localInfo;
        }

        m_refreshDevices = m_subnetData.getImportedDevices();
        // A non-null imported list means a refresh run: only those devices are pinged, in list
        // order, instead of the whole subnet range.
        if (m_refreshDevices != null)
        {
            m_refreshtPos = 0;
            m_pingPos = ((DRRefreshDeviceInfo) m_refreshDevices.get(m_refreshtPos))
                        .getIpAddress();
        }
        else
        {
            m_pingPos = m_thisSubnet.startDiscoAddress();
        }
        // The maximum request count is the total number of targets, for example 1022 for a range
        // of that size, so progress is shown against all batches together.
        m_reqCountOffset = 0;
        if (m_refreshDevices != null)
            setMaxReqCount(m_refreshDevices.size());
        else
            setMaxReqCount((int) m_thisSubnet.getMaxDiscoAddresses());
        // responses are collected in the subnet data's list
        m_respondedIPs = m_subnetData.getIpResponses();
        sendPings();
    }

    private void sendPings()
    {
        if (m_bCancelled)
            return;
        boolean bSentSomething = false;

        // Each batch gets a fresh requester that delivers replies to this stage through
        // handlePing; max_pings defaults to 256 when no metric is set.
        m_pingRequester = new BRPingRequester( getDefaultMetric("max_pings", 256), -1, m_queue, this);

        int i;

        int maxBRs = getDefaultMetric("max_bulk_requests", 1000);
        if ( m_pingPos != null)
        {
            // At most max_bulk_requests addresses go into one batch; with the default of 1000, a
            // 1022-address range gives a batch of 1000, then one of 22, then an empty call that
            // ends the stage.
            for (i = 0; i < maxBRs; i++) {
                // A copy is queued because the subnet walk below advances m_pingPos itself rather
                // than replacing it.
                DRIpAddress addr = (DRIpAddress) m_pingPos.clone();
                // Retries and timeout are looked up per address, starting at subnet level, and
                // read through the subnet form of the inherited value.
                InheritedRetryTimeoutValue retryTimeout = (RetryTimeoutValueFactory.getInstance())
                                                            .getRetryTimeoutValueForDeviceStartingAtSubnetLevel(addr);
                int pingRetries =
                            ((InheritedRetryTimeoutValueForSubnets) retryTimeout)
                            .getIpPingRetries();
                int pingTimeout =
                            ((InheritedRetryTimeoutValueForSubnets) retryTimeout)
                            .getIpPingTimeout();

                 m_pingRequester.addRequest(addr, pingRetries, pingTimeout);

                 // Makes this batch's requester reachable through the inherited field.
                 m_bulkRequester = m_pingRequester;
                 bSentSomething = true;

                if ( m_refreshDevices != null)
                {
                    m_refreshtPos++;
                    // Past the last imported device the cursor is cleared and the batch is cut
                    // short.
                    if (m_refreshtPos >= m_refreshDevices.size() )
                    {
                        m_pingPos= null;
                        break;
                    }
                    m_pingPos =
                                ((DRRefreshDeviceInfo) m_refreshDevices.get(
                                                    m_refreshtPos)).getIpAddress();
                }
                else
                {
                    // nextDiscoAddress returns false once the discovery range is used up.
                    if (!m_thisSubnet.nextDiscoAddress(m_pingPos) )
                    {
                        m_pingPos= null;
                        break;
                    }
                }
            }
        }
        // Nothing was queued, so every target has been handled: without a MAC resolver the stage
        // completes here, otherwise the resolver is told no more addresses will come and handleMac
        // completes the stage.
        if (!bSentSomething)
        {
            if (m_localMacResolver == null)
               m_client.stageCompleted(this);
            else
                m_localMacResolver.finished();

            if (s_logger.isEnabledFor(Level.INFO))
                s_logger.log(Level.INFO, "Discovered " + Integer.toString(
                        m_respondedIPs.size()) + " IP nodes");
        }
        else
            m_pingRequester.finished(this);
    }

    public void handlePing(BRPingEvent event)
    {
        if (m_bCancelled)
            return;
        FifoList list = (FifoList) event.getData();

        try
        {
            // The event data holds the batch's requests as a FifoList; the loop has no end test
            // and stops when NoSuchElementException is thrown past the last element.
            for (list.gotoFirst();;list.gotoNext())
            {
                BRPingRequest req = (BRPingRequest) list.getElement();
                NWPingEvent pingEvent = req.getPingEvent();
                int respTime = pingEvent.getResponseTime();
                // A non-negative response time means the address answered; a negative one means it
                // did not.
                if ( respTime >= 0 )
                {
                    DRIpAddress ipAddr = pingEvent.getAddress();

                    // record the responding IP address
                    m_respondedIPs.addElement(ipAddr);
                    // Nodes the subnet data already knows are not recreated, so a repeated address
                    // only adds another entry to the responder list.
                    if (m_subnetData.getNode(ipAddr) == null)
                    {
                        DRNodeInfo nodeInfo = new DRNodeInfo();
                        DRIpAddressInfo ipInfo = new DRIpAddressInfo();
                        ipInfo.setIpAddress(ipAddr);
                        ipInfo.setRouterNetMask(m_thisSubnet.getSubnetMask());
                        nodeInfo.setIpAddress(ipInfo);
                        // A freshly built node normally has no display name, so the address string
                        // becomes its name.
                        if ( nodeInfo.getDisplayName() == null )
                            nodeInfo.setName(ipInfo.getIpAddress().toString());
                        // XXX: determine real object id
                        nodeInfo.setSysObjectID("0.2");
                        nodeInfo.setFamily( 7 );
                        m_subnetData.addIpNode(ipAddr, nodeInfo);
                    }
                }
                else if ( m_refreshList != null )
                {
                    // Put the name into the NodeInfo so the user
                    // can better tell what we are complaining about.
                    DRNodeInfo nodeInfo = new DRNodeInfo();
                    DRIpAddressInfo ipInfo = new DRIpAddressInfo();
                    ipInfo.setIpAddress( pingEvent.getAddress() );
                    nodeInfo.setIpAddress( ipInfo );

                    // On refresh runs a silent device goes to the user log, named from its
                    // imported record when one matches the address.
                    DRRefreshDeviceInfo importDevice = m_refreshList.getDevice( pingEvent.getAddress() );
                    if ( importDevice != null &&
                         nodeInfo.getDisplayName() == null )
                        nodeInfo.setName( importDevice.getName() );
                    userLog( ULUserLogInterface.ID_FAILED_TO_PING_DEVICE, nodeInfo );
                    if (s_logger.isEnabledFor(Level.WARN))
                        s_logger.log(Level.WARN,
                                            "Failed to ping specific device: " +
                                            pingEvent.getAddress() );
                }
            }
        }
        catch(NoSuchElementException e)
        {
            // end of list of ping responses.
        }
        // done handling this group ping responses
        // start on next bunch
        m_reqCountOffset += list.getElementCount();
        // This batch's replies are handled, so its size joins the offset and the next batch is
        // queued; after a full first batch the offset is 1000.
        sendPings();
    }

    public void handleDone(BRBulkRequester br,
                           int numDone,
                           BRRequest lastReq)
    {
        if(m_bCancelled)
            return;

        // Progress runs across batches: in the second batch of the 1022 example, a numDone of 5 is
        // shown as 1005 of 1022.
        m_client.stageProgressStatus(this,
                                             numDone + m_reqCountOffset,
                                             m_maxReqCount);
        // An address is passed to MAC resolution only when the local host is on this subnet and
        // only for answered requests.
        if (m_localInfo != null)
        {
            BRPingRequest pingReq = (BRPingRequest) lastReq;
            NWPingEvent pingEvent = pingReq.getPingEvent();
            if ( pingEvent.getResponseTime() >= 0 )
            {
                // create the MAC resolver on the first response
                if (m_localMacResolver == null)
                    m_localMacResolver = new
                                    DYLocalMacResolver(m_queue, this);
                DRIpAddress ipAddr = pingEvent.getAddress();
                m_localMacResolver.resolve(ipAddr);

            }
        }
    }

    public void handleMac(DYMacEvent event)
    {
        if (m_bCancelled)
            return;
        Hashtable h = event.getResults();

        // If the local host itself answered, its own MAC from the local info is added to the
        // results when one is known.
        if(m_respondedIPs.getElement(m_localInfo.getIpAddress() ) != null)
        {
            if (m_localInfo.getMacAddress() != null )
                h.put(m_localInfo.getIpAddress(), m_localInfo.getMacAddress());
        }
        // Every resolved pair is copied into the subnet data's local IP-to-MAC map.
        Enumeration enumeration = h.keys();
        while ( enumeration.hasMoreElements() )
        {
            DRIpAddress ip = (DRIpAddress) enumeration.nextElement();
            DRMacAddress mac = (DRMacAddress) h.get( ip );
            m_subnetData.getLocalIpToMac().put(ip, mac);
        }

        // When a MAC resolver was used, the stage ends here.
        m_client.stageCompleted(this);
    }

    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError, an Error, so it can be thrown from the
     * static initialiser.
     */
    static Class loadClass(String s)
    {
        try{
        return Class.forName(s);
        } catch (ClassNotFoundException e){
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
