package com.calvavex.wsd.tns.server.models.sizing.util;

import com.calvavex.wsd.tns.server.framework.datarep.DRDot1QVLANID;
import com.calvavex.wsd.tns.server.framework.datarep.DROctetString;

/**
 * This class is used to maintain a Huawei VLAN list
 * for a port.
 */
public class HuaweiVlanList 
{
	private byte[] m_list;

	/**
	 * Constructor - full VLAN list.
	 */
	public HuaweiVlanList()
	{
		// 512 bytes give 4096 bits, one for each VLAN ID from 1 to 4096, all cleared.
		m_list = new byte[512];
	}

	/**
	 * Constructor - initial VLAN list.
	 * 
	 * @param vlanList - the initial VLAN list.
	 */
	public HuaweiVlanList(DROctetString vlanList)
	{		
		m_list = vlanList.getValue();
	}

	/**
	 * Constructor - initial VLAN list from 
	 * two low and high VLAN attributes.
	 * 
	 * @param lowVlanList - the first half of the VLAN list.
	 * @param highVlanList - the second half of the VLAN list.
	 */
	public HuaweiVlanList(DROctetString lowVlanList, DROctetString highVlanList)
	{	    
		byte[] low = lowVlanList.getValue();
		byte[] high = highVlanList.getValue();
		// The low bytes come first, which rebuilds the list that getLowVlanList and
		// getHighVlanList split apart.
		m_list = new byte[low.length + high.length];
		System.arraycopy(low,0,m_list,0,low.length);
		System.arraycopy(high,0,m_list,low.length,high.length);
	}

	/**
	 * This method can be used to add a list of VLANs.
	 * 
	 * @param vlanIDs - the VLAN IDs you want added.
	 */
	public void addVlans(DRDot1QVLANID[] vlanIDs)
	{
		for (int i = 0; i < vlanIDs.length; i++) 
		{
			DRDot1QVLANID vlanID = vlanIDs[i];
			addVlan(vlanID);
		}
	}

	/**
	 * This method can be used to remove a list of VLANs.
	 * 
	 * @param vlanIDs - the VLAN IDs you want removed.
	 */
	public void removeVlans(DRDot1QVLANID[] vlanIDs)
	{
		for (int i = 0; i < vlanIDs.length; i++) 
		{
			DRDot1QVLANID vlanID = vlanIDs[i];
			removeVlan(vlanID);
		}

	}
	/**
	 * This method adds a VLAN to the VLAN list.
	 * 
	 * @param vlanID - the VLAN ID you want to add.
	 * @return - returns true if the VLAN was added.
	 */
	public boolean addVlan(DRDot1QVLANID vlanID)
	{
		return addVlan(vlanID.intValue());
	}

	/**
	 * This method adds a VLAN to the VLAN list.
	 * @param vlanID - the VLAN ID you want to add.
	 * @return - returns true if the VLAN was added.
	 */
	public boolean addVlan(int vlanID)
	{
		boolean retVal = false;
		// VLAN v is bit (v-1)%8 of byte (v-1)/8, counted from the least significant bit. For
		// example, VLAN 100 is byte 12, bit 3 (value 8).
		int byteLoc = ((vlanID - 1)/8);
		int bitLoc = (vlanID - 1) % 8;
		// This returns true whenever the byte is in range, whether or not the bit was already set.
		if(byteLoc < m_list.length)
		{
			int byteVal = m_list[byteLoc];
			int vlanBit = (int) java.lang.Math.pow(2.0,bitLoc);
			byteVal = byteVal | vlanBit;
			m_list[byteLoc] = (byte)byteVal;
			retVal = true;
		}

		return retVal;                
	}

	/**
	 * This method removes a VLAN from the VLAN list.
	 * @param vlanID - the VLAN ID you want removed.
	 * @return - true if the VLAN was removed.
	 */
	public boolean removeVlan(DRDot1QVLANID vlanID)
	{
		return removeVlan(vlanID.intValue());
	}

	/**
	 * This method removes a VLAN from the VLAN list.
	 * @param vlanID - the VLAN ID you want removed.
	 * @return - true if the VLAN was removed.
	 */
	public boolean removeVlan(int vlanID)
	{
		boolean retVal = false;
		int byteLoc = ((vlanID - 1)/8);
		int bitLoc = (vlanID - 1) % 8;
		// As with add, true is returned for any in-range ID even if the bit was already clear.
		if(byteLoc < m_list.length)
		{
			int byteVal = m_list[byteLoc];
			int vlanBit = (int) java.lang.Math.pow(2.0,bitLoc);
			int mask = vlanBit ^ 0xFF;
			byteVal = byteVal & mask;
			m_list[byteLoc] = (byte)byteVal;
			retVal = true;
		}

		return retVal;                
	}   

	/**
	 * This method checks to see if the VLAN is
	 * in this VLAN list.
	 * 
	 * @param vlanID - the ID of the VLAN to check.
	 * @return - returns true if the VLAN ID is found.
	 */
	public boolean containsVlan(DRDot1QVLANID vlanID)
	{
		return containsVlan(vlanID.intValue());                
	}

	/**
	 * This method checks to see if the VLAN is
	 * in this VLAN list.
	 * 
	 * @param vlanID - the ID of the VLAN to check.
	 * @return - returns true if the VLAN ID is found.
	 */
	public boolean containsVlan(int vlanID)
	{
		boolean retVal = false;
		int byteLoc = ((vlanID - 1)/8);
		int bitLoc = (vlanID - 1) % 8;
		if(byteLoc < m_list.length)
		{
			int byteVal = m_list[byteLoc];
			int portBit = (int) java.lang.Math.pow(2.0,bitLoc);
			retVal= ( (byteVal & portBit) > 0);
		}
		return retVal;                
	}

	/**
	 * This method checks to see if the VLAN list is empty.
	 * 
	 * @return - returns true if the VLAN list is empty.
	 */
	public boolean isEmpty()
	{
		boolean bRetVal = true;
		for (int i = 0; i < m_list.length; i++) 
		{
			// Every byte is checked, so the result is true only when no bit is set at all; an
			// empty array also counts as empty.
			if(m_list[i] != 0)
			{
				bRetVal = false;
				break;
			}
		}
		return bRetVal;                
	}

	/**
	 * This method returns the current VLAN list as an
	 * octet string.
	 * 
	 * @return - the current VLAN list.
	 */
	public DROctetString getVlanList()
	{		    
		return new DROctetString(m_list);
	}

	/**
	 * This method returns the first half of the VLAN list that can 
	 * be used as an initial attribute string.
	 * @return - first half of the current VLAN list.
	 */
	public DROctetString getLowVlanList()
	{		    
		byte[] lowList = new byte[0];
		if(m_list.length > 0)
		{
			// The length rounds up, so for an odd length the extra byte goes to the low half. Five
			// bytes give 3 low and 2 high; 512 bytes give 256 each.
			int length = (int) Math.ceil((float)m_list.length / 2);
			lowList = new byte[length];
			System.arraycopy(m_list,0,lowList,0,length);
		}
		return new DROctetString(lowList);		  
	}

	/**
	 * This method returns the second half of the VLAN list that can 
	 * be used as an initial attribute string.
	 * @return - second half of the current VLAN list.
	 */
	public DROctetString getHighVlanList()
	{		    
		byte[] highList = new byte[0];
		if(m_list.length > 0)
		{
			int length = m_list.length / 2;
			highList = new byte[length];
			// The copy is taken from the end, so the low and high halves together cover every byte
			// exactly once.
			System.arraycopy(m_list,m_list.length - length,highList,0,length);
		}
		return new DROctetString(highList);		  
	}
}
