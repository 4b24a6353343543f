/*
 * Adapts a SelectionTreeNode hierarchy to Swing's TreeModel, with the root built from a node id
 * and server session and child queries delegated to the nodes. It also finds the tree node for an
 * item id by depth-first search and builds the root-first TreePath to a node. Listeners are not
 * stored and value edits are ignored, so the model never fires change events.
 */
package com.calvavex.wsd.tns.client.dialogs.properties.tree;

import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

public class SelectionTreeModel implements TreeModel 
{
	private static Logger s_logger = 
		Logger.getLogger(SelectionTreeModel.class.getName());

	private SelectionTreeNode m_root = null;
	
	public SelectionTreeModel(DRNodeID nodeId, ServerSession server)
	{
		m_root = new SelectionTreeNode(nodeId, server);
	}
	
	public SelectionTreeNode getTreeNode(DRItemID itemId)
	{
		return findMatchingNode(m_root, itemId);
	}
	
	/**
	 * Follows parent links upward, inserting each ancestor at the front, so that a leaf under a
	 * folder under the root yields [root, folder, leaf].
	 */
	public TreePath getPathToTreeNode(SelectionTreeNode treeNode)
	{
		Vector path = new Vector();
		path.add(treeNode);
		while (treeNode.getParent() != null)
		{
			treeNode = (SelectionTreeNode)treeNode.getParent();
			path.insertElementAt(treeNode, 0);
		}
		Object[] treeNodes = new Object[path.size()];
		for (int i = 0; i < path.size(); i++)
		{
			treeNodes[i] = path.elementAt(i);
		}
		return new TreePath(treeNodes);
	}
	
	/**
	 * Returns the first match in depth-first child order, or null. A TreeFolderInfo node with
	 * children is only searched, never compared. Any other node is compared with the id first and
	 * searched only if it does not match and is not a leaf.
	 */
	private SelectionTreeNode findMatchingNode(SelectionTreeNode parentNode, 
		DRItemID itemId)
	{
		SelectionTreeNode matchingNode = null;
		boolean searchChildren = false;
		if ((parentNode.getItemInfo() instanceof TreeFolderInfo) && 
			(!parentNode.isLeaf()))
		{
			searchChildren = true;
		}
		else if (parentNode.getItemInfo().getId().equals(itemId))
		{
			return parentNode;
		}
		else if (!parentNode.isLeaf())
		{
			searchChildren = true;
		}
		if (searchChildren)
		{
			Enumeration children = parentNode.children();
			// Stops at the first child subtree that returns a non-null match.
			while (children.hasMoreElements() && matchingNode == null)
			{
				matchingNode = 
					findMatchingNode(
						(SelectionTreeNode)children.nextElement(), itemId);
			}
			return matchingNode;
		}
		return null;
	}
		
	/**
	 * Returns a placeholder string when there is no root. The other model methods cast their
	 * arguments to SelectionTreeNode.
	 */
	public Object getRoot() 
	{
		if (m_root == null)
		{
			return new String("Waiting ...");
		}
		else
		{
			return m_root;
		}
	}

	public Object getChild(Object parent, int index) 
	{
		return ((SelectionTreeNode)parent).getChildAt(index);
	}

	public int getChildCount(Object parent) 
	{
		return ((SelectionTreeNode)parent).getChildCount();
	}

	public boolean isLeaf(Object treeNode) 
	{
		return ((SelectionTreeNode)treeNode).isLeaf();
	}

	public void valueForPathChanged(TreePath path, Object newValue) 
	{
	}

	public int getIndexOfChild(Object parent, Object child) 
	{
		return ((SelectionTreeNode)parent).getIndex(
			(SelectionTreeNode)child);
	}

	public void addTreeModelListener(TreeModelListener l) 
	{
	}

	public void removeTreeModelListener(TreeModelListener l) 
	{
	}

}
