/*
 * Reuses the device selection root for the port dialog, but reports missing selection entries at
 * device level. Each missing device item (type 1) is kept as it is. Each missing port item (type
 * 0) is replaced by its nearest type-1 ancestor, found through the Selection's parent chain. The
 * list drops duplicates, so a device with several missing ports appears only once.
 */
package com.calvavex.wsd.tns.client.dialogs.selection.port;

import com.calvavex.wsd.tns.client.dialogs.selection.device.DeviceSelectionRootNode;
import com.calvavex.wsd.tns.server.framework.datarep.selection.Selection;
import com.calvavex.wsd.tns.server.framework.datarep.selection.SelectionItem;

import java.util.ArrayList;
import java.util.List;

public class PortSelectionRootNode extends DeviceSelectionRootNode {
	
	public PortSelectionRootNode(Selection selection, PortSelectionNodeFactory factory) {
		super(selection, factory);
	}
	
	public SelectionItem[] getMissingItems() {
		SelectionItem[] missingItems = m_selection.getMissingItems();
		List missingNodeItems = new ArrayList();
		
		for (int i = 0; i < missingItems.length; i++) {
			SelectionItem missingItem = missingItems[i];

			// type 1 is a device, type 0 is a port
			if (missingItem.getType() == 1) {
				if (!missingNodeItems.contains(missingItem))
					missingNodeItems.add(missingItem);
			}
			else if (missingItem.getType() == 0) {
				// if this one isn't there, then add its parent/grandparent/whatever
				SelectionItem parentDevice = missingItem;
				// Starts at the port itself and climbs until it reaches a type-1 item or null, so
				// a port with no device ancestor adds nothing.
				while (parentDevice != null && parentDevice.getType() != 1)
					parentDevice = m_selection.getParent(parentDevice);
				if (parentDevice != null && !missingNodeItems.contains(parentDevice))
					missingNodeItems.add(parentDevice);
			}
		}
		
		// Items of any type other than 0 or 1 never reach this array.
		return (SelectionItem[])missingNodeItems.toArray(new SelectionItem[missingNodeItems.size()]);
	}
}
