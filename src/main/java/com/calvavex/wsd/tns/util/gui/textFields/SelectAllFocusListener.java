package com.calvavex.wsd.tns.util.gui.textFields;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.text.JTextComponent;

/**
 * SelectAllFocusListener
 * 
 * Selects all text of a text component when it gains focus.
 */

public class SelectAllFocusListener extends FocusAdapter {
	/**
	 * SelectAllFocusListener
	 */
	public SelectAllFocusListener() {
	}
	
	/**
	 * focusGained
	 */
	public void focusGained(FocusEvent e) {
  		Component c = e.getComponent(); 
  		// Focus events from components that are not text components are ignored.
  		if (c instanceof JTextComponent) {
  			JTextComponent textComp = (JTextComponent) c;
  			textComp.selectAll();
  		}

	}
}
