package com.calvavex.wsd.tns.client.dialogs.liveupdate;

import com.calvavex.wsd.tns.baseapipublic.onlineservices.util.OsHTTPConnection;
import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Displays a dialog requesting Username and Password authentication.
 */
public class AuthenticationRequestorDialog extends BTDialog
{
	// Logging
	private static Logger s_logger = Logger.getLogger(AuthenticationRequestorDialog.class.getName());

	/**
	 * Read once when the class loads and shared by every dialog.
	 */
	public static final String m_appName =
			SISystemInfo.getSystemInfo().getFullAppName();

	private static final Dimension PREFERRED_SIZE = new Dimension(400, 80);

	// Private member variables
	private String m_username = null;
	private String m_password = null;

	// Button members
	private JButton m_ok;
	private JButton m_cancel;
	private JButton m_help;

	// Panel members
	private JTextField m_usernameField;
	private JPasswordField m_passwordField;

	private boolean m_cancelled = false;

	/**
	 * Constructs a new dialog
	 *
	 */
	public AuthenticationRequestorDialog(final JFrame owner,
                                         final Component parent,
	                                     boolean isFirstAttempt)
	{
		// Call parent BTDialog
		super(owner, parent, "com.calvavex.wsd.tns.client.dialogs.liveupdate.AuthenticationRequestorResource");

		// Use application name in the dialog title:
		String title = getLocalString("IDS_TITLE_AUTHREQ_Title");
		// The title pattern's {0} is replaced by the application name.
		Object[] titleArgs = { m_appName };
		title = MessageFormat.format(title, titleArgs);
		setTitle(title);

		// Initialize dialog
		getContentPane().setLayout(new GridBagLayout());

		// The three panels stack in rows 0, 1 and 2; the first two stretch across the width.
		LayoutUtil.constrain(getContentPane(), getIntroPanel(isFirstAttempt),
		0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 0, 0, 0, 0);

		LayoutUtil.constrain(getContentPane(), getAuthenticationPanel(),
		0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 0, 0, 0, 0);

		// The button panel keeps its natural size and sits at the bottom right instead of
		// stretching.
		LayoutUtil.constrain(getContentPane(), getButtonPanel(),
		0, 2, 1, 1, GridBagConstraints.NONE, GridBagConstraints.SOUTHEAST, 1.0, 0.0, 0, 0, 0, 0 );

		// Add window listener
		addWindowListener(new AuthenticationWindowListener());

		// pack the dialog:
		packDialog(true, false);
	}

	/**
	 * Fabricate the panel containing intro text
	 *
	 * @return JPanel containing intro text
	 */
	private JPanel getIntroPanel(boolean isFirstAttempt)
	{
		// One column with as many rows as are added.
		JPanel introPanel = new JPanel(new GridLayout(0, 1));

		// Set an empty border around the panel:
	    introPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

		JTextArea introText = new JTextArea();

		String strText = null;

		// Only the first-attempt message takes the application name as its {0} argument; the retry
		// message is shown as it stands.
		if (isFirstAttempt)
		{
			// This is the first request.  All we know so far is that authentication is required.
			strText = getLocalString("IDS_LABEL_AUTHREQ_Required");

			// set the app name
			Object[] textArgs = { m_appName };
			strText = MessageFormat.format(strText, textArgs);
		}
		else
		{
			// We have information that passed in credentials were incorrect.  Display the dialog again.
			strText = getLocalString("IDS_LABEL_AUTHREQ_Incorrect");
		}

		introText.setText(strText);
		introText.setWrapStyleWord(true);
		introText.setLineWrap(true);
		introText.setOpaque(false);
		introText.setEditable(false);  // not for editing
		// The text area takes the default label font so it looks like a label, not an input field.
		introText.setFont((new JLabel()).getFont()); // uses the same font JLabels use

		introPanel.add(introText);

		// The intro area is fixed at 400 by 80 pixels whatever the message length, and the
		// wrapping text area fills that cell.
		introPanel.setPreferredSize(PREFERRED_SIZE);

		return introPanel;
	}

	/**
	 * Fabricate the authentication panel
	 * Contains a username label, a username text field, a password
	 * label, and a password text field.
	 *
	 * @return JPanel containing the authentication information
	 */
	private JPanel getAuthenticationPanel()
	{
		JPanel authenticationPanel = new JPanel();

		// Set an empty border around the panel:
	    authenticationPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

		authenticationPanel.setLayout(new GridBagLayout());

	    // Username label and field
	    JLabel usernameLabel = new JLabel(getLocalString("IDS_LABEL_AUTHREQ_Username"));
	    m_usernameField = new JTextField(15);

		// Recover the values in the OsHTTPConnection and display
		// them in the dialog.
		m_usernameField.setText(OsHTTPConnection.getProxyUsername());

	    // Password label and field
	    JLabel passwordLabel = new JLabel(getLocalString("IDS_LABEL_AUTHREQ_Password"));
	    m_passwordField = new JPasswordField(15);

		// Recover the values in the OsHTTPConnection and display
		// them in the dialog.
		m_passwordField.setText(OsHTTPConnection.getProxyPassword());

	    // Organize the components
		LayoutUtil.constrain(authenticationPanel, usernameLabel,
		0, 0, 1, 1, GridBagConstraints.VERTICAL, GridBagConstraints.WEST, 0.0, 0.0, 2, 2, 2, 2);

		LayoutUtil.constrain(authenticationPanel, m_usernameField,
		1, 0, 1, 1, GridBagConstraints.VERTICAL, GridBagConstraints.WEST, 0.0, 0.0, 2, 2, 2, 2);

		LayoutUtil.constrain(authenticationPanel, passwordLabel,
		0, 1, 1, 1, GridBagConstraints.VERTICAL, GridBagConstraints.WEST, 0.0, 0.0, 2, 2, 2, 2);

		LayoutUtil.constrain(authenticationPanel, m_passwordField,
		1, 1, 1, 1, GridBagConstraints.VERTICAL, GridBagConstraints.WEST, 0.0, 0.0, 2, 2, 2, 2);

		return authenticationPanel;
	}

	/**
	 * Fabricate the button panel
	 * Contains: OK, Cancel and Help buttons
	 *
	 * @return JPanel containing the OK, Cancel and Help buttons
	 */
	private JPanel getButtonPanel()
	{
		// One row of three equal-width cells with 10-pixel gaps, so the buttons share one size.
		JPanel buttonPanel = new JPanel(new GridLayout(1, 3, 10, 10));

		// Set an empty border around the panel:
	    buttonPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

		ButtonActionListener buttonListener = new ButtonActionListener();

		// ok button
		m_ok = new JButton(getDialogString("IDS_BTN_OK"));
		m_ok.addActionListener(buttonListener);

		// cancel button
		m_cancel = new JButton(getDialogString("IDS_BTN_Cancel"));
		m_cancel.addActionListener(buttonListener);

		// help button
		m_help = new JButton(getDialogString("IDS_BTN_Help"));
		m_help.addActionListener(buttonListener);

		// Assemble and return
		buttonPanel.add(m_ok, BorderLayout.EAST);
		buttonPanel.add(m_cancel, BorderLayout.EAST);
		buttonPanel.add(m_help, BorderLayout.EAST);

		return buttonPanel;
	}

	public String getUsername()
	{
		return m_username;
	}

	public char[] getPassword()
	{

		// Callers always get an array, never null: after Cancel, or when the password was left
		// blank, the result is an empty array.
		if ( ( m_password != null ) && ( m_password.length() > 0 ) )
		{
			return m_password.toCharArray();
		}

		return new String().toCharArray();
	}

	// Return if the dialog was cancelled
	public boolean cancelled()
	{
		return m_cancelled;
	}

	/**
	 * onOK() - Handles events when the OK button is pressed
	 */
	public void onOk()
	{
		// Disable the OK button so that we don't get carried away and
		// hit it twice
		m_ok.setEnabled(false);

		m_username = m_usernameField.getText();
		m_password = m_passwordField.getText();

		if ( s_logger.isEnabledFor( Level.DEBUG ) )
			{
			s_logger.log( Level.DEBUG, "username: " + m_username );
			}

		// OK is enabled again before dispose so the button works if the same dialog is shown
		// again.
		m_ok.setEnabled(true);
		setVisible(false);
		dispose();
	}

	/**
	 * onCancel() - Handles events when the Cancel button is pressed
	 */
	public void onCancel()
	{
		m_cancel.setEnabled(false);

		// Cancel clears both values, so after it getUsername() returns null and getPassword() an
		// empty array.
		m_username = null;
		m_password = null;
		m_cancelled = true;

		m_cancel.setEnabled(true);
		setVisible(false);
		dispose();
	}

	protected class ButtonActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Buttons are told apart by the event source, so each of the three needs its own
			// button field.
			if (e.getSource().equals(m_ok))
			{
				onOk();
			}
			else if (e.getSource().equals(m_cancel))
			{
				onCancel();
			}
			else if (e.getSource().equals(m_help))
			{
			    // Help stays disabled while showHelp() runs, which blocks a second request from
			    // the same button.
			    m_help.setEnabled(false);
				showHelp();
	    		m_help.setEnabled(true);
			}
		}
	}

	protected class AuthenticationWindowListener implements WindowListener
	{
		public void windowOpened(WindowEvent e)
		{
		}

		public void windowClosing(WindowEvent e)
		{
			// Closing the window counts as Cancel, so cancelled() is true and no credentials are
			// kept.
			onCancel();
		}

		public void windowClosed(WindowEvent e)
		{
		}

		public void windowIconified(WindowEvent e)
		{
		}

		public void windowDeiconified(WindowEvent e)
		{
		}

		public void windowActivated(WindowEvent e)
		{
		}

		public void windowDeactivated(WindowEvent e)
		{
		}
	}
}
