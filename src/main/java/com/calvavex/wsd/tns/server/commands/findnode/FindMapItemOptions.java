package com.calvavex.wsd.tns.server.commands.findnode;

/**
 *	FindMapItemOptions holds the options for a FindMapItem request.
 *
 */
public class FindMapItemOptions
	extends FindOptions
{
	//--- FindMapItemOptions methods

	/**
	 * Should matching clouds be reported for this FindMapItem request?
	 */
	public boolean isFindClouds()
	{
		// All three flags start false, so clouds, device groups and subnets are left out unless a
		// caller enables them. Each pattern request builds a fresh instance, so settings never
		// carry from one request to another.
		return m_findClouds;
	}

	/**
	 * Specify whether matching clouds should be reported for this FindMapItem request.
	 */
	public void setFindClouds(boolean findClouds)
	{
		m_findClouds = findClouds;
	}

	/**
	 * Should matching device groups be reported for this FindMapItem request?
	 */
	public boolean isFindDeviceGroups()
	{
		return m_findDeviceGroups;
	}

	/**
	 * Specify whether matching device groups should be reported for this FindMapItem request.
	 */
	public void setFindDeviceGroups(boolean findDeviceGroups)
	{
		m_findDeviceGroups = findDeviceGroups;
	}

	/**
	 * Should matching subnets be reported for this FindMapItem request?
	 */
	public boolean isFindSubnets()
	{
		return m_findSubnets;
	}

	/**
	 * Specify whether matching subnets should be reported for this FindMapItem request.
	 */
	public void setFindSubnets(boolean findSubnets)
	{
		m_findSubnets = findSubnets;
	}

	//--- Instance variables

	/**
	 * Whether clouds should be reported on any FindMapItem request.
	 */
	private boolean m_findClouds = false;

	/**
	 * Whether device groups should be reported on any FindMapItem request.
	 */
	private boolean m_findDeviceGroups = false;

	/**
	 * Whether subnets should be reported on any FindMapItem request.
	 */
	private boolean m_findSubnets = false;
}
