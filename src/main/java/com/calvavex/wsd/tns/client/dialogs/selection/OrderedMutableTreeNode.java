package com.calvavex.wsd.tns.client.dialogs.selection;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/** A mutable tree node class that orders the children lexicographically.
 * Different implementations of ordering can be provided by using Comparator objects.
 */
public class	OrderedMutableTreeNode extends DefaultMutableTreeNode
										implements Comparable {
	
	/** Comparator object that compares the children of this node*/
	private Comparator			m_comparator;
	/**
	 * Creates a tree node that has no parent and no children, but which
	 * allows children.
	 */
	public OrderedMutableTreeNode() {
		// A bare null resolves to the Comparator overload, the most specific one, so this node has
		// no user object and its children use their natural ordering.
		this(null);
	}
	/**
	 * Creates a tree node that has no parent and no children, but which
	 * allows children. The children are ordered using the specified Comparator.
	 *
	 * @param comparator  comparator object between this node's children
	 */
	public OrderedMutableTreeNode(Comparator comparator) {
		// Calls the (Object, Comparator) constructor with no user object.
		this(null, comparator);
	}	
	/**
	 * Creates a tree node with no parent, no children, but which allows
	 * children, and initializes it with the specified user object.
	 *
	 * @param userObject an Object provided by the user that constitutes
	 *                   the node's data
	 */
	public OrderedMutableTreeNode(Object userObject) {
		this(userObject, true, null);
	}
	/**
	 * Creates a tree node with no parent, no children, but which allows
	 * children, and initializes it with the specified user object.
	 * The children are ordered using the specified Comparator.
	 *
	 * @param userObject  an Object provided by the user that constitutes this node's data
	 * @param comparator  comparator object between this node's children
	 */
	public OrderedMutableTreeNode(Object userObject,Comparator comparator) {
		this(userObject, true, comparator);
	}	
	/**
	 * Creates a tree node with no parent, no children, initialized with
	 * the specified user object, and that allows children only if
	 * specified.
	 *
	 * @param userObject an Object provided by the user that constitutes
	 *        the node's data
	 * @param allowsChildren if true, the node is allowed to have child
	 *        nodes -- otherwise, it is always a leaf node
	 */
	public OrderedMutableTreeNode(Object userObject, boolean allowsChildren) {
		this(userObject, allowsChildren, null);
	}
	/**
	 * Creates a tree node with no parent, no children, initialized with
	 * the specified user object, and that allows children only if
	 * specified. The children are ordered using the specified Comparator.
	 *
	 * @param userObject an Object provided by the user that constitutes this node's data
	 * @param allowsChildren if <code>true</code> the node is allowed to have child
	 *        nodes -- otherwise, it is always a leaf node
	 * @param comparator the comparator between this node's children
	 */
	public OrderedMutableTreeNode(Object userObject,boolean allowsChildren, Comparator comparator) {
		// The superclass stores the user object and the children flag. The children list is only
		// created by the first add.
		super(userObject, allowsChildren);
		m_comparator = comparator;
	}	
	/** 
	 * Adds the specified child to the receiver's list of children at the
	 * position given by the ordering.
	 *
	 * @param	newChild	child to add to the receiver
	 * @exception	IllegalStateException 	this node does not allow children
	 * @exception	IllegalArgumentException	<code>newChild</code> is null
	 * @exception IllegalArgumentException Thrown, if <code>newChild</code> is an ancestor of this node. 
	 */
	public void add(MutableTreeNode newChild) {
		// Check children
		if (!allowsChildren) {
			throw new IllegalStateException("node does not allow children");
		}		
		if (newChild == null) {
			throw new IllegalArgumentException("new child is null");
		}		
		if (isNodeAncestor(newChild)) {
			throw new IllegalArgumentException("new child is an ancestor");
		}
			
		// Set the new Child's parent to this node		
		MutableTreeNode oldParent = (MutableTreeNode) newChild.getParent();		
		if (oldParent != null) {
			oldParent.remove(newChild);
		}			
		newChild.setParent(this);
		
		// create children if they do not exist
		if (children == null) {
			children = new Vector();
		}
			
		// Find the proper index
		int insertionPoint;
		// Binary search is only correct if the children are already sorted by this same ordering.
		// That holds because children enter only through this method and insert is refused.
		// Without a comparator each child must be Comparable.
		if (m_comparator != null)
			insertionPoint = Collections.binarySearch(children, newChild, m_comparator);
		else
			insertionPoint = Collections.binarySearch((List) children, newChild);
		
		// if the child was not found the index is always negative - see doc
		if (insertionPoint < 0) {
			// A miss returns -(insertionPoint) - 1, so -3 becomes index 2. A hit returns the index
			// of an equal child, and the new child goes just before it, so equal keys are kept
			// rather than replaced.
			insertionPoint = Math.abs(insertionPoint) - 1;
		}				
		children.insertElementAt(newChild, insertionPoint);
	}		
	/** 
	 * Not supported, since the children are kept in order.
	 *
	 * @param	newChild	ignored!
	 * @param	childIndex	ignored!
	 * @exception	UnsupportedOperationException	always
	 */
	public void insert(MutableTreeNode newChild, int childIndex) {
		// Any caller that places children by index fails here, including
		// DefaultTreeModel.insertNodeInto. Children have to be added with add.
		throw new UnsupportedOperationException("Can't insert a child into an ordered node");
	}
	/**
     * Compares this node against the specified object by comparing
     * the nodes string representation.
     *
	 * @param o  the Object to be compared
	 * @return the value <code>0</code> if this String is
	 *         equal to the argument String; a value less than
	 *         <code>0</code> if this String is lexicographically less
	 *         than the String argument; and a value greater than
	 *         <code>0</code> if this String is lexicographically
	 *         greater than the String argument.
     */	
	public int compareTo(Object o) {
		// Nodes compare by display text with case ignored, so "abc" and "ABC" count as equal. A
		// null argument throws NullPointerException.
		return toString().compareToIgnoreCase(o.toString());
	}
}
