/*
 * Releasing the up or down arrow key on the tree sends the tree's current selection to the other
 * views, applies it to this view through its own selectionChanged, and then asks every view to
 * navigate to the node at the lead selection path. Other keys are ignored.
 */
package com.calvavex.wsd.tns.client.view.tree;

import com.calvavex.wsd.tns.client.view.NetworkViewNotifier;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * translates keyboard events for the
 * TreeView jtree component
 */
public class
TreeKeyListener extends KeyAdapter
{
    /**
     * treeview which generated the keylistener
     */
    TreeView m_treeView;
    /**
     * notification source
     */
    NetworkViewNotifier m_viewNotifier;

    /**
     * constructor
     */
    public
    TreeKeyListener( TreeView treeView )
    {
        m_treeView = treeView;
        m_viewNotifier = treeView.getNetworkViewNotifier();
    }

    /**
     * implementation of the keyReleased method on keyadapter
     */
    public void
    keyReleased( KeyEvent e )
    {
        // listen for arrow key releases
        if( e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN )
        {
            // The JTree moves its selection on key press, so by the time the key is released this
            // list already holds the newly selected row.
            Vector selectionList = m_treeView.getSelectedItemList();
            m_viewNotifier.fireSelectionChanged( m_treeView, selectionList );
            // A null source never equals this view, so selectionChanged schedules
            // updateTreeSelection on the Swing thread.
            m_treeView.selectionChanged( null, selectionList );

            TreePath treePath = m_treeView.getTree().getLeadSelectionPath();
            // The lead path is null when nothing is selected, and then no navigate event is sent.
            Object userObject = treePath == null ? null : ((DefaultMutableTreeNode) treePath.getLastPathComponent()).getUserObject();
            if( userObject instanceof TreeNodeData )
            {
                TreeNodeData treeNodeData = (TreeNodeData) userObject;
                m_viewNotifier.fireNavigateToItem( m_treeView, treeNodeData.getViewItemID() );
            }
        }
    }
}
