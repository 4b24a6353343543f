package com.calvavex.wsd.tnsext.client.backupwizard;

import com.calvavex.wsd.tns.shelf.gui.wizard.action.WizardOption;
import com.calvavex.wsd.tns.shelf.gui.wizard.action.WizardOptionCombo;
import com.calvavex.wsd.tns.shelf.gui.wizard.action.WizardOptionList;
import com.calvavex.wsd.tns.shelf.gui.wizard.action.WizardOptionListPanel;
import com.calvavex.wsd.tns.shelf.gui.wizard.action.WizardOptionListener;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCDeviceInfo;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCDeviceType;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCWizardStep;

import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;

public class BWStepChooseSelectionType extends WCWizardStep implements WizardOptionListener
{
	protected WizardOptionCombo m_combo;
	protected WizardOptionList m_valueOptionList;
	protected WizardOption[] m_valueOption;
	private WCDeviceType[] m_types;
	protected BWBackupWizardData m_backupData;

	// ~ CONSTRUCTION =============================================================

	/**
	 * Creates the choose selection type step
	 * 
	 * @param wizard
	 * @param wizardData
	 */
	public BWStepChooseSelectionType(BWBackupWizard wizard, BWBackupWizardData wizardData)
	{
		// The help key IDS_HLP_STEP2 ties this step to its help topic; the custom-selection and
		// label steps use STEP3 and STEP4.
		super(wizard, wizardData, "IDS_HLP_STEP2");
		m_backupData = wizardData;
		setImage(m_wizard.getImage("IDS_WIZ_IMAGE"));
		setTitle(m_wizard.getString("IDS_CHOOSE_SEL_TITLE"));
		setLeadin(m_wizard.getString("IDS_CHOOSE_SEL_TEXT"));

		// Build our panel of radio choices and hook up the listener
		m_valueOptionList = new WizardOptionList(1);
		m_valueOption = new WizardOption[3];
		boolean bCustomSel = false;
		// A non-empty original selection preselects the custom option (enum 3) instead of "backup
		// all" (enum 1), so exactly one of the two starts selected.
		if (m_backupData.getOriginalSelection().size() != 0)
			bCustomSel = true;

		// Backup all devices
		m_valueOption[0] = new WizardOption(m_wizard.getString("IDS_BACKUP_ALL"), m_wizard.getString("IDS_BACKUP_ALL_TEXT"),
				1, !bCustomSel, null);

		// Backup all devices of specific type
		m_combo = new WizardOptionCombo();
		// The combo takes the width of its items, which beforeDisplay adds.
		JComboBox combo = (JComboBox) m_combo.getJComponent();
		// The combo starts disabled because its option (enum 2) starts unselected;
		// wizardOptionChanged enables it only while that option is selected.
		combo.setEnabled(false);
		// The enum values 1, 2 and 3 passed here are what checkFields reads back as sel, so they
		// must stay in step with its branches.
		m_valueOption[1] = new WizardOption(m_wizard.getString("IDS_BACKUP_ALL_TYPE"),
				m_wizard.getString("IDS_BACKUP_ALL_TYPE_TEXT"), 2, false, m_combo);

		// A specific list of devices.
		m_valueOption[2] = new WizardOption(m_wizard.getString("IDS_BACKUP_CUSTOM"), m_wizard
				.getString("IDS_BACKUP_CUSTOM_TEXT"), 3, bCustomSel, null);

		// Add all the choices to the list
		for (int i = 0; i < 3; i++)
			m_valueOptionList.addOption(m_valueOption[i]);

		// Create a panel for the option list and wire it into our parent panel
		WizardOptionListPanel panel = new WizardOptionListPanel(m_valueOptionList, this);
		panel.setBorder(BorderFactory.createEmptyBorder(20, 20, 0, 0));
		setActionPanel(panel);
	}

	// ~ PUBLIC METHODS ===========================================================

	/**
	 * Implemention of the WizardOptionListener just for managing the drop-down
	 * combo to make it sensitive to the check box
	 */
	public void wizardOptionChanged(WizardOption option, boolean bSelected)
	{
		if (option == m_valueOption[1])
			((JComboBox) m_combo.getJComponent()).setEnabled(bSelected);
	}

	/**
	 * Used to init stuff for just before it becomes visible
	 */
	public void beforeDisplay()
	{
		JComboBox comboBox = (JComboBox) m_combo.getJComponent();

		// The combo is filled only on the first display, so coming back to this step keeps the
		// user's earlier combo choice and adds no duplicates.
		if (m_types == null)
		{
			// Fill the combo now that we've got the types
			m_types = m_backupData.getSupportedTypes();
			// Items are added in m_types order, so a combo index maps directly to m_types in
			// checkFields.
			for (int i = 0; i < m_types.length; i++)
				comboBox.addItem(m_types[i].getDescr());

			comboBox.setSelectedIndex(0);
		}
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

	public boolean checkFields()
	{
		// Grab the current selection onto the data object

		WizardOption[] options = m_valueOptionList.getSelectedOptions();
		// The first selected option decides the selection type.
		int sel = options[0].getEnum();
		m_backupData.setSelType(sel);

		if (sel == 1)
		{
			// At this point, we should have the original selections set on us
			m_backupData.setDevices(m_backupData.getSupportedTypeDevs());
		}

		else if (sel == 2)
		{
			// Get all the devices of like type
			ArrayList devs = new ArrayList();
			JComboBox comboBox = (JComboBox) m_combo.getJComponent();
			// This relies on the combo index matching m_types, which holds because beforeDisplay
			// filled the combo from that same array.
			WCDeviceInfo[] devInfos = m_types[comboBox.getSelectedIndex()].getDevices();

			// Save the list
			for (int i = 0; i < devInfos.length; i++)
				devs.add(devInfos[i]);
			m_backupData.setDevices(devs);

			return true;
		}

		// For the custom choice (enum 3) no devices are set here; the custom-selection step sets
		// them.
		return true;
	}
}
