package com.calvavex.wsd.tns.client.dialogs.selection;

import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.selection.SelectionItem;

import javax.swing.tree.MutableTreeNode;

/**
 * Selection tree node
 */
public class	SelectionTreeNode extends OrderedMutableTreeNode
				implements Comparable {
	protected static final String EMPTY_DESCRIPTION = "";

	/** The info of the node */
	protected DRItemInfo	m_info;	
	/** The item of the node */
	protected SelectionItem	m_item;
	/** <code>true</code> if the node has been explored */
	protected boolean		m_bIsExplored;

	/**
	 * Create a new SelectionTreeNode object.
	 *
	 * @param  info  the item info of the tree node
	 * @param  item  the selection item of the tree node
	 */
	public SelectionTreeNode(DRItemInfo info, SelectionItem item) {
		// The implicit no-argument super constructor allows children and sets no comparator, so
		// children sort by their names with case ignored.
		m_info = info; 
		m_item = item; 
		m_bIsExplored = false;
	}
	/** 
	 * Retrieve the item info of the tree node.
	 *
	 * @return the item info
	 */
	public DRItemInfo getItemInfo() {
		return m_info;
	}			
	/** 
	 * Retrieve the selection item of the tree node.
	 *
	 * @return the selection item
	 */
	public SelectionItem getSelectionItem() {
		return m_item;
	}			
	/** 
	 * Find out if the item represented by this node has been selected.
	 *
	 * @return <code>true</code> if the item has been selected
	 */
	public boolean isSelected() {
		// Nodes built from an item ID alone have no selection item and so count as not selected.
		return getSelectionItem() != null;
	}			
	/** 
	 * Retrieve the type of the item the node represents.
	 *
	 * @return the type id, or -1 if unknown
	 */
	public int getType() {
		// Info takes precedence over the item. If info is present but its ID is null, the result
		// is -1 even when an item with a type exists.
		int type = -1;
		
		if (m_info != null) {			
			DRItemID	id = m_info.getId();
			if (id != null) {
				type = id.getType();
			}
		} else {
			if (m_item != null) {
				type = m_item.getType();
			}
		}	
		return type;
	}			
	/** 
	 * Retrieve the name of the item represented by the node.
	 *
	 * @return the name
	 */
	public String getName() {
		String	name = null;
		
		// Either the info or the item must be non-null. With neither set, this throws
		// NullPointerException.
		if (m_info != null) {
			name = getName(m_info);
		} else {
			name = m_item.getDescription();
		}
		return name;
	}											
	/** 
	 * Retrieve the name of the item represented by the info.
	 *
	 * @param  info  the info
	 * @return the name
	 */
	protected String getName(DRItemInfo info) {
		String	name;
		if (m_info instanceof DRMapItemInfo) {
			name = ((DRMapItemInfo)m_info).getDisplayName();
		} else {
			name = m_info.getId().toIDString();
		}	
		return name;
	}													
	/** 
	 * Retrieve the details information of the item represented by the node.
	 *
	 * @return the details information
	 */
	public String getDetails() {
		return EMPTY_DESCRIPTION;
	}					
	/** 
	 * Retrieve the explored flag.
	 *
	 * @return <code>true</code> if the node has been explored
	 */
	public boolean isExplored() {
		return m_bIsExplored;
	}			
	/** 
	 * Set the explored flag to <code>true</code>
	 */
	public void explore() {
		// The expansion manager calls this on a background worker and then reports every child of
		// the node as newly inserted.
		m_bIsExplored = true;
	}			
	/** 
	 * Set the explored flag to <code>false</code>
	 * and remove the node's children.
	 */
	public void clear() {
		// Children are removed before the flag is reset, so the next expansion loads the children
		// again from scratch.
		removeAllChildren();
		m_bIsExplored = false;
	}	
	/** 
	 * Adds <code>newChild</code> to the receiver's children. The receiver becomes the parent of the
	 * new child. Allows adding only if the child is a valid tree node.
	 * 
	 * @param	newChild	a child to be added to the receiver 
	 * @exception IllegalArgumentException	if <code>newChild</code> is not a
	 *				{@link com.calvavex.wsd.tns.client.dialogs.selection.SelectionTreeNode}.
	 */
	public void add(MutableTreeNode newChild) {
		// Only SelectionTreeNode children are allowed, so the casts in the renderer and the
		// expansion manager hold.
		if (!(newChild instanceof SelectionTreeNode)) {
			throw new IllegalArgumentException("Attempted to add a bad child to tree node");
		}
		super.add(newChild);
	}			
	/**
	 * Retrieve the string representation of the node.
	 *
	 * @return the string representation of the node.
	 */
	public String toString() {
		// This text serves both as the row label and as the sort key used by compareTo.
		return getName();
	}											
}
