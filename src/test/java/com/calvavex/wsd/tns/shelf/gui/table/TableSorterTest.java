package com.calvavex.wsd.tns.shelf.gui.table;

import static org.junit.Assert.*;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import org.junit.Test;

import com.calvavex.wsd.tns.shelf.data.IPAddressStringComparator;

/**
 * A sorted table: header clicks sort the rows, and the dialogs map selected view rows to model
 * rows and back through the sorter.
 */
public class TableSorterTest {

	private static DefaultTableModel model(Object[][] rows) {
		return new DefaultTableModel(rows, new Object[] { "name", "address" });
	}

	private static String column(TableSorter sorter, int col) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < sorter.getRowCount(); i++)
			sb.append(sorter.getValueAt(i, col)).append(' ');
		return sb.toString().trim();
	}

	/** Presses and releases the mouse on the header of the given column, as a user click does. */
	private static void clickHeader(JTableHeader header, int col) throws Exception {
		int x = header.getHeaderRect(col).x + 5;
		header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, x, 5, 1, false));
		header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON1_MASK, x, 5, 1, false));
		// The header handles both events later on the event thread.
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
	}

	@Test
	public void headerClickSortsAndRowsTranslateBothWays() throws Exception {
		TableSorter sorter = new TableSorter(model(new Object[][] { { "b", "x" }, { "c", "y" }, { "a", "z" } }));
		JTableWithClickableHeader table = new JTableWithClickableHeader(sorter);
		JTableHeader header = table.getTableHeader();
		header.setSize(150, 20);

		clickHeader(header, 0);
		assertEquals("a b c", column(sorter, 0));
		assertEquals(2, sorter.translateRow(0));
		assertArrayEquals(new int[] { 1, 2 }, sorter.translateRows(new int[] { 2, 0 }));
		assertEquals(0, sorter.translateRowFromOriginal(2));
		assertEquals(1, sorter.translateRowFromOriginal(0));

		// A second click on the same column reverses the order.
		clickHeader(header, 0);
		assertEquals("c b a", column(sorter, 0));
		assertEquals(1, sorter.translateRow(0));
		assertEquals(2, sorter.translateRowFromOriginal(2));
	}

	@Test
	public void columnComparatorReplacesTextOrder() {
		HashMap comparators = new HashMap();
		comparators.put(new Integer(1), new IPAddressStringComparator());
		TableSorter sorter = new TableSorter(model(new Object[][] {
			{ "a", "10.0.0.10" }, { "b", "9.1.1.1" }, { "c", "10.0.0.9" } }), comparators);

		sorter.sortByColumn(1);
		assertEquals("9.1.1.1 10.0.0.9 10.0.0.10", column(sorter, 1));

		// Columns without a comparator still sort as text.
		sorter.sortByColumn(0);
		assertEquals("a b c", column(sorter, 0));
	}

	@Test
	public void changedCellOfASortedTableRepaintsItsViewRow() {
		DefaultTableModel model = model(new Object[][] { { "b", "x" }, { "c", "y" }, { "a", "z" } });
		TableSorter sorter = new TableSorter(model);
		sorter.sortByColumn(0);
		final ArrayList events = new ArrayList();
		sorter.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) { events.add(e); }
		});

		// Model row 2 ("a") is shown as the first row.
		model.setValueAt("w", 2, 1);
		assertEquals("w x y", column(sorter, 1));
		TableModelEvent e = (TableModelEvent)events.get(events.size() - 1);
		assertTrue("rows " + e.getFirstRow() + " to " + e.getLastRow(), e.getFirstRow() <= 0 && e.getLastRow() >= 0);
	}
}
