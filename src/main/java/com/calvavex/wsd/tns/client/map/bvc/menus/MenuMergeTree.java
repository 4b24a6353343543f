package com.calvavex.wsd.tns.client.map.bvc.menus;

import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Tree data structure that is used for merging items defined in different xml definitions
 */
public class MenuMergeTree
{
	/**
	 * Class logger
	 */
	private static Logger s_logger = Logger.getLogger(MenuMergeTree.class.getName());

	/**
	 * Root of the tree
	 */
	private MenuRoot m_root;

	/**
	 * A hash table representation of the tree
	 */
	private Hashtable m_graph;

	/**
	 * Inner class for comparing nodes with precedences prior to fetching the merged list
	 */
	public class PrecedenceComparator implements Comparator
	{
		/**
		 * Compares two MenuNodeInterface objects by precedence
		 * @return an integer less than 0 if the first lower is precedence
		 */
		public int compare(Object o1, Object o2) throws ClassCastException
		{
			MenuNodeInterface m1 = (MenuNodeInterface) o1;
			MenuNodeInterface m2 = (MenuNodeInterface) o2;

			// Orders children by ascending precedence, so a child with precedence 10 sorts before
			// one with 20.
			return m1.getPrecedence() - m2.getPrecedence();
		}

	}

	/**
	 * The root of the tree
	 */
	public class MenuRoot implements MenuNodeInterface
	{
		/**
		 * Returns the type of the node
		 * @return an integer identifying the type
		 */
		public int getType() { return -1; }

		/**
		 * Return the precedence of the current node specified in the 
		 * definition file
		 * @return precedence
		 */
		public int getPrecedence() { return -1; }

		/**
		 * Returns a string representation of this reference
		 * @return a string describing the node
		 */
		public String toString()
		{
			return new String("Root");
		}
	}

	/**
	 * Creates an empty tree with a default root
	 */
	public MenuMergeTree()
	{
		// Every node in the tree, the root included, is a key here that maps to a Vector of its
		// children. A node that is not a key is not in the tree.
		m_graph = new Hashtable();

		m_root = new MenuRoot();
		m_graph.put(m_root, new Vector());
	}

	/**
	 * Return an iterator containing the top level nodes of this tree.
	 */
	public Iterator getTopLevelNodes()
	{
		return getChildren(m_root);
	}

	/**
	 * Inserts a child to a node of the tree
	 * @param parent parent of the child node in the tree
	 * @param node the child node that is to be inserted in the tree
	 */
	public boolean insertNode(MenuNodeInterface parent, MenuNodeInterface node)
	{
		// Returns true only when node was newly added under parent. It returns false for a null
		// node, a parent not in the tree, or a node already among parent's children.
		boolean retVal = false;
		Vector children = null;

		// A null parent means the top level, under the root.
		if(parent == null)
			parent = m_root;

		if(node != null)
		{
			children = (Vector) m_graph.get(parent);

			if(children != null)
			{
				// A node already in the tree keeps its own child list, so adding it under a second
				// parent shares one child list between both places.
				if(!m_graph.containsKey(node))
				{
					m_graph.put(node, new Vector());
				}

				// The check uses equals. ReferenceNodes with the same reference, or
				// PrOrderingNodes with the same precedence, count as duplicates even if other
				// fields differ, and the one inserted first is kept.
				if(!children.contains(node))
				{
					children.addElement(node);
					retVal = true;
				}
			}
		}

		return retVal;
	}

	/**
	 * Gets the children of this parent in the data tree
	 * @param parent the parent whose children are required
	 * @return an Iterator representing the children of the parent. null if the parent is not in the tree
	 */
	public Iterator getChildren(MenuNodeInterface parent)
	{
		Iterator orderedChildren = null;

		if(parent != null)
		{
			Vector children = (Vector) m_graph.get(parent);

			if(children != null)
			{
				// Sorts the stored list in place on every call. The sort is stable, so children
				// with equal precedence stay in insertion order.
				Collections.sort(children, new PrecedenceComparator());
				orderedChildren = children.iterator();
			}
		}
		return orderedChildren;
	}

	/**
	 * Returns a string representation of the tree
	 */
	public String toString()
	{
		StringBuffer tree = new StringBuffer();

		buildTreeString(m_root, tree, 0);

		return tree.toString();
	}

	/**
	 * Helper method to build a string representation of the tree
	 */
	private void buildTreeString(MenuNodeInterface node, StringBuffer tree, int level)
	{
		// Each node starts with "|-". The caller has already written level*4 spaces, so a
		// grandchild of the root is indented 8 spaces.
		tree.append(new StringBuffer().append("|-").append(node).append("\n").toString());

		// Not null here, because every node reached was given a child list when it was inserted.
		Iterator itr = getChildren(node);

		level++;

		while(itr.hasNext())
		{
			MenuNodeInterface chd = (MenuNodeInterface) itr.next();

			for(int i=0; i<(level*4); i++)
				tree.append(" ");

			buildTreeString(chd, tree, level);
		}
	}

	/**
	 * Temoporary function to test the functioning of this class
	 */
	static public void main(String args[])
	{
		LoggingConfigurator.getInstance().initialiseLogging();
		ReferenceNode s1 = new ReferenceNode(DefinitionTypes.MENU, "SUBMENU1", 10);
		ReferenceNode s2 = new ReferenceNode(DefinitionTypes.MENU, "SUBMENU2", 20);
		ReferenceNode c1 = new ReferenceNode(DefinitionTypes.COMMAND, "COMMAND1", 10);
		ReferenceNode c2 = new ReferenceNode(DefinitionTypes.COMMAND, "COMMAND2", 20);
		ReferenceNode c3 = new ReferenceNode(DefinitionTypes.COMMAND, "COMMAND3", 30);
		ReferenceNode c4 = new ReferenceNode(DefinitionTypes.COMMAND, "COMMAND4", 10);

		MenuMergeTree mt = new MenuMergeTree();
		mt.insertNode(null, s1);
		mt.insertNode(null, s2);
		// These are inserted out of order. After sorting by precedence the printed tree lists
		// COMMAND1, COMMAND2, COMMAND3.
		mt.insertNode(s1, c3);
		mt.insertNode(s1, c2);
		mt.insertNode(s1, c1);
		mt.insertNode(s2, c4);

		s_logger.log(Level.DEBUG, mt);

		System.exit(0);
	}
}
