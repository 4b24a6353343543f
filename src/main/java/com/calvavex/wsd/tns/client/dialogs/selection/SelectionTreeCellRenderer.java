package com.calvavex.wsd.tns.client.dialogs.selection;

import com.calvavex.wsd.tns.server.framework.datarep.selection.Selection;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/** 
 * Renderer for the <code>SelectionTree</code>.
 *
 *
 * @see SelectionTree
 */
public class	SelectionTreeCellRenderer
			extends DefaultTreeCellRenderer
			implements TreeCellRenderer {

	/** The currently drawn selection. */
	protected Selection m_selection;
	/** The panel. */
	protected JPanel	m_panel;
	/** The details label. */
	protected JLabel	m_detailsLabel;

	/**
	 * Create a new SelectionTreeCellRenderer object.
	 */
	public SelectionTreeCellRenderer() {
		m_panel = new JPanel(new GridBagLayout());
		// Colours and border come from the label renderer as it is at construction, so they match
		// the default tree cell look.
		m_panel.setBackground(getBackground());
		m_panel.setForeground(getForeground());
		m_panel.setBorder(BorderFactory.createEmptyBorder());
		
		m_detailsLabel = new JLabel();
		m_detailsLabel.setBackground(getBackground());
		m_detailsLabel.setForeground(getForeground());
		m_detailsLabel.setBorder(getBorder());
		
		GridBagConstraints myConstraints = new GridBagConstraints();
		myConstraints.gridx = GridBagConstraints.RELATIVE;
		myConstraints.gridy = 0;
		myConstraints.fill = GridBagConstraints.VERTICAL;
		myConstraints.anchor = GridBagConstraints.WEST;
		myConstraints.weightx = 1.0;
		myConstraints.weighty = 1.0;

		GridBagConstraints labelConstraints = new GridBagConstraints();
		labelConstraints.gridx = GridBagConstraints.RELATIVE;
		labelConstraints.gridy = 0;
		labelConstraints.fill = GridBagConstraints.VERTICAL;
		labelConstraints.anchor = GridBagConstraints.EAST;
		labelConstraints.weightx = 0.0;
		labelConstraints.weighty = 1.0;
	
		// The renderer label takes all the spare width (weightx 1) and sits on the left. The
		// details label keeps its preferred width on the right.
		m_panel.add(this, myConstraints);
		m_panel.add(m_detailsLabel, labelConstraints);

	}
	/**
	 * See swing API for documentation
	 */
	public Component getTreeCellRendererComponent(
						JTree tree,
						Object value,
						boolean sel,
						boolean expanded,
						boolean leaf,
						int row,
						boolean hasFocus) {
		// hasFocus is passed as false so that no focus border is drawn
		// around the tree item.
		
		super.getTreeCellRendererComponent(tree, value, sel,
										   expanded, leaf, row,
										   false);
		// One renderer instance draws every row. Other node types get empty details so the
		// previous row's text is not carried over.
		if (value instanceof SelectionTreeNode) {
			SelectionTreeNode itemNode = (SelectionTreeNode)value;

			m_detailsLabel.setText(itemNode.getDetails());

			setIcon(getIcon(itemNode)); 
			setEnabled(true);
			m_panel.setEnabled(true);
			if (!itemNode.isSelected()) {
				m_panel.setEnabled(false);
			}
		} else {
			m_panel.setEnabled(true);
			m_detailsLabel.setText("");
		}                
		// Reduce the width by the indentation of the row so that each node's text 
		// fits within the JTree's width.
		int depth = 	(tree.getPathForRow(row)!=null) 
				? 	tree.getPathForRow(row).getPathCount()
				:	0;
		// These look-and-feel keys are cast to Integer, so they must hold Integer values.
		int leftIndent = ((Integer)UIManager.get("Tree.leftChildIndent")).intValue();
		int rightIndent = ((Integer)UIManager.get("Tree.rightChildIndent")).intValue();
		int childIndent = leftIndent + rightIndent;
		int offset = depth * childIndent;
		Dimension size = super.getPreferredSize();
		Rectangle r = new Rectangle();
		r = tree.getBounds(r);
		size.width = r.width - offset;
		// Finally, set panel's preferred size to that new size. A tree that has not been laid out
		// yet has no width: its rows then take the width of their texts, or they would stay empty.
		m_panel.setPreferredSize(r.width > 0 ? size : null);
		// The panel is returned rather than this label, so the details label is drawn beside the
		// name.
		return (m_panel);
	}

	/** 
	 * Retrieve the icon for the node.
	 *
	 * @param  node  the node
	 * @return the icon for the node.
	 */
	public Icon getIcon(SelectionTreeNode node) {
		// Passing null to setIcon leaves the row without an icon unless a subclass overrides this.
		return null;
	}
}
