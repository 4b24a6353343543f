/*
 * Fans change events out to every registered DBItemChangeSinkInterface. Each public method has the
 * matching interface signature minus the mux argument: it walks the inherited m_sinks list and
 * calls the same method on each entry, passing this plus its own arguments unchanged. Delivery is
 * synchronous on the caller's thread and follows list order. If a sink throws, or an entry cannot
 * be cast to DBItemChangeSinkInterface, the exception reaches the caller and later sinks are not
 * called for that event.
 */
package com.calvavex.wsd.tns.server.database;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.compfactory.CFFinishedInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFSinkMultiplexer;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudID;
import com.calvavex.wsd.tns.server.framework.datarep.DRIfTypeFamily;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;

import java.util.Iterator;
import java.util.Vector;

public class DBItemChangeSinkMux extends CFSinkMultiplexer
{
    /**
     * The label and the command queue and client are handed to CFSinkMultiplexer unchanged; this
     * class adds no state of its own.
     */
    public DBItemChangeSinkMux(CFComponentFactory cf, CMCommandQueue q, CFFinishedInterface client)
    {
        super(cf, "DB Item Change Sink", q, client);
    }
    
    /**
     * Index loops like this read size() again on each pass. A sink appended during delivery is
     * therefore also called. If a sink at or before the current index is removed, the later ones
     * shift down one place and one of them is skipped.
     */
    public void mapChanged()
    {
        for (int i=0; i<m_sinks.size(); i++)
            ((DBItemChangeSinkInterface)m_sinks.elementAt(i)).mapChanged(this);
    }
    
    public void singleNodeResized(DRNodeInfo node, Vector submapIDs)
    {
        for (int i=0; i<m_sinks.size(); i++)
            ((DBItemChangeSinkInterface)m_sinks.elementAt(i)).singleNodeResized(this, node, submapIDs);
    }
    
    public void itemsRemoved(Vector items)
    {
        // Unlike the index loops, this goes through the list's iterator. If m_sinks is a Vector,
        // its iterator is fail-fast, so a sink that adds or removes sinks during this call makes
        // the next next() throw ConcurrentModificationException.
        Iterator sinkIter = m_sinks.iterator();
        while (sinkIter.hasNext())
        ((DBItemChangeSinkInterface)sinkIter.next()).itemsRemoved(this, items); 
    }
            
    public void linkAdded(DRLinkInfo link)
    {
        for (int i=0; i<m_sinks.size(); i++)
            ((DBItemChangeSinkInterface)m_sinks.get(i)).linkAdded(this, link);
    }
    
    public void linkChanged(DRLinkInfo linkInfo, DRMapItemInfo newItem1, 
        DRPortInfo newPort1, DRMapItemInfo newItem2, DRPortInfo newPort2)
    {
         for (int i=0; i<m_sinks.size(); i++)
            ((DBItemChangeSinkInterface)m_sinks.elementAt(i)).linkChanged(this, 
                linkInfo, newItem1, newPort1, newItem2, newPort2);
    }
    
    public void mapItemNameChanged(Vector mapitems)
    {
        for (int i=0; i<m_sinks.size(); i++)
            ((DBItemChangeSinkInterface)m_sinks.elementAt(i)).mapItemNameChanged(this, mapitems);
    }
    
    public void mapItemDisplayNameChanged(DRMapItemInfo mapitem)
    {
        for (int i=0; i<m_sinks.size(); i++)
            ((DBItemChangeSinkInterface)m_sinks.elementAt(i)).mapItemDisplayNameChanged(this, mapitem);
    }

    public void nodeSysOidChanged(Vector nodeinfo)
    {
        for (int i=0; i<m_sinks.size(); i++)
            ((DBItemChangeSinkInterface)m_sinks.elementAt(i)).nodeSysOidChanged(this, nodeinfo);
    }
    
    /**
     * clientCount is passed through as given; no range check happens here.
     */
    public void wirelessClientCountChanged(DRNodeID node, int clientCount)
    {
       for (int i=0; i<m_sinks.size(); i++)
           ((DBItemChangeSinkInterface)m_sinks.elementAt(i)).wirelessClientCountChanged(this, node, clientCount);
    }
       
    public void mapItemRemovedFromSubmap(DRItemInfo mapitemInfo, DRSubmapID submapID)
    {
        // Iterator walk with the same fail-fast behaviour as itemsRemoved.
        Iterator sinkIter = m_sinks.iterator();
        while (sinkIter.hasNext())
        ((DBItemChangeSinkInterface)sinkIter.next()).mapItemRemovedFromSubmap(this, mapitemInfo, submapID); 
    }
    
    public void mapItemAddedToSubmap(DRItemInfo mapitemInfo, DRSubmapID submapID)
    {
        // Iterator walk with the same fail-fast behaviour as itemsRemoved.
        Iterator sinkIter = m_sinks.iterator();
        while (sinkIter.hasNext())
        ((DBItemChangeSinkInterface)sinkIter.next()).mapItemAddedToSubmap(this, mapitemInfo, submapID); 
    }
    
    public void linkPortsChanged(DRLinkID linkInfo)
    {
        for (int i=0; i<m_sinks.size(); i++)
            ((DBItemChangeSinkInterface)m_sinks.elementAt(i)).linkPortsChanged(this, linkInfo);
    }
    
    public void nodeCommStrChanged(DRNodeID nodeInfo)
    {
        for (int i=0; i<m_sinks.size(); i++)
            ((DBItemChangeSinkInterface)m_sinks.elementAt(i)).nodeCommStrChanged(this, nodeInfo);
    }
    
    /**
     * Sinks get both addresses in the order old, new, exactly as the caller gave them.
     */
    public void nodeIPAddressChanged(DRNodeID nodeID, DRIpAddress oldNodeIP, DRIpAddress newNodeIP)
    {
        for (int i=0; i<m_sinks.size(); i++)
            ((DBItemChangeSinkInterface)m_sinks.elementAt(i)).nodeIPAddressChanged(this, nodeID, oldNodeIP, newNodeIP);
    }
    
    public void cloudFamilyChanged(DRCloudID cloudinfo, DRIfTypeFamily previousCloudFamily)
    {
        for (int i=0; i<m_sinks.size(); i++)
            ((DBItemChangeSinkInterface)m_sinks.elementAt(i)).cloudFamilyChanged(this, cloudinfo, previousCloudFamily);
    }
	
	public void vpnAdded(DRVPNInfo vpnInfo)
    {
	    for (int i=0; i<m_sinks.size(); i++)
	        ((DBItemChangeSinkInterface)m_sinks.elementAt(i)).vpnAdded(this, vpnInfo);
	}
	
	public void vpnChanged(DRVPNInfo vpnInfo)
    {
	    for (int i=0; i<m_sinks.size(); i++)
	        ((DBItemChangeSinkInterface)m_sinks.elementAt(i)).vpnChanged(this, vpnInfo);
	}

    /**
     * The same submapIds Vector is shared by all sinks.
     */
    public void mapItemVisibilityChanged(DRMapItemInfo changedMapItem,
            Vector submapIds) {
        for (int i=0; i<m_sinks.size(); i++)
            ((DBItemChangeSinkInterface)m_sinks.elementAt(i)).mapItemVisibilityChanged(this, changedMapItem, submapIds);
    }
}
