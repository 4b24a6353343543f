/*
 * Draws each tree row as one shared label showing the node's icon and name, taken from a
 * TreeNodeData given directly or held as a DefaultMutableTreeNode's user object.
 */
package com.calvavex.wsd.tns.client.map.gui;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

public class TreeIconRenderer implements TreeCellRenderer {

  /**
   * One label serves every row, so each call must reset its font, colours, icon and text.
   */
  JLabel m_itemLabel = new JLabel();

  public TreeIconRenderer() {
    // Without opacity, the background set for selected rows would not be painted.
    this.m_itemLabel.setOpaque(true);
  }

  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isselected, boolean expanded, boolean leaf, int row, boolean hasFocus) {

    TreeNodeData td = null;

    m_itemLabel.setFont(tree.getFont());


      // Selection is shown by swapping the tree's foreground and background colours.
      if(isselected) {
        m_itemLabel.setForeground(tree.getBackground());
        m_itemLabel.setBackground(tree.getForeground());
      } else {
        m_itemLabel.setBackground(tree.getBackground());
        m_itemLabel.setForeground(tree.getForeground());
      }

    // Values must be TreeNodeData or a DefaultMutableTreeNode holding one.
    if(value instanceof TreeNodeData)
      td = (TreeNodeData)value;
    else if(value instanceof DefaultMutableTreeNode)
      td = (TreeNodeData)((DefaultMutableTreeNode)value).getUserObject();

    Icon icon = td.getIcon();
    String txt = td.toString();

    m_itemLabel.setIcon(icon);
    m_itemLabel.setText(txt);
    return m_itemLabel;
  }
}
