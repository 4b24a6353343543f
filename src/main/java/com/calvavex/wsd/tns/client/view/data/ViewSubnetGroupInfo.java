/*
 * Describes a group shown in a view by subnet: it keeps a DRIpAddress and orders such groups by
 * that address rather than by group name as ViewGroupInfo does.
 */
package com.calvavex.wsd.tns.client.view.data;

import com.calvavex.wsd.tns.client.view.identifier.ViewGroupID;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;

/**
 * Represents a Group Displayed in a View by Subnet.
 *
 * 
 */
public class ViewSubnetGroupInfo extends ViewGroupInfo implements Comparable
{
	DRIpAddress m_ipAddress;

	/**
	 * Constructor
	 */
	public ViewSubnetGroupInfo(ViewGroupID id)
	{
		super(id);
	}


	public DRIpAddress getIpAddress()
	{
		return m_ipAddress;
	}


	public void setIpAddress(DRIpAddress ipAddress)
	{
		m_ipAddress = ipAddress;
	}


	/**
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object o)
	{
		// Only another subnet group is ordered by its address, through DRIpAddress.compareTo; any
		// other object counts as equal and gets 0.
		if (o instanceof ViewSubnetGroupInfo)
		{
			ViewSubnetGroupInfo viewSubnetGroupInfo = (ViewSubnetGroupInfo)o;
			return m_ipAddress.compareTo(viewSubnetGroupInfo.getIpAddress());
		}
		else
		{
			// Object is not a ViewSubnetGroupInfo
			return 0;
		}
	}
}
