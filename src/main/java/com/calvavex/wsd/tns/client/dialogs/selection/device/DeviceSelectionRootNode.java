/*
 * Root of the device selection tree. It limits its top-level entries and the reported missing
 * items to selection items of type 1 (devices), and builds nodes through the given
 * DeviceSelectionNodeFactory.
 */
package com.calvavex.wsd.tns.client.dialogs.selection.device;

import com.calvavex.wsd.tns.client.dialogs.selection.SelectionTreeRootNode;
import com.calvavex.wsd.tns.server.framework.datarep.selection.Selection;
import com.calvavex.wsd.tns.server.framework.datarep.selection.SelectionItem;

import java.util.ArrayList;
import java.util.List;

public class DeviceSelectionRootNode extends SelectionTreeRootNode
{
	public DeviceSelectionRootNode(Selection selection, DeviceSelectionNodeFactory nodeFactory)
	{
		super(selection, nodeFactory);		
	}
	
	protected List getTopLevelSelectionItems()
	{
		//item type 1 is a device
		return m_selection.getItemsByType(1);
	}
	
	/**
	 * Keeps only the selection's missing items of type 1, in their original order. If none match,
	 * the result is a zero-length array.
	 */
	public SelectionItem[] getMissingItems()
	{
		//select only device nodes
		SelectionItem[] missingItems = m_selection.getMissingItems();
		List missingNodeItems = new ArrayList();
		for (int i = 0; i < missingItems.length; i++)
		{
			SelectionItem missingItem = missingItems[i];
			if (missingItem.getType() == 1)
			{
				missingNodeItems.add(missingItem);
			}
		}
		return (SelectionItem[])missingNodeItems.toArray(new  SelectionItem[missingNodeItems.size()]);
	}	
}
