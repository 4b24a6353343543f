package com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard;

import java.util.Vector;

/**
 * Decides whether labels may move from one priority list to another. Returning false vetoes the
 * change.
 */
public interface DragDropPriorityListChangeVetoerIfc {
	/**
	* Decides whether to permit changes
	* into a given priority list.
	*
	* @param oldPriority the old priority of the group of
	* labelled items
	* @param newPriority the new priority of the grouped labelled items
	* @param labels the labelled items whose priority has changed
	* @return true if the change is to be allowed, false if it is to be
	* vetoed
	*/
	boolean isPriorityListChangeAllowed(int oldPriority, int newPriority, Vector labels);
}
