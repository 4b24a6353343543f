package com.calvavex.wsd.tns.shelf.gui.textFields;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The long fields of the dialogs take a value typed a digit at a time, and refuse digits that
 * could only give a value out of range.
 */
public class LongTextFieldTest {

	private static String type(LongTextField field, String keys) throws Exception {
		for (int i = 0; i < keys.length(); i++)
			field.getDocument().insertString(field.getText().length(), keys.substring(i, i + 1), null);
		return field.getText();
	}

	@Test
	public void valueIsTypedDigitByDigit() throws Exception {
		assertEquals("25", type(new LongTextField(5, false, 10, 99), "253"));
		assertEquals("-7", type(new LongTextField(5, false, -50, 50), "-7"));
		assertEquals("", type(new LongTextField(5, false, 0, 50), "-"));
	}
}
