package com.calvavex.wsd.tns.util.gui.panels;

/** A listener interface for listening for push button activations
 * on CHPanel. When a CHListener is registered, the default call to
 * HelpUtil is omitted and the helpFired method is invoked instead.
 */
public interface CHListener 
{
	/** Called when the Help button is clicked.
	 */
	public void helpFired();
	
	/** Called when the Close button is clicked.
	 */
	public void closeFired();
}
