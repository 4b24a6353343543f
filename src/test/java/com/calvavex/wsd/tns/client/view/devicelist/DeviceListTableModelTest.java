package com.calvavex.wsd.tns.client.view.devicelist;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;

/**
 * The rows of the device list for a small map, put in the table model and sorter the way
 * DeviceListView builds them: one row of column values per device, and the device's item kept
 * for each row.
 */
public class DeviceListTableModelTest {

	static {
		// View items load their resources by product variant; any variant serves.
		if (System.getProperty("coms.variant") == null)
			System.setProperty("coms.variant", "3NA");
	}

	private final DeviceListTableSorter m_sorter = new DeviceListTableSorter(new DeviceListTableModel());
	private final LocalDeviceInformation[] m_devices = new LocalDeviceInformation[3];
	private static final String[] NAMES = { "switch-b", "router-a", "hub-c" };

	/** A group of three devices: name, IP address and unit count shown, as populateTable fills the table. */
	private void populateSmallMap(String[] names) {
		String[] addresses = { "10.0.0.10", "10.0.0.9", "10.0.0.1" };
		int[] units = { 2, 10, 9 };
		Vector headings = new Vector();
		headings.add("Name");
		headings.add("IP Address");
		headings.add("Units");
		((DeviceListTableModel) m_sorter.getModel()).setColumnIdentifiers(headings);
		Vector data = new Vector();
		for (int i = 0; i < names.length; i++) {
			m_devices[i] = new LocalDeviceInformation();
			m_devices[i].setDeviceName(names[i]);
			DRIpAddress ip = new DRIpAddress();
			ip.setValue(addresses[i]);
			m_devices[i].setIpAddress(ip);
			m_devices[i].setUnitCount(new Integer(units[i]));
			Vector row = new Vector();
			row.add(m_devices[i].getDeviceName());
			row.add(m_devices[i].getIpAddress());
			row.add(m_devices[i].getUnitCount());
			data.add(row);
		}
		m_sorter.setDataVector(data);
		m_sorter.clearRowToViewItemMappings();
		for (int i = 0; i < m_devices.length; i++)
			m_sorter.setViewItemForRow(m_devices[i], i);
	}

	private String column(int column) {
		StringBuffer sb = new StringBuffer();
		for (int row = 0; row < m_sorter.getRowCount(); row++)
			sb.append(m_sorter.getValueAt(row, column)).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void rowsShowTheMapsDevicesAndKeepTheirItemsWhenSorted() {
		populateSmallMap(NAMES);
		assertEquals(3, m_sorter.getRowCount());
		assertEquals(3, m_sorter.getColumnCount());
		assertEquals("IP Address", m_sorter.getColumnName(1));
		assertEquals("switch-b router-a hub-c", column(0));

		m_sorter.sortByColumn(0);

		assertEquals("hub-c router-a switch-b", column(0));
		// A selected row still names its own device after the sort.
		assertSame(m_devices[2], m_sorter.getViewItemForRow(0));
		assertSame(m_devices[0], m_sorter.getViewItemForRow(2));

		// Another group of as many devices replaces the rows: each row names its own device.
		populateSmallMap(new String[] { "switch4", "router1", "switch1" });
		assertEquals("switch4 router1 switch1", column(0));
		for (int row = 0; row < 3; row++)
			assertSame(m_devices[row], m_sorter.getViewItemForRow(row));
	}

	@Test
	public void unitCountsAndAddressesSortByValueNotByText() {
		populateSmallMap(NAMES);

		m_sorter.sortByColumn(2);
		assertEquals("2 9 10", column(2));

		m_sorter.sortByColumn(1);
		assertEquals("10.0.0.1 10.0.0.9 10.0.0.10", column(1));
		assertEquals("hub-c router-a switch-b", column(0));
	}
}
