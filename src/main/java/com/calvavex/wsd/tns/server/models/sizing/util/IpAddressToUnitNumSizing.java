/*
 * Maps stack unit numbers to management interface numbers so that an IP address can be tied to a
 * unit. createMainPollReq adds the attribute to a request. extractInfoFromMainPollResponse stores
 * one entry per returned row. getUnitNumberForIpAddress then finds the unit whose interface
 * matches the address's interface, so extraction must run before any lookup.
 */
package com.calvavex.wsd.tns.server.models.sizing.util;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;

import java.util.Vector;

public class IpAddressToUnitNumSizing
	implements IpAddressToUnitNumSizingConsts
{
	/**
	 * Holds the response from the latest extract call; it is read only inside that call.
	 */
	private NWRequest m_response;
	/**
	 * Entries are appended on every extract call and never cleared, so a repeated poll adds
	 * duplicates and lookups return the earliest match.
	 */
	private Vector    m_unitNumInterfaceMap = new Vector();

	public IpAddressToUnitNumSizing()
	{}
	/**
	     Used to store the pertinent information for a stack unit mgmt interface and unit number
        */
    	private class UnitNumToInterfaceMap
    	{
		private int    m_interfaceNum;
		private String m_unitNum = "-1";
        
		public UnitNumToInterfaceMap(int interfaceNum, String unitNum)
                {
                	m_interfaceNum = interfaceNum;
                        m_unitNum = unitNum;
                }

		public int getInterfaceNumber()
                {
                	return m_interfaceNum;
                }

		public void setInterfaceNumber(int interfaceNum)
                {
                	m_interfaceNum = interfaceNum;
                }

		public String getUnitNumber()
                {
                	return m_unitNum;
                }

		public void setUnitNumber(String unitNumber)
                {
                	m_unitNum = unitNumber;
                }

                public String toString()
                {
                	StringBuffer s = new StringBuffer();
                	s.append("Interface Index: ");
                        s.append(m_interfaceNum);
                        s.append("\n");
                        s.append("Unit Number: ");
                        s.append(m_unitNum);
                        s.append("\n");
                        return s.toString();
                }
	}

	/**
	 * A null request is ignored.
	 */
	public void createMainPollReq(NWRequest req)
	{

		if (req != null)
		{
			req.addAttribute(STACK_UNIT_MGMT_INTERFACE, -1,
					 "0", null, 0);
		}
	}

	public void extractInfoFromMainPollResponse(NWRequest response)
	{
		NWValueInfo valInfo = new NWValueInfo();
		String index = "";
		m_response = response;

		// Passing back the previous row's index moves nextGoodValue on to the next row.
		while (m_response.nextGoodValue(STACK_UNIT_MGMT_INTERFACE, 0, index, valInfo)) 
		{
			index = valInfo.getIndex();
			String value = valInfo.getValue();
			if((index != null) && (value != null)){
				// The row value is parsed as the interface number, and the row index is kept as
				// the unit number string. A non-numeric value throws NumberFormatException out of
				// this method.
				m_unitNumInterfaceMap.addElement(new UnitNumToInterfaceMap(Integer.parseInt(value), index));
			}
 
		}
	}

	/**
	 * Scans entries in insertion order and returns the first match, or "-1" when there are no
	 * entries or none matches.
	 */
	public String getUnitNumberForIpAddress(DRIpAddressInfo ipAddrInfo)
	{
		int ipInterface = ipAddrInfo.getIf();

		for (int i = 0; i < m_unitNumInterfaceMap.size(); i++)
		{
			if (((UnitNumToInterfaceMap)m_unitNumInterfaceMap.elementAt(i)).getInterfaceNumber() == ipInterface)
				return ((UnitNumToInterfaceMap)m_unitNumInterfaceMap.elementAt(i)).getUnitNumber();
		}

		return "-1";
	}
}
