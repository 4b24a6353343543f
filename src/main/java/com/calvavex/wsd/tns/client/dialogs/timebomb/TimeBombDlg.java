/*
 * Shows how far the evaluation period has run and accepts a registration key that lifts the time
 * limit. The constructor first calls getTimeBombData, which asks the server's time-bomb command
 * for its data and polls until handleServerEvent has stored the TimeBombEvent fields; only then
 * are the panels built, because getCenterPanel reads those fields. OK or Enter runs onOK, which
 * compares the typed key case-insensitively with the key sent by the server. Get Key fetches the
 * options handler in the same request-then-poll way and starts the configured browser. m_type
 * picks which notice is shown when an expired dialog is closed with an empty key.
 */
package com.calvavex.wsd.tns.client.dialogs.timebomb;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.dialogs.message.MessageDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.server.commands.options.OptionsEnvHandler;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.commands.timebomb.TimeBombEvent;
import com.calvavex.wsd.tns.server.commands.timebomb.TimeBombInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.util.resource.FileFind;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 *  Implements the TimeBomb Registration Dialog
 *  
 */
public class TimeBombDlg extends BTDialog implements KeyListener, ServerEventHandler
{
	/**
	 * Both fields are created in getCenterPanel and are null until it runs.
	 */
	JTextField m_regKeyField, m_appIDField;
	JButton m_ok, m_help;
	/**
	 * Filled by handleServerEvent from the TimeBombEvent and compared there to decide whether the
	 * evaluation has expired.
	 */
	int m_iCurrentDays, m_iMaxDays;
	String m_sAppID, m_sAppKey, m_version, m_upgrade;
    /**
     * m_bGotTimeBombInfo is the flag getTimeBombData polls; handleServerEvent sets it only after
     * every time-bomb field is stored.
     */
    boolean m_bIsExpired = false, m_bGotTimeBombInfo;
    /**
     * Stays null until an OptionsEvent arrives; onGetKey requests it on first use and reuses it
     * afterwards.
     */
    OptionsEnvHandler m_oh;

	/**
	 * onOK switches on the literal values 0, 1 and 2, so these constants must keep those values.
	 */
	public static final int LAUNCH = 0;
	public static final int MENU = 1;
	public static final int SAVE = 2;
	int m_type;

    /**
     * Focus cycles OK, Help, ID field, key field and back to OK; the Get Key button is not in the
     * cycle. The components must already exist, which the constructor ensures by building the
     * panels first.
     */
    protected void setTabOrder()
    {
    	m_ok.setNextFocusableComponent(m_help);
    	m_help.setNextFocusableComponent(m_appIDField);
    	m_appIDField.setNextFocusableComponent(m_regKeyField);
    	m_regKeyField.setNextFocusableComponent(m_ok);
		m_ok.requestFocus();
	}

	protected void getTimeBombData()
	{
    	// Cleared before the request so the loop below waits for this reply, not an earlier one.
    	m_bGotTimeBombInfo = false;
    	
		ServerSession server = ((BVCFrame)m_frame).getServer();
		try
		{
			// Passing this as the handler makes the reply arrive through handleServerEvent.
			TimeBombInterface timeBombCmd = (TimeBombInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.timebomb.TimeBombSrvCommand");
			timeBombCmd.getTimeBombInfo(this);
		}
		
 		catch (Exception e)
		{
			// After a failure is reported, the loop below still waits for the flag.
			ServerSession.processException(this, 2, "launchTlenetCommand.init (Remote Exception): Unable to get option handler.", e);
		}

		// Wait until the server has delivered the time bomb event
    	while (!m_bGotTimeBombInfo)
    	{
    		try
    		{
    			// Checks every 10 ms; the loop ends only when handleServerEvent sets the flag.
    			Thread.sleep(10);
    		}
    		catch (Exception e) {}
    	}
	}

	/**
	 * Both strings are upper-cased before comparing, so "ab12" matches "AB12". m_sAppKey must
	 * already be loaded by getTimeBombData.
	 */
	protected boolean validateKey(String key)
	{
		boolean bResult = false;
	
		if (key.toUpperCase().equals(m_sAppKey.toUpperCase()))
			bResult = true;
	
		return bResult;
	}

	protected void onOK()
	{
		// Trimmed so a field holding only spaces counts as empty, which means closing without
		// registering.
		String key = m_regKeyField.getText().trim();
		if ((key == null) || (key.equals("")))
		{
			// Only an expired evaluation gets a notice before closing; otherwise the dialog just
			// closes.
			if (m_bIsExpired)
			{
				String msg;
				String objs[];
	
				// LAUNCH formats the expired text with max days, application name and URL; MENU
				// closes silently; SAVE formats the closing text with application name and URL.
				switch (m_type)
				{
				case 0: // LAUNCH
					msg = getLocalString("IDS_LABEL_Expired");
					objs = new String[3];
					objs[0] = String.valueOf(m_iMaxDays);
					objs[1] = getDialogString("IDS_LABEL_APPNAME");
					objs[2] = getLocalString("IDS_URL_TNS");
					msg = MessageFormat.format(msg, objs);
					MessageDlg.ShowConfirmDialog(m_frame, 0, msg);
	
					break;
	
				case 1: // MENU
					break;
	
				case 2: // SAVE
					msg = getLocalString("IDS_LABEL_Closing");
					objs = new String[2];
					objs[0] = getDialogString("IDS_LABEL_APPNAME");
					objs[1] = getLocalString("IDS_URL_TNS");
					msg = MessageFormat.format(msg, objs);
					MessageDlg.ShowConfirmDialog(m_frame, 0, msg);
	
					break;
				}
			}
	
			setVisible(false);
			dispose();
		}
		else if (validateKey(key))
		{
			// A matching key marks the installation registered on the server, confirms it to the
			// user, calls deactivateCommands(false) on the frame and closes the dialog.
			ServerSession server = ((BVCFrame)m_frame).getServer();
			try
			{
				TimeBombInterface timeBombCmd = (TimeBombInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.timebomb.TimeBombSrvCommand");
				timeBombCmd.setRegistered();
			}
			
			catch (Exception e)
			{
				ServerSession.processException(this, 2, "launchTlenetCommand.init (Remote Exception): Unable to get option handler.", e);
			}

   			String msg = getLocalString("IDS_LABEL_GoodKey");
   			Object objs[] = { getDialogString("IDS_LABEL_APPNAME") };
   			msg = MessageFormat.format(msg, objs);

   			MessageDlg.ShowConfirmDialog(m_frame, 1, msg);

			((BVCFrame)m_frame).deactivateCommands(false);

			setVisible(false);
			dispose();
		}
		else
		{
			// A wrong key leaves the dialog open for another try.
			String msg = getLocalString("IDS_LABEL_BadKey");
			MessageDlg.ShowConfirmDialog(m_frame, 0, msg);
		}
	}

	protected void onGetKey()
	{
		String strTemp = "";

		// The options handler is requested with this as the event handler and then polled for, as
		// in getTimeBombData, until handleServerEvent stores it.
		if (m_oh == null)
		{
			ServerSession server = ((BVCFrame)m_frame).getServer();
			try
			{
				OptionsInterface optCmd = (OptionsInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
				optCmd.getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsEnvHandler", this);
			}
			
			catch (Exception e)
			{
				ServerSession.processException(this, 2, "TYimeBombCommand.init (Remote Exception): Unable to get option handler.", e);
			}

			// Waiting for event action to occur!!!
			while (m_oh == null)
			{
				try
				{
					Thread.sleep(10);
				}
				catch (Exception e) {}
			}
		}

		// The command line is the browser path, a space, then the key URL with three query
		// parameters: application ID, version and upgrade flag taken from the TimeBombEvent.
		strTemp += m_oh.m_webBrowser + " ";
		strTemp += getLocalString("IDS_URL_GetKey");
		strTemp += "?";
		strTemp += getLocalString("IDS_URL_GetKey_ID");
		strTemp += "=";
		strTemp += m_sAppID;
		strTemp += "&";
		strTemp += getLocalString("IDS_URL_Version");
		strTemp += "=";
		strTemp += m_version;
		strTemp += "&";
		strTemp += getLocalString("IDS_URL_Upgrade");
		strTemp += "=";
		strTemp += m_upgrade;

		try
		{
			// Runtime.exec with one string splits it on whitespace into program and arguments; any
			// exception shows the no-browser message.
			Runtime.getRuntime().exec(strTemp);
		}
		catch (Exception e)
		{
			String msg = getLocalString("IDS_LABEL_NoWeb");
			Object objs[] = { getDialogString("IDS_LABEL_APPNAME"), getLocalString("IDS_URL_TNS") };
			msg = MessageFormat.format(msg, objs);
			MessageDlg.ShowConfirmDialog(m_frame, 0, msg);
		}
	}

	/**
	 * The time-bomb image sits in the centre and the product code, read from the About resource
	 * bundle, sits below it.
	 */
	protected JPanel getWestPanel()
	{
		JComponent lab;
		JPanel panel = new JPanel(new BorderLayout());
		lab = new JLabel(FileFind.getImageIcon(getLocalString("IDS_IMG_TimeBomb")));

		// getBundle and getString throw MissingResourceException if the bundle or key is absent,
		// which would abort construction.
		ResourceBundle rb = ResourceBundle.getBundle("com/calvavex/wsd/tns/client/dialogs/about/About");

		String aboutText = rb.getString("IDS_LABEL_ProdCode");
		aboutText += ": ";
		aboutText += rb.getString("IDS_LABEL_ProdCodeVal");

		JPanel font = new JPanel();
		JLabel label = new JLabel(aboutText);
		font.add(label);

		lab.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createEmptyBorder(3,3,3,3),
			BorderFactory.createRaisedBevelBorder()));

		JPanel p = new JPanel();
		p.add(lab);

		panel.add(p, "Center");
		panel.add(font, "South");

		return panel;
	}

	/**
	 * getTimeBombData must run before the panels are built because getCenterPanel reads its
	 * fields; the constructor blocks until the server replies.
	 */
	public TimeBombDlg(BVCFrame frame, Component parent, int type)
	{
        super(frame, parent,"com.calvavex.wsd.tns.client.dialogs.timebomb.TimeBomb");

		m_type = type;
		getTimeBombData();

		setTitle(getLocalString("IDS_TITLE_Register"));
		getContentPane().setLayout(new BorderLayout());
		JPanel south = getSouthPanel();
		JPanel west = getWestPanel();
		JPanel center = getCenterPanel();

		getContentPane().add(south, "South");
		getContentPane().add(west, "West");
		getContentPane().add(center, "Center");

	    // setTabOrder runs after packing so its requestFocus applies to the laid-out OK button.
	    packDialog();

		setTabOrder();
	}

	public void keyTyped(KeyEvent e) { }

	// ENTER confirms the dialog
	public void keyPressed(KeyEvent e)
	{
		// VK_ENTER equals the character '\n', so comparing the key character works. The listener
		// is attached to both buttons and both text fields.
		char c = e.getKeyChar();
		if (c == KeyEvent.VK_ENTER)
		{
			e.consume();
			onOK();
		}
	}

	/**
	 * Only the registration key field is handled; keystrokes in other components are ignored.
	 */
	public void keyReleased(KeyEvent e)
	{
		char c = e.getKeyChar();
		if (e.getComponent() == m_regKeyField)
		{
			String key = m_regKeyField.getText();
			// Keep only the first line of a pasted multi-line key
			int index = key.indexOf("\n");
			if (index != -1)
			{
				// The substring keeps the newline and trim removes it, so "ABC\nDEF" becomes
				// "ABC".
				String temp = key.substring(0, index+1);
				key = temp.trim();
				((JTextField)m_regKeyField).setText(key);
			}
		}
	}
	
	/**
	 * Options and time-bomb events are told apart by type; any other event is ignored.
	 */
	public void handleServerEvent(ServerEvent e)
	{
		if (e instanceof OptionsEvent)
		{
			m_oh = (OptionsEnvHandler)((OptionsEvent)e).m_oh;
		}
		else if (e instanceof TimeBombEvent)
		{
			m_iCurrentDays = ((TimeBombEvent)e).getCurrentDays();
			m_iMaxDays  = ((TimeBombEvent)e).getEvalDays();
			m_sAppID = ((TimeBombEvent)e).getAppID();
			m_sAppKey = ((TimeBombEvent)e).getAppKey();
	
			m_version = ((TimeBombEvent)e).getTNSVersion();
			m_upgrade = ((TimeBombEvent)e).isInstallUpgrade();

			// With 30 evaluation days, a count of 31 or of 0 means expired; 1 to 30 does not.
			if ((m_iCurrentDays > m_iMaxDays) || (m_iCurrentDays < 1))
			{
				m_bIsExpired = true;
			}

			// Set last so that getTimeBombData resumes only after every field above is stored.
			m_bGotTimeBombInfo = true;
		}
	}

	/**
	 * GridLayout(1, 0) gives the two buttons equal widths; each gets its own ButtonActionListener,
	 * which tells the buttons apart by their text.
	 */
	protected JPanel getSouthPanel()
	{
		JPanel south = new JPanel(new BorderLayout());
		JPanel south5 = new JPanel(new GridLayout(1, 0, 10, 10));

		south5.setBorder(BorderFactory.createEmptyBorder(10, 5, 5, 5));

		m_ok = new JButton(getDialogString("IDS_BTN_OK"));
		m_help = new JButton(getDialogString("IDS_BTN_Help"));

		south5.add(m_ok);
		south5.add(m_help);

		m_ok.addActionListener(new ButtonActionListener());
		m_help.addActionListener(new ButtonActionListener());

		m_ok.addKeyListener(this);
		m_help.addKeyListener(this);

		south.add(south5, "East");
		south.add(new JSeparator(), "North");

		return south;
	}

	protected JPanel getCenterPanel()
	{
		JPanel center1 = new JPanel(new GridLayout(0, 1, 10, 10));
		center1.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		String msg, omsg;
		String maxDays = String.valueOf(m_iMaxDays);
		String currentDays = String.valueOf(m_iCurrentDays);
		String appName = getDialogString("IDS_LABEL_APPNAME");

		// Text#1
		msg = "";
		// The newline is passed to the Text1 message only when not expired; the expired case
		// passes the extra expired text instead.
		omsg = "\n";
		if (m_bIsExpired)
		{
			msg = getLocalString("IDS_LABEL_Text1Expired");
			omsg = "";
		}
		Object[] objs = { currentDays, maxDays, appName, msg, omsg };

		JTextArea ja3 = new JTextArea(MessageFormat.format(getLocalString("IDS_LABEL_Text1"), objs), 2, 0);
		ja3.setWrapStyleWord(true);
		ja3.setLineWrap(true);
		ja3.setOpaque(false);
		ja3.setEditable(false);
		JLabel label = new JLabel();
		// The text areas borrow a label's font so they look like labels.
		ja3.setFont(label.getFont());
		center1.add(ja3);

		// Progress Bar
		JProgressBar progbar = new JProgressBar();
		progbar.setMinimum(0);
		progbar.setMaximum(m_iMaxDays);

		// A count below 1 fills the bar, e.g. 0 of 30 shows 30. A count above the maximum is
		// capped at the maximum by the progress bar's model.
		boolean overLimit = (m_iCurrentDays < 1);

		if (overLimit)
			progbar.setValue(m_iMaxDays);
		else
			progbar.setValue(m_iCurrentDays);

		if (m_bIsExpired)
		{
			progbar.setForeground(Color.red);
		}

		JPanel center2 = new JPanel(new GridLayout(1, 2));

		JPanel center4 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JPanel center5 = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		center4.add(new JLabel(getLocalString("IDS_LABEL_ZeroDays")));
		String temp = getLocalString("IDS_LABEL_MaxDays");
		Object obj[] = { maxDays };
		temp = MessageFormat.format(temp, obj);
		center5.add(new JLabel(temp));

		center2.add(center4);
		center2.add(center5);

		JPanel center3 = new JPanel(new GridLayout(3, 1));
		center3.add(progbar);
		center3.add(center2);
		center1.add(center3);

		// Text#2
		omsg = "";
		// Text2a is placed into Text2b only while the evaluation is still running.
		if (!m_bIsExpired)
			omsg = getLocalString("IDS_LABEL_Text2a"); // Text 2a

		Object obj1[] = { omsg };

		JTextArea ja1 = new JTextArea(MessageFormat.format(getLocalString("IDS_LABEL_Text2b"), obj1), 2, 0); // Text 2b
		ja1.setWrapStyleWord(true);
		ja1.setLineWrap(true);
		ja1.setOpaque(false);
		ja1.setEditable(false);
		ja1.setFont(label.getFont());
		center1.add(ja1);

		// Text#2c
		Object obj3[] = { getLocalString("IDS_URL_TNS") };
		JTextArea ja2a = new JTextArea(MessageFormat.format(getLocalString("IDS_LABEL_Text2c"), obj3), 2, 0);
		ja2a.setWrapStyleWord(true);
		ja2a.setLineWrap(true);
		ja2a.setOpaque(false);
		ja2a.setEditable(false);
		ja2a.setFont(label.getFont());
		center1.add(ja2a);

		JPanel appidPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		// The ID field is read-only but keeps the text cursor and stays in the tab order.
		m_appIDField = new JTextField(15);
		m_appIDField.setOpaque(false);
		m_appIDField.setText(m_sAppID);
		m_appIDField.setEditable(false);
		m_appIDField.setMargin(new Insets(2,2,2,2));
		m_appIDField.addKeyListener(this);
		m_appIDField.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));

		JLabel appidLabel = new JLabel(getLocalString("IDS_LABEL_ID"));
		appidLabel.setPreferredSize(new Dimension(100, 20));

		appidPanel.add(appidLabel);
		appidPanel.add(m_appIDField);

		JPanel regKeyPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		m_regKeyField = new JTextField(15);
		m_regKeyField.setMargin(new Insets(2,2,2,2));
		m_regKeyField.addKeyListener(this);
		m_regKeyField.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));

		JButton myButton = new JButton(getLocalString("IDS_BTN_GetKey"));
		myButton.addActionListener(new ButtonActionListener());

		JLabel regKeyLabel = new JLabel(getLocalString("IDS_LABEL_Key"));
		regKeyLabel.setPreferredSize(new Dimension(100, 20));

		regKeyPanel.add(regKeyLabel);
		regKeyPanel.add(m_regKeyField);
		regKeyPanel.add(myButton);

		JPanel regPanel = new JPanel(new GridLayout(0, 1));
		regPanel.add(appidPanel);
		regPanel.add(regKeyPanel);

		center1.add(regPanel);

		return center1;
	}

	/**
	 * Each handler disables its button for the call and enables it again afterwards.
	 */
	protected class ButtonActionListener implements ActionListener
	{
		public ButtonActionListener()
		{
			super();
		}

		public void actionPerformed(ActionEvent e)
		{
			String comm = e.getActionCommand();

			// A button's action command defaults to its text, so comparing it with the localized
			// label string identifies which button was pressed.
			if (comm.equals(getDialogString("IDS_BTN_OK")))
			{
				((JButton)e.getSource()).setEnabled(false);
				onOK();
				((JButton)e.getSource()).setEnabled(true);
			}
	
			if (comm.equals(getLocalString("IDS_BTN_GetKey")))
			{
			 	((JButton)e.getSource()).setEnabled(false);
			 	onGetKey();
			 	((JButton)e.getSource()).setEnabled(true);
		 	}

			if (comm.equals(getDialogString("IDS_BTN_Help")))
			{
				((JButton)e.getSource()).setEnabled(false);
				HelpUtil.callHelp(getLocalString("IDS_HLP_Section"), getLocalString("IDS_HLP_Topic"));
				((JButton)e.getSource()).setEnabled(true);
			}
		}
	}
}
