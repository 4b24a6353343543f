/*
 * Swing window for checking one device: pressing Check with an IP address and read community
 * creates a CheckUpdateCmd, registers this frame as its listener, pings the device and then issues
 * the SNMP get. Each reply arrives in actionAUEvent as an AUEvent carrying a Vector of text lines,
 * which are appended to the text area.
 */
package com.calvavex.wsd.tnsext.diagnostics.agentupdate;

import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;
import com.calvavex.wsd.tnsext.server.agentupdate.AUEvent;
import com.calvavex.wsd.tnsext.server.agentupdate.AUEventListenerInterface;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class CheckUpdate
	extends JFrame
	implements ActionListener, DocumentListener, AUEventListenerInterface
{
	private static Logger s_logger = Logger.getLogger(CheckUpdate.class);

	private JButton m_doButton, m_clear;
	private JTextField m_ipField, m_csField;
	private CheckUpdateCmd m_driver;

	private JTextArea m_textBox;

	private CRController m_cr;

	/* Constructor */
	public CheckUpdate()
	{
		this.setTitle("Update checker");

		// The controller is started before the window is built; CheckUpdateCmd's constructor also
		// starts it for each command.
		m_cr = CRController.getController();
		m_cr.startup();

		try
		{
			// Waits five seconds after startup; an interrupt is swallowed and construction
			// continues.
			Thread.sleep(5000);
		}
		catch (Exception e)
		{
		}

		this.setSize(800, 430);
		this.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				System.exit(0);
			}
		});

		Container contentPane = this.getContentPane();
		JPanel p = new JPanel();

		// Create the button
		m_doButton = new JButton("Check");

		//Create text clear button
		m_clear = new JButton("Clear");

		//	Create IP address label and field
		JLabel ipLabel = new JLabel("IP:");
		m_ipField = new JTextField("", 12);

		//	Create community string label and field
		JLabel csLabel = new JLabel("Read Password:");
		m_csField = new JTextField("public", 12);

		//Create the display area.
		m_textBox = new JTextArea(18, 95);
		JScrollPane scrollPane = new JScrollPane(m_textBox);

		//	Add components to the area as appropriate and  specify where to put them
		p.add(ipLabel);
		p.add(m_ipField);
		p.add(csLabel);
		p.add(m_csField);
		p.add(m_doButton);
		p.add(m_clear);
		p.add(scrollPane, "Bottom");

		//  Register a listener
		m_ipField.getDocument().addDocumentListener(this);
		m_csField.getDocument().addDocumentListener(this);
		m_doButton.addActionListener(this);
		m_clear.addActionListener(this);
		contentPane.add(p);
	}

	/* Main application entry point */
	public static void main(String[] args)
	{
		LoggingConfigurator.getInstance().initialiseLogging();

		JFrame checkUpdate = new CheckUpdate();
		checkUpdate.show();
	}

	public void actionPerformed(ActionEvent event)
	{
		String command = event.getActionCommand();

		if (command.equals("Check"))
		{
			String ip = m_ipField.getText();
			String comm = m_csField.getText();

			// Only an exactly empty IP is rejected; any other text, spaces included, is passed to
			// the command.
			if (ip.equals(""))
			{
				m_textBox.append("Must enter ip address\n");
				if (s_logger.isEnabledFor(Level.DEBUG))
				{
					s_logger.log(Level.DEBUG, "Must enter ip address");
				}
			}
			else
			{
				// A new command is created on each click, and chooseDevice must run before
				// buildRequests because the request is built from the IP and community.
				m_driver = new CheckUpdateCmd();
				m_driver.chooseDevice(ip, comm, false);
				m_driver.buildRequests();
				// The listener is added before pingDevice so that both the ping reply and the
				// later SNMP reply reach this window.
				m_driver.addListener(this);
				// Replaces the command's defaults of 3000 for the timeout and 3 retries.
				m_driver.setTimeout(500);
				m_driver.setRetries(2);
				m_driver.pingDevice();
				m_driver.getDeviceDetails();
			}
		}
		else if (command.equals("Clear"))
		{
			m_textBox.setText(" ");
		}
	}

	/**
	 * Field edits need no action, since the values are read only when Check is pressed.
	 */
	public void insertUpdate(DocumentEvent e)
	{
	}

	public void removeUpdate(DocumentEvent e)
	{
	}

	public void changedUpdate(DocumentEvent e)
	{
	}

	public void actionAUEvent(AUEvent event)
	{
		// Both the ping and the SNMP handlers of CheckUpdateCmd set a Vector of Strings as the
		// event object, so each element becomes one line.
		Vector messages = (Vector) event.getObject();
		int len = messages.size();

		for (int i = 0; i < len; i++)
		{
			m_textBox.append((String) messages.elementAt(i) + "\n");
		}
	}

} // CheckUpdate
