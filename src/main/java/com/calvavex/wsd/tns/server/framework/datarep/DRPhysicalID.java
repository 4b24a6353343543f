package com.calvavex.wsd.tns.server.framework.datarep;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * <h3>Description</h3>
 * This is a data representation class for an 
 * MTA Physical Identifier.
 *
*/

public class DRPhysicalID
	extends
		DROctetString
{
	/** The stream version of the class, fixed so that maps already saved still open. */
	static final long serialVersionUID = 1334224727835374472L;

	// MAC address length in bytes
	private static final int PHYSICAL_ADDRESS_LENGTH = 6;

	public DRPhysicalID()
	{
		super();
	}

	public DRPhysicalID(byte[] value)
	{
		super(value);
	}

	/**
	 * Utility constructor.  Initializes the physical ID to the list of MAC
	 * addresses given.  This method will just take the objects to be strings.
	 *
	 * @param macAddresses an Object[] of DRMacAddresses.
	 */
	public DRPhysicalID(Object[] macAddresses)
	{
		// Each MAC's string is joined with dashes and parsed by setValue(String). The result must
		// fit its rules: hex pairs, dashes after every pair or none. Otherwise the ID stays empty
		// from the implicit super(). An empty array also gives an empty ID.
		StringBuffer physicalID = new StringBuffer();
		for (int i = 0; i < macAddresses.length; i++)
		{
			DRMacAddress mac = (DRMacAddress)macAddresses[i];
			physicalID.append(mac.toString());
			if (i < macAddresses.length - 1)
			{
				physicalID.append("-");
			}
		}
		setValue(physicalID.toString());
	}

	public boolean equals(Object obj)
	{

		// Only equal byte content counts. The dash setting is ignored.
		if (!(obj instanceof DRPhysicalID))
		{
			return false;
		}	
		else if (compareTo(obj) == 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public int hashCode()
	{
		// Equal byte content gives equal hash codes, as equals asks.
		return Arrays.hashCode(m_value);
	}

	public int partialMatch(DRPhysicalID physicalID)
	{
		// Counts how many of the argument's MACs occur in this ID, so a MAC repeated in the
		// argument counts each time. Each lookup rebuilds this ID's MAC list.
		int numMatches = 0;
		physicalID.getValue();
		ArrayList comparableMacs = physicalID.getMacAddresses();
		for (int i = 0; i < comparableMacs.size(); i++)
		{
			if (isMacAddressFound((DRMacAddress)comparableMacs.get(i)))
			{
				numMatches++;
			}
		}
		return numMatches;
	}

	/*
	* Returns an ArrayList of DRMacAddress objects associated with this
	* physical ID.
	*
	* @return ArrayList
	*/
	public ArrayList getMacAddresses()
	{
		ArrayList macList = new ArrayList();
		byte[] macValue = new byte[PHYSICAL_ADDRESS_LENGTH];
		// Splits the bytes into 6-byte MACs, e.g. 12 bytes give 2. A length not a multiple of 6
		// throws ArrayIndexOutOfBoundsException on the last chunk.
		for (int i = 0; i < m_value.length; i += PHYSICAL_ADDRESS_LENGTH)
		{
			for (int n = 0; n < PHYSICAL_ADDRESS_LENGTH; n++)
			{
				macValue[n] = m_value[i+n];
			}
			DRMacAddress macAddr = new DRMacAddress();
			macAddr.setValue(macValue);
			macList.add(macAddr);
		}
		return macList;
	}

	/* 
	* Returns true if the MAC address is found in the physical identifier, false
	* otherwise.
	*
	* @return boolean
	*/ 
	private boolean isMacAddressFound(DRMacAddress mac)
	{
		boolean bResult = false;

		ArrayList macList = getMacAddresses();
		for (int i = 0; i < macList.size(); i++)
		{
			DRMacAddress currentMac = (DRMacAddress)macList.get(i);
			if (mac.equals(currentMac))
			{
				bResult = true;
				break;
			}
		}
		return bResult;
	}

	/**
	 * This method creates a copy of a DRPhysicalID and returns it.
	 */
	public Object clone()
	{
		// Overridden so the copy stays a DRPhysicalID.
		DRPhysicalID newVal = new DRPhysicalID();
		newVal.setValue(getValue());
		newVal.m_bUseDashes = m_bUseDashes;
		return newVal;
	}
}
