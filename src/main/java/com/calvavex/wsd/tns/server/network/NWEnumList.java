/*
 * Holds enumerated name/value pairs in two vectors over the same NWEnum objects, one sorted by
 * value and one by name, so each kind of lookup can use binary search. setList builds both by
 * insertion and then stamps every entry with its index in the value order, which getNext relies on
 * to walk entries by ascending value.
 */
package com.calvavex.wsd.tns.server.network;

import java.io.Serializable;
import java.util.Vector;

public class NWEnumList implements Serializable{
	
	static final long serialVersionUID = -3065917428159438856L;
	
	private Vector m_valueList;
	private Vector m_nameList;
	
	public NWEnumList(String[] names, int[] values)
	{
		setList(names, values);
	}
	
	public void setList(String[] names, int[] values)
	{
		// create vectors for enums
		m_valueList = new Vector(values.length);
		// Both lists are reset before the length check, so arrays of different lengths leave them
		// empty and every lookup returns null.
		m_nameList = new Vector(names.length);
		// make sure arrays are same size
		if ( names.length != values.length )
			return;
		// insert enums into vectors
		for ( int i = 0; i < names.length; i++ )
		{
			// create enum class
			NWEnum nwe = new NWEnum(names[i], values[i]);
			// add enum to value list
			boolean bFound = false;
			int j;
			// Scans back for the last entry with a smaller value and inserts just after it, or at
			// the front if none is smaller. For values 5, 2, 9 this gives [5], then [2,5], then
			// [2,5,9]. A duplicate value lands before the existing equal ones.
			for ( j = m_valueList.size() - 1; j >= 0; j-- )
			{
				if ( values[i] > ((NWEnum)m_valueList.elementAt(j)).getValue() )
				{
					bFound = true;
					break;
				}
			}
			if (bFound)
			{
				j++;
				if ( j >= m_valueList.size() )
				{
					m_valueList.addElement(nwe);
				}
				else
				{
					m_valueList.insertElementAt(nwe, j);
				}
			}
			else
			{
				m_valueList.insertElementAt(nwe, 0);
			}
			// add enum to name list
			bFound = false;
			// Inserts before the first name that compares greater, so duplicate names keep their
			// insertion order; String.compareTo is case-sensitive.
			for ( j = 0; j < m_nameList.size(); j++ )
			{
				if ( names[i].compareTo(((NWEnum)m_nameList.elementAt(j)).getName()) < 0 )
				{
					bFound = true;
					break;
				}
			}
			if ( bFound )
			{
				m_nameList.insertElementAt(nwe, j);
			}
			else
			{
				m_nameList.addElement(nwe);
			}			
		}
		// set the position in the value list for all enums
		for ( int pos = 0; pos < m_valueList.size(); pos++ )
		{
			((NWEnum)m_valueList.elementAt(pos)).setPos(pos);
		}
	}
	
	/**
	 * Binary search over the name-sorted list; returns null when no name matches.
	 */
	public NWEnum getEnum(String name)
	{
		int low = 0;
		int high = m_nameList.size() - 1;
		int mid;
		String curkey;
		while ( low <= high )
		{
			mid = (low + high)/2;
			curkey = ((NWEnum)m_nameList.elementAt(mid)).getName();
			int comp = name.compareTo(curkey);
			if ( comp < 0 )
			{
				high = mid-1;
			}
			else if ( comp > 0 )
			{
				low = mid + 1;
			}
			else
			{
				return (NWEnum)m_nameList.elementAt(mid);
			}
		}
		return null;
	}

	/**
	 * Binary search over the value-sorted list; returns null when no value matches.
	 */
	public NWEnum getEnum(int value)
	{
		int low = 0;
		int high = m_valueList.size() - 1;
		int mid;
		while ( low <= high )
		{
			mid = (low + high)/2;
			if ( value < ((NWEnum)m_valueList.elementAt(mid)).getValue() )
			{
				high = mid-1;
			}
			else if ( value > ((NWEnum)m_valueList.elementAt(mid)).getValue() )
			{
				low = mid + 1;
			}
			else
			{
				return (NWEnum)m_valueList.elementAt(mid);
			}
		}
		return null;
	}
	
	/**
	 * Null returns the lowest-value entry; otherwise returns the entry after the given one's
	 * stored position, or null after the last.
	 */
	public NWEnum getNext(NWEnum nwe)
	{
		int index = 0;
		NWEnum ret = null;
		// get the current position
		if ( nwe != null )
		{
			index = nwe.getPos() + 1;
		}
		if ( index < m_valueList.size() )
		{
			ret = (NWEnum)m_valueList.elementAt(index);
		}
		return ret;
	}
}
