package com.calvavex.wsd.tnsext.client.backupwizard;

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
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Wizard step gathering telnet user name/password from user.
 */
public class BWStepTelnetLogin extends WCWizardStep
{
  private JTextField     m_username;
  private JPasswordField m_password;

  /**
   * These cap what the user can type into the user name and password fields.
   */
  private static final int USERNAME_MAX_CHARS = 32;
  private static final int PASSWORD_MAX_CHARS = 24;

  /**
   * Construct the Telnet Login wizard step.
   *
   * @param wizard The master wizard controller.
   * @param wizardData The object holding data objects shared by the various
   *                   wizard steps.
   */
  public BWStepTelnetLogin(BWBackupWizard wizard, BWBackupWizardData wizardData)
  {
    super(wizard, wizardData, "IDS_HLP_TELNET_LOGIN_STEP");

    String appName = BaseApi_SystemFactory.getSystemInterface().getAppName(false);
    setImage(m_wizard.getImage("IDS_WIZ_IMAGE"));
    setTitle(m_wizard.getString("IDS_TELNET_LOGIN_TITLE"));
    setLeadin(MessageFormat.format(m_wizard.getString("IDS_TELNET_LOGIN_TEXT"), appName));
    setActionPanel(createPanel());
  }

  private JPanel createPanel() {
    JPanel mainPanel = new JPanel(new BorderLayout());

    mainPanel.setBorder(BorderFactory.createEmptyBorder(20, 10, 20, 10));

    JPanel loginInfoPanel = new JPanel(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();

    // WEST applies to every cell, since gc is reused for all four.
    gc.anchor = GridBagConstraints.WEST;

    JLabel usernameText = new JLabel(m_wizard.getString("IDS_TELNET_USERNAME_TEXT"));
    gc.gridx = 0;
    gc.gridy = 0;
    gc.fill    = GridBagConstraints.NONE;
    gc.weightx = 0.0;
    gc.weighty = 0.0;
    gc.insets = new Insets(0, 0, 5, 20);
    loginInfoPanel.add(usernameText, gc);
    
    m_username = new FixedLengthTextField(USERNAME_MAX_CHARS, 16);
    gc.gridx = 1;
    gc.gridy = 0;
    gc.fill    = GridBagConstraints.NONE;
    // Weight on the field column takes the spare width, so the label column stays at its natural
    // size.
    gc.weightx = 1.0;
    gc.weighty = 0.0;
    gc.insets = new Insets(0, 0, 5, 0);
    loginInfoPanel.add(m_username, gc);
    
    JLabel passwordText = new JLabel(m_wizard.getString("IDS_TELNET_PASSWORD_TEXT"));
    gc.gridx = 0;
    gc.gridy = 1;
    gc.fill    = GridBagConstraints.NONE;
    gc.weightx = 0.0;
    gc.weighty = 0.0;
    gc.insets = new Insets(5, 0, 0, 20);
    loginInfoPanel.add(passwordText, gc);
    
    m_password = new FixedLengthPasswordField(PASSWORD_MAX_CHARS, 16);
    gc.gridx = 1;
    gc.gridy = 1;
    gc.fill    = GridBagConstraints.NONE;
    gc.weightx = 1.0;
    gc.weighty = 0.0;
    gc.insets = new Insets(5, 0, 0, 0);
    loginInfoPanel.add(m_password, gc);
    
    // NORTH keeps the grid at its preferred height at the top of the panel.
    mainPanel.add(loginInfoPanel, BorderLayout.NORTH);

    return mainPanel;
  }

  /**
   * Pass the entered user name and password to every device that
   * needs a telnet login.
   * 
   * @return Always true.
   */
  public boolean checkFields()
  {
    BWBackupWizardData bwData = (BWBackupWizardData) m_wizardData;

    // Update the login info in all devices that require it
    List devices = bwData.getDevices();
    for (Iterator it = devices.iterator(); it.hasNext(); ) {
      WCDeviceInfo deviceInfo = (WCDeviceInfo) it.next();
      if (deviceInfo.isTelnetLoginInfoRequired()) {
        // Empty fields are not rejected; the entered text is stored as typed, including an empty
        // user name or password.
        deviceInfo.getDevStruct().setTelnetUsername(new String(m_username.getText()));
        // getPassword returns a char array, which is turned into a String for the device.
        deviceInfo.getDevStruct().setTelnetPassword(new String(m_password.getPassword()));
      }
    }
    
    return true;
  }

  /**
   * Give the user name field the focus.
   */
  public void startActions() {
    m_username.requestFocus();
  }

  /**
   * The user can't finish from this step.
   * @return Always false.
   */
  public boolean finishValid() {
    return false;    
  }
}
