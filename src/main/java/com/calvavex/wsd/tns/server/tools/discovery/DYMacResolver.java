package com.calvavex.wsd.tns.server.tools.discovery;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSortedList;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValue;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValueForSubnets;
import com.calvavex.wsd.tns.server.inheritedvalues.RetryTimeoutValueFactory;
import com.calvavex.wsd.tns.server.network.NWNetworkAccessInterface;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.util.bulkrequester.ping.BRPingEvent;
import com.calvavex.wsd.tns.util.bulkrequester.ping.BRPingEventInterface;
import com.calvavex.wsd.tns.util.bulkrequester.ping.BRPingRequester;

import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Helper class used to resolve Mac addresses. This will loop through
 * a list of routers sending a requests out one for the arp cache table
 * for each of the arp cache tables for each of the routers.
 */
public class DYMacResolver implements NWSnmpEventInterface, BRPingEventInterface
{  

    /**
     * Logger shared by all resolvers; errors are only written when ERROR is enabled.
     */
    private static Logger s_logger = Logger.getLogger(DYMacResolver.class.getName());
    private Vector      m_routers;  
    private boolean     m_bPing;
    private DRSortedList         m_ipList;
    private boolean     m_bInProgress;
    private int         m_routerPos;  
    private int         m_reqPos;  
    private static String MIB_ITEM_NAME = "ipNetToMediaPhysAddress";
    private DRNodeInfo             m_routerNodeInfo;
    private Hashtable   m_ipToMac;
    private int         m_maxReqSize;
    
    private CMCommandQueue  m_queue;
    private NWNetworkAccessInterface m_nw;
    private DYMacEventInterface m_client;
    private BRPingRequester m_pingRequester;
    private NWRequest         m_nwReq;
    private boolean m_bCancelled = false;

    /**
     * Create a DYMacResolver. 
     * @param routers Routers to check against. 
     * @param bPing Ping the nodes before querying the arp cache tables
     */
    public DYMacResolver(int maxReqSize, CMCommandQueue queue, 
                         DYMacEventInterface client, DRSortedList ipList, Vector routers, boolean bPing)
    {           
        m_maxReqSize = maxReqSize;
        m_routers = routers;
        m_bPing   = bPing;
        m_routerNodeInfo = null;
        m_ipToMac = new Hashtable();
        m_routerPos = 0;
        m_client = client;
        m_bInProgress = false;
        m_ipList = ipList;
        m_queue = queue;
        m_bCancelled = false;
        
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        m_nw = (NWNetworkAccessInterface)cf.getComponent("com.calvavex.wsd.tns.server.network.NWNetworkAccess", false);
        if (m_bPing)
        {
            // Built only when pinging; continueRequest replaces it with a fresh requester for
            // every batch.
            m_pingRequester = new BRPingRequester(m_maxReqSize, -1, m_queue, this);
        }
    } 
    
    /**
     * Start resolving Macs 
     */
    public boolean start()
    {  
        boolean bRet = false;
        if (!m_bInProgress)
        {    
            m_bInProgress = true;
            bRet = true;
            // Sends the first batch. Replies arrive in handleSnmpEvent, which drives every later
            // batch and router change. When nothing is sent, the client is answered here.
            if (!nextRouter())
            {
                DYMacEvent macEvent = new DYMacEvent(m_client, m_queue, m_ipToMac);
                macEvent.execute();
            }
        }  
        return bRet;
    }
    
    /**
     * Cancel the request. Further snmp results are ignored.
     */
    public void cancel()
    {    
        // Only handleSnmpEvent checks this flag. A ping that completes after cancel still sends
        // its SNMP get, and the reply is then dropped.
        m_bCancelled = true;
    } 

    /**
     * Starts the router at m_routerPos from the first listed IP. Returns false once every router
     * has been tried, which ends the run.
     */
    private boolean nextRouter()
    {
        boolean bRet = false;
        if (m_routers.size() > m_routerPos)
        {
            DYRouterIfInfo ifInfo = (DYRouterIfInfo)m_routers.elementAt(m_routerPos);
            m_routerNodeInfo = ifInfo.getRouter();
            // Each router is asked again for every IP that still lacks a Mac.
            m_reqPos = 0;
            bRet = continueRequest();
        }
        return bRet;
    }
    
    /**
     * Sends one batch of up to m_maxReqSize lookups for the current router, starting at m_reqPos.
     * Returns true only when a request went out. An empty batch moves straight on to the next
     * router.
     */
    private boolean continueRequest()
    {
        boolean bRet = false;
        m_nwReq = new NWRequest(null, m_routerNodeInfo);
        DYRouterIfInfo ifInfo = (DYRouterIfInfo)m_routers.elementAt(m_routerPos);
        Vector pingList = new Vector();
        
        // m_reqPos also advances past IPs that already have a Mac, and those do not count toward
        // the batch size.
        for (;pingList.size() < m_maxReqSize && m_reqPos < m_ipList.size();
                m_reqPos++)
        {
            DRIpAddress currIp = (DRIpAddress)m_ipList.elementAt(m_reqPos);
            if (m_ipToMac.get(currIp) == null)
            {
                //The index is built from the address one below currIp
                currIp.decrement();
                String index = new StringBuffer().append(ifInfo.getIfIndex()).append(".").append(currIp).toString();  
                // Restores the list element, which was changed in place. Without this the sorted
                // list, and pingList, would hold the lower address.
                currIp.increment();
                boolean bSuccess = m_nwReq.addAttribute(MIB_ITEM_NAME, 1, index, null, 0);
                if (!bSuccess)
                {
                    if (s_logger.isEnabledFor(Level.ERROR))
                        s_logger.log(Level.ERROR, "Failed to add MIB value to request.");
                }
                pingList.addElement(currIp);
            }
        }  
        if (pingList.size() != 0)
        {
            if (m_bPing)
            {
                m_pingRequester = new BRPingRequester(m_maxReqSize, -1, m_queue, this);
                for (int i = 0; i < pingList.size(); i++)
                {          
                    InheritedRetryTimeoutValue retryTimeout = 
                        RetryTimeoutValueFactory.getInstance().getRetryTimeoutValueForDeviceStartingAtSubnetLevel(
                            (DRIpAddress)pingList.elementAt(i));
                    int retries = ((InheritedRetryTimeoutValueForSubnets)retryTimeout).getIpPingRetries();
                    int timeout = ((InheritedRetryTimeoutValueForSubnets)retryTimeout).getIpPingTimeout();
                    m_pingRequester.addRequest((DRIpAddress)pingList.elementAt(i), retries, timeout);
                }
                m_pingRequester.finished();
            }
            else
            {
                // Without pinging the get goes out now. Otherwise handlePing sends this same
                // prepared m_nwReq once the pings finish.
                m_nw.get(null, this, m_queue, m_nwReq, null);
            }
            bRet = true;
        }
        else
        {    
            m_routerPos++;
            bRet = nextRouter();
        }
        return bRet;
    }

    /**
     * Handle ping complete
     */
    public void handlePing(BRPingEvent e)
    {    
        m_nw.get(null, this, m_queue, m_nwReq, null); 
    }
    
    /**
     * Handle the snmp request containing the arp cache table results
     */
    public void handleSnmpEvent(NWSnmpEvent e)
    {  
        if (m_bCancelled)
        {               
            return;
        }
        NWRequest req = e.getRequest(); 
        // m_routerPos still names the router whose reply this is, because it only advances further
        // down.
        DYRouterIfInfo ifInfo = (DYRouterIfInfo)m_routers.elementAt(m_routerPos);
        boolean bStop = false;
        DRIpAddress lastIp = null;

        if (!req.getRequestIsInError())
        { 
            NWValueInfo valInfo = new NWValueInfo();
            NWObjectID index = null;    
            while(req.nextValue(MIB_ITEM_NAME, 0, index, valInfo))
            {
                // The index is taken before any skip, so the next call resumes after this row
                // rather than returning it again.
                index = valInfo.getRawIndex();
                DRMacAddress mac = new DRMacAddress();
                if (!mac.setValue(valInfo.getValue()))
                {
                    continue;
                }
                long[] lIndex = index.getLongArray();
                // A row index is the ifIndex followed by four address octets. For example,
                // 3.10.0.0.5 is ifIndex 3 and address 10.0.0.5.
                if (lIndex.length != 5 || lIndex[0] != ifInfo.getIfIndex())
                {
                    //Hit first entry for a different if index
                    bStop = true;
                    break;
                }
                long[] ipLong = new long[4];
                for (int i = 0; i < 4; i++)
                {                                 
                    ipLong[i] = lIndex[i + 1];
                }
                DRIpAddress ip = new DRIpAddress();
                if (!ip.setValue(ipLong)) //should never fail
                {
                    bStop=true;
                    break;
                } 
                lastIp = ip;
            
                //Only keep the IPs that were asked for
                if (m_ipList.getElement(ip)!=null)
                {
                    m_ipToMac.put(ip, mac);              
                }
            }
        }
        else
        {
            req.debugPrint(null, -2);
            // An error reply ends this router, and the remaining IPs are tried on the next one.
            bStop=true;
        }
           
        //Keep going until every IP in the list has a Mac
        boolean bContinue= m_ipList.size()!= m_ipToMac.size();
        // Equal sizes mean everything is resolved, because m_ipToMac only ever holds listed IPs,
        // each once.
        if (bContinue)
        {
            //We fetched a subset of the the arp cache table.
            //Continue fetching the arp cache table above the last IP
            if (!bStop && lastIp != null)
            {
                //Skip ahead to the first listed IP above the last one returned
                int pos = m_ipList.findNearestBelow(lastIp);
                pos++; // find nearest below may return (-1)
                // Never moves back, so IPs already sent are not asked for again. For example, a
                // found position of 3 resumes at 4 unless m_reqPos is already higher.
                m_reqPos = m_reqPos > pos ? m_reqPos : pos;
                bContinue = continueRequest();
            }
            else
            {    
                //move on to the next router      
                m_routerPos++;
                bContinue = nextRouter();
            }
        }
        // Reached only when no request is pending, so the client is told once. IPs that were never
        // resolved are simply absent from the table.
        if (!bContinue)
        {  
            DYMacEvent macEvent = new DYMacEvent(m_client, m_queue, m_ipToMac);
            macEvent.execute();
        }
    } 
}
