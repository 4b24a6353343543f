package com.calvavex.wsd.tns.util.data;

import java.util.NoSuchElementException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class implements a double linked list.  It provides access to the "current" node, i.e. the internally maintained
 * cursor to the current item in the list.  It also provides methods for inserting and deleting elements from the list.
 * The list holds references to class Object.
 */
public class DoubleLinkedList {
	
	/**
	 * Static fields initialise in textual order, so this is still null when s_logger is built, and
	 * classForName always runs.
	 */
	static Class s_listClass;				// cached class object used to name the logger

	/**
	* Logger for this class
	*/
	private static Logger s_logger =
		Logger.getLogger((s_listClass == null
	    ? (s_listClass = classForName("com.calvavex.wsd.tns.util.data.DoubleLinkedList"))
	    : s_listClass).getName()); // $codepro.audit.disable declaredStaticLoggerName

	int m_nItems=0;						// the number of items currently stored in this list
	
	LinkNode m_first =null;				// pointer to the first element in the list
	LinkNode m_current =null;			// pointer to the current element in the list
	LinkNode m_last =null;					// pointer to the last element in the list

	/**
	 * Method insertAtStart.
	 * @param aObject object
	 */
	public synchronized void insertAtStart(Object aObject) {
		LinkNode iLink=new LinkNode(aObject);
		if (isEmpty()) {
			m_first=m_last=m_current=iLink;
		} else {
            // The count is bumped below in both branches; append relies on this and does not count
            // again when it delegates here.
            linkElements(iLink, m_first);
			m_first=m_current=iLink;
		}
		
		m_nItems++;
	}

	/**
	 * Method append.
	 * @param aObject object
	 */
	public synchronized void append(Object aObject) {	
		// if empty, goes at the start ... if not then has to go at end ... either way
		// its this simple

		if (isEmpty())
			insertAtStart(aObject);
		else {
			LinkNode iLink=new LinkNode(aObject);
            linkElements(m_last, iLink);
			m_last=m_current=iLink;
			// Counted only here; the empty case is counted inside insertAtStart.
			m_nItems++;
		}
	}

	/**
	 * Method insertAfter.
	 * @param aObject object
	 * @throws NoSuchElementException
	 */
	public synchronized void insertAfter(Object aObject) throws NoSuchElementException {

		if (isEmpty())
			insertAtStart(aObject);
		else if (m_current.equals(m_last))
			append(aObject);
		else if (isLegalElement()==false)
			throw new NoSuchElementException();
		else {
			// hook up the new node to the list node in front of pred
			// and to the next node after pred
			LinkNode pred=m_current;
			LinkNode iLink=new LinkNode(aObject);
            // Must run before pred is relinked, because it reads pred.getNext() before that
            // pointer is overwritten.
            linkElements(iLink, pred.getNext());
            linkElements(pred, iLink);

			// the cursor now points to the new node
			m_current=iLink;
			// the number of items has increased
			m_nItems++;
		}
	}
	
	/**
	 * Method clear.
	 */
	public synchronized void clear()
	{
		m_first = null;
		m_last = null;
		m_current = null;
		m_nItems = 0;
	}

	/**
	 * Method removeElement.
	 * @throws NoSuchElementException
	 */
	public synchronized void removeElement() throws NoSuchElementException {
		// remove the current node. Is the current node valid?
		if (isLegalElement() == false)
			throw new NoSuchElementException("Can't remove this node - it doesn't exist!");

		// LinkNode does not override equals, so these compare node identity. The cursor ends on
		// the new first node, the new last node, or the removed node's successor.
		if (m_current.equals(m_first))
			removeFirstElement();
		else if (m_current.equals(m_last))
			removeLastElement();
		else {
			// unlink the current node and move the cursor to its successor
            linkElements(m_current.getPrevious(), m_current.getNext());
			// The removed node still holds its old next pointer, so this reaches the successor
			// even after unlinking.
			m_current = m_current.getNext();
			m_nItems--;
		}
	}

	/**
	 * Clever method to find the item we want to remove first and then only
	 * remove it when we know its a valid Object in the List.
	 */
	public synchronized boolean removeElement(Object aObject)
	{
		boolean iFoundIt = false;
		// find leaves the cursor null when nothing matches, so the list is unchanged and false is
		// returned. Only the first node whose data equals aObject is removed.
		this.find(aObject);
		if ((iFoundIt = this.isLegalElement()))
			this.removeElement();
		return(iFoundIt);
	}
	
	/**
	 * Method removeFirstElement.
	 * @throws NoSuchElementException
	 */
	public synchronized void removeFirstElement() throws NoSuchElementException {
		// empty list?
		if (isEmpty())
			throw new NoSuchElementException("The list is empty - cannot remove");

		else if (m_first == m_last)
			m_first = m_last = m_current = null;
		else {
			m_first=m_first.getNext();
			m_first.setPrevious(null);
			m_current=m_first;
		}
		m_nItems--;
	}

	/**
	 * Method removeLastElement.
	 * @throws NoSuchElementException
	 */
	public synchronized void removeLastElement() throws NoSuchElementException {
		// this moves the cursor to the end of the list, and removes the last item

		// empty list?
		if (isEmpty())
			throw new NoSuchElementException("The list is empty - cannot remove");
		else if (m_first == m_last)
			removeFirstElement();
		else {
			m_last=m_last.getPrevious();
			m_last.setNext(null);
			m_current=m_last;
			// Decremented only here; the single-node case is counted down inside
			// removeFirstElement.
			m_nItems--;
		}
	}

	/**
	 * Method getElement.
	 * @return Object
	 * @throws NoSuchElementException
	 */
	public synchronized Object getElement() throws NoSuchElementException {

		if (isLegalElement() == false)
			throw new NoSuchElementException("Current node is null");
		return m_current.getData();
	}

	/**
	 * Method isLegalElement.
	 * @return boolean
	 */
	public synchronized boolean isLegalElement() {
		// returns true if current is not null

		if (m_current == null)
			return (false);
		return (true);
	}

	/**
	 * Method isEmpty.
	 * @return boolean
	 */
	public synchronized boolean isEmpty() {
		// Emptiness comes from the counter, not m_first, so every link change must keep m_nItems
		// in step.
		return (m_nItems==0);
	}

	/**
	 * Method gotoFirst.
	 */
	public synchronized void gotoFirst() {
		m_current=m_first;
	}

	/**
	 * Method gotoLast.
	 */
	public synchronized void gotoLast() {
		m_current=m_last;
	}

	/**
	 * Method gotoNext.
	 * @throws NoSuchElementException
	 */
	public synchronized void gotoNext() throws NoSuchElementException {

		if (isLegalElement() == false)
			throw new NoSuchElementException("Current node is null");

		// Moving past the last node leaves the cursor null; a further move then throws.
		m_current=m_current.getNext();
	}

	/**
	 * Method gotoPrevious.
	 * @throws NoSuchElementException
	 */
	public synchronized void gotoPrevious() throws NoSuchElementException {
		if (isLegalElement() == false)
			throw new NoSuchElementException("Current node is null");
		m_current=m_current.getPrevious();
	}

	/**
	 * Method find.
	 * @param aObject the object you want to find
	 */
	public synchronized void find(Object aObject) {
		try
		 {
		        m_current=m_first;
				// The null check runs before gotoNext, so gotoNext never throws here. With no
				// match the cursor ends null.
				while (m_current!=null && m_current.getData().equals(aObject)==false)
					gotoNext();
       } catch (NoSuchElementException e) {
                if (s_logger.isEnabledFor(Level.DEBUG))
    	            s_logger.log(Level.DEBUG, "Internal error in find ", e); //$NON-NLS-1$
      }
	}

	/**
	 * Get the number of elements we have in this list
	 * @return integer
	 */
	public synchronized int getElementCount()
	{
		return(m_nItems);
	}
	
	/**
	 * Method linkElements.
	 * @param aFirst link element
	 * @param aSecond link element
	 */
	protected void linkElements(LinkNode aFirst, LinkNode aSecond) {
		// Both nodes must be non-null; this sets both directions of the link.
		aFirst.setNext(aSecond);
		aSecond.setPrevious(aFirst);	
	}
	
	/**
	* Returns the Class object associated with the class or interface
	* with the given string name.
	* @param className the fully qualified name of the desired class.
	* @return the Class object for the class with the specified name.
	* @throws NoClassDefFoundError if the class cannot be found
	**/
	static Class classForName(String className) {
	    try {
	      return Class.forName(className);
	    } catch (ClassNotFoundException e) {
	      // Rethrown as an unchecked error so it can be called from a static initialiser.
	      throw new NoClassDefFoundError(e.getMessage());
	    }
	}
}
