package com.calvavex.wsd.tns.server.tools.discovery;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSortedList;
import com.calvavex.wsd.tns.util.userlog.ULUserLog;
import com.calvavex.wsd.tns.util.userlog.ULUserLogInterface;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A helper Discovery stage for resolving Macs
 */
class DYMacResolverStage extends DYDiscoveryStage implements DYMacEventInterface
{

    private static Logger s_logger = Logger.getLogger(DYMacResolverStage.class.getName());

    private DYMacResolver m_macResolver;

    /**
     * Perform the discovery stage
     */       
    public void execute()
    {
        ULUserLog.debugLog(4, "Starting MAC resolution");
        boolean bResolving =false;
        // Both router interfaces and IP forwarding interfaces are queried for ARP entries.
        Vector routers = m_subnetData.getSubnetList().getAllRouterIfs(m_thisSubnet);
        Vector ipForwardingInterfaces = m_subnetData.getSubnetList().getIpForwardingIfList(m_thisSubnet);
        for (int i=0; i<ipForwardingInterfaces.size(); i++)
        {
            routers.add(ipForwardingInterfaces.elementAt(i));
        }        
        Hashtable localIpToMac = m_subnetData.getLocalIpToMac();
        if (routers.size()!= 0)
        {      
            DRSortedList ips = new DRSortedList();

            Hashtable ipToNode = m_subnetData.getIpToNodeInfo();
            Enumeration enumeration = ipToNode.keys();
            while (enumeration.hasMoreElements())
            {
                //Find the nodes that we have not gotten a Mac for yet
                DRIpAddress ip = (DRIpAddress)enumeration.nextElement();
                // IPs already in the local table are not queried. A null local table means every
                // known IP is queried.
                if (localIpToMac == null ||
                    localIpToMac.get(ip) == null) 
                {        
                    ips.addElement(ip);
                }
            }
            if (ips.size() != 0)
            {       
                //Only perform the Mac resolution if there are nodes that
                //need resolution.  If the local mac table had all of the
                //Macs needed, then we don't need to do the resolution
                setMaxReqCount(ips.size());
                // At most 10 lookups per request unless max_mac_requests says otherwise. Pinging
                // is off.
                m_macResolver = new DYMacResolver(getDefaultMetric("max_mac_requests", 10), m_queue, this, ips, routers, false);
                m_macResolver.start();
                bResolving = true;
            }
        }
        // With no routers, or nothing left to resolve, the stage completes synchronously from the
        // local table alone. Unresolved nodes are logged only on this path.
        if (!bResolving)
        {                  
            if (localIpToMac != null)
            {    
                //Use the local Mac address list and update the nodes
                //That belong to this subnet
                addMacs(localIpToMac);
                logUnresolvedMacs();
            }
            m_client.stageCompleted(this);
        }
    } 
    
    /**
     * Handle the mac event after the resolver has found all of the Macs
     */
    public void handleMac(DYMacEvent e)
    {
        if (m_bCancelled)
        {               
            return;
        }
        Hashtable ipToMac = e.getResults();
        Hashtable localIpToMac = m_subnetData.getLocalIpToMac();
        if (localIpToMac != null)  
        {      
            // Local Macs go in before the resolved ones. A Mac already on a node is not added
            // twice.
            addMacs(localIpToMac);
        }
        addMacs(ipToMac);
        m_client.stageCompleted(this);
    }
   
    /**
     * Add the mac addresses to the nodes in this subnet
     */
    void addMacs(Hashtable ipToMac)
    {
        // Only IPs that responded receive Macs, even if the table holds other addresses.
        for (int i=0; i< m_subnetData.getIpResponses().size(); i++)
        {
            DRIpAddress ip = (DRIpAddress)m_subnetData.getIpResponses().elementAt(i);
            DRMacAddress mac = (DRMacAddress)ipToMac.get(ip);
            if (mac != null)
            {
                DRNodeInfo nodeInfo = (DRNodeInfo)m_subnetData.getIpToNodeInfo().get(ip);
                if (nodeInfo != null)
                {    
                    // A negative position means the node lacks this Mac. The assigned-Mac entry is
                    // written either way, so a Mac seen for two nodes maps to the last one.
                    if (nodeInfo.getMacAddressPos(mac) < 0)
                    {    
                        //If the mac exists, then we need not add it again
                        DRMacAddressInfo macInfo = new DRMacAddressInfo();
                        macInfo.setMacAddress(mac);
                        nodeInfo.addMacInfo(macInfo);
                    }
                    //Record the node using the mac as an index
                    m_subnetData.getAssignedMacs().put(mac, nodeInfo);
                }
                else
                {
                    if (s_logger.isEnabledFor(Level.WARN))
                        s_logger.log(Level.WARN, "No nodeInfo for:"+ip);
                }
            }
        }
    }  

    /**
     * Log the nodes that have no Mac address
     */
    void logUnresolvedMacs()
    {
        for (int i=0; i< m_subnetData.getNodeList().size(); i++)
        {
            DRNodeInfo nodeInfo = (DRNodeInfo)m_subnetData.getNodeList().elementAt(i);
            // Each node still without any Mac from either source is reported to the user log.
            if (nodeInfo.getNumMacAddrs() == 0)
            {
                userLog(ULUserLogInterface.ID_MAC_FAIL, nodeInfo);
            }
        }
    } 
}
