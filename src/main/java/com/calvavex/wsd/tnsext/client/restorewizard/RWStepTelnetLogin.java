/*
 * Login page of the restore wizard that asks for a telnet user name and password for the selected
 * target device. The constructor builds a two-row form of labels and fields. checkFields copies
 * the typed values into the device's data structure only when that device reports it needs a
 * telnet login. startActions puts the cursor in the user name field.
 */
package com.calvavex.wsd.tnsext.client.restorewizard;

import com.calvavex.wsd.tns.baseapipublic.systeminfo.BaseApi_SystemFactory;
import com.calvavex.wsd.tns.shelf.gui.textFields.FixedLengthPasswordField;
import com.calvavex.wsd.tns.shelf.gui.textFields.FixedLengthTextField;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCDeviceInfo;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCWizardStep;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Wizard step that collects the telnet login for the selected device.
 */
public class RWStepTelnetLogin  extends WCWizardStep
{

	/**
	 * Maximum lengths for the telnet user name and password.
	 */
	private static final int USERNAME_MAX_CHARS = 32;
	private static final int PASSWORD_MAX_CHARS = 24;
	
	private JTextField m_username;
	private JPasswordField m_password;
	
    public RWStepTelnetLogin(RWRestoreWizard wizard, RWRestoreWizardData wizardData)
    {
        super(wizard, wizardData, "IDS_HLP_TELNET_LOGIN_STEP");
		
		// Get the application's name for wording
		String appName = BaseApi_SystemFactory.getSystemInterface().getAppName(false);
		
		setImage(m_wizard.getImage("IDS_WIZ_IMAGE"));
		setTitle(m_wizard.getString("IDS_TELNET_LOGIN_TITLE"));
		setLeadin(MessageFormat.format(m_wizard.getString("IDS_TELNET_LOGIN_TEXT"), appName));
		setActionPanel(createPanel());
    }
    
    private JPanel createPanel()
    {
		// Create the panel to store the components.
		JPanel mainPanel = new JPanel(new BorderLayout());
		// Placing the form in NORTH keeps it at the top at its preferred height, inside a margin
		// of 20 pixels top and bottom and 10 pixels on each side.
		mainPanel.setBorder(BorderFactory.createEmptyBorder(20,10,20,10));
		
	    JPanel loginInfoPanel = new JPanel(new GridBagLayout());
		
		GridBagConstraints gc = new GridBagConstraints();
		// Anchor WEST stays in effect for all four cells, so labels and fields sit at the left of
		// their cells.
		gc.anchor = GridBagConstraints.WEST;
		
		// username text label
		JLabel usernameText = new JLabel(m_wizard.getString("IDS_TELNET_USERNAME_TEXT"));
		gc.gridx = 0;
		gc.gridy = 0;
		gc.fill = GridBagConstraints.NONE;
		// Labels get weight 0 and fields weight 1, so any spare width goes to the field column and
		// the labels stay packed to the left.
		gc.weightx = 0;
		gc.weighty = 0;
		// The 20-pixel right inset separates label from field. The 5-pixel bottom inset on this
		// row and the 5-pixel top inset on the second row give 10 pixels between rows.
		gc.insets = new Insets(0,0,5,20);
		loginInfoPanel.add(usernameText, gc);
		
		// username text field
		m_username = new FixedLengthTextField(32, 16);
		gc.gridx = 1;
		gc.gridy = 0;
		gc.fill = GridBagConstraints.NONE;
		gc.weightx = 1;
		gc.weighty = 0;
		gc.insets = new Insets(0,0,5,0);
		loginInfoPanel.add(m_username, gc);
		
		// password text label
		JLabel passwordText = new JLabel(m_wizard.getString("IDS_TELNET_PASSWORD_TEXT"));
		gc.gridx = 0;
		gc.gridy = 1;
		gc.fill = GridBagConstraints.NONE;
		gc.weightx = 0;
		gc.weighty = 0;
		gc.insets = new Insets(5,0,0,20);
		loginInfoPanel.add(passwordText, gc);
		
		// password text field
		m_password = new FixedLengthPasswordField(24, 16);
		gc.gridx = 1;
		gc.gridy = 1;
		gc.fill = GridBagConstraints.NONE;
		gc.weightx = 1;
		gc.weighty = 0;
		gc.insets = new Insets(5,0,0,0);
		loginInfoPanel.add(m_password, gc);
		
		mainPanel.add(loginInfoPanel, BorderLayout.NORTH);
		
		return mainPanel;
	}
	
    public boolean checkFields()
	{
		RWRestoreWizardData rwData = (RWRestoreWizardData)m_wizardData;
	
		WCDeviceInfo deviceInfo = rwData.getSelectedDevice();
		
		// Devices that need no telnet login pass straight through, and anything typed into the
		// fields is not stored.
		if (!deviceInfo.isTelnetLoginInfoRequired())
		{
			// nothing to store for this device
			return true;
		}
		
		// The values go into the selected device's own data structure, not into
		// RWRestoreWizardData, with the password's char array turned into a String. An empty field
		// is stored as an empty string, since this step never rejects input.
		deviceInfo.getDevStruct().setTelnetUsername(new String(m_username.getText()));
		deviceInfo.getDevStruct().setTelnetPassword(new String(m_password.getPassword()));
		
		return true;
	}

	public void startActions()
	{
		// Gives keyboard focus to the user name field when the step's actions start.
		m_username.requestFocus();
	}

    public boolean finishValid()
	{
		// will always require another step before finishing
        return false;
    }

}
