/*
 * Holds one SNMP trap alert: a destination address, a message template, two severity-group flags
 * and a severity list, plus the Swing panel used to edit them. readAlert and writeAlert move that
 * state to and from a properties file as lines of the form idKey=value. The panel is filled by
 * populatePanel and validated back into the fields by updateMembers, which both okClicked and the
 * Test button use. fireAlert expands the template, builds a three-variable trap and hands it to
 * the network access component with this object as the listener. The reply comes back through
 * handleSnmpEvent, which ends a pending test and restores the values saved before it.
 */
package com.calvavex.wsd.tns.util.alerts;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.network.NWDisplayString;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWMibVar;
import com.calvavex.wsd.tns.server.network.NWNetworkAccessInterface;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWTrapEvent;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutConstantsIfc;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.util.events.middleware.HpovSeverity;
import com.calvavex.wsd.tns.util.events.middleware.Severity;
import com.calvavex.wsd.tns.util.gui.textFields.SelectAllFocusListener;
import com.calvavex.wsd.tns.util.resource.PropertyManager;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;
import com.calvavex.wsd.tns.util.systeminfo.SIAppInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/*
*  This class encapsulates the data and functions associated with an SNMP
*  trap alert.  It keeps track of the various components of the Trap, such as
*  the text, variable placeholders and IP address, and provides methods 
*  for adding the configuration panel to the Alerts configuration dialog, 
*  editing the Trap's properties, and saving/reading the Trap from the 
*  properties file.  It also provides a method to fire the Trap.
*/
public class TrapAlert extends BaseAlert implements LayoutConstantsIfc, VariableListener, KeyListener, NWSnmpEventInterface
{
	//	Logger instance for this class
	private static Logger s_logger = Logger.getLogger(TrapAlert.class.getName());

/*
*  These are the unique Object IDs used to identify our custom Trap message fields.
*/
public static final String NM_ALERT_DESCR	    = "1.3.6.1.4.1.43.42.1.1";
public static final String NM_ALERT_IP_SRC		= "1.3.6.1.4.1.43.42.1.2";
public static final String NM_ALERT_SEV			= "1.3.6.1.4.1.43.42.1.3";

/*
*  Maximum length allowed for the trap message text.
*/
public static final int MAX_MESSAGE = 128;
/**
 * Not read by any method in this class.
 */
public static final String INVALID_STRING = "";

	/**
	 * Dialog that holds the config panel; its owner is the parent of every error and success
	 * message box.
	 */
	JDialog m_owner;
	
	JPanel m_setupGroup = new JPanel();
	
	JLabel m_ipLabel = new JLabel();
	
	JPanel m_messageGroup = new JPanel();
	
	JLabel m_messageLabel = new JLabel();
	
	JTextField m_messageText = new JTextField();
	
	JLabel m_explainLabel = new JLabel();
	
	JScrollPane m_scrollPane = new JScrollPane();
	
	JButton m_testButton = new JButton();
	
	JCheckBox m_attachAllHighCheckBox = new JCheckBox();

	JCheckBox m_attachAllWarningCheckBox = new JCheckBox();


	/**
	 * Network access component looked up in the constructor; it supplies the local address and
	 * sends the trap.
	 */
	NWNetworkAccessInterface m_NWA;

	/**
	 * One field per dotted octet, four columns wide each; getIP joins them with dots and keyTyped
	 * filters what can be typed into them.
	 */
	private JTextField[] m_ipFields =
	{
		new JTextField(4),
		new JTextField(4),
		new JTextField(4),
		new JTextField(4)
	};

	/**
	 * Severity names stored under the Severities key; writeAlert adds or removes entries to match
	 * the two checkboxes before writing.
	 */
	private Vector m_severities = new Vector();
	
	private String m_ipAddress;

	private String m_text;
	
	private boolean m_attachAllHigh;
	
	private boolean m_attachAllWarning;

	/**
	 * Values saved by preserveMembers before a test and put back by restoreMembers once the test
	 * reply arrives, so a test does not keep unconfirmed edits.
	 */
	private String m_preserveIpAddress;

	private String m_preserveText;
	
	private boolean m_preserveAllHigh;
	
	private boolean m_preserveAllWarning;

	ResourceBundle resBundle;
	
	/**
	 * Last text component that gained focus, as recorded by CurrentFocusListener; tableClick and
	 * tableReturnFocus use it.
	 */
	JTextComponent m_currentFocus = null;

	/**
	 * Root pane glass pane of the config dialog, captured in getConfigPanel; setBusy shows it to
	 * block input during a test.
	 */
	private Component glassPane;
	/**
	 * True from the Test click until handleSnmpEvent runs; while set, canPanelBeClosed refuses to
	 * close the panel.
	 */
	private boolean m_doingTest = false;
	/**
	 * Result of the test's fireAlert call, which is always true, so the success message is shown
	 * whenever a test reply arrives.
	 */
	private boolean m_success = false;
	
	private SelectAllFocusListener m_selectAllFocusListener;

	public TrapAlert()
	{
		resBundle = AlertUtil.getResBundle();
		CFComponentFactory cf = CFComponentFactory.getComponentFactory();
		// The component is looked up by its class name through the factory and cast to the
		// interface, so the cast fails if the factory returns some other type.
		m_NWA = (NWNetworkAccessInterface)cf.getComponent("com.calvavex.wsd.tns.server.network.NWNetworkAccess", false);
		// Starts with the last confirmed destination address, if one was saved.
		loadDefaults();
	}

	private void loadDefaults()
	{
		// Reads the Trap section of the alertsClient settings that saveDefaults writes; if there
		// is no entry, m_ipAddress stays null.
		SIAppInfo info = SIAppInfo.getAppInfo("alertsClient");
		String str = info.getProperty("Trap", "ipAddress");
		if(str != null)
		{
			m_ipAddress = str;
		}
	}

	private void saveDefaults()
	{
		SIAppInfo info = SIAppInfo.getAppInfo("alertsClient");
		// Written only after okClicked validates, so the next new trap alert begins with this
		// address.
		info.setProperty("Trap", "ipAddress", m_ipAddress);
		info.save();
	}

	public void readAlert(String filename)  {

		// Every key is the alert ID plus a suffix, for example an ID of T1 gives the keys T1Name,
		// T1Enabled and T1IPAddress.
		String id = getID();

		setName(PropertyManager.getProperty(filename,
							id + "Name"));

		setEnabled(PropertyManager.getProperty(filename,
									id + "Enabled"));
		
		m_ipAddress = PropertyManager.getProperty(filename,
									id + "IPAddress");
		// A missing address becomes empty, so isValid reports the alert as not usable instead of
		// failing on null.
		if(m_ipAddress == null) {
			m_ipAddress = new String();
		}
		
		m_text = PropertyManager.getProperty(filename,
									id + "Body");
		if(m_text == null || m_text.length() == 0)
		{
			m_text = new String();
		}
		
		String severities = PropertyManager.getProperty(filename,
								id + "Severities");
		// The value is split on commas, for example "A,B" becomes ["A","B"]; the base class gets
		// one Vector and this alert keeps its own copy.
		if(severities != null)
		{
			Vector sevs = new Vector();
			StringTokenizer tokens = new StringTokenizer(severities, ",");
			while(tokens.hasMoreTokens())
			{
				sevs.addElement(tokens.nextToken());
			}
			this.setSeverities(sevs);
			m_severities = new Vector(sevs);
		}
		
		String attachStringHigh = PropertyManager.getProperty(filename,
									id + "AttachAllHigh");
		if(attachStringHigh != null)
		{
			// Only the exact text "true" turns the flag on; "TRUE", other text or a missing key
			// all give false.
			if(attachStringHigh.equals("true"))
			{
				m_attachAllHigh = true;
			}
			else
			{
				m_attachAllHigh = false;
			}
		}
		else
		{
			m_attachAllHigh = false;
		}								
		
		String attachStringWarning = PropertyManager.getProperty(filename,
									id + "AttachAllWarning");
		if(attachStringWarning != null)
		{
			if(attachStringWarning.equals("true"))
			{
				m_attachAllWarning = true;
			}
			else
			{
				m_attachAllWarning = false;
			}
		}
		else
		{
			m_attachAllWarning = false;
		}								
}

	/**
	 * The checkboxes are read here, so the panel must have been created and populated before
	 * saving, or unchecked defaults will overwrite the loaded flags.
	 */
	public void writeAlert(FileOutputStream out) throws IOException
	{
		String id = getID();
		
		out.write((id + "Name=" + getName() + "\n").getBytes());
		out.write((id + "Enabled=" + isEnabled() + "\n").getBytes());
		// Backslashes are doubled so the value reads back the same through the properties file;
		// the body is also reduced to one line because each key holds one line.
		out.write((id + "IPAddress=" + AlertUtil.doubleSlash(m_ipAddress) + "\n").getBytes());
		out.write((id + "Body=" + AlertUtil.makeOneLine(AlertUtil.doubleSlash(m_text)) + "\n").getBytes());

		m_attachAllHigh = m_attachAllHighCheckBox.isSelected();
		out.write((id + "AttachAllHigh=" + m_attachAllHigh + "\n").getBytes());						
		m_attachAllWarning = m_attachAllWarningCheckBox.isSelected();
		out.write((id + "AttachAllWarning=" + m_attachAllWarning + "\n").getBytes());						
		
		String highSev = Severity.EVENT.toString();
		String critSev = Severity.CRITICAL.toString();
		String recSev  = Severity.CHRONIC.toString();
		// Checking the high box adds the EVENT, CRITICAL and CHRONIC names once each and clearing
		// it removes all three. For example, ["X"] with high checked and warning clear becomes X
		// followed by the three names, in that order.
		if(m_attachAllHighCheckBox.isSelected())
		{
			if(!m_severities.contains(highSev))
			{
				m_severities.add(highSev);
			}

			if(!m_severities.contains(critSev))
			{
				m_severities.add(critSev);
			}

			if(!m_severities.contains(recSev))
			{
				m_severities.add(recSev);
			}
		}
		else
		{
			m_severities.removeElement(highSev);
			m_severities.removeElement(critSev);
			m_severities.removeElement(recSev);
		}

		String warnSev = Severity.WARNING.toString();
		if(m_attachAllWarningCheckBox.isSelected())
		{
			if(!m_severities.contains(warnSev))
			{
				m_severities.add(warnSev);
			}
		}
		else
		{
			m_severities.removeElement(warnSev);
		}

		// Joins the list with commas and no spaces, the same form readAlert splits.
		StringBuffer sevString = new StringBuffer();
		for(int i = 0; i < m_severities.size(); i++)
		{
			if(i > 0)
			{
				sevString.append(",");
			}
			String sev = (String)m_severities.elementAt(i);
			sevString.append(sev);
		}
		out.write((id + "Severities=" + sevString.toString() + "\n").getBytes());
	}
	
	/**
	* This method sends the SNMP trap
	*
	* @return always true once the trap has been handed off
	*/
	public boolean fireAlert(Component parent)
	{
		// Sends the trap in the same way as the test path; the boolean flag has no effect on what
		// is sent.
		return fireAlert(false, parent);
	}

	/**
	* This method builds the node information into an SNMP request
	* It then passes the SNMP trap to NWNetworkAccess to be sent
	*
	* @return always true once the trap has been handed off
	*/
	public boolean fireAlert(boolean test, Component parent)
	{
		// The request carries only the destination node; the trap body is built separately.
		DRNodeInfo nodeInfo = createNodeInfo();

		NWRequest req = new NWRequest(null, nodeInfo);
		NWTrapEvent trap = buildTrap();
		// Sending is asynchronous with this object as the event listener, so the result is
		// reported later to handleSnmpEvent and the return value does not show whether delivery
		// worked.
		m_NWA.sendTrap(
			null,
			this,
			null,
			req,
			trap,
			null);

		return true;
	}

	/**
	* This method creates a custom SNMP trap.
	*
	* @return NWTrapEvent representing the custom trap to send
	*/
	private NWTrapEvent buildTrap()
	{
		// The agent address in the trap is the local machine's, not the destination typed in the
		// panel.
		DRIpAddress srcAddress = m_NWA.getLocalInfo().getIpAddress();
		// Variable tokens in the message are filled in from the current variable provider, so the
		// same alert can send different text for each event.
		String fullMessage = AlertUtil.expandAllVariables(m_text, varProvider);
		NWDisplayString description = new NWDisplayString();
		description.setValue(fullMessage);
		String severity = AlertUtil.expandAllVariables("$eventSeverity$", varProvider);
		// The event's severity text is mapped to a Severity and then to the HPOV integer scale
		// that is carried in the third variable.
		Severity nsSev = Severity.fromValue(severity);
		NWInteger sev = new NWInteger();
		sev.setInt(HpovSeverity.toHpovSeverity(nsSev));
		String ipAddr = AlertUtil.expandAllVariables("$ipAddr$", varProvider);
		NWDisplayString address = new NWDisplayString();
		address.setValue(ipAddr);  // this is some event related info; convert to String type
			
		// Entries at the same index in the two arrays form an OID and value pair: description,
		// source IP, then severity.
		NWObjectID[] oids = new NWObjectID[3];
		NWMibVar[] valueList = new NWMibVar[3];
		NWObjectID oid = new NWObjectID(NM_ALERT_DESCR);

		oids[0] = oid;
		valueList[0] = description;

		oid = new NWObjectID(NM_ALERT_IP_SRC);
		oids[1] = oid;
		valueList[1] = address;

		oid = new NWObjectID(NM_ALERT_SEV);
		oids[2] = oid;
		valueList[2] = sev;
		
		return new NWTrapEvent(null, srcAddress, "",
						null, 0, null, false, oids, valueList);
	}

	/**
	* Computes the message length, counting each variable token by its
	* configured expanded length where one is defined.
	*/
	private int getMessageLength(String msg)
	{
		// Gives the worst-case length after expansion: for example, a token with a configured
		// length of 15 plus a plain token "abc" gives 18. A configured length that is not a number
		// makes Integer.parseInt throw.
		int stringLength = 0;
		String[] tokens = AlertUtil.tokenize(msg, "$");
		for(int i = 0; i < tokens.length; i++)
		{
			// Configured lengths come from the alertVariables settings, keyed by the token text
			// with the property "length".
			SIAppInfo info = SIAppInfo.getAppInfo("alertVariables");
			String str = info.getProperty(tokens[i], "length");
			if(str != null)
			{
				stringLength += Integer.parseInt(str);
			}
			else
			{
				stringLength += tokens[i].length();
			}
		}
		return stringLength;
	}	

	public String getType()
	{
		return "Trap";
	}
	
	/**
	* This method creates the network node(s) to send notification to
	* based on the IP address.  It is necessary to send such information
	* to NWNetworkAccess which is responsible for sending out the message.
    */
	private DRNodeInfo createNodeInfo()
	{
		// Builds a node with exactly one address, the stored destination string, which is not
		// checked here.
		DRNodeInfo nodeInfo = new DRNodeInfo();
		Vector ipList = new Vector();
		DRIpAddressInfo ipInfo = new DRIpAddressInfo();
		DRIpAddress drIpAddress = new DRIpAddress();
		drIpAddress.setValue(m_ipAddress);
		ipInfo.setIpAddress(drIpAddress);
		ipList.addElement(ipInfo);
		nodeInfo.setIpAddresses(ipList);
		
		return nodeInfo;
	}

	public void populatePanel()
	{
		m_messageText.setText(m_text);
		// Splits the stored address on dots into the four fields and expects a dotted quad of the
		// form getIP builds; an empty address leaves the fields as they are.
		if(m_ipAddress != null && !m_ipAddress.equals(""))
		{
			StringTokenizer ipTokens = new StringTokenizer(m_ipAddress, ".");
			for(int i = 0; i < 4; i++)
			{
				String token = ipTokens.nextToken();
				if(token != null)
				{
					m_ipFields[i].setText(token);
				}
			}
		}

		m_attachAllHighCheckBox.setSelected(m_attachAllHigh);
		m_attachAllWarningCheckBox.setSelected(m_attachAllWarning);

		// The variable table is built only when a provider is set; double-clicks on it reach
		// tableClick through the VariableListener registration.
		if(varProvider != null)
		{
		    VariableDataModel dataModel = new VariableDataModel(varProvider.getVariableList());
			VariableTable variableTable = new VariableTable(dataModel, dataModel.getToolTipData());
			variableTable.setPreferredScrollableViewportSize(new Dimension(350, 50));
			m_scrollPane.setViewportView(variableTable);
			variableTable.addVariableListener(this);
		}
	}

	protected void createPanel(JDialog owner)
	{
		m_owner = owner;
		alertConfigPanel = new JPanel();
		alertConfigPanel.setLayout(new GridBagLayout());

		// Created before getIpPanel runs, so the octet fields register a real select-all listener.
		m_selectAllFocusListener = new SelectAllFocusListener();

		// The IP address panel
		m_setupGroup.setLayout(new GridBagLayout());
		m_setupGroup.setBorder(BorderFactory.createTitledBorder(BorderFactory.
			createEtchedBorder(), 
			ResourceFormatter.get(resBundle, "TrapDestination")));

		m_ipLabel.setText(ResourceFormatter.get(resBundle, "TrapIpAddress"));
		
		LayoutUtil.constrain(m_setupGroup, m_ipLabel, 
							 0, 0, 1, 1, 
							 GridBagConstraints.HORIZONTAL, 
							 GridBagConstraints.WEST, 
							 0.0, 1.0, 
							 0, 5, 5, 5);
		LayoutUtil.constrain(m_setupGroup, getIpPanel(), 
							 1, 0, 1, 1, 
							 GridBagConstraints.HORIZONTAL, 
							 GridBagConstraints.WEST, 
							 1.0, 1.0, 
							 0, 5, 5, 5);
		
		// The Message definition panel
		m_messageGroup.setLayout(new GridBagLayout());
		m_messageGroup.setBorder(BorderFactory.createTitledBorder(
			BorderFactory.createEtchedBorder(), 
			ResourceFormatter.get(resBundle, "TrapMessage")));

		m_messageLabel.setText(ResourceFormatter.get(resBundle, 
													 "TrapMessageLabel"));
		m_explainLabel.setText(ResourceFormatter.get(resBundle, 
													 "TrapDoubleClick"));
		m_testButton.setText(ResourceFormatter.get(resBundle, "Test..."));
		m_attachAllHighCheckBox.setText(
			ResourceFormatter.get(resBundle, "TrapAttachHigh"));
		m_attachAllWarningCheckBox.setText(
			ResourceFormatter.get(resBundle, "TrapAttachWarning"));

		m_scrollPane.setBorder(new BevelBorder(BevelBorder.LOWERED));

		LayoutUtil.constrain(m_messageGroup, m_messageLabel, 0, 0, 1, 1, 
							 GridBagConstraints.HORIZONTAL, 
							 GridBagConstraints.NORTHWEST, 1.0, 0.0, 
							 5, 5, 0, 5);
		LayoutUtil.constrain(m_messageGroup, m_messageText, 0, 1, 1, 1, 
							 GridBagConstraints.HORIZONTAL, 
							 GridBagConstraints.NORTHWEST, 1.0, 0.0, 
							 5, 5, 0, 5);
		LayoutUtil.constrain(m_messageGroup, m_explainLabel, 0, 2, 1, 1, 
							 GridBagConstraints.HORIZONTAL, 
							 GridBagConstraints.NORTHWEST, 1.0, 0.0, 
							 5, 5, 0, 5);
		LayoutUtil.constrain(m_messageGroup, m_scrollPane, 0, 3, 1, 1, 
							 GridBagConstraints.BOTH, 
							 GridBagConstraints.WEST, 1.0, 0.5, 
							 5, 5, 5, 5);

		// Rows from top to bottom: destination group, message group, the two checkboxes, then the
		// Test button at the bottom right; only the message group grows vertically.
		LayoutUtil.constrain(alertConfigPanel, m_setupGroup, 0, 0, 1, 1, 
							 GridBagConstraints.HORIZONTAL, 
							 GridBagConstraints.NORTHWEST, 0.0, 0.0, 
							 0, 0, 0, 0);
		LayoutUtil.constrain(alertConfigPanel, m_messageGroup, 0, 1, 1, 1, 
							 GridBagConstraints.BOTH, 
							 GridBagConstraints.NORTHWEST, 0.0, 0.5, 
							 0, 0, 0, 0);
		LayoutUtil.constrain(alertConfigPanel, m_attachAllHighCheckBox, 0, 2, 
							 1, 1, 
							 GridBagConstraints.NONE, 
							 GridBagConstraints.NORTHWEST, 1.0, 0.0, 
							 0, 5, 0, 0);
		LayoutUtil.constrain(alertConfigPanel, m_attachAllWarningCheckBox, 
							 0, 3, 1, 1, 
							 GridBagConstraints.NONE, 
							 GridBagConstraints.NORTHWEST, 1.0, 0.0, 0, 5, 0, 0);
		LayoutUtil.constrain(alertConfigPanel, m_testButton, 0, 4, 1, 1, 
							 GridBagConstraints.NONE, 
							 GridBagConstraints.SOUTHEAST, 0.0, 0.0, 
							 10, 0, 5, 5);

		// Focus tracking has to be in place before the variable table is used, or tableClick has
		// no target.
		setFocusListeners();
		setFocusOrder();

		m_testButton.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e){
					testClicked();
				}
			});
	}
	
	public boolean canPanelBeClosed()
	{
		return !m_doingTest;
	}

	/**
	 * Prepares the glass pane with a wait cursor and a listener that swallows mouse presses; it
	 * stays hidden until setBusy(true), and setBusy needs this method to have run first.
	 */
	public final JPanel getConfigPanel(JDialog parent)
	{
		glassPane = parent.getRootPane().getGlassPane();
		glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// Swallows mouse presses while the glass pane is shown
		glassPane.addMouseListener(new MouseAdapter(){
			public void mousePressed(MouseEvent e){
			}
		});
		
		return super.getConfigPanel(parent);
	}
	

	protected JPanel getIpPanel()
	{
		JPanel ipAddressPanel = new JPanel();
		JPanel ip2 = new JPanel();
		ipAddressPanel.setLayout(new BorderLayout());
		
		// Every octet field gets keyTyped filtering through this object and selects all its text
		// on focus, so typing replaces the old octet.
		for(int i = 0; i < 4; i++)
		{
			m_ipFields[i].setMargin(new Insets(2,2,2,2));
			m_ipFields[i].setHorizontalAlignment(JTextField.CENTER);
			m_ipFields[i].setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
			m_ipFields[i].addKeyListener(this);
			m_ipFields[i].addFocusListener(m_selectAllFocusListener);
		}
		ip2.add(m_ipFields[0]);
		ip2.add(new JLabel("."));
		ip2.add(m_ipFields[1]);
		ip2.add(new JLabel("."));
		ip2.add(m_ipFields[2]);
		ip2.add(new JLabel("."));
		ip2.add(m_ipFields[3]);
		ipAddressPanel.add(ip2, BorderLayout.WEST);

		return ipAddressPanel;
	}

	private void setFocusOrder()
	{
		// Tab order runs through the four octets, the message, both checkboxes and Test, then
		// wraps back to the first octet.
		m_ipFields[0].setNextFocusableComponent(m_ipFields[1]);
		m_ipFields[1].setNextFocusableComponent(m_ipFields[2]);
		m_ipFields[2].setNextFocusableComponent(m_ipFields[3]);
		m_ipFields[3].setNextFocusableComponent(m_messageText);
		m_messageText.setNextFocusableComponent(m_attachAllHighCheckBox);
		m_attachAllHighCheckBox.setNextFocusableComponent(m_attachAllWarningCheckBox);
		m_attachAllWarningCheckBox.setNextFocusableComponent(m_testButton);
		m_testButton.setNextFocusableComponent(m_ipFields[0]);
	}

	private void setFocusListeners()
	{
		// One listener is shared by the message field and the four octet fields, each of which is
		// a JTextComponent as its cast needs.
		CurrentFocusListener currentListener = new CurrentFocusListener(this);
		m_messageText.addFocusListener(currentListener);
		for (int i = 0; i < m_ipFields.length; i++)
		{
			m_ipFields[i].addFocusListener(currentListener);
		}		
	}

	public void setBusy(boolean busy)
	{
		glassPane.setVisible(busy);
		if(!busy)
		{
			glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		else
		{
			glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
	}

	/**
	 * Saves the confirmed values, then validates and applies the panel input so fireAlert sends
	 * what is on screen; handleSnmpEvent later puts the saved values back.
	 */
	private void testClicked()
	{
		preserveMembers();
		if(updateMembers())
		{
			m_doingTest = true;
			// Disabling the button and showing the busy glass pane stop a second test from
			// starting until the reply arrives.
			m_testButton.setEnabled(false);
			setBusy(true);
	
			m_success = fireAlert(parentDialog);
		}
	}
	
	private String getIP()
	{
		// Always returns three dots plus the field text, so four empty fields give "...".
		StringBuffer ipAdd = new StringBuffer();
		ipAdd.append(m_ipFields[0].getText());
		ipAdd.append(".");
		ipAdd.append(m_ipFields[1].getText());
		ipAdd.append(".");
		ipAdd.append(m_ipFields[2].getText());
		ipAdd.append(".");
		ipAdd.append(m_ipFields[3].getText());
		
		return ipAdd.toString();
	}

	public boolean okClicked(String name)
	{
		// Name and ID are set before validation, so they change even when validation fails and
		// false is returned.
		alertName = name;
		alertID = createID(name);
		if(!updateMembers())
		{
			return false;
		}
		saveDefaults();
		return true;
	}

	private boolean updateMembers()
	{
		String tempIpAddress = getIP();
		String tempMessage = m_messageText.getText();
		JTextComponent targetComp = null;
		String errStr = null;

		// Dual purpose code.  First, it validates the user's input data.
		// If the input is invalid then it prompts them to fix it.
		// If the input is valid it changes the state of this alert.  After this
		// load of code we will know that everything is valid so I don't have to
		// check for error conditions at each step.
		if(tempMessage.equals(""))
		{
			targetComp = m_messageText;
			errStr = ResourceFormatter.get(resBundle, "TrapNoTextError");
		}
		else if(getMessageLength(tempMessage) > MAX_MESSAGE)
		{
			targetComp = m_messageText;
			errStr = ResourceFormatter.get(resBundle, "TrapTextTooLong");
		}
		else if(!tempIpAddress.equals(""))
		{
			for(int i = 0; i < 4; i++)
			{
				if(m_ipFields[i].getText() != null && !m_ipFields[i].getText().equals(""))
				{
					int value = -1;
					try
					{
						// A parse failure leaves value at -1, which the range check below also
						// flags, so the same error is set twice.
						value = Integer.parseInt(m_ipFields[i].getText());
					}
					catch(NumberFormatException e)
					{
						targetComp = m_ipFields[i];
						errStr = ResourceFormatter.get(resBundle, "TrapIpFieldError");
					}

					// Each octet must be between 0 and 255, so 255 passes and 256 fails.
					if(value > 255 || value < 0)
					{
						targetComp = m_ipFields[i];
						errStr = ResourceFormatter.get(resBundle, "TrapIpFieldError");
					}
				}
				else
				{
					targetComp = m_ipFields[i];
					errStr = ResourceFormatter.get(resBundle, "TrapIpFieldError");
				}
			}
		}
		else
		{
			targetComp = m_ipFields[0];
			errStr = ResourceFormatter.get(resBundle, "TrapBadIpError");
		}
		
		if(errStr != null)
		{
			// On any error the alert's fields are left unchanged and focus moves to the field that
			// failed.
			OptionPane.showMessageDialog(m_owner.getOwner(), errStr);
			targetComp.requestFocus();
			return false;
		}

		// Reached only when every check passed, so the fields are updated together.
		m_text = tempMessage;
		m_ipAddress = tempIpAddress;
		
		m_attachAllHigh = m_attachAllHighCheckBox.isSelected();
		m_attachAllWarning = m_attachAllWarningCheckBox.isSelected();
		
		return true;
	}

	private void preserveMembers()
	{
		m_preserveIpAddress = m_ipAddress;
		m_preserveText = m_text;
		m_preserveAllHigh = m_attachAllHigh;
		m_preserveAllWarning = m_attachAllWarning;
	}

	private void restoreMembers()
	{
		m_ipAddress = m_preserveIpAddress;
		m_text = m_preserveText;
		m_attachAllHigh = m_preserveAllHigh;
		m_attachAllWarning = m_preserveAllWarning;
	}
	
	/**
	* Inserts the clicked variable into the message text at the caret.
	*/
	public void tableClick(int row, JTable table)
	{
		// Only the message field takes inserted variables; clicks while an octet field has focus
		// do nothing.
		if(m_currentFocus == m_messageText)
		{
			int pos = m_currentFocus.getSelectionStart();
			String insert = (String)table.getModel().getValueAt(row, 0);
			m_currentFocus.replaceSelection(insert);
			// Puts the caret after the inserted text. For example, selection start 5 plus an 8-character
			// variable leaves the caret at 13.
			m_currentFocus.getCaret().setDot(pos + insert.length());
			m_currentFocus.requestFocus();
		}
	}

	public void tableReturnFocus()
	{
		// Gives focus back to whichever text field had it before the table took focus.
		if(m_currentFocus != null)
		{
			m_currentFocus.requestFocus();
		}
	}

	/**
	* Tracks which text component last gained focus.
    */
	private static class CurrentFocusListener extends FocusAdapter
	{
		private final TrapAlert alert;
		
		private CurrentFocusListener(TrapAlert alert)
		{
			this.alert = alert;
		}
	
		public void focusLost(FocusEvent e) {}
		
		public void focusGained(FocusEvent e)
		{
			// Records the source component on each focus gain; focus loss is ignored, so the last
			// focused field stays recorded.
			alert.m_currentFocus = (JTextComponent)e.getSource();
		}
	}

	public boolean isValid()
	{
		// Only an empty stored address makes the alert invalid; the message text is not checked
		// here.
		if(m_ipAddress.equals("")) {
			return false;
		}
		return true;
	}

	protected void dumpAlert() {
    	// The check skips building the log strings unless debug logging is on.
    	if (s_logger.isEnabledFor(Level.DEBUG)) {
    		
	    	s_logger.log(Level.DEBUG, "\nTrap Alert");
	    	s_logger.log(Level.DEBUG, 
	    				"-----------");
	        s_logger.log(Level.DEBUG,
	    				"Name:         " + alertName);
	        s_logger.log(Level.DEBUG,
					"Enabled:      " + alertEnabled);
	        s_logger.log(Level.DEBUG,
					"ID:           " + alertID);
			s_logger.log(Level.DEBUG,
					"IP address:   " + m_ipAddress);
	         s_logger.log(Level.DEBUG,
	    				"Body:      " + m_text +
	    				"\n");
		}
    }

    /**
     * Empty methods are needed by KeyListener; only keyTyped is used.
     */
    public void keyPressed(KeyEvent e)
    {
    }
    public void keyReleased(KeyEvent e)
    {
    }
    public void keyTyped(KeyEvent e)
    {
		char c = e.getKeyChar();
		Component comp = e.getComponent();
		if (comp == m_ipFields[0] || comp == m_ipFields[1] || comp == m_ipFields[2] || comp == m_ipFields[3])
		{
			if (Character.isDigit(c))
			{
				JTextField tf = (JTextField)comp;
				int selStart = tf.getSelectionStart();
				int selEnd = tf.getSelectionEnd();
				String selectedText = tf.getSelectedText();
				// A digit is dropped when the field already holds three or more characters and
				// nothing is selected; for example, typing 4 into "192" is ignored, but it
				// replaces a selected "192".
				if(selectedText == null && tf.getText().length() >= 3 && selStart == selEnd)
				{	
					e.consume();				
				}				
			}
			else
			{
				// A dot in a non-empty octet field other than the last moves focus to the next
				// field, and the dot itself is not typed.
				if(c == '.' && comp != m_ipFields[3])
				{
					JTextField tf = (JTextField)comp;
					if(tf.getText().length() != 0)
					{
						comp.transferFocus();
					}
				}
				// Letters, dots and other printable non-digits are consumed, while control keys
				// such as backspace still reach the field.
				if(!Character.isISOControl(c))
				{
					e.consume();
				}
			}
		}
    }

    public void handleSnmpEvent(NWSnmpEvent e)
    {
    	// Only replies to a panel test are handled; replies to ordinary sends are ignored.
    	if(m_doingTest)
    	{
			m_doingTest = false;
	    	m_testButton.setEnabled(true);
    		
			setBusy(false);
	    	if(m_success)
	    	{
	    		// The message box is posted to the Swing event thread because this callback can
	    		// arrive on another thread.
	    		Runnable LaunchMessage = new Runnable(){
					public void run()
					{
						OptionPane.showMessageDialog(
							m_owner.getOwner(), 
							ResourceFormatter.get(resBundle, "TrapSentSuccessfully"));
					}
				};
				
				SwingUtilities.invokeLater(LaunchMessage);
			}
	    	// Puts back the values saved when Test was clicked, so the alert keeps only what was
	    	// last confirmed with OK.
	    	restoreMembers();
    	}
    }
}
