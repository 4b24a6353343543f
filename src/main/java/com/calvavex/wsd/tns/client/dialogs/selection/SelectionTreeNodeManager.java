package com.calvavex.wsd.tns.client.dialogs.selection;

import com.calvavex.wsd.tns.util.thread.SwingWorker;

import java.util.ArrayList;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/** 
 * Node expansion manager for the <code>SelectionTree</code>. Limits the number of expanded rows,
 * retrieving node's children from the DR asynchronously the first time the node is
 * expanded and closing nodes when too many of the nodes in the tree are expanded. 
 */
public class	SelectionTreeNodeManager implements TreeWillExpandListener, TreeExpansionListener {
	/** Object notified during processing and exploring the database */
	BusyListener m_listener;
	/** Tree whose nodes are to be expanded */
	SelectionTree m_tree;
	/** Maximum number of the trees nodes that can be expanded. Upon expanding more
	 * of the nodes the oldest expanded nodes are collapsed until nodes are closed enough
	 * to form the trees with this number of expanded nodes.*/
	private int m_maxNodes;				
	/** Keeps the paths with expanded children in the order of the expansion */
	private PathQueue m_pathQueue;
	
	/** 
	 * Create a new SelectionTreeNodeManager. 
	 * 
	 * @param 	tree tree whose nodes are to be expanded
	 * @param	maxNodes maximum number of the trees nodes that can be expanded
	 * @param  listener  object notified during processing and exploring the database
	 */
	public SelectionTreeNodeManager(SelectionTree tree, int maxNodes, BusyListener listener) {
		m_tree = tree;
		m_maxNodes = maxNodes;
		m_listener = listener;
		m_pathQueue = new PathQueue();
	}
	/**	 
	 * See Swing API for documentation. Adds the expanded path to the expanded paths
	 * and collapses the oldest paths if too many nodes are expanded.
	 * 
	 * @param	event the expansion event
	 */
	public void treeExpanded(TreeExpansionEvent event) {
		// Events from any other tree are ignored.
		if (event.getSource().equals(m_tree)) {
	 		TreePath tp = event.getPath();
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)tp.getLastPathComponent();

			// Don't queue the missing items marker and don't add paths leading to leaf-nodes
			if (node.getUserObject()!=SelectionTreeRootNode.MISSING_ITEMS_MARKER && !node.isLeaf()) {
				m_pathQueue.insert(tp);
			}
			
			// Only one path is collapsed here. That collapse fires treeCollapsed, which checks
			// again, so the collapses chain until the row count is within the limit.
			if (isTooManyNodes()) {
				collapseOldestPath();
			}
		}
	}
	/**
	 * See Swing API for documentation. Removes the children of the node from the tree model.
	 * 
	 * @param	event the expansion event
	 */
	 public void treeCollapsed(TreeExpansionEvent event) {
		if (event.getSource().equals(m_tree)) {
	 		TreePath tp = event.getPath();
			if (tp.getLastPathComponent() instanceof SelectionTreeNode) {
				// Remove all children from the node, but do not remove the node itself
				SelectionTreeNode node = (SelectionTreeNode)tp.getLastPathComponent();
				
				// The children are captured before clear(), because the model notification needs
				// both their old indices and the child objects.
				int		numChildren = node.getChildCount(); 
				int[]	indexes = new int[numChildren];
				Object[] items = new Object[numChildren];
				
				for (int i=0; i<numChildren; i++) {
					indexes[i] = i;
					items[i] = node.getChildAt(i);
				}
				
				node.clear();
				DefaultTreeModel model = (DefaultTreeModel)m_tree.getModel();
				model.nodesWereRemoved(node, indexes, items);
				
				if (isTooManyNodes()) {
					collapseOldestPath();
				}
			}
		}
	}
	/**
	 * See Swing API for documentation. If a node represents an item from the database, 
	 * it gets its children from the DR asynchronously, adds them to the model and expands.
	 *
	 * @param	event the expansion event
	 * @exception ExpandVetoException to prevent the node from being expanded at the moment
	 */
	public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
		if (event.getSource().equals(m_tree)) {
			final TreePath tp = event.getPath();
			
			if (tp.getLastPathComponent() instanceof SelectionTreeNode) {
				final SwingWorker worker;
				final SelectionTreeNode node = (SelectionTreeNode)tp.getLastPathComponent();
				
				// Children are loaded only on the first expansion, or on the first one after a
				// collapse has cleared them.
				if (!node.isExplored()) {
					// Create the children
					worker = new SwingWorker() {
						public Object construct() {	
							node.explore();
							return null;
						}
						public void finished() {
							// We have to notify the tree about node children insertion
							int		numChildren = node.getChildCount(); 
							int[]	indexes = new int[numChildren];
							
							for (int i=0; i<numChildren; i++) {
								indexes[i] = i;
							}
							
							DefaultTreeModel model = (DefaultTreeModel)m_tree.getModel();
							// All children are reported as new, counting from index 0, because the
							// node had none before exploring.
							model.nodesWereInserted(node, indexes);
	
							// Re-expand the path to reflect the model changes
							m_tree.expandPath(tp);
							m_listener.setBusy(false);
						}
					};
					// Busy is set before the worker starts, so the setBusy(false) in finished()
					// always comes after it.
					m_listener.setBusy(true);
					worker.startWorking();
		
					// But we veto the expand for now...
					throw new ExpandVetoException(event);
				}
			}
		}
	}		
	/**
	 * See Swing API for documentation. Prevent leaf-nodes from collapsing.
	 *
	 * @param	event the expansion event
	 */
	 public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
		if (event.getSource().equals(m_tree)) {
			TreePath tp = event.getPath();
			TreeNode node = (TreeNode)tp.getLastPathComponent();
			if (node.isLeaf()) {
				throw new ExpandVetoException(event);
			} else {
				TreePath[] selectedPaths = m_tree.getSelectionPaths();
				// If any of the node's descendants are selected, then de-select them.
				if (selectedPaths != null) {
					for (int i=0; i < selectedPaths.length; i++) {
						TreePath selectedPath = selectedPaths[i];
						
						// If the selected path is the path being collapsed,
						//	then don't do anything.
						if (tp.equals(selectedPath)) {
							// Do nothing
						} else if (tp.isDescendant(selectedPath)) {
							m_tree.removeSelectionPath(selectedPath);
						}
					}
				}
			
				// Paths below this one stay queued after it collapses. collapseOldestPath discards
				// them later.
				m_pathQueue.remove(tp);
			}
		}
	 }
	 /** 
	  * Find out if too many of the nodes in the tree are expanded.
	  *
	  * @return <code>true</code> if there are too many expanded nodes
	  */
	protected boolean isTooManyNodes() {
		boolean retVal = false;
		
		// Example: 250 rows with 30 top-level nodes gives 220 expanded rows, which exceeds a limit
		// of 200.
		int numTopLevelNodes = ((TreeNode)m_tree.getModel().getRoot()).getChildCount();
		int numExpandedNodes = m_tree.getRowCount() - numTopLevelNodes;
		
		if (numExpandedNodes > m_maxNodes) { 
			retVal = true;
		}
		return retVal;
	}
	/** 
	 * Collapse the oldest expanded path.
	 */
	protected void collapseOldestPath() {
		// Queued paths that are no longer expanded, such as those under an already collapsed
		// ancestor, are dropped until an expanded one is found.
		TreePath oldestPath = m_pathQueue.getLast();
		// Drop queued paths that are no longer expanded, then collapse the oldest one still expanded
		while (!m_tree.isExpanded(oldestPath)) {
			m_pathQueue.removeLast();
			oldestPath = m_pathQueue.getLast();
		}
		m_tree.collapsePath(oldestPath);
	}												 
	
	/** 
	 * Queue for the expanded paths. Keeps the paths in the order of expansion.
	 */
	private class	PathQueue {			
		/** The queue itself */
		ArrayList	m_queue;
					
		/** 
		 * Create a new PathQueue object.
		 */
		public PathQueue() {
			m_queue = new ArrayList();
		}					 			
		/** 
		 * Insert the path into the queue extending the deepest expanded sub-path.
		 *
		 * @param	path the path
		 */
		private void insert(TreePath path) {
			// Insert the path right after the nearest queued path that is its ancestor,
			// or at the front if there is none
			int index = m_queue.size();
			while (index>0) {
				TreePath oldPath = (TreePath)m_queue.get(index-1);
				if (oldPath.isDescendant(path)) {
					break;
				} else {
					index--;
				}
			}
			m_queue.add(index, path);
		}					 			
		/** 
		 * Remove the path from the queue.
		 *
		 * @param	path the path
		 */
		private void remove(TreePath path) {
			// Matches by TreePath equality, meaning the same components.
			m_queue.remove(path);
		}					 			
		/** 
		 * Remove the oldest path from the queue.
		 */
		private void removeLast() {
			m_queue.remove(m_queue.size()-1);
		}					 			
		/** 
		 * Retrieve the oldest expanded path. It is not removed from the queue.
		 *
		 * @return the oldest path
		 */
		private TreePath getLast() {
			return (TreePath)m_queue.get(m_queue.size()-1);
		}					 			
	}
}
