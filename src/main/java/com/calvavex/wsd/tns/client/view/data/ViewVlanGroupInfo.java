package com.calvavex.wsd.tns.client.view.data;

import com.calvavex.wsd.tns.client.view.identifier.ViewGroupID;

/**
 * ViewVlanGroupInfo (part of the data model for the Group-based view) that
 * has attributes of the vlan id and name it represents
 * 
 * 
 */


public class ViewVlanGroupInfo extends ViewGroupInfo
{
	/**
	 * -1 marks an id not yet set; it still appears in a derived name, e.g. "-1 - null" when
	 * neither id nor name was set.
	 */
	private int m_vlanId = -1;

	private String m_vlanName;

	private static final String SEPARATOR_STRING = " - ";
	
	public ViewVlanGroupInfo(ViewGroupID viewGroupID)
	{
		super(viewGroupID);
	}

	public int getVlanId()
	{
		return m_vlanId;
	}

	public void setVlanId(int id)
	{
		m_vlanId = id;
	}

	/**
	 * Overrides ViewGroupInfo method so that a default group name can be created, if needed,
	 * based on <vlanId> - <vlanName>
	 */
	public String getGroupName()
	{
		if (m_groupName == null || m_groupName.length() == 0)
		{
			// Example: id 10 and name "Sales" give "10 - Sales". The result is stored in
			// m_groupName, so later changes to id or name do not alter it unless the name is reset
			// to empty.
			m_groupName = new StringBuffer().append(Integer.toString(m_vlanId)).append(SEPARATOR_STRING).append(m_vlanName).toString();
		}
		return m_groupName;
	}

	public String getVlanName()
	{
		return m_vlanName;
	}

	public void setVlanName(String name)
	{
		m_vlanName = name;
	}

	/**
	 * Compares this vlan group to another. if the vlanIds are the same, their names are then
	 * compared in reverse order
	 */
	public int compareTo(Object o)
	{
		// Equal ids go to the name comparison and unequal ids return by id, so only non-VLAN
		// arguments reach the group-name fallback.
		if (o instanceof ViewVlanGroupInfo)
		{
			ViewVlanGroupInfo viewVlanGroupInfo = (ViewVlanGroupInfo)o;
			if (viewVlanGroupInfo.m_vlanId == this.m_vlanId)
			{
				if (this.m_vlanName == null && viewVlanGroupInfo.m_vlanName == null)
				{
					return 0;
				} else if (this.m_vlanName == null)
				{
					// When the ids match, a null name sorts before any non-null name.
					return -1;
				} else if (viewVlanGroupInfo.m_vlanName == null)
				{
					return 1;
				} else
				{
					// The operands are swapped, so names sort in descending order within one VLAN
					// id.
					return viewVlanGroupInfo.m_vlanName.compareTo(this.m_vlanName);
				}

			} else if (this.m_vlanId < viewVlanGroupInfo.m_vlanId)
			{

				return -1;
			} else if (this.m_vlanId > viewVlanGroupInfo.m_vlanId)
			{

				return 1;

			}
		}

		// if we got here, the input object is not a ViewVlanGroupInfo,
		// so fall back to the group comparison
		return super.compareTo(o);
	}
}
