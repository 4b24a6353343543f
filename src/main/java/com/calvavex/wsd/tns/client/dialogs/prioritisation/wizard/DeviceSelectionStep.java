package com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard;

import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.commands.prioritisation.PrioritisationEventHandler;
import com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisGetDeviceTypesInMapEvent;
import com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.tools.prioritisation.DeviceSelection;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * This class represents the Select Devices step within prioritisation wizard.
 *
 */
public class DeviceSelectionStep extends PrioritisationWizardStep implements PrioritisationEventHandler
{
	/** Reference back to the main wizard */
	private PrioritisationWizard m_wizard = null;

	/** Interface to server side for all Prioritisation requests*/
	private PriorityAnalysisInterface m_qosInterface = null;

	/** Radio button selection options for this step*/
	private JRadioButton[] m_typeSelection = null;

	/** Device type combo box */
	private JComboBox m_deviceTypeCombo = null;
	
	/** List of all device types retrieved from server */
	private List m_deviceTypeList = null;

    // Constants to use for indexing radio button option array
	private static final int ALL 	= 0;
	/**
	 * TYPE also equals the value stored by setType for a device-type selection in checkFields, as
	 * ALL is 0 and CUSTOM is 2.
	 */
	private static final int TYPE 	= 1;
	private static final int CUSTOM 	= 2;

    /**
     * Creates the device selection step and builds its panel
     *
     * @param wizard   the wizard that owns this step
     */
    public DeviceSelectionStep(
		PrioritisationWizard wizard,
		ResourceBundle bundle, String title, String leadin,
		ImageIcon image)
    {
        super(bundle, title, leadin, image, 1);

		m_wizard = wizard;

        // m_wizard must be assigned first, because createActionPanel reads the wizard's
        // DeviceSelection to choose the default option.
        createActionPanel();
    }

    /**
     *  Set up the components on the panel for this step
     *
     */
    private void createActionPanel()
    {
		JPanel stepPanel = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		stepPanel.setLayout(layout);

		GridBagConstraints cons = new GridBagConstraints();
		Insets normal = new Insets(4, 4, 4, 4);
		Insets indent = new Insets(4, 21, 4, 4);
		cons.insets = normal;
		cons.anchor = GridBagConstraints.WEST;
		cons.fill = GridBagConstraints.BOTH;
		cons.weightx = 0.0;
		cons.weighty = 0.0;
		cons.gridx = 0;
		cons.gridy = 0;
		cons.gridwidth = 2;

		// The array size must match the three index constants ALL, TYPE and CUSTOM.
		m_typeSelection = new JRadioButton[3];
		m_typeSelection[ALL] = new JRadioButton(
			m_bundle.getString("IDS_LABEL_PRIOWIZARD_DeviceSelectionNetworkWideConfig"));
		stepPanel.add(m_typeSelection[ALL], cons);

		// Explanation rows take weighty 0.3 so they share the spare height, and the 21 pixel left
		// inset indents them under their radio button.
		cons.gridy++;
		cons.weighty = 0.3;
		cons.insets = indent;
		stepPanel.add(
			new DisplayOnlyTextArea(m_bundle.getString("IDS_LABEL_PRIOWIZARD_DeviceSelectionNetworkWideConfigExplain")),
			cons);

		cons.gridy++;
		cons.weighty = 0.0;
		// Single-column width lets the combo box sit in column 1 beside the TYPE button.
		cons.gridwidth = 1;
		cons.insets = normal;

		m_typeSelection[TYPE] = new JRadioButton(
			m_bundle.getString("IDS_LABEL_PRIOWIZARD_DeviceSelectionDeviceTypeConfig"));
		stepPanel.add(m_typeSelection[TYPE], cons);
		
		cons.gridx++;
		m_deviceTypeCombo = new JComboBox();
		stepPanel.add(m_deviceTypeCombo, cons);

		cons.gridy++;
		// From here weightx stays 1.0 for every remaining row, because it is never reset.
		cons.fill = GridBagConstraints.BOTH;
		cons.gridx = 0;
		cons.weightx = 1.0;
		cons.gridwidth = 2;
		cons.weighty = 0.3;
		cons.insets = indent;
		stepPanel.add(
			new DisplayOnlyTextArea(m_bundle.getString("IDS_LABEL_PRIOWIZARD_DeviceSelectionDeviceTypeConfigExplain")),
			cons);

		cons.gridy++;
		cons.weighty = 0.0;
		cons.insets = normal;
		m_typeSelection[CUSTOM] = new JRadioButton(
			m_bundle.getString("IDS_LABEL_PRIOWIZARD_DeviceSelectionCustomConfig"));
		stepPanel.add(m_typeSelection[CUSTOM], cons);
		cons.gridy++;
		cons.weighty = 0.3;
		cons.insets = indent;
		stepPanel.add(
			new DisplayOnlyTextArea(m_bundle.getString("IDS_LABEL_PRIOWIZARD_DeviceSelectionCustomConfigExplain")),
			cons);

		cons.gridy++;
		cons.weighty = 0.0;
		cons.insets = normal;
		stepPanel.add(
			new JLabel(m_bundle.getString("IDS_LABEL_PRIOWIZARD_DeviceSelectionNext")),
			cons);

		// Put the buttons in a group so that only one can be selected at once
		ButtonGroup scopeButtonGroup = new ButtonGroup();
		for (int i = 0; i < m_typeSelection.length; i++)
		{
			// Add the button to the group
			scopeButtonGroup.add(m_typeSelection[i]);

			// Add a listener to the button to enable or disable the appropriate options
			m_typeSelection[i].addActionListener(new ActionListener()
			{
				public void actionPerformed ( ActionEvent e )
			  	{
					// Any radio button action re-evaluates the panel, so the combo box follows the
					// TYPE button.
					updatePanelState();
				}
			});
		}

		// Set the default states correctly
		updatePanelState();

		// Initialise the options correctly
		if (	(m_wizard.getDeviceSelection().getSelectedDevices() != null)
			&& (m_wizard.getDeviceSelection().getSelectedDevices().size() > 0))
		{
			// The user has selected a custom set of devices,
			// so default the option to be a custom one.
			m_typeSelection[CUSTOM].setSelected(true);
		}
		else
		{
			// Default the option to be the network wide one.
			m_typeSelection[ALL].setSelected(true);
		}

		// setSelected above fires no action event, so the combo's enabled state comes from the
		// earlier updatePanelState call. That is correct only because the default is never TYPE.
		setActionPanel(stepPanel);
	}

	/**
     *  Sets the state of the components for this step based on the current
     *  selection options
     *
     */
	private void updatePanelState()
	{
 		m_deviceTypeCombo.setEnabled(m_typeSelection[TYPE].isSelected());
	}

    /**
     *  Used to determine if the data on this step is valid or not.
     *
     *  @return false, always.
     */
    public boolean finishValid()
    {
        return false;
    }

	/**
	 * Does any initialisation required when the user first visits this page
	 */
	public void startActions()
	{
		// If we have not already been given a list of device types from the server
		// then go and ask for it
		if (m_deviceTypeCombo.getItemCount() == 0)
		{
			// Get the server interface for QoS requests
			ServerSession serverSession = ((BVCFrame) m_wizard.getFrame()).getServer();
			// Reached on every visit while the combo is empty, including after a reply with no
			// device types, so such visits ask the server again. The wizard's frame must be a
			// BVCFrame or the cast above fails.
			m_qosInterface =
				(PriorityAnalysisInterface) serverSession.getServerCmdObj
					("com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisSrvCommand");

			// Show the wizard as busy while we wait for the server
			getWizardGUI().setBusy(true);

			// Ask the server for the device types in the map
			m_qosInterface.getDeviceTypesInMap ( this );
		}
	}

	/**
	 *  Do any checking of data when trying to move onto the next step of the
	 *  Wizard.
	 *
 	 *  @return true	if all the inputted user data is valid, false if not.
	 */
	public boolean checkFields()
	{
		// If no button is selected, none of the branches below runs and the type already held in
		// the DeviceSelection decides the result.
		boolean checkPassed = false;

		// Save the user's selection information locally
		DeviceSelection devSelection = m_wizard.getDeviceSelection();
		if (m_typeSelection[TYPE].isSelected())
		{
			// getSelectedItem gives null when the combo box has no items.
			devSelection.setSelectedType((String) m_deviceTypeCombo.getSelectedItem());
			devSelection.setType(DeviceSelection.TYPE);
			m_wizard.updateServerDeviceSelection();
		}
		else if (m_typeSelection[ALL].isSelected())
		{
			devSelection.setType(DeviceSelection.ALL);
			m_wizard.updateServerDeviceSelection();
		}
		else if (m_typeSelection[CUSTOM].isSelected())
		{
			// Unlike the other two options, a custom selection only records the type here and does
			// not call updateServerDeviceSelection.
			devSelection.setType(DeviceSelection.CUSTOM);
		}

		// If the user has selected anything other than "All" devices, then
		// ask them to confirm the selection.
		if (devSelection.getType() != DeviceSelection.ALL)
		{
			// The DeviceSelection, and for ALL or TYPE the server update, have already been
			// changed whether or not the user confirms.
			int userChoice = OptionPane.showConfirmDialog(
								m_wizard.getFrame(),
								m_bundle.getString(
									"IDS_MSG_PRIOWIZARD_DeviceSelectionNotNetworkWide"),
								JOptionPane.YES_NO_OPTION);

			// Any answer other than YES_OPTION fails the check.
			if (userChoice != JOptionPane.YES_OPTION)
			{
				checkPassed = false;
			}
			else
			{
				// Okay to proceed
				checkPassed = true;
			}
		}
		else
		{
			// Wider network selected so no error to worry about
			checkPassed = true;
		}

		return checkPassed;
    }

	/**
	 * Gets the name of the help topic that can explain about this Wizard step.
	 *
	 * @return The name of this Wizard step's help topic
	 */
	public String getHelpTopicName()
	{
		return m_bundle.getString("IDS_HLP_DeviceSelectionStep");
	}

	/**
	 * Getter for the device type list
	 *
	 * @return List	List of device types
	 */
	protected List getDeviceTypeList()
	{
		return m_deviceTypeList;
	}

    /**
     *  Handle the events raised from the server
     *
     * @param ev   Server event
     */
    public void handleServerEvent(ServerEvent ev)
    {
		// Other event types are ignored, and the busy state is left as it is.
		if (ev instanceof PriorityAnalysisGetDeviceTypesInMapEvent)
		{
			PriorityAnalysisGetDeviceTypesInMapEvent event =
				(PriorityAnalysisGetDeviceTypesInMapEvent) ev;

			// Stored even when null or empty, so getDeviceTypeList can return null.
			m_deviceTypeList = event.getDeviceTypeList();

			if ((m_deviceTypeList != null) && (m_deviceTypeList.size() > 0))
			{
				Iterator typeIter = m_deviceTypeList.iterator();
				while (typeIter.hasNext())
				{
					// Add the device types to the combo box
					String typeName = (String)typeIter.next();
					// Items are appended without clearing the combo box, so a second reply would
					// add the types again.
					m_deviceTypeCombo.addItem(typeName);
				}
			}
			else
			{
				// The user has no device types so disable the selection option
				// for selecting by device types
				m_typeSelection[TYPE].setEnabled(false);
			}

			// Clear the busy state and finish this step
			getWizardGUI().setBusy(false);
		}
	}
}
