/*
 * Callback interface through which a priority list reports drag starts, drop-zone entries and
 * completed drops.
 */
package com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard;

import java.util.EventListener;

interface DragDropPriorityListEventListener extends EventListener{
	/**
	 * Each registered listener gets its own new event object, in the order the listeners were
	 * added.
	 */
	public abstract void DragDropPriorityListEventTrapped(DragDropPriorityListEvent event);
}
