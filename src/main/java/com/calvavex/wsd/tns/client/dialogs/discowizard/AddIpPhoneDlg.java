package com.calvavex.wsd.tns.client.dialogs.discowizard;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNcpInfo;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.textFields.FixedLengthPasswordField;
import com.calvavex.wsd.tns.shelf.gui.textFields.FixedLengthTextField;
import com.calvavex.wsd.tns.shelf.gui.textFields.IpAddressField;
import com.calvavex.wsd.tns.util.gui.textFields.SelectAllFocusListener;
import com.calvavex.wsd.tns.util.validation.IpAddressSanityChecker;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The dialog that will allow the user to add an IP phone to discover
 * or to edit a user configured IP phone.  It has two constructors, one
 * to add a new phone and one to edit a user configured phone.
 */

public class AddIpPhoneDlg extends BTDialog implements KeyListener
{
	/**
	 * Dialog that adds an IP phone, or edits one when an initial DRNcpInfo is given.
	 */
	private static final String HELP_TOPIC_ID = "IDS_HLP_AddNCP";
	public DRNcpInfo m_phoneInfo;
  public static final int OK = 0;
	public static final int CANCEL = 1;
  IpAddressField m_address1;

	FixedLengthTextField m_userName;
	FixedLengthPasswordField m_password;

  private SelectAllFocusListener m_selectAllListener =
      new SelectAllFocusListener();

  public JButton m_ok;
  public JButton m_cancel;
  public JButton m_help;
	public JPanel m_addressPanel;
	public JPanel m_userNamePanel;
	public JPanel m_passwordPanel;
  /**
   * Starts as CANCEL and becomes OK only in onOK.
   */
  public int m_result = CANCEL;
  DiscoData m_dd;

  public AddIpPhoneDlg(
      JFrame owner, java.awt.Component parentComponent, DiscoData dd)
  {
	  super (owner, parentComponent,
		    "com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizard");
    CommonInit(dd, null);
  } // end of the constructor used to add a phone

	public AddIpPhoneDlg(
      JFrame owner, java.awt.Component parentComponent, DiscoData dd,
		  DRNcpInfo initialPhone)
  {
	  super (owner, parentComponent,
		    "com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizard");
    CommonInit(dd, initialPhone);
  } // end of the constructor used to edit a phone

  /**
   * Shared by both constructors. A null initialPhone means add mode, which affects the title, the
   * prefilled fields and the field focused when the window opens.
   */
  public void CommonInit(DiscoData dd, DRNcpInfo initialPhone)
  {
    m_dd = dd;
		m_phoneInfo = initialPhone;

    // This is the dialog title
		if (initialPhone == null)
      setTitle (getLocalString("IDS_TITLE_ADDPHONEDLG_Title"));
		else
			setTitle (getLocalString("IDS_TITLE_ADDPHONEDLG_TitleEdit"));

    getContentPane().setLayout(new BorderLayout());
    // The panels must be built before the focus listeners are added, because the listeners read
    // m_address1, m_userName and m_password when the window opens.
    this.initNorth();
    this.initCenter();
    this.initSouth();

		// Check if the initial phone (if one was provided) has a username and
		// password.  If one is missing, the user will be prompted to start
		// there.
		if (initialPhone == null)
			addWindowListener(new AddPhoneFocusListener(this));
		else if (initialPhone.getUserName() == null
		         || initialPhone.getUserName().length() == 0)
		{
			addWindowListener(new MissingUsernameFocusListener(this));
		}
		else if (initialPhone.getPassword() == null
		         || initialPhone.getPassword().length() == 0)
		{
			addWindowListener(new MissingPasswordFocusListener(this));
		}
		else
			addWindowListener(new AddPhoneFocusListener(this));
		
    this.packDialog();
  } // end of CommonInit

  protected void initNorth()
  {
    JPanel north = new JPanel(new GridLayout(1, 1));
    north.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    JTextArea text =
		    new JTextArea(getLocalString("IDS_LABEL_ADDPHONEDLG_North"));
    text.setFont((new JLabel()).getFont()); // make the text match a label
    text.setOpaque(false);
    text.setEditable(false);
    text.setWrapStyleWord(true);
    text.setLineWrap(true);
    // The listener is added to every field and button so Enter and Escape work wherever focus is.
    text.addKeyListener(this);
		text.setFocusable(false);
    north.add(text);
    getContentPane().add(north, BorderLayout.NORTH);
  } // end of initNorth

  protected void initSouth()
  {
    JPanel south = new JPanel(new BorderLayout());
    south.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    JPanel buttonPanel = new JPanel(new GridLayout(1, 0, 10, 10));
		m_ok = new JButton(getDialogString("IDS_BTN_OK"));
		m_cancel = new JButton(getDialogString("IDS_BTN_Cancel"));
		m_help = new JButton(getDialogString("IDS_BTN_Help"));
    buttonPanel.add(m_ok);
    buttonPanel.add(m_cancel);
    buttonPanel.add(m_help);

    m_ok.addActionListener(new ButtonActionListener());
    m_cancel.addActionListener(new ButtonActionListener());
    m_help.addActionListener(new ButtonActionListener());
    m_ok.addKeyListener(this);
    m_cancel.addKeyListener(this);
    m_help.addKeyListener(this);

    south.add(buttonPanel, BorderLayout.EAST);
    getContentPane().add(south, BorderLayout.SOUTH);
  } // end of initSouth

  protected void initCenter()
  {
    JPanel center = new JPanel();
    center.setBorder(BorderFactory.createEmptyBorder());

    JPanel innerCenter = new JPanel(new BorderLayout());
    innerCenter.setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createTitledBorder(
		    getLocalString("IDS_TITLE_ADDPHONEDLG_PhoneInformation")),
            BorderFactory.createEmptyBorder()));
    center.add(innerCenter);

		Box box = Box.createVerticalBox();
		innerCenter.add(box, BorderLayout.CENTER);

		initAddressPanel();
		initUsernamePanel();
		initPasswordPanel();

		box.add(m_addressPanel);
		box.add(m_userNamePanel);
		box.add(m_passwordPanel);

		// If the m_phoneInfo field is set, fill in its address, username and
		// password.  If not, fill in the default username.
		if (m_phoneInfo != null)
		{
			// get the address parts:
			long[] addressParts = m_phoneInfo.getIpAddress().getLongArray();
			// parts[0] goes to index 3, which is the byte focused as the first one when the window
			// opens. So the field counts byte indices from the right end.
			m_address1.setIpAddressByteAt(3, (int)addressParts[0]);
			m_address1.setIpAddressByteAt(2, (int)addressParts[1]);
			m_address1.setIpAddressByteAt(1, (int)addressParts[2]);
			m_address1.setIpAddressByteAt(0, (int)addressParts[3]);

			m_userName.setText(m_phoneInfo.getUserName());
			m_password.setText(m_phoneInfo.getPassword());
		}
		else
		{
			// A new phone starts with the localized default username. The password stays empty.
			m_userName.setText
				(getLocalString("IDS_LABEL_DISCOWIZ_IpPhoneSecurity_UsernameValue"));
		}

    getContentPane().add(center, BorderLayout.CENTER);
  } // end of initCenter

	protected void initAddressPanel()
	{
		m_addressPanel = new JPanel(new BorderLayout());
		m_addressPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		m_address1 = new IpAddressField();
		m_address1.addFocusListener(m_selectAllListener);
		m_address1.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		m_address1.addKeyListener(this);

    JTextArea phoneLabel = new JTextArea(
		    getLocalString("IDS_TITLE_ADDPHONEDLG_Address"), 1, 6);
    phoneLabel.setOpaque(false);
    phoneLabel.setEditable(false);
    phoneLabel.setFont((new JLabel()).getFont()); //make the text a label
		phoneLabel.setFocusable(false);

		m_addressPanel.add(phoneLabel, BorderLayout.WEST);
		m_addressPanel.add(m_address1, BorderLayout.CENTER);
	} // end of initAddressPanel

	protected void initUsernamePanel()
	{
		m_userNamePanel = new JPanel(new BorderLayout());
		m_userNamePanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));

		m_userName = new FixedLengthTextField("",20,10);
		m_userName.addFocusListener(m_selectAllListener);
    m_userName.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
    m_userName.setHorizontalAlignment(JTextField.LEFT);
		m_userName.setMargin(new Insets(2, 2, 2, 2));
		m_userName.addKeyListener(this);

    JTextArea usernameLabel = new JTextArea(
		    getLocalString("IDS_TITLE_ADDPHONEDLG_Username"), 1, 6);
    usernameLabel.setOpaque(false);
    usernameLabel.setEditable(false);
    usernameLabel.setFont((new JLabel()).getFont()); //make the text a label
		usernameLabel.setFocusable(false);

		m_userNamePanel.add(usernameLabel, BorderLayout.WEST);
		m_userNamePanel.add(m_userName, BorderLayout.CENTER);
	} // end of initUsernamePanel

	protected void initPasswordPanel()
	{
		m_passwordPanel = new JPanel(new BorderLayout());
		m_passwordPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));

		m_password = new FixedLengthPasswordField("",20,10);
		m_password.addFocusListener(m_selectAllListener);
    m_password.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
    m_password.setHorizontalAlignment(JTextField.LEFT);
		m_password.setMargin(new Insets(2, 2, 2, 2));
		m_password.addKeyListener(this);

    JTextArea passwordLabel = new JTextArea(
		    getLocalString("IDS_TITLE_ADDPHONEDLG_Password"), 1, 6);
    passwordLabel.setOpaque(false);
    passwordLabel.setEditable(false);
    passwordLabel.setFont((new JLabel()).getFont()); //make the text a label
		passwordLabel.setFocusable(false);

		m_passwordPanel.add(passwordLabel, BorderLayout.WEST);
		m_passwordPanel.add(m_password, BorderLayout.CENTER);
	} // end of initPasswordPanel

  public String getHelpTopicId () { return HELP_TOPIC_ID; }

  public void keyPressed(KeyEvent e)
  {
		char c = e.getKeyChar();
    // The key char of Enter is '\n' (10) and of Escape is 27. These match VK_ENTER and VK_ESCAPE,
    // so comparing the key char works.
    if ( c == KeyEvent.VK_ENTER )
    {
			e.consume();
			onOK();
    }
    if ( c == KeyEvent.VK_ESCAPE )
    {
	    e.consume();
      onCancel();
    }
  }

  public void keyReleased(KeyEvent e) { }
	public void keyTyped(KeyEvent e) { }
  protected class ButtonActionListener implements ActionListener
  {
    public void actionPerformed( ActionEvent e )
    {
		  String cmd = e.getActionCommand();
      // A JButton's action command defaults to its text, so comparing it with the localized label
      // identifies the button.
      if (cmd.equals(getDialogString("IDS_BTN_OK")))
      {
        ((JButton)e.getSource()).setEnabled(false); // to prevent duplicates
				onOK();
        ((JButton)e.getSource()).setEnabled(true);
      }
		  if (cmd.equals(getDialogString("IDS_BTN_Cancel")))
      {
        ((JButton)e.getSource()).setEnabled(false); // to prevent duplicates
				onCancel();
        ((JButton)e.getSource()).setEnabled(true);
      }
		  if (cmd.equals(getDialogString("IDS_BTN_Help")))
      {
        ((JButton)e.getSource()).setEnabled(false); // to prevent duplicates
				showHelp();
        ((JButton)e.getSource()).setEnabled(true);
      }
    } // end of actionPerformed of the class
  } // end of ButtonActionListener

  protected void onOK()
  {
	  String address =
		    IpAddressSanityChecker.getIpAddressFromFieldWithBasicSanityCheck(
		      m_address1);
    // A null result and an exception from setValue get the same message. Both return before
    // m_phoneInfo or m_result is touched.
    if (address == null)
    {
	    OptionPane.showMessageDialog(
		      this, getLocalString("IDS_LABEL_ADDPHONE_DLG_BadIP"));
		  m_address1.giveFocusToFirstEmptyByte();
      return;
    } // end of the address is wrong case
    DRIpAddress phoneAddress = new DRIpAddress(); // stored in m_phoneInfo below
	  try
    {
		  phoneAddress.setValue(address);
    } // end of try
    catch (Exception e)
    {
	  	OptionPane.showMessageDialog
			  (this, getLocalString("IDS_LABEL_ADDPHONE_DLG_BadIP"));
      m_address1.giveFocusToFirstEmptyByte();
      return;
    } // end of catch Exception

		// Check if username or password are blank.  If so, warn the user.
		boolean continueWithoutUserNameOrPassword = validateUsernameAndPassword();

		String userName = m_userName.getText();
		String passWord = new String (m_password.getPassword());
	  // m_phoneInfo and m_result are set even when the user goes back to fill in a blank field.
	  // The dialog stays open, and a later OK or Cancel overwrites them.
	  m_phoneInfo = new DRNcpInfo(); // replaces any phone passed in for editing
		m_phoneInfo.setIpAddress(phoneAddress);
		m_phoneInfo.setUserName(userName);
		m_phoneInfo.setPassword(passWord);
    m_result = OK;

		if (continueWithoutUserNameOrPassword)
		{
			setVisible(false);
			dispose();
		}
  } // end of onOK


	/**
	 * This method will check for a username or password in the dialog and
	 * prompt the user if those are missing.
	 */
	private boolean validateUsernameAndPassword()
	{
		// Returns true when both fields are filled, or when the user accepts leaving them blank.
		boolean continueWithoutUserNameOrPassword = true;

		boolean missingUsername = (m_userName.getText().length() == 0);
		boolean missingPassword =
			(new String(m_password.getPassword()).length() == 0);

		if (missingUsername || missingPassword)
		{
			// paramIndex ends as the number of blank fields, 1 or 2, and picks the message key
			// suffix. For example, if only the password is blank, params[0] is the password label
			// and the key ends in ".1". If both are blank, params holds the username label then
			// the password label, and the key ends in ".2".
			Object[] params = new Object[2];
			int paramIndex = 0;

			if (missingUsername)
			{
				params[paramIndex++] =
					getLocalString("IDS_LABEL_DISCOWIZ_IpPhoneSecurity_UsernameLowercase");
			}

			if (missingPassword)
			{
				params[paramIndex++] = 
					getLocalString("IDS_LABEL_DISCOWIZ_IpPhoneSecurity_PasswordLowercase");
			}

			// A result of 0 returns the user to the first blank field, with username checked
			// before password. Any other result accepts the blanks.
			if (OptionPane.showConfirmDialog
				(this,
				 MessageFormat.format(
					 getLocalString("IDS_LABEL_DISCOWIZ_IpPhoneSecurity_BlankField." + paramIndex), params),
				 OptionPane.YES_NO_OPTION,
				 OptionPane.WARNING_MESSAGE) == OptionPane.YES_OPTION)
			{
				// Put the cursor in the target field.
				if (missingUsername)
					m_userName.requestFocus();
				else
					m_password.requestFocus();
				continueWithoutUserNameOrPassword = false;
			}
			else
			{
				// Continue with the blank fields.
				if (missingUsername)
					m_userName.setText("");

				if (missingPassword)
					m_password.setText("");

				continueWithoutUserNameOrPassword = true;
			}
		} // end of if blank username or password

		return continueWithoutUserNameOrPassword;
	} // end of method validateUsernameAndPassword

  protected void onCancel()
  {
		m_result = CANCEL;
		setVisible(false);
		dispose();
  } // end of onCancel


	/**
	 * Used for a new phone, and for an edited phone that has both a username and a password.
	 */
	private static class AddPhoneFocusListener extends WindowAdapter
	{
		private final AddIpPhoneDlg dialog;

		private AddPhoneFocusListener(AddIpPhoneDlg dialog)
		{
			this.dialog = dialog;
		}

		public void windowOpened(WindowEvent e)
		{
			// Focus the first byte of the address.
			dialog.m_address1.getIpAddressByteTextFieldAt(3).grabFocus();
		}
	}


	private static class MissingUsernameFocusListener extends WindowAdapter
	{
		private final AddIpPhoneDlg dialog;

		private MissingUsernameFocusListener(AddIpPhoneDlg dialog)
		{
			this.dialog = dialog;
		}

		public void windowOpened(WindowEvent e)
		{
			dialog.m_userName.grabFocus();
		}
	}


	private static class MissingPasswordFocusListener extends WindowAdapter
	{
		private final AddIpPhoneDlg dialog;

		private MissingPasswordFocusListener(AddIpPhoneDlg dialog)
		{
			this.dialog = dialog;
		}


		public void windowOpened(WindowEvent e)
		{
			dialog.m_password.grabFocus();
		}
	}

}
