package com.calvavex.wsd.tns.server.networkrules;

import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANConfiguration;

/**
 * VLAN Presence test - make sure that a device has all of the subnet VLANs attached to ports so that VLAN routing from 
 * the device to anywhere in a zone's VLAN subnet is possible.  
 * 
 */

public class VLANsNotPresentProblem extends DeviceProblem
{
	private DRVLANConfiguration[] m_vlansNotPresent;	// missing VLANs
	private DRMapItemInfo m_owner;	// subnet the VLANs come from
	
	public VLANsNotPresentProblem(int type, DRMapItemInfo problemDevice, DRVLANConfiguration[] vlansNotPresent, DRMapItemInfo owner)
	{
		super(type, problemDevice);
		m_vlansNotPresent = vlansNotPresent;
		m_owner = owner;
	}
	
	public DRVLANConfiguration[] getVlansNotPresent()
	{
		return m_vlansNotPresent;
	}
	
	public DRMapItemInfo getOwner()
	{
		return m_owner;
	}
	
	public String toString()
	{
		// Assumes m_vlansNotPresent, m_owner and the device are all non-null. An empty array
		// prints "There is 0 VLAN(s) from X not present on Y ()."
		StringBuffer rtn = new StringBuffer("VLANsNotPresentProblem: There is ");
		rtn.append(m_vlansNotPresent.length).append(" VLAN(s) from ").append(m_owner.getName()).append(" not present on ").append(getDevice().getName()).append(" (");
		for (int i = 0; i < m_vlansNotPresent.length; i++)
		{
			// The separator goes before every name but the first, giving e.g. "a, b, c".
			if (i > 0) rtn.append(", ");
			rtn.append(m_vlansNotPresent[i].getName());
		}
		rtn.append(").");
		return rtn.toString();
	}
	
}
