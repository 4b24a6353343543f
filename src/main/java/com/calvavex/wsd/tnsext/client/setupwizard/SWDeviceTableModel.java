package com.calvavex.wsd.tnsext.client.setupwizard;

import com.calvavex.wsd.tnsext.client.wizardcommon.WCDeviceBackupComparable;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCDeviceInfo;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCWizardMain;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCWizardStep;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for a device list: column 0 shows the display name and column 1 the supported-level
 * text. Rows are kept sorted through WCDeviceBackupComparable.
 */
class SWDeviceTableModel extends AbstractTableModel
{

	private String[] m_columnNames;
	private ArrayList m_devices;

	private WCWizardStep m_step;
	private WCWizardMain m_wizard;

	public SWDeviceTableModel(WCWizardMain wizard, WCWizardStep step, int cols)
	{
		m_wizard = wizard;
		m_step = step;

		// Any cols value other than 1 or 2 leaves m_columnNames null, so getColumnCount and
		// getColumnName then throw NullPointerException.
		if (cols == 1)
		{
			m_columnNames = new String[1];
			m_columnNames[0] = m_wizard.getString("IDS_NAME_COLUMN");
		}
		else if (cols == 2)
		{
			m_columnNames = new String[2];
			m_columnNames[0] = m_wizard.getString("IDS_NAME_COLUMN");
			m_columnNames[1] = m_wizard.getString("IDS_SUPPORTED_COLUMN");
		}

		m_devices = new ArrayList();
	}

	// Returns the name of the specified column.
	//
	// column - (type: int IN; none) the specified column of interest.
	public String getColumnName(int column)
	{
		return m_columnNames[column];
	}

	// Returns the number of columns in the table.
	public int getColumnCount()
	{
		return m_columnNames.length;
	}

	public int getRowCount()
	{
		return m_devices.size();
	}

	// Returns the value for the specified row and column.
	//
	// row - (type: int IN; none) the specified row of interest.
	// column - (type: int IN; none) the specified column of interest.
	public Object getValueAt(int row, int column)
	{
		String value = null;

		WCDeviceInfo devInfo =
				(WCDeviceInfo)
				((WCDeviceBackupComparable)m_devices.get(row)).getData();
		// Any column other than 0 or 1 yields null.
		switch (column)
		{
			case 0:
				value = devInfo.getDisplayName();
				break;
			case 1:
				value = m_step.getSupportedLevelText(
				devInfo.isHardwareSupported(),
				devInfo.isSoftwareSupported(),
				devInfo.isSoftwareLicensed());
				break;
		}

		return value;
	}



	public void setDevices(WCDeviceInfo[] devices)
	{
		// The whole list is replaced, and a null array throws NullPointerException.
		m_devices = new ArrayList(devices.length);

		for (int i = 0; i < devices.length; i++)
		{
			WCDeviceBackupComparable comparable =
					new WCDeviceBackupComparable(
					devices[i],
					1);

			m_devices.add(comparable);
		}

		// Rows follow the sorted order, not the order of the passed array, so indices given to
		// getDeviceAt refer to the sorted rows.
		Collections.sort(m_devices);

		fireTableDataChanged();
	}

	// Public access to the device info held by the internal comparables.
	//
	// index - (type: int IN; none) the index of the DeviceInfo object to be returned
	public WCDeviceInfo getDeviceAt(int index)
	{
		return (WCDeviceInfo) ((WCDeviceBackupComparable)m_devices.get(index)).getData();
	}



}
