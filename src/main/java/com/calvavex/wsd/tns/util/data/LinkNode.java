package com.calvavex.wsd.tns.util.data;

/**
 * This class acts as a node in a double linked list.  it has pointers to up and down one structure,
 * and to left and right in the other structure
 */
public class LinkNode {
	private LinkNode m_right =null;		// note: the left and right pointers JUST POINT to nodes
	private LinkNode m_left =null;			//       they do not define the next node in a list
	private LinkNode m_up =null;			//       therefore it is OK to have loops!
	private LinkNode m_down =null;
	private Object m_data=null;				// pointer to user data

	// Constructor
	// ------------------------------------------------------------
	public LinkNode(Object aData) {
		// All four pointers start null, so a new node is unlinked until a list sets them.
		m_data = aData;
	}

	// Public methods
	// ------------------------------------------------------------
	public Object getData() {
		return m_data;
	}

	public void setData(Object aData) {
		m_data = aData;
	}

	public LinkNode getLeft() {
		return m_left;
	}

	public LinkNode getRight() {
		return m_right;
	}

	// these are pointers in the '2D' list structure
	public LinkNode getUp() {
		return m_up;
	}

	public LinkNode getDown() {
		return m_down;
	}

	// setters for the left/right and the '2D' up/down pointers
	public void setLeft(LinkNode aLeft) {
		m_left=aLeft;
	}

	public void setRight(LinkNode aRight) {
		m_right = aRight;
	}

	public void setUp(LinkNode aUp) {
		m_up=aUp;
	}

	public void setDown(LinkNode aDown) {
		m_down=aDown;
	}

	/**
	 * Next and previous are aliases for right and left. A node in a DoubleLinkedList therefore
	 * shares those pointers; up and down are untouched by the list.
	 */
	public LinkNode getNext() {
		return m_right;
	}

	public void setNext(LinkNode aLink) {
		setRight(aLink);
	}

	public LinkNode getPrevious() {
		return m_left;
	}

	public void setPrevious(LinkNode alink) {
		setLeft(alink);
	}
}
