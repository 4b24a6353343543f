/*
 * Refreshes a HealthBarList with vectors of health items and checks that the selected row survives
 * a refresh only while it still exists, and that a bar cell renders.
 */
package com.calvavex.wsd.tns.client.health.healthBars;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

import com.calvavex.wsd.tns.client.health.core.ClientHealthObject;
import com.calvavex.wsd.tns.middleware.health.HealthValue;

/**
 * The health bar list as the tear-off and the advanced frame refresh it at each poll.
 */
public class HealthBarListTest {

	/**
	 * Builds count health objects named item0, item1 and so on; a count of 0 gives an empty
	 * vector.
	 */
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

		// A refresh with the same row count keeps row 1 selected; the next refresh, with one row,
		// leaves index 1 out of range, so nothing is selected.
		list.refreshList(items(2));
		assertEquals(1, list.getSelectedIndex());

		list.refreshList(items(1));
		assertEquals(-1, list.getSelectedIndex());

		// The tear-off selects row 0 after deleting its last bar.
		list.refreshList(items(0));
		list.setSelectedIndex(0);
		assertEquals(-1, list.getSelectedIndex());
	}

	@Test
	public void barOfAnItemWithoutServerObjectShowsItsValue() {
		HealthBarList list = new HealthBarList(null, false);
		Vector v = items(1);
		((ClientHealthObject) v.elementAt(0)).setHealthValue(new HealthValue(80));
		list.refreshList(v);

		// The bar cell of row 0 must render for an item that has only its health value of 80.
		assertNotNull(list.prepareRenderer(list.getCellRenderer(0, HealthBarTableModel.BAR_COLUMN),
				0, HealthBarTableModel.BAR_COLUMN));
	}
}
