package com.calvavex.wsd.tns.client.dialogs.vlan.configuration.create;

import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.AbstractVLANConfigurationPanel;
import com.calvavex.wsd.tns.server.framework.datarep.DRDot1QVLANID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANName;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANDescriptor;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.shelf.gui.textFields.FixedLengthTextField;
import com.calvavex.wsd.tns.shelf.gui.textFields.IntegerTextField;
import com.calvavex.wsd.tns.shelf.gui.textFields.TabIndentedDisplayOnlyTextArea;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * This panel provides the following functionality :-
 * 
 * 1. Entry of the name and ID for the VLAN.
 * 2. If there are other VLANs on the network using the chosen ID, a dialog
 *    will appear so the user can decide what to do.
 * 3. Details of the first free VLAN ID.
 */
class CreateVLANNameAndIDPanel extends AbstractVLANConfigurationPanel
{
	/**
	 * The number of characters that should be allowed for the VLAN ID field.
	 */
	private static final int NUM_CHARS_PER_ID = 4;
	
	/**
	 * The ID of the default VLAN, which cannot be created here.
	 */
	private static final int DEFAULT_VLAN_ID = 1;
	
	/**
	 * The VLAN name entry field.
	 */
	private JTextField m_vlanNameField;
		

	/**
	 * The VLAN ID entry field.
	 */
	private IntegerTextField m_vlanIDField;

	/**
	 * Shows the first free VLAN ID.
	 */
	private DisplayOnlyTextArea m_firstFreeIDLabel;

	/**
	 * Holds the model that contains all the data we need to configure a VLAN.
	 * By reference to this model, this panel can retrieve / store state and
	 * communicate with the server.
	 */
	private CreateVLANModel m_model;

	/**
	 * Constructor calls the superclass, and stores the model.  Lays out the GUI.
	 *
	 * @param model Non-null reference to the data model controlling
	 * this wizard.
	 * @param resources Non-null resources that we'll use to get localisable
	 * resources from.
	 */
	CreateVLANNameAndIDPanel(final CreateVLANModel model,
							 final ResourceBundle resources)
	{
		super(resources);
		m_model = model;
		layoutComponents();
	}

	/**
	 * Lays out the GUI components onto the panel.
	 */
	private void layoutComponents()
	{
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
	
		setLayout(gridbag);
		
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(10, 10, 10, 10);
		// The prompt spans both columns. The rows below put a right-anchored label in column 0 and
		// a left-anchored field in column 1.
		constraints.gridwidth = 2;

		JLabel promptLabel =
			new JLabel(getResourceString("IDS_NAME_AND_ID_PROMPT"));
		gridbag.setConstraints(promptLabel, constraints);
		add(promptLabel);

		constraints.gridy++;
		constraints.gridwidth = 1;
		constraints.weightx = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.EAST;
		
		// Add the VLAN name field.
		JLabel vlanNameLabel = new JLabel(getResourceString("IDS_NAME_AND_ID_NAME_FIELD_LABEL"));
		gridbag.setConstraints(vlanNameLabel, constraints);
		add(vlanNameLabel);
		
		constraints.gridx++;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = 0.1;
		m_vlanNameField = 
			new FixedLengthTextField(32, 32);
		// Keep the field from shrinking below its preferred size.
		m_vlanNameField.setMinimumSize(m_vlanNameField.getPreferredSize());
		gridbag.setConstraints(m_vlanNameField, constraints);
		add(m_vlanNameField);

		// Add the VLAN ID input text field.
		constraints.gridy++;
		constraints.gridx = 0;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.weightx = 0.0;
		
		JLabel vlanIDLabel = new JLabel(getResourceString("IDS_NAME_AND_ID_ID_FIELD_LABEL"));
		gridbag.setConstraints(vlanIDLabel, constraints);
		add(vlanIDLabel);
		
		constraints.gridx++;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = 0.1;

		// The field accepts 1 to 4094, the usable 802.1Q VLAN IDs, and four characters fit the
		// largest. ID 1 passes this field but is refused in checkAndApplyFields().
		m_vlanIDField = new IntegerTextField(NUM_CHARS_PER_ID, false,
										   1, 
										   4094);
		// As with the name field, keep the ID field at its preferred width when the panel is
		// narrow.
		m_vlanIDField.setMinimumSize(m_vlanIDField.getPreferredSize());
		gridbag.setConstraints(m_vlanIDField, constraints);
		add(m_vlanIDField);
		
		// Add the "first free ID" text area.
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridwidth = 2;
		constraints.weightx = 0.1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		m_firstFreeIDLabel = new DisplayOnlyTextArea();
		gridbag.setConstraints(m_firstFreeIDLabel, constraints);
		add(m_firstFreeIDLabel);
		
		// Finally add a dummy panel so the components at the top of the panel
		// are not stretched to fill the entire panel in the y direction.
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.weighty = 1.0;
		constraints.gridwidth = 2;
		constraints.fill = GridBagConstraints.BOTH;
		JPanel spaceFiller = new JPanel();
		gridbag.setConstraints(spaceFiller, constraints);
		add(spaceFiller);
	}

	/**
	 * If the VLAN name field is currently empty, then we set focus to it since
	 * it's quite likely they will want to enter a VLAN name.
	 * 
	 * @see com.calvavex.wsd.tns.client.dialogs.vlan.configuration.AbstractVLANConfigurationPanel#startActions()
	 */
	public void startActions()
	{
		// Focus moves only when the name is empty, so a name restored from the model keeps the
		// user's place.
		if (m_vlanNameField.getText().length() == 0)
		{
			m_vlanNameField.requestFocus();
		}
	}

	/**
	 * If name and ID has been stored in our model, fetch the VLAN name and ID
	 * from there, and display on the screen.  Otherwise, show the first
	 * available VLAN ID, and clear the VLAN name.
	 *
	 * @see com.calvavex.wsd.tns.client.dialogs.vlan.configuration.AbstractVLANConfigurationPanel#initialiseFromModel()
	 */
	public void initialiseFromModel()
	{
		VLANDescriptor userSpecifiedIDAndName = m_model.getUserSpecifiedVLANDescriptor();
		if (userSpecifiedIDAndName == null)
		{
			// The model must return a non-null first available ID here; intValue() is called on it
			// directly.
			DRDot1QVLANID firstAvailableVLANID = m_model.getFirstAvailableVLANID();
			
			m_vlanIDField.setText(Integer.toString(firstAvailableVLANID.intValue()));
				
			String firstFreeIDText = 
				MessageFormat.format(getResourceString("IDS_NAME_AND_ID_FIRST_FREE_ID"), 
										new Integer[]{new Integer(firstAvailableVLANID.intValue())});
			m_firstFreeIDLabel.setText(firstFreeIDText);
			m_vlanNameField.setText("");
		}
		else
		{
			// A descriptor stored by an earlier successful checkAndApplyFields() is shown again,
			// for example when the user comes back to this step.
			m_vlanIDField.setText(Integer.toString(userSpecifiedIDAndName.getDot1QVLANID().intValue()));
			m_vlanNameField.setText(userSpecifiedIDAndName.getVLANName().toString());
		}
	}

	/**
	 * First checks that the entered ID is not the default VLAN's, and that
	 * there is some name entered.
	 * <p>
	 * Next, if there are existing VLANs on the ID, the user is presented with
	 * a list, and asked if they know what they are doing.  If they do not say
	 * yes, the method fails.
	 *
	 * @see com.calvavex.wsd.tns.client.dialogs.vlan.configuration.AbstractVLANConfigurationPanel#checkAndApplyFields()
	 */
	public boolean checkAndApplyFields()
	{
		// The model's descriptor is only replaced when this stays true. Every false path leaves
		// the previously stored descriptor in place.
		boolean everythingOK = true;
		
		// The default-VLAN check runs before the name check, so only one error dialog appears per
		// attempt.
		if (m_vlanIDField.getValue() == DEFAULT_VLAN_ID)
		{
			OptionPane.showMessageDialog(this, getResourceString("IDS_NAME_AND_ID_CANT_CREATE_DEFAULT_VLAN"), JOptionPane.ERROR_MESSAGE);
			everythingOK = false;
		}
		else if (m_vlanNameField.getText().length() == 0)
		{
			OptionPane.showMessageDialog(this, getResourceString("IDS_NAME_AND_ID_NO_NAME_ENTERED"), JOptionPane.ERROR_MESSAGE);
			everythingOK = false;
		}
		else
		{
			DRVLANName   name = new DRVLANName(m_vlanNameField.getText());
			// Text that does not parse makes parseInt throw NumberFormatException. Under doNext()
			// that reaches the exception handler, and the step does not advance.
			DRDot1QVLANID id   = new DRDot1QVLANID(Integer.parseInt(m_vlanIDField.getText()));
			
			VLANDescriptor[] vlansAlreadyUsingID = m_model.getVLANsCurrentlyUsingID(id);
			// A null or empty result means no VLAN uses this ID, and the descriptor is stored
			// without asking.
			if (vlansAlreadyUsingID != null && vlansAlreadyUsingID.length != 0)
			{
				String warning = 
					MessageFormat.format(getResourceString("IDS_NAME_AND_ID_ID_ALREADY_IN_USE"),
						new Object[]{new Integer(vlansAlreadyUsingID.length)});
				
				// Each conflicting VLAN goes on its own line, using its toString().
				StringBuffer vlans = new StringBuffer();
				for (int i = 0; i < vlansAlreadyUsingID.length; i++)
				{
					vlans.append(vlansAlreadyUsingID[i]);
					vlans.append("\n");
				}
				
				Object dialogContent = null;
					
				// More than three conflicts go in a scroll pane with a preferred size of 50 by
				// 100, so the dialog does not grow with the list. For example, five conflicts give
				// the warning plus a five-line scrolling list. Three or fewer are appended to the
				// warning text.
				if (vlansAlreadyUsingID.length > 3)
				{
					DisplayOnlyTextArea portTextArea = new
						TabIndentedDisplayOnlyTextArea(vlans.toString());
					JScrollPane scrollPane = new JScrollPane(portTextArea);
						
					scrollPane.setPreferredSize(new Dimension(50, 100));
					dialogContent = new Object[] { warning, scrollPane };
				}
				else
				{
					StringBuffer message = new StringBuffer(warning);
					message.append(vlans);
					dialogContent = message.toString();
				}
				
				int confirmChoice = 
					OptionPane.showConfirmDialog(this, dialogContent, JOptionPane.ERROR_MESSAGE);
				
				// Only an explicit yes stores the descriptor. Any other answer, including closing
				// the dialog, fails the step.
				if (confirmChoice == JOptionPane.YES_OPTION)
					m_model.setVLANDescriptor(new VLANDescriptor(id, name));
				else
					everythingOK = false;
			}
			else
			{
				m_model.setVLANDescriptor(new VLANDescriptor(id, name));
			}
		}
		
		return everythingOK;
	}
}
