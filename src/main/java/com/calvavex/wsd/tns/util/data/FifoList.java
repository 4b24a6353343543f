package com.calvavex.wsd.tns.util.data;

import java.util.NoSuchElementException;

/**
 * First-in first-out queue on top of DoubleLinkedList
 */

public class FifoList extends DoubleLinkedList {

	/**
	 * Add an item at the end of the queue
	 */
	public void push(Object aNode) {
		append(aNode);
	}

	/**
	 * Remove and return the first item in the queue
	 */
	synchronized public Object pop() throws NoSuchElementException {
		Object iItem;
	    // peek runs first because removeFirstElement does not return the data. On an empty queue
	    // getElement throws NoSuchElementException.
	    iItem = peek();
	    removeFirstElement();
	    return iItem;
	}

	/**
	 * Return the very first item in the list and don't remove it
	 */
	synchronized public Object peek() throws NoSuchElementException {
		// Side effect: the list cursor is moved to the first node.
		gotoFirst();
		return getElement();
	}
}
