/*
 * Shows a map database's submap hierarchy as a Swing tree. Network items sit under the submaps
 * that hold them, and each node's health status and the selection are kept in step with the rest
 * of the client. populateView fetches the base submap and the submap-to-items table from the
 * server. It gets each reply through a wait/notify handshake: handleServerEvent stores the reply
 * and wakes the waiting caller. After that, database change events are applied on the event
 * dispatch thread as incremental inserts, removals, renames and rebuilds. m_rootLookup caches
 * item-ID-to-node lookups from the root, and every structural change has to keep that cache
 * consistent.
 */
package com.calvavex.wsd.tns.client.view.maptree;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.client.director.map.MapViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.client.map.psmsg.MapItemDetailsChange;
import com.calvavex.wsd.tns.client.status.ItemStatusSinkInterface;
import com.calvavex.wsd.tns.client.status.ItemStatusSinkMux;
import com.calvavex.wsd.tns.client.status.ItemStatusSource;
import com.calvavex.wsd.tns.client.view.NetworkView;
import com.calvavex.wsd.tns.client.view.ViewItem;
import com.calvavex.wsd.tns.client.view.map.MapViewNotifier;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetBaseSubmapIDEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMultinetEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetSubmapToItemInfoMappingsEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.commands.database.DatabaseItemNotifierInterface;
import com.calvavex.wsd.tns.server.commands.database.MapItemDBInfoChangeEvent;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Acts as a server event handler, so it receives both the replies to its own database requests and
 * change notifications. It also acts as a status sink, so it is told when an item's health status
 * changes.
 */
public class MapTreeView extends NetworkView implements ServerEventHandler, ItemStatusSinkInterface {

    //***************************************************************************
    // Compile-Time Fields
    //***************************************************************************

    private static Logger s_logger =
        Logger.getLogger(loadClass("com.calvavex.wsd.tns.client.view.maptree.MapTreeView").getName());

    //***************************************************************************
    // Private Fields
    //***************************************************************************

    private JTree m_mapTree;
    /**
     * The JTree's own model, obtained in the constructor. Every structural change goes through it
     * so the tree fires the right events.
     */
    private DefaultTreeModel m_mapTreeModel;
    /**
     * Root node of the tree. Its user object carries the base submap ID once populateView has run.
     */
    private DefaultMutableTreeNode m_root = null;

    /**
     * Supplies current status values for a batch of item IDs when nodes are first built or
     * inserted.
     */
    private ItemStatusSource m_statusSource;

    // Used to guard access to the map-to-items-in-map lookup.
    private Object m_getMappingsLock = new Object();
    // Used to guard access to the base submap for this network.
    private Object m_getBaseSubmapLock = new Object();
    // The base submap for this network.
    private DRSubmapID m_baseSubmapID;
    // Used to guard access to the multinet a remote client asks the server for.
    private Object m_getMultinetLock = new Object();
    // The multinet of the submap being added to the tree of a remote client.
    private DRMultinetInfo m_multinetInfo;

    /**
     * Database change notifier. This view registers with it in the constructor and unregisters in
     * prepareForGC.
     */
    private DatabaseItemNotifierInterface m_monitorDatabaseChangeSrvCmd = null;

    /**
     * Maps each submap ID to a Vector of DRMapItemInfo for the items it holds. It is set only by
     * handleServerEvent and is null when no reply has arrived since the last reset.
     */
    private HashMap m_submapToItemInfoMap = null;

    /**
     * Cache from item ID to tree node, used only for searches that start at m_root. buildBranch
     * fills it, findNode adds entries on a scan hit, and removals purge it.
     */
    private HashMap m_rootLookup = new HashMap (500);

    //***************************************************************************
    // Public Methods
    //***************************************************************************

    public MapTreeView(ServerSession serverSession, MapViewNotifier viewNotifier,
                       ItemStatusSource statusSource) {

        // The superclass keeps the notifier and session, which are later reached as m_viewNotifier
        // and m_serverSession.
        super (viewNotifier, serverSession);

        m_statusSource = statusSource;

        // Registers with the shared status multiplexer so statusChanged is called. prepareForGC
        // undoes this.
        ItemStatusSinkMux statusMux = ItemStatusSinkMux.getInstance();
        statusMux.addSink (this);

        // Looks up the database notifier by class name through the session. The cast assumes the
        // returned object implements DatabaseItemNotifierInterface.
        m_monitorDatabaseChangeSrvCmd = (DatabaseItemNotifierInterface)
            m_serverSession.getServerCmdObj
            ("com.calvavex.wsd.tns.server.commands.database.DatabaseItemNotifierSrvCommand");

        // If registration throws, the exception is swallowed and the view simply receives no
        // database change events.
        try {

            m_monitorDatabaseChangeSrvCmd.addEventHandler (this);
        } catch (ServerException e) { }

        // Panel that this view exposes as its component; it holds only the scrolling tree.
        m_viewComponent = new JPanel();

        // Placeholder root with an empty name and no database ID. buildRootNodeDetails replaces it
        // before any real content is shown.
        TreeNodeData rootData = new TreeNodeData ("", null);
        rootData.setDisplaysIcon(false);

        m_root = new DefaultMutableTreeNode (rootData);

        m_mapTree = new JTree (m_root);

        m_mapTreeModel = (DefaultTreeModel)m_mapTree.getModel();

        // Keeps expanding a node from scrolling the viewport, so the user's scroll position stays
        // put.
        m_mapTree.setScrollsOnExpand (false);

        m_mapTree.setCellRenderer(new TreeIconRenderer());

        // A row height of zero lets the renderer decide each row's height, so rows sized by
        // TreeIconRenderer are not clipped to a fixed height.
        m_mapTree.setRowHeight(0);

        // Both listeners hold a reference to this view and work on its tree, selection and
        // notifier directly.
        m_mapTree.addMouseListener (new TreeClickHandler(this));
        m_mapTree.addKeyListener (new TreeKeyListener(this));

        JScrollPane treeScroller = new JScrollPane (m_mapTree);

        GridBagLayout gridbag = new GridBagLayout();

        m_viewComponent.setLayout(gridbag);

        // Fill BOTH with weights of 1.0 makes the scroll pane take all space in the panel. A
        // gridwidth of 0 is GridBagConstraints.REMAINDER, so it spans the whole row.
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 0;
        c.gridheight = 1;

        gridbag.setConstraints (treeScroller, c);

        m_viewComponent.add (treeScroller);
    }

    /**
     * Rebuilds the tree from scratch. The old root is emptied and detached, a new root is created
     * for the base submap, and the full hierarchy under it is loaded from the database.
     */
    public void populateView() {

        if (m_mapTreeModel.getRoot() != null) {

            ((DefaultMutableTreeNode)m_mapTreeModel.getRoot()).removeAllChildren();
            m_mapTreeModel.setRoot(null);
        }

        // Must come before the branch build, because that build reads the submap ID from m_root's
        // user object.
        buildRootNodeDetails();

        buildSubmapTreeFromDatabase (m_root);
    }

    public void saveView() {

        // view does not need saving.
    }

    public void checkCommandState (ClientCommand clientCommand) {

        // doesn't check command state.
    }

    /**
     * Undoes both registrations made in the constructor so the status mux and database notifier no
     * longer call this view. A failed unregistration is ignored.
     */
    public void prepareForGC() {

        ItemStatusSinkMux statusMux = ItemStatusSinkMux.getInstance();
        statusMux.removeSink (this);

        try {

            m_monitorDatabaseChangeSrvCmd.removeEventHandler(this);
        } catch (ServerException e) { }
    }

    public void selectAll() {
    }

    //***************************************************************************
    // Implemented Interfaces: ItemStatusSinkInterface
    //***************************************************************************

    public void statusChanged(Object identifyingData, int statusValue) {

        // Identifiers that are not DRItemID are ignored; only those can be matched against tree
        // nodes.
        if (identifyingData instanceof DRItemID)
            updateTreeNodeStatus ((DRItemID)identifyingData, statusValue);
    }

    //***************************************************************************
    // Private Methods
    //***************************************************************************

    private void retrieveTreeNodeStatus (Hashtable nodeIDHash) {

        // Asks the status source for the status of every key in nodeIDHash; only the keys matter.
        // Each returned DRItemID-to-Integer entry is then applied to all nodes showing that item.
        HashMap statusMap = m_statusSource.getItemStatus(nodeIDHash);

        DRItemID nodeID;
        Iterator statusIter = statusMap.keySet().iterator();
        while (statusIter.hasNext()) {

            nodeID = (DRItemID)statusIter.next();

            updateTreeNodeStatus (nodeID, ((Integer)statusMap.get(nodeID)).intValue());
        }
    }

    /**
     * Status may arrive on any thread. Swing models must be touched on the event dispatch thread,
     * so the update runs directly there or is queued with invokeLater.
     */
    private void updateTreeNodeStatus (DRItemID itemID, int statusValue) {

        if (SwingUtilities.isEventDispatchThread())
            updateAllMatchingTreeNodeStatusOnEventDispatchThread (itemID, statusValue);

        else

            SwingUtilities.invokeLater (new Runnable() {

                public void run() {

                    updateAllMatchingTreeNodeStatusOnEventDispatchThread (itemID, statusValue);
                }
            });
    }

    /**
     * The same item can appear under several submaps, so every node carrying the ID is updated,
     * not just the cached one. Nodes marked as undiscovered submaps keep their state and get no
     * status. nodeChanged repaints each updated row.
     */
    private void updateAllMatchingTreeNodeStatusOnEventDispatchThread (DRItemID itemID, int statusValue) {

        List matchingNodes = findAllNodes (itemID);

        Iterator nodeIter = matchingNodes.iterator();
        DefaultMutableTreeNode currTreeNode = null;
        TreeNodeData currNodeData = null;

        while (nodeIter.hasNext()) {

            currTreeNode = (DefaultMutableTreeNode)nodeIter.next();

            currNodeData = (TreeNodeData)currTreeNode.getUserObject();

            if (!currNodeData.isUndiscoveredSubmap()) {

                currNodeData.setHealthStatus(statusValue);

                m_mapTreeModel.nodeChanged(currTreeNode);
            }
        }
    }

    /**
     * Replaces the root with one named "Entire Network" whose database ID is the network's base
     * submap, fetched synchronously from the server.
     */
    private void buildRootNodeDetails() {

        String rootName = "Entire Network";

        DatabaseInterface dbi = (DatabaseInterface)m_serverSession.getServerCmdObj
            ("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");

        // The lock is held before the request is sent. handleServerEvent must take the same lock
        // to store the reply and call notifyAll, so the reply cannot be delivered before this
        // thread is waiting. wait releases the lock while blocked. If the request throws or the
        // wait is interrupted, m_baseSubmapID keeps whatever value it had, which is null on the
        // first call.
        synchronized (m_getBaseSubmapLock) {

            try {

                dbi.getBaseSubmapID (this);
                m_getBaseSubmapLock.wait();

            } catch (ServerException e) { if (s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, e);
            } catch (InterruptedException e) { if (s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, e); }
        }

        TreeNodeData rootData = new TreeNodeData (rootName, m_baseSubmapID);
        rootData.setDisplaysIcon(false);

        m_root = new DefaultMutableTreeNode (rootData);

        ((DefaultTreeModel)m_mapTree.getModel()).setRoot(m_root);
    }

    /**
     * Fills submapNode's subtree from the database. It fetches the full submap-to-items table,
     * rebuilds the children recursively, then requests status for every node in the subtree. It is
     * called with m_root to rebuild everything and with a freshly inserted submap node to populate
     * just that branch.
     */
    private void buildSubmapTreeFromDatabase (DefaultMutableTreeNode submapNode) {

        // Get rid of stored node associations.
        m_rootLookup.clear();

        // Get rid of last lookup table.
        m_submapToItemInfoMap = null;

        // The node's own database ID picks which submap's contents to load.
        DRSubmapID submapID = (DRSubmapID)((TreeNodeData)submapNode.getUserObject()).getDatabaseItemID();

        DatabaseInterface dbi =
            (DatabaseInterface)m_serverSession.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");

        // Without a database command object nothing is fetched and the existing children stay.
        if (dbi != null) {

            try {

                // Same handshake as in buildRootNodeDetails. Because the map field was nulled just
                // above, a failed or interrupted request leaves it null and no rebuild happens.
                synchronized (m_getMappingsLock) {

                    dbi.getSubmapToItemInfoMappings( submapID, true, this );
                    m_getMappingsLock.wait();
                }

            } catch (ServerException se) {

                // don't care
            } catch (InterruptedException ie) {

                // don't care
            }

            // Children are replaced only when the reply actually lists this submap; otherwise the
            // branch is left as it was.
            if (m_submapToItemInfoMap != null && m_submapToItemInfoMap.containsKey(submapID)) {

                submapNode.removeAllChildren();

                // buildBranch returns the number of nodes it created, which serves as the initial
                // capacity of the status request table.
                int numNodesAdded = buildBranch (submapNode, submapID, m_submapToItemInfoMap);

                m_mapTreeModel.nodeStructureChanged(submapNode);

                Hashtable updateHash = new Hashtable (numNodesAdded);
                Object placebo = new Object();
                DefaultMutableTreeNode node;
                TreeNodeData nodeData;

                // The depth-first enumeration includes submapNode itself, so its status is
                // requested along with all descendants. Every key shares one dummy value, because
                // only the ID set is used.
                for (Enumeration treeNodeEnum = submapNode.depthFirstEnumeration(); treeNodeEnum.hasMoreElements();) {

                    node = (DefaultMutableTreeNode)treeNodeEnum.nextElement();

                    nodeData = (TreeNodeData)node.getUserObject();

                    updateHash.put( nodeData.getDatabaseItemID(), placebo );
                }

                retrieveTreeNodeStatus( updateHash );
            }
        }
    }

    /**
     * Adds the shown contents of one submap as sorted children of branchNode, then recurses into
     * each child submap. It returns the total nodes added at every depth. For example, three items
     * here, one of which is a submap holding two items, return 3 + 2 = 5.
     */
    private int buildBranch (DefaultMutableTreeNode branchNode, DRSubmapID submapID, HashMap submapToItemInfoMap) {

        // The table is expected to contain an entry for every submap reached through the
        // recursion.
        Vector submapContents = (Vector)submapToItemInfoMap.get(submapID);

        Vector branchList = new Vector (submapContents.size());
        Vector submaps = new Vector();

        DRMapItemInfo itemInfo;

        Iterator submapIter = submapContents.iterator();
        while (submapIter.hasNext()) {

            itemInfo = (DRMapItemInfo)submapIter.next();

            // Items not shown in the UI are skipped entirely, so their nested contents are never
            // built either.
            if (itemInfo.isShownInUi()){
                switch (itemInfo.getId().getType()) {

                    // Type 1 items are read as DRNodeInfo. Ghost ones are added only when feature
                    // 7 of the inventory is enabled.
                    case 1 :

                        // node: ghost nodes only appear when the VPN feature is enabled
                        if (!((DRNodeInfo)itemInfo).isGhostNode() || isVPNFeatureEnabled())

                            branchList.add (new TreeNodeData (itemInfo.getDisplayName(), itemInfo.getId()));

                        break;

                    // Type 3 items are read as DRSubmapInfo and carry an undiscovered flag, which
                    // may cost a server round trip on a remote client.
                    case 3 :

                        //Determines if the submap is representing an undiscovered subnet or not
                        branchList.add (new TreeNodeData (itemInfo.getDisplayName(), itemInfo.getId(),
                                                          isUndiscovered((DRSubmapInfo)itemInfo)));

                        break;

                    case 5 :

                        // don't add a cloud item to the tree.
                        break;

                    default : branchList.add (new TreeNodeData (itemInfo.getDisplayName(), itemInfo.getId()));
                }
            }
        }

        // Children are sorted before being attached, so they appear in the same order
        // getInsertionIndex keeps for later inserts.
        vectorInsertionSort (branchList);

        Iterator branchIter = branchList.iterator();
        while (branchIter.hasNext()) {

            TreeNodeData currData = (TreeNodeData)branchIter.next();

            DefaultMutableTreeNode currNode = new DefaultMutableTreeNode (currData);
            branchNode.add (currNode);
            // An item present in several submaps overwrites its cache entry, so the cache points
            // at the last node built for it.
            m_rootLookup.put (currData.getDatabaseItemID(), currNode);

            // Child submaps are collected and recursed into only after all siblings are attached,
            // so each level is complete before its sub-branches.
            if (currData.getDatabaseItemID() instanceof DRSubmapID)
                submaps.add (currNode);
        }

        int numNodes = branchList.size();

        Iterator childSubmapIter = submaps.iterator();
        while (childSubmapIter.hasNext()) {

            DefaultMutableTreeNode submapNode = (DefaultMutableTreeNode)childSubmapIter.next();
            TreeNodeData nodeData = (TreeNodeData)submapNode.getUserObject();

            numNodes += buildBranch (submapNode, (DRSubmapID)nodeData.getDatabaseItemID(), submapToItemInfoMap);
        }

        return numNodes;
    }

    /**
     * Reads feature 7 from the feature inventory; this decides whether ghost nodes are listed.
     */
    private static boolean isVPNFeatureEnabled() {
        BaseApi_FeatureInventoryInterface fi = BaseApi_FeatureInventoryFactory.getInventory();

        return fi.getFeature(7).isEnabled();
    }
    
    //***************************************************************************
    // Private sorting methods
    //***************************************************************************

    private void vectorInsertionSort (Vector list) {

        // Stable insertion sort of TreeNodeData by name, using two parallel key arrays that move
        // together with the list elements. A name that DRIpAddress.setValue accepts is keyed by
        // the parsed address with a null name slot. Any other name is keyed by its lowercase form.
        int len = list.size();

        String[] nameList = new String[len];
        DRIpAddress[] addrList = new DRIpAddress[len];

        for (int i = 0; i < len; i++) {

            String name = ((TreeNodeData)list.elementAt(i)).getName();
            DRIpAddress addr = new DRIpAddress();

            if (addr.setValue (name))
                addrList[i] = addr;

            else
                nameList[i] = name.toLowerCase();
        }

        // Standard insertion: elements greater than the current one shift right until its slot is
        // found. Because only a strictly greater result shifts, equal keys keep their original
        // order.
        for (int itemsSorted = 1; itemsSorted < len; itemsSorted++) {

            int loc = itemsSorted-1;

            String name1 = nameList[loc];
            DRIpAddress addr1 = addrList[loc];
            TreeNodeData node = (TreeNodeData)list.elementAt(itemsSorted);
            String name2 = nameList[itemsSorted];
            DRIpAddress addr2 = addrList[itemsSorted];

            // For example, with lowercase names "b" and "a" and one address-like name, the order
            // becomes "a", "b", then the address. compareItems places every plain name ahead of
            // every address.
            while ( compareItems (name1, addr1, name2, addr2) > 0 ) {

                list.setElementAt(list.elementAt(loc), loc + 1);

                nameList[loc+1] = name1;
                addrList[loc+1] = addr1;

                // Stops once the element has moved past index 0. loc is then -1 and the element is
                // written at index 0.
                if (--loc < 0)
                    break;

                name1 = nameList[loc];
                addr1 = addrList[loc];
            }

            // The key arrays are updated together with the list so later comparisons see each
            // slot's own key.
            list.setElementAt (node, loc + 1);

            nameList[loc+1] = name2;
            addrList[loc+1] = addr2;
        }
    }

    /**
     * Finds the sorted position for a new child using the same keys as vectorInsertionSort. It
     * returns the index of the first existing child that the new one sorts strictly before, or the
     * child count when there is none. So a name equal to an existing one goes after it.
     */
    private int getInsertionIndex (DefaultMutableTreeNode parentNode, DefaultMutableTreeNode newChildNode) {
        int retIndex = parentNode.getChildCount();
        DefaultMutableTreeNode currChildNode = null;
        String newChildName = ((TreeNodeData)newChildNode.getUserObject()).getName();

        DRIpAddress newChildAddr = new DRIpAddress();

        // A name that parses as an address becomes a null name, and the parsed address is the
        // comparison key.
        if (newChildAddr.setValue (newChildName))
            newChildName = null;

        else
            newChildName = newChildName.toLowerCase();

        String currChildName = null;
        DRIpAddress currChildAddr = new DRIpAddress();

        // currChildAddr is reused for every child; its value is consulted only when setValue
        // succeeded for that child.
        for (int i = 0; i < parentNode.getChildCount(); i++ ) {
            currChildNode = (DefaultMutableTreeNode)parentNode.getChildAt(i);
            currChildName = ((TreeNodeData)currChildNode.getUserObject()).getName();

            if (currChildAddr.setValue (currChildName))
                currChildName = null;

            else
                currChildName = currChildName.toLowerCase();

            if (compareItems (newChildName, newChildAddr, currChildName, currChildAddr) < 0) {
                retIndex = i;
                break;
            }
        }

        return retIndex;
    }

    /**
     * A null name means the item is keyed by address. Plain names sort before addresses, names
     * compare lexicographically on their lowercase forms, and addresses compare with
     * DRIpAddress.compareTo.
     */
    private int compareItems (String item1, DRIpAddress addr1, String item2, DRIpAddress addr2) {

        boolean item1isAddr = (item1 == null);
        boolean item2isAddr = (item2 == null);

        if (!item1isAddr && item2isAddr)
            return -1;

        else if (item1isAddr && !item2isAddr)
            return 1;

        else if (!item1isAddr && !item2isAddr)
            return item1.compareTo(item2);

        else if (item1isAddr && item2isAddr)
            return addr1.compareTo(addr2);

        return 0;
    }

    //***************************************************************************
    // Private node retrieval methods
    //***************************************************************************

    private DefaultMutableTreeNode findNode (DefaultMutableTreeNode tree, DRItemID itemID) {

        // Searches from the root use the cache first; subtree searches always scan.
        DefaultMutableTreeNode candidateNode = (tree == m_root) ? ((DefaultMutableTreeNode)m_rootLookup.get(itemID)) : null;
        DRMapItemID currItemID = null;

        if (candidateNode == null) {

            DefaultMutableTreeNode currNode = null;
            TreeNodeData currNodeData = null;

            // The enumeration is post-order, and the loop stops at the first match. On a miss, the
            // result is the first node carrying the ID in that order, or null.
            Enumeration e = tree.depthFirstEnumeration();
            int minLevel = tree.getDepth() + 1;

            while (e.hasMoreElements()) {

                currNode = (DefaultMutableTreeNode)e.nextElement();

                currNodeData = (TreeNodeData)currNode.getUserObject();
                currItemID = (DRMapItemID)currNodeData.getDatabaseItemID();

                if (currItemID != null && currItemID.equals(itemID)) {

                    if (currNode.getLevel() < minLevel) {

                        candidateNode = currNode;
                        minLevel = currNode.getLevel();
                    }

                    if (candidateNode == null) {
                        candidateNode = currNode;
                    }

                    // Only root-based hits are cached, so a later root lookup for the same ID
                    // skips the scan.
                    if (tree == m_root) {
                        m_rootLookup.put (itemID, candidateNode);
                    }

                    break;
                }
            }
        }

        return candidateNode;
    }

    /**
     * Walks the tree breadth-first, so nodes nearer the root come first. It returns the ID of the
     * shallowest node whose ID is in mapItemIDs, or null if none of them is in the tree.
     */
    private DRMapItemID findHighestMapItem (DefaultMutableTreeNode root, Vector mapItemIDs) {

        DefaultMutableTreeNode currNode = null;
        DRMapItemID mapItemID = null;

        for (Enumeration enumeration = root.breadthFirstEnumeration(); enumeration.hasMoreElements();) {

            currNode = (DefaultMutableTreeNode)enumeration.nextElement();

            TreeNodeData nodeData = (TreeNodeData)currNode.getUserObject();

            mapItemID = (DRMapItemID)nodeData.getDatabaseItemID();

            if (mapItemIDs.contains(mapItemID))
                return mapItemID;
        }

        return null;
    }

    /**
     * Unlike findNode, this returns every node carrying the ID, scanning the whole tree from
     * m_root without the cache. The result is empty when nothing matches.
     */
    private List findAllNodes (Object mapItemID) {

        List matchingNodeList = new ArrayList();

        DefaultMutableTreeNode currNode = null;
        TreeNodeData currNodeData = null;
        DRMapItemID currItemID = null;

        for (Enumeration treeEnum = m_root.depthFirstEnumeration(); treeEnum.hasMoreElements();) {

            currNode = (DefaultMutableTreeNode)treeEnum.nextElement();

            currNodeData = (TreeNodeData)currNode.getUserObject();

            currItemID = (DRMapItemID)currNodeData.getDatabaseItemID();

            if (currItemID != null && currItemID.equals(mapItemID)) {

                matchingNodeList.add(currNode);
            }
        }

        return matchingNodeList;
    }

    //***************************************************************************
    // Private selection methods
    //***************************************************************************

    public void selectionChanged (Object source, final Vector changeList) {

        // ignore selection changes made by this view itself.
        if (source != this)
            SwingUtilities.invokeLater (new Runnable() {
                // The update is queued on the event dispatch thread. Selections this view
                // broadcast itself carry it as source and are ignored above. Internal callers pass
                // null as source, which gets through that check.
                public void run() { updateTreeSelection(changeList); }
            });
    }

    /**
     * Selects one node per item in viewItems, using findNode. Items not in the tree are skipped,
     * and when none match the selection is cleared.
     */
    private void updateTreeSelection (Vector viewItems) {

        //intermediate vector necessary since we cannot be sure how many nodes will be matched...
        Vector pathList = new Vector(viewItems.size());

        TreePath nodePath = null;
        Iterator idIter = viewItems.iterator();
        while (idIter.hasNext()) {

            DefaultMutableTreeNode matchingNode = findNode (m_root, ((ViewItem)idIter.next()).getDatabaseItemID());

            if (matchingNode != null) {

                nodePath = new TreePath(matchingNode.getPath());

                pathList.add(nodePath);
            }
        }

        if (pathList.size() > 0) {

            TreePath[] pathArray = new TreePath[pathList.size()];

            for (int i = 0; i < pathList.size(); i++) { pathArray[i] = (TreePath)pathList.elementAt(i); }

            m_mapTree.setSelectionPaths (pathArray);

            // getSelectionPath returns the first selected path, so only that one is scrolled into
            // view.
            m_mapTree.scrollPathToVisible (m_mapTree.getSelectionPath());

        } else { m_mapTree.clearSelection(); }
    }

    /**
     * Returns the user objects of the selected nodes, or an empty Vector when nothing is selected.
     * These objects are what gets broadcast as the selection and later read back as ViewItem by
     * updateTreeSelection.
     */
    private Vector getSelectedItemList() {

        Vector retVector = new Vector();

        TreePath[] pathList = m_mapTree.getSelectionPaths();

        if (pathList != null) {

            DefaultMutableTreeNode currNode = null;

            for (int i = 0; i < pathList.length; i++) {

                currNode = (DefaultMutableTreeNode)pathList[i].getLastPathComponent();

                retVector.add (currNode.getUserObject());
            }

            return retVector;
        }

        return retVector;
    }

    /**
     * Returns the path of the row under the point, or null when the point is outside every row,
     * where getRowForLocation gives -1.
     */
    private TreePath getPathForLocation (int mouseX, int mouseY) {

        int row = m_mapTree.getRowForLocation (mouseX, mouseY);

        if (row != -1)

            return m_mapTree.getPathForRow (row);

        return null;
    }

    //***************************************************************************
    // Implemented Interfaces: ServerEventHandler
    //***************************************************************************

    public void handleServerEvent(ServerEvent e) {

        // check for notification of getting the submap to item info mappings...
        if (e instanceof DatabaseGetSubmapToItemInfoMappingsEvent) {

            // The first three branches are replies to this view's own blocking requests. Each
            // stores the result and wakes the waiting thread under the matching lock. The last
            // branch applies database change notifications.
            synchronized (m_getMappingsLock) {

                DatabaseGetSubmapToItemInfoMappingsEvent getMappingsEvent =
                    (DatabaseGetSubmapToItemInfoMappingsEvent)e;

                m_submapToItemInfoMap = getMappingsEvent.getSubmapToItemInfosMap();
                m_getMappingsLock.notifyAll();
            }

        } if (e instanceof DatabaseGetBaseSubmapIDEvent) {

            synchronized (m_getBaseSubmapLock) {

                DatabaseGetBaseSubmapIDEvent getBaseSubmapEvent =
                    (DatabaseGetBaseSubmapIDEvent)e;

                m_baseSubmapID = getBaseSubmapEvent.getBaseSubmapID();
                m_getBaseSubmapLock.notifyAll();
            }
        }

        if (e instanceof DatabaseGetMultinetEvent) {

            synchronized (m_getMultinetLock) {

                m_multinetInfo = ((DatabaseGetMultinetEvent)e).getInfo();
                m_getMultinetLock.notifyAll();
            }
        }

        // Change lists are applied on the event dispatch thread, in the order received.
        // signalOpStart and signalOpEnd on the director bracket the whole batch.
        if (e instanceof MapItemDBInfoChangeEvent) {

            SwingUtilities.invokeLater (new Runnable() {

                public void run() {

                    boolean displayNameChanged = false;
                    Vector selectedItems = null;

                    ((MapViewDirector)getNetworkViewNotifier()).signalOpStart(null);

                    Vector itemChanges = ((MapItemDBInfoChangeEvent)e).m_changeList;

                    MapItemDetailsChange changeDetails;

                    Iterator itemChangesIter = itemChanges.iterator();
                    while (itemChangesIter.hasNext()) {

                        changeDetails = (MapItemDetailsChange)itemChangesIter.next();

                        switch (changeDetails.m_changeType) {

                            case MapItemDetailsChange.DISPLAYNAME_CHANGE :

                                // A rename removes and reinserts the node, which drops its
                                // selection. The selection is therefore captured once, before the
                                // first rename in the batch, and restored after all changes.
                                if (!displayNameChanged) {

                                    displayNameChanged = true;
                                    selectedItems = getSelectedItemList();
                                }

                                updateNodeName ((DRItemID)changeDetails.m_item, (String)changeDetails.m_changeDetails);

                                break;

                            case MapItemDetailsChange.MAP_ITEM_VISIBILITY_CHANGED :

                                changeMapItemVisibility ((DRMapItemInfo)changeDetails.m_item, (Vector)changeDetails.m_changeDetails);

                                break;

                            // A whole-map change reloads everything under the root and resets the
                            // lookup cache.
                            case MapItemDetailsChange.MAP_CHANGED :

                                buildSubmapTreeFromDatabase (m_root);
                                break;

                            case MapItemDetailsChange.ITEM_REMOVED :

                                removeItemsFromTree (changeDetails.m_itemList);
                                break;

                            case MapItemDetailsChange.MAP_ITEM_ADDED_TO_SUBMAP :

                                addItemToTree ((DRMapItemInfo)changeDetails.m_item, (DRSubmapID)changeDetails.m_changeDetails);
                                break;

                            case MapItemDetailsChange.MAP_ITEM_REMOVED_FROM_SUBMAP :

                                removeItemFromTree ((DRMapItemInfo)changeDetails.m_item, (DRSubmapID)changeDetails.m_changeDetails);
                                break;

                            case MapItemDetailsChange.SINGLE_NODE_RESIZED :

                                handleResizeOfNode ((DRNodeInfo)changeDetails.m_item, (Vector)changeDetails.m_changeDetails);

                                break;
                        }
                    }

                    // The selection is restored only when it was non-empty before the renames.
                    if (displayNameChanged) {

                        if (selectedItems != null && selectedItems.size() > 0)
                            updateTreeSelection(selectedItems);
                    }

                    ((MapViewDirector)getNetworkViewNotifier()).signalOpEnd();
                }
            });
        }
    }

    /**
     * Reorders or re-parents a node after a resize. The node is renamed first. It is then moved
     * under the shallowest submap that holds it when its current parent is not one of the listed
     * submaps, or when that submap sits higher than the current parent. The selection is cleared
     * afterwards in every case.
     */
    private void handleResizeOfNode(DRNodeInfo nodeInfo, Vector submapsNodeIsPresentIn) {
        // remove from and re-add to the tree but in correct order

        DRNodeID nodeID = (DRNodeID)nodeInfo.getId();

        updateNodeName(nodeID, nodeInfo.getDisplayName());

        // find the highest submap in the tree that contains the node
        DRMapItemID submapID = findHighestMapItem(m_root, submapsNodeIsPresentIn);

        if (submapID != null) {

            // The node's existing tree node is reused, so any children it has move with it.
            DefaultMutableTreeNode node = findNode(m_root, nodeID);

            DefaultMutableTreeNode currentSubmap = (DefaultMutableTreeNode) node.getParent();

            TreeNodeData currentSubmapData = (TreeNodeData)currentSubmap.getUserObject();

            DefaultMutableTreeNode submap = findNode(m_root, submapID);

            if ((!submapsNodeIsPresentIn.contains(currentSubmapData.getDatabaseItemID())) ||
                (submap.getLevel() < currentSubmap.getLevel())) {

                // Removal also purges the node's cache entries; the reinsert below then refreshes
                // status for the node and its new parent.
                removeItemFromTree(nodeInfo.getId());

                addItemToTree(nodeID, node, submap);
            }
        }

        // select none here

        m_mapTree.clearSelection();
    }

    /**
     * Clouds are never shown. A shown item is added under the shallowest tree submap among
     * submapIds, and a hidden item is removed from wherever the root search finds it.
     */
    private void changeMapItemVisibility(DRMapItemInfo mapItemInfo, Vector submapIds) {
        if (!(mapItemInfo instanceof DRCloudInfo)) {

            // Without any candidate submaps there is no parent to place the item under, so nothing
            // changes.
            if (submapIds == null ||
                submapIds.size() <= 0) {

                // no submaps to place the item in
                return;
            }

           if (mapItemInfo.isShownInUi()) {

               // add to map if possible
               DRSubmapID submapID = (DRSubmapID) findHighestMapItem(m_root, submapIds);
               addItemToTree(mapItemInfo, submapID);
            } else {
                // remove from map if possible
                removeItemFromTree(mapItemInfo.getId());
           }
        }
    }

    /**
     * Renames the node that findNode returns. The root is never renamed, and an unchanged name
     * does nothing.
     */
    private void updateNodeName(DRItemID itemID, String newName) {

        DefaultMutableTreeNode itemNode = findNode (m_root, itemID);

        if ((itemNode != null) && (itemNode != m_root)) {

            TreeNodeData nodeData = (TreeNodeData)itemNode.getUserObject();

            if (!nodeData.getName().equals(newName)) {

                // The new name is set before reinserting, so getInsertionIndex sorts by the new
                // name. The same node object is reinserted, so the cache entries stay valid.
                nodeData.setName(newName);

                DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)itemNode.getParent();

                m_mapTreeModel.removeNodeFromParent(itemNode);

                insertItemIntoTree(itemNode, parentNode);
            }
        }
    }

    /**
     * Removes each ID in the list; each one is handled like a single removal.
     */
    private void removeItemsFromTree (Vector removedItems) {

        DRItemID removedItem;
        Iterator removeIter = removedItems.iterator();
        while (removeIter.hasNext()) {

            removedItem = (DRItemID)removeIter.next();

            removeItemFromTree(removedItem);
        }
    }

    /**
     * Detaches the first node found for the ID, together with its subtree. It then drops cache
     * entries for that node and every descendant. The ID's own entry is removed even when no node
     * was found.
     */
    private void removeItemFromTree (DRItemID removedItemID) {

        DefaultMutableTreeNode itemNode = findNode (m_root, removedItemID);

        if ((itemNode != null) && (itemNode.getParent() != null)) {
            m_mapTreeModel.removeNodeFromParent(itemNode);

            // Descendants must be purged too, or later root lookups would return nodes no longer
            // in the tree.
            for (Enumeration e = itemNode.depthFirstEnumeration(); e.hasMoreElements();)
                m_rootLookup.remove (((TreeNodeData)((DefaultMutableTreeNode)e.nextElement()).getUserObject()).getDatabaseItemID());
        }

        m_rootLookup.remove (removedItemID);
    }

    /**
     * Whether the submap stands for an undiscovered subnet. A local client reads its database
     * directly, off the server queue. A remote client has no database of its own, so it asks the
     * server for the submap's multinet with a command of its own, under the lock, as the tree's
     * other requests do; a submap with no multinet, or whose multinet is not found, counts as
     * discovered.
     */
    private boolean isUndiscovered (DRSubmapInfo submap) {

        if (!App.GetInstance().remoteClientOpEnabled())
            return submap.isRepresentingUndiscoveredSubnet();

        DRMultinetInfo multinetInfo = null;

        if (submap.getMultinet() != null) {

            DatabaseInterface dbi = (DatabaseInterface)m_serverSession.getServerCmdObj
                ("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");

            // Same request-then-wait handshake as the other server queries. The reply is copied
            // while the lock is still held, so a later reply cannot overwrite it first.
            synchronized (m_getMultinetLock) {

                try {

                    dbi.getMultinet (submap.getMultinet(), this);
                    m_getMultinetLock.wait();
                    multinetInfo = m_multinetInfo;

                } catch (ServerException e) { if (s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, e);
                } catch (InterruptedException e) { if (s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, e); }
            }
        }

        return multinetInfo != null && !multinetInfo.isDiscovered();
    }

    /**
     * Adds a new item under the given submap's node, keeping sorted order. Clouds and null info
     * are ignored, and nothing happens when the submap is not in the tree.
     */
    private void addItemToTree (DRMapItemInfo mapItemInfo, DRSubmapID submapID) {

        if (mapItemInfo != null && !(mapItemInfo instanceof DRCloudInfo)) {

            DefaultMutableTreeNode submapNode = findNode (m_root, submapID);

            if (submapNode != null) {

            	TreeNodeData nodeData;
            	
            	if(mapItemInfo instanceof DRSubmapInfo)
            		nodeData = new TreeNodeData (mapItemInfo.getDisplayName(), mapItemInfo.getId(),
            									 isUndiscovered((DRSubmapInfo)mapItemInfo));
            	else
            		nodeData = new TreeNodeData (mapItemInfo.getDisplayName(), mapItemInfo.getId());

            	DefaultMutableTreeNode itemNode = new DefaultMutableTreeNode(nodeData);

                DRItemID itemID = mapItemInfo.getId();
                addItemToTree(itemID, itemNode, submapNode);
            }
        }
    }

    /**
     * Inserts at the sorted position through the model, which fires the insert event.
     */
    private void insertItemIntoTree(DefaultMutableTreeNode itemNode, DefaultMutableTreeNode submapNode) {

        int insertionIndex = getInsertionIndex (submapNode, itemNode);

        m_mapTreeModel.insertNodeInto (itemNode, submapNode, insertionIndex);
    }

    /**
     * Inserts itemNode under submapNode at its sorted position. A newly added submap has its own
     * contents loaded from the database. Status is then requested for both the item and its new
     * parent.
     */
    private void addItemToTree (DRItemID itemID, DefaultMutableTreeNode itemNode, DefaultMutableTreeNode submapNode) {

        int insertionIndex = getInsertionIndex (submapNode, itemNode);

        m_mapTreeModel.insertNodeInto (itemNode, submapNode, insertionIndex);

        // buildSubmapTreeFromDatabase clears the whole cache, so later root lookups rescan and
        // refill it.
        if (itemID instanceof DRSubmapID) {

            // notification that we are adding a submap...

            buildSubmapTreeFromDatabase (itemNode);
        }

        // Reports the parent's whole structure as changed, which also covers any children just
        // loaded under a new submap.
        m_mapTreeModel.nodeStructureChanged(submapNode);

        // update status...
        Hashtable updateHash = new Hashtable (2);
        Object placebo = new Object();

        // Two keys share one dummy value; only the key set is sent to the status source.
        updateHash.put (itemID, placebo);
        updateHash.put (((TreeNodeData)submapNode.getUserObject()).getDatabaseItemID(), placebo);

        retrieveTreeNodeStatus (updateHash);
    }

    /**
     * Removes the item only from within the given submap's subtree. The subtree search bypasses
     * the cache, so copies of the item under other submaps stay.
     */
    private void removeItemFromTree(DRMapItemInfo mapItemInfo, DRSubmapID submapID) {
        DefaultMutableTreeNode submapNode = findNode (m_root, submapID);

        if (submapNode != null) {

            DefaultMutableTreeNode itemNode = findNode(submapNode, mapItemInfo.getId());

            if ((itemNode != null) && (itemNode.getParent() != null)) {

                m_mapTreeModel.removeNodeFromParent(itemNode);

                m_mapTreeModel.nodeStructureChanged(submapNode);
            }
            
            // The cache entry is dropped even if no node was removed, so the next root lookup
            // rescans and finds whichever copy remains.
            m_rootLookup.remove(mapItemInfo.getId());
        }
    }

    //***************************************************************************
    // Miscellaneous
    //***************************************************************************

    static Class loadClass(String className) {

        // Resolves a class by name. A missing class is rethrown as NoClassDefFoundError, an
        // unchecked error, so the static logger initializer needs no checked handling.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    //***************************************************************************
    // Private Classes
    //***************************************************************************

    private static class TreeClickHandler extends MouseAdapter {

        /**
         * Mouse handler for the tree. Left presses broadcast the current selection and may
         * navigate, and right presses may select a row and open the item menu.
         */
        private final MapTreeView view;

        private TreeClickHandler(MapTreeView view) { this.view = view; }

        public void mousePressed (MouseEvent e) {

            // Buttons are read from the modifier masks of the press event.
            boolean bLeftButton  = (e.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK;
            boolean bRightButton = (e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK;

            DRItemID clickNodeID = null;

            //get the database id...
            if (view.m_mapTree.getSelectionPath() != null) {
                // The navigation target is the first selected path's item, as it stands when the
                // press arrives.
                DefaultMutableTreeNode selectedTreeNode = (DefaultMutableTreeNode)view.m_mapTree.getSelectionPath().getLastPathComponent();
                clickNodeID = ((TreeNodeData)selectedTreeNode.getUserObject()).getDatabaseItemID();
            }

            if (bLeftButton) {

                boolean bControlDown = e.isControlDown();
                boolean bDoubleClick = (e.getClickCount() == 2);

                // Because of the trailing negation, navigation happens only on a double-click with
                // Control not held.
                if ((bDoubleClick || bControlDown) && !bControlDown) {

                    if (clickNodeID != null) {
                        //check for double-click
                        view.m_viewNotifier.fireNavigateToItem (null, clickNodeID);
                    }
                }

                Vector selectionList = view.getSelectedItemList();

                // The view passes itself as source, so its own selectionChanged ignores this
                // broadcast.
                view.m_viewNotifier.fireSelectionChanged (view, selectionList);

            } else if (bRightButton) {

                int mouseX = e.getX();
                int mouseY = e.getY();

                //look for a row at the location
                TreePath nodePath = view.getPathForLocation(mouseX, mouseY);
                if (nodePath != null) {
                    // Right-clicking an unselected row makes it the only selection; right-clicking
                    // within an existing selection keeps it so the menu covers all selected items.
                    if (!view.m_mapTree.getSelectionModel().isPathSelected(nodePath)) {
                        view.m_mapTree.setSelectionPath(nodePath);

                        Vector selectionList = view.getSelectedItemList();
                        view.m_viewNotifier.fireSelectionChanged (view, selectionList);
                        // The null source gets through selectionChanged's check, so the selection
                        // is reapplied to the tree on the event dispatch thread.
                        view.selectionChanged (null, selectionList);
                    }
                }

                // The menu also opens for a right-click on empty space, as long as something is
                // still selected.
                if (view.getSelectedItemList().size() > 0)
                    view.m_viewNotifier.fireMenuForItem(view.getSelectedItemList(), e);
            }
        }
    }

    /**
     * Broadcasts the selection after arrow-key navigation; other keys are ignored.
     */
    private static class TreeKeyListener extends KeyAdapter {

        private final MapTreeView view;

        private TreeKeyListener (MapTreeView view) { this.view = view; }

        public void keyReleased(KeyEvent e) {

            if ((e.getKeyCode() == KeyEvent.VK_UP) ||
                (e.getKeyCode() == KeyEvent.VK_DOWN)) {

                Vector selectionList = view.getSelectedItemList();

                view.m_viewNotifier.fireSelectionChanged (view, selectionList);
                // As with right-click selection, the null source makes the view reapply the new
                // selection to the tree.
                view.selectionChanged (null, selectionList);
            }
        }
    }
}
