package com.calvavex.wsd.tns.client.dialogs.bulkconfig.features;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.IntegerAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SSHKeysAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.StringAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchUserAccountsFTemplate;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutConstantsIfc;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.resource.FileFind;
import com.calvavex.wsd.tns.util.gui.dialogs.DontShowMeAgainMessageBox;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Dialog used to view and enter the user account details
 * for the Switch User Accounts template.
 *
 */
public class EditUserAccountEntryDialog extends BTDialog
	implements ActionListener, LayoutConstantsIfc
{
	//
	// Member variables
	//
	/**
	 * The user account that is being edited.  A user account
	 * is represented as a Map keyed by the <code>SwitchUserAccountsFTemplate</code>
	 * field names.  The username, password and community entries are
	 * <code>StringAttribute</code>s, the access level entry is an
	 * <code>IntegerAttribute</code> and the public keys entry is an
	 * <code>SSHKeysAttribute</code>.
	 */
	Map m_userAccount;
	SSHKeysAttribute m_sshKeys;
	UserAccountsTableModel m_userTableModel;
	boolean m_addMode;
	Map m_fieldSettings = new HashMap();
	List m_accessLevels = new ArrayList();
	String m_oldUsername;
	
	// the server session
    ServerSession m_server;
	
	//
	// GUI components
	//
	JLabel m_usernameLabel;
	JComponent m_passwordLabel;
	JComponent m_communityLabel;
	JLabel m_levelLabel;
	JComponent m_keysLabel;
	JTextField m_usernameField;
	JTextField m_passwordField;
	JTextField m_communityField;
	JComboBox m_levelField;
	JList m_keysField;
	PublicKeyListModel m_keysModel;
	JButton m_addKeyBtn;
	JButton m_removeKeyBtn;

	JButton m_okBtn;
	JButton m_cancelBtn;
	JButton m_helpBtn;

    /**
     * List model for the public key file names which ignores duplicate entries.
     */
    private static class PublicKeyListModel extends DefaultListModel
    {
        private final EditUserAccountEntryDialog dialog;

        private PublicKeyListModel(final EditUserAccountEntryDialog editDialog)
        {
            super();
            this.dialog = editDialog;
        }

        /**
         * Entries are compared with equals, so a file name already listed is not added again. A
         * file holding several keys, or two files with the same base name in different folders,
         * gives one list entry.
         */
        public void addElement(Object element)
        {
            if(!contains(element))
            {
                super.addElement(element);
            }
        }
    }

	//
	// Logging Variables
	//
	private static Logger s_logger =
		Logger.getLogger(EditUserAccountEntryDialog.class.getName());

	/**
	 * Creates a dialog used to edit user account information for the
	 * Switch User Accounts template.  The dialog is initialised but
	 * not visible.
	 *
	 * @param server the server session.
	 * @param parent the dialog's parent.
	 */
	public EditUserAccountEntryDialog(ServerSession server,JDialog parent) {
		super(parent, "com/calvavex/wsd/tns/client/dialogs/bulkconfig/features/SwitchUserAccounts",
				true);
		m_server = server;
	}

	/**
	 * Launches the edit user dialog in "add user" mode.
	 *
	 * @param userModel the table model containing all of the user accounts
	 * @return the <code>Map</code> containing the user account's info.
	 */
	public Map launchAddUser(UserAccountsTableModel userModel) {
		// the launchEditUser is called with a null userAccount indicating
		// that it is being called in "add user" mode.
		return launchEditUser(null, userModel);
	}

	/**
	 * Launches the edit user dialog with an existing user account.
	 *
	 * @param userAccount the user account to edit or null to add a user.
	 * @param userTableModel the table model containing all of the user accounts.
	 * @return the <code>Map</code> containing the user account's info.
	 */
	public Map launchEditUser(Map userAccount, UserAccountsTableModel userTableModel) {
		m_addMode = true;
		m_userTableModel = userTableModel;
		StringAttribute usernameAttribute = null;

		if (userAccount == null) {
			// in addUser mode so create a new userAccount
			setTitle(getLocalString("IDS_TITLE_AddUserAccount"));

			m_userAccount = new HashMap();
			StringAttribute username = new StringAttribute("");
			StringAttribute password = new StringAttribute("");
			StringAttribute community = new StringAttribute("");
			// A new account starts at level 3, which is the Monitor entry.
			IntegerAttribute accessLevel = new IntegerAttribute(3);
			m_sshKeys = new SSHKeysAttribute();

			username.setEnabled(true);
			password.setEnabled(true);
			community.setEnabled(true);
			accessLevel.setEnabled(true);
			m_sshKeys.setEnabled(true);

			m_userAccount.put(SwitchUserAccountsFTemplate.USER_NAME, username);
			m_userAccount.put(SwitchUserAccountsFTemplate.PASSWORD, password);
			m_userAccount.put(SwitchUserAccountsFTemplate.COMMUNITY, community);
			m_userAccount.put(SwitchUserAccountsFTemplate.ACCESS_LEVEL, accessLevel);
			m_userAccount.put(SwitchUserAccountsFTemplate.PUBLIC_KEYS, m_sshKeys);
		}
		else {
			setTitle(getLocalString("IDS_TITLE_EditUserAccount"));
			m_userAccount = userAccount;
			SSHKeysAttribute keys =
				(SSHKeysAttribute) userAccount.get(SwitchUserAccountsFTemplate.PUBLIC_KEYS);
			// Key edits are made on a copy. The map gets the copy back only on OK, so Cancel
			// leaves the original keys untouched.
			m_sshKeys = (SSHKeysAttribute)keys.clone();

			usernameAttribute =
				(StringAttribute)m_userAccount.get(SwitchUserAccountsFTemplate.USER_NAME);
			// This keeps the username as it was before the dialog opened. After show() returns, it
			// is compared with the stored value to decide whether the table model must handle a
			// rename.
			m_oldUsername = new String(usernameAttribute.getValue());
		}

		// create the dialog's components, initialise them, and then lay out the dialog.
		initDialog();

		// now show the dialog
        show();

		// if the username has changed then use the models method
		// to ensure it is renamed too.
		if (usernameAttribute != null &&
		    !usernameAttribute.getValue().equals(m_oldUsername)
		    ) {

			// This is reached once show() has returned, so the attribute holds whatever OK stored.
			// If the old name was a default account, that default is enabled again in the model.
			userTableModel.refreshEditingUser();
			if (userTableModel.isDefaultUsername(m_oldUsername)) {
				userTableModel.enableDefaultUser(m_oldUsername);
			}
		}

		// This is null when the dialog was cancelled.
		return m_userAccount;
	}

	public Map launchEditDefaultUser(Map userAccount,
									 UserAccountsTableModel userTableModel) {

		m_userTableModel = userTableModel;
		m_userAccount = userAccount;
		SSHKeysAttribute keys =
			(SSHKeysAttribute) userAccount.get(SwitchUserAccountsFTemplate.PUBLIC_KEYS);

		m_sshKeys = (SSHKeysAttribute)keys.clone();

		setTitle(getLocalString("IDS_TITLE_EditUserAccount"));

		// create the dialog's components, initialise them, and then lay out the dialog.
		initDialog();

		// now show the dialog
		show();

		return m_userAccount;
	}

	/**
	 * The <code>actionPerformed</code> method from <code>ActionListener</code>
	 * is implemented to support button presses and checkbox clicks.
	 *
	 * @param e event information such as when a button is pressed or checkbox is clicked.
	 */
	public void actionPerformed(ActionEvent e) {

		if (e.getSource() == m_okBtn) {
			onOK();
		}

		if (e.getSource() == m_cancelBtn) {
			onCancel();
		}

		if (e.getSource() == m_helpBtn) {
			String topic =
				(m_addMode ? getLocalString("IDS_HLP_AddTopic") :
				 getLocalString("IDS_HLP_EditTopic"));

			String section =
				(m_addMode ? getLocalString("IDS_HLP_AddSection") :
				 getLocalString("IDS_HLP_EditSection"));

			HelpUtil.callHelp(section, topic);
		}

		if (e.getSource() == m_addKeyBtn) {
			onAdd();
		}

		if (e.getSource() == m_removeKeyBtn) {
			onRemove();
		}

		// Only edit mode makes these labels JCheckBoxes and registers this listener on them. In
		// add mode they are plain JLabels and never reach here, so these casts hold.
		if (e.getSource() == m_passwordLabel) {
			JCheckBox passwordChk = (JCheckBox)e.getSource();
			setFieldEnabled(m_passwordField, passwordChk.isSelected());
		}

		if (e.getSource() == m_communityLabel) {
			JCheckBox communityChk = (JCheckBox)e.getSource();
			setFieldEnabled(m_communityField, communityChk.isSelected());
		}

		if (e.getSource() == m_keysLabel) {
			JCheckBox keysChk = (JCheckBox)e.getSource();
			setFieldEnabled(m_keysField, keysChk.isSelected());
		}
	}

	/**
	 * Check the entered details then close the dialog.
	 */
	private void onOK() {
		if (checkFields()) {
			populateUserAccount();
			dispose();
		}
	}

	/**
	 * Clears the user account and closes the dialog.
	 */
	private void onCancel() {
		m_userAccount = null;
		dispose();
	}

	/**
	 * Open a file dialog to select a public key file to load
	 * and if there are no error, modify the public keys list.
	 */
	private void onAdd () {
		String initialDir = FileFind.findFileName(getLocalString("IDS_DIR_OpenKey"));
		JFileChooser fileDlg = new JFileChooser(initialDir);
		fileDlg.setDialogTitle(getLocalString("IDS_TITLE_OpenKey"));

		// show the dialog and check the return value
		if (fileDlg.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			// if the list is "none" clear it before adding the key(s)
			if ((m_keysModel.size() == 1) &&
				(m_keysModel.get(0).equals(getLocalString("IDS_LST_None")))
				) {
				m_keysModel.removeAllElements();
				m_keysField.setEnabled(true);
			}
			// load and confirm the key is valid
			if (loadPublicKey(fileDlg.getSelectedFile())) {
				// The newest key came from the chosen file, so its name stands for the file. Only
				// the base name is shown, and removeSSHKeys matches on that same name.
				String filename = m_sshKeys.getFilename(m_sshKeys.getKeyCount() - 1);
				filename = filename.substring(filename.lastIndexOf(File.separatorChar) + 1);
				m_keysModel.addElement(filename);
                if(m_keysModel.size() > 0)
                {
                    // This warning is shown after each successful import unless the user has
                    // chosen not to see it again.
                    final DontShowMeAgainMessageBox msgBox
                        = new DontShowMeAgainMessageBox(m_server, this,
                            getLocalString("IDS_DontShowMeAgainId"),
                            getLocalString("IDS_WARN_ImportKeys"),
                            1, -1);
                    if(!msgBox.dontShowMeAgain())
                    {
                        msgBox.show();
                    }
                }
                // at most 10 public keys per user
                if(m_sshKeys.getKeyCount() >= 10)
                {
                    m_addKeyBtn.setEnabled(false);
                }
			}
			else
			{
				if(m_keysModel.size() == 0)
				{
					m_keysModel.addElement(getLocalString("IDS_LST_None"));
					m_keysField.setEnabled(false);
				}
			}
		}
	}

	/**
	 * Remove the selected key(s).
	 */
	private void onRemove () {
		int[] indexes = m_keysField.getSelectedIndices();
		if (indexes.length != 0) {
			List filenames = new ArrayList();
			for (int i = 0; i < indexes.length; i++) {
				// getSelectedIndices returns indexes in ascending order, and each removal shifts
				// the later entries down by one, so subtracting i finds the same entry again. For
				// example, selections {1, 3} remove index 1 first, then the old index 3, which is
				// now at 2.
				filenames.add(m_keysModel.get(indexes[i] - i));
				m_keysModel.remove(indexes[i] - i);
			}

			removeSSHKeys(filenames);
		}
		// clear the flag preventing further imports when the capacity
		// is reached as there is room for more keys
		if(m_sshKeys.getKeyCount() < 10)
		{
			m_addKeyBtn.setEnabled(true);
		}
		if (m_keysModel.size() == 0) {
			m_keysModel.addElement(getLocalString("IDS_LST_None"));
			m_keysField.setEnabled(false);
		}
	}

	/**
	 * Create and initialise the dialog's components then lay them out.
	 */
	private void initDialog() {
		createComponents();
		initialiseComponents();
		layoutComponents();
	}

	/**
	 * Create the buttons and the other GUI components
	 * which are displayed on the dialog.
	 */
	private void createComponents() {
		// create the labels depending on the display mode
		if (!m_addMode) {
			// In edit mode each optional field gets a checkbox that decides whether the field is
			// changed. The username and level labels are indented 21 pixels so they line up with
			// the checkbox text.
			m_usernameLabel = new JLabel(getLocalString("IDS_LAB_Username"));
			m_passwordLabel = new JCheckBox (getLocalString("IDS_LAB_Password"));
			m_communityLabel = new JCheckBox (getLocalString("IDS_LAB_CommString"));
			m_levelLabel = new JLabel(getLocalString("IDS_LAB_SecurityLevel"));
			m_keysLabel = new JCheckBox (getLocalString("IDS_LAB_PublicKeys"));
			((JCheckBox)m_passwordLabel).addActionListener(this);
			((JCheckBox)m_communityLabel).addActionListener(this);
			((JCheckBox)m_keysLabel).addActionListener(this);
			Border indented = BorderFactory.createEmptyBorder(0, 21, 0, 0);
			m_usernameLabel.setBorder(indented);
			m_levelLabel.setBorder(indented);
		}
		else {
			m_usernameLabel = new JLabel(getLocalString("IDS_LAB_Username"));
			m_passwordLabel = new JLabel(getLocalString("IDS_LAB_Password"));
			m_communityLabel = new JLabel(getLocalString("IDS_LAB_CommString"));
			m_levelLabel = new JLabel(getLocalString("IDS_LAB_SecurityLevel"));
			m_keysLabel = new JLabel(getLocalString("IDS_LAB_PublicKeys"));
		}

		m_usernameField = new JTextField();
		m_passwordField = new JTextField();
		m_communityField = new JTextField();
		m_levelField = new JComboBox();
		// The combo order must match m_accessLevels and the switch in initialiseComponents:
		// Security is 5, Manager is 2 and Monitor is 3.
		m_levelField.addItem(getLocalString("IDS_CMB_LevelSecurity"));
		m_levelField.addItem(getLocalString("IDS_CMB_LevelManager"));
		m_levelField.addItem(getLocalString("IDS_CMB_LevelMonitor"));
		// access level values in the same order as the combo box entries
		m_accessLevels.add(new Integer(5));
		m_accessLevels.add(new Integer(2));
		m_accessLevels.add(new Integer(3));
		m_keysModel = new PublicKeyListModel(this);
		m_keysField = new JList(m_keysModel);
		m_keysField.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		m_addKeyBtn = new JButton(getLocalString("IDS_BTN_Import"));
		m_removeKeyBtn = new JButton(getLocalString("IDS_BTN_Remove"));
		m_addKeyBtn.addActionListener(this);
		m_removeKeyBtn.addActionListener(this);

		m_okBtn = new JButton(getDialogString("IDS_BTN_OK"));
		m_cancelBtn = new JButton(getDialogString("IDS_BTN_Cancel"));
		m_helpBtn = new JButton(getDialogString("IDS_BTN_Help"));
		m_okBtn.addActionListener(this);
		m_cancelBtn.addActionListener(this);
		m_helpBtn.addActionListener(this);
	}

	private void initialiseComponents() {
		// set the default button for the dialog to be Ok
		this.getRootPane().setDefaultButton(m_okBtn);

		// set the values for the fields
		StringAttribute username =
			(StringAttribute)m_userAccount.get(SwitchUserAccountsFTemplate.USER_NAME);
		m_usernameField.setText(username.getValue());

		StringAttribute password =
			(StringAttribute)m_userAccount.get(SwitchUserAccountsFTemplate.PASSWORD);
		m_passwordField.setText(password.getValue());
		// m_fieldSettings keeps the real value of each optional field, so that unticking and
		// reticking its checkbox restores the text that the no-change placeholder replaced.
		m_fieldSettings.put(m_passwordField, password.getValue());
		setFieldEnabled(m_passwordField, password.isEnabled());

		StringAttribute community =
			(StringAttribute)m_userAccount.get(SwitchUserAccountsFTemplate.COMMUNITY);
		m_communityField.setText(community.getValue());
		m_fieldSettings.put(m_communityField, community.getValue());
		setFieldEnabled(m_communityField, community.isEnabled());

		IntegerAttribute accessLevel =
			(IntegerAttribute)m_userAccount.get(SwitchUserAccountsFTemplate.ACCESS_LEVEL);
		// A level other than 5, 2 or 3 leaves the combo on whatever it already selects.
		switch (accessLevel.getValue()) {
			case 5:
				m_levelField.setSelectedItem(getLocalString("IDS_CMB_LevelSecurity"));
				break;

			case 2:
				m_levelField.setSelectedItem(getLocalString("IDS_CMB_LevelManager"));
				break;

			case 3:
				m_levelField.setSelectedItem(getLocalString("IDS_CMB_LevelMonitor"));
				break;

		}

		// set the values of the keys list
		if (m_sshKeys.getKeyCount() != 0) {
			for (int i = 0; i < m_sshKeys.getKeyCount(); i++) {
				String filename = m_sshKeys.getFilename(i);
				filename = filename.substring(filename.lastIndexOf(File.separator) + 1);
				m_keysModel.addElement(filename);
			}
		}
		else {
			m_keysField.setEnabled(false);
			m_keysModel.addElement(getLocalString("IDS_LST_None"));
		}
		// This stores the working keys object itself, not a copy, so re-enabling the list rebuilds
		// it from the keys as they are at that moment.
		m_fieldSettings.put(m_keysField, m_sshKeys);
		setFieldEnabled(m_keysField, m_sshKeys.isEnabled());
        if(m_sshKeys.getKeyCount() >= 10)
        {
            m_addKeyBtn.setEnabled(false);
        }

		// disable the username and level fields if in edit mode
		// also select the checkbox if the field is enabled
		if (!m_addMode) {
			// Username and level cannot be changed in edit mode. Only password, community and keys
			// can be switched on or off.
			m_usernameField.setEnabled(false);
			m_levelField.setEnabled(false);
			((JCheckBox)m_passwordLabel).setSelected(password.isEnabled());
			((JCheckBox)m_communityLabel).setSelected(community.isEnabled());
			((JCheckBox)m_keysLabel).setSelected(m_sshKeys.isEnabled());
		}
	}

	private void layoutComponents() {
		// create a panel (supported by a gridbaglayout) to hold the username,
		// password and community fields and their labels.
		JPanel fieldPanel = createFieldPanel();

		// create a panel (supported by a flowlayout) to hold the buttons
		JPanel buttonPanel = createButtonPanel();

		// set the layout manager of the dialog's content pane
		getContentPane().setLayout(new BorderLayout());

		// add the two panels to the dialog
		getContentPane().add(fieldPanel, BorderLayout.NORTH);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		// pack the dialog
		this.packDialog(true, false);
	}

	private JPanel createButtonPanel() {
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JPanel buttonGrid = new JPanel(new GridLayout(1, 3, 5, 0));
		buttonGrid.add(m_okBtn);
		buttonGrid.add(m_cancelBtn);
		buttonGrid.add(m_helpBtn);
		buttonPanel.add(buttonGrid);

		return buttonPanel;
	}

	private JPanel createFieldPanel() {
		JPanel fieldsPanel = new JPanel(new GridBagLayout());

		JLabel usernameLabel = new JLabel(getLocalString("IDS_LAB_Username"));
		usernameLabel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));

		GridBagConstraints labelConst = new GridBagConstraints(0,
													   0,
													   1, 1, 1.0, 1.0,
													   GridBagConstraints.NORTHWEST,
													   GridBagConstraints.NONE,
													   new Insets(2, 2, 3, 3), 0, 0);
		GridBagConstraints fieldConst = new GridBagConstraints(0,
													   0,
													   1, 1, 1.0, 1.0,
													   GridBagConstraints.NORTHWEST,
													   GridBagConstraints.BOTH,
													   new Insets(2, 2, 3, 3), 0, 0);
		GridBagConstraints listConst = new GridBagConstraints(0,
													   0,
													   1, 1, 1.0, 1.0,
													   GridBagConstraints.NORTHWEST,
													   GridBagConstraints.BOTH,
													   new Insets(0, 0, 5, 0), 0, 0);

		LayoutUtil.constrain(fieldsPanel, m_usernameLabel, labelConst, 0, 0, 1, 1);
		LayoutUtil.constrain(fieldsPanel, m_usernameField, fieldConst, 1, 0, 1, 1);
		LayoutUtil.constrain(fieldsPanel, m_passwordLabel, labelConst, 0, 1, 1, 1);
		LayoutUtil.constrain(fieldsPanel, m_passwordField, fieldConst, 1, 1, 1, 1);
		LayoutUtil.constrain(fieldsPanel, m_communityLabel, labelConst, 0, 2, 1, 1);
		LayoutUtil.constrain(fieldsPanel, m_communityField, fieldConst, 1, 2, 1, 1);
		LayoutUtil.constrain(fieldsPanel, m_levelLabel, labelConst, 0, 3, 1, 1);
		LayoutUtil.constrain(fieldsPanel, m_levelField, fieldConst, 1, 3, 1, 1);
		LayoutUtil.constrain(fieldsPanel, m_keysLabel, labelConst, 0, 4, 1, 1);
		// The key panel spans two rows beside the Public Keys label.
		LayoutUtil.constrain(fieldsPanel, createPublicKeyPanel(), listConst, 1, 4, 1, 2);

		return fieldsPanel;
	}

	/**
	 * Create the panel for the public keys and buttons using a grid bag layout.
	 *
	 * @return returns the panel.
	 */
	private JPanel createPublicKeyPanel() {
		JScrollPane listPane = new JScrollPane(m_keysField);
		listPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		// create a panel for the list (with the vertical scroll bar)
		// and two buttons below it.

		JPanel publicKeyList = new JPanel(new GridBagLayout());
		GridBagConstraints listConst = new GridBagConstraints(0,
												 0,
												 1, 1, 1.0, 1.0,
												 GridBagConstraints.NORTHWEST,
												 GridBagConstraints.BOTH,
												 new Insets(2, 2, 3, 3), 0, 0);

		// The list spans three columns, and the two buttons take the first two cells below it.
		LayoutUtil.constrain(publicKeyList, listPane, listConst, 0, 0, 3, 1);
		LayoutUtil.constrain(publicKeyList, m_addKeyBtn, listConst, 0, 1, 1, 1);
		LayoutUtil.constrain(publicKeyList, m_removeKeyBtn, listConst, 1, 1, 1, 1);

		return publicKeyList;
	}

	/**
	 * Sets the enabled status of the field to the enabled value.
	 * If the new enabled state is disabled, the current value is saved
	 * in the hashmap and replaced with the <code>NO_CHANGE</code> string.
	 * If the new enabled state is enabled, the value is retrieved from
	 * the hashmap and the field is enabled.
	 *
	 * @param field the field that is being enabled or disabled.
	 * @param enabled the new enabled state.
	 */
	private void setFieldEnabled(JComponent field, boolean enabled) {

		// if the field is a textfield, enable/disable it
		if (field instanceof JTextField) {
			JTextField textField = (JTextField) field;
			textField.setEnabled(enabled);

			if (enabled) {
				// - enabling the field so retrieve the current value from the
				// hashmap and put in in the field.
				textField.setText((String)m_fieldSettings.get(field));
			}
			else {
				// disabling the field so set the
				// value of the field to "NO_CHANGE" and record the current
				// value in the hashMap.
				m_fieldSettings.put(field, textField.getText());
				// While disabled, the field shows the no-change text. checkFields and
				// populateUserAccount read a field only when its checkbox is ticked, so the
				// placeholder is never stored.
				textField.setText(getLocalString("IDS_CMB_NoChange"));
			}
		}

		if (field == m_keysField) {
			m_keysField.setEnabled(enabled);
			m_addKeyBtn.setEnabled(enabled);
			m_removeKeyBtn.setEnabled(enabled);

			if (enabled) {
				// Re-enabling with no keys shows the None placeholder in a disabled list. The
				// Import button stays enabled so that a key can still be added.
				m_keysModel.removeAllElements();
				SSHKeysAttribute keys = (SSHKeysAttribute)m_fieldSettings.get(field);
				if (keys.getKeyCount() != 0) {
					for (int i = 0; i < keys.getKeyCount(); i++) {
						String filename = keys.getFilename(i);
						filename = filename.substring(filename.lastIndexOf(File.separator) + 1);
						m_keysModel.addElement(filename);
					}
				}
				else {
					m_keysModel.addElement(getLocalString("IDS_LST_None"));
					m_keysField.setEnabled(false);
				}

			}
			else {
				m_keysModel.removeAllElements();
				m_keysModel.addElement(getLocalString("IDS_CMB_NoChange"));
			}
		}
	}

	/**
	 * Validates the entries in the various fields.
	 *
	 * @return true if the fields are valid.
	 */
	private boolean checkFields() {
		boolean passEnabled = true;
		boolean commEnabled = true;
		boolean overrideDefault = false;
		String username = "";
		String warning = null;

		// username cannot be empty
		username = m_usernameField.getText();

		// The checks run in order and stop at the first failure. The failure shows a warning,
		// focuses the field and returns false, so onOK keeps the dialog open. The limits are:
		// username 1 to 10 characters, password at most 10 (empty is allowed), community 1 to 30,
		// and username and community must not already be in use.
		if (username.length() == 0) {
			warning = getLocalString("IDS_WARN_NoUsername");
			OptionPane.showMessageDialog(this, warning, OptionPane.WARNING_MESSAGE);
			m_usernameField.requestFocus();
			return false;
		}

		// username has a maximum length
		if (username.length() > 10) {
			warning = getLocalString("IDS_WARN_LongUsername");
			Object[] args = { new Integer(10) };
			warning = MessageFormat.format(warning, args);
			OptionPane.showMessageDialog(this, warning, OptionPane.WARNING_MESSAGE);
			m_usernameField.requestFocus();
			return false;
		}

		// no duplicates usernames
		if (m_userTableModel.isUsernameInUse(username)) {
			warning = getLocalString("IDS_WARN_DuplicateUsername");
			OptionPane.showMessageDialog(this, warning, OptionPane.WARNING_MESSAGE);
			m_usernameField.requestFocus();
			return false;
		}

		// checking in "addUser" mode, check if the username is one of
		// the default accounts and if so, warn that override mode has
		// been turned on.
		if (m_addMode && m_userTableModel.isDefaultUsername(username)) {
			overrideDefault = true;
		}

		if (!m_addMode) {
			// In edit mode an unticked password or community field skips its checks, since its
			// value will not change.
			passEnabled = ((JCheckBox)m_passwordLabel).isSelected();
			commEnabled = ((JCheckBox)m_communityLabel).isSelected();
		}

		String password = m_passwordField.getText();
		// password must less than maximum length
		if (passEnabled &&
		    password.length() > 10
		    ) {
			warning = getLocalString("IDS_WARN_LongPassword");
			Object[] args = { new Integer(10) };
			warning = MessageFormat.format(warning, args);
			OptionPane.showMessageDialog(this, warning, OptionPane.WARNING_MESSAGE);
			m_passwordField.requestFocus();
			return false;
		}

		String community = m_communityField.getText();
		// community must be entered
		if (commEnabled && community.length() == 0) {
			warning = getLocalString("IDS_WARN_NoCommunity");
			OptionPane.showMessageDialog(this, warning, OptionPane.WARNING_MESSAGE);
			m_communityField.requestFocus();
			return false;
		}
		// community must less than maximun length
		if (commEnabled &&
			community.length() > 30) {
			warning = getLocalString("IDS_WARN_LongCommunity");
			Object[] args = { new Integer(30) };
			warning = MessageFormat.format(warning, args);
			OptionPane.showMessageDialog(this, warning, OptionPane.WARNING_MESSAGE);
			m_communityField.requestFocus();
			return false;
		}
		// no duplicate community strings
		if (commEnabled && m_userTableModel.isCommunityInUse(community)) {
			warning = getLocalString("IDS_WARN_DuplicateCommunity");
			OptionPane.showMessageDialog(this, warning, OptionPane.WARNING_MESSAGE);
			m_communityField.requestFocus();
			return false;
		}

		if (overrideDefault) {
			warning = getLocalString("IDS_WARN_OverrideDefault");

			// also check if the level is correct for the account  if it is no, display
			// the correct level.
			String level = (String)m_levelField.getSelectedItem();
			String correctLevel = getDefaultUsernameLevel(username);
			if (!level.equals(correctLevel)) {
				// display a message indicating that the level was incorrect
				warning += ("\n\n" + getLocalString("IDS_WARN_ChangedLevel"));
				// The level text is substituted into the combined message, so {0} in either part
				// is replaced with the correct level name.
				warning = MessageFormat.format(warning, correctLevel);

				// set the level field to the correct value
				m_levelField.setSelectedItem(correctLevel);
			}

			OptionPane.showMessageDialog(this, warning, OptionPane.WARNING_MESSAGE);
		}

		if (!overrideDefault) {
			// not in "addUser" mode and the username is a default username,
			// so inform the user that they are editing administration accounts
			if (!m_addMode && m_userTableModel.isDefaultUsername(username)) {
				// Editing a default account is allowed, but it warns over the parent window.
				String message = m_resourceHandler.getString("IDS_WARN_EditingDefaults");
				OptionPane.showMessageDialog(m_parent, message, OptionPane.WARNING_MESSAGE);
			}
		}

		return true;
	}

	/**
	 * Takes information from the fields and stores it in the userAcccount data object.
	 * Each field's state is also saved.
	 */
	private void populateUserAccount() {
		// update the userAccount with the values entered into the dialog

		if (m_addMode) {
			StringAttribute username =
				(StringAttribute)m_userAccount.get(SwitchUserAccountsFTemplate.USER_NAME);
			// The username is written only in add mode, because edit mode disables that field.
			username.setValue(m_usernameField.getText());
		}

		StringAttribute password =
			(StringAttribute)m_userAccount.get(SwitchUserAccountsFTemplate.PASSWORD);

		if (m_addMode) {
			password.setValue(m_passwordField.getText());
		}
		else {
			// In edit mode the enabled flag is always stored, but the value is replaced only when
			// the checkbox is ticked. An unticked field keeps its old value.
			boolean enabled = ((JCheckBox)m_passwordLabel).isSelected();
			password.setEnabled(enabled);
			if (enabled)
			{
				password.setValue(m_passwordField.getText());
			}
		}

		StringAttribute community =
			(StringAttribute)m_userAccount.get(SwitchUserAccountsFTemplate.COMMUNITY);
		if (m_addMode) {
			community.setValue(m_communityField.getText());
		}
		else {
			boolean enabled = ((JCheckBox)m_communityLabel).isSelected();
			community.setEnabled(enabled);
			if (enabled)
			{
				community.setValue(m_communityField.getText());
			}
		}

		if (m_addMode) {
			IntegerAttribute accessLevel =
				(IntegerAttribute)m_userAccount.get(SwitchUserAccountsFTemplate.ACCESS_LEVEL);
			int index = m_levelField.getSelectedIndex();
			// The selected combo index picks the access level. For example, index 1 (Manager)
			// stores 2.
			Integer accessInt = (Integer)m_accessLevels.get(index);
			accessLevel.setValue(accessInt);
		}

		if (!m_addMode) {
			m_sshKeys.setEnabled(((JCheckBox)m_keysLabel).isSelected());
		}
		// The working copy of the keys replaces the map entry only here, on OK.
		m_userAccount.put(SwitchUserAccountsFTemplate.PUBLIC_KEYS, m_sshKeys);
	}

	/**
	 * Loads the public keys of the file into the SSH keys attribute.
	 *
	 * @param key the key file to load.
	 * @return false if the file is a duplicate or holds no valid public key.
	 */
	private boolean loadPublicKey(File key) {
		// load and confirm the key is valid then add to the fields

		// If file selected is already in the list, prompt the user and
		// exit this routine without any further processing
		if(! m_sshKeys.containsFile(key.getPath()) )
		{
			FileReader keyFile = null;
			try {
				// file open and read next line - note there may be private and public
				// keys in this one file hence go round loop until EOF or "--- BEGIN SSH2 PUBLIC KEY ---"
				int keyCount = 0;
				boolean validFile = false;
				keyFile = new FileReader(key);
				BufferedReader input = new BufferedReader(keyFile);
				String comment = new String();
				String nextLine = input.readLine();

				while (nextLine != null) {
					StringBuffer data = new StringBuffer();
					// The begin marker must match the whole line, while the end marker only has to
					// start the line. A file may hold several key blocks, including private keys,
					// and all lines outside a block are skipped.
					if (nextLine.equals("---- BEGIN SSH2 PUBLIC KEY ----"))
					{
						// read the attribute headers, keeping only the comment,
						// then the key data up to the end marker

						// first read attributes
						int sepPos = 0;
						int sepLen = ": ".length();
						while (true) {
							nextLine = input.readLine();
							if (nextLine == null)
								break;
							// The attribute headers end at the first line without ": ". That line
							// is already the first line of key data, and the data loop below
							// appends it.
							sepPos = nextLine.indexOf(": ");
							if (sepPos == -1)
								break;

							// now take into account the line continuation character by read the
							// next line and if required appending it to the current line
							while (nextLine.charAt(nextLine.length() - 1) == '\\') {
								nextLine = nextLine.substring(0, nextLine.length() - 1);
								nextLine += input.readLine();
							}

							String attribute = nextLine.substring(0, sepPos);
							if (attribute.equals("Comment")) {
								// The value starts after the ": " separator. Surrounding double
								// quotes are stripped from the Comment value, so "my key" with
								// quotes is stored as my key.
								comment = nextLine.substring(sepPos + sepLen);
								if (comment.startsWith("\"") && comment.endsWith("\"")) {
									// remove quotes
									comment = comment.substring(comment.indexOf("\"") + 1);
									comment = comment.substring(0, comment.lastIndexOf("\""));
								}
							}
						}

						// now read data
						while ((nextLine != null) &&
								(!nextLine.startsWith("---- END SSH2 PUBLIC KEY ----"))) {
							// Each data line is stored with a trailing newline, so the key text
							// keeps its line structure.
							data.append(nextLine);
							data.append('\n');
							nextLine = input.readLine();
						}

						// If the file ends before the end marker, the file is reported as not a
						// public key.
						if (nextLine == null) {
							// no end tag so not a public key
							OptionPane.showMessageDialog(this,
								getLocalString("IDS_WARN_BadPublicKey"),
								OptionPane.WARNING_MESSAGE);
							keyFile.close();
							return false;
						}
						else {
							validFile = true;

							// now store key if not full
							if (m_sshKeys.getKeyCount() < 10) {
								m_sshKeys.addKey(key.getPath(),
												 comment,
												 data.toString());
								keyCount++;
							}
							else {
								String message = getLocalString("IDS_WARN_PartialImport");
								Object[] args = {
									new Integer(10),
									new Integer(m_keysModel.getSize() + 1),
									new Integer(keyCount) };
								message = MessageFormat.format(message, args);
								OptionPane.showMessageDialog(this, message, OptionPane.WARNING_MESSAGE);
								keyFile.close();
								return true;
							}
						}
					}

					nextLine = input.readLine();
				}

				// This is reached when no begin marker was found anywhere in the file.
				if (!validFile) {
					OptionPane.showMessageDialog(this,
						getLocalString("IDS_WARN_BadPublicKey"),
						OptionPane.WARNING_MESSAGE);
					keyFile.close();
					return false;
				}
				else if (m_sshKeys.getKeyCount() == 10) {
					// last one added so display warning dialog
					String message = getLocalString("IDS_WARN_MaxNumKeys");
					Object[] args = {
						new Integer(10),
						new Integer(m_keysModel.size() + 1),
						new Integer(m_sshKeys.getKeyCount()) };
					message = MessageFormat.format(message, args);
					OptionPane.showMessageDialog(this, message, OptionPane.WARNING_MESSAGE);
				}

				keyFile.close();
			}
			catch (FileNotFoundException e) {
				// Open and read errors are only logged. No message is shown to the user.
				if (s_logger.isEnabledFor(Level.ERROR)) {
					s_logger.log(Level.ERROR, "Could not find the public key that was selected.", e);
				}
				return false;
			}
			catch (IOException e) {
				if (s_logger.isEnabledFor(Level.ERROR)) {
					s_logger.log(Level.ERROR, "Could not read the public key that was selected.", e);
				}
				if (keyFile != null) {
					try {
						keyFile.close();
					}
					catch (IOException closeException) {
						// nothing more can be done here
					}
				}
				return false;
			}
		}
		else
		{
			// The same full path cannot be imported twice for one user.
			OptionPane.showMessageDialog(this,
			        getLocalString("IDS_WARN_DuplicateKey"),
					OptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * This maps a default account name to its level label, with admin and security both mapping to
	 * Security. It returns null when the name matches none of them.
	 */
	private String getDefaultUsernameLevel(String username) {
		String level = null;

		if (username.equals(getLocalString("IDS_USR_Admin"))) {
			level = getLocalString("IDS_CMB_LevelSecurity");
		}
		else if (username.equals(getLocalString("IDS_USR_Security"))) {
			level = getLocalString("IDS_CMB_LevelSecurity");
		}
		else if (username.equals(getLocalString("IDS_USR_Manager"))) {
			level = getLocalString("IDS_CMB_LevelManager");
		}
		else if (username.equals(getLocalString("IDS_USR_Monitor"))) {
			level = getLocalString("IDS_CMB_LevelMonitor");
		}

		return level;
	}

	private void removeSSHKeys(List filenames) {
		for (int i = 0; i < m_sshKeys.getKeyCount(); i++) {
			String keyFile = m_sshKeys.getFilename(i);
			keyFile = keyFile.substring(keyFile.lastIndexOf(File.separatorChar) + 1);

			if (filenames.contains(keyFile)) {
				// After a removal the next key moves into slot i, so i is decremented to avoid
				// skipping it. Matching is by base file name, so every key loaded from a file with
				// that name is removed, including files that held several keys.
				m_sshKeys.removeKey(i--);
			}
		}
	}

}
