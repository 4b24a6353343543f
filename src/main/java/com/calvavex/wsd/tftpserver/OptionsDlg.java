/*
 * Edits the TFTP server's transfer settings, which live as TFTPSET_* string properties in a
 * ServerOptions object. showOptions copies those properties into the fields, shows the dialog, and
 * returns a flag that only updateSettings sets to true. The five button actions call back into
 * browseForTransferDirectory, updateSettings, restoreDefaults, showHelp or dispose. updateSettings
 * checks the directory, then the timeout, then the retry count, and stops at the first failure
 * with a message. Only when all three pass does it write six properties back and dispose the
 * dialog; Cancel disposes without writing anything.
 */
package com.calvavex.wsd.tftpserver;

import com.calvavex.wsd.tns.shelf.gui.dialogs.DialogPosition;
import com.calvavex.wsd.tns.shelf.gui.dialogs.DirChooserDlg;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.textFields.IntegerField;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The class <B>OptionsDlg</B> represents the Options dialog box and provides
 *  methods for user input manipulation and validation.
 */
public class OptionsDlg extends JDialog {
    /**
     * These bounds are passed to the IntegerField constructors, checked again by updateSettings,
     * and used as the two MessageFormat arguments in the range error messages.
     */
    private static final int RETRY_MAX = 999;
    private static final int RETRY_MIN = 1;
    private static final int TIMEOUT_MAX = 999;
    private static final int TIMEOUT_MIN = 1;
    /**
     * Loaded once when the class initializes; every caption, error message and help topic key is
     * read from it, and getString throws MissingResourceException for an absent key.
     */
    private static ResourceBundle s_resourceBundle = ResourceBundle.getBundle("com.calvavex.wsd.tftpserver.ServerFrameResource");

    /**
     * Components are created once in buildComponents and refilled from the server options on every
     * showOptions call.
     */
    private JTextField m_directoryField = null;
    private JCheckBox m_uploadCheckBox = null;
    private JCheckBox m_packetLoggingCheckBox = null;
    private IntegerField m_retryField = null;
    private IntegerField m_timeoutField = null;
    private JCheckBox m_overwriteCheckBox = null;

    /**
     * Assigned only after buildComponents returns, so nothing run while the components are built
     * may read it; showOptions reads it and updateSettings writes into it.
     */
    private ServerOptions m_serverOptions = null;

    /** Indicates whether the dialog box options have been accepted. */
    private boolean m_optionsModified = false;

    /**
     * Constructs the <B>OptionsDlg</B> object.
     *
     * @param owner The parent frame of the dialog box.
     * @param serverOptions The server options used to initialize the dialog box.
     */
    public OptionsDlg(JFrame owner, ServerOptions serverOptions) {
        super(owner);

        // Building the components does not touch the server options, so the fields hold no option
        // values until showOptions loads them.
        buildComponents();
        m_serverOptions = serverOptions;
    }

    /**
     * Builds all the components used in this dialog box.
     */
    private void buildComponents() {
        setTitle(s_resourceBundle.getString("IDS_OPTIONS_TITLE"));

        // target directory textfield, checkbox and buttons.
        JLabel directoryLabel = new JLabel(s_resourceBundle.getString("IDS_OPTIONS_LBL_DIRECTORY"));
        m_directoryField = new JTextField();
        // A preferred height of 0 leaves the row height to its neighbours; with fill set to BOTH
        // the field stretches to that height, and the width of 200 sets its starting width.
        m_directoryField.setPreferredSize(new Dimension(200,0));

        JLabel uploadLabel = new JLabel(s_resourceBundle.getString("IDS_OPTIONS_LBL_UPLOAD"));
        m_uploadCheckBox = new JCheckBox();
        // Keeps Overwrite usable only while Upload is checked; this fires only on user clicks,
        // because setSelected sends no ActionEvent.
        m_uploadCheckBox.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // m_overwriteCheckBox is still null here during construction, but the listener
                    // can only run after the build has finished.
                    m_overwriteCheckBox.setEnabled(m_uploadCheckBox.isSelected());
                }
            }
        );

        JLabel overwriteLabel = new JLabel(s_resourceBundle.getString("IDS_OPTIONS_LBL_OVERWRITE"));
        m_overwriteCheckBox = new JCheckBox();

        JLabel timeoutLabel = new JLabel(s_resourceBundle.getString("IDS_OPTIONS_LBL_TIMEOUT"));
        // updateSettings parses and range-checks this text itself, so acceptance does not rely on
        // the field enforcing the bounds.
        m_timeoutField = new IntegerField(0, TIMEOUT_MIN, TIMEOUT_MAX);
        m_timeoutField.setPreferredSize(new Dimension(60,0));

        JLabel retryLabel = new JLabel(s_resourceBundle.getString("IDS_OPTIONS_LBL_RETRY"));
        m_retryField = new IntegerField(0, RETRY_MIN, RETRY_MAX);
        m_retryField.setPreferredSize(new Dimension(60,0));

        JLabel packetLoggingLabel = new JLabel(s_resourceBundle.getString("IDS_OPTIONS_LBL_PACKETLOG"));
        m_packetLoggingCheckBox = new JCheckBox();

        JButton browseButton = new JButton(new BrowseAction(this, s_resourceBundle.getString("IDS_BTN_BROWSE")));
        JButton restoreDefaultsButton = new JButton(new RestoreDefaultsAction(this, s_resourceBundle.getString("IDS_BTN_RESTORE_DEFAULTS")));

        JPanel transferSettingPanel = new JPanel();
        transferSettingPanel.setBorder(BorderFactory.createTitledBorder(
            s_resourceBundle.getString("IDS_OPTIONS_LBL_TRANSFER_PANEL")));
        GridBagLayout transferSettingLayout = new GridBagLayout();
        // One constraints object is reused for every cell; setConstraints stores a copy, but
        // values left over from the previous cell carry forward, so weightx must be reset by hand.
        GridBagConstraints cons = new GridBagConstraints();

        transferSettingPanel.setLayout(transferSettingLayout);
        cons.anchor = GridBagConstraints.EAST;
        cons.fill = GridBagConstraints.BOTH;
        cons.insets = new Insets(5, 5, 5, 5);

        cons.gridx = 0;
        cons.gridy = 0;
        transferSettingLayout.setConstraints(directoryLabel, cons);
        transferSettingPanel.add(directoryLabel);

        cons.gridx = 1;
        cons.gridy = 0;
        cons.weightx = 1.0;
        transferSettingLayout.setConstraints(m_directoryField, cons);
        transferSettingPanel.add(m_directoryField);

        // Browse sits in column 3, leaving column 2 free for the filler boxes on the timeout and
        // retry rows.
        cons.gridx = 3;
        cons.gridy = 0;
        // Without this reset, the Browse button would take a share of the extra width the
        // directory field was given.
        cons.weightx = 0;
        transferSettingLayout.setConstraints(browseButton, cons);
        transferSettingPanel.add(browseButton);

        cons.gridx = 0;
        cons.gridy = 1;
        transferSettingLayout.setConstraints(uploadLabel, cons);
        transferSettingPanel.add(uploadLabel);

        cons.gridx = 1;
        cons.gridy = 1;
        transferSettingLayout.setConstraints(m_uploadCheckBox, cons);
        transferSettingPanel.add(m_uploadCheckBox);

        cons.gridx = 0;
        cons.gridy = 2;
        transferSettingLayout.setConstraints(overwriteLabel, cons);
        transferSettingPanel.add(overwriteLabel);

        cons.gridx = 1;
        cons.gridy = 2;
        transferSettingLayout.setConstraints(m_overwriteCheckBox, cons);
        transferSettingPanel.add(m_overwriteCheckBox);

        cons.gridx = 0;
        cons.gridy = 3;
        transferSettingLayout.setConstraints(timeoutLabel, cons);
        transferSettingPanel.add(timeoutLabel);

        cons.gridx = 1;
        cons.gridy = 3;
        transferSettingLayout.setConstraints(m_timeoutField, cons);
        transferSettingPanel.add(m_timeoutField);

        // The filler in column 2 absorbs spare width, so the short timeout field keeps its narrow
        // preferred width.
        cons.gridx = 2;
        cons.gridy = 3;
        cons.weightx = 1.0;
        Box timeoutFiller = Box.createHorizontalBox();
        transferSettingLayout.setConstraints(timeoutFiller, cons);
        transferSettingPanel.add(timeoutFiller);

        cons.gridx = 0;
        cons.gridy = 4;
        // Reset so the retry label does not inherit the filler's weight of 1.0 from the row above.
        cons.weightx = 0.0;

        transferSettingLayout.setConstraints(retryLabel, cons);
        transferSettingPanel.add(retryLabel);

        cons.gridx = 1;
        cons.gridy = 4;

        transferSettingLayout.setConstraints(m_retryField, cons);
        transferSettingPanel.add(m_retryField, cons);

        cons.gridx = 2;
        cons.gridy = 4;
        cons.weightx = 1.0;
        Box retryFiller = Box.createHorizontalBox();
        transferSettingLayout.setConstraints(retryFiller, cons);
        transferSettingPanel.add(retryFiller);

        cons.gridx = 0;
        cons.gridy = 5;
        cons.weightx = 0;
        transferSettingLayout.setConstraints(packetLoggingLabel, cons);
        transferSettingPanel.add(packetLoggingLabel);

        cons.gridx = 1;
        cons.gridy = 5;
        transferSettingLayout.setConstraints(m_packetLoggingCheckBox, cons);
        transferSettingPanel.add(m_packetLoggingCheckBox);

        // Restore Defaults shares column 3 with Browse, so both buttons line up on the right edge.
        cons.gridx = 3;
        cons.gridy = 5;
        cons.weightx = 0;
        transferSettingLayout.setConstraints(restoreDefaultsButton, cons);
        transferSettingPanel.add(restoreDefaultsButton);

        // OK, Cancel and help buttons.
        JButton okButton = new JButton(new OkAction(this, s_resourceBundle.getString("IDS_BTN_OK")));
        JButton cancelButton = new JButton(new CancelAction(this, s_resourceBundle.getString("IDS_BTN_CANCEL")));
        JButton helpButton = new JButton(new HelpAction(this, s_resourceBundle.getString("IDS_BTN_HELP")));

        GridBagLayout layout = new GridBagLayout();
        Container contentPane = getContentPane();

        contentPane.setLayout(layout);

        // The settings panel spans all four columns of the outer grid. The anchor, fill and insets
        // set for the inner panel still apply here.
        cons.gridx = 0;
        cons.gridy = 0;
        cons.gridwidth = 4;
        cons.weightx = 0.0;
        layout.setConstraints(transferSettingPanel, cons);
        contentPane.add(transferSettingPanel);

        cons.gridx = 0;
        cons.gridy = 1;
        // gridwidth must drop back to 1, or each of the buttons would also span four columns.
        cons.gridwidth = 1;
        cons.weightx = 1.0;
        // This weighted box in column 0 takes the spare width and pushes OK, Cancel and Help to
        // the right.
        Box box = Box.createHorizontalBox();
        layout.setConstraints(box, cons);
        contentPane.add(box);

        cons.gridx = 1;
        cons.weightx = 0.0;
        layout.setConstraints(okButton, cons);
        contentPane.add(okButton);

        cons.gridx = 2;
        layout.setConstraints(cancelButton, cons);
        contentPane.add(cancelButton);

        cons.gridx = 3;
        layout.setConstraints(helpButton, cons);
        contentPane.add(helpButton);

        // Sizes the dialog to the preferred sizes of its components.
        pack();
    }

    /**
     * Shows the dialog box.
     *
     * @return <TT>true</TT> if the user accepted the dialog box options,
     *         <TT>false</TT> otherwise.
     */
    public boolean showOptions() {
        // Cleared on each call so that an earlier acceptance is not reported again; Cancel never
        // sets the flag.
        m_optionsModified = false;

        // Sets up all components with values from the server options.
        m_uploadCheckBox.setSelected(Boolean.valueOf(m_serverOptions.getOptions().getProperty("TFTPSET_ALLOWWRITE")).booleanValue());
        // Boolean.valueOf yields false for a missing property or for any text other than "true"
        // (ignoring case), so such values leave the box unchecked.
        m_overwriteCheckBox.setSelected(Boolean.valueOf(m_serverOptions.getOptions().getProperty("TFTPSET_OVERWRITE")).booleanValue());
        // Set explicitly because setSelected above fires no ActionEvent, so the Upload listener
        // does not run.
        m_overwriteCheckBox.setEnabled(m_uploadCheckBox.isSelected());
        m_directoryField.setText(m_serverOptions.getOptions().getProperty("TFTPSET_DIRECTORY"));
        m_retryField.setText(m_serverOptions.getOptions().getProperty("TFTPSET_RETRY"));
        m_timeoutField.setText(m_serverOptions.getOptions().getProperty("TFTPSET_TIMEOUT"));

        m_packetLoggingCheckBox.setSelected(Boolean.valueOf(m_serverOptions.getOptions().getProperty("TFTPSET_LOGPACKETINFO")).booleanValue());

        //Show the dialog and return if the options have been accepted.
        super.show();

        // Holds true only if updateSettings reached its final block since the reset above.
        return m_optionsModified;
    }

    /**
     * Displays a directory browser and sets the directory textbox to the 
     *  user selected directory.
     */
    final void browseForTransferDirectory() {
        // Get current folder of transfer directory.
        File currentDirectory = new File(m_directoryField.getText());

        if (!currentDirectory.isDirectory())
            currentDirectory = File.listRoots()[0];

        // The constructor only accepts a JFrame as owner, so this cast to Frame holds.
        DirChooserDlg dirChooser = new DirChooserDlg((Frame)getOwner());

        DialogPosition.set(dirChooser, getOwner(), 10, true, true);

        dirChooser.show();

        // The text field changes only when the chooser's result is 0; for any other result the
        // previous text stays.
        if (dirChooser.m_result == 0)
            m_directoryField.setText(dirChooser.m_currentDir);
    }

    /**
     * Validates the "options" textboxes if the entries are valid and sets the server options
     *  to match the dialog box options.
     */
    final void updateSettings() {
        // Each later check runs only while this is still true, so only one message appears per
        // click. For example, with a bad directory and a bad timeout, only the directory message
        // is shown.
        boolean optionsValidated = true;

        // Check if the directory path is valid and a directory.
        File tftpDirectory = new File(m_directoryField.getText().trim());

        // isDirectory is false both for a path that does not exist and for one that names a
        // regular file.
        if (!tftpDirectory.isDirectory()) {
            OptionPane.showMessageDialog(this, s_resourceBundle.getString("IDS_OPTIONS_ERROR_INVALID_DIRECTORY"), OptionPane.INFORMATION_MESSAGE);

            optionsValidated = false;
        } else
            // Trim surrounding spaces from the directory path.
            m_directoryField.setText(m_directoryField.getText().trim());

        // Check if the timeout value is valid.
        if (optionsValidated) {
            // The timeout text is not trimmed, so " 3" makes parseInt throw and shows the
            // empty-timeout message.
            String timeoutString = m_timeoutField.getText();

            try {
                // parseInt also throws for numbers outside the int range: "1000" gets the range
                // message, but "99999999999" gets the empty-timeout message.
                int timeout = Integer.parseInt(timeoutString);

                // With the bounds 1 and 999, both 0 and 1000 fail this check, while 1 and 999
                // pass.
                if (timeout < TIMEOUT_MIN || timeout > TIMEOUT_MAX) {
                    Object[] messageParams = new Object[2];

                    messageParams[0] = new Integer(TIMEOUT_MIN);
                    messageParams[1] = new Integer(TIMEOUT_MAX);

                    String message = MessageFormat.format(s_resourceBundle.getString("IDS_OPTIONS_ERROR_INVALID_TIMEOUT"), messageParams);

                    OptionPane.showMessageDialog(this, message, OptionPane.INFORMATION_MESSAGE);

                    optionsValidated = false;
                }
            } catch (NumberFormatException e) {
                // Reached for empty, non-numeric or overflowing text.
                OptionPane.showMessageDialog(this, s_resourceBundle.getString("IDS_OPTIONS_ERROR_EMPTY_TIMEOUT"), OptionPane.INFORMATION_MESSAGE);

                optionsValidated = false;
            }
        }

        // Check if the retry value is valid.
        if (optionsValidated) {
            String retryString = m_retryField.getText();

            try {
                int retry = Integer.parseInt(retryString);

                // Uses the same checks as the timeout, so 0 fails, 5 passes and text that cannot
                // be parsed falls to the catch below.
                if (retry < RETRY_MIN || retry > RETRY_MAX) {
                    Object[] messageParams = new Object[2];

                    messageParams[0] = new Integer(RETRY_MIN);
                    messageParams[1] = new Integer(RETRY_MAX);

                    String message = MessageFormat.format(s_resourceBundle.getString("IDS_OPTIONS_ERROR_INVALID_RETRY"), messageParams);

                    OptionPane.showMessageDialog(this, message, OptionPane.INFORMATION_MESSAGE);

                    optionsValidated = false;
                }
            } catch (NumberFormatException e) {
                OptionPane.showMessageDialog(this, s_resourceBundle.getString("IDS_OPTIONS_ERROR_EMPTY_RETRY"), OptionPane.INFORMATION_MESSAGE);

                optionsValidated = false;
            }
        }

        // Properties change only when all three checks have passed; a failure leaves the dialog
        // open with the user's entries intact.
        if (optionsValidated) {
            // Set new options.
            m_optionsModified = true;

            m_serverOptions.getOptions().setProperty("TFTPSET_DIRECTORY", m_directoryField.getText().trim());
            // The stored text is exactly what passed parseInt, so it parses back to the same
            // number.
            m_serverOptions.getOptions().setProperty("TFTPSET_RETRY", m_retryField.getText());
            m_serverOptions.getOptions().setProperty("TFTPSET_TIMEOUT", m_timeoutField.getText());
            // The checkboxes are stored as "true" or "false", which Boolean.valueOf in showOptions
            // reads back.
            m_serverOptions.getOptions().setProperty("TFTPSET_ALLOWWRITE", String.valueOf(m_uploadCheckBox.isSelected()));
            m_serverOptions.getOptions().setProperty("TFTPSET_LOGPACKETINFO", String.valueOf(m_packetLoggingCheckBox.isSelected()));
            m_serverOptions.getOptions().setProperty("TFTPSET_OVERWRITE", String.valueOf(m_overwriteCheckBox.isSelected()));
            // Closes the dialog after the flag is set, so showOptions reports the options as
            // accepted.
            dispose();
        }
    }

    /**
     * Sets the dialog box options to the default values.
     */
    final void restoreDefaults() {
        // The defaults (retry 5, timeout 3) lie within the allowed ranges. The directory is left
        // as it is, and nothing reaches the server options until OK passes validation.
        m_retryField.setText(String.valueOf(5));
        m_timeoutField.setText(String.valueOf(3));
        m_uploadCheckBox.setSelected(false);
        m_overwriteCheckBox.setSelected(false);
        // Upload was just cleared, so this disables Overwrite; it must be done here because
        // setSelected does not trigger the Upload listener.
        m_overwriteCheckBox.setEnabled(m_uploadCheckBox.isSelected());
        m_packetLoggingCheckBox.setSelected(false);
    }

    /**
     * Opens the help file to the dialog box topic.
     */
    final void showHelp() {
        // The topic is looked up in the bundle by key and passed to the server frame's static help
        // method.
        TftpServerFrame.displayHelpTopic(s_resourceBundle.getString("IDS_HELP_TOPIC_OptionsDlg"));
    }
}
