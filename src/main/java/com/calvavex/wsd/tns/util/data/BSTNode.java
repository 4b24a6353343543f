/*
 * Node of an unbalanced binary search tree, linked to its parent and both children. In-order
 * navigation is built from the min and max of a subtree or from a climb through parents.
 */
package com.calvavex.wsd.tns.util.data;

import java.io.PrintStream;

class BSTNode 
{
	protected BSTNode parent, left, right;
	protected Object key;
	protected Object payload;

	public BSTNode(Object k, Object p)
	{
		key = k;
		payload = p;
	}

	protected BSTNode()
	{
	}

	//find successor/predecessor of the current node.
	public BSTNode successor() 
	{
		BSTNode n = this;
		if (n.right != null) 
		{
			return n.right.min();
		}
		// With no right subtree, the successor is the first ancestor reached from its left side.
		// Climbing past the root returns null, which means this node holds the largest key.
		BSTNode y = n.parent;
		while (y != null && n == y.right) 
		{
			n = y;
			y = y.parent;
		}
		return y;
	}

	public BSTNode predecessor() 
	{
		BSTNode n = this;
		if (n.left != null) 
		{
			return n.left.max();
		}

		BSTNode y = n.parent;
		while (y != null && n == y.left)
		{
			n = y;
			y = y.parent;
		}

		return y;
	}

	public BSTNode min()
	{
		BSTNode n=this;

		do
		{
			if (n.left == null)
			{
				return n;
			}
			n = n.left;
		} while (true);
	}

	public BSTNode max()
	{
		BSTNode n = this;

		do
		{
			if (n.right == null)
			{
				return n;
			}
			n = n.right;
		} while (true);
	}

	/**
	 * Prints the payloads in key order, one per line.
	 */
	public void print(PrintStream p)
	{
		BSTNode n = this;

		if (n.left != null)
		{
			n.left.print(p);
		}

		p.println(n.payload);

		if (n.right != null)
		{
			n.right.print(p);
		}
	}

	private static void print(BSTNode n,PrintStream p)
	{
		if (n.left != null)
		{
			n.left.print(p);
		}

		p.println(n.payload);

		if (n.right != null)
		{
			n.right.print(p);
		}
	}
}
