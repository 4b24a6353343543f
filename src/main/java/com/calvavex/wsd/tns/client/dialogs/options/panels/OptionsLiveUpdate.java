/*
 * Builds the options panel where the user picks how the client reaches the network: through the
 * browser's proxy settings, a direct connection, or a custom proxy server with an optional
 * username and password. The constructor asks the server command object for an
 * OptionsLiveUpdateHandler and blocks on this panel's monitor until handleServerEvent stores it in
 * m_oh and calls notifyAll. The widgets are built only when that handler arrived. Values flow from
 * m_oh into the working m_ fields (loadConnectionData), then into the widgets
 * (updateComponentStates), and back through validateFields and saveConnectionData into m_oh and
 * setOptions when OK is pressed. Radio button and checkbox listeners keep the working fields and
 * enabled states in step while the user edits.
 */
package com.calvavex.wsd.tns.client.dialogs.options.panels;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.dialogs.BTPanel;
import com.calvavex.wsd.tns.client.dialogs.options.OptionsDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.commands.options.OptionsLiveUpdateHandler;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.util.gui.textFields.IntegerField;
import com.calvavex.wsd.tns.util.gui.textFields.IntegerFieldListener;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SIBrowserInfo;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class OptionsLiveUpdate
		extends BTPanel
		implements ServerEventHandler, IntegerFieldListener {

	/**
	 * Logger named after this class; the Class object is resolved once through loadClass and
	 * cached in s_class.
	 */
	private static Logger s_logger =
			Logger.getLogger(
			(OptionsLiveUpdate.s_class == null
				? OptionsLiveUpdate.s_class =
					loadClass("com.calvavex.wsd.tns.client.dialogs.options.panels.OptionsLiveUpdate")
				: OptionsLiveUpdate.s_class).getName());
	/**
	 * Resources for FETCH_CFG_OPTIONS_RES, used to build the formatted messages in validateFields
	 * and proxyMethodChanged.
	 */
	ResourceHandler m_bundle;
	/**
	 * Selected connection method, one of the PROXY_METHOD_ constants; it picks the branch taken in
	 * updateComponentStates.
	 */
	private int m_proxyMethod = PROXY_METHOD_DIRECT;
	/**
	 * This and the following fields are working copies of the settings between m_oh and the
	 * widgets; loadConnectionData fills them from m_oh and saveConnectionData writes them back.
	 */
	private boolean m_useBrowser = false;
	private boolean m_useProxy = false;
	private String m_proxyServer = "";
	/**
	 * -1 stands for no port; the port field then shows empty text instead of the number.
	 */
	private int m_proxyPort = -1;
	private String m_proxyUsername = "";
	private String m_proxyPassword = "";
	private boolean m_useAuthentication = false;
	private final static int PROXY_PORT_MIN = 0;
	/**
	 * (1 << 16) - 1 = 65535, the highest TCP port; together with PROXY_PORT_MIN it bounds the port
	 * IntegerField.
	 */
	private final static int PROXY_PORT_MAX = (1 << 16) - 1;
	/**
	 * The radio buttons are created here so the listeners and getRadioButtonPanel share the same
	 * instances; the other widgets exist only after getProxySettingsPanel runs.
	 */
	JRadioButton m_browserProxySettingsRadioButton = new JRadioButton();
	JRadioButton m_customProxySettingsRadioButton = new JRadioButton();
	JRadioButton m_directConnectionRadioButton = new JRadioButton();
	JLabel m_proxyServerLabel, m_proxyPortLabel;
	JTextField m_proxyServerTextField;
	IntegerField m_proxyPortTextField;
	JCheckBox m_useAuthenticationCheckbox;
	JLabel m_proxyUsernameLabel, m_proxyPasswordLabel;
	JTextField m_proxyUsernameTextField;
	JPasswordField m_proxyPasswordTextField;
	/**
	 * Options handler delivered by handleServerEvent; it stays null when the fetch failed, which
	 * both the constructor and handleOK check.
	 */
	OptionsLiveUpdateHandler m_oh;
	/**
	 * Resource name passed both to the BTPanel constructor and to ResourceHandler.
	 */
	public final static String FETCH_CFG_OPTIONS_RES =
		"com.calvavex.wsd.tns.client.dialogs.options.panels.OptionsLiveUpdate";
	public final static int PROXY_METHOD_DIRECT = 0;
	public final static int PROXY_METHOD_BROWSER = 1;
	public final static int PROXY_METHOD_CUSTOM = 2;
	BVCFrame m_frame;
	OptionsDlg m_parent;
	Component m_self;
	/**
	 * Set on the first componentShown so that the proxy method is reapplied only once.
	 */
	boolean m_initialProxyRetrievalComplete = false;
	/**
	 * Set by saveConnectionData when setOptions throws; handleOK reads it to keep the dialog open.
	 */
	private boolean m_saveFailed = false;

	public OptionsLiveUpdate(BVCFrame frame, OptionsDlg parent) {
		super(FETCH_CFG_OPTIONS_RES);
		m_frame = frame;
		m_parent = parent;
		m_self = this;
		m_bundle = ResourceHandler.getResourceHandler(FETCH_CFG_OPTIONS_RES);

		GridBagConstraints mainCons = new GridBagConstraints();
		GridBagLayout mainGridBag = new GridBagLayout();
		this.setLayout(mainGridBag);
		ServerSession server = frame.getServer();

		// request the options and wait for handleServerEvent to deliver them
		try {
			// Holding this monitor during getOptions means the synchronized handleServerEvent can
			// store m_oh and call notifyAll only after wait has released the lock, so a
			// notification from another thread is not lost.
			synchronized (this) {
				OptionsInterface oi =
						(OptionsInterface) server.getServerCmdObj(
						"com.calvavex.wsd.tns.server.commands."
						+ "options.OptionsSrvCommand");
				oi.getOptions("com.calvavex.wsd.tns.server.commands."
							  + "options.OptionsLiveUpdateHandler", this);
				// Blocks until handleServerEvent notifies; no timeout is given.
				wait();
			}
		}
		catch (Exception e) {
			// Any failure, including an interrupted wait, is logged and leaves m_oh null.
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "OptionsGeneral.init "
							 + "(Remote Exception): Unable to get properties "
							 + "from server.", e);
		}

		// Options that could not be fetched leave the panel empty, and handleOK saves nothing.
		if (m_oh == null)
			return;

		// Creates every widget. This must run after m_oh is set, because getProxySettingsPanel
		// reads it, and before setTabOrder and updateComponentStates, which use the widgets.
		JPanel proxyServerPanel = getInternetSettingsPanel();

		// add to main panel
		mainCons.anchor = GridBagConstraints.NORTH;
		mainCons.fill = GridBagConstraints.HORIZONTAL;
		mainCons.weightx = 1.0d;
		mainCons.weighty = 1.0d;
		mainCons.insets = new Insets(10, 10, 10, 10);
		mainCons.gridx = 0;
		mainCons.gridy = 0;
		mainGridBag.setConstraints(proxyServerPanel, mainCons);
		this.add(proxyServerPanel);

		// One listener serves all three radio buttons and sends each press to proxyMethodChanged.
		OptionActions optionActionListener = new OptionActions();
		m_browserProxySettingsRadioButton.addActionListener(
				optionActionListener);
		m_customProxySettingsRadioButton.addActionListener(
				optionActionListener);
		m_directConnectionRadioButton.addActionListener(
				optionActionListener);
		setTabOrder();
		// Copies m_oh into the working fields and picks the proxy method; the text fields are then
		// refreshed from those fields.
		loadConnectionData();
		m_proxyServerTextField.setText(m_proxyServer);

		// getProxySettingsPanel wrote m_oh.m_proxyPort as text, so an unset port of -1 would show
		// as "-1"; it is cleared here instead.
		if (m_proxyPort != -1) {
			m_proxyPortTextField.setText(Integer.toString(m_proxyPort));
		}
		else {
			m_proxyPortTextField.setText("");
		}

		// Selects the radio button for m_proxyMethod and sets which fields are enabled.
		updateComponentStates();

		// the first time the panel is shown, apply the selected proxy
		// method (reading the browser settings if that option is selected)
		this.addComponentListener(
				new ComponentAdapter() {
			// The browser's settings are read only when the panel first becomes visible, not while
			// the dialog is built; later shows do nothing.
			public void componentShown(ComponentEvent event) {
				if (!m_initialProxyRetrievalComplete) {
					m_initialProxyRetrievalComplete = true;
					proxyMethodChanged();
				}
			}
		});
	} // constructor

	
	/**
	 * This method creates a JPanel containing three JRadioButtons for the
	 * user to indicate whether to connect to the internet using their Web
	 * Browsr's preferences, a customized proxy servier set of settings,
	 * or a direct connection.
	 *
	 * @return a JPanel containing the three radio buttons
	 *
	 */
	protected JPanel getRadioButtonPanel() {
		JPanel radioPanel = new JPanel();
		GridBagConstraints cons = new GridBagConstraints();
		GridBagLayout gridBag = new GridBagLayout();
		radioPanel.setLayout(gridBag);

		// Each action command mirrors its label text, but OptionActions compares event sources
		// rather than commands.
		m_browserProxySettingsRadioButton.setText(
				getLocalString("IDS_LABEL_FETCHCFGWIZ_UseWebProxy"));
		m_browserProxySettingsRadioButton.setActionCommand(
				getLocalString("IDS_LABEL_FETCHCFGWIZ_UseWebProxy"));
		m_directConnectionRadioButton.setText(getLocalString(
				"IDS_LABEL_FETCHCFGWIZ_DirectConnection"));
		m_directConnectionRadioButton.setActionCommand(
				getLocalString("IDS_LABEL_FETCHCFGWIZ_DirectConnection"));
		m_customProxySettingsRadioButton.setText(
				getLocalString("IDS_LABEL_FETCHCFGWIZ_UseCustomProxy"));
		m_customProxySettingsRadioButton.setActionCommand(
				getLocalString("IDS_LABEL_FETCHCFGWIZ_UseCustomProxy"));
		cons.fill = GridBagConstraints.HORIZONTAL;

		cons.weightx = 1.0d;
		cons.gridx = 0;
		cons.gridy = 0;
		// Leaves a 5 pixel gap below the first two buttons; the gap below the last button is 10
		// pixels, set further down.
		cons.insets = new Insets(0, 10, 5, 0);
		gridBag.setConstraints(m_browserProxySettingsRadioButton, cons);
		radioPanel.add(m_browserProxySettingsRadioButton);
		cons.gridy++;
		gridBag.setConstraints(m_directConnectionRadioButton, cons);
		radioPanel.add(m_directConnectionRadioButton);
		cons.insets = new Insets(0, 10, 10, 0);
		cons.gridy++;
		gridBag.setConstraints(m_customProxySettingsRadioButton, cons);
		radioPanel.add(m_customProxySettingsRadioButton);

		// The group makes the buttons mutually exclusive. It is not kept in a field, but each
		// button's model refers to it.
		ButtonGroup proxySettingsButtonGroup = new ButtonGroup();

		proxySettingsButtonGroup.add(m_browserProxySettingsRadioButton);
		proxySettingsButtonGroup.add(m_directConnectionRadioButton);
		proxySettingsButtonGroup.add(m_customProxySettingsRadioButton);

		return radioPanel;
	} // getRadioButtonPanel()


	/**
	 * Creates the server, port, authentication checkbox, username and password widgets in five
	 * rows and fills them directly from m_oh, so m_oh must be non-null.
	 */
	protected JPanel getProxySettingsPanel() {
		JPanel proxySettingsPanel = new JPanel();

		proxySettingsPanel.setLayout(new GridBagLayout());
		proxySettingsPanel.setBorder(BorderFactory.createEmptyBorder());

		// first row
		m_proxyServerLabel = new JLabel(
				getLocalString("IDS_LABEL_FETCHCFGWIZ_ProxyServerLabel"));
		m_proxyServerTextField = new JTextField(15);
		m_proxyServerTextField.setEditable(true);
		m_proxyServerTextField.setText("");

		// Second row
		m_proxyPortLabel =
			new JLabel(getLocalString("IDS_LABEL_FETCHCFGWIZ_PortLabel"));
		// Port field bounded by PROXY_PORT_MIN and PROXY_PORT_MAX; this panel, an
		// IntegerFieldListener, is passed to it.
		m_proxyPortTextField =
			new IntegerField(m_frame, 80, 5, this, PROXY_PORT_MIN, PROXY_PORT_MAX);
		m_proxyPortTextField.setEditable(true);
		m_proxyPortTextField.setText("");

		// third row
		m_useAuthenticationCheckbox = new JCheckBox(
				getLocalString("IDS_CHKBOX_FETCHCFGWIZ_UseAuthorizationText"));
		m_useAuthenticationCheckbox.setToolTipText(
				getLocalString("IDS_CHKBOX_FETCHCFGWIZ_UseAuthorizationTooltip"));

		// Toggling the checkbox enables or disables the username and password rows through
		// OptionItems.
		OptionItems optionItemListener = new OptionItems();
		m_useAuthenticationCheckbox.addItemListener(optionItemListener);

		// fourth row
		m_proxyUsernameLabel = new JLabel(
				getLocalString("IDS_LABEL_FETCHCFGWIZ_UsernameLabel"));
		m_proxyUsernameTextField = new JTextField(15);
		m_proxyUsernameTextField.setEditable(true);
		m_proxyUsernameTextField.setText("");

		// fifth row
		m_proxyPasswordLabel = new JLabel(
				getLocalString("IDS_LABEL_FETCHCFGWIZ_PasswordLabel"));
		m_proxyPasswordTextField = new JPasswordField(15);
		m_proxyPasswordTextField.setEditable(true);
		m_proxyPasswordTextField.setText("");
		LayoutUtil.constrain(proxySettingsPanel, m_proxyServerLabel, 0, 0,
							 1, 1, GridBagConstraints.NONE,
							 GridBagConstraints.WEST,
							 0.0d, 0.0d,
							 2, 2, 2, 7);
		LayoutUtil.constrain(proxySettingsPanel, m_proxyServerTextField, 1, 0,
							 1, 1,
							 GridBagConstraints.NONE,
							 GridBagConstraints.WEST, 0.0d, 0.0d, 2, 2, 2, 2);
		LayoutUtil.constrain(proxySettingsPanel, m_proxyPortLabel, 0, 1, 1, 1,
							 GridBagConstraints.NONE,
							 GridBagConstraints.WEST, 0.0d, 0.0d, 2, 2, 2, 7);
		LayoutUtil.constrain(proxySettingsPanel, m_proxyPortTextField, 1, 1,
							 1, 1, GridBagConstraints.NONE,
							 GridBagConstraints.WEST, 0.0d, 0.0d,
							 2, 2, 2, 2);
		LayoutUtil.constrain(proxySettingsPanel, m_useAuthenticationCheckbox,
							 0, 2, 2, 1, GridBagConstraints.NONE,
							 GridBagConstraints.WEST, 0.0d, 0.0d,
							 7, 2, 2, 7);
		LayoutUtil.constrain(proxySettingsPanel, m_proxyUsernameLabel, 0, 3, 1, 1,
							 GridBagConstraints.NONE, GridBagConstraints.WEST,
							 0.0d, 0.0d, 2, 2, 2, 7);
		LayoutUtil.constrain(proxySettingsPanel, m_proxyUsernameTextField, 1, 3,
							 1, 1,
							 GridBagConstraints.NONE,
							 GridBagConstraints.WEST, 0.0d, 0.0d, 2, 2, 2, 2);
		LayoutUtil.constrain(proxySettingsPanel, m_proxyPasswordLabel, 0, 4, 1, 1,
							 GridBagConstraints.NONE, GridBagConstraints.WEST,
							 0.0d, 0.0d, 2, 2, 2, 7);
		LayoutUtil.constrain(proxySettingsPanel, m_proxyPasswordTextField, 1, 4,
							 1, 1,
							 GridBagConstraints.NONE,
							 GridBagConstraints.WEST, 0.0d, 0.0d, 2, 2, 2, 2);

		// The widgets start from the stored options; the constructor later corrects the port text
		// when the stored port is -1.
		m_proxyPortTextField.setText(Integer.toString(m_oh.m_proxyPort));
		m_proxyServerTextField.setText(m_oh.m_proxyServer);
		m_proxyUsernameTextField.setText(m_oh.m_proxyUsername);
		m_proxyPasswordTextField.setText(m_oh.m_proxyPassword);
		m_useAuthenticationCheckbox.setSelected(m_oh.m_bUseAuthentication);
		// The credential rows start enabled only when authentication is stored as on;
		// updateComponentStates may override this for the chosen method.
		m_proxyUsernameLabel.setEnabled(m_oh.m_bUseAuthentication);
		m_proxyPasswordLabel.setEnabled(m_oh.m_bUseAuthentication);
		m_proxyUsernameTextField.setEnabled(m_oh.m_bUseAuthentication);
		m_proxyPasswordTextField.setEnabled(m_oh.m_bUseAuthentication);

		return proxySettingsPanel;
	} // getProxySettingsPanel()


	/**
	 * Puts the radio buttons above the proxy settings inside one titled border.
	 */
	protected JPanel getInternetSettingsPanel() {
		JPanel internetSettingsPanel = new JPanel();
		GridBagConstraints cons = new GridBagConstraints();
		GridBagLayout gridBag = new GridBagLayout();
		internetSettingsPanel.setLayout(gridBag);
		internetSettingsPanel.setBorder(
				BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(getLocalString(
				"IDS_LABEL_FETCHCFGWIZ_ConnectionSettingsPanel")),
				BorderFactory.createEmptyBorder()));

		JPanel radioPanel = getRadioButtonPanel();
		JPanel proxySettingPanel = getProxySettingsPanel();

		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.weightx = 1.0d;
		cons.insets = new Insets(0, 0, 0, 0);
		cons.gridx = 0;
		cons.gridy = 0;
		gridBag.setConstraints(radioPanel, cons);
		internetSettingsPanel.add(radioPanel);
		cons.gridy++;
		// Indents the proxy settings by 30 pixels so they sit under the radio buttons, anchored
		// top-left and not stretched.
		cons.insets = new Insets(0, 30, 10, 0);
		cons.fill = GridBagConstraints.NONE;
		cons.anchor = GridBagConstraints.NORTHWEST;
		gridBag.setConstraints(proxySettingPanel, cons);
		internetSettingsPanel.add(proxySettingPanel);

		return internetSettingsPanel;
	}

	/**
	 * Reads the browser's proxy configuration into the working fields, with m_useBrowser taking
	 * the result of load. Server, port and authentication change only when the browser reports a
	 * proxy; otherwise the earlier values stay. Username and password are never taken from the
	 * browser. Exceptions propagate to proxyMethodChanged.
	 */
	private void useBrowserSettings() {
		SIBrowserInfo browserSettings = new SIBrowserInfo();
		m_useBrowser = browserSettings.load();
		m_useProxy = browserSettings.getUseProxy();

		if (m_useProxy) {
			m_proxyPort = browserSettings.getProxyPort();
			m_proxyServer = browserSettings.getProxyServer();
			m_useAuthentication = browserSettings.getUseAuthentication();
		}
	}


	/**
	 * Brings the radio selection and enabled states in line with m_proxyMethod; a value other than
	 * the three constants changes nothing.
	 */
	private void updateComponentStates() {
		switch (m_proxyMethod) {
			// Direct: every proxy widget is disabled but keeps its text.
			case PROXY_METHOD_DIRECT:
				m_directConnectionRadioButton.setSelected(true);
				m_proxyServerLabel.setEnabled(false);
				m_proxyPortLabel.setEnabled(false);
				m_proxyServerTextField.setEnabled(false);
				m_proxyPortTextField.setEnabled(false);
				m_useAuthenticationCheckbox.setEnabled(false);
				m_proxyUsernameLabel.setEnabled(false);
				m_proxyPasswordLabel.setEnabled(false);
				m_proxyUsernameTextField.setEnabled(false);
				m_proxyPasswordTextField.setEnabled(false);
				break;
			// Browser: values are shown read-only and the labels follow the browser's proxy use.
			// For example, m_useProxy true with m_useAuthentication false enables the server and
			// port labels but not the username and password labels.
			case PROXY_METHOD_BROWSER:
				m_browserProxySettingsRadioButton.setSelected(true);
				m_proxyServerLabel.setEnabled(m_useProxy);
				m_proxyPortLabel.setEnabled(m_useProxy);
				m_proxyUsernameLabel.setEnabled(m_useProxy && m_useAuthentication);
				m_proxyPasswordLabel.setEnabled(m_useProxy && m_useAuthentication);

				if (m_useProxy) {
					m_proxyServerTextField.setText(m_proxyServer);
					if (m_proxyPort != -1) {
						m_proxyPortTextField.setText(Integer.toString(m_proxyPort));
					}
					else
						m_proxyPortTextField.setText("");
					// These are the stored credentials, because useBrowserSettings does not set
					// them.
					m_proxyUsernameTextField.setText(m_proxyUsername);
					m_proxyPasswordTextField.setText(m_proxyPassword);
					// setSelected fires OptionItems when the state changes, which enables or
					// disables the credential fields; the text fields are disabled again below,
					// after this call.
					if (m_useAuthentication)
						m_useAuthenticationCheckbox.setSelected(true);
					else
						m_useAuthenticationCheckbox.setSelected(false);
				}
				m_proxyServerTextField.setEnabled(false);
				m_proxyPortTextField.setEnabled(false);
				m_useAuthenticationCheckbox.setEnabled(false);
				m_proxyUsernameTextField.setEnabled(false);
				m_proxyPasswordTextField.setEnabled(false);
				break;

			// Custom: everything is editable, and the credential rows follow m_useAuthentication.
			case PROXY_METHOD_CUSTOM:
				m_customProxySettingsRadioButton.setSelected(true);
				m_proxyServerLabel.setEnabled(true);
				m_proxyPortLabel.setEnabled(true);
				m_proxyServerTextField.setEnabled(true);
				m_proxyPortTextField.setEnabled(true);
				m_useAuthenticationCheckbox.setEnabled(true);
				m_useAuthenticationCheckbox.setSelected(m_useAuthentication);
				m_proxyUsernameLabel.setEnabled(m_useAuthentication);
				m_proxyPasswordLabel.setEnabled(m_useAuthentication);
				m_proxyUsernameTextField.setEnabled(m_useAuthentication);
				m_proxyPasswordTextField.setEnabled(m_useAuthentication);
				break;
		}
	}

	/**
	 * Copies m_oh into the working fields and derives the method in the order browser, proxy,
	 * direct. m_bUseBrowser true with m_bUseProxy true gives PROXY_METHOD_BROWSER; both false give
	 * PROXY_METHOD_DIRECT.
	 */
	private void loadConnectionData() {
		m_useBrowser = m_oh.m_bUseBrowser;
		m_useProxy = m_oh.m_bUseProxy;
		m_proxyPort = m_oh.m_proxyPort;
		m_proxyServer = m_oh.m_proxyServer;
		m_useAuthentication = m_oh.m_bUseAuthentication;
		m_proxyUsername = m_oh.m_proxyUsername;
		m_proxyPassword = m_oh.m_proxyPassword;

		if (m_useBrowser) {
			m_proxyMethod = PROXY_METHOD_BROWSER;
		}
		else if (m_useProxy) {
			m_proxyMethod = PROXY_METHOD_CUSTOM;
		}
		else {
			m_proxyMethod = PROXY_METHOD_DIRECT;
		}
	}

	/**
	 * Writes the working fields into m_oh and sends it with setOptions. Proxy details are copied
	 * only when m_useProxy is set, and credentials only when authentication is also on, so
	 * choosing a direct connection leaves the previous server, port and credentials in m_oh.
	 */
	private void saveConnectionData() {
		m_oh.m_bUseProxy = m_useProxy;
		m_oh.m_bUseBrowser = m_useBrowser;

		if (m_useProxy) {
			m_oh.m_proxyPort = m_proxyPort;
			m_oh.m_proxyServer = m_proxyServer;
			m_oh.m_bUseAuthentication = m_useAuthentication;
			if (m_useAuthentication) {
				m_oh.m_proxyUsername = m_proxyUsername;
				m_oh.m_proxyPassword = m_proxyPassword;
			}
		}

		// save options to server
		ServerSession server = m_frame.getServer();
		try {

			OptionsInterface oi = (OptionsInterface) server.getServerCmdObj(
					"com.calvavex.wsd.tns.server.commands." +
					"options.OptionsSrvCommand");
			// This panel is passed as the event handler for the call.
			oi.setOptions(m_oh, this);
		}
		catch (Exception e) {
			// Keeps handleOK from closing the dialog.
			m_saveFailed = true;
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "OptionsGeneral.init "
							 + "(Remote Exception): Unable to get properties "
							 + "from server.", e);
		}
	} // saveConnectionData()


	/**
	 * Returns true at once for the browser and direct methods. For the custom method it reports
	 * the first blank field in the order server, port, then username (only when authentication is
	 * checked), focuses that field and returns false. On success it copies the field values into
	 * the working fields.
	 */
	private boolean validateFields() {
		boolean useCustomProxy = m_customProxySettingsRadioButton.isSelected();

		// No Validation Required if the connection choice is not custom
		if (!useCustomProxy)
			return true;

		// else process the input

		String sProxyPort = m_proxyPortTextField.getText().trim();
		String proxyAddress = m_proxyServerTextField.getText().trim();

		JComponent offendingJComponent = null;
		String msg = new String();

		// check for errors
		if (proxyAddress.equals("")) {
			offendingJComponent = m_proxyServerTextField;
			msg = m_bundle.get(
					"IDS_LABEL_FETCHCFGWIZ_FieldLeftBlank",
					m_proxyServerLabel.getText());
		}
		else if (sProxyPort.equals("")) {
			offendingJComponent = m_proxyPortTextField;
			msg = m_bundle.get(
					"IDS_LABEL_FETCHCFGWIZ_FieldLeftBlank",
					m_proxyPortLabel.getText());
		}
		else if (m_useAuthenticationCheckbox.isSelected() &&
				 m_proxyUsernameTextField.getText().equals("")) {
			offendingJComponent = m_proxyUsernameTextField;
			msg = m_bundle.get(
					"IDS_LABEL_FETCHCFGWIZ_FieldLeftBlank",
					m_proxyUsernameLabel.getText());
		}

		// if there was an error, return false, notifying
		if (offendingJComponent != null) {
			OptionPane.showMessageDialog(m_frame, msg);
			offendingJComponent.requestFocus();
			return false;
		}
		// no error, so update the connection data and return true
		m_useProxy = true;
		m_useBrowser = false;
		m_proxyServer = proxyAddress;
		// The port text is trimmed and non-empty at this point; for example, " 8080 " becomes
		// 8080.
		m_proxyPort = Integer.parseInt(sProxyPort);
		m_useAuthentication = m_useAuthenticationCheckbox.isSelected();
		// With authentication unchecked, the previous username and password stay in the working
		// fields, and saveConnectionData does not copy them.
		if (m_useAuthentication) {
			m_proxyUsername = m_proxyUsernameTextField.getText();
			m_proxyPassword = m_proxyPasswordTextField.getText();
		}
		return true;
	} // validateFields()


	/**
	 * handles setup for key traversal of the base panel
	 */
	protected void setTabOrder() {
		m_browserProxySettingsRadioButton.setNextFocusableComponent(m_directConnectionRadioButton);
		m_directConnectionRadioButton.setNextFocusableComponent(m_customProxySettingsRadioButton);
		m_customProxySettingsRadioButton.setNextFocusableComponent(m_proxyServerTextField);
		m_proxyServerTextField.setNextFocusableComponent(m_proxyPortTextField);
		m_proxyPortTextField.setNextFocusableComponent(m_useAuthenticationCheckbox);
		m_useAuthenticationCheckbox.setNextFocusableComponent(m_proxyUsernameTextField);
		m_proxyUsernameTextField.setNextFocusableComponent(m_proxyPasswordTextField);
		// The password field leads back to the first radio button, closing the cycle of eight
		// components.
		m_proxyPasswordTextField.setNextFocusableComponent(m_browserProxySettingsRadioButton);
	}

	/**
	 * Maps the selected radio button to m_proxyMethod and the use flags, then refreshes the
	 * widgets. The constructor's componentShown listener also calls it once.
	 */
	public void proxyMethodChanged() {
		if (m_browserProxySettingsRadioButton.isSelected()) {
			// using browser connections
			m_proxyMethod = PROXY_METHOD_BROWSER;
			try {
				// The browser's settings are read again each time this radio button is chosen.
				useBrowserSettings();
			}
			catch (Exception e) {
				if (Logger.getLogger(getClass()).isEnabledFor(Level.ERROR))
					Logger.getLogger(getClass()).log(Level.ERROR,
												 "Exception while retrieving default browser's proxy settings", e);
				// The warning names the application and the label of the custom proxy option.
				String msg = m_bundle.get(
						"IDS_LABEL_FETCHCFGWIZ_BrowserSettingError",
						SISystemInfo.getSystemInfo().getFullAppName(),
						m_bundle.getString(
						"IDS_LABEL_FETCHCFGWIZ_UseCustomProxy"));
				OptionPane.showMessageDialog(m_frame, msg,
													   JOptionPane.WARNING_MESSAGE);
				// Falls back to a direct connection; updateComponentStates then selects the direct
				// button, so the user sees the change.
				m_proxyMethod = PROXY_METHOD_DIRECT;
				m_useBrowser = false;
				m_useProxy = false;
			}
		}
		else if (m_customProxySettingsRadioButton.isSelected()) {
			// use proxy server and port
			m_proxyMethod = PROXY_METHOD_CUSTOM;
			m_useBrowser = false;
			// Server and port keep their earlier values; validateFields fills them from the fields
			// when OK is pressed.
			m_useProxy = true;
		}
		else if (m_directConnectionRadioButton.isSelected()) {
			// direct connection
			m_proxyMethod = PROXY_METHOD_DIRECT;
			m_useBrowser = false;
			m_useProxy = false;
		}
		updateComponentStates();
	}

	/**
	 * Sends actions from the three radio buttons to proxyMethodChanged and ignores every other
	 * source.
	 */
	class OptionActions implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			Object object = event.getSource();
			if (object == m_browserProxySettingsRadioButton ||
				object == m_customProxySettingsRadioButton ||
				object == m_directConnectionRadioButton) {

				proxyMethodChanged();
			}
		}
	}

	/**
	 * Keeps m_useAuthentication and the credential widgets in step with the checkbox, including
	 * changes made by setSelected in code.
	 */
	class OptionItems implements ItemListener {
		public void itemStateChanged(ItemEvent event) {
			Object object = event.getSource();

			if (object == m_useAuthenticationCheckbox) {
				m_useAuthentication = m_useAuthenticationCheckbox.isSelected();
				m_proxyUsernameLabel.setEnabled(m_useAuthentication);
				m_proxyPasswordLabel.setEnabled(m_useAuthentication);
				m_proxyUsernameTextField.setEnabled(m_useAuthentication);
				m_proxyPasswordTextField.setEnabled(m_useAuthentication);
			} // if
		} // itemStateChanged
	} // class OptionItems


	/**
	 * Port edits need no immediate reaction; validateFields reads the port text when OK is
	 * pressed.
	 */
	public void valueChanged(int value) {
	}


	//////////////////////
	// Button Handlers  //
	//////////////////////
	public void handleOK(BTDialog dlg) {
		// The dialog closes only when validation passes. Otherwise it stays open with focus on the
		// blank field. Without fetched options there is nothing to store.
		if (m_oh == null)
			((OptionsDlg) dlg).doneOK();
		else if (validateFields()) {
			// Reset before each attempt so that an earlier failure does not block a later
			// successful save.
			m_saveFailed = false;
			saveConnectionData();
			if (!m_saveFailed)
				((OptionsDlg) dlg).doneOK();
		}
	}


	/**
	 * Cancel sends nothing to the server.
	 */
	public void handleCancel(BTDialog dlg) {
		((OptionsDlg) dlg).doneCancel();
	}


	/**
	 * Receives the result of getOptions, stores the handler and wakes the constructor waiting on
	 * this monitor. The event must be an OptionsEvent carrying an OptionsLiveUpdateHandler,
	 * otherwise the casts throw.
	 */
	public synchronized void handleServerEvent(ServerEvent e) {
		OptionsEvent oe = (OptionsEvent) e;
		m_oh = (OptionsLiveUpdateHandler) oe.m_oh;
		notifyAll();
	} // handleServerEvent


	/**
	 * The help id comes from the resource bundle rather than a constant.
	 */
	public String getHelpID() {
		// return help id
		return getLocalString("IDS_HLP_LIVE_UPDATE");
	}


	/**
	 * Cache for this panel's Class, filled on first use by the logger initializer.
	 */
	static Class s_class;


	/**
	 * Turns a ClassNotFoundException into NoClassDefFoundError, an unchecked error, so the lookup
	 * can run inside a static field initializer.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
