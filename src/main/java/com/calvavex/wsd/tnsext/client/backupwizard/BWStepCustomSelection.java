package com.calvavex.wsd.tnsext.client.backupwizard;

import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRItemIDInterface;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCDeviceInfo;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCWizardStep;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class BWStepCustomSelection extends WCWizardStep implements ListSelectionListener
{
	private BWBackupWizardData m_backupData;
	private BWDeviceListModel m_model;
	private JTable m_table;
	private JButton m_addButton;
	private JButton m_delButton;

	// ~ CONSTRUCTION =============================================================

	/**
	 * Creates the custom selection of devices step
	 * 
	 * @param wizard
	 * @param wizardData
	 */
	public BWStepCustomSelection(BWBackupWizard wizard, BWBackupWizardData wizardData)
	{
		super(wizard, wizardData, "IDS_HLP_STEP3");
		m_backupData = wizardData;
		setImage(m_wizard.getImage("IDS_WIZ_IMAGE"));
		setTitle(m_wizard.getString("IDS_CUSTOM_SEL_TITLE"));
		setLeadin(m_wizard.getString("IDS_CUSTOM_SEL_TEXT"));
		// createPanel creates m_table and m_model, so it must run before the listener is hooked up
		// and the table is filled below.
		setActionPanel(createPanel());

		// Hook up our list-selection listener
		m_table.getSelectionModel().addListSelectionListener(this);

		// Put the list of devices into the table
		ArrayList devs = m_backupData.getOriginalSelection();
		// The table starts from the original selection. Devices added later go through doAdd's
		// duplicate check; these do not.
		for (int i = 0; i < devs.size(); i++)
		{
			// Add the device to the table
			WCDeviceInfo devInfo = (WCDeviceInfo) devs.get(i);
			m_model.add(devInfo);
		}
	}

	// ~ PUBLIC METHODS ===========================================================

	/**
	 * Used to init stuff for just before it becomes visible
	 */
	public void beforeDisplay()
	{
		checkDialog();
	}

	/**
	 * overridden to control when the wozard can complete
	 * 
	 * @return false to not allow the wizard to complete.
	 */
	public boolean finishValid()
	{
		return false;
	}

	/**
	 * Leaving this step requires at least one fully supported device. An empty list or one with
	 * only partly supported devices shows a warning and keeps the user on this step.
	 */
	public boolean checkFields()
	{
		boolean bContinue = false;
		ArrayList allDevs = m_model.getAllDevices();
		for (int i = 0; i < allDevs.size(); i++)
		{
			WCDeviceInfo devInfo = (WCDeviceInfo) allDevs.get(i);

			// Make sure that at least one of the devices is of a fully backed-up
			// type.
			if (devInfo.isFullySupported())
			{
				bContinue = true;
				break;
			}
		}
		if (bContinue)
			m_backupData.setDevices(allDevs);
		else
			m_wizard.showWarning(getActionPanel(), m_wizard.getString("IDS_LABEL_NoSupportedDevices"));

		return bContinue;
	}

	/**
	 * Listener implementation on the list of backup selections
	 */
	public void valueChanged(ListSelectionEvent event)
	{
		checkDialog();
	}

	/**
	 * Checks all the states of the buttons and enables/disables them
	 */
	private void checkDialog()
	{
		// Delete is enabled only while at least one row is selected. This runs on display, on
		// every selection change and after each add or delete.
		boolean enable = m_table.getSelectedRowCount() > 0;
		m_delButton.setEnabled(enable);
	}

	/**
	 * Create the action panel for this wizard step that shows the list of
	 * selections and add/delete buttons.
	 * 
	 * @return the action panel
	 */
	private JPanel createPanel()
	{
		JPanel ret = new JPanel(new GridBagLayout());
		JScrollPane pane = new JScrollPane();
		m_table = createTable();
		GridBagConstraints gc = new GridBagConstraints();

		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		// The table spans both columns and takes all spare space; the button row below gets none.
		gc.gridwidth = 2;
		gc.insets = new Insets(4, 4, 4, 4);
		pane.getViewport().add(m_table);
		// The table is non-opaque, so the viewport is painted in the table's colour to fill the
		// space below the last row.
		pane.getViewport().setBackground(m_table.getBackground());
		ret.add(pane, gc);
		gc.gridy++;
		gc.gridwidth = 1;
		gc.weightx = 0.0;
		gc.weighty = 0.0;
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.WEST;

		// Create the two buttons.
		m_addButton = new JButton(m_wizard.getString("IDS_ADD_BTN"));
		m_delButton = new JButton(m_wizard.getString("IDS_REMOVE_BTN"));

		// Wrap it all up
		JPanel bp = new JPanel(new GridLayout(1, 2, 4, 4));
		bp.add(m_addButton);
		bp.add(m_delButton);

		// This gets the button panel to the right side of the main panel
		gc.gridx++;
		gc.anchor = GridBagConstraints.EAST;

		// Add it to the main panel
		ret.add(bp, gc);

		// Add event listeners
		m_addButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doAdd();
			}
		});
		m_delButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doDelete();
			}
		});
		return ret;
	}

	/**
	 * Creates the list of selected backup device.
	 * 
	 * @return the list that was created
	 */
	private JTable createTable()
	{
		// Column ids are passed to the model as they stand; their order here is the order handed
		// to BWDeviceListModel.
		int[] columns = { 1, 2, 4, 3 };
		m_model = new BWDeviceListModel(m_wizard, this, columns);

		JTable table = new JTable(m_model);
		table.setCellSelectionEnabled(false);
		table.setRowSelectionAllowed(true);
		table.setAutoCreateColumnsFromModel(true);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		ListSelectionModel listModel = table.getSelectionModel();
		listModel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.setOpaque(false);
		table.setPreferredScrollableViewportSize(new Dimension(450, 300));
		table.setShowGrid(false);
		// Column reordering is turned off so the on-screen order always matches the order given to
		// the model.
		table.getTableHeader().setReorderingAllowed(false);
		return table;
	}

	/**
	 * Handles the "Add" button on the custom backup step. It will bring up the
	 * find dialog and get back to us a list of items to add into the list.
	 */
	private void doAdd()
	{
		// A null or empty result from the find dialog changes nothing.
		List items = m_wizard.showFind(getActionPanel());
		if (items != null && items.size() > 0)
		{
			for (int i = 0; i < items.size(); i++)
			{
				BaseApi_DRItemIDInterface item = (BaseApi_DRItemIDInterface) items.get(i);

				// Make sure the item isn't already in the list
				if (!m_model.isInList(item))
				{
					// Add the device to the table
					WCDeviceInfo devInfo = new WCDeviceInfo((BaseApi_DRItemIDInterface) items.get(i));
					m_model.add(devInfo);
				}
			}
			checkDialog();
		}
	}

	/**
	 * Removes the currently selected item(s)
	 */
	private void doDelete()
	{
		// All selected rows are removed in one call, since multiple-interval selection is allowed.
		m_model.remove(m_table.getSelectedRows());
		checkDialog();
	}
}
