package com.calvavex.wsd.tns.util.gui.panels;

/**
 * This is interface for listeners which listen for firing events from ButtonPanel.
 */
public interface ButtonPanelListener 
{
	/** 
	 * Called when a button in a ButtonPanel is clicked.
	 * @param n The position of the button in the panel, with the first button being 0.
	 */
	public void buttonFired (int n);
}
