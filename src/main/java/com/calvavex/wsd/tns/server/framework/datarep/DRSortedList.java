/*
 * Keeps DRComparable elements in a Vector in ascending compareTo order, with at most one element
 * per compareTo-equal value, and finds them by binary search. findNearestBelow is the shared
 * search. addElement uses it to replace an equal element or to insert after the nearest smaller
 * one. getElementPos turns it into an exact lookup, which getElement, getNextPos, getNext and
 * removeElement rely on.
 */
package com.calvavex.wsd.tns.server.framework.datarep;

import java.util.Vector;

public class DRSortedList
{
    private Vector m_List;


    public DRSortedList()
    {
        m_List = new Vector();
    }


    public Object clone()
    {
        DRSortedList newList = new DRSortedList();
        // Vector.clone copies the backing array but not the elements, so both lists share element
        // objects but can be reordered independently.
        Vector v = (Vector) m_List.clone();

        newList.m_List = v;

        return newList;
    }


    public int size()
    {
        return m_List.size();
    }


    /**
     * Returns the index where elm ends up. With [10,20,30], adding 25 inserts at 2, adding 20
     * replaces index 1 and keeps the size at 3, and adding 5 goes to index 0.
     */
    public int addElement(DRComparable elm)
    {
        int found = findNearestBelow(elm);
        int pos;

        if (found >= 0 && elm.compareTo(m_List.elementAt(found)) == 0)
        {
            pos = found;
            m_List.setElementAt(elm, pos);
        }
        else
        {
            if (found < 0)
            {
                m_List.insertElementAt(elm, 0);
                pos = 0;
            }
            else
            {
                // Insert directly after the nearest element below
                found++;

                if (found >= m_List.size())
                {
                    // Append to end of the list
                    m_List.addElement(elm);
                    pos = m_List.size() - 1;
                }
                else
                {
                    // Insert
                    m_List.insertElementAt(elm, found);
                    pos = found;
                }
            }
        }

        return pos;
    }


    public void removeElement(DRComparable elm)
    {
        int found = getElementPos(elm);

        if (found >= 0)
        {
            m_List.removeElementAt(found);
        }
    }


    public void removeElementAt(int pos)
    {
        m_List.removeElementAt(pos);
    }


    public int getElementPos(DRComparable elm)
    {
        int found = findNearestBelow(elm);

        // findNearestBelow may return a smaller neighbour, so anything but an exact compareTo
        // match gives -1.
        if (found >= 0 && (elementAt(found)).compareTo(elm) != 0)
        {
            found = -1;
        }

        return found;
    }


    public DRComparable getElement(DRComparable elm)
    {
        int pos = getElementPos(elm);

        if (pos >= 0)
        {
            return elementAt(pos);
        }

        return null;
    }


    public DRComparable getNext(DRComparable elm)
    {
        DRComparable next = null;
        int pos = getNextPos(elm);

        if (pos >= 0)
        {
            next = elementAt(pos);
        }

        return next;
    }


    /**
     * Gives -1 both when elm is absent and when it is the last element.
     */
    public int getNextPos(DRComparable elm)
    {
        int found = getElementPos(elm);

        if (found < 0)
        {
            return -1;
        }

        // Return the element after the found element
        found++;

        if (found >= m_List.size())
        {
            return -1;   // last element found
        }

        return found;
    }


    public DRComparable elementAt(int pos)
    {
        return (DRComparable) m_List.elementAt(pos);
    }


    /**
     * Returns the index of the element equal to elm, else of the largest element below it, else -1
     * for an empty list or when elm is below every element. With [10,20,30], 20 gives 1, 25 gives
     * 1, 35 gives 2 and 5 gives -1.
     */
    public int findNearestBelow(DRComparable elm)
    {
        int high, low, mid, comp;

        // An empty list has no element below.
        if (m_List.size() == 0)
        {
            return -1;
        }

        low = 0;
        high = m_List.size() - 1;

        do
        {
            mid = (low + high) / 2;
            comp = elm.compareTo((DRComparable) m_List.elementAt(mid));

            if (comp < 0)
            {
                // Need to shuffle left:
                high = mid - 1;
            }
            else if (comp > 0)
            {
                // Need to shuffle right:
                low = mid + 1;
            }
            else
            {
                high = mid;
                low = mid;
            }
        }
        while (low < high);

        // Adjust the match to return the index at or BELOW
        // the insertion point.
        if (high < 0)
        {
            // We were smaller than the smallest element.
            return (-1);
        }
        else
        {
            // The loop can stop with high on an element above elm. For example, searching 25 in
            // [10,20,30] ends with high on 30, so one step down gives the index of 20.
            if (elm.compareTo((DRComparable) m_List.elementAt(high)) < 0)
            {
                high--;
            }

            return high;
        }
    } // findNearestBelow
}
