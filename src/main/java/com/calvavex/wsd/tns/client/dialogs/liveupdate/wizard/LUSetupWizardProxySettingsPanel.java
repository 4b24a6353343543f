/*
 * Builds the proxy form of the live-update setup wizard and moves its values between the form and
 * the shared LUSetupWizardData. Construction lays out address, port, an authentication checkbox,
 * username and password. It then fills them from the data object and turns the credential controls
 * on or off to match the stored flag. The OptionItems listener keeps those controls in step with
 * the checkbox as the user clicks it. checkFields validates the entries in a fixed order and
 * writes them back to the data object only when every check passes.
 */
package com.calvavex.wsd.tns.client.dialogs.liveupdate.wizard;

import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.util.gui.textFields.IntegerField;
import com.calvavex.wsd.tns.util.gui.textFields.IntegerFieldListener;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class LUSetupWizardProxySettingsPanel extends JPanel implements IntegerFieldListener
{
    ResourceHandler m_bundle;           // Resource bundle
    ResourceHandler m_dialogBundle;     // Dialog resource bundle
    BVCFrame m_frame;

    /**
     * Bounds handed to the port field; 65535 is the highest TCP port number.
     */
    private static final int PROXY_PORT_MIN = 0;
    private static final int PROXY_PORT_MAX = 65535;

    /**
     * Shared with the wizard's other steps; this panel reads it while building the form and writes
     * it only from saveConnectionData.
     */
    public LUSetupWizardData m_data;

    // My controls.
    private JTextField m_proxyServerField;
    private IntegerField m_proxyPortField;
    private JTextField m_proxyUsernameField;
    private JPasswordField m_proxyPasswordField;
    private JLabel m_proxyUsernameLabel;
    private JLabel m_proxyPasswordLabel;
    private JCheckBox m_useAuthenticationCheckbox;
    /**
     * Mirrors the checkbox as last seen by OptionItems; validation and saving read the checkbox
     * itself instead of this flag.
     */
    private boolean m_useAuthentication;

    public LUSetupWizardProxySettingsPanel(LUSetupWizardData data, BVCFrame frame)
    {
        m_frame = frame;
        // Must be assigned before createProxyServerPane runs below, since that method reads the
        // stored settings from it.
        m_data = data;
        // Get my resources
        m_bundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.liveupdate.wizard.LUSetupWizardResource");
        m_dialogBundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.Dialog");
        setLayout(new GridBagLayout());
        LayoutUtil.constrain(this, createProxyServerPane(), 0,0,1,1, GridBagConstraints.BOTH, GridBagConstraints.WEST, 0.0D, 0.0D, 5, 5, 5, 5);
    }

    private JPanel createProxyServerPane()
    {
        JPanel proxyPanel = new JPanel();
        proxyPanel.setLayout(new GridBagLayout());

        // proxy address
        JLabel addressLabel = new JLabel(m_bundle.getString("IDS_LABEL_LUSETUPWIZ_PROXYSETTINGS_Address"));
        m_proxyServerField = new JTextField(15);
        m_proxyServerField.setEditable(true);
        // The field names double as the field labels shown in the blank-field messages built by
        // checkFields.
        m_proxyServerField.setName(m_bundle.getString("IDS_LABEL_LUSETUPWIZ_PROXYSETTINGS_Address"));

        // proxy port
        JLabel portLabel = new JLabel(m_bundle.getString("IDS_LABEL_LUSETUPWIZ_PROXYSETTINGS_Port"));
        // Constructed with this panel as its listener and with the port bounds from the constants
        // above.
        m_proxyPortField = new IntegerField(80, 5, this, PROXY_PORT_MIN, PROXY_PORT_MAX);
        m_proxyPortField.setEditable(true);
        m_proxyPortField.setName(m_bundle.getString("IDS_LABEL_LUSETUPWIZ_PROXYSETTINGS_Port"));

        // Use authentication checkbox
        m_useAuthenticationCheckbox = new JCheckBox(m_bundle.getString("IDS_CHKBOX_LUSETUPWIZ_PROXYSETTINGS_UseAuthentication"));
        m_useAuthenticationCheckbox.setToolTipText(m_bundle.getString("IDS_TOOLTIP_LUSETUPWIZ_PROXYSETTINGS_UseAuthentication"));
        // A single listener instance; it reacts only to events whose source is the authentication
        // checkbox.
        OptionItems optionItemListener = new OptionItems();
        m_useAuthenticationCheckbox.addItemListener(optionItemListener);

        // Proxy username
        m_proxyUsernameLabel = new JLabel(m_bundle.getString("IDS_LABEL_LUSETUPWIZ_PROXYSETTINGS_Username"));
        m_proxyUsernameField = new JTextField(15);
        m_proxyUsernameField.setEditable(true);
        m_proxyUsernameField.setName(m_bundle.getString("IDS_LABEL_LUSETUPWIZ_PROXYSETTINGS_Username"));

        // Proxy password
        m_proxyPasswordLabel = new JLabel(m_bundle.getString("IDS_LABEL_LUSETUPWIZ_PROXYSETTINGS_Password"));
        m_proxyPasswordField = new JPasswordField(15);
        m_proxyPasswordField.setEditable(true);
        m_proxyPasswordField.setName(m_bundle.getString("IDS_LABEL_LUSETUPWIZ_PROXYSETTINGS_Password"));

        LayoutUtil.constrain(proxyPanel, addressLabel, 0,0,1,1, GridBagConstraints.VERTICAL, GridBagConstraints.WEST, 0.0D, 0.0D, 2, 2, 2, 7);
        LayoutUtil.constrain(proxyPanel, m_proxyServerField, 1,0,1,1, GridBagConstraints.VERTICAL, GridBagConstraints.WEST, 0.0D, 0.0D, 2, 2, 2, 2);
        LayoutUtil.constrain(proxyPanel, portLabel, 0,1,1,1, GridBagConstraints.VERTICAL, GridBagConstraints.WEST, 0.0D, 0.0D, 2, 2, 2, 7);
        LayoutUtil.constrain(proxyPanel, m_proxyPortField, 1,1,1,1, GridBagConstraints.VERTICAL, GridBagConstraints.WEST, 0.0D, 0.0D, 2, 2, 2, 2);
        LayoutUtil.constrain(proxyPanel, m_useAuthenticationCheckbox, 0,2,2,1, GridBagConstraints.VERTICAL, GridBagConstraints.WEST, 0.0D, 0.0D, 17, 2, 2, 7);
        LayoutUtil.constrain(proxyPanel, m_proxyUsernameLabel, 0,3,1,1, GridBagConstraints.VERTICAL, GridBagConstraints.WEST, 0.0D, 0.0D, 2, 2, 2, 7);
        LayoutUtil.constrain(proxyPanel, m_proxyUsernameField, 1,3,1,1, GridBagConstraints.VERTICAL, GridBagConstraints.WEST, 0.0D, 0.0D, 2, 2, 2, 2);
        LayoutUtil.constrain(proxyPanel, m_proxyPasswordLabel, 0,4,1,1, GridBagConstraints.VERTICAL, GridBagConstraints.WEST, 0.0D, 0.0D, 2, 2, 2, 7);
        LayoutUtil.constrain(proxyPanel, m_proxyPasswordField, 1,4,1,1, GridBagConstraints.VERTICAL, GridBagConstraints.WEST, 0.0D, 0.0D, 2, 2, 2, 2);

        // Initialize with existing data
        m_proxyServerField.setText(m_data.m_proxyServer);
        // -1 marks a missing port: a stored 8080 shows as "8080", while -1 leaves the field empty
        // so checkFields will demand a value.
        if (m_data.m_proxyPort != -1)
        {
            m_proxyPortField.setText(Integer.toString(m_data.m_proxyPort));
        }
        else
        {
            m_proxyPortField.setText("");
        }
        // The item listener fires only when the selection actually changes, so a stored false
        // would leave the credential controls enabled without the explicit calls below.
        m_useAuthenticationCheckbox.setSelected(m_data.m_useAuthentication);
        m_proxyUsernameLabel.setEnabled(m_data.m_useAuthentication);
        m_proxyPasswordLabel.setEnabled(m_data.m_useAuthentication);
        m_proxyUsernameField.setEnabled(m_data.m_useAuthentication);
        m_proxyPasswordField.setEnabled(m_data.m_useAuthentication);
        // Credentials are restored even when authentication is off, so they are already filled in
        // if the user ticks the box again.
        m_proxyUsernameField.setText(m_data.m_proxyUsername);
        m_proxyPasswordField.setText(m_data.m_proxyPassword);

        return proxyPanel;
    }

    public boolean checkFields()
    {
        // Checks run in the order server, port, username; the first blank one gets a message and
        // the focus and ends the check. The server name is trimmed, so a text of only spaces
        // counts as blank, while the port text is compared as it stands.
        if (m_proxyServerField.getText() == null || m_proxyServerField.getText().trim().equals(""))
        {
            String msg = m_bundle.get("IDS_LABEL_LUSETUPWIZ_FieldLeftBlank", m_proxyServerField.getName());
            OptionPane.showMessageDialog(m_frame, msg);
            m_proxyServerField.requestFocus();
            return false;
        }
        else if (m_proxyPortField.getText() == null || m_proxyPortField.getText().equals(""))
        {
            String msg = m_bundle.get("IDS_LABEL_LUSETUPWIZ_FieldLeftBlank", m_proxyPortField.getName());
            OptionPane.showMessageDialog(m_frame, msg);
            m_proxyPortField.requestFocus();
            return false;
        }
        else if (m_useAuthenticationCheckbox.isSelected() && (m_proxyUsernameField.getText() == null || m_proxyUsernameField.getText().equals("")))
        {
            String msg = m_bundle.get("IDS_LABEL_LUSETUPWIZ_FieldLeftBlank", m_proxyUsernameField.getName());
            OptionPane.showMessageDialog(m_frame, msg);
            m_proxyUsernameField.requestFocus();
            return false;
        }
        else
        {
            // Reached only when every check has passed, so m_data never receives a partly valid
            // set.
            saveConnectionData();
            return true;
        }

    }

    private void saveConnectionData()
    {
        // Save connection data
        m_data.m_proxyServer = m_proxyServerField.getText().trim();
        // Stores the field's integer value rather than its text, replacing any -1 that marked a
        // missing port.
        m_data.m_proxyPort = m_proxyPortField.getValue();

        m_data.m_useAuthentication = m_useAuthenticationCheckbox.isSelected();

        // When authentication is off, the stored username and password are left as they were
        // rather than cleared.
        if (m_data.m_useAuthentication)
        {
            m_data.m_proxyUsername = m_proxyUsernameField.getText();
            m_data.m_proxyPassword = m_proxyPasswordField.getText();
        }
    }

    // *************************************************
    // S T A T E   C H A N G E 
    // *************************************************
    class OptionItems implements ItemListener
    {
        /**
         * Enables or disables both credential labels and both fields together to match the
         * checkbox; events from any other source are ignored.
         */
        public void itemStateChanged(ItemEvent event)
        {
            Object object = event.getSource();

            if (object == m_useAuthenticationCheckbox)
            {
                m_useAuthentication = m_useAuthenticationCheckbox.isSelected();
                m_proxyUsernameLabel.setEnabled(m_useAuthentication);
                m_proxyPasswordLabel.setEnabled(m_useAuthentication);
                m_proxyUsernameField.setEnabled(m_useAuthentication);
                m_proxyPasswordField.setEnabled(m_useAuthentication);
            }
        }
    }

    /**
     * Port edits need no live reaction; the value is read only when saveConnectionData runs.
     */
    public void valueChanged(int value)
    {
        return;
    }

    /**
     * Set the visibility of this panel.
     * @param bVisible Boolean
     */
    public void setVisible(boolean bVisible)
    {
        // Lays out and repaints before showing, so changes made while the panel was hidden are
        // drawn at once.
        if (bVisible)
        {
            validate();
            repaint();
        }

        super.setVisible(bVisible);
    }
}
