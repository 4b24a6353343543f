package com.calvavex.wsd.tns.client.dialogs.options.panels;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.dialogs.BTPanel;
import com.calvavex.wsd.tns.client.dialogs.options.OptionsDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.commands.options.OptionsRetryTimeoutHandler;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.network.NWNetworkAccessInterface;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutConstantsIfc;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.panels.ScrollablePanel;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.shelf.gui.textFields.IntegerTextField;
import com.calvavex.wsd.tns.shelf.gui.textFields.TabIndentedDisplayOnlyTextArea;
import com.calvavex.wsd.tns.util.systeminfo.SITimeoutRetryInfo;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Options dialog panel for the per-protocol retry counts and timeouts. The constructor blocks
 * until the server sends the current values. When OK is pressed, it validates the fields and sends
 * the values back only if they changed.
 */
public class OptionsRetryTimeout extends BTPanel
implements LayoutConstantsIfc, ServerEventHandler
{
	//	Cached class reference used for the logger name
	static Class optionsRetryTimeoutClass;
	
	/**
	 * The Class is looked up by name on first use and cached in optionsRetryTimeoutClass. If the
	 * name cannot be resolved, classForName turns the failure into an Error and class
	 * initialisation fails.
	 */
	private static Logger	s_logger = Logger.getLogger(optionsRetryTimeoutClass == null
														? (optionsRetryTimeoutClass = classForName(
																"com.calvavex.wsd.tns.client.dialogs.options.panels.OptionsRetryTimeout"))
														: optionsRetryTimeoutClass);
	
	//	Constants
	private static final int TIMEOUT_FIELD_LENGTH = 6;
	/**
	 * Column widths of the fields. Timeouts get 6 columns against 4 for retries so larger values
	 * fit.
	 */
	private static final int RETRIES_FIELD_LENGTH = 4;
	/**
	 * Lower bound given to every field. The timeout minimum from resources is enforced separately
	 * in validateTimeoutField, not by the field itself.
	 */
	private static final int MIN_INT_FIELD_VALUE = 0;
	private static final int TEXT_FIELD_SPACER = 15;
	
	//	Values
	private int m_retryMaxValue;
	/**
	 * Checked only when OK is pressed, not while typing.
	 */
	private int m_timeoutMinValue;
	private int m_timeoutMaxValue;
	
	//	Refs
	BVCFrame	m_frame;
	OptionsDlg	m_parent;
	Component	m_self;
	
	/**
	 * Copies of the values last received from the server. updateInfo compares the edited fields
	 * against them to decide whether to send anything.
	 */
	private int m_dnsRetries;
	private int m_dnsTimeout;
	private int m_ipPingRetries;
	private int m_ipPingTimeout;
	private int m_snmpRetries;
	private int m_snmpTimeout;
	private int m_httpRetries;
	private int m_httpTimeout;
	private int m_wNetApiRetries;
	private int m_wNetApiTimeout;
	
	//	Panels
	private JPanel m_dnsSettingsPanel;
	private JPanel m_globalDefaultsPanel;
	private IntegerTextField m_dnsRetriesTextField;
	private IntegerTextField m_dnsTimeoutTextField;
	private IntegerTextField m_ipPingRetriesTextField;
	private IntegerTextField m_ipPingTimeoutTextField;
	private IntegerTextField m_snmpRetriesTextField;
	private IntegerTextField m_snmpTimeoutTextField;
	private IntegerTextField m_httpRetriesTextField;
	private IntegerTextField m_httpTimeoutTextField;
	private IntegerTextField m_wNetApiRetriesTextField;
	private IntegerTextField m_wNetApiTimeoutTextField;
	private JButton m_resetToDefault;
	
	//	Arrays of rt fields to make validation easier
	private IntegerTextField[] m_retryTextFields;
	private IntegerTextField[] m_timeoutTextFields;
	
	
	//	The options handler that contains all the options
	private OptionsRetryTimeoutHandler m_oh;
	
	//+=========================================================================
	/**	The constructor for the OptionsRetryTimeout class.
	 * @param frame The frame dialog, needed to get the server session.
	 * @param parent The options dialog that contains this panel.
	 */
	public OptionsRetryTimeout(BVCFrame frame, OptionsDlg parent)
	throws OptionsPanelNotSupportedException
	{
		super("com.calvavex.wsd.tns.client.dialogs.options.panels.OptionsRetryTimeout");
		m_frame = frame;
		m_parent = parent;
		m_self = this;
		ServerSession server = frame.getServer();
		try {
			synchronized(this) {
				OptionsInterface oi = (OptionsInterface)
				server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
				oi.getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsRetryTimeoutHandler", this);
				// Blocks until handleServerEvent stores the reply in m_oh and calls notifyAll.
				// wait releases this monitor, which lets the synchronized handleServerEvent run.
				// getOptions is given this panel as the handler so its reply arrives there.
				while (m_oh == null)
					wait();
			}
		} catch (Exception e) {
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "OptionsRetryTimeout.init (Remote Exception): Unable to get properties from server.", e);
		}
		
		// These limits must be read before generatePanel, because every IntegerTextField is built
		// with m_retryMaxValue or m_timeoutMaxValue as its upper bound. A resource string that is
		// not a plain integer makes parseInt throw out of the constructor.
		m_retryMaxValue = Integer.parseInt(getLocalString("IDS_VALS_MaxRetries"));
		m_timeoutMinValue = Integer.parseInt(getLocalString("IDS_VALS_MinTimeout"));
		m_timeoutMaxValue = Integer.parseInt(getLocalString("IDS_VALS_MaxTimeout"));
		
		//	Check if this feature panel is supported by the running server
		BaseApi_FeatureInventoryInterface inventory = BaseApi_FeatureInventoryFactory.getInventory();
		BaseApi_FeatureInterface scalabilityFeature = inventory.getFeature(0);
		if (m_oh == null || !scalabilityFeature.isEnabled()) {
			// On this path no fields are built and m_retryTextFields and m_timeoutTextFields stay
			// null. The panel only carries the disabled message.
			disablePanel(getLocalString("IDS_FEATURE"), false);
		} else {
			//	Keep the server values to detect changes later
			m_dnsRetries = m_oh.m_dnsRetries;
			// Everything from here on reads m_oh, so it must already have been set by
			// handleServerEvent. If getOptions threw above, the exception was only logged and the
			// panel was disabled instead.
			m_dnsTimeout = m_oh.m_dnsTimeout;
			m_ipPingRetries = m_oh.m_ipPingRetries;
			m_ipPingTimeout = m_oh.m_ipPingTimeout;
			m_snmpRetries = m_oh.m_snmpRetries;
			m_snmpTimeout = m_oh.m_snmpTimeout;
			m_httpRetries = m_oh.m_httpRetries;
			m_httpTimeout = m_oh.m_httpTimeout;
			m_wNetApiRetries = m_oh.m_wNetApiRetries;
			m_wNetApiTimeout = m_oh.m_wNetApiTimeout;
			
			//	Generate the panel and put the infomation in the text fields
			generatePanel();
			// Must follow generatePanel, which creates the text fields that initPanel fills.
			initPanel();
			
			//	Create the arrays for validation
			m_retryTextFields = new IntegerTextField[] {
				m_dnsRetriesTextField,
				m_ipPingRetriesTextField,
				m_httpRetriesTextField,
				m_snmpRetriesTextField,
				m_wNetApiRetriesTextField
			};
			// Kept parallel to m_retryTextFields: validateSettings checks entry i of both arrays
			// together. Their order (DNS, ping, HTTP, SNMP, WNetApi) decides which empty field
			// gets the message and the focus first.
			m_timeoutTextFields = new IntegerTextField[] {
				m_dnsTimeoutTextField,
				m_ipPingTimeoutTextField,
				m_httpTimeoutTextField,
				m_snmpTimeoutTextField,
				m_wNetApiTimeoutTextField
			};
		}
	}
	
	//+=========================================================================
	/**	Generates the panel.
	 */
	protected void generatePanel() {
		m_dnsSettingsPanel = getDnsSettingsPanel();
		m_globalDefaultsPanel = getGlobalDefaultsPanel();
		
		//	Give the panel its own layout manager
		setLayout(new GridBagLayout());
		GridBagConstraints cons = new GridBagConstraints();
		
		//	Add the dns settings panel
		cons.gridx = 0;
		cons.gridy = 0;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.anchor = GridBagConstraints.NORTH;
		cons.weightx = 1.0;		
		cons.insets = new Insets(10,10,10,10);
		add(m_dnsSettingsPanel, cons);
		
		//	Add the global defaults panel
		cons.gridy++;
		add(m_globalDefaultsPanel, cons);
		
		//	Add the reset to default button
		m_resetToDefault = new JButton(getLocalString("IDS_BTN_LABEL_Reset"));
		m_resetToDefault.addActionListener(new ButtonActionListener());
		// cons is reused from the panels above. gridy++ stacks each component in the next row,
		// keeping gridx, weightx and insets.
		cons.gridy++;
		// The button keeps its preferred size and sits at the right. The two panels above fill the
		// width because of the earlier HORIZONTAL fill on the shared constraints.
		cons.fill = GridBagConstraints.NONE;
		cons.anchor = GridBagConstraints.EAST;	
		add(m_resetToDefault, cons);		
	}
	
	//+=========================================================================
	/**	Puts the values from the options handler into the text fields.
	 */
	protected void initPanel() {
		m_dnsRetriesTextField.setText(Integer.toString(m_oh.m_dnsRetries));
		m_dnsTimeoutTextField.setText(Integer.toString(m_oh.m_dnsTimeout));
		m_ipPingRetriesTextField.setText(Integer.toString(m_oh.m_ipPingRetries));
		m_ipPingTimeoutTextField.setText(Integer.toString(m_oh.m_ipPingTimeout));
		m_snmpRetriesTextField.setText(Integer.toString(m_oh.m_snmpRetries));
		m_snmpTimeoutTextField.setText(Integer.toString(m_oh.m_snmpTimeout));
		m_httpRetriesTextField.setText(Integer.toString(m_oh.m_httpRetries));
		m_httpTimeoutTextField.setText(Integer.toString(m_oh.m_httpTimeout));
		m_wNetApiRetriesTextField.setText(Integer.toString(m_oh.m_wNetApiRetries));
		m_wNetApiTimeoutTextField.setText(Integer.toString(m_oh.m_wNetApiTimeout));
	}
	
	//+=========================================================================
	/**	Gets the DNS settings group box panel
	 * @return The panel to be displayed
	 */
	protected JPanel getDnsSettingsPanel() {
		
		//	Create the JPanel container with it's own gridbaglayout
		JPanel globalSettingsPanel = new ScrollablePanel();
		globalSettingsPanel.setLayout(new GridBagLayout());
		globalSettingsPanel.setBorder(BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_Dns")));
		
		//	iTextField for the dns settings
		m_dnsRetriesTextField = new IntegerTextField(RETRIES_FIELD_LENGTH, false, MIN_INT_FIELD_VALUE, m_retryMaxValue);
		// GridBagLayout drops a component to its minimum size when space runs short. These sizes
		// keep the DNS fields readable instead of collapsing.
		m_dnsRetriesTextField.setMinimumSize(new Dimension(44, 23));
		m_dnsTimeoutTextField = new IntegerTextField(TIMEOUT_FIELD_LENGTH, false, MIN_INT_FIELD_VALUE, m_timeoutMaxValue);
		m_dnsTimeoutTextField.setMinimumSize(new Dimension(68, 23));
		
		//	Get a list of dns servers to display
		CFComponentFactory cf = CFComponentFactory.getComponentFactory();
		final NWNetworkAccessInterface nw = (NWNetworkAccessInterface)
			cf.getComponent("com.calvavex.wsd.tns.server.network.NWNetworkAccess", false);
		// The list may be null or empty. Both cases show the "no DNS configured" label and leave
		// the scroll pane off the panel.
		Vector dnsServers = nw.getDefaultDnsServers();
		
		JLabel usingDnsServers;
		final StringBuffer dnsList = new StringBuffer();
		boolean addScrollPane = false;
		if(dnsServers != null && dnsServers.size() > 0)
		{
			usingDnsServers = new JLabel(getLocalString("IDS_LABEL_UsingServer"));
			addScrollPane = true;
			for(int i = 0; i < dnsServers.size(); i++)
			{
				dnsList.append(dnsServers.elementAt(i));
				
				// Puts a newline between entries only, so two servers give "a\nb" with no trailing
				// blank line.
				if((i + 1) < dnsServers.size())
					dnsList.append("\n");
			}
		}
		else
		{
			usingDnsServers = new JLabel(getLocalString("IDS_LABEL_NoDnsConfigured"));
		}
		
		// Built even when dnsList is empty, but only added to the panel when addScrollPane is
		// true.
		final JTextArea dnsServerText = new TabIndentedDisplayOnlyTextArea(dnsList.toString());
		final JScrollPane scrollPane = new JScrollPane(dnsServerText);
		scrollPane.setMinimumSize(new Dimension(120, 50));
		
		
		//	Create the labels to be placed on the panel
		JLabel dnsRequestLabel = new JLabel(getLocalString("IDS_LABEL_DnsReq"));
		JLabel dnsRetryLabel = new JLabel(getLocalString("IDS_LABEL_retries"));
		JLabel dnsTimeoutLabel = new JLabel(getLocalString("IDS_LABEL_timeout"));
		
		LayoutUtil.constrain(globalSettingsPanel, dnsRequestLabel, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,		0.0, 0.0, 5, 5, 10, TEXT_FIELD_SPACER + 5);
		LayoutUtil.constrain(globalSettingsPanel, m_dnsRetriesTextField, 1, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,	0.0, 0.0, 5, 5, 10, 0);
		LayoutUtil.constrain(globalSettingsPanel, dnsRetryLabel, 2, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,			0.0, 0.0, 5, 5, 10, 0);
		// NONE keeps the timeout field at its own width rather than stretching across its cell.
		LayoutUtil.constrain(globalSettingsPanel, m_dnsTimeoutTextField, 3, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,	0.0, 0.0, 5, 10, 10, 0);
		LayoutUtil.constrain(globalSettingsPanel, dnsTimeoutLabel, 4, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,		0.0, 0.0, 5, 5, 10, 0);
		
		//Controls for DNS servers list
		if(addScrollPane)
		{
			LayoutUtil.constrain(globalSettingsPanel, usingDnsServers, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,	0.0, 0.0, 5, 5, 5, 0);
			// Spans columns 1 to 4 under the fields and takes all spare space (weights 1.0), so a
			// long server list grows here rather than in the row above.
			LayoutUtil.constrain(globalSettingsPanel, scrollPane, 1, 1, 4, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,	1.0, 1.0, 5, 5, TEXT_FIELD_SPACER, 5);
		}
		else
		{
			// With no list shown, this label takes the weights instead, so spare space still goes
			// to the second row.
			LayoutUtil.constrain(globalSettingsPanel, usingDnsServers, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,	1.0, 1.0, 5, 5, TEXT_FIELD_SPACER, 0);
		}

		return globalSettingsPanel;
	}
	
	//+=========================================================================
	/**	Gets the Global Defaults Panel.
	 * @return The panel to be displayed.
	 */
	protected JPanel getGlobalDefaultsPanel() {
		
		//	Create the JPanel container with it's own gridbaglayout
		JPanel globalDefaultsPanel = new JPanel();
		globalDefaultsPanel.setLayout(new GridBagLayout());
		globalDefaultsPanel.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createTitledBorder(
				getLocalString("IDS_TITLE_retry")),
				BorderFactory.createEmptyBorder(5,5,5,5)));
		
		JTextArea intro = new DisplayOnlyTextArea(getLocalString("IDS_LABEL_Intro"));
		
		//	PING retry and timeout text fields
		m_ipPingRetriesTextField = new IntegerTextField(RETRIES_FIELD_LENGTH, false, MIN_INT_FIELD_VALUE, m_retryMaxValue);
		m_ipPingTimeoutTextField = new IntegerTextField(TIMEOUT_FIELD_LENGTH, false, MIN_INT_FIELD_VALUE, m_timeoutMaxValue);
		
		//	SNMP retry and timeout text fields
		m_snmpRetriesTextField = new IntegerTextField(RETRIES_FIELD_LENGTH, false, MIN_INT_FIELD_VALUE, m_retryMaxValue);
		m_snmpTimeoutTextField = new IntegerTextField(TIMEOUT_FIELD_LENGTH, false, MIN_INT_FIELD_VALUE, m_timeoutMaxValue);
		
		//	HTTP retry and timeout text fields
		m_httpRetriesTextField = new IntegerTextField(RETRIES_FIELD_LENGTH, false, MIN_INT_FIELD_VALUE, m_retryMaxValue);
		m_httpTimeoutTextField = new IntegerTextField(TIMEOUT_FIELD_LENGTH, false, MIN_INT_FIELD_VALUE, m_timeoutMaxValue);
		
		//	WNetApi retry and timeout text fields
		m_wNetApiRetriesTextField = new IntegerTextField(RETRIES_FIELD_LENGTH, false, MIN_INT_FIELD_VALUE, m_retryMaxValue);
		m_wNetApiTimeoutTextField = new IntegerTextField(TIMEOUT_FIELD_LENGTH, false, MIN_INT_FIELD_VALUE, m_timeoutMaxValue);
		
		//	PING labels
		final JLabel ipPingRequestLabel = new JLabel(getLocalString("IDS_LABEL_Ip"));
		final JLabel ipPingRetryLabel = new JLabel(getLocalString("IDS_LABEL_retries"));
		final JLabel ipPingTimeoutLabel = new JLabel(getLocalString("IDS_LABEL_timeout"));
		
		//	SNMP labels
		final JLabel snmpRequestLabel = new JLabel(getLocalString("IDS_LABEL_Snmp"));
		final JLabel snmpRetryLabel = new JLabel(getLocalString("IDS_LABEL_retries"));
		final JLabel snmpTimeoutLabel = new JLabel(getLocalString("IDS_LABEL_timeout"));
		
		//	HTTP labels
		final JLabel httpRequestLabel = new JLabel(getLocalString("IDS_LABEL_Http"));
		final JLabel httpRetryLabel = new JLabel(getLocalString("IDS_LABEL_retries"));
		final JLabel httpTimeoutLabel = new JLabel(getLocalString("IDS_LABEL_timeout"));
		
		//	WNetApi labels
		final JLabel wNetApiRequestLabel = new JLabel(getLocalString("IDS_LABEL_WnetApi"));
		final JLabel wNetApiRetryLabel = new JLabel(getLocalString("IDS_LABEL_retries"));
		final JLabel wNetApiTimeoutLabel = new JLabel(getLocalString("IDS_LABEL_timeout"));
		
		//	Add the labels and text fields for the ping settings
		LayoutUtil.constrain(globalDefaultsPanel, intro, 0, 0, 5, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST,	1.0, 1.0, 0, 5, TEXT_FIELD_SPACER, 0);	
		LayoutUtil.constrain(globalDefaultsPanel, ipPingRequestLabel, 0, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,		0.0, 0.0, 0, 5, 10, 0);
		LayoutUtil.constrain(globalDefaultsPanel, m_ipPingRetriesTextField, 1, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,	0.0, 0.0, 0, TEXT_FIELD_SPACER, 10, 0);		
		LayoutUtil.constrain(globalDefaultsPanel, ipPingRetryLabel, 2, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,	0.0, 0.0, 0, 5, 10, 0);
		LayoutUtil.constrain(globalDefaultsPanel, m_ipPingTimeoutTextField, 3, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,	0.0, 0.0, 0, 10, 10, 0);
		LayoutUtil.constrain(globalDefaultsPanel, ipPingTimeoutLabel, 4, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,		0.0, 0.0, 0, 5, 10, 0);
		
		//	Add the labels and text fields for the snmp settings
		LayoutUtil.constrain(globalDefaultsPanel, snmpRequestLabel, 0, 2, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,		0.0, 0.0, 0, 5, 10, 0);
		LayoutUtil.constrain(globalDefaultsPanel, m_snmpRetriesTextField, 1, 2, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,	0.0, 0.0, 0, TEXT_FIELD_SPACER, 10, 0);		
		LayoutUtil.constrain(globalDefaultsPanel, snmpRetryLabel, 2, 2, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,	0.0, 0.0, 0, 5, 10, 0);
		LayoutUtil.constrain(globalDefaultsPanel, m_snmpTimeoutTextField, 3, 2, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,	0.0, 0.0, 0, 10, 10, 0);
		LayoutUtil.constrain(globalDefaultsPanel, snmpTimeoutLabel, 4, 2, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,	0.0, 0.0, 0, 5, 10, 0);
		
		//	Add the labels and text fields for the http settings
		LayoutUtil.constrain(globalDefaultsPanel, httpRequestLabel, 0, 3, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,	0.0, 0.0, 0, 5, 10, 0);
		LayoutUtil.constrain(globalDefaultsPanel, m_httpRetriesTextField, 1, 3, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,	0.0, 0.0, 0, TEXT_FIELD_SPACER, 10, 0);
		LayoutUtil.constrain(globalDefaultsPanel, httpRetryLabel, 2, 3, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,		0.0, 0.0, 0, 5, 10, 0);
		LayoutUtil.constrain(globalDefaultsPanel, m_httpTimeoutTextField, 3, 3, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,	0.0, 0.0, 0, 10, 10, 0);
		LayoutUtil.constrain(globalDefaultsPanel, httpTimeoutLabel, 4, 3, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,	0.0, 0.0, 0, 5, 10, 0);
		
		//	Add the labels and text fields for the wNetApi settings
		LayoutUtil.constrain(globalDefaultsPanel, wNetApiRequestLabel, 0, 4, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,		0.0, 0.0, 0, 5, 10, 0);
		LayoutUtil.constrain(globalDefaultsPanel, m_wNetApiRetriesTextField, 1, 4, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,	0.0, 0.0, 0, TEXT_FIELD_SPACER, 10, 0);
		LayoutUtil.constrain(globalDefaultsPanel, wNetApiRetryLabel, 2, 4, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,	0.0, 0.0, 0, 5, 10, 0);
		LayoutUtil.constrain(globalDefaultsPanel, m_wNetApiTimeoutTextField, 3, 4, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,	0.0, 0.0, 0, 10, 10, 0);
		LayoutUtil.constrain(globalDefaultsPanel, wNetApiTimeoutLabel, 4, 4, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,	0.0, 0.0, 0, 5, 10, 0);
		
		return globalDefaultsPanel;
	}
	
	//+================================================================================================
	/** Updates the info variable with the modified information from the dialog
	 * and send it out to the server.
	 */
	private void updateInfo() {
		// parseInt relies on validateSettings having already rejected empty fields. m_oh is
		// overwritten here whether or not anything changed, and the snapshot fields keep the
		// values from construction.
		m_oh.m_dnsRetries = Integer.parseInt(m_dnsRetriesTextField.getText());
		m_oh.m_dnsTimeout = Integer.parseInt(m_dnsTimeoutTextField.getText());
		m_oh.m_snmpRetries = Integer.parseInt(m_snmpRetriesTextField.getText());
		m_oh.m_snmpTimeout = Integer.parseInt(m_snmpTimeoutTextField.getText());
		m_oh.m_httpRetries = Integer.parseInt(m_httpRetriesTextField.getText());
		m_oh.m_httpTimeout = Integer.parseInt(m_httpTimeoutTextField.getText());
		m_oh.m_ipPingRetries = Integer.parseInt(m_ipPingRetriesTextField.getText());
		m_oh.m_ipPingTimeout = Integer.parseInt(m_ipPingTimeoutTextField.getText());
		m_oh.m_wNetApiRetries = Integer.parseInt(m_wNetApiRetriesTextField.getText());
		m_oh.m_wNetApiTimeout = Integer.parseInt(m_wNetApiTimeoutTextField.getText());
		
		//	If the value were changed, change them on the server.
		//	Only if they were changed
		boolean changed = false;
		// Compares against the values copied from the server reply in the constructor. Only a
		// difference in at least one field triggers setOptions.
		if(m_oh.m_dnsRetries != m_dnsRetries
			|| m_oh.m_dnsTimeout != m_dnsTimeout
			|| m_oh.m_snmpRetries != m_snmpRetries
			|| m_oh.m_snmpTimeout != m_snmpTimeout
			|| m_oh.m_httpRetries != m_httpRetries
			|| m_oh.m_httpTimeout != m_httpTimeout
			|| m_oh.m_ipPingRetries != m_ipPingRetries
			|| m_oh.m_ipPingTimeout != m_ipPingTimeout
			|| m_oh.m_wNetApiRetries != m_wNetApiRetries
			|| m_oh.m_wNetApiTimeout != m_wNetApiTimeout) {
			changed = true;
		}
		if(changed) {
			ServerSession server = m_frame.getServer();
			try {
				OptionsInterface oi = (OptionsInterface)
				server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
				// This panel is passed as the handler again, so any event that comes back for this
				// call goes through handleServerEvent and replaces m_oh.
				oi.setOptions(m_oh, this);
			} catch (Exception e) {
				// A failed send is only logged. handleOK still goes on to doneOK and closes the
				// dialog.
				if (s_logger.isEnabledFor(Level.ERROR))
					s_logger.log(Level.ERROR, "OptionsRetryTimeout (Remote Exception): Unable to set retry options.", e);
			}
		}			
	}
	
	//+================================================================================================
	/** Method to make validations on the settings that the user has input on the gui.
	 *  @return true if all the settings that have been input by the user are valid.
	 */
	private boolean validateSettings() {
		//	Validate all the retry text fields and the timeout fields
		for(int i = 0; i < m_retryTextFields.length; i++) {
			// Stops at the first bad field, so the user sees only one message and focus lands on
			// that field.
			if(!validateRetryField(m_retryTextFields[i]))
				return false;
			// Retry is checked before timeout for the same protocol. The length guard keeps the
			// two arrays from being indexed past the shorter one if their lengths ever differ.
			if(i < m_timeoutTextFields.length && !validateTimeoutField(m_timeoutTextFields[i]))
				return false;
		}
		return true;
	}
	
	/** Test to see if the retry field is valid
	 * @param textfield
	 */
	private boolean validateRetryField(IntegerTextField textfield) {
		// Only emptiness is checked for retries. The upper bound is left to the IntegerTextField
		// built with m_retryMaxValue.
		if(textfield.getText() == null || textfield.getText().length() == 0) {
			//Say something like, "Enter Valid Retries"
			OptionPane.showMessageDialog(this, getLocalString("IDS_MSG_RetryTimeout_EnterValidRetries"));
			textfield.requestFocus();
			
			return false;
		}
		return true;		
	}
	
	/** Test to see if the timeout field is valid
	 * @param textfield
	 */
	private boolean validateTimeoutField(IntegerTextField textfield) {
		if(textfield.getText() == null || textfield.getText().length() == 0) {
			//Say something like, "Enter Valid Timeout"
			OptionPane.showMessageDialog(this, getLocalString("IDS_MSG_RetryTimeout_EnterValidTimeout"));
			textfield.requestFocus();
			return false;
		}
		else if(Integer.parseInt(textfield.getText()) < m_timeoutMinValue) {
			//Say something like, "Minimun = m_timeoutMinValue"
			Object[] params = new Object[1];
			// MessageFormat substitutes params[0] for the {0} placeholder in the resource pattern.
			// For example, a minimum of 500 is shown as "500".
			params[0] = Integer.toString(m_timeoutMinValue);
			OptionPane.showMessageDialog(this, MessageFormat.format
				(getLocalString("IDS_MSG_RetryTimeout_MinTimeout"), params), OptionPane.ERROR_MESSAGE);
			textfield.requestFocus();
			return false;
		}
		return true;		
	}
	
	
	//+=========================================================================
	/**	Handle response from server
	 */
	public synchronized void handleServerEvent(ServerEvent e)
	{
		// Runs under the same monitor the constructor waits on. The casts assume every event
		// delivered here is an OptionsEvent carrying an OptionsRetryTimeoutHandler.
		OptionsEvent oe = (OptionsEvent)e;
		m_oh = (OptionsRetryTimeoutHandler)oe.m_oh;
		
		//	Allow the init process to finish
		notifyAll();
	}
	
	//+================================================================================================
	/** Handles the OK command from the Options dialog before the dialog is closed.
	 * @param dlg A reference to the options dialog that is calling this method.
	 */
	public void handleOK(BTDialog dlg) {
		// Options that could not be fetched leave the panel disabled with nothing to save.
		if (m_oh == null) {
			((OptionsDlg)dlg).doneOK();
			return;
		}
		// Invalid input leaves the dialog open with focus on the offending field. Only valid input
		// is saved and the dialog closed.
		if(validateSettings()) {
			updateInfo();
			((OptionsDlg)dlg).doneOK();
		}
	}
	
	//+================================================================================================
	/** Handles the Cancel command from the Options dialog before the dialog is closed.
	 * @param dlg A reference to the options dialog that is calling this method.
	 */
	public void handleCancel(BTDialog dlg) {
		((OptionsDlg)dlg).doneCancel();
	}
	
	//+================================================================================================
	/** @return ID of the help file.
	 */
	public String getHelpID() {
		return getLocalString("IDS_HLP_TOPIC");
	}
	
	//+================================================================================================
	/** Handles button clicks by the user for the retry timeout panel.
	 */
	protected class ButtonActionListener implements ActionListener
	{
		//+================================================================================================
		/** Method based on button clicks on the panel.
		 * @param e The action event that identifies which button was clicked.
		 */
		public void actionPerformed(ActionEvent e)
		{
			String cmd = e.getActionCommand();
			// A JButton's action command defaults to its label text. This therefore has to use the
			// same resource key as the button created in generatePanel, or the reset branch never
			// runs.
			if (cmd.equals(getLocalString("IDS_BTN_LABEL_Reset")))
			{
				//	Reset every field to its system default value
				m_ipPingRetriesTextField.setText(Integer.toString(SITimeoutRetryInfo.getRetries("ping_retries", 2)));
				// Only the text fields are reset. Nothing reaches the server until OK, and then
				// only if a value differs from the server snapshot.
				m_ipPingTimeoutTextField.setText(Integer.toString(SITimeoutRetryInfo.getTimeout("ping_timeout", 2000)));
				m_snmpRetriesTextField.setText(Integer.toString(SITimeoutRetryInfo.getRetries("snmp_retries", 2)));
				m_snmpTimeoutTextField.setText(Integer.toString(SITimeoutRetryInfo.getTimeout("snmp_timeout", 3000)));
				m_httpRetriesTextField.setText(Integer.toString(SITimeoutRetryInfo.getRetries("http_retries", 1)));
				m_httpTimeoutTextField.setText(Integer.toString(SITimeoutRetryInfo.getTimeout("http_timeout", 30000)));
				m_wNetApiRetriesTextField.setText(Integer.toString(SITimeoutRetryInfo.getRetries("endstation_retries", 2)));
				m_wNetApiTimeoutTextField.setText(Integer.toString(SITimeoutRetryInfo.getTimeout("endstation_timeout", 6000)));
				m_dnsRetriesTextField.setText(Integer.toString(SITimeoutRetryInfo.getRetries("dns_retries", 1)));
				m_dnsTimeoutTextField.setText(Integer.toString(SITimeoutRetryInfo.getTimeout("dns_timeout", 3000)));
			}
		}
	}
	
	/**
	 * Used by the logger for the class name
	 * @param className The name of the class
	 * @return The class specified by className
	 */
	static Class classForName(String className)
	{
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Converts the checked exception to an Error so it can be thrown from a static
			// initialiser.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	
	
}
