package com.calvavex.wsd.tns.client.dialogs.options.panels;

import static org.junit.Assert.*;

import javax.swing.JTextField;

import org.junit.Test;

/**
 * The hours field of the scheduled discovery: a digit typed anywhere is kept only when the
 * number it makes stays within the field's range.
 */
public class OptionsDynamicDiscoveryTest {

	@Test
	public void digitTypedBeforeTheTextIsCheckedWhereItLands() {
		JTextField hours = new OptionsDynamicDiscovery.RestrictedValueIntegerField(null, "", 2, 1, 24);
		hours.setText("4");

		// "2" typed before "4" makes 24, which is in range.
		hours.setCaretPosition(0);
		hours.replaceSelection("2");
		assertEquals("24", hours.getText());

		// "3" typed before "1" would make 31, out of range.
		hours.setText("1");
		hours.setCaretPosition(0);
		hours.replaceSelection("3");
		assertEquals("1", hours.getText());
	}
}
