/*
 * A device-selection dialog built on the shared selection dialog: the operator builds a tree of
 * device nodes that mirrors the dialog's Selection. The Add button opens a map find dialog, and a
 * background worker expands any chosen submaps into device ids through blocking database queries
 * and builds tree nodes with the node factory. On the event thread the worker then inserts only
 * the items not already in the Selection, first pruning conflicting missing-item placeholders.
 * Remove deletes the selected device nodes and their items. Every change keeps m_selection, the
 * tree model and m_isSelectionChanged in step, and the supported/unsupported queries read the
 * root's children afterwards.
 */
package com.calvavex.wsd.tns.client.dialogs.selection.device;

import com.calvavex.wsd.tns.client.dialogs.FakeResourceHandler;
import com.calvavex.wsd.tns.client.dialogs.findnode.FindNodeDlg;
import com.calvavex.wsd.tns.client.dialogs.selection.AbstractSelectionDlg;
import com.calvavex.wsd.tns.client.dialogs.selection.SelectionTreeNode;
import com.calvavex.wsd.tns.client.dialogs.selection.SelectionTreeNodeFactory;
import com.calvavex.wsd.tns.client.dialogs.selection.SelectionTreeRootNode;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMapItemsOnSubmapEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPhysicalID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapID;
import com.calvavex.wsd.tns.server.framework.datarep.selection.NodeItem;
import com.calvavex.wsd.tns.server.framework.datarep.selection.Selection;
import com.calvavex.wsd.tns.server.framework.datarep.selection.SelectionItem;
import com.calvavex.wsd.tns.shelf.gui.dialogs.WrappingOptionPane;
import com.calvavex.wsd.tns.shelf.help.HelpUtility;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.thread.SwingWorker;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Adds device add/remove buttons, a device-only tree selection model, and per-device support
 * status to the generic selection dialog.
 */
public class DeviceSelectionDlg
    extends AbstractSelectionDlg
{
    /**
     * The DeviceSupportGuide for determining supported and unsupported devices.
     */
    protected DeviceSupportGuide    m_supportGuide;

    /**
     * The associated local resource handler.
     */
    private ResourceHandler         m_rb;

    /**
     * Starts with an empty Selection and no local bundle, so m_rb becomes a FakeResourceHandler.
     */
    public DeviceSelectionDlg( BVCFrame     frame,
                               Component    parent,
                               DeviceSupportGuide   support )
    {
        this( frame, parent, new Selection(), support );
    }

    public DeviceSelectionDlg( BVCFrame     frame,
                               Component    parent,
                               Selection    selection,
                               DeviceSupportGuide   support )
    {
        // A null bundle selects the FakeResourceHandler branch in the protected constructor.
        this( frame, parent, null, selection, support );
    }

    /**
     * Subclasses may pass their own bundle name; its strings and images are looked up before the
     * base dialog's. frame must be non-null, because its server is fetched here.
     */
    protected DeviceSelectionDlg( BVCFrame  frame,
                                  Component parent,
                                  String    bundle,
                                  Selection selection,
                                  DeviceSupportGuide support )
    {
        super( frame,
               parent,
               frame.getServer(),
               "com.calvavex.wsd.tns.client.dialogs.selection.device.DeviceSelectionDialog",
               selection );

        // A missing bundle name still leaves m_rb non-null, so getLocalString and getImageIcon
        // never need a null check.
        m_rb = bundle != null
             ? ResourceHandler.getResourceHandler( bundle )
             : new FakeResourceHandler();

        // Kept so that every call to getNodeFactory can hand the same guide to a fresh node
        // factory.
        m_supportGuide = support;
    }

    /** @see AbstractSelectionDlg#initTree(). */
    protected JTree initTree()
    {
        JTree tree = super.initTree();
        // Replaces the selection model after the base tree is built, so that only paths ending in
        // device nodes can be selected or added.
        tree.setSelectionModel( new DeviceSelectionModel() );

        return tree;
    }

    /** @see AbstractSelectionDlg#getSelectionButtonComponent(). */
    protected Component getSelectionButtonComponent()
    {
        // Remove starts disabled and is enabled only by the selection listener below, once a
        // device path is selected.
        JButton addButton = new JButton( getLocalString("IDS_BTN_AddDevice") );
        final JButton removeButton = new JButton( getLocalString("IDS_BTN_RemoveDevice") );
        removeButton.setEnabled( false );

        // Recomputed on every selection change: the button is enabled if at least one selected
        // path ends in a device node. For example, selecting a submap node and a device node
        // enables it, while selecting only the submap node disables it.
        m_tree.getSelectionModel().addTreeSelectionListener( new TreeSelectionListener() {
                public void valueChanged( TreeSelectionEvent e )
                {
                    TreePath[]  paths = m_tree.getSelectionPaths();
                    boolean     isDeviceSelection = false;

                    if ( paths != null && paths.length > 0 ) {
                        for ( int i = 0; i < paths.length; i++ ) {
                            TreePath path = paths[i];

                            // type 1 marks a device node
                            Object node = path.getLastPathComponent();
                            if ( node instanceof SelectionTreeNode
                                 && ((SelectionTreeNode)node).getType() == 1 )
                            {
                                isDeviceSelection = true;
                                break;
                            }
                        }
                    } else {
                        // A null or empty selection, such as after removing the last selected
                        // node, leaves the button disabled.
                        isDeviceSelection = false;
                    }

                    removeButton.setEnabled( isDeviceSelection );
                }
            } ); // end of m_tree.getSelectionModel().addTreeSelectionListener()

        addButton.addActionListener( new ActionListener() {
                public void actionPerformed( ActionEvent e )
                {
                    onAddDevice();
                }
            });

        removeButton.addActionListener( new ActionListener() {
                public void actionPerformed( ActionEvent e )
                {
                    onRemoveDevice();
                }
            });

        // The two buttons sit stacked in a 2x1 grid with 5-pixel gaps and small empty borders.
        // That grid is placed in a GridBag panel with full weights, filled horizontally and
        // anchored to the top right.
        JPanel selectionButtonPanel = new JPanel( new GridBagLayout() );

        JPanel deviceSelectionButtonPanel = new JPanel( new GridLayout( 2, 1, 5, 5 ) );
        deviceSelectionButtonPanel.setBorder( BorderFactory.createEmptyBorder( 0, 3, 3, 3 ) );
        deviceSelectionButtonPanel.add( addButton );
        deviceSelectionButtonPanel.add( removeButton );

        GridBagConstraints deviceSelectionConstraints = new GridBagConstraints();
        deviceSelectionConstraints.gridx = 0;
        deviceSelectionConstraints.gridy = GridBagConstraints.RELATIVE;
        deviceSelectionConstraints.fill = GridBagConstraints.HORIZONTAL;
        deviceSelectionConstraints.anchor = GridBagConstraints.NORTHEAST;
        deviceSelectionConstraints.weightx = 1.0;
        deviceSelectionConstraints.weighty = 1.0;

        selectionButtonPanel.add( deviceSelectionButtonPanel, deviceSelectionConstraints );

        return selectionButtonPanel;
    }

    /** Factory method for subclasses to create a suitable node factory. */
    protected SelectionTreeNodeFactory getNodeFactory()
    {
        // A new factory is created on each call, bound to the current m_selection and support
        // guide. onAddDevice calls this from the worker thread.
        return new DeviceSelectionNodeFactory( m_server,
                                               m_selection,
                                               m_supportGuide );
    }

    /**
     * Show a map selection dialog and add the selected devices, and the devices
     * on any selected submaps, to the tree.
     */
    protected void onAddDevice()
    {
        HelpUtility helpUtil = null;
        String      helpSection = null;
        String      helpTopic = null;

        // These search settings and the null help arguments are passed to FindNodeDlg unchanged.
        int         searchType = 1;
        int         searchOptions = 6;

        // Assumes the dialog's parent window is a BVCFrame; the cast fails for any other parent.
        BVCFrame frame = (BVCFrame)getParent();

        // A null result skips the worker entirely, so the busy state is never set.
        final List mapSelection = FindNodeDlg.getSelectedObjects( frame,
                                                                  this,
                                                                  searchType,
                                                                  searchOptions,
                                                                  false,
                                                                  helpUtil,
                                                                  helpSection,
                                                                  helpTopic );

        if ( mapSelection != null ) {
            // construct does the slow database queries and node creation. It returns null when no
            // device ids are found, in which case finished only clears the busy state.
            SwingWorker worker = new SwingWorker() {
                    public Object construct()
                    {
                        // A fresh requester for each add; the same one is reused for every nested
                        // submap query in this pass.
                        List ids = getNodesFromMapSelection( new DatabaseRequester(), mapSelection );

                        if ( ids.size() == 0 ) {
                            return null;
                        }

                        // The tree nodes are made here, as they ask the server; finished adds them
                        // to the tree on the event thread.
                        List items = new ArrayList( ids.size() );
                        for ( int i = 0; i < ids.size(); i++ ) items.add( new NodeItem( (DRNodeID)ids.get( i ) ) );

                        // addDevices later casts each returned node to DeviceSelectionDeviceNode,
                        // so the factory must produce that type.
                        return getNodeFactory().createSelectionTreeNodesFromItems( items );
                    }

                    public void finished()
                    {
                        // Receives whatever construct returned: null or the list of new nodes.
                        List nodes = (List)get();

                        TreePath lastPath = null;

                        if ( nodes != null ) {
                            lastPath = addDevices( nodes );
                        }

                        // Scrolls to the last device added or, if all were already present, to the
                        // first existing one found.
                        if ( lastPath != null ) {
                            m_tree.scrollPathToVisible( lastPath );
                        }

                        // Always reached in finished, pairing with setBusy(true) below, even when
                        // nothing was added.
                        setBusy( false );
                    }
                };

            // Busy is set before the worker starts, so it is on before finished can clear it.
            setBusy( true );
            worker.startWorking();
        }
    }

    /**
     * Gather only DRNodeIDs from the initial selection.  Any DRSubmapID nodes
     * will be expanded out (items on the submap added).  Any other items will
     * be ignored.
     *
     * @param   requester
     *          The DatabaseRequester object to use to ask for commands from the
     *          database command server.
     *
     * @param   mapSelection
     *          A list of operator selected DRItemID objects.
     *
     * @return  A list of DRNodeIDs from the <code>mapSelection</code>.  Any
     *          DRSubmapID objects in the list are expanded out and their items
     *          are added.  Any other items are ignored.
     */
    final List getNodesFromMapSelection( DatabaseRequester requester,
                                         List              mapSelection )
    {
        // Walks depth first and keeps order. For example, [device A, submap S holding device B and
        // submap T holding device C, a link] gives [A, B, C]. Duplicates are kept here and are
        // skipped later by addDevices.
        List ids = new ArrayList();

        Iterator it = mapSelection.iterator();

        while ( it.hasNext() ) {
            DRItemID id = (DRItemID)it.next();

            // type 1 is a device node, type 3 a submap
            if ( id.getType() == 1 ) {
                ids.add( id );
            } else if ( id.getType() == 3 ) {
                // Any item of type 3 must be a DRSubmapID, or this cast fails.
                DRSubmapID submap = (DRSubmapID)id;
                // Blocks until the database replies. A failed or interrupted query yields an empty
                // list, so that submap adds nothing.
                List       expandedSubmap = requester.getItemIdsOnSubmap( submap );
                ids.addAll( getNodesFromMapSelection( requester, expandedSubmap ) );
            }
        }

        return ids;
    }

    /**
     * Add the specified device nodes to the tree (if they aren't already there).
     * Return a TreePath to the NodeItem that is in the tree (either an
     * existing path to an identical NodeItem or the path to the new NodeItem).
     */
    final TreePath addDevices( List nodes )
    {
        TreePath lastPath = null;
        // Requires a DefaultTreeModel whose root is a SelectionTreeRootNode.
        DefaultTreeModel model = (DefaultTreeModel)m_tree.getModel();
        SelectionTreeRootNode root = (SelectionTreeRootNode)model.getRoot();

        Iterator it = nodes.iterator();
        while ( it.hasNext() ) {
            DeviceSelectionDeviceNode node = (DeviceSelectionDeviceNode)it.next();
            NodeItem deviceItem = (NodeItem)node.getSelectionItem();

            // Runs before the duplicate check, so even a device already selected clears any
            // missing-item placeholders that match its physical id.
            removeMissingDeviceConflicts( root, node.getPhysicalId() );

            // Duplicates are judged against the Selection, not the tree, so the Selection and the
            // root's device children must stay in step.
            if ( !m_selection.containsItem( deviceItem ) ) {
                m_selection.insertItem( deviceItem );

                // When the root has no children yet, the whole model under it is reloaded.
                // Otherwise only an insertion event is fired, for the new node's index.
                if ( root.isLeaf() ) {
                    root.add( node );
                    model.reload( root );
                } else {
                    root.add( node );
                    model
                        .nodesWereInserted( root,
                                            new int[] { root.getIndex( node ) }
                                          );
                }

                // Each newly added node replaces lastPath, so the final new node wins.
                lastPath = new TreePath( node.getPath() );
                m_isSelectionChanged = true;
            } else {
                // An existing node's path is used only when nothing has been chosen yet. For
                // example, [duplicate X, new Y] first finds X's path, then Y's replaces it, and
                // [new Y, duplicate X] keeps Y.
                if ( lastPath == null ) lastPath = findPathToDeviceItem( root, deviceItem );
            }
        }

        return lastPath;
    }

    /**
     * Modifies the root node.  If any of its missing items are conflicting with
     * the DrPhysicalId given, they will be removed.
     *
     * @param   root
     *          The SelectionTreeRootNode object that is the base treenode for
     *          the entire tree.
     *
     * @param   physId
     *          The DrPhysicalID object that all the missing items under the root
     *          node are to be compared for conflicts.
     */
    protected void removeMissingDeviceConflicts( SelectionTreeRootNode root,
                                                 DRPhysicalID physId )
    {
        // Nothing to prune when the root has no missing-item nodes.
        SelectionTreeNode[] missingItemNodes = root.getMissingItemNodes();
        if ( missingItemNodes.length <= 0 ) return;

        for ( int i = 0; i < missingItemNodes.length; i++ ) {
            SelectionTreeNode missingItemNode = missingItemNodes[i];

            if ( missingItemNode.getType() == 1 ) {
                DRPhysicalID missingPhysId =
                    ((NodeItem)missingItemNode.getSelectionItem()).getPhysicalID();

                // Any positive partial-match score counts as a conflict. removeNode also drops the
                // item from the Selection, and drops the missing-items group when this was its
                // last child.
                if ( physId.partialMatch( missingPhysId ) > 0 ) {
                    removeNode( missingItemNode );
                }
            }
        }
    }

    /**
     * Find the TreePath to the given DeviceItem in the tree.  If no such
     * DeviceItem is found, null is returned.
     */
    protected TreePath findPathToDeviceItem( SelectionTreeRootNode root,
                                             NodeItem              deviceItem )
    {
        TreePath path = null;

        // Only the root's direct children are searched, so device nodes inside the missing-items
        // group are never returned.
        Enumeration e = root.children();
        while ( e.hasMoreElements() ) {
            TreeNode node = (TreeNode)e.nextElement();

            if ( !(node instanceof SelectionTreeNode) ) continue;

            SelectionTreeNode itemNode = (SelectionTreeNode)node;
            if ( itemNode.getType() != 1 ) continue;

            SelectionItem item = itemNode.getSelectionItem();

            // Matching relies on SelectionItem.equals, the same test the duplicate check in
            // addDevices depends on.
            if ( item != null && item.equals( deviceItem ) ) {
                TreeNode[] pathNodes = itemNode.getPath();
                path = new TreePath( pathNodes );

                break;
            }
        }

        return path;
    }

    /** Removes the selected DeviceNodes from the tree and unselects them. */
    protected void onRemoveDevice()
    {
        // Each selected path that ends in a device node is removed; any other path is skipped.
        TreePath[] paths = m_tree.getSelectionPaths();
        for ( int i = 0; i < paths.length; i++ ) {
            TreePath path = paths[i];

            if ( path.getLastPathComponent() instanceof SelectionTreeNode ) {
                SelectionTreeNode node = (SelectionTreeNode)path.getLastPathComponent();

                if ( node.getType() == 1 ) {
                    removeNode( node );
                }
            }
        }
    }

    /**
     * Removes one node from both the Selection and the tree, and marks the selection as changed.
     * Used by onRemoveDevice and removeMissingDeviceConflicts.
     */
    protected void removeNode( SelectionTreeNode node )
    {
        DefaultTreeModel model = (DefaultTreeModel)m_tree.getModel();

        DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();

        SelectionItem item = node.getSelectionItem();
        // A node without an item is still taken out of the tree; the Selection is left as is.
        if ( item != null ) m_selection.removeItem( item );

        // If the node is the only child of the missing-items group, the group is removed first,
        // which takes the node out of the tree with it. The following call then only detaches the
        // node from the emptied group.
        if ( parent.getUserObject() == SelectionTreeRootNode.MISSING_ITEMS_MARKER
             && parent.getChildCount() <= 1 )
        {
            model.removeNodeFromParent( parent );
        }

        model.removeNodeFromParent( node );

        m_isSelectionChanged = true;
    }

    /**
     * Scan through the current list of devices in the selection list and return
     * the NodeItems of those devices that are not supported.
     *
     * @return  An array of NodeItem objects for those devices in the
     *          current list of selected devices that are not supported.
     */
    public NodeItem[] getUnsupportedDeviceItems()
    {
        // Reads only the root's direct children, skips the missing-items group by marker identity,
        // and treats every other child as a DeviceSelectionDeviceNode. For example, [A supported,
        // missing group, B unsupported] gives [B's item].
        DeviceSelectionRootNode root = (DeviceSelectionRootNode)m_tree.getModel().getRoot();
        int nodeCount = root.getChildCount();

        List unsupportedDevices = new ArrayList();
        for ( int i = 0; i < nodeCount; i++ ) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)root.getChildAt( i );

            if ( node.getUserObject() != SelectionTreeRootNode.MISSING_ITEMS_MARKER )
            {
                DeviceSelectionDeviceNode deviceNode = (DeviceSelectionDeviceNode)node;

                if ( !deviceNode.isSupported() ) unsupportedDevices.add( deviceNode.getSelectionItem() );
            }
        }

        return (NodeItem[])unsupportedDevices.toArray( new NodeItem[unsupportedDevices.size()] );
    }

    /** @see #getUnsupportedDeviceItems(). */
    public DRNodeID[] getUnsupportedDeviceIds()
    {
        // Same walk as getUnsupportedDeviceItems, but collects each node's id from its item info;
        // every id must be a DRNodeID for the array copy.
        DeviceSelectionRootNode root = (DeviceSelectionRootNode)m_tree.getModel().getRoot();
        int nodeCount = root.getChildCount();

        List unsupportedDevices = new ArrayList();
        for ( int i = 0; i < nodeCount; i++ ) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)root.getChildAt( i );

            if ( node.getUserObject() != SelectionTreeRootNode.MISSING_ITEMS_MARKER )
            {
                DeviceSelectionDeviceNode deviceNode = (DeviceSelectionDeviceNode)node;

                if ( !deviceNode.isSupported() ) {
                    unsupportedDevices.add( deviceNode.getItemInfo().getId() );
                }
            }
        }

        return (DRNodeID[])unsupportedDevices.toArray( new DRNodeID[unsupportedDevices.size()] );
    }

    /**
     * Scan through the current list of devices in the selection list and return
     * the NodeItems of those devices that are supported.
     *
     * @return  An array of NodeItem objects for those devices in the
     *          current list of selected devices that are supported.
     */
    public NodeItem[] getSupportedDeviceItems()
    {
        // Same walk as the unsupported query with the test inverted; for [A supported, missing
        // group, B unsupported] it gives [A's item].
        DeviceSelectionRootNode root = (DeviceSelectionRootNode)m_tree.getModel().getRoot();
        int nodeCount = root.getChildCount();

        List supportedDevices = new ArrayList();
        for ( int i = 0; i < nodeCount; i++ ) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)root.getChildAt( i );

            if ( node.getUserObject() != SelectionTreeRootNode.MISSING_ITEMS_MARKER )
            {
                DeviceSelectionDeviceNode deviceNode = (DeviceSelectionDeviceNode)node;

                if ( deviceNode.isSupported() ) supportedDevices.add( deviceNode.getSelectionItem() );
            }
        }

        return (NodeItem[])supportedDevices.toArray( new NodeItem[supportedDevices.size()] );
    }

    /** @see #getSupportedDeviceItems(). */
    public DRNodeID[] getSupportedDeviceIds()
    {
        // Same walk as getSupportedDeviceItems, returning ids from the item info instead of items.
        DeviceSelectionRootNode root = (DeviceSelectionRootNode)m_tree.getModel().getRoot();
        int nodeCount = root.getChildCount();

        List supportedDevices = new ArrayList();
        for ( int i = 0; i < nodeCount; i++ ) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)root.getChildAt( i );

            if ( node.getUserObject() != SelectionTreeRootNode.MISSING_ITEMS_MARKER )
            {
                DeviceSelectionDeviceNode deviceNode = (DeviceSelectionDeviceNode)node;

                if ( deviceNode.isSupported() ) {
                    supportedDevices.add( deviceNode.getItemInfo().getId() );
                }
            }
        }

        return (DRNodeID[])supportedDevices.toArray( new DRNodeID[supportedDevices.size()] );
    }

    /** @see AbstractSelectionDlg#showValidationWarnings(). */
    protected void showValidationWarnings()
    {
        // The base warnings are shown first; one extra warning follows if any selected items are
        // missing or changed.
        super.showValidationWarnings();

        boolean bShowWarning = getMissingSelectionItems().length > 0;

        if ( bShowWarning ) {
            WrappingOptionPane.showMessageDialog( this,
                                                  getLocalString("IDS_MSG_ItemsMissingOrChanged"),
                                                  JOptionPane.WARNING_MESSAGE );
        }
    }

    /** @see AbstractSelectionDlg#getLocalString( String ). */
    public String getLocalString( String key )
    {
        // The local bundle is tried first; only a MissingResourceException falls back to the base
        // dialog's lookup.
        String value = null;
        try {
            value = m_rb.getString( key );
        } catch ( MissingResourceException e ) {
            value = super.getLocalString( key );
        }

        return value;
    }

    /** @see AbstractSelectionDlg#getImageIcon( String ). */
    public ImageIcon getImageIcon( String key )
    {
        // Same local-first, base-fallback lookup as getLocalString, for icons.
        ImageIcon image = null;
        try {
            image = m_rb.getImage( key );
        } catch ( MissingResourceException e ) {
            image = super.getImageIcon( key );
        }

        return image;
    }

    /**
     * Turns the database's callback reply into a blocking call. The caller waits on this object's
     * monitor, and handleServerEvent stores the reply and wakes it.
     */
    private class DatabaseRequester
        implements ServerEventHandler
    {
        /**
         * The reply's items, or null until a reply arrives.
         */
        private Vector m_ids;

        /**
         * Set only by handleServerEvent, and it ends the wait loop.
         */
        private boolean m_replied;

        /**
         * Get the list of item ids on the given submap, blocking until the
         * database answers.
         */
        protected List getItemIdsOnSubmap( DRSubmapID id )
        {
            try {
                synchronized( this ) {
                    // Reset before each request because the requester is reused across nested
                    // submaps; otherwise a stale reply from the previous submap would be returned.
                    m_ids = null;
                    m_replied = false;

                    DatabaseInterface di = (DatabaseInterface)m_server
                        .getServerCmdObj( "com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand" );

                    // The request is made while holding the lock, so a reply on another thread
                    // waits in handleServerEvent until wait releases the lock, and cannot be
                    // missed. A reply on this same thread re-enters the lock and sets m_replied
                    // before the loop.
                    di.getMapItemsOnSubmap( id, this );

                    // Looping on the flag guards against wakeups that arrive without a reply.
                    while ( !m_replied ) {
                        try {
                            wait();
                        } catch ( InterruptedException e ) {
                            // Restores the interrupt flag and stops waiting; m_ids may still be
                            // null, which yields an empty list.
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }
                }
            } catch ( ServerException e ) {}

            // After a ServerException or an interrupt, or an empty reply, this returns an empty
            // list.
            return m_ids != null ? (List)m_ids : new ArrayList();
        }

        /**
         * Other event types are ignored. A matching event stores its items, sets the flag and
         * wakes the waiting caller.
         */
        public void handleServerEvent( ServerEvent ev )
            throws ServerException
        {
            synchronized ( this ) {
                if ( ev instanceof DatabaseGetMapItemsOnSubmapEvent ) {
                    m_ids = ((DatabaseGetMapItemsOnSubmapEvent)ev).getMapItems();
                    m_replied = true;
                    notify();
                }
            }
        }
    }
}
