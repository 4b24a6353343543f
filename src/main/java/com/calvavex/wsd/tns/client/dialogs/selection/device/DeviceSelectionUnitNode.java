/*
 * Leaf tree node for a single device unit. Its label is the unit description chosen by the
 * slot-or-module flag its creator supplies.
 */
package com.calvavex.wsd.tns.client.dialogs.selection.device;

import com.calvavex.wsd.tns.client.dialogs.selection.SelectionTreeNode;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;

public class DeviceSelectionUnitNode extends SelectionTreeNode
{
	private boolean m_bIsSlotOrModule;
	
	/**
	 * A node constructor
	 * @param info item info
	 * @param isSlotOrModule is slot or module
	 */
	public DeviceSelectionUnitNode(DRUnitInfo info, boolean isSlotOrModule)
	{
		super(info, null);
		m_bIsSlotOrModule = isSlotOrModule;
	}

	protected String getName(DRItemInfo info)
	{
		return ((DRUnitInfo)info).getUnitDescription(m_bIsSlotOrModule);
	}
	
	/**
	 * Units are always leaves, so the tree never asks for their children.
	 */
	public boolean getAllowsChildren() 
	{
		return false;
	}
}
