package com.calvavex.wsd.tns.client.view.data;

import com.calvavex.wsd.tns.client.view.identifier.ViewGroupID;
import com.calvavex.wsd.tns.server.framework.datarep.DRComparable;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;

import java.util.Vector;

/**
 * Represents a Group Displayed in a View.
 * 
 * Provides access to the all the currently configured DRItems that it 
 * collects
 * 
 */
public class ViewGroupInfo extends ViewInfo implements DRComparable
{
	protected String m_groupName = "";
	/**
	 * Starts empty, but setItems may replace it with null, which isGroupEmpty treats as empty.
	 */
	protected Vector m_items = new Vector();
	protected boolean m_sortedGroup = false;
	protected boolean m_dynamicGroup = false;

	protected DRItemID databaseId;
	
	/**
	 * Constructor
	 */
	public ViewGroupInfo(ViewGroupID id)
	{
		super(id);
	}


	public String getGroupName()
	{
		return m_groupName;
	}


	public void setGroupName(String groupName)
	{
		m_groupName = groupName;
	}


	public Vector getItems()
	{
		return m_items;
	}


	public void setItems(Vector items)
	{
		m_items = items;
	}


	public DRItemID getDatabaseId()
	{
		return databaseId;
	}


	public void setDatabaseId(DRItemID databaseId)
	{
		this.databaseId = databaseId;
	}

	
	public boolean isSortedGroup()
	{
		return m_sortedGroup;
	}


	public void setSortedGroup(boolean sortGroup)
	{
		m_sortedGroup = sortGroup;
	}


	public boolean isDynamicGroup()
	{
		return m_dynamicGroup;
	}


	public void setDynamicGroup(boolean dynamicGroup)
	{
		m_dynamicGroup = dynamicGroup;
	}


	/**
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object o)
	{
		if (o instanceof ViewGroupInfo)
		{
			ViewGroupInfo viewGroupInfo = (ViewGroupInfo)o;
			
			// Compares this group's getGroupName() with the other group's getGroupName(), which
			// a subclass may derive. Ordering follows String.compareTo, so it is case-sensitive.
			return getGroupName().compareTo(viewGroupInfo.getGroupName());
		}

		// if we got here,  the input object is not a ViewGroupInfo
		// if we can't compare apples to oranges,  we might as well treat them as equal
		return 0; 		
	}
	
	/**
	 * A null item vector counts as empty, as does a vector of size zero.
	 */
	public boolean isGroupEmpty(){
		boolean isEmpty = true;
		if (m_items != null){
			isEmpty = m_items.size()==0;
		}		
		return isEmpty;
	}
}
