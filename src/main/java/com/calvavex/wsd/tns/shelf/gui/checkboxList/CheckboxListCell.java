package com.calvavex.wsd.tns.shelf.gui.checkboxList;

import javax.swing.JCheckBox;

/**
 * This is just a checkbox that keeps the background fill when the
 * cell is "de-selected". 
 */
public class CheckboxListCell extends JCheckBox 
{
	public CheckboxListCell(String s, boolean b) {
		super(s,b);
		// Opaque so the background colour set on the cell is painted behind the checkbox.
		setOpaque(true);
	}
}
