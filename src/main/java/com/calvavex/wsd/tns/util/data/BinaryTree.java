package com.calvavex.wsd.tns.util.data;

import java.util.Enumeration;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 *	BinaryTree implements a binary tree data structure.
 *	Client classes must implement the Comparable interface.
**/

public class BinaryTree implements Organiser, Iteration
{
	private static Logger s_logger = Logger.getLogger((BinaryTree.ownClass != null? BinaryTree.ownClass : (ownClass = loadClassByName("com.calvavex.wsd.tns.util.data.BinaryTree"))).getName());
		
	// the order in which the iteration will take place in.
	public static final int PREORDER  = 0;
	public static final int POSTORDER = 1;
	public static final int INORDER   = 2;
	
	/**
	 * Nodes carry two link sets. Left/Right/Up form the tree, with Up pointing to the parent. Down
	 * links every node to the next larger one, starting at m_firstNode, so the Down chain is an
	 * ascending list.
	 */
	private LinkNode m_root                = null;
	private LinkNode m_ForEachCursor		= null;
	private LinkNode m_findCursor			= null;
	private LinkNode m_cursor				= null;
	private LinkNode m_firstNode			= null;
	
	/**
	 * Set during one descent of installNode. m_largerNode is the last node where the path went
	 * left, which is the new node's successor. m_smallerNode is the last node where it went right,
	 * which is its predecessor.
	 */
	private LinkNode m_largerNode			= null;
	private LinkNode m_smallerNode			= null;

	// order in which we are sorting
	private int  m_order					= INORDER;
	
	/**
	 * 	adds an item to the list
	 * 	@param  c Comparable object
	**/		
	public synchronized void addItem( Comparable c)
	{
		// Reset so that bounds from an earlier insert cannot leak into this one.
		m_largerNode = null;
		m_smallerNode = null;
		// the root is the first input
		if (m_root == null)
		{
			m_root = new LinkNode(c);
			m_firstNode = m_root;
		}
		else
		{
			installNode(c, m_root);
		}
	}

	public synchronized void removeItem( Comparable c)
	{
		if (m_root != null)
		{
			removeNode(c, m_root);
		}
	}

	/**
	 *	finds a record in the list.  
	 *	@param c Comparable object
	 *	@return the record
	**/
	public synchronized Object find(Comparable c)
	{
		m_findCursor = m_root;
		
		// Returns the stored data of the match, or null if there is none or c is null.
		return findNode(c, m_root) ? 
			m_findCursor.getData() : 
			null;		
	}	

	/**
	 * Visits every node, right subtree before left, and matches only on isEqualTo, without using
	 * the ordering. A search therefore costs O(n).
	 */
	private boolean findNode(Comparable c, LinkNode n)
	{
		boolean ret = false;

		// sanity check
		if (n == null || c == null)
		{
			return false;
		}
		
		Comparable nodeObj = (Comparable)n.getData();
		
		// Check for the equality
		if (c.isEqualTo(nodeObj))
		{
			m_findCursor = n;
			ret = true;
		}
		// depth first recursion
		else if (findNode(c,n.getRight()))
		{
			ret = true;
		}
		else if (findNode(c,n.getLeft()))
		{
			ret = true;	
		}

		return ret;
	}
	private void installNode(Comparable c, LinkNode n)
	{
		Comparable nodeObj = (Comparable)n.getData();

		LinkNode newNode;

		// An item for which neither isLessThan nor isGreaterThan holds is dropped, so equal items
		// are never stored twice.
		if (c.isLessThan(nodeObj))
		{
			m_largerNode=n;
			// push down
			if (n.getLeft() == null)
			{
				newNode = new LinkNode(c);
				n.setLeft(newNode);
				// setting up the Up chain.
				newNode.setUp(n);
				
				// updating the down chain
				newNode.setDown(m_largerNode);
				if (m_smallerNode == null)
				{
					m_firstNode = newNode;
				}
				else
				{
					m_smallerNode.setDown(newNode);
				}
			}
			else
			{
				installNode(c, n.getLeft());
			}
		}
		// floating up
		else if (c.isGreaterThan(nodeObj))
		{
			m_smallerNode = n;
			
			if (n.getRight() == null)
			{
				newNode = new LinkNode(c);
				n.setRight(newNode);
				// setting up the Up chain.
				newNode.setUp(n);
				
				// updating the down chain
				newNode.setDown(m_largerNode);
				// Here n is the predecessor, so its Down link now points to the new node.
				m_smallerNode.setDown(newNode);
			}
			else
			{
				installNode(c, n.getRight());
			}
		}
	}

	private LinkNode furthestRight(LinkNode n)
	{
		while (n.getRight() != null)
		{
			n = n.getRight();
		}
		return n;
	}

	private LinkNode furthestLeft(LinkNode n)
	{		
		while (n.getLeft() != null)
		{
			n = n.getLeft();
		}
		return n;
	}

	private LinkNode findPrevious(LinkNode n)
	{
		LinkNode start = n;
		LinkNode ret = null;
		
		n = n.getUp();
		while (n != null)
		{
			if (n.getDown() == start)
			{
				ret = n;
				break;
			}
			n = n.getUp();
		}
			
		return n;
	}
	
	/**
	 * Returns false when no node isEqualTo c. If c is neither equal to, greater than nor less than
	 * a node, the search stops there.
	 */
	private boolean removeNode(Comparable c, LinkNode n)
	{
		boolean ret = false;

		Comparable nodeObj = (Comparable)n.getData();
		
		// search and find!
		if (c.isEqualTo(nodeObj))
		{
			// The node to be removed is the root node
			if (n == m_root)
			{
				// if there's no left link, promote the first man....
				if (n.getLeft() == null)
				{
					m_root = n.getRight();
					m_firstNode = (m_root == null) ? null : furthestLeft(m_root);
				}
				// if there's no right link, upgrade left link
				else if (n.getRight() == null)
				{
					furthestRight(n.getLeft()).setDown(n.getDown());
					m_root = n.getLeft();
				}
				else
				{
					// most complicated case.
					// swallow n into its left sub tree.
					LinkNode tmp = furthestRight(n.getLeft());
					// n's right subtree hangs under the largest node of its left subtree. That
					// node was n's predecessor, so it takes over n's Down link to n's successor.
					tmp.setRight(n.getRight());
					tmp.setDown(n.getDown());
					n.getRight().setUp(tmp);
					m_root = n.getLeft();
				}
			}
			// node is not root.
			else 
			{
				// left node of a parent.
				if (n.getUp().getLeft() == n)
				{
					if ( n.getLeft() == null && n.getRight() == null )
					{
						// find the existing above node, using Down chain
						LinkNode tmp = findPrevious(n);
						
						// no child
						n.getUp().setLeft(null);
						
						// updating Down chain
						if (m_firstNode == n)
						{
							// n was the smallest item, so the Down chain now starts at n's
							// successor.
							m_firstNode = m_firstNode.getDown();
						}
						else
						{
							tmp.setDown(n.getDown());
						}
					}
					else if (n.getLeft() == null)
					{
						// find the existing above node, using Down chain
						LinkNode tmp = findPrevious(n);
					
						// case 1: left nillable
						n.getUp().setLeft(n.getRight());		// bypass from parent
						n.getRight().setUp(n.getUp());			// bypass to child
						
						// updating Down chain
						if (m_firstNode == n)
						{
							m_firstNode = m_firstNode.getDown();
						}
						else
						{
							tmp.setDown(n.getDown());
						}
					}
					else if (n.getRight() == null)
					{
						// case 2: right nillable
						// find the largest child down the ladder
						LinkNode tmp = furthestRight(n.getLeft());
						
						// edit up chain
						n.getUp().setLeft(n.getLeft());		// bypass from parent
						n.getLeft().setUp(n.getUp());		// bypass to child
						
						// edit Down chain
						tmp.setDown(n.getDown());
					}					
					else
					{
						// case 3: both not nillable
						// find the largest child down the ladder
						LinkNode tmp = furthestRight(n.getLeft());

						// from parent
						n.getUp().setLeft(n.getLeft());		
						
						// Right child points to furthestRight (Small) tree
						tmp.setRight(n.getRight());
						tmp.setDown(n.getDown());

						// to small sub tree
						n.getLeft().setUp(n.getUp());
						// to large sub tree
						n.getRight().setUp(tmp);
					}
				}
				//	right node of a parent
				else 
				{
					if ( n.getLeft() == null && n.getRight() == null )
					{
						// no child
						n.getUp().setRight(null);
						// A right child without a left subtree has its parent as predecessor, so
						// the parent's Down link skips n.
						n.getUp().setDown(n.getDown());
					}
					else if (n.getLeft() == null)
					{
						// case 1: left nillable
						n.getUp().setRight(n.getRight());		// bypass from parent
						n.getRight().setUp(n.getUp());			// bypass to child
						
						n.getUp().setDown(n.getDown());
					}
					else if (n.getRight() == null)
					{
						// case 2: right nillable
						// find the largest child down the ladder
						LinkNode tmp = furthestRight(n.getLeft());

						n.getUp().setRight(n.getLeft());	// bypass from parent
						n.getLeft().setUp(n.getUp());		// bypass to child
						
						// edit Down chain
						tmp.setDown(n.getDown());
					}					
					else
					{
						// case 3: both not nillable
						// find the largest child down the ladder
						LinkNode tmp = furthestRight(n.getLeft());

						// from parent						
						n.getUp().setRight(n.getLeft());		
						
						// Right child points to furthestRight (Small) tree
						tmp.setRight(n.getRight());
						tmp.setDown(n.getDown());
						
						// to small sub tree
						n.getLeft().setUp(n.getUp());
						// to large sub tree
						n.getRight().setUp(tmp);
					}
				}
			}
			ret = true;
		}
		
		// try the right child
		else if (c.isGreaterThan(nodeObj))
		{
			if (n.getRight() == null)
			{
				ret = false;
			}			
			else
			{
				ret = removeNode(c, n.getRight());
			}
		}
		// try the left side
		else if ( c.isLessThan(nodeObj))
		{
			if (n.getLeft() == null)
			{
				ret = false;
			}			
			else
			{
				ret = removeNode(c, n.getLeft());
			}
		}
		
		return ret;
	}


	private boolean preorder( ForEach f, LinkNode n)
	{
		if (n != null)
		{
			if (!f.forEach(n.getData()))
			{
				m_ForEachCursor = n;
				return false;
			}
			if (!preorder(f, n.getLeft()))
			{
				return false;
			}
			if (!preorder(f, n.getRight()))
			{
				return false;
			}
		}
		return true;
	}

	private boolean postorder(ForEach f, LinkNode n)
	{
		if (n != null)
		{
			if (!postorder(f, n.getLeft()))
			{
				return false;
			}
			if (!postorder(f, n.getRight()))
			{
				return false;
			}
			if (!f.forEach(n.getData()))
			{
				m_ForEachCursor = n;
				return false;
			}
		}
		return true;
	}

	private boolean inorder(ForEach f, LinkNode n)
	{
		if (n != null)
		{
			if (!inorder(f, n.getLeft()))
			{
				return false;
			}
			if (!f.forEach(n.getData()))
			{
				m_ForEachCursor = n;
				return false;
			}
			if (!inorder(f, n.getRight()))
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 	selects one of the orders from the following:
	 * 	PREORDER, POSTORDER, INORDER (default)
	**/
	public synchronized void setOrder(int order)
	{
		// Unknown values are ignored and the previous order is kept.
		switch (order)
		{
			case PREORDER:
			case POSTORDER:
			case INORDER:
				m_order = order;
			break;
			default:
			break;
		}
	}
	
	public synchronized int getOrder()
	{
		return m_order;
	}
	
	/**
	 * 	iterate iterates through the data structure
	 * 	by calling forEach with every object in the structure...
	 * 	the order in which the iteration takes place is controlled by
	 * 	the order set with setOrder.
	 * 	@param f an object that implements the ForEach interface
	 * 	@see ForEach
	 * 	@see forEachItem
	 *  @see setOrder
	**/
	public synchronized void iterate(ForEach f)
	{
		// Cleared so that forEachItem returns null unless a callback stops this iteration.
		m_ForEachCursor = null;
		
		switch (m_order)
		{
			case PREORDER:
				preorder(f, m_root);
			break;
			case POSTORDER:
				postorder(f, m_root);
			break;
			case INORDER:
				inorder(f, m_root);
			break;
		}
	}
	
	/**
	 * 	Gives the item at which forEach returned false.
	 * 	@return the current object
	 * 	@see ForEach
	**/
	public synchronized Object forEachItem()
	{
		Object o = null;
		
		if (m_ForEachCursor != null)
		{
			o = m_ForEachCursor.getData();
		}
		
		return o;
	}
	
	public void traceTree()
	{
		trace("ROOT",m_root, 0);
	}
	
	private void trace(String msg, LinkNode top, int indent)
	{
		if (top == null)
			return;
			
		StringBuffer msgBuffer = new StringBuffer();		
		// Two spaces per level, e.g. depth 3 is indented by 6 spaces.
		for (int i=0; i<indent; i++)
			msgBuffer.append("  ");
			
		msgBuffer.append(msg + ((top == null) 
								? "" 
								: top.getData().toString()));
		
		if (s_logger.isEnabledFor(Level.DEBUG))
		{
			s_logger.log(Level.DEBUG, msgBuffer.toString());
		}
		
		if (top.getLeft() != null)
		{
			trace("LEFT",top.getLeft(), indent+1);
		}
		
		if (top.getRight() != null)
		{
			trace("RIGHT",top.getRight(), indent+1);
		}
	}
				
	protected void setCursor(LinkNode cursor)
	{
		m_cursor = cursor;
	}
	
	protected LinkNode getCursor()
	{
		return m_cursor;
	}

	protected LinkNode getFirstNode()
	{
		return m_firstNode;
	}

	public Enumeration elements()
	{
		return new BinaryTreeEnumerator();
	}	
	
	/**
	 * Walks the Down chain from m_firstNode in ascending order. The cursor is a field of the tree,
	 * so creating a second enumerator restarts the first. After the last item, nextElement returns
	 * null.
	 */
	class BinaryTreeEnumerator implements Enumeration 
	{
		BinaryTreeEnumerator()
		{
			setCursor(getFirstNode());
		}
		
		public boolean hasMoreElements() 
		{
			return (getCursor() != null);
		}
		
		public Object nextElement() 
		{
			LinkNode tmp = getCursor();
			if (tmp == null)
			{
				return null;
			}
			setCursor(getCursor().getDown());
			return tmp.getData();
		}
	}
	
	static Class ownClass;
	static Class loadClassByName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}	
}
