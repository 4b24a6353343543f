package com.calvavex.wsd.tns.util.alerts;

import com.calvavex.wsd.tns.client.alerts.mechanisms.SendMail;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutConstantsIfc;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.util.resource.PropertyManager;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;
import com.calvavex.wsd.tns.util.systeminfo.SIAppInfo;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;
import com.calvavex.wsd.tns.util.thread.SwingWorker;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ProtocolException;
import java.net.UnknownHostException;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * An alert that sends an email through an SMTP host. It keeps the message and server settings,
 * edits them through a config panel and can send a test mail.
 */
public class EmailAlert extends BaseAlert implements LayoutConstantsIfc,
		VariableListener {

	private static Logger s_logger = Logger.getLogger(EmailAlert.class
			.getName());

	//the alert owner
	JDialog m_owner;

	// GUI members
	JPanel setupGroup = new JPanel();

	JLabel hostLabel = new JLabel();

	JLabel portLabel = new JLabel();

	JTextField hostText = new JTextField();

	JTextField portText = new JTextField();

	JPanel messageGroup = new JPanel();

	JLabel fromLabel = new JLabel();

	JLabel toLabel = new JLabel();

	JLabel ccLabel = new JLabel();

	JLabel subjectLabel = new JLabel();

	JLabel bodyLabel = new JLabel();

	JTextField fromText = new JTextField();

	JTextField toText = new JTextField();

	JTextField ccText = new JTextField();

	JTextField subjectText = new JTextField();

	JTextArea bodyText = new JTextArea();

	JScrollPane bodyTextScroll;

	JLabel explainLabel = new JLabel();

	JScrollPane scrollPane = new JScrollPane();

	JButton testButton = new JButton();

	// The alert settings edited through the GUI
	private String messageTo;

	private String messageCc;

	private String messageSubject;

	private String messageBody;

	private String messageFrom;

	/**
	 * Used when the configuration has no defaultSMTPHost.
	 */
	private String SMTPHost = "SMTP Host";

	/**
	 * Used when the configuration has no defaultSMTPPort.
	 */
	private Integer SMTPPort = new Integer(25);

	// used for restoring the settings after a test send
	private String preserveMessageTo;

	private String preserveMessageCc;

	private String preserveMessageSubject;

	private String preserveMessageBody;

	private String preserveMessageFrom;

	private String preserveSMTPHost;

	private Integer preserveSMTPPort;

	// get a handle on the resource bundle
	ResourceBundle resBundle;

	// text component that last received focus and accepts variable inserts
	JTextComponent currentFocus = null;

	// reference to glass pane
	private Component glassPane;

	private String errorDlgTitle = null;

	/**
	 * Set only when a send fails.
	 */
	String errorDlgText = null;

	// true while a test mail is being sent
	boolean doingTest = false;

	/**
	 * Constructor : Base class will store the alert data in the members until
	 * it is ready to be read or written. This class also holds an instance of
	 * variable provider to get the information about dataset variables.
	 */
	public EmailAlert() {
		resBundle = AlertUtil.getResBundle();

		loadDefaults();
	}

	/**
	 * loadDefaults Retrieves default values for host, port and from address
	 * from the alerts client configuration
	 */
	private void loadDefaults() {

		// get the default mail properties from the configuration file
		SIAppInfo info = SIAppInfo.getAppInfo("alertsClient");

		// save the information to class members
		String str = info.getProperty("Email", "defaultSMTPHost");
		// Keeps the field initializer when the key is absent.
		if (str != null)
			SMTPHost = str;

		str = info.getProperty("Email", "defaultSMTPPort");
		if (str != null)
			SMTPPort = new Integer(str);

		// The defaultFromAddress is optional. If it is not used, create one
		// based on the application name and server name
		str = info.getProperty("Email", "defaultFromAddress");
		// An empty defaultFromAddress is treated the same as a missing one.
		if (str == null || str.equals("")) {

			// set the from address to a temporary one
			String from = SISystemInfo.getSystemInfo().getAppName(2);

			// strip out spaces
			from = from.replaceAll(" ", "");
			String host = "";
			try {
				// get localhost address
				InetAddress localhost = InetAddress.getLocalHost();

				// get the computer's host name
				host = InetAddress.getByName(localhost.getHostAddress())
						.getHostName();
			} catch (UnknownHostException e) {
				// If the local host cannot be resolved, messageFrom is left as it was, which is
				// null on a new instance.
				return;
			}

			// An app name "My App" on host "srv01" gives "MyApp@srv01".
			messageFrom = from + '@' + host;
		} else
			messageFrom = str;
	}

	/**
	 * saveDefaults
	 * 
	 * Saves the default host, port and from address
	 */
	private void saveDefaults() {
		// get the default mail properties from the configuration file
		SIAppInfo info = SIAppInfo.getAppInfo("alertsClient");

		// store the information in the configuration
		info.setProperty("Email", "defaultSMTPHost", SMTPHost);
		// Port 25 is stored as "25".
		info.setProperty("Email", "defaultSMTPPort", SMTPPort + "");
		info.setProperty("Email", "defaultFromAddress", messageFrom);

		// This runs on every successful validation, including a test send, so the host, port and
		// from address become the new defaults even though restoreMembers later rolls back the
		// alert's own fields.
		info.save();
	}

	/**
	 * readAlert Reads the alerts file specified and populates class members
	 * 
	 * @param filename
	 *            File from which to read
	 */
	public void readAlert(String filename) {
		String id = getID();

		setName(PropertyManager.getProperty(filename, id + "Name"));
		setEnabled(PropertyManager.getProperty(filename, id + "Enabled"));

		messageTo = PropertyManager.getProperty(filename, id + "To");
		messageCc = PropertyManager.getProperty(filename, id + "Cc");
		messageSubject = PropertyManager.getProperty(filename, id + "Subject");
		messageBody = PropertyManager.getProperty(filename, id + "Body");

		String fromAddress = PropertyManager.getProperty(filename, id + "From");
		// From replaces the configured default only when the file has a non-empty value. Host and
		// port below always overwrite it.
		if (fromAddress != null && fromAddress.length() > 0)
			messageFrom = fromAddress;

		SMTPHost = PropertyManager.getProperty(filename, id + "SMTPHost");
		SMTPPort = PropertyManager.getInteger(filename, id + "SMTPPort");
	}

	/**
	 * writeAlert Writes all members to the specified file
	 * 
	 * @param out
	 *            File to which to write
	 * @exception IOException
	 *                if writing to the file fails
	 */
	public void writeAlert(FileOutputStream out) throws IOException {
		String id = getID();

		out.write((id + "Name=" + getName() + "\n").getBytes());
		out.write((id + "Enabled=" + isEnabled() + "\n").getBytes());

		out.write((id + "From=" + AlertUtil.doubleSlash(messageFrom) + "\n")
				.getBytes());
		out.write((id + "To=" + AlertUtil.doubleSlash(messageTo) + "\n")
				.getBytes());
		out.write((id + "Cc=" + AlertUtil.doubleSlash(messageCc) + "\n")
				.getBytes());
		out.write((id + "Subject="
				+ AlertUtil.doubleSlash(messageSubject) + "\n").getBytes());

		// no carriage returns, they will be made two lines
		String body = AlertUtil.doubleSlash(messageBody);
		// makeOneLine is applied after doubleSlash, so the body is written as a single property
		// line.
		out.write((id + "Body=" + AlertUtil.makeOneLine(body) + "\n")
				.getBytes());
		
		out.write((id + "SMTPHost=" + SMTPHost + "\n").getBytes());
		out.write((id + "SMTPPort=" + SMTPPort + "\n").getBytes());


	}

	/**
	 * fireAlert Method that will be called if the alert is fired
	 * 
	 * @return boolean
	 */
	public boolean fireAlert(Component parent) {
		// A real, non-test send.
		return fireAlert(false, parent);
	}

	public boolean fireAlert(boolean test, Component parent) {

		// Variables are expanded into copies at send time, so the stored subject and body keep
		// their variable names.
		String newSubject = AlertUtil.expandAllVariables(messageSubject,
				varProvider);
		String newBody = AlertUtil.expandAllVariables(messageBody, varProvider);

		boolean success = true;
		// These are cleared first so a message from an earlier failed send is never shown after a
		// later one.
		errorDlgTitle = null;
		errorDlgText = null;
		// try/catch block used to change message text based on exception
		// thrown
		try {
			// UnknownHostException and ProtocolException both extend IOException, so their catches
			// must stay ahead of the IOException catch or they become unreachable.
			SendMail mail = new SendMail(SMTPHost, SMTPPort.intValue());
			mail.sendmsg(messageFrom, messageTo, messageCc, newSubject,
					newBody);
		} catch (UnknownHostException uhe) {
			success = false;
			errorDlgText = ResourceFormatter.get(resBundle, "UnknownHost",
					SMTPHost);
		} catch (ProtocolException pe) {
			success = false;

			errorDlgText = ResourceFormatter.get(resBundle,
					"SMTPProtocolError", SMTPHost, pe.getMessage(),
					SISystemInfo.getSystemInfo().getFullAppName());
		} catch (IOException ioe) {
			success = false;
			errorDlgText = ResourceFormatter.get(resBundle, "ConnectionError",
					SMTPHost, ioe.getMessage(), SISystemInfo.getSystemInfo()
							.getFullAppName());
		}

		if (!success)
			errorDlgTitle = SISystemInfo.getSystemInfo().getFullAppName();

		return success;
	}

	/**
	 * @return String getType() Returns a string representation of the return
	 *         type
	 */
	public String getType() {
		return "Email";
	}

	/**
	 * populatePanel Inserts field data into GUI objects
	 */
	public void populatePanel() {
		// initialize the GUI components
		fromText.setText(messageFrom);
		toText.setText(messageTo);
		ccText.setText(messageCc);
		subjectText.setText(messageSubject);
		bodyText.setText(messageBody);
		hostText.setText(SMTPHost);
		// SMTPPort must be non-null here, or toString throws.
		portText.setText(SMTPPort.toString());

		// Without a variable provider the variable table is not built and the scroll pane stays
		// empty.
		if (varProvider != null) {
			// set up alert variable table
			VariableDataModel dataModel = new VariableDataModel(varProvider
					.getVariableList());

			VariableTable variableTable = new VariableTable(dataModel,
					dataModel.getToolTipData());
			variableTable.setPreferredScrollableViewportSize(new Dimension(350,
					50));

			scrollPane.setViewportView(variableTable);

			// Registers this alert so double clicks in the table reach tableClick.
			variableTable.addVariableListener(this);
		}
	}

	/**
	 * createPanel
	 * 
	 * Creates the alert config GUI
	 */
	protected void createPanel(JDialog _owner) {
		m_owner = _owner;

		// initialize the main panel
		alertConfigPanel = new JPanel();
		alertConfigPanel.setLayout(new GridBagLayout());

		// initialize the setup group
		setupGroup.setLayout(new GridBagLayout());
		setupGroup.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(), ResourceFormatter.get(resBundle,
				"Setup")));

		hostLabel.setText(ResourceFormatter.get(resBundle, "Host"));

		portLabel.setText(ResourceFormatter.get(resBundle, "Port"));

		LayoutUtil.constrain(setupGroup, hostLabel, 0, 0, 1, 1,
				2, 17, 0.0, 1.0, 5, 5, 5, 0);

		LayoutUtil.constrain(setupGroup, hostText, 1, 0, 1, 1, 2,
				17, .7, 1.0, 5, 5, 5, 10);

		LayoutUtil.constrain(setupGroup, portLabel, 2, 0, 1, 1, 2,
				17, 0.0, 1.0, 5, 0, 5, 0);

		LayoutUtil.constrain(setupGroup, portText, 3, 0, 1, 1, 2,
				17, .1, 1.0, 5, 5, 5, 5);

		LayoutUtil.constrain(alertConfigPanel, setupGroup, 0, 0, 1, 1, 2, 18,
				1.0, 0.0, 0, 0, 0, 0);

		// initialize the message group
		messageGroup.setLayout(new GridBagLayout());
		messageGroup.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(), ResourceFormatter.get(resBundle,
				"Message")));

		explainLabel.setText(ResourceFormatter
				.get(resBundle, "EmailDoubleClick"));
		fromLabel.setText(ResourceFormatter.get(resBundle, "From"));
		toLabel.setText(ResourceFormatter.get(resBundle, "To"));
		ccLabel.setText(ResourceFormatter.get(resBundle, "Cc"));
		subjectLabel.setText(ResourceFormatter.get(resBundle, "Subject"));
		testButton.setText(ResourceFormatter.get(resBundle, "Test..."));
		scrollPane.setBorder(new BevelBorder(BevelBorder.LOWERED));
		subjectText.setBorder(toText.getBorder());

		bodyLabel.setText(ResourceFormatter.get(resBundle, "Body"));
		bodyText.setRows(3);
		bodyTextScroll = new JScrollPane(bodyText);
		bodyTextScroll.setBorder(toText.getBorder());
		bodyTextScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

		hostText.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent e) {
			}

			public void focusGained(FocusEvent e) {
				currentFocus = null;
			}
		});

		portText.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent e) {
			}

			public void focusGained(FocusEvent e) {
				currentFocus = null;
			}
		});

		fromText.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent e) {
			}

			public void focusGained(FocusEvent e) {
				currentFocus = null;
			}
		});

		toText.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent e) {
			}

			public void focusGained(FocusEvent e) {
				currentFocus = null;
			}
		});

		ccText.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent e) {
			}

			public void focusGained(FocusEvent e) {
				currentFocus = null;
			}
		});

		// Only body and subject record themselves in currentFocus, and every other field clears
		// it. Nothing clears it on focus loss, so clicking into the variable table keeps the last
		// field as the insert target.
		bodyText.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent e) {
			}

			public void focusGained(FocusEvent e) {
				currentFocus = bodyText;
			}
		});

		subjectText.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent e) {
			}

			public void focusGained(FocusEvent e) {
				currentFocus = subjectText;
			}
		});

		LayoutUtil.constrain(messageGroup, fromLabel, 0, 0, 1, 1, 2,
				10, 0.0, 0.0, 5, 5, 0, 5);

		LayoutUtil.constrain(messageGroup, fromText, 1, 0, 1, 1, 2,
				10, 0.0, 0.0, 5, 0, 0, 5);

		LayoutUtil.constrain(messageGroup, toLabel, 0, 1, 1, 1, 2,
				10, 0.0, 0.0, 5, 5, 0, 5);

		LayoutUtil.constrain(messageGroup, toText, 1, 1, 1, 1, 2,
				10, 0.0, 0.0, 5, 0, 0, 5);

		LayoutUtil.constrain(messageGroup, ccLabel, 0, 2, 1, 1, 2,
				10, 0.0, 0.0, 5, 5, 0, 5);

		LayoutUtil.constrain(messageGroup, ccText, 1, 2, 1, 1, 2,
				10, 0.0, 0.0, 5, 0, 0, 5);

		LayoutUtil.constrain(messageGroup, subjectLabel, 0, 3, 1, 1, 2,
				10, 0.0, 0.0, 5, 5, 0, 5);

		LayoutUtil.constrain(messageGroup, subjectText, 1, 3, 1, 1, 2,
				10, 0.0, 0.0, 5, 0, 0, 5);

		LayoutUtil.constrain(messageGroup, bodyLabel , 0, 4, 1, 1, 2,
				10, 0.0, 0.0, 5, 5, 0, 5);
		
		LayoutUtil.constrain(messageGroup, bodyTextScroll, 1, 4, 1, 1,
				1, 18, 1.0, 0.5, 5, 0, 0, 5);
	
		LayoutUtil.constrain(messageGroup, explainLabel, 0, 5, 2, 1, 2, 18,
				1.0, 0.0, 5, 5, 0, 0);

		LayoutUtil.constrain(messageGroup, scrollPane, 0, 6, 2, 1, 1,
				17, 1.0, 0.5, 5, 5, 5, 5);

		LayoutUtil.constrain(alertConfigPanel, messageGroup, 0, 1, 1, 1,
				1, 18, 1.0, 1.0, 0, 0, 0, 0);

		LayoutUtil.constrain(alertConfigPanel, testButton, 0, 3, 1, 1, 0, 14,
				0.0, 0.0, 10, 0, 5, 5);

		testButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				testClicked(e);
			}
		});
	}

	// ensures user will not close panel while working
	public boolean canPanelBeClosed() {
		// The dialog must not close while a test send is still running.
		return !doingTest;
	}

	public final JPanel getConfigPanel(JDialog _owner) {

		// the dialog's glass pane swallows mouse presses while a test is running
		glassPane = _owner.getRootPane().getGlassPane();
		glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// A visible glass pane with a mouse listener takes the mouse presses, so clicks never
		// reach the dialog while a test is running. The empty body is enough.
		glassPane.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
			}
		});

		return super.getConfigPanel(_owner);
	}

	/**
	 * Needs getConfigPanel to have run first, because glassPane is only assigned there.
	 */
	public void setBusy(boolean busy) {
		glassPane.setVisible(busy);
		if (!busy)
			glassPane.setCursor(Cursor.getDefaultCursor());
		else
			glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	/**
	 * testClicked
	 * 
	 * Tests mail attributes
	 */

	private void testClicked(ActionEvent e) {
		// backup members
		preserveMembers();
		// preserveMembers runs first so the test can use the edited values and finished() can put
		// the previous ones back. If validation fails nothing was assigned, so no restore is
		// needed.
		if (updateMembers()) {
			// sending may take a while, so block the dialog until it finishes
			doingTest = true;

			testButton.setEnabled(false);

			setBusy(true);

			SwingWorker worker = new SwingWorker() {
				boolean success;

				public Object construct() {
					success = fireAlert(true, alertConfigPanel);

					return null;
				}

				public void finished() {
					doingTest = false;
					
					testButton.setEnabled(true);
					
					setBusy(false);

					if (success) {
						OptionPane.showMessageDialog(m_owner.getOwner(),
								ResourceFormatter.get(resBundle,
										"EmailSentSuccessfully"));
					} else {
						OptionPane.showMessageDialog(m_owner.getOwner(), errorDlgText);

					}
					// Runs after the result dialog, so a test never leaves its values in the alert
					// unless OK saves them.
					restoreMembers();
				}
			};

			// The send may take a while, so the button and glass pane stay blocked until
			// finished() runs.
			worker.startWorking();
		}
	}

	/**
	 * okClicked
	 * 
	 * @param name
	 *            Name of the alert that is being updated
	 * @return boolean
	 */
	public boolean okClicked(String name) {
		// The name and ID are assigned even when validation then fails.
		alertName = name;
		alertID = createID(name);

		return updateMembers();
	}

	/**
	 * updateMembers Updates all members after checking their validity
	 * 
	 * @return boolean
	 */
	private boolean updateMembers() {
		String tempTo = toText.getText();
		String tempHost = hostText.getText();
		String tempPort = portText.getText();
		String tempSubject = subjectText.getText();
		fromText.getText();

		Integer tempPortInt = new Integer(0);

		// if validation check fails, string will contain an error message
		String errStr = null;

		// component that will receive focus if an error occurs
		JTextComponent compToFocus = null;

		// Do validation (in the correct order)
		if (tempHost.equals("")) {
			errStr = ResourceFormatter.get(resBundle, "HostError");
			compToFocus = hostText;
		} else if (tempPort.equals("")) {
			errStr = ResourceFormatter.get(resBundle, "NoPortError");
			compToFocus = portText;
		} else if (tempTo.equals("")) {
			errStr = ResourceFormatter.get(resBundle, "ToError");
			compToFocus = toText;
		} else if (tempSubject.equals("")) {
			errStr = ResourceFormatter.get(resBundle, "SubjectError");
			compToFocus = subjectText;
		} else {
			boolean numFormatErr = false;

			try {
				// Integer.decode accepts hex and octal as well as decimal: "0x19" and "031" both
				// give 25, and "025" gives 21, not 25.
				tempPortInt = Integer.decode(tempPort);
			} catch (NumberFormatException e) {
				errStr = ResourceFormatter.get(resBundle, "PortNumError");

				compToFocus = portText;

				numFormatErr = true;
			}

			// Only 1 to 65535 is accepted; a port of 0, a negative port or 70000 gets the same
			// message as non-numeric text.
			if (!numFormatErr
					&& (tempPortInt.intValue() < 1 || tempPortInt.intValue() > 65535)) {
				errStr = ResourceFormatter.get(resBundle, "PortNumError");

				compToFocus = portText;
			}
		}

		if (errStr != null) {
			OptionPane.showMessageDialog(m_owner.getOwner(), errStr);
			// Every branch that sets errStr also sets compToFocus, so it is non-null here.
			compToFocus.requestFocus();
			return false;
		}

		// set values for all member variables
		messageTo = tempTo;
		messageCc = ccText.getText();
		messageSubject = subjectText.getText();
		messageBody = bodyText.getText();
		messageFrom = fromText.getText();

		SMTPHost = tempHost;
		SMTPPort = tempPortInt;

		// save all default info
		saveDefaults();

		return true;
	}

	/**
	 * preserveMembers Saves all member data
	 */
	private void preserveMembers() {
		preserveMessageTo = messageTo;
		preserveMessageCc = messageCc;
		preserveMessageSubject = messageSubject;
		preserveMessageBody = messageBody;
		preserveSMTPHost = SMTPHost;
		preserveSMTPPort = SMTPPort;
		preserveMessageFrom = messageFrom;
	}

	/**
	 * restoreMembers Restores all member data from backups
	 */
	final void restoreMembers() {
		messageTo = preserveMessageTo;
		messageCc = preserveMessageCc;
		messageSubject = preserveMessageSubject;
		messageBody = preserveMessageBody;
		SMTPHost = preserveSMTPHost;
		SMTPPort = preserveSMTPPort;
		messageFrom = preserveMessageFrom;
	}

	/**
	 * If the user double clicks on a variable in the variable table, it will
	 * appear at the caret position of the text field that last had focus.
	 * Only the subject and body fields accept inserted variables.
	 * 
	 * @param row
	 *            Row of the clicked variable
	 * @param table
	 *            Table that was clicked
	 */
	public void tableClick(int row, JTable table) {
		if (currentFocus != null) {
			// The caret ends after the inserted text: selection start at 4 plus a 5-character variable
			// leaves it at 9. The table's column 0 must hold Strings.
			int pos = currentFocus.getSelectionStart();
			String insert = (String) table.getModel().getValueAt(row, 0);

			currentFocus.replaceSelection(insert);
			currentFocus.getCaret().setDot(pos + insert.length());
			currentFocus.requestFocus();
		}
	}

	/**
	 * tableReturnFocus Returns focus to the text field that last had it
	 */
	public void tableReturnFocus() {
		if (currentFocus != null)
			currentFocus.requestFocus();
	}

	/**
	 * isValid
	 * 
	 * @return boolean Returns true if the essential fields for sending mail are
	 *         filled
	 */
	public boolean isValid() {
		// Both fields must be non-null here.
		if (messageTo.equals("") || SMTPHost.equals(""))
			return false;
		else
			return true;
	}

	protected void dumpAlert() {
		// The check skips building the strings when DEBUG is off.
		if (s_logger.isEnabledFor(Level.DEBUG)) {
			s_logger.log(Level.DEBUG, "\nEmail Alert");
			s_logger.log(Level.DEBUG, "-----------");
			s_logger.log(Level.DEBUG, "Name:         " + alertName);
			s_logger.log(Level.DEBUG, "Enabled:      " + alertEnabled);
			s_logger.log(Level.DEBUG, "ID:           " + alertID);
			s_logger.log(Level.DEBUG, "From:         " + messageFrom);
			s_logger.log(Level.DEBUG, "To:           " + messageTo);
			s_logger.log(Level.DEBUG, "Cc:           " + messageCc);
			s_logger.log(Level.DEBUG, "Subject:      " + messageSubject);
			s_logger.log(Level.DEBUG, "Body:         " + messageBody);
			s_logger.log(Level.DEBUG, "Host:         " + SMTPHost);
			s_logger.log(Level.DEBUG, "Port:         " + SMTPPort + "\n");
		}
	}
}
