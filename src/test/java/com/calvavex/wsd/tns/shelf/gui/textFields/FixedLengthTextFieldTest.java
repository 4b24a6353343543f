package com.calvavex.wsd.tns.shelf.gui.textFields;

import static org.junit.Assert.*;

import javax.swing.JTextField;

import org.junit.Test;

/**
 * The fixed-length fields of the dialogs: the text never grows past the field's length.
 */
public class FixedLengthTextFieldTest {

	@Test
	public void textIsCutToTheLength() {
		JTextField field = new FixedLengthTextField("", 4, 4, "too long");
		field.setText("abcdef");
		assertEquals("abcd", field.getText());

		// A full field takes no more typing, but a selection can still be typed over.
		field.setCaretPosition(4);
		field.replaceSelection("x");
		assertEquals("abcd", field.getText());
		field.select(1, 3);
		field.replaceSelection("XYZ");
		assertEquals("aXYd", field.getText());
	}
}
