/*
 * Events a view sends outward: new selections, a context menu for items under a mouse event,
 * navigation to an item, and a change of the focused view.
 */
package com.calvavex.wsd.tns.client.view;

import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

public interface NetworkViewNotifier
{
	public abstract void fireSelectionChanged(Object initiator, 
											Vector newItems);
	public abstract void fireMenuForItem(List itemList, MouseEvent mouseEvent); 
	public abstract void fireNavigateToItem(Object initiator, Object deviceItem);
	public abstract void fireViewFocusChanged(Object newSelectedView); 
}
