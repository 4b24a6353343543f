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
import java.awt.GridBagConstraints;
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
import javax.swing.border.BevelBorder;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * An Alert that sends a message to a pager.
 *
 */

public class PagerAlert extends BaseAlert implements LayoutConstantsIfc,
													VariableListener
{
	private static Logger s_logger =
		Logger.getLogger(
			PagerAlert.class.getName());

	//	Member data	----------------------------------------------------------------------------------------
	JDialog m_owner;

	JPanel 			setupGroup 		= new JPanel();

	JLabel			hostLabel		= new JLabel();
	JLabel			portLabel		= new JLabel();
	JTextField		hostText		= new JTextField();
	JTextField		portText		= new JTextField();

	JPanel 		messageGroup 	= new JPanel();

	JLabel 		fromLabel 		= new JLabel();
	JLabel 		toLabel 		= new JLabel();
	JLabel 		subjectLabel 	= new JLabel();
	JLabel 		bodyLabel 		= new JLabel();
	JTextField 	fromText 		= new JTextField();
	JTextField 	toText 			= new JTextField();
	JTextField 	subjectText 	= new JTextField();
	JTextArea 	bodyText 		= new JTextArea();
	JScrollPane	bodyTextScroll; // initialized after call to bodyText.setRows(), since it records #rows at that time
	JLabel 		explainLabel 	= new JLabel();
	JScrollPane scrollPane 		= new JScrollPane();
	JButton 	testButton 		= new JButton();

	// Message parts
	private String 		messageTo;
	private String 		messageSubject;
	private String 		messageBody;
	private String 		messageFrom;
	private String 		SMTPHost 	= "SMTP Host";
	private Integer 		SMTPPort 	= new Integer(25);

	// 'last known good' storage of member var values
	private String 		preserveMessageTo;
	private String 		preserveMessageSubject;
	private String 		preserveMessageBody;
	private String 		preserveMessageFrom;
	private String 		preserveSMTPHost;
	private Integer 	preserveSMTPPort;

	ResourceBundle 	resBundle;

	JTextComponent	currentFocus = null;	// the component which has the focus
	private Component   glassPane;		// wait cursor is displayed on this component during processing

	private String			errorDlgTitle = null;
	String			errorDlgText = null;

	boolean		doingTest = false;
	//--------------------------------------------------------------------------------------------------------------

	/**
	 * Constructor.
	 *
	 */
	public PagerAlert()
	{
		super();

		resBundle = AlertUtil.getResBundle();

		loadDefaults();
	}

	/**
	 * Load the previous default values from the properties file.
	 */
	private void loadDefaults()
	{
		SIAppInfo info = SIAppInfo.getAppInfo("alertsClient");
		String str = info.getProperty("Email", "defaultSMTPHost");
		if (str != null)
			SMTPHost = str;

		str = info.getProperty("Email", "defaultSMTPPort");
		if (str != null)
			SMTPPort = new Integer(str);

		str = info.getProperty("Email", "defaultFromAddress");
		// An empty stored address is treated like a missing one and falls back to application name
		// at local host.
		if (str != null && !str.equals(""))
		{
			messageFrom = str;
		}
		else
		{
		  String from = SISystemInfo.getSystemInfo().getAppName(2);
		  // Spaces are removed to form the local part. For example, "Alert Client" on host "ops1"
		  // gives "AlertClient@ops1".
		  from = from.replaceAll(" ","");
		  InetAddress localhost = null;

		  try
		  {
			  localhost = InetAddress.getLocalHost();
		  }
		  catch (UnknownHostException e)
		  {
				// If the local host cannot be resolved, messageFrom keeps whatever value it had.
				return;
		  }

		  messageFrom = from + "@" + localhost.getHostName();
		}
	}
	
	/**
	 * Save the entered values as the new defaults.
	 */
	private void saveDefaults()
	{
		SIAppInfo info = SIAppInfo.getAppInfo("alertsClient");

		info.setProperty("Email", "defaultSMTPHost", SMTPHost);
		// The port is saved in decimal, so a port entered as "0x19" is stored as "25" and read
		// back by loadDefaults.
		info.setProperty("Email", "defaultSMTPPort", ""+SMTPPort);
		info.setProperty("Email", "defaultFromAddress", messageFrom);

		info.save();
	}
	
	/**
	 * Read the passed-in property file.
	 * @param filename	File from which properties are to be read.
	 */
	public void readAlert(String filename)
	{
		String id = getID();

		setName(PropertyManager.getProperty(filename, id + "Name"));
		setEnabled(PropertyManager.getProperty(filename, id + "Enabled"));

		messageTo       = PropertyManager.getProperty(filename, id + "To");
		messageSubject  = PropertyManager.getProperty(filename, id + "Subject");
		messageBody     = PropertyManager.getProperty(filename, id + "Body");

		// if EMail section includes a FROM parameter, change the name of the FROM account accordingly.
		String fromAddress  = PropertyManager.getProperty(filename, id + "From");
		// An absent or empty From entry keeps the default sender from loadDefaults.
		if (fromAddress != null && fromAddress.length() > 0)
			messageFrom = fromAddress;

		// get host name
		SMTPHost = PropertyManager.getProperty(filename, id + "SMTPHost");
		SMTPPort  = PropertyManager.getInteger(filename, id + "SMTPPort");
	}

	/**
	 * Saves the parameters for this instance of the Alert object in the
	 * passed-in output stream.
	 * @param out	Stream to which properties should be written.
	 * @throws IOException if the write failed.
	 */
	public void writeAlert(FileOutputStream out) throws IOException
	{
		String id = getID();

		/* 1) write common parameters */
		out.write((id + "Name="      + getName() + "\n").getBytes());
		out.write((id + "Enabled="   + isEnabled  () + "\n").getBytes());

		/* 2) write type-specific parameters */
		out.write((id + "From="      + AlertUtil.doubleSlash(messageFrom) + "\n").getBytes());
		out.write((id + "To="        + AlertUtil.doubleSlash(messageTo) + "\n").getBytes());
		// Cc is always written empty and readAlert does not read it back.
		out.write((id + "Cc=" 		   + "" + "\n").getBytes());
		out.write((id + "Subject="   + AlertUtil.doubleSlash(messageSubject) + "\n").getBytes());
		// The body is flattened to one line after escaping, because each property takes exactly
		// one line of the file.
		out.write((id + "Body="		   + AlertUtil.makeOneLine(AlertUtil.doubleSlash(messageBody)) + "\n").getBytes());
		out.write((id + "SMTPHost="      + SMTPHost + "\n").getBytes());
		out.write((id + "SMTPPort="      + SMTPPort + "\n").getBytes());
	}

	/**
	 * Fire the actual alert (email for a pager),
	 * providing the parent Frame (or null).
	 * @param parent 	Parent frame from which the notification is fired (might be null).
	 * @return true if the alert was successfully fired, otherwise false.
	 */
	public boolean fireAlert(Component parent)
	{
		return fireAlert(false, parent);
	}


	/**
	 * Fire the actual alert (email for a pager), providing the parent
	 * Frame, and indicating if this is an actual alert or a test alert.
	 * @param test 		Flag to indicate whether this is a test alert (or an actual alert).
	 * @param parent 	Parent frame from which the notification is fired (might be null).
	 * @return true if the alert was successfully fired, otherwise false.
	 */
	public boolean fireAlert(boolean test, Component parent)
	{
    	String newSubject;
    	String newBody;

    	/* expand all variables */
		newSubject = AlertUtil.expandAllVariables(messageSubject, varProvider);
		newBody    = AlertUtil.expandAllVariables(messageBody, varProvider);

		boolean success = true;
		// Both error fields are reset on every call so a failure from an earlier fire is never
		// reported again. The title is set only on failure.
		errorDlgTitle = null;
		errorDlgText   = null;
		try
		{
			SendMail  mail = new SendMail(SMTPHost, SMTPPort.intValue());
			mail.sendmsg(messageFrom, messageTo, "", newSubject, newBody);
		}
		catch (UnknownHostException uhe)
		{
			success = false;
			errorDlgText = ResourceFormatter.get(resBundle, "UnknownHost", SMTPHost);
		}
		catch (ProtocolException pe)
		{
			success = false;
			errorDlgText = ResourceFormatter.get(resBundle, "SMTPProtocolError", SMTPHost, pe.getMessage(), SISystemInfo.getSystemInfo().getFullAppName());
		}
		catch (IOException ioe)
		{
			success = false;
			errorDlgText = ResourceFormatter.get(resBundle, "ConnectionError", SMTPHost, ioe.getMessage(), SISystemInfo.getSystemInfo().getFullAppName());
		}

		if(!success)
			errorDlgTitle = SISystemInfo.getSystemInfo().getFullAppName();

		return success;
	}

	/**
	 * Get the type of this alert. Defined in each subclass.
	 * @return "Pager".
	 */
	public String getType()
	{
		return "Pager";
	}

	/**
	 * Put the initial values into the dialog from member vars.
	 */
	public void populatePanel()
	{
		fromText.setText(messageFrom);
		toText.setText(messageTo);
		subjectText.setText(messageSubject);
		bodyText.setText(messageBody);
		hostText.setText(SMTPHost);
		portText.setText(SMTPPort.toString());

		// The variable table and its click callback exist only when a provider is set. Without
		// one, tableClick is never called.
		if (varProvider != null) {	// populate the variableTable with data from the provider
			VariableDataModel dataModel = new VariableDataModel(varProvider.getVariableList());
			VariableTable variableTable =
				new VariableTable(dataModel, dataModel.getToolTipData());
			variableTable.setPreferredScrollableViewportSize(new Dimension(350, 50));
			scrollPane.setViewportView(variableTable);
			variableTable.addVariableListener(this);
		}
	}

	/**
	 * Called to create the configuration GUI for the various types of Alert objects.
	 *
	 */
	protected void createPanel(JDialog owner)
	{
		m_owner = owner;
		alertConfigPanel = new JPanel();
		alertConfigPanel.setLayout(new GridBagLayout());

		setupGroup.setLayout(new GridBagLayout());
		setupGroup.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
		                                                      ResourceFormatter.get(resBundle, "Setup")));

		hostLabel.setText(ResourceFormatter.get(resBundle, "Host"));
		portLabel.setText(ResourceFormatter.get(resBundle, "Port"));

		LayoutUtil.constrain(setupGroup, hostLabel,
							 0, 0, 1, 1,
							GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
							0.0, 1.0, 5, 5, 5, 0);

		LayoutUtil.constrain(setupGroup, hostText,
							 1, 0, 1, 1,
							 GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
							 0.7, 1.0, 5, 5, 5, 10);

		LayoutUtil.constrain(setupGroup, portLabel, 2, 0, 1, 1,
							GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
							0.0, 1.0, 5, 0, 5, 0);

		LayoutUtil.constrain(setupGroup, portText, 3, 0, 1, 1,
							GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
							0.1, 1.0, 5, 5, 5, 5);

		LayoutUtil.constrain(alertConfigPanel, setupGroup, 0, 0, 1, 1,
							 GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
							 1.0, 0.0, 0, 0, 0, 0);

		messageGroup.setLayout(new GridBagLayout());
		messageGroup.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
		                                                        ResourceFormatter.get(resBundle, "Message")));

		explainLabel.setText(ResourceFormatter.get(resBundle, "EmailDoubleClick"));
		fromLabel.setText(ResourceFormatter.get(resBundle, "From"));
		toLabel.setText(ResourceFormatter.get(resBundle, "To"));
		subjectLabel.setText(ResourceFormatter.get(resBundle, "Subject"));
		testButton.setText(ResourceFormatter.get(resBundle, "Test..."));

		scrollPane.setBorder(new BevelBorder(BevelBorder.LOWERED));
		subjectText.setBorder(toText.getBorder());
		bodyLabel.setText(ResourceFormatter.get(resBundle, "Body"));
		bodyText.setRows(3);
		bodyTextScroll = new JScrollPane(bodyText);
		bodyTextScroll.setBorder(toText.getBorder());
		bodyTextScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		// set currentFocus correctly to keep track of when the focus moves from a field which can host the stuffing
		// of chosen variables.
		// Any other field/area should clear the currentFocus, and the two boxes which can have the variables
		// inserted into them must set the currentFocus when they get the focus.  The variable can then be dropped
		// into the last box that was focussed.
		hostText.addFocusListener(new FocusListener()
		{public void focusLost(FocusEvent e) {} public void focusGained(FocusEvent e) {currentFocus = null;} });
		portText.addFocusListener(new FocusListener()
		{public void focusLost(FocusEvent e) {} public void focusGained(FocusEvent e) {currentFocus = null;} });
		fromText.addFocusListener(new FocusListener()
		{public void focusLost(FocusEvent e) {} public void focusGained(FocusEvent e) {currentFocus = null;} });
		toText.addFocusListener(new FocusListener()
		{public void focusLost(FocusEvent e) {} public void focusGained(FocusEvent e) {currentFocus = null;} });
		bodyText.addFocusListener(new FocusListener()
		{public void focusLost(FocusEvent e) {} public void focusGained(FocusEvent e) {currentFocus = bodyText;} });
		subjectText.addFocusListener(new FocusListener()
		{public void focusLost(FocusEvent e) { } public void focusGained(FocusEvent e) {currentFocus = subjectText;} });

		LayoutUtil.constrain(messageGroup, fromLabel, 0, 0, 1, 1,
							 GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER,
							 0.0, 0.0, 5, 5, 0, 5);
		LayoutUtil.constrain(messageGroup, fromText, 1, 0, 1, 1,
							 GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER,
							 0.0, 0.0, 5, 0, 0, 5);

		LayoutUtil.constrain(messageGroup, toLabel, 0, 1, 1, 1,
							 GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER,
							 0.0, 0.0, 5, 5, 0, 5);
		LayoutUtil.constrain(messageGroup, toText, 1, 1, 1, 1,
							 GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER,
							 0.0, 0.0, 5, 0, 0, 5);

		LayoutUtil.constrain(messageGroup, subjectLabel, 0, 3, 1, 1,
							 GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER,
							 0.0, 0.0, 5, 5, 0, 5);
		LayoutUtil.constrain(messageGroup, subjectText, 1, 3, 1, 1,
							 GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER,
							 0.0, 0.0, 5, 0, 0, 5);

		LayoutUtil.constrain(messageGroup, bodyLabel, 0, 4, 1, 1,
							 GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER,
							 0.0, 0.0, 5, 5, 0, 5);
		// The body and the variable table both have weighty 0.5, so they share extra height
		// equally.
		LayoutUtil.constrain(messageGroup, bodyTextScroll, 1, 4, 1, 1,
							 GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST,
							 1.0, 0.5, 5, 0, 0, 5);

		LayoutUtil.constrain(messageGroup, explainLabel, 0, 5, 2, 1,
							GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
							1.0, 0.0, 5, 5, 0, 0);
		LayoutUtil.constrain(messageGroup, scrollPane, 0, 6, 2, 1,
							 GridBagConstraints.BOTH, GridBagConstraints.WEST,
							 1.0, 0.5, 5, 5, 5, 5);

		LayoutUtil.constrain(alertConfigPanel, messageGroup, 0, 1, 1, 1,
							 GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST,
							 1.0, 1.0, 0, 0, 0, 0);

		LayoutUtil.constrain(alertConfigPanel, testButton, 0, 3, 1, 1,
							 GridBagConstraints.NONE, GridBagConstraints.SOUTHEAST,
							 0.0, 0.0, 10, 0, 5, 5);

		testButton.addActionListener(new ActionListener()
									 {
										 public void actionPerformed(ActionEvent e)
										 { testClicked(e); }
									 });

	}

	public boolean canPanelBeClosed()
	{
		return !doingTest;
	}

	/**
	 * Sets up the glassPane on its parent and creates the JPanel containing the UI.
	 * @param 	parent	 		DialogParent for JDialog. Should be MainFrame.
	 */
	public final JPanel getConfigPanel(JDialog parent)
	{
		// do setup first
		glassPane = parent.getRootPane().getGlassPane();
		// The empty mouse listener makes the glass pane take mouse presses while it is visible, so
		// the dialog ignores clicks during a test.
		glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		glassPane.addMouseListener(new MouseAdapter()
		{public void mousePressed(MouseEvent e) {}});
		// glassPane is set here, so setBusy must not be called before getConfigPanel.
		return super.getConfigPanel(parent);
	}

	/**
	 * Set the wait cursor visible or not visible.
	 * @param 	busy	Flag to turn busy cursor on or off.
	 */
	public void setBusy(boolean busy)
	{
		// The glass pane is shown only while busy, which blocks input only for that time.
		glassPane.setVisible(busy);
		if(!busy)
			glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		else
			glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	private void testClicked(ActionEvent e)
	{
		// The current values are saved as 'last known good' before updateMembers overwrites them
		// from the screen. finished() calls restoreMembers, so a test sends what is on screen
		// without keeping it as the alert's configuration.
		preserveMembers();
		if(updateMembers())	 // update internal data from screen or display error to user
		{
			// While this is true, canPanelBeClosed returns false. Only finished() clears it, so
			// the panel stays open until the test completes.
			doingTest = true;
			testButton.setEnabled(false);
			setBusy(true);		// turn the wait cursor on
			// construct() returns null, so the fireAlert result is handed to finished() through
			// the success field. finished() clears doingTest, re-enables the button and drops the
			// wait cursor before showing the result dialog.
			SwingWorker worker = new SwingWorker()
			{
				// needed to pass the fireAlert return code to the finished() method
				boolean success;

				public Object construct()
				{ success = fireAlert(true, alertConfigPanel); return null;}
				public void finished()
				{
					doingTest = false;
					testButton.setEnabled(true);
					setBusy(false);
					if(success)
						OptionPane.showMessageDialog(m_owner.getOwner(), ResourceFormatter.get(resBundle, "EmailSentSuccessfully"));
					else
						OptionPane.showMessageDialog(m_owner.getOwner(), errorDlgText);
					restoreMembers();
				}
			};
			worker.startWorking();
		}
	}

	/**
	 * Handles the clicking of the okay button which indicates that the alert configuration 
	 * should be saved.
	 */
	public boolean okClicked(String name)
	{
		alertName = name;
		// Name and ID are updated even when validation then fails.
		alertID = createID(name);
		return updateMembers();
	}

	/**
	 * Transfers the alert configuration UI values into the object data members.  Also, validates
	 * the user input, returning true if successful and false if not.
	 * @return True if successful, false if not.
	 */
	// used by test and OK functions,
	// fills back member data with data displayed in dialog
	private boolean updateMembers()
	{
		String tempTo = toText.getText();
		String tempHost = hostText.getText();
		String tempPort = portText.getText();
		String tempSubject = subjectText.getText();
		fromText.getText();
		Integer tempPortInt = new Integer(0);

		String 			errStr 		= null;
		JTextComponent 	compToFocus = null;
		// The checks run in this order and only the first empty field is reported, with focus
		// moved to it. From and Body may be empty.
		if(tempHost.equals(""))
		{
			errStr = ResourceFormatter.get(resBundle, "HostError");
			compToFocus = hostText;
		}
		else if(tempPort.equals(""))
		{
			errStr = ResourceFormatter.get(resBundle, "NoPortError");
			compToFocus = portText;
		}
		else if(tempTo.equals(""))
		{
			errStr = ResourceFormatter.get(resBundle, "ToError");
			compToFocus = toText;
		}
		else if(tempSubject.equals(""))
		{
			errStr = ResourceFormatter.get(resBundle, "SubjectError");
			compToFocus = subjectText;
		}
		else
		{
			boolean numFormatErr = false;
			try
			{
				// Integer.decode accepts hex and octal forms as well as decimal. "0x19", "#19" and
				// "031" all give 25. A negative value decodes and is then rejected by the 1..65535
				// range check.
				tempPortInt = java.lang.Integer.decode(tempPort);
			}
			catch(java.lang.NumberFormatException e)
			{
				errStr = ResourceFormatter.get(resBundle, "PortNumError");
				compToFocus = portText;
				numFormatErr = true;
			}

			if(!numFormatErr && ( (tempPortInt.intValue() < 1) || (tempPortInt.intValue() > 65535)))
			{
				errStr = ResourceFormatter.get(resBundle, "PortNumError");
				compToFocus = portText;
			}
		}

		if(errStr != null)
		{
			OptionPane.showMessageDialog(m_owner.getOwner(), errStr);
			compToFocus.requestFocus();
			return false;
		}

		String warningString = null;
		int   messageLength = 0;


		messageTo = tempTo;
		messageFrom= fromText.getText();
		messageSubject = subjectText.getText();
		messageBody = bodyText.getText();

		messageLength += getMessageLength(messageFrom);
		messageLength += getMessageLength(messageSubject);
		messageLength += getMessageLength(messageBody);

		// This is only a warning and the values are still accepted. The limit applies to From,
		// Subject and Body together, with To not counted.
		if(messageLength > 160)
		{
			warningString = ResourceFormatter.get(resBundle, "MessageTooLong");
			OptionPane.showMessageDialog(m_owner.getOwner(), warningString);
		}

		SMTPHost = tempHost;
		SMTPPort = tempPortInt;

		// Save this configuration as the new default
		saveDefaults();

		return true;
	}

	// preserve the current member values as 'last known good'
	private void preserveMembers()
	{
		preserveMessageTo = messageTo;
		preserveMessageSubject = messageSubject;
		preserveMessageBody = messageBody;
		preserveSMTPHost = SMTPHost;
		preserveSMTPPort = SMTPPort;
		preserveMessageFrom = messageFrom;
	}

	// restore member values to 'last known good' values
	final void restoreMembers()
	{
		messageTo = preserveMessageTo;
		messageSubject = preserveMessageSubject;
		messageBody = preserveMessageBody;
		SMTPHost = preserveSMTPHost;
		SMTPPort = preserveSMTPPort;
		messageFrom = preserveMessageFrom;
	}

	/**
	 * Callback for when a table displaying variables detects when the user clicks on a row.
	 * This callback is in place so that the relevant UI portions can be updated or manipulated.
	 * @param 	row		The row which the user clicked.
	 * @param 	table	The table which encompasses the selected row.
	 */
	public void tableClick(int row, JTable table)
	{
		if (currentFocus != null)
		{
			// The selection start is read before the insert and the caret then placed just after the inserted text.
			// For example, start 4 plus a 6-character name gives 10.
			int pos = currentFocus.getSelectionStart();
			// The variable name comes from column 0 of the clicked row.
			String insert = (String)(table.getModel().getValueAt(row, 0));
			currentFocus.replaceSelection(insert);
			currentFocus.getCaret().setDot(pos + insert.length());
			// Focus returns to the field that clicking the table took it from.
			currentFocus.requestFocus();
		}
	}

	/**
	 * Callback to return focus to vital UI: a dialog pop-up for instance.
	 */
	public void tableReturnFocus()
	{
		if (currentFocus != null)
			currentFocus.requestFocus();
	}

	/**
	 * Validate the 'To' and the 'Host' fields.
	 */
	public boolean isValid()
	{
   		// This checks the stored members, not the fields on screen, and only To and Host.
   		if (messageTo.equals("") || SMTPHost.equals(""))
   			return false;
   		return true;
	}

	/**
	 * Return the length of the message with substitutions made.
	 */
	private int getMessageLength(String msg)
	{
		int stringLength = 0;

		// A token with a "length" property under "alertVariables" counts as that number. Any other
		// token counts its own characters. For example, tokens of 9 and 12 characters where only
		// the second has length 20 give 29.
		String[] tokens = AlertUtil.tokenize(msg, "$");

		/* go through the message, counting known variables by their configured length */
		for (int i=0; i<tokens.length; i++)
		{
			SIAppInfo info = SIAppInfo.getAppInfo("alertVariables");
			String str = info.getProperty(tokens[i], "length");
			if (str != null)
				stringLength += Integer.parseInt(str);
			else
				stringLength += tokens[i].length();
		}
		return stringLength;
	}

	/**
	 * For debugging.
	 */
	protected void dumpAlert()
	{
		// The guard avoids building the debug strings when DEBUG is off.
		if (s_logger.isEnabledFor(Level.DEBUG))
		{
			s_logger.log(Level.DEBUG, "\nPager Alert");
	
			s_logger.log(Level.DEBUG, "-----------");
			s_logger.log(Level.DEBUG, "Name:         " + alertName);
			s_logger.log(Level.DEBUG, "Enabled:      " + alertEnabled);
			s_logger.log(Level.DEBUG, "ID:           " + alertID);
			s_logger.log(Level.DEBUG, "From:         " + messageFrom);
			s_logger.log(Level.DEBUG, "To:           " + messageTo);
			s_logger.log(Level.DEBUG, "Subject:      " + messageSubject);
			s_logger.log(Level.DEBUG, "Body:         " + messageBody);
			s_logger.log(Level.DEBUG, "Host:         " + SMTPHost);
			s_logger.log(Level.DEBUG, "Port:         " + SMTPPort + "\n");
		}
	}
}
