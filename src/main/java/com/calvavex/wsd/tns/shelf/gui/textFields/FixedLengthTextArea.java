package com.calvavex.wsd.tns.shelf.gui.textFields;

import javax.swing.JTextArea;

/**
 * Text area that holds at most a fixed number of characters, as FixedLengthTextField does.
 */
public class FixedLengthTextArea extends JTextArea
{
	/**
	 * @param errMsg the message shown when the user enters too many characters, or null for a
	 * beep alone
	 */
	public FixedLengthTextArea(String text, int maxLength, int rows, int columns, String errMsg)
	{
		super(rows, columns);
		setDocument(new FixedLengthTextField.FixedLengthDocument(this, maxLength, errMsg));
		setText(text);
	}
}
