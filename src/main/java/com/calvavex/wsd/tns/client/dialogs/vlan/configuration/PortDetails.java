/*
 * Describes one port of a device together with its unit, its name, and the map item and link it
 * connects to, and compares and orders such ports. Equality rests on the port ID, or on the link
 * ID when neither port has port info. compareTo puts ordinary ports before link-aggregation
 * (trunk) ports and sorts trunk ports by trunk ID. Ordinary ports sort by unit number, then port
 * number, then interface index, and missing data sorts last.
 */
package com.calvavex.wsd.tns.client.dialogs.vlan.configuration;

import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;

public class PortDetails implements Comparable {
    
    private DRNodeInfo m_nodeInfo;
    
    private DRUnitInfo m_unitInfo;

    private DRPortInfo m_portInfo;

    private String m_portName;

    private DRMapItemInfo m_itemThatPortIsConnectedTo;

    private DRLinkInfo m_linkInfo;
    
    public PortDetails(DRNodeInfo nodeInfo, DRUnitInfo unitInfo,
            DRPortInfo portInfo, String portName,
            DRMapItemInfo deviceThatPortIsConnectedTo, DRLinkInfo linkInfo) {
        
        m_nodeInfo = nodeInfo;
        m_unitInfo = unitInfo;
        m_portInfo = portInfo;
        m_portName = portName;
        m_itemThatPortIsConnectedTo = deviceThatPortIsConnectedTo;
        m_linkInfo = linkInfo;
    }

    public DRNodeInfo getNodeInfo() {
        return m_nodeInfo;
    }
    
    public DRUnitInfo getUnitInfo() {
        return m_unitInfo;
    }

    public DRPortID getPortID() {
        return (m_portInfo != null) ? (DRPortID)m_portInfo.getId() : null;
    }
    
    public DRPortInfo getPortInfo() {
        return m_portInfo;
    }

    public String getPortName() {
        return m_portName;
    }

    
    public DRMapItemInfo getItemThatPortIsConnectedTo() {
        return m_itemThatPortIsConnectedTo;
    }
    
    
    public DRLinkInfo getLinkInfo() {
        return m_linkInfo;
    }
    
    
    /**
     * Finds the far end's port by checking which end of the link this node sits on, and returns
     * null when there is no link.
     */
    public DRPortID getPortAtOtherEndOfLink() {
        
        DRPortID portAtOtherEnd = null;
        
        if (m_linkInfo != null) {

            // Example: for a link from node N port 3 to node M port 7, N's details match end1 and
            // get port 7, and M's details get port 3. When end1 has no map item ID, the first
            // connection's port is returned.
            DRMapItemID end1 = m_linkInfo.getConnection1().getMapItemID();
            
            // If this node is the first end of the link, the other end is the second connection
            if (end1 != null && m_nodeInfo.getId().equals(end1)) {
                portAtOtherEnd = m_linkInfo.getConnection2().getPortID();
            }
            else {
                portAtOtherEnd = m_linkInfo.getConnection1().getPortID();
            }
        } 

        
        return portAtOtherEnd;
    }

    /**
     * Ports with IDs are equal when their port IDs match. Two ports without port info are equal
     * only if both have links with the same ID, or they are the same object. A port with an ID
     * never equals one without.
     */
    public boolean equals(Object o) {
        
        PortDetails p = (PortDetails)o;
        
        DRPortID thisPortID = (m_portInfo) != null ? (DRPortID)m_portInfo.getId() : null;
        DRPortID otherPortID = (p.m_portInfo) != null ? (DRPortID)p.m_portInfo.getId() : null;
        
        if ((thisPortID != null) && (otherPortID != null)) {
            return thisPortID.equals(otherPortID);
        }
        else if ((thisPortID == null) && (otherPortID == null)) {
            
            if ((m_linkInfo != null) && (p.m_linkInfo != null)) {
                return m_linkInfo.getId().equals(p.m_linkInfo.getId());
            }
            else {
                return this == p;
            }
        }
        else {
            return false;
        }
    }

    
    /**
     * Anything that is not a PortDetails makes this throw ClassCastException.
     */
    public int compareTo(Object o) {
        
        if (! (o instanceof PortDetails)) {
            
            throw new ClassCastException();
        }
        
        PortDetails p = (PortDetails)o;

        
        // Trunk ports sort after ordinary ports, and trunk ports sort among themselves by trunk ID
        // alone. Example: trunk IDs 3 and 5 give -2, so trunk 3 comes first.
        if (isLinkAggregationPort() && p.isLinkAggregationPort()) {

            
            return (m_portInfo.getTrunkID() - p.m_portInfo.getTrunkID());
        }
        else if (isLinkAggregationPort() && (! p.isLinkAggregationPort())) {

            
            return 1;
        }
        else if ((! isLinkAggregationPort()) && p.isLinkAggregationPort()) {

            
            return -1;
        }
       
        // From here neither port is a trunk port. Ports with unit info sort before ports without
        // it, and two ports without unit info compare as 0.
        if((m_unitInfo != null) && (p.m_unitInfo != null)){

            
            // The lower unit number comes first, and equal units fall through to the port
            // comparison.
            if(m_unitInfo.getUnitNum() < p.m_unitInfo.getUnitNum()){

               
              return -1;
            }
            else if(m_unitInfo.getUnitNum() > p.m_unitInfo.getUnitNum()){

                
                return 1;
            }

            
            // Within one unit, ports with port info sort before ports without it, and two ports
            // without port info compare as 0.
            if((m_portInfo != null) && (p.m_portInfo != null)){

                
                // A valid port number sorts before an invalid one. Example: port numbers 2 and 10
                // give -8.
                if(m_portInfo.isValidPortNum() && p.m_portInfo.isValidPortNum()){

                    
                    return (m_portInfo.getPortNum() - p.m_portInfo.getPortNum());
                }
                else if(m_portInfo.isValidPortNum() && (! p.m_portInfo.isValidPortNum())){

                    
                    return -1;
                }
                else if((! m_portInfo.isValidPortNum()) && p.m_portInfo.isValidPortNum()){

                    
                    return 1;
                }

                
                
                // When neither port number is valid, the difference of the interface indexes
                // decides the order.
                return (m_portInfo.getIfIndex() - p.m_portInfo.getIfIndex());
            }
            else if((m_portInfo != null) && (p.m_portInfo == null)){

                
              return -1;
            }
            else if((m_portInfo == null) && (p.m_portInfo != null)){

                
                return 1;
            }

            
            return 0;
        }
        else if((m_unitInfo != null) && (p.m_unitInfo == null)){

            
            return -1;
        }
        else if((m_unitInfo == null) && (p.m_unitInfo != null)){

            
             return 1;
        }
        return 0;
    }
    
    /**
     * True only when port info exists and carries a trunk ID, so a port without port info counts
     * as ordinary.
     */
    private boolean isLinkAggregationPort() {
        
        boolean isTrunkPort = false;
        
        if (m_portInfo != null) {
            
            // A trunk ID of -1 means the port is not part of a trunk
            isTrunkPort = (m_portInfo.getTrunkID() != -1);
        }
        
        return isTrunkPort;
    }
}
