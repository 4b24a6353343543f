package com.calvavex.wsd.tns.util.gui.panels;

/** A listener interface for listening for push button activations
 * on CHPanel. 
 */
public interface CloseListener 
{
	/** Called when the Close button is clicked.
	 */
	public void closeFired();
}
