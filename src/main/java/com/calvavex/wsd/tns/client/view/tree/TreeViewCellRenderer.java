/*
 * Draws each tree row with the default cell renderer, but always draws group nodes as non-leaf
 * nodes. It uses the look-and-feel selection colours only while a TreeView is the currently
 * focused view; otherwise a selected row gets a light grey background. The colours are read once
 * from UIManager when the renderer is built.
 */
package com.calvavex.wsd.tns.client.view.tree;

import com.calvavex.wsd.tns.client.view.identifier.ViewGroupID;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * class implements the DefaulTreeCellRenderer
 * for the jtree
 */
public class
TreeViewCellRenderer extends DefaultTreeCellRenderer
{
    /**
     * background colour when selected
     */
    private Color m_backgroundSeletionColor;

    /**
     * text colour when selected
     */
    private Color m_textSelectionColor;

    /**
     * text colour when non-selected
     */
    private Color m_textNonSelectionColor;

    /**
     * reference to our parent treeview
     */
    private TreeView m_treeView;

    /**
     * constructor
     */
    public
    TreeViewCellRenderer( TreeView treeView )
    {
        m_treeView = treeView;
        // These are cached here, so a later look-and-feel change is not picked up by this
        // renderer.
        m_backgroundSeletionColor = UIManager.getColor( "Tree.selectionBackground" );
        m_textSelectionColor = UIManager.getColor( "Tree.selectionForeground" );
        m_textNonSelectionColor = UIManager.getColor( "Tree.textForeground" );
        borderSelectionColor = Color.black;
    }

    /**
     * implementation of the gettreecellrendercomponent method
     */
    public Component
    getTreeCellRendererComponent( JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
        // The focus border is shown only when the cell has focus and the view set through
        // setCurrentlyFocusedView is a TreeView.
        boolean newHasFocus = m_treeView.getCurrentlyFocusedView() instanceof TreeView && hasFocus;
        boolean set = false;

        // lets check to ensure that the value points to a user object devicegroup
        if( value instanceof DefaultMutableTreeNode )
        {
            Object userObject = ((DefaultMutableTreeNode)value).getUserObject();
            // Group nodes are passed as non-leaf so they get folder icons even with no child
            // groups; a selected childless group is passed as expanded, so it shows the open
            // folder icon.
            if( userObject instanceof TreeNodeData && ((TreeNodeData)userObject).getViewItemID() instanceof ViewGroupID)
            {
                // then if the node is a leaf and is selected, show selected feedback
                if( leaf && selected )
                {
                    super.getTreeCellRendererComponent( tree, value, selected, true, false, row, newHasFocus );
                    set = true;
                }
                else
                {
                    super.getTreeCellRendererComponent( tree, value, selected, expanded, false, row, newHasFocus );
                    set = true;
                }
            }
        }

        // Anything else, such as the empty placeholder root, is drawn with the flags as given.
        if( !set )
            super.getTreeCellRendererComponent( tree, value, selected, expanded, leaf, row, newHasFocus );

        if( selected )
        {
            if( newHasFocus )
            {
                // The renderer is shared by all rows, so these fields are reset for every selected
                // row rather than set once.
                backgroundSelectionColor = m_backgroundSeletionColor;
                textSelectionColor = m_textSelectionColor;
            }
            else
            {
                backgroundSelectionColor = Color.lightGray;
                textSelectionColor = m_textNonSelectionColor;
            }
            // The call to the superclass set the foreground before textSelectionColor was changed
            // here, so it is set again to apply the new colour.
            setForeground( textSelectionColor );
        }
        return this;
    }

}
