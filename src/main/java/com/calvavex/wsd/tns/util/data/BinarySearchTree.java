/*
 * A Dictionary stored as an unbalanced binary search tree, with key handling delegated to a
 * ContainerOrganizer. Keys pass through keyForObject before they are stored or searched, are
 * ordered with compareKeys and matched with equalKeys, and values are checked with verifyType on
 * put. The constructor binds the organizer to this tree, and setDict refuses a second binding, so
 * one organizer serves one tree. elementCount is changed only by insert and delete.
 */
package com.calvavex.wsd.tns.util.data;

import java.io.PrintStream;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.NoSuchElementException;

public class BinarySearchTree extends Dictionary
{
	BSTNode rootNode;
	private int elementCount;
	private ContainerOrganizer co;

	public BinarySearchTree(ContainerOrganizer c)
	{
		co = c;
		co.setDict(this);
	}

	public void print(PrintStream p)
	{
		if (rootNode!=null)
		{
			rootNode.print(p);
		}
	}

	private Enumeration doEnumerate(final boolean useKeys)
	{
		return new Enumeration()
		{
			private BSTNode currentNode = rootNode;
			private boolean keys = useKeys;

			public boolean hasMoreElements()
			{
				return currentNode != null;
			}

			public Object nextElement()
			{
				if (currentNode == null)
				{
					throw new NoSuchElementException();
				}
				BSTNode n = currentNode;
				currentNode = n.successor();
				return keys?n.key:n.payload;
			}
		};
	}



	public Enumeration elements()
	{
		return doEnumerate(false);
	}

	public Enumeration keys()
	{
		return doEnumerate(true);
	}

	public boolean isEmpty()
	{
		return (elementCount == 0);
	}

	public int size()
	{
		return elementCount;
	}

	public Object get(Object skey)
	{
		Object s = co.keyForObject(skey);
		BSTNode n = search(rootNode,s);
		return n == null?null:n.payload;
	}

	public Object put(Object key,Object value)
	{
		co.verifyType(value);
		Object s = co.keyForObject(key);
		BSTNode n = search(s);
		Object r = null;
		// An existing key is replaced by deleting its node and inserting a fresh one; the old
		// payload is returned, or null if there was none.
		if (n != null)
		{
			r = n.payload;
			remove(s);
		}
		n = new BSTNode(s,value);
		insert(n);

		return r;
	}

	public Object remove(Object skey)
	{
		Object s = co.keyForObject(skey);
		BSTNode n = search(s);
		if (n == null)
		{
			return null;
		}

		Object r = n.payload;
		delete(n);
		return r;
	}

	private BSTNode search(BSTNode n,Object searchKey)
	{
		if (n == null || co.equalKeys(searchKey,n.key))
		{
			return n;
		}

		if (co.compareKeys(searchKey,n.key) < 0)
		{
			return search(n.left,searchKey);
		}

		return search(n.right,searchKey);
	}

	private BSTNode search(Object skey)
	{
		return search(rootNode,skey);
	}

	private void insert(BSTNode n)
	{
		BSTNode y=null;
		BSTNode x=rootNode;

		while (x != null)
		{
			y = x;

			// Equal keys go right, so a duplicate lands in the right subtree of its twin.
			if (co.compareKeys(n.key,x.key) < 0)
			{
				x = y.left;
			}
			else
			{
				x = y.right;
			}
		}

		n.parent = y;

		if (y == null)
		{
			rootNode = n;
		}
		else if (co.compareKeys(n.key,y.key) < 0)
		{
			y.left = n;
		}
		else
		{
			y.right = n;
		}

		elementCount++;
	}

	private BSTNode delete(BSTNode z)
	{
		BSTNode x,y;

		if ((z.left == null) || (z.right == null))
		{
			y = z;
		}
		else
		{
			// With two children, the successor is spliced out instead, since it has no left child.
			// Its key and payload are then copied into z, so z's node object now holds the
			// successor's entry.
			y = z.successor();
		}

		if (y.left != null)
		{
			x = y.left;
		}
		else
		{
			x = y.right;
		}

		if (x != null)
		{
			x.parent = y.parent;
		}

		if (y.parent == null)
		{
			rootNode = x;
		}
		else if (y == y.parent.left)
		{
			y.parent.left = x;
		}
		else
		{
			y.parent.right = x;
		}

		if (y != z)
		{
			z.key = y.key;
			z.payload = y.payload;
		}

		elementCount--;

		return y;
	}
}
