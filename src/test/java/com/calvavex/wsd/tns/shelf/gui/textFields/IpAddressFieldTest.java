package com.calvavex.wsd.tns.shelf.gui.textFields;

import static org.junit.Assert.*;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

/**
 * The address and number fields of a dialog narrower than its contents, where GridBagLayout
 * lays everything out at its minimum size: the fields keep their width and can be typed in.
 */
public class IpAddressFieldTest {

	@Test
	public void fieldsKeepTheirWidthInANarrowDialog() {
		JPanel panel = new JPanel(new GridBagLayout());
		IpAddressField address = new IpAddressField();
		IntegerTextField pollRate = new IntegerTextField(5, false, 1, 99999);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		panel.add(new JLabel("Discover all the addresses on the subnet (127.0.0.9 to 127.0.0.14)"), constraints);
		panel.add(address, constraints);
		panel.add(pollRate, constraints);

		panel.setSize(panel.getPreferredSize().width - 40, panel.getPreferredSize().height);
		panel.doLayout();

		assertEquals(address.getPreferredSize().width, address.getWidth());
		assertEquals(pollRate.getPreferredSize().width, pollRate.getWidth());
	}
}
