/*
 * Shows a dialog that asks for one SNMP community string, with a prompt for read or write access
 * chosen by the constructor argument. Pressing Enter in the text field or clicking OK sets an
 * accepted flag and disposes the dialog. Pressing Escape or clicking Cancel disposes it without
 * setting the flag, and Help calls showHelp. After the dialog closes, callers check okPressed()
 * before using getCommunityString().
 */
package com.calvavex.wsd.tns.client.dialogs.discowizard;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AddCommunityStringDlg extends BTDialog
{
	/**
	 * Only ADD_READ_COMMUNITY selects the read prompt; any other value, ADD_WRITE_COMMUNITY
	 * included, gets the write prompt.
	 */
	public static final int ADD_READ_COMMUNITY 	= 1;
	public static final int ADD_WRITE_COMMUNITY = 2;

	private static final String HELP_TOPIC_ID = "IDS_HLP_TopicAddCommunityString";

	private JTextField m_communityTextField;
	/**
	 * Only onOK sets this, so Escape, Cancel or closing the window leaves it false.
	 */
	private boolean m_okPressed = false;

	public AddCommunityStringDlg (JFrame owner, Component parentComponent,
		int readOrWrite)
	{
		super (owner, parentComponent,
				"com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizard");
		init (readOrWrite);
	}

	/**
	 * Read the text only after okPressed() returns true, since cancelled input is still returned
	 * here.
	 */
	public String getCommunityString() { return m_communityTextField.getText(); }
	public boolean okPressed() { return m_okPressed; }

	public String getHelpTopicName()
		{ return getLocalString (HELP_TOPIC_ID); }

	private void init (final int readOrWrite)
	{
		setTitle (getLocalString ("IDS_TITLE_ADDCOMMUNITYSTRINGDLG_Title"));
		getContentPane().setLayout (new BorderLayout());
		initCentre (readOrWrite);
		initSouth();
		packDialog();
	}

	private void initCentre (int readOrWrite)
	{
		JPanel center = new JPanel();
		// Two rows and one column put the prompt label above the field, with a 4-pixel gap.
		center.setLayout (new GridLayout (2, 1, 0, 4));
		center.setBorder (BorderFactory.createEmptyBorder (10, 7, 2, 7));
		m_communityTextField = new JTextField (20);

		String leadin;
		if (readOrWrite == ADD_READ_COMMUNITY)
			leadin = "IDS_LABEL_ADDCOMMUNITYSTRINGDLG_AddRead";
		else
			leadin = "IDS_LABEL_ADDCOMMUNITYSTRINGDLG_AddWrite";

		center.add (new JLabel (getLocalString (leadin)));
		center.add (m_communityTextField);
		
		m_communityTextField.addKeyListener (new KeyAdapter()
		{
			public void keyPressed (KeyEvent e) { keyPressedInTextField (e); }
		});

		getContentPane().add (center, BorderLayout.CENTER);
	}

	/**
	 * The Enter and Escape key-code constants equal the characters those keys produce, so
	 * comparing them with the key char works; consuming the event stops other listeners from
	 * handling it.
	 */
	final void keyPressedInTextField (KeyEvent e)
	{
		final char c = e.getKeyChar();
		if (c == KeyEvent.VK_ENTER)
		{
			e.consume();
			onOK();
		}
		if (c == KeyEvent.VK_ESCAPE)
		{
			e.consume();
			onCancel();
		}
	}

	private void initSouth()
	{
		JPanel south = new JPanel (new BorderLayout());
		south.setBorder (BorderFactory.createEmptyBorder (10, 10, 10, 10));

		// Zero columns with one row lets the three buttons share equal widths.
		JPanel buttonPanel = new JPanel (new GridLayout (1, 0, 10, 10));
		JButton ok = new JButton (getDialogString ("IDS_BTN_OK"));
		JButton cancel = new JButton (getDialogString ("IDS_BTN_Cancel"));
		JButton help = new JButton (getDialogString ("IDS_BTN_Help"));
		buttonPanel.add (ok);
		buttonPanel.add (cancel);
		buttonPanel.add (help);
		ok.addActionListener (new ActionListener()
		{
			public void actionPerformed (ActionEvent e) { onOK(); }
		});
		cancel.addActionListener (new ActionListener()
		{
			public void actionPerformed (ActionEvent e) { onCancel(); }
		});
		help.addActionListener (new ActionListener()
		{
			public void actionPerformed (ActionEvent e) { showHelp(); }
		});

		south.add (buttonPanel, BorderLayout.EAST);
		getContentPane().add (south, BorderLayout.SOUTH);
	}

	private void onOK()
	{
		// This is set before dispose so that okPressed() reads true once the dialog is gone.
		m_okPressed = true;
		setVisible (false);
		dispose();
	}

	private void onCancel()
	{
		setVisible (false);
		dispose();
	}
}
