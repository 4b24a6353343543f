package com.calvavex.wsd.tnsext.client.agentupdate;

import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tnsext.server.agentupdate.versionlookup.DBException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * This panel provides a means of indicating the path to be taken through the
 * wizard.
 */
public class UpdateWizPathPanel extends JPanel
{

	// constants

	/**
	 * Indicates that the installer should upgrade all devices
	 */
	public static final int ALL = 0;
	/**
	 * Indicates that the installer requires choice by device type
	 */
	public static final int TYPE = 1;
	/**
	 * Indicates that the installer should be allowed fully configurable device updates
	 */
	public static final int CUSTOM = 2;

	// data members

	private JRadioButton[] m_options;				// options for the update (one for each of ALL, TYPE and CUSTOM)
	private SupportedDevicesComboBox m_deviceCombo;	// combo box with a list of the supported device types

	private AUWizardEnvironment m_env;				// the wizard environment


	// defined methods


	/**
	 * Basic constructor for the update wizard path panel.
	 *
	 * @param	env		The environment
	 * @exception	DBException	Unable to load the device types
	 */
	public UpdateWizPathPanel(AUWizardEnvironment env) throws DBException
	{
		// initPanel must run before updateFields, which reads m_deviceCombo and the radio buttons
		// that initPanel creates.
		m_env = env;	
		initPanel();
		// ALL starts selected, so this leaves the device type combo disabled until TYPE is chosen.
		updateFields();
	}


	/**
	 * Returns the path indicating how the wizard should proceed.  Possible values
	 * are specified in this class.
	 *
	 * @return	int	the path - either ALL, TYPE or CUSTOM
	 */
	public int getPath()
	{
		// Relies on ALL, TYPE and CUSTOM being 0, 1 and 2, the same indices used for m_options.
		for (int i=0; i<3; i++)
		{
			if (m_options[i].isSelected())
			{
				return i;
			}
		}
		// Reached only if no button is selected. ALL is selected at construction and the group
		// keeps one selected, so callers see -1 only if that changes.
		return -1;
	}


	/**
	 * Sets the path indicating how the wizard should proceed.  Possible values
	 * are specified in this class.
	 *
	 * @param	path	Specifies the path - one of ALL, TYPE or CUSTOM
	 */
	public void setPath(int path)
	{
		// Any path outside 0..2 throws ArrayIndexOutOfBoundsException. Setting the selection this
		// way fires no ActionListener, so updateFields is not called here.
		m_options[path].setSelected(true);
	}


	/**
	 * Returns the list of selected devices types (if applicable)
	 *
	 * @return	List	device types selected
	 */
	public List getSelectedDeviceType()
	{
		return m_deviceCombo.getSelectedDeviceType();
	}


	/**
	 * Enables the device type combo only when the TYPE path is selected
	 */
	public void updateFields()
	{
		m_deviceCombo.setEnabled(getPath() == TYPE);
	}


	/**
	 * Initializes the panel to its original state
	 * @exception	DBException	Unable to load the device types
	 */
	private void initPanel() throws DBException
	{
		m_options = new JRadioButton[3];
		m_options[ALL] = new JRadioButton(m_env.getString("IDS_Update_all_to_latest"),true);
		m_options[TYPE] = new JRadioButton(m_env.getString("IDS_Update_all_of_type"),false);
		m_options[CUSTOM] = new JRadioButton(m_env.getString("IDS_Custom"),false);
		// Device types are read once, when the panel is built.
		m_deviceCombo = new SupportedDevicesComboBox(m_env.getClient().getSupportedDeviceTypes());

		ButtonGroup bg = new ButtonGroup();
		for (int i=0; i<3; i++)
		{
			bg.add(m_options[i]);
			// Every button re-evaluates the combo, so leaving TYPE disables it again as well as
			// enabling it.
			m_options[i].addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						updateFields();
					}
				}
			);
		}

		String[] txt = {
			m_env.getString("IDS_Update_all_to_latestTEXT"),
			m_env.getString("IDS_Update_all_of_typeTEXT"),
			m_env.getString("IDS_CustomTEXT")
		};

		this.setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.insets = new Insets(4,4,4,4);
		gc.weightx = 0.0;
		gc.weighty = 0.0;

		gc.gridx = 0;
		gc.gridy = 0;
		gc.gridwidth = 2;
		gc.anchor = GridBagConstraints.WEST;
		gc.fill = GridBagConstraints.BOTH;
		add(m_options[0], gc);
		gc.gridy++;
		gc.weighty = 0.3;
		// The left inset of 21 indents each description under its radio button; the 4,4,4,4 insets
		// are restored for the next control.
		gc.insets = new Insets(4,21,4,4);
		add(new DisplayOnlyTextArea(txt[0]),gc);
		gc.gridy++;
		gc.weighty = 0.0;
		gc.insets = new Insets(4,4,4,4);
		gc.gridwidth = 1;

		add(m_options[1], gc);
		// The combo shares the TYPE button's row in column 1, which is why gridwidth drops to 1
		// for this row.
		gc.gridx++;
		gc.fill = GridBagConstraints.VERTICAL;
		add(m_deviceCombo, gc);
		gc.gridy++;
		gc.fill = GridBagConstraints.BOTH;
		gc.gridx = 0;
		gc.weightx = 1.0;
		gc.gridwidth = 2;
		gc.weighty = 0.3;
		gc.insets = new Insets(4,21,4,4);
		add(new DisplayOnlyTextArea(txt[1]),gc);

		gc.gridy++;
		gc.weighty = 0.0;
		gc.insets = new Insets(4,4,4,4);

		add(m_options[2],gc);
		gc.gridy++;
		gc.weighty = 0.3;
		gc.insets = new Insets(4,21,4,4);
		add(new DisplayOnlyTextArea(txt[2]),gc);

		gc.gridy++;
		gc.insets = new Insets(4,4,4,4);
		gc.weighty = 0.1;
		gc.anchor = GridBagConstraints.SOUTHWEST;

		add(new JLabel(m_env.getString("IDS_ClickNext")),gc);
	}

}
