package com.calvavex.wsd.tns.server.models.sizing.util;

import com.calvavex.wsd.tns.server.framework.datarep.DROctetString;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

/**
 * This class is used to create a Huawei port list for
 * use with the modification node process.
 */
public class HuaweiPortList 
{
	private byte[] m_list;

	/**
	 * Constuctor.
	 * 
	 * @param numSlots - the number of slots on the node.
	 */
	public HuaweiPortList(int numSlots)
	{
		// Each slot takes six bytes, so it holds 48 port bits, all cleared at first.
		m_list = new byte[numSlots * 6];
	}

	/**
	 * Constuctor.
	 * 
	 * @param portList - the initial list of ports.
	 */
	public HuaweiPortList(DROctetString portList)
	{		
		m_list = portList.getValue();
	}

	/**
	 * This method can be used to add a list of ports. 
	 * 
	 * @param ports - an array of ports you want to add.
	 */
	public void addPorts(DRPortInfo[] ports)
	{
		for (int i = 0; i < ports.length; i++) 
		{
			DRPortInfo port = ports[i];
			addPort(port);
		}

	}

	/**
	 * This method will add a port to the port list.
	 * 
	 * @param port - the port you want to add to the list.
	 * @return returns true if the port was added.
	 */
	public boolean addPort(DRPortInfo port)
	{
		boolean retVal = false;
		// Unit n starts at byte n*6, and port p is bit (p-1)%8 counted from the least significant
		// bit. For example, unit 1, port 10 gives byte 7, bit 1 (value 2).
		int byteLoc = (port.getUnitNum()*6) + ((port.getPortNum() - 1)/8);
		int bitLoc = (port.getPortNum() - 1) % 8;
		if(byteLoc < m_list.length)
		{
			int byteVal = m_list[byteLoc];
			int portBit = (int) java.lang.Math.pow(2.0,bitLoc);
			// The method returns false when the bit was already set, so the result tells whether
			// the list changed.
			if( (byteVal & portBit) == 0)
			{
				byteVal = byteVal | portBit;
				m_list[byteLoc] = (byte)byteVal;
				retVal = true;
			}
		}

		return retVal;
	}

	/**
	 * This method will remove a list of ports.
	 * 
	 * @param ports - the list of ports you want to remove.
	 */
	public void removePort(DRPortInfo[] ports)
	{
		for (int i = 0; i < ports.length; i++) 
		{
			DRPortInfo port = ports[i];
			removePort(port);
		}
	}

	/**
	 * This method will remove a port from the port list.
	 * 
	 * @param port - the port you want to remove.
	 * @return - true if the port was removed.
	 */
	public boolean removePort(DRPortInfo port)
	{
		boolean retVal = false;
		int byteLoc = (port.getUnitNum()*6) + ((port.getPortNum() - 1)/8);
		int bitLoc = (port.getPortNum() - 1) % 8;
		if(byteLoc < m_list.length)
		{
			int byteVal = m_list[byteLoc];
			int portBit = (int) java.lang.Math.pow(2.0,bitLoc);
			if( (byteVal & portBit) > 0)
			{
				// XOR with 0xFF clears only this port's bit; for bit 1 the mask is 0xFD.
				int mask = portBit ^ 0xFF;
				byteVal = byteVal & mask;
				m_list[byteLoc] =  (byte)byteVal;
				retVal = true;
			}
		}

		return retVal;
	}

	/**
	 * Checks the port list to see if it contains the port.
	 * @param port - the port to look for.
	 * @return - returns true if the port is found in the port list.
	 */
	public boolean containsPort(DRPortInfo port)
	{
		boolean retVal = false;
		int byteLoc = (port.getUnitNum()*6) + ((port.getPortNum() - 1)/8);
		int bitLoc = (port.getPortNum() - 1) % 8;
		if(byteLoc < m_list.length)
		{
			int byteVal = m_list[byteLoc];
			int portBit = (int) java.lang.Math.pow(2.0,bitLoc);
			retVal= ( (byteVal & portBit) > 0); 
		}
		return retVal;
	}

	/**
	 * Returns the current port list as an octet string.
	 * @return - the port list.
	 */
	public DROctetString getPortList()
	{		    
		return new DROctetString(m_list);
	}
}
