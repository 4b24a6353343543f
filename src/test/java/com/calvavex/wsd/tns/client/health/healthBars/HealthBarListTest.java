package com.calvavex.wsd.tns.client.health.healthBars;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

import com.calvavex.wsd.tns.client.health.core.ClientHealthObject;

/**
 * The health bar list as the tear-off and the advanced frame refresh it at each poll.
 */
public class HealthBarListTest {

	private static Vector items(int count) {
		Vector v = new Vector();
		for (int i = 0; i < count; i++) {
			v.addElement(new ClientHealthObject("item" + i));
		}
		return v;
	}

	@Test
	public void selectionSurvivesRefreshAndOutOfRangeIndexSelectsNothing() {
		HealthBarList list = new HealthBarList(null, false);
		list.refreshList(items(2));
		list.setSelectedIndex(1);

		list.refreshList(items(2));
		assertEquals(1, list.getSelectedIndex());

		list.refreshList(items(1));
		assertEquals(-1, list.getSelectedIndex());

		// The tear-off selects row 0 after deleting its last bar.
		list.refreshList(items(0));
		list.setSelectedIndex(0);
		assertEquals(-1, list.getSelectedIndex());
	}
}
