package com.calvavex.wsd.tns.client.view.tree;

import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.view.NetworkView;
import com.calvavex.wsd.tns.client.view.NetworkViewNotifier;
import com.calvavex.wsd.tns.client.view.ViewItem;
import com.calvavex.wsd.tns.client.view.ViewItemID;
import com.calvavex.wsd.tns.client.view.data.ViewGroupInfo;
import com.calvavex.wsd.tns.client.view.identifier.ViewGroupID;
import com.calvavex.wsd.tns.client.view.model.ModelChangedEvent;
import com.calvavex.wsd.tns.client.view.model.ViewModel;
import com.calvavex.wsd.tns.client.view.model.ViewModelListener;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.util.thread.SwingWorker;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * class implements the group tree view of the system
 * It is used to manipulate {@link ViewGroup ViewGroups} and
 * {@link ViewItem ViewGroup ViewItems}
 */
public class
TreeView extends NetworkView implements ViewModelListener
{
    JTree m_tree;
    DefaultTreeModel m_treeModel;
    /**
     * Starts as a placeholder with no user object; TreeBuildWorker replaces it with a root holding
     * the device-groups TreeNodeData.
     */
    DefaultMutableTreeNode m_root = null;
    ViewModel m_viewModel;

    // this is the currently focused view, we'll set it from
    // notifications
    private NetworkView m_currentlyFocusedNetworkView;

    /**
     * constructor
     */
    public
    TreeView( ViewModel viewModel, ServerSession serverSession, NetworkViewNotifier networkViewNotifier )
    {
        super( networkViewNotifier, serverSession );
        m_viewModel = viewModel;

        // create the component GUI
        m_viewComponent = new JPanel();
        m_root = new DefaultMutableTreeNode();
        m_treeModel = new DefaultTreeModel( m_root );
        m_tree = new JTree( m_treeModel );
        // Single selection means getSelectedItemList returns at most one item.
        m_tree.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
        // The custom UI reports focus gains, which lets the renderer tell whether this view is the
        // focused one.
        m_tree.setUI( new TreeViewUI( this ) );
        // Hidden until a built tree is installed, because the placeholder root has no name to
        // show.
        m_tree.setRootVisible( false );
        m_tree.addMouseListener( new TreeClickHandler( this ) );
        m_tree.addKeyListener( new TreeKeyListener( this ) );
        m_tree.setCellRenderer( new TreeViewCellRenderer( this ) );
        JScrollPane treeScroller = new JScrollPane( m_tree );
        treeScroller.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );
        GridBagLayout gridbag = new GridBagLayout();
        m_viewComponent.setLayout( gridbag );
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.gridx = 0;
        c.gridy = 0;
        // The scroll pane takes the whole panel in both directions.
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        gridbag.setConstraints( treeScroller, c );
        m_viewComponent.add( treeScroller );
    }

    /**
     * do nothing, we wait for notifications before we can populate
     * the view
     */
    public void
    populateView()
    {
    }

    /**
     * do nothing
     */
    public void
    saveView()
    {
    }

    /**
     * do nothing
     */
    public void
    checkCommandState( ClientCommand command )
    {
    }

    /**
     * do nothing
     */
    public void
    prepareForGC()
    {
    }

    /**
     * do nothing
     */
    public void
    selectAll()
    {
    }

    /**
     * given a root tree node and a viewitemid
     * looks through the sub tree for the nearest node associated with that id
     */
    private DefaultMutableTreeNode
    findNode( DefaultMutableTreeNode tree, ViewItemID itemID )
    {
        TreeNodeData currNodeData;
        DefaultMutableTreeNode currNode;
        ViewItemID viewItemID;

        // Post-order walk in which every match is checked and the one nearest the top wins.
        // minLevel starts one past the deepest level, so the first match always qualifies. E.g.
        // matches at levels 3 and 1 give the level-1 node; between equal levels the first visited
        // is kept. Returns null when nothing matches.
        Enumeration e = tree.depthFirstEnumeration();

        DefaultMutableTreeNode candidateNode = null;
        int minLevel = tree.getDepth() + 1;
        while( e.hasMoreElements() )
        {
            currNode = (DefaultMutableTreeNode) e.nextElement();
            // A node without TreeNodeData, such as the placeholder root, matches nothing.
            currNodeData = (TreeNodeData) currNode.getUserObject();
            viewItemID = currNodeData != null ? currNodeData.getViewItemID() : null;
            if( viewItemID != null && viewItemID.equals( itemID ) )
            {
                if( currNode.getLevel() < minLevel )
                {
                    candidateNode = currNode;
                    minLevel = currNode.getLevel();
                }
                if( candidateNode == null )
                {
                    candidateNode = currNode;
                }
            }
        }

        return candidateNode;
    }

    /**
     * responds to notifications of selection changes
     */
    public void
    selectionChanged( Object source, final Vector changeList )
    {
        // Lists this view sent itself are skipped. Others, including those with a null source, are
        // applied later on the Swing thread.
        if( source != this )
        {
            SwingUtilities.invokeLater( new Runnable()
            {
                public void
                run()
                {
                    updateTreeSelection( changeList );
                }
            } );
        }
    }

    /**
     * updates the jtree with selected items based upon the item list
     */
    private void
    updateTreeSelection( Vector viewItems )
    {
        // Items that are not ViewItems or have no node are skipped. If none remain, the selection
        // is cleared rather than kept.
        Vector pathList = new Vector( viewItems.size() );
        Iterator idIter = viewItems.iterator();
        while( idIter.hasNext() )
        {
            DefaultMutableTreeNode matchingNode = null;
            Object o = idIter.next();
            if( o instanceof ViewItem)
            {
                matchingNode = findNode( m_root, ((ViewItem)o).getViewItemID() );
            }
            if( matchingNode != null )
            {
                TreePath nodePath = new TreePath( matchingNode.getPath() );
                pathList.add( nodePath );
            }
        }

        if( pathList.size() > 0 )
        {
            TreePath pathArray[] = new TreePath[pathList.size()];
            for( int i = 0; i < pathList.size(); i++ )
            {
                pathArray[i] = (TreePath) pathList.elementAt( i );
            }

            m_tree.setSelectionPaths( pathArray );
            // Scrolls to the first selected path only.
            m_tree.scrollPathToVisible( m_tree.getSelectionPath() );
        }
        else
        {
            m_tree.clearSelection();
        }
    }

    /**
     * returns a list of the selected viewgroupids
     */
    Vector
    getSelectedItemList()
    {
        // Holds the nodes' user objects, normally TreeNodeData, not bare ids. The vector is empty,
        // never null, when nothing is selected.
        Vector retVector = new Vector();
        TreePath[] pathList = m_tree.getSelectionPaths();
        if( pathList != null )
        {
            DefaultMutableTreeNode currNode = null;
            for( int i = 0; i < pathList.length; i++ )
            {
                currNode = (DefaultMutableTreeNode) pathList[i].getLastPathComponent();
                retVector.add( currNode.getUserObject() );
            }

            return retVector;
        }
        else
        {
            return retVector;
        }
    }

    /**
     * given local coordinates within the jtree,
     * returns the tree path for that location
     */
    TreePath
    getPathForLocation( int mouseX, int mouseY )
    {
        // getRowForLocation gives -1 when the point is not on a displayed row, so null is
        // returned.
        int row = m_tree.getRowForLocation( mouseX, mouseY );
        if( row != -1 )
        {
            return m_tree.getPathForRow( row );
        }
        else
        {
            return null;
        }
    }

    /**
     * by implenting the modellistener, we'll
     * be invoked after a model is populated
     * we dont need to save any state or anything fancy
     * we just need to build the tree accordingly
     */
    public void
    modelPopulated()
    {
        // build the tree on a swing worker....
        SwingWorker swingWorker = new TreeBuildWorker( this );
        // The worker builds a new tree; the visible model is only replaced in its finished step.
        swingWorker.startWorking();
    }

    /**
     * only events of type 1 are handled: the matching
     * viewgroups are removed from the tree
     */
    public void
    modelChanged( ModelChangedEvent event )
    {
        // Node lookup runs on the caller's thread; only the removal is deferred to the Swing
        // thread. Items are cast to ViewItemID, so the list must hold only ids.
        if( event.getEventType() == ModelChangedEvent.ITEMS_REMOVED )
        {
            Vector viewItemIDs = event.getItems();
            Iterator iterator = viewItemIDs.iterator();
            while( iterator.hasNext() )
            {
                ViewItemID viewItemID = (ViewItemID) iterator.next();

                // we only care about ViewGroupIDs
                if( viewItemID instanceof ViewGroupID )
                {
                    // find the vewgroup in the tree...
                    final DefaultMutableTreeNode treeNode = findNode( m_root, viewItemID );

                    // remove it only if we found it
                    if( treeNode != null )
                    {
                        // run this on the swingthread
                        SwingUtilities.invokeLater( new Runnable()
                        {
                            public void
                            run()
                            {
                                m_treeModel.removeNodeFromParent( treeNode );
                            }
                        } );
                    }
                }
            }
        }
    }

    /**
     * for each child viewgroup of the parent node, add a tree node
     * and build its children recursively
     */
    final void
    buildTree( DefaultMutableTreeNode parent )
    {
        // Recurses once per nested group, so depth follows the group nesting. Only ViewGroupID
        // items become nodes; other items of a group are left out. The model must return info for
        // the parent and every child group, as both are used directly.
        Object userObject = parent.getUserObject();
        if( userObject instanceof TreeNodeData)
        {
            TreeNodeData parentTreeNodeData = (TreeNodeData)userObject;
            if( parentTreeNodeData.getViewItemID() instanceof ViewGroupID)
            {
                ViewGroupID parentViewGroupID = (ViewGroupID)parentTreeNodeData.getViewItemID();
                ViewGroupInfo parentViewGroupInfo = m_viewModel.getViewGroupInfo( parentViewGroupID );

                Iterator iterator = parentViewGroupInfo.getItems().iterator();
                while( iterator.hasNext() )
                {
                    Object o = iterator.next();

                    // if this is a viewgroupid!
                    if( o instanceof ViewGroupID )
                    {
                        TreeNodeData childNodeData = new TreeNodeData( (ViewGroupID) o, this );
                        DefaultMutableTreeNode child = new DefaultMutableTreeNode( childNodeData );
                        parent.add( child );

                        ViewGroupInfo childViewGroupInfo = m_viewModel.getViewGroupInfo( (ViewGroupID) o );

                        s_logger.log( Level.DEBUG, "Adding Group: " + childViewGroupInfo.getGroupName() + " to group " + parentViewGroupInfo.getGroupName() );

                        buildTree( child );
                    }
                }
            }
        }
    }


    /**
     * initial implementation
     * it only works for ViewGroupID's
     */
    public void
    navigateToItem( Object itemID )
    {
        if( itemID instanceof ViewGroupID )
        {
            DefaultMutableTreeNode defaultMutableTreeNode = null;

            // A group that is not in the tree is ignored.
            defaultMutableTreeNode = findNode( m_root, (ViewGroupID)itemID );

            if( defaultMutableTreeNode != null )
            {
                m_tree.setSelectionPath( new TreePath( defaultMutableTreeNode.getPath() ) );
            }
        }
    }


    /**
     * get local handle to the jtree
     */
    public JTree
    getTree()
    {
        return m_tree;
    }

    /**
     * get the networkviewnotifier for this view
     */
    public NetworkViewNotifier
    getNetworkViewNotifier()
    {
        return m_viewNotifier;
    }

    /**
     * get access to the viewmodel for this view
     */
    public ViewModel
    getModel()
    {
        return m_viewModel;
    }

    /**
     * set the focused networkview from a notification
     * we use this when changing button states/enabled menu items
     */
    public void
    setCurrentlyFocusedView( NetworkView networkView )
    {
        // Set from notifications and read by the renderer to decide whether to draw focus.
        m_currentlyFocusedNetworkView = networkView;
    }

    /**
     * returns the currently focused networkwivew
     * (this isn't be the treeview, it could be any of the networkviews)
     */
    public NetworkView
    getCurrentlyFocusedView()
    {
        return m_currentlyFocusedNetworkView;
    }

    /**
     * The logger name comes from looking up TreeView by name. s_treeViewClass is declared first,
     * so it is still null here and gets filled. A missing class surfaces as NoClassDefFoundError.
     */
    static Class s_treeViewClass;
    private static Logger s_logger = Logger.getLogger(
        (s_treeViewClass == null ?
        (s_treeViewClass=loadClass("com.calvavex.wsd.tns.client.view.tree.TreeView")) :
         s_treeViewClass).getName());


    static Class
    loadClass(String className)
    {
        try {
            return Class.forName(className);
        } catch (java.lang.ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }

}
