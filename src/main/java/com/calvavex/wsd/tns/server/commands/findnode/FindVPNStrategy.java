package com.calvavex.wsd.tns.server.commands.findnode;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;

import java.util.Collection;
import java.util.Iterator;

/**
 * Base search over VPNs. Subclasses decide what matches in checkVPNForMatches and report through
 * sendFoundVPNToHandler.
 */
public abstract class FindVPNStrategy extends FindStrategy
{
    /*
     *  Override this method to search through the correct data structure
     *  (i.e., findset, map, search object) on the correct type of item
     *  (i.e., DRVPNID, DRVPNInfo, etc.)
     */
    protected void findItems(FindResultsHandler handler)
    {
        // A find set limits the search to the VPNs it lists. Without one, every VPN in the
        // database is checked.
        if (getRequest().getOptions().getFindSet() != null)
            findItemsWithinFindSet(handler);
        else
            findItemsWithinMap(handler);
    }

    private void findItemsWithinFindSet(FindResultsHandler handler)
    {
        Object nextItem;

        // A stop request is checked before each item, so a search can end part way through.
        for (Iterator iterator = getRequest().getOptions().getFindSet().iterator();
             (iterator.hasNext()) && (! isFindStopRequested()); )
        {
            // Items that are neither VPN IDs nor VPN infos are skipped.
            nextItem = iterator.next();

            //  if the next item is a VPN ID, use it to access the VPN info
            if (nextItem instanceof DRVPNID)
            {
                checkVPNForMatches((DRVPNID) nextItem, handler);
            }
            else if (nextItem instanceof DRVPNInfo)
            {
                // A VPN info in the find set is looked up again by its ID, so the database copy is
                // the one checked.
                DRVPNInfo node = (DRVPNInfo) nextItem;

                checkVPNForMatches((DRVPNID) node.getId(), handler);
            }
        }
    }

    /**
     * VPNs that are no longer in the database, or that the filter rejects, are skipped.
     */
    private void checkVPNForMatches(DRVPNID vpnID, FindResultsHandler handler)
    {
        DRVPNInfo vpnInfo = m_db.getVPN(vpnID);

        if ((vpnInfo != null) &&
            (getRequest().getOptions().getFilter().accept(vpnInfo)))
            checkVPNForMatches(vpnInfo, handler);
    }

    private void findItemsWithinMap(FindResultsHandler handler)
    {
        Collection vpns;
        FindFilter filter;
        DRVPNInfo vpn;

        vpns = m_db.getAllVPNs();

        // A null VPN collection or an early stop request checks nothing.
        if ((vpns != null) && (! isFindStopRequested()))
        {
            filter = getRequest().getOptions().getFilter();

            Iterator iterator = vpns.iterator();

            while ((iterator.hasNext()) && (! isFindStopRequested()))
            {
                vpn = (DRVPNInfo) iterator.next();

                if (filter.accept(vpn))
                    checkVPNForMatches(vpn, handler);
            }
        }
    }

    /**
     *  Override this method to check if <i>vpnInfo</i> is a match for the
     *  search parameters.  If it is a match, you MUST use the method
     *  <i>sendFoundVPNToHandler</i> to inform the handler of the VPN.
     *  <p>
     *  This method will only be called if the VPN is determined to be
     *  accepted by the find filter.
     *
     *  @param vpnInfo the VPN to check
     *  @param handler destination for any VPN that matches the criteria
     */
    protected void checkVPNForMatches(DRVPNInfo vpnInfo, FindResultsHandler handler)
    {}

    protected final void sendFoundVPNToHandler(DRVPNInfo vpnInfo, DRNodeID matchingNodeID,
                                                String matchingText, String otherEndMatchingText,
                                                FindResultsHandler handler)
    {
        // Both nodes are always looked up from the database.
        sendFoundVPNToHandler(vpnInfo, null, null, matchingNodeID, matchingText, otherEndMatchingText, handler);
    }

    /**
     * Node infos not supplied are fetched from the database by the VPN's node IDs before the
     * handler is called.
     */
    protected final void sendFoundVPNToHandler(DRVPNInfo vpnInfo, DRNodeInfo node1, DRNodeInfo node2,
                                             DRNodeID matchingNodeID, String matchingText,
                                             String otherEndMatchingText, FindResultsHandler handler)
    {
    	node1 = getNode(vpnInfo.getNode1ID(), node1);
    	node2 = getNode(vpnInfo.getNode2ID(), node2);
 
        handler.foundVPNMatch(vpnInfo, node1, node2, matchingNodeID, matchingText, otherEndMatchingText);
    }
    
    private DRNodeInfo getNode(DRNodeID nodeID, DRNodeInfo node)
    {
    	if (node == null)
    		node = m_db.getNodeInfo(nodeID);
    	
    	return node;
    }
}
