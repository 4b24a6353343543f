/*
 * Renders the port selection tree so that port nodes (type 0) show a selected or unselected icon
 * from the port dialog's resources. Unselected port nodes are also drawn with light grey text.
 * Nodes of other types get no icon from getIcon and keep the normal text colour.
 */
package com.calvavex.wsd.tns.client.dialogs.selection.port;

import com.calvavex.wsd.tns.client.dialogs.selection.SelectionTreeCellRenderer;
import com.calvavex.wsd.tns.client.dialogs.selection.SelectionTreeNode;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;

public class PortSelectionTreeCellRenderer extends SelectionTreeCellRenderer {

	protected Icon m_selectedIcon;
	protected Icon m_unselectedIcon;
	
	public PortSelectionTreeCellRenderer() {
		ResourceHandler res = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.selection.port.PortSelectionDialog");
		m_selectedIcon = res.getImage("IDS_PortNode_SelectedIcon");
		m_unselectedIcon = res.getImage("IDS_PortNode_UnselectedIcon");
	}
	
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		
		// The non-selection text colour is a property of the shared renderer. It is changed only
		// for this call and restored after super renders, so the grey does not carry over to cells
		// painted later.
		Color oldTextColor = getTextNonSelectionColor();
		if (value instanceof SelectionTreeNode) {
			SelectionTreeNode node = (SelectionTreeNode)value;
			// grey out unselected port nodes (type 0)
			if (node.getItemInfo() != null && node.getType() == 0 && !node.isSelected())
				setTextNonSelectionColor(Color.LIGHT_GRAY);
		}
		
		Component c = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		setTextNonSelectionColor(oldTextColor);
		
		return c;		
	}

	/**
	 * Returns m_selectedIcon or m_unselectedIcon for port nodes that have item info, according to
	 * isSelected. It returns null for every other node.
	 */
	public Icon getIcon(SelectionTreeNode node) {
		Icon icon = null;
		
		if (node.getItemInfo() != null && node.getType() == 0) {
			if (node.isSelected())
				icon = m_selectedIcon;
			else
				icon = m_unselectedIcon;
		}
				
		return icon;
	}
}
