package com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos;

import java.util.Hashtable;
import java.util.Vector;

/**
  * Definition of a multi setting. 
  * 
  * For now, it's just a simple vector with an accessor to get its size, add a value and to get 
  * the value at a particular location. The setup function should be augmented as necessary.
  *
  */
public class EOSCLIMultiSetting extends EOSCLISingleSetting
{
	/**
	 * The Vector in which the strings are stored.
	 */
	private Vector m_values = new Vector();

	/**
	 * Package Only Constructor.
	 */
	EOSCLIMultiSetting()
	{
	}

	/**
	 * Add a string to the array.
	 *
	 * @param value the value thats been recognised.
	 */
	public void addValue(String value)
	{
		// Values keep the order in which they were added, so the index matches the position in the
		// parsed list.
		m_values.addElement(value);
	}

	/**
	 * Get the number of items that have been read in for this setting.
	 *
	 * @return the number of items that were read in.
	 */
	public int getSize()
	{
		return m_values.size();
	}

	/**
	 * Get the string value at the selected index.
	 *
	 * @param index the location that we need to query.
	 *
	 * @return the String found at the selected location.
	 */
	public String getIndexedStringValue(int index)
	{
		return (String)m_values.elementAt(index);
	}
	
	/**
	 * Fetch the value associated with the integer, using a hashtable to fetch the integer from the 
	 * string, and return it.
	 *
	 * @param index the location that we need to query.
	 * @param theTable a Hashtable used to convert the enumerated string into an int.
	 *
	 * @return the integer found at the selected location.
	 */
	public int getIndexedEnumValue(int index, Hashtable theTable)
		throws CLIParserValueNotInDictionaryException
	{
		// This default is never returned: the value is either replaced from the table or the
		// method throws.
		Integer foundValue = new Integer(0);
		String value = getIndexedStringValue(index);
		
		// The lookup is exact and case-sensitive. Tokens from parseMultiSetting keep their spaces,
		// so " B" and "B" are different keys.
		if (theTable.containsKey(value))
		{
			// Table values must be Integer objects, or this cast fails.
			foundValue = (Integer)theTable.get(value);
		}
		else
		{
			// If its not recognised, its pretty pointless trying to continue
			throw new CLIParserValueNotInDictionaryException(value);
		}

		return foundValue.intValue();
	}
}
