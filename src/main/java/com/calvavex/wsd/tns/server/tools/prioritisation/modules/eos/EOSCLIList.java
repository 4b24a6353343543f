package com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos;

import com.calvavex.wsd.tns.server.tools.prioritisation.StringVector;

import java.util.Vector;

/** 
 * This class retains the list of results parsed from EOS CLI list output.
 * It contains the named items, their user counts and the parameters listed under each item.
 */
public class EOSCLIList
{
	/**
	 * The result types are:
	 * Items - The main item found from the row
	 * Users - The second main item, stored after "Users: "
	 * Parms - The vector of parameters retrieved from the columns
	 */
	private StringVector m_items = new StringVector();
	/**
	 * Entries in m_items, m_users and m_parms are matched by the same item index. addItem extends
	 * m_items and m_parms, but m_users grows only through addUsers, so callers must add exactly
	 * one users entry per item to keep the indices aligned.
	 */
	private StringVector m_users = new StringVector();
	private Vector m_parms = new Vector();

	/**
	 * Package only constructor.
	 */
	EOSCLIList()
	{
	}

	public String getItemName(int item)
	{
		return m_items.elementAt(item);
	}

	/**
	 * Vector.setSize truncates or pads with null. Padded slots make getParameterCount and
	 * getParameterStringValue fail for those items.
	 */
	public void resizeParams(int size)
	{
		m_parms.setSize(size);
	}


	public int getIntItemUserCount(int item)
	{
		int userCount;

		String userCountString = m_users.elementAt(item);
		// Throws NumberFormatException for a count that is empty or not numeric.
		userCount = Integer.valueOf(userCountString).intValue();
		
		return userCount;
		
	}

	public String getItemUserCount(int item)
	{
		return m_users.elementAt(item);
	}

	/**
	 * Return the number of columns for this item.
	 *
	 * @param item the row that is interesting us.
	 * 
	 * @return the number of columns for this particular item.
	 */
	public int getParameterCount(int item)
	{
		// Throws ArrayIndexOutOfBoundsException for an item with no parameter vector.
		return ((StringVector)m_parms.elementAt(item)).size();
	}

	/**
	 * Return the string value of a parameter for this table.
	 *
	 * @param item the selected row for multiple rows tables.
	 * @param index The column that we are looking for.
	 * 
	 * @return the string value stored at this position.
	 */
	public String getParameterStringValue(int item, int index)
	{
		String foundString;

		StringVector selectedStringVector = (StringVector)m_parms.elementAt(item);

		foundString = selectedStringVector.elementAt(index);
		
		return foundString;
	}

	/**
	 * Find out how many items are recorded in the list.
	 *
	 * @return the number of items in this list.
	 */
	public int getItemCount()
	{
		return m_items.size();
	}

	/**
	 * Add a new item to the item vector. The parameters for the item are 
	 * recorded internally in a separate vector to keep things separate.
	 *
	 * @param item the name that identifies this particular item.
	 */
	public void addItem(String item)
	{
		m_items.addElement(item);
		m_parms.addElement(new StringVector());
	}

	/**
	 * Add a "users" string to the data store. 
	 */
	public void addUsers(String users)
	{
		m_users.addElement(users);
	}

	/**
	 * Add the value in the column to the current item, in the order in which it appeared in the CLI
	 * output. Missing parameter vectors up to the index are created as needed.
	 *
	 * @param parameterIndex the item whose parameters the value is added to.
	 * @param value the string value found in the table.
	 */
	public void addParameter(int parameterIndex, String value)
	{
		// parameterIndex selects an item, not a column. Missing vectors are created up to it: with
		// size 2 and index 4, empty vectors are added at 2, 3 and 4.
		if (m_parms.size() <= parameterIndex)
		{
			for (int i = m_parms.size(); i <= parameterIndex; i++)
			{
				m_parms.addElement(new StringVector());
			}
		}

		((StringVector)m_parms.elementAt(parameterIndex)).addElement(value);
	}
}
