package com.calvavex.wsd.tnsext.shelf.util;

import java.util.Collections;
import java.util.Vector;

/**
 * Simple class that maintains a list of strings where each string 
 * entry is guaranteed to be unique and never null or empty. An internal 
 * vector is maintained to store the strings and methods to retrieve 
 * this vector or string representations of the vector are provided. 
 * 
 */
public class UniqueStringList 
{
	/**
	 * Holds only unique, non-empty strings, as long as changes go through add.
	 */
	private Vector m_stringList = new Vector();
	
	/**
	 * Blank class constructor
	 */
	public UniqueStringList()
	{
	}
	
	/**
	 * A List class that 
	 * can be used to ensure no duplicates occur and to store the strings.
	 * 
	 * @param stringList The initial strings in the form of a vector.
	 */
	public UniqueStringList(Vector stringList)
	{
		if(stringList != null)
		{
			for(int i=0; i<stringList.size(); i++)
			{
				String str = (String) stringList.elementAt(i);
				add(str);
			}
		}
	}
	
	/**
	 * Adds a string to the Vector if it is not there already, 
	 * ie is duplicate.
	 * 
	 * @param str String to test for uniqueness
	 * @return true if the string was added
	 */
	public boolean add(String str)
	{
		boolean retval = false;
		// Null and empty strings are rejected and return false.
		if(StringHelper.hasValue(str))
		{
			boolean add = true;
			// Linear scan with case-sensitive equals, so each add costs O(n).
			for(int i=0; i<m_stringList.size(); i++)
			{
				String compareStr = (String) m_stringList.elementAt(i);
				if(str.equals(compareStr))
				{
					add = false;
					break;
				}
			}
	
			if(add)
			{
				m_stringList.addElement(str);
				retval = true;
			}
		}
		return retval;
	}
	
	/**
	 * Sort the vector in ascending order.
	 */
	public void sort()
	{
		// Natural String order, which is case-sensitive.
		Collections.sort(m_stringList);
	}

	/**
	 * Reverse the order of the vector entries.
	 */
	public void reverse()
	{
		Collections.reverse(m_stringList);
	}
	
	/**
	 * Returns the internal vector.
	 * 
	 * @return Vector The vector 
	 */
	public Vector toVector()
	{
		// Returns the live internal vector. Elements added through it skip the uniqueness check.
		return m_stringList;
	}
	
	/**
	 * Method to return the string representation of the Vector
	 * List object.
	 */
	public String toString()
	{
		return m_stringList.toString();
	}

	/**
	 * Method that retuns the number of items in the vector.
	 * 
	 * @return int number of elements in vector.
	 */
	public int size()
	{
		return m_stringList.size();
	}
}
