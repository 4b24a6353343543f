package com.calvavex.wsd.tns.client.view.maptree;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders tree nodes using the icon and label provided by their TreeNodeData.
 */
public class TreeIconRenderer extends DefaultTreeCellRenderer
{
/**
 * Sets the value of the current tree cell to value.
 * @see  javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(JTree, Object, boolean, boolean, boolean, int, boolean)
 */
   public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, 
                                                 boolean expanded, boolean leaf, 
                                                 int row, boolean hasFocus)
   {
      // Figure out which node and what icon they receive from the tree.
      TreeNodeData nodeData = null;
      
      // The selection colours are set here directly because the superclass renderer method is
      // never called.
      if (sel)
         setForeground(getTextSelectionColor());
      else
         setForeground(getTextNonSelectionColor());
      
      // The value must be a TreeNodeData or a DefaultMutableTreeNode holding one. The user object
      // is cast without a check, and any other value leaves nodeData null.
      if (value instanceof TreeNodeData)
         nodeData = (TreeNodeData)value;
      else if (value instanceof DefaultMutableTreeNode)
      {
         DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
         nodeData = (TreeNodeData)node.getUserObject();  
      }

      Icon itemIcon = nodeData.getIcon();
      String itemText = nodeData.toString();
   
      setIcon(itemIcon);
      setText(itemText);
      // DefaultTreeCellRenderer paints the selection background from this field, so it has to be
      // set by hand.
      selected = sel;

      return this;
   }

}
