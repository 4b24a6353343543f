/*
 * Wraps a list of selected view objects and answers questions about it: whether anything is
 * selected, whether every item has an accepted database item type, which items or database IDs
 * carry given status values, whether a node in it passes a device type check, and whether the
 * items are overlapping links. Results that depend only on the list are cached in fields: the two
 * type checks and the deduplicated database IDs. clear() drops these caches whenever
 * setSelectionList replaces the list. Every public method except the constructors is synchronized
 * on the instance, so filling the caches and replacing the list do not interleave.
 */
package com.calvavex.wsd.tns.client.view;

import com.calvavex.wsd.tns.client.commands.ConsoleCommand;
import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.client.map.graph.GBTConnP2P;
import com.calvavex.wsd.tns.client.map.graph.GConnLink;
import com.calvavex.wsd.tns.client.map.graph.GConnMap;
import com.calvavex.wsd.tns.client.map.graph.GNode;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class SelectionInfo
{
    /**
     * Cached answers of isSelectionDeviceOrLink, one for each value of includeSubmaps; null means
     * not yet computed for the current list.
     */
    private Boolean m_selectionDeviceOrLink = null, m_selectionWithSubmapsDeviceOrLink;
    /**
     * The selected objects, kept by reference. The status and ID methods treat them as ViewItem,
     * and the overlap checks treat them as link graph objects.
     */
    private Vector m_items;
    /**
     * Deduplicated database IDs of the items, built together with the collection below by
     * getDatabaseSelection and null until then.
     */
    private Vector m_databaseSelection;
    private Collection m_databaseSelectionCollection;

    public SelectionInfo()
    {
        // The cast selects the Vector constructor over the copy constructor; the result has a null
        // list, so areItemsSelected returns false.
        this((Vector) null);
    }

    public SelectionInfo(Vector selection)
    {
        setSelectionList(selection);
    }

    public SelectionInfo(SelectionInfo selection)
    {
        // A shallow copy: the new list is separate but holds the same item objects, and its caches
        // start empty and are recomputed on demand.
        this((Vector) selection.getSelection().clone());
    }

    public synchronized Object clone()
    {
        return new SelectionInfo(this);
    }

    // Access methods
    // Does our selection consist of actual items (not a null selection)
    public synchronized boolean areItemsSelected()
    {
        return (m_items != null && m_items.size() >= 1);
    }

    public synchronized boolean isSelectionDeviceOrLink(boolean includeSubmaps)
    {
        // Picks the cache for the requested mode, so each mode is computed at most once per list.
        Boolean isDeviceOrLink = includeSubmaps ? m_selectionWithSubmapsDeviceOrLink : m_selectionDeviceOrLink;

        if (isDeviceOrLink == null)
        {
            boolean allItemsAreDevicesOrLinks = true;

            // A null or empty list counts as not consisting of devices or links.
            if (m_items == null || m_items.size() == 0)
            {
                allItemsAreDevicesOrLinks = false;
            }
            else
            {
                for (int i = 0; i < m_items.size(); ++i)
                {
                    ViewItem viewItem = (ViewItem) m_items.get(i);
                    // Null items and items without a database ID are skipped, so a list made only
                    // of these yields true.
                    if (viewItem == null)
                    {
                        continue;
                    }
                    DRItemID id = viewItem.getDatabaseItemID();
                    if (id == null)
                    {
                        continue;
                    }
                    switch (id.getType())
                    {
                    // Accept
                    case 1:
                    case 2:
                    case 4:
                    case 5:
                    case 9:
                        break;
                    
                    // Accept maps only when submaps are included
                    case 3:
                    case 6:
                        // This inner break leaves only the switch; the check after the switch is
                        // what stops the loop.
                        if (!includeSubmaps)
                        {
                            allItemsAreDevicesOrLinks = false;
                            break;
                        }
                        break;
                        
                    // Reject anything else
                    default:
                        allItemsAreDevicesOrLinks = false;
                        break;
                    }
                    // Stops at the first rejected item. For example, types 1, 3, 2 without submaps
                    // stop at the second item with false, while with submaps all three pass and
                    // the result is true.
                    if (!allItemsAreDevicesOrLinks)
                    {
                        break;
                    }
                }
            }
            // Stores the result only in the cache for this mode and leaves the other mode's cache
            // untouched.
            if (includeSubmaps)
            {
                m_selectionWithSubmapsDeviceOrLink = new Boolean(allItemsAreDevicesOrLinks);
                isDeviceOrLink = m_selectionWithSubmapsDeviceOrLink;
            }
            else
            {
                m_selectionDeviceOrLink = new Boolean(allItemsAreDevicesOrLinks);
                isDeviceOrLink = m_selectionDeviceOrLink;
            }
        }
        return isDeviceOrLink.booleanValue();
    }

    public synchronized Vector getSelection()
    {
        return m_items;
    }

    /**
     * Keeps items whose current status equals any value in the filter list, in selection order.
     * The labelled continue moves on after the first match, so each item is added at most once.
     * Requires a non-null list, and the result is not cached. Example: statuses 2, 5, 2 with
     * filter [2] return the first and third items.
     */
    public synchronized Vector getSelection(List statusFilterList)
    {
        Vector selectionList = new Vector();

        Iterator itemIter = m_items.iterator();
        ViewItem item;

        ITEM_ITERATION:
        while (itemIter.hasNext())
        {
            item = (ViewItem) itemIter.next();

            Iterator statusIter = statusFilterList.iterator();
            Integer filter;

            while (statusIter.hasNext())
            {
                filter = (Integer) statusIter.next();

                if (item.getCurrentStatusValue() == filter.intValue())
                {
                    selectionList.add(item);

                    continue ITEM_ITERATION;
                }
            }

        }

        return selectionList;
    }

    /**
     * Drops all cached results before storing the new list, so later answers are recomputed from
     * it. The Vector is kept as given, not copied.
     */
    public synchronized void setSelectionList(Vector selectionList)
    {
        clear();
        m_items = selectionList;

    }

    /**
     * Use getDatabaseSelectionCollection() over this method as much as possible since it doesn't need to create a Vector
     * @return A list of the database IDs of the selected items 
     */
    public synchronized Vector getDatabaseSelection()
    {
        if ((m_databaseSelection == null) && (m_items != null))
        {
            // Sized to the item count with load factor 1.0, so the set holds every ID without
            // resizing; it also removes duplicate IDs.
            m_databaseSelectionCollection = new HashSet(m_items.size(), 1.0F);
            for (int i = 0; i < m_items.size(); i++)
            {
                DRItemID databaseItem = ((ViewItem) m_items.get(i)).getDatabaseItemID();
                if (databaseItem != null)
                {
                    m_databaseSelectionCollection.add(databaseItem);
                }
            }

            // The Vector follows the set's iteration order, not selection order. With a null list
            // both caches stay null and null is returned.
            m_databaseSelection = new Vector(m_databaseSelectionCollection);
        }
        return m_databaseSelection;
    }

    public synchronized Collection getDatabaseSelectionCollection()
    {
        // Fills both caches through getDatabaseSelection; the result stays null when the list is
        // null.
        if (m_databaseSelectionCollection == null)
        {
            getDatabaseSelection();
        }
        return m_databaseSelectionCollection;
    }

    /**
     * An uncached variant that returns the IDs of items whose current status is in the filter
     * list, in selection order. Null IDs are left out, and duplicates are removed by a linear
     * contains check. Requires a non-null list.
     */
    public synchronized Vector getDatabaseSelection(List statusFilterList)
    {
        Vector databaseSelection = new Vector();

        Iterator itemIter = m_items.iterator();
        ViewItem item;

        while (itemIter.hasNext())
        {
            item = (ViewItem) itemIter.next();

            Iterator statusIter = statusFilterList.iterator();
            Integer filter;

            boolean itemMatches = false;

            while (statusIter.hasNext())
            {
                filter = (Integer) statusIter.next();

                if (item.getCurrentStatusValue() == filter.intValue())
                {
                    itemMatches = true;

                    break;
                }
            }

            if (itemMatches)
            {
                DRItemID databaseItem = item.getDatabaseItemID();
                if ((databaseItem != null) && (!databaseSelection.contains(databaseItem)))
                {
                    databaseSelection.add(databaseItem);
                }
            }
        }

        return databaseSelection;
    }
    
    /**
     * True at the first node ID that has node info, a non-null first IP address, and a type info
     * check equal to 0. Non-node IDs are skipped, and an empty or null selection gives false. As a
     * side effect, this builds the cached database selection. A remote client's own database holds
     * no map, so there the node info is read through the server session, and the server's toolkit,
     * whose first use starts server parts, is left alone.
     */
    public synchronized boolean contains3ComIPDevice(ServerSession server)
    {
        // Also fills the database selection cache; nodes are then visited in that cache's set
        // order.
        Vector itemIDs = getDatabaseSelection();
        boolean matchFound = false;
        boolean remote = App.GetInstance().remoteClientOpEnabled();
        // The local database is fetched only when not remote and is used only on the local branch
        // below.
        DBDatabaseAccessInterface db = remote ? null : SDToolkit.getDB();
        
        if((itemIDs != null) && (itemIDs.size() > 0))
        {
            Iterator itemIter = itemIDs.iterator();
            DRItemID itemID;
            DRNodeInfo nodeInfo;
            
            while (itemIter.hasNext())
            {
                itemID = (DRItemID) itemIter.next();
                
                // IDs of any other kind are ignored.
                if(itemID instanceof DRNodeID)
                {
                    nodeInfo = remote ? ConsoleCommand.s_nodeInfoProvider.getNodeInfo(itemID, server)
                                      : db.getNodeInfo((DRNodeID)itemID);
                    
                    if(nodeInfo != null)
                    {
                        // A node without a first IP address is skipped.
                        if(nodeInfo.getIpAddressAt(0) != null)
                        {
                            DTDeviceTypeInfo typeInfo = ((DTDeviceTypesInterface) CFComponentFactory.getComponentFactory()
                                .getComponent(DTDeviceTypesInterface.NAME, false)).getDeviceType(nodeInfo.getSysObjectID());
                            
                            // The first node that passes the check ends the search with true.
                            if(typeInfo.getIs3ComDevice() == 0)
                            {
                                matchFound = true;
                                
                                break;
                            }
                        }
                    }
                }
            }
        }
        else
        {
          matchFound = false;
        }
        
        return matchFound;
    }

    /**
     * True only when there are two or more items and one of two cases holds. Either they are all
     * map link objects sharing a common end (tried first, only when mapLinksIncluded), or they are
     * all point-to-point links joining the same two nodes. A list of zero or one item gives false.
     */
    public synchronized boolean selectionConsistsEntirelyOfOverlappingLinks(boolean mapLinksIncluded)
    {
        // Default
        boolean matchingLinks = false;

        if (m_items.size() > 1)
        {
            if (mapLinksIncluded)
            {
                if (selectionConsistsEntirelyOfGConnMaps())
                {
                    matchingLinks = areMultipleGConnMapsOverlapping(m_items);
                }
            }
            if (!matchingLinks)
            {
                if (selectionConsistsEntirelyOfGBTConnP2P())
                {
                    matchingLinks = areMultipleGBTConnP2POverlapping(m_items);
                }
            }
        }
        return matchingLinks;
    }

    /**
     * Endpoints are compared by identity. The first link supplies two candidate nodes, and the
     * second link must touch one of them; that node becomes the common node, and the first link's
     * other end is remembered. The second link's far end is not compared. Each later link must
     * have the common node at one end and, at the other, a node on the same subnet as the
     * remembered node. Example: A-B, A-C, A-D with D on B's subnet gives true, and adding C-D
     * gives false.
     */
    private boolean areMultipleGConnMapsOverlapping(Vector links)
    {
        boolean nonMappedLinksOverlap = true;

        GNode node1 = null;
        GNode node2 = null;
        GNode commonNode = null;
        GNode firstFoundOtherNode = null;

        for (int i = 0; i < links.size(); i++)
        {
            GConnLink actualLink = ((GConnMap) links.elementAt(i)).getActualLink();

            if ((node1 == null) && (node2 == null))
            {
                node1 = actualLink.getNode1();
                node2 = actualLink.getNode2();
            }
            else
            {
                if (commonNode == null)
                {
                    if (actualLink.getNode1() == node1 || actualLink.getNode2() == node1)
                    {
                        commonNode = node1;
                        firstFoundOtherNode = node2;
                    }
                    else if (actualLink.getNode1() == node2 || actualLink.getNode2() == node2)
                    {
                        commonNode = node2;
                        firstFoundOtherNode = node1;
                    }
                    else
                    {
                        nonMappedLinksOverlap = false;

                        break;
                    }
                }
                else
                {
                    if (actualLink.getNode1() == commonNode
                            && actualLink.getNode2().onSameSubnet(firstFoundOtherNode))
                    {
                        continue;
                    }
                    if (actualLink.getNode2() == commonNode
                            && actualLink.getNode1().onSameSubnet(firstFoundOtherNode))
                    {
                        continue;
                    }
                    nonMappedLinksOverlap = false;
                    break;
                }
            }
        }

        return nonMappedLinksOverlap;

    }

    /**
     * Each link must contain both endpoints of the link before it, by identity and in either
     * order. Example: A-B then B-A gives true, while A-B then A-C gives false because B is
     * missing.
     */
    private boolean areMultipleGBTConnP2POverlapping(Vector links)
    {
        boolean nonMappedLinksOverlap = true;

        GNode node1 = null;
        GNode node2 = null;
        GBTConnP2P thisLink;

        for (int i = 0; i < links.size(); i++)
        {
            thisLink = (GBTConnP2P) links.elementAt(i);

            if ((node1 == null) && (node2 == null))
            {
                // nothin
            }
            else
            {
                // make sure endpoints match (if any)
                if (((node1 != thisLink.getNode1()) && (node1 != thisLink.getNode2()))
                        || ((node2 != thisLink.getNode1()) && (node2 != thisLink.getNode2())))
                {
                    nonMappedLinksOverlap = false;

                    break;
                }
            }

            // Each link is compared only with the previous one, so the endpoints are reloaded on
            // every pass.
            node1 = thisLink.getNode1();
            node2 = thisLink.getNode2();
        }

        return nonMappedLinksOverlap;
    }

    /**
     * An empty list gives true, but callers reach this only with more than one item.
     */
    private boolean selectionConsistsEntirelyOfGConnMaps()
    {
        boolean onlyGConnMaps = true;

        for (int i = 0; i < m_items.size(); i++)
        {
            if (!(m_items.elementAt(i) instanceof GConnMap))
            {
                onlyGConnMaps = false;

                break;
            }
        }

        return onlyGConnMaps;

    }

    private boolean selectionConsistsEntirelyOfGBTConnP2P()
    {
        boolean onlyGBTConnP2P = true;

        for (int i = 0; i < m_items.size(); i++)
        {
            if (!(m_items.elementAt(i) instanceof GBTConnP2P))
            {
                onlyGBTConnP2P = false;

                break;
            }
        }

        return onlyGBTConnP2P;
    }

    /**
     * Resets the four cached results and leaves the item list itself as it is.
     */
    private void clear()
    {
        m_selectionDeviceOrLink = null;
        m_selectionWithSubmapsDeviceOrLink = null;
        m_databaseSelection = null;
        m_databaseSelectionCollection = null;
    }
}
