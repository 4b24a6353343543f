package com.calvavex.wsd.tns.util.gui.listmodel;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractListModel;

/**
 * This model keeps its elements sorted and notifies the components when the contents have changed.
 */
public class SortedListModel extends AbstractListModel
{
    private Vector m_listData = null;
    private Comparator m_comparator = null;

    /**
     * Default constructor. Creates an empty model using the natural ordering.
     */
    public SortedListModel()
    {
        m_listData = new Vector();
    }

    /**
     * Sorts the given data using the natural ordering.
     *
     * @param data The data to display in the list.
     */
    public SortedListModel(Vector data)
    {
        // The caller's Vector is kept and sorted in place. Natural ordering requires mutually
        // Comparable elements, or Collections.sort throws ClassCastException.
        m_listData = data;
        sort();
    }

    /**
     * Sorts the given data using the comparator.
     *
     * @param data The data to display in the list.
     * @param comparator The object that compares two objects so we can sort them.
     */
    public SortedListModel(Vector data, Comparator comparator)
    {
        m_listData = data;
        m_comparator = comparator;
        // Sorts the caller's Vector in place. A null comparator falls back to natural ordering.
        Collections.sort(m_listData, comparator);
    }

    /**
     * Return the size of the item list.
     *
     * @return The size of the item list.
     */
    public int getSize()
    {
        return m_listData.size();
    }

    /**
     * Return the element at the specified index.
     *
     * @param index The index to retrieve the element from.
     *
     * @return The object at the specified index or null if the index is invalid.
     */
    public Object getElementAt(int index)
    {
        Object element = null;

        // Indexes outside 0..size-1 return null instead of throwing.
        if ((m_listData.size() > index) && (index > -1))
        {
            element = m_listData.elementAt(index);
        }

        return element;
    }

    /**
     * Add an object to the model and sort the list.
     * After inserting the item, it tells the model listeners that it had changed.
     *
     * @param element The object to add.
     */
    public void addElement(Object element)
    {
        m_listData.addElement(element);
        sort();

		// Notify the listeners.
		int index = m_listData.indexOf(element);
        fireIntervalAdded(this, index, index);
        fireContentsChanged(this, index, index);
	}

    /**
     * Remove an object from the model and sort the list.
     * After removing the item, it tells the model listeners that it had changed.
     *
     * @param element The object to remove.
     */
    public void removeElement(Object element)
    {
		// Found before removal, so listeners get the position the element had. Removal leaves the
		// rest sorted.
		int index = m_listData.indexOf(element);
		if (index > -1)
		{
			// The element is in the list, remove it.
			m_listData.removeElement(element);
			sort();

			// Notify the listeners.
			fireIntervalRemoved(this, index, index);
			fireContentsChanged(this, index, index);
		}
	}

    /**
     * Remove the element at a specified index. 
     *
     * @param index The index of the element to remove.
     */
    public void removeElementAt(int index)
    {
		// Unlike getElementAt, an invalid index throws from Vector instead of returning null.
		m_listData.removeElementAt(index);
		sort();

		// Notify the listeners.
		fireIntervalRemoved(this, index, index);
		fireContentsChanged(this, index, index);
	}

    /**
     * Clears all the elements from this model.
     */
    public void clear()
    {
		// Taken before clearing. For example, 5 elements fire removal of interval 0..4, and an
		// empty model fires nothing.
		int size = m_listData.size();
		m_listData.removeAllElements();

		// Notify the listeners.
		if (size > 0)
		{
			fireIntervalRemoved(this, 0, size - 1);
		}
	}

	/**
	 * Returns true if the specified object is in the model.
	 *
	 * @param element The element to search for.
	 *
     * @return TRUE if the specified object is in the model.
     */
    public boolean contains(Object element)
    {
		return m_listData.contains(element);
	}

    /**
     * Returns the index of the matching element in the model or -1.
     *
     * @param element The element to search for.
     *
     * @return The index of the matching element in the model or -1.
     */
    public int getIndexOf(Object element)
    {
		return m_listData.indexOf(element);
	}

 	/**
     * Returns the index of the matching element in the model or -1. Uses .equals() to match.
     *
     * @param element The element to search for.
     *
     * @return The index of the matching element in the model or -1.
     */
   	public int getIndexOfEqual(Object element)
    {
		int index = -1;
		Iterator iter = m_listData.iterator();
		while (iter.hasNext())
		{
			// Step through and call .equals()
			Object currentElement = iter.next();

			// A null element in the list throws NullPointerException here.
			if (currentElement.equals(element))
			{
				// We have a match, save the list index and get out of the loop.
				index = m_listData.indexOf(currentElement);
				break;
			}
		}

		return index;
	}

    /**
     * Sort the list for display.
     */
    private void sort()
    {
        if (m_comparator == null)
        {
            // Natural ordering needs elements that implement Comparable.
            Collections.sort(m_listData);
		}
		else
		{
            Collections.sort(m_listData, m_comparator);
		}
	}
}
