package com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos;

import java.util.Vector;

/**
 * Address list class for EOS Clone. It holds a list of IP addresses under the name inherited
 * from its parent class.
 */
public class EOSAddressList extends EOSNamedObject 
{
	// Defines the static grouping to which this individual address belongs
	private static final String PREFIX = "AL";  
	
	// Vector of IP addresses
	protected Vector m_addresses = new Vector();

	/**
	 * gets the prefix for the address list class, built on the global prefix
	 */
	public static String getPrefix() {return getGlobalPrefix()+"AL";}
	
	/**
	 * gets the address at the relevant Vector index
	 */
	public ScarecrowIPAddress getAddress(int index)
	{
		// Throws ArrayIndexOutOfBoundsException outside 0..getNumberOfAddresses()-1. The cast
		// relies on addAddress being the only way entries are added.
		return (ScarecrowIPAddress)m_addresses.elementAt(index);
	}
	
	/** 
	 * Adds a new address to end of the vector 
	 */
	public void addAddress(ScarecrowIPAddress theAddress)
	{
		m_addresses.addElement(theAddress);		
	}
	
	/**
	 * Finds out how many addresses are currently available 
	 */
	public int getNumberOfAddresses()
	{
		return m_addresses.size();
	}

	/**
	 * defines the equality comparison for Address List class. This is very straightforward in that
	 * it simply compares the number of items and the contents of the Vectors.
	 * @param obj the object to compare this to 
	 * @return true if obj is identical to this object, false in any other case.
	 */
	public boolean equals(Object obj) {
		boolean returnValue = true;
		
		// if it is the same type of object...
		if ( obj != null && obj instanceof EOSAddressList ) {
			// Only the addresses are compared; the inherited name is ignored. Order and repeats do
			// not count, so [a, a, b] equals [a, b, b].
			EOSAddressList list = (EOSAddressList) obj;
			// if they contain a different number of addresses it is not equal
			if ( getNumberOfAddresses() != list.getNumberOfAddresses() ) {
				// Size is checked first, because containsAll alone would also accept a list
				// holding only some of these addresses.
				returnValue = false;
			} else {
				// now we cant simply do an equals on the vectors as this demands they are in the
				// same order, so instead we test that each contains the other.
				returnValue = m_addresses.containsAll( list.m_addresses )
						&& list.m_addresses.containsAll( m_addresses );
			}
		} else {
			// obj is unusable for comparison so they cant be equal
			returnValue = false;
		}
		
		return returnValue;
	}

	/**
	 * This function retrieves all the data held in the clone object (allowing for the name field
	 * herited from the parent class) in a convenient format
	 *
	 * @return a string sumamry of all relevant data.
	 */
	public String toString()
	{
		// Build a buffer to populate and return
		StringBuffer buffer = new StringBuffer();

		// the name field is referenced as this comes from the parent class
		buffer.append(getName() + ": ");
		
		// now spin through he vector of addresses and store all the IP address fields in a string
		for (int i = 0; i < m_addresses.size(); i++)
		{
			// if a comma is needed then add one
			if (i > 0)
			{
				buffer.append(", ");
			}
			// Each address is appended through its toString. An empty list gives "name: " followed
			// by a newline.
			buffer.append((ScarecrowIPAddress)m_addresses.elementAt(i));
		}
		// and at the last moment a carriage return to finish it off
		buffer.append("\n");

		return buffer.toString();
	}
}
