package com.calvavex.wsd.tnsext.client.restorewizard;

import com.calvavex.wsd.tnsext.client.wizardcommon.WCBackupInfo;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCDeviceBackupComparable;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCWizardStep;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * Lets the user pick, from the compatible backed-up devices, the device whose backups are to be used.
 */
public class RWStepReplacement extends WCWizardStep {

	/** The table model */
	private NameTableModel m_model;

	/** The table */
	private JTable m_table;

	/** Panel that holds the table */
	private JPanel m_tablePanel;

	/**
	 * Constructor.
	 *
	 * @param wizard    a reference to the RWRestoreWizard that's the parent of this panel. Used to access the strings and images in the .properties file.
	 * @param wizardData   a reference to the wizard data holder; used to query and store information about the selected device and backups.
	 */
	public RWStepReplacement(RWRestoreWizard wizard, RWRestoreWizardData wizardData) {
		super(wizard, wizardData, "IDS_HLP_STEP3");

		setImage(m_wizard.getImage("IDS_WIZ_IMAGE"));
		setTitle(m_wizard.getString("IDS_REPLACEMENT_TITLE"));
		setLeadin(m_wizard.getString("IDS_REPLACEMENT_TEXT"));

		setActionPanel(createPanel());
	}


	/**
	 * Creates the panel displayed in the wizard.
	 *
	 * @return JPanel panel layout
	 */
	private JPanel createPanel() {

		// Create the table, wrap it in a scroll pane, and add it to the panel.
		m_tablePanel = new JPanel(new GridLayout(1,1));
		m_table = createTable();

		JScrollPane scrollPane = new JScrollPane();
		// The table is placed in the viewport so that its header is shown and long lists scroll.
		scrollPane.getViewport().add(m_table);
		m_tablePanel.add(scrollPane);

		return m_tablePanel;
	}

	/**
	 * Builds the single-selection table listing the compatible devices.
	 *
	 * @return JTable the table.
	 */
	private JTable createTable() {
		m_model = new NameTableModel(this);
		JTable table = new JTable(m_model);

		table.setCellSelectionEnabled(false);
		table.setRowSelectionAllowed(true);
		table.setAutoCreateColumnsFromModel(true);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		// checkFields reads only getSelectedRow, so a single selection keeps the chosen row
		// unambiguous.
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		table.setOpaque(false);
		table.setShowGrid(false);                        // Turn off grid lines.
		table.getTableHeader().setReorderingAllowed(false);

		return table;
	}


	/**
	 * Gets the list of compatible backups, and shows them in this JPan.
	 */
	public void beforeDisplay() {

		ArrayList devs = ((RWRestoreWizardData) m_wizardData).getCompatibleDevs();

		m_tablePanel.setVisible(true);
		// Rebuilding the model fires a full data change, which makes JTable clear the selection. A
		// device must be picked again each time the step is shown.
		m_model.setDevices(devs);
		setLeadin(m_wizard.getString("IDS_REPLACEMENT_TEXT"));
	}


	/**
	 * Gets the selected device from the table model and saves it locally.
	 *
	 * @return true A row has been selected and the wizardData has been updated.
	 */
	public boolean checkFields() {
		boolean bContinue = false;
		// No row sorter is installed, so the view row equals the model row. The value is -1 when
		// nothing is selected.
		int selIndex = m_table.getSelectedRow();

		if (selIndex >= 0) {
			WCBackupInfo info = m_model.getDevice(selIndex);
			((RWRestoreWizardData) m_wizardData).setSourceDevice(info.getPhysicalID());
			bContinue = true;
		} else
			m_wizard.showWarning(getActionPanel(), m_wizard.getString("IDS_MUST_SELECT_DEVICE"));

		return bContinue;
	}

	public boolean finishValid() {
		return false;
	}



	/**
	 * Static nested class. It keeps the step only to look up the column title string.
	 */
	static class NameTableModel extends AbstractTableModel {

		/** ArrayList of WCDeviceBackupComparable objects wrapping the WCBackupInfo of each compatible device, sorted. */
		private ArrayList m_devices;

		/** columnNames for table*/
		private String m_columnName;

		private final RWStepReplacement step;

		public NameTableModel(RWStepReplacement step) {
			this.step = step;
			m_devices = new ArrayList();
			m_columnName = step.m_wizard.getString( "IDS_LABEL_NAME" ) ;
		}

		/**
		 * Sets the lists of backups that will appear in the table.
		 *
		 * @param devices  an ArrayList of WCBackupInfo objects
		 */
		public void setDevices(ArrayList devices) {
			// A new list replaces the old one, and the caller's list isn't modified. Each entry is
			// wrapped so that it can be sorted.
			m_devices = new ArrayList(devices.size());
			for (int i = 0; i < devices.size(); i++) {
				WCBackupInfo backupInfo = (WCBackupInfo) devices.get(i);
				WCDeviceBackupComparable comparable = new WCDeviceBackupComparable(backupInfo, 1);
				m_devices.add(comparable);
			}
			// The rows and getDevice share this sorted order, so a selected row index maps back to
			// the same device.
			Collections.sort(m_devices);
			fireTableDataChanged();
		}

		/**
		 * Returns the name of the column for the given column index. Overridden from AbstractTableModel.
		 *
		 * @param column   the column index.
		 *
		 * @return    the column name.
		 */
		public String getColumnName(int column) {
			// The column index is ignored, since there is only one column.
			return m_columnName;
		}


		/**
		 * Returns the number of columns in the table.
		 *
		 * @return    the number of columns.
		 */
		public int getColumnCount() {

			return 1;		// Only the device's name is shown.
		}

		/**
		 * Returns the number of rows in the table.
		 *
		 * @return    the number of rows, one per compatible device.
		 */
		public int getRowCount() {
			return m_devices.size();
		}

		/**
		 * Returns the element at the given row and column index.
		 *
		 * @param row     the referenced row.
		 * @param column  the referenced column.
		 *
		 * @return    the device name of the backup in the given row.
		 */
		public Object getValueAt(int row, int column) {
			// column is ignored. row indexes the sorted wrapper list.
			WCDeviceBackupComparable comparable = (WCDeviceBackupComparable) m_devices.get(row);
			return ((WCBackupInfo) comparable.getData()).getDeviceName();
		}


		/**
		 * index is a model row in sorted order, for example the value returned by
		 * JTable.getSelectedRow.
		 */
		public WCBackupInfo getDevice(int index) {
			WCDeviceBackupComparable comparable = (WCDeviceBackupComparable) m_devices.get(index);
			return (WCBackupInfo) comparable.getData();
		}
	}


}
