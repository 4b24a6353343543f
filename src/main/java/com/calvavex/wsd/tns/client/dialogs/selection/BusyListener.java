package com.calvavex.wsd.tns.client.dialogs.selection;

/** 
 * Interface for objects that need to be notified when an event is being processed.
 */
public interface BusyListener {
	/** Set the state. 
	 * @param  bIsBusy  <code>true</code> if an event is being processed
	 */
	public void setBusy(boolean bIsBusy);
}
