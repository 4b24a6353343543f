package com.calvavex.wsd.tns.client.view.tree;

import com.calvavex.wsd.tns.client.view.NetworkViewNotifier;
import com.calvavex.wsd.tns.client.view.ViewItemID;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * translates mouse clicks on the TreeView tree UI element
 * into Notification events
 */
public class
TreeClickHandler extends MouseAdapter
{
    /**
     * tree view which generated the events
     */
    TreeView m_treeView;
    /**
     * source of events
     */
    NetworkViewNotifier m_viewNotifier;
    /**
     * jtree which contains the grouping
     */
    JTree m_tree;

    /**
     * constructor
     */
    public
    TreeClickHandler( TreeView treeView )
    {
        m_treeView = treeView;
        m_viewNotifier = treeView.getNetworkViewNotifier();
        m_tree = treeView.getTree();
    }

    public void
    mousePressed( MouseEvent e )
    {
        // With both buttons held the left button wins, since it is tested first.
        boolean bLeftButton = (e.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK;
        boolean bRightButton = (e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK;
        // Every press first tells all views to navigate to the selected item. The id is null when
        // nothing is selected or the node holds no TreeNodeData. Only then does the button decide
        // between selection and a popup.
        ViewItemID viewItemID = null;

        // first tell all views to navigate to this item
        if( m_treeView.getTree().getSelectionPath() != null )
        {
            DefaultMutableTreeNode selectedTreeNode = (DefaultMutableTreeNode) m_treeView.getTree().getSelectionPath().getLastPathComponent();
            Object userObject = selectedTreeNode.getUserObject();
            if( userObject instanceof TreeNodeData )
            {
                viewItemID = ((TreeNodeData) userObject).getViewItemID();
            }
        }

        m_viewNotifier.fireNavigateToItem( m_treeView, viewItemID );

        // if the left button has been clicked, then fire a selection changed event
        if( bLeftButton )
        {
            Vector selectionList = m_treeView.getSelectedItemList();
            m_viewNotifier.fireSelectionChanged( m_treeView, selectionList );
            // Passing null as the source makes this view re-apply the list to its own tree on the
            // Swing thread. Passing itself would be ignored.
            m_treeView.selectionChanged( null, selectionList );
        }

        // or bring up the popup menu for the item selected
        else if( bRightButton )
        {
            int mouseX = e.getX();
            int mouseY = e.getY();
            TreePath nodePath = m_treeView.getPathForLocation( mouseX, mouseY );
            // if the node is not already selcted, select it now
            if( nodePath != null && !m_tree.getSelectionModel().isPathSelected( nodePath ) )
            {
                m_tree.setSelectionPath( nodePath );
                Object nodeData = ((DefaultMutableTreeNode) nodePath.getLastPathComponent()).getUserObject();
                m_viewNotifier.fireNavigateToItem( m_treeView, nodeData instanceof TreeNodeData ? ((TreeNodeData) nodeData).getViewItemID() : null );
                Vector selectionList = m_treeView.getSelectedItemList();
                m_viewNotifier.fireSelectionChanged( m_treeView, selectionList );
                m_treeView.selectionChanged( null, selectionList );
            }
            // No menu is shown when the selection is empty, e.g. a right click on blank space with
            // nothing selected.
            if( m_treeView.getSelectedItemList().size() > 0 )
            {
                m_viewNotifier.fireMenuForItem( m_treeView.getSelectedItemList(), e );
            }
        }
    }
}
