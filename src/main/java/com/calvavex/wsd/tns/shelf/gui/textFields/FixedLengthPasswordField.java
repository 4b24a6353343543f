package com.calvavex.wsd.tns.shelf.gui.textFields;

import javax.swing.JPasswordField;

/**
 * Password field that holds at most a fixed number of characters, as FixedLengthTextField does.
 */
public class FixedLengthPasswordField extends JPasswordField
{
	/**
	 * @param maxLength the most characters the field holds
	 * @param columns the width of the field in columns
	 */
	public FixedLengthPasswordField(int maxLength, int columns)
	{
		this("", maxLength, columns);
	}

	public FixedLengthPasswordField(String text, int maxLength, int columns)
	{
		super(columns);
		setDocument(new FixedLengthTextField.FixedLengthDocument(this, maxLength, null));
		setText(text);
	}
}
