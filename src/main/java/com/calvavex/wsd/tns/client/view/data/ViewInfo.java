package com.calvavex.wsd.tns.client.view.data;

import com.calvavex.wsd.tns.client.view.ViewItemID;

/**
 * Represents an Item Displayed in a View.
 */
public class ViewInfo
{
	/**
	 * Identifier shared by all view info types; each subclass passes its own ID subtype through
	 * the constructor.
	 */
	protected ViewItemID m_id;

	/**
	 * Constructor
	 *
	 * @param id the Id of the ViewItem
	 */
	public ViewInfo(ViewItemID id)
	{
		m_id = id;
	}


	public ViewItemID getId()
	{
		return m_id;
	}


	public void setId(ViewItemID id)
	{
		m_id = id;
	}
}
