package com.calvavex.wsd.tns.client.dialogs.selection;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/** 
 * The base class for trees that display selection items from the database
 * in a hierarchical and workflow manner. It manages the nodes expansion to 
 * prevent the tree from exploding due to exploring the database.
 */
public class	SelectionTree extends JTree {
	/** The default number of expanded nodes.*/
	public static final int DEFAULT_MAX_EXPANDED_TREE_NODES = 200;
	
	/**
	 * Create a new SelectionTree object.
	 *
	 * @param  root	root TreeNode of the tree
	 * @param  listener  object to notify during processing and exploring the database
	 */
	public SelectionTree(TreeNode root, BusyListener listener) {
		// Uses a limit of 200 expanded rows.
		this(root, DEFAULT_MAX_EXPANDED_TREE_NODES, listener);
	}
	/**
	 * Create a new SelectionTree object.
	 *
	 * @param  root	root TreeNode of the tree
	 * @param  maxNodes  maximum number of expanded nodes
	 * @param  listener  object to notify during processing and exploring the database
	 */
	public SelectionTree(TreeNode root, int maxNodes, BusyListener listener) {
		super(root);
		SelectionTreeNodeManager nodeManager = new SelectionTreeNodeManager(this, maxNodes, listener);
		// One manager serves both listeners. The will-expand side can veto an expansion while
		// children load, and the expansion side tracks which paths are open.
		addTreeExpansionListener(nodeManager);
		addTreeWillExpandListener(nodeManager);
		// With the root hidden, its children are the top-level rows, and the root handles keep
		// those rows expandable.
		setRootVisible(false);
		setShowsRootHandles(true);
		setLargeModel(true);
	}	
	/** 
	 * Overridden so the tree always tracks the width of the viewport.
	 *
	 * @return <code>true</code>
	 */
	public boolean getScrollableTracksViewportWidth() {
		return true;
	}					

	/** 
	 * Overridden to indicate whether the path has been expanded before. In addition
	 * to the superclass actions, also return <code>false</code> for a non-leaf path
	 * that is not currently expanded.
	 *
	 * @param path  the path
	 * @return <code>true</code> if the path has been expanded before
	 */	
	public boolean hasBeenExpanded(TreePath path) {
		// A collapsed non-leaf reports that it was never expanded, because the manager removes a
		// node's children when it collapses.
		if (!((TreeNode)path.getLastPathComponent()).isLeaf() && !isExpanded(path)) {
			return false;
		}
		return super.hasBeenExpanded(path);
	}	
}
