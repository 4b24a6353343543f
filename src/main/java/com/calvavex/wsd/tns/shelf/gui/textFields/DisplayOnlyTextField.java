package com.calvavex.wsd.tns.shelf.gui.textFields;

import javax.swing.JTextField;

/**
 * A non-editable text field, kept out of keyboard focus traversal, for text that is shown only.
 */
public class DisplayOnlyTextField extends JTextField
{
	public DisplayOnlyTextField(String text)
	{
		this(text, 0);
	}

	public DisplayOnlyTextField(String text, int columns)
	{
		super(text, columns);
		setEditable(false);
	}

	/**
	 * Keeps this field out of keyboard focus traversal.
	 */
	public boolean isFocusTraversable() { return false; }
}
