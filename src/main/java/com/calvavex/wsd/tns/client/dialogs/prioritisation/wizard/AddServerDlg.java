package com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard;

import com.calvavex.wsd.tns.client.dialogs.findnode.FindNodeDlg;
import com.calvavex.wsd.tns.client.dialogs.prioritisation.PrioritisationDialog;
import com.calvavex.wsd.tns.client.dialogs.prioritisation.SimpleEscListener;
import com.calvavex.wsd.tns.client.dialogs.prioritisation.SimpleWindowClose;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ServerInfo;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutConstantsIfc;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.shelf.thread.BaseThreadGroup;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * <b>Purpose:</b> To provide a dialog for adding a single server.
 * <p>
 * <b>Description:</b> this dialog allows the user to add a single server, or
 * to edit an existing one.
 * 
 */
public class AddServerDlg extends PrioritisationDialog implements
		ActionListener, LayoutConstantsIfc, DocumentListener {
	private static Logger s_logger = Logger.getLogger(AddServerDlg.class
			.getName());
	private static final String HELP_TOPIC_ID = "IDS_HLP_AddServerDlg";
	/**
	 * A valid IP address has been found.
	 */
	protected static final int VALID_IP_ADDRESS = 0;
	/**
	 * An IP address in the form: n.n.n.n was asserted but is incorrect.
	 */
	protected static final int INVALID_FORMAT = 1;
	/**
	 * An IP address was asserted but some octets are out of range (i.e. 0 to
	 * 255).
	 */
	protected static final int OUT_OF_RANGE = 2;
	/**
	 * An internal store for the parsed IP address numerically.
	 */
	protected int[] m_ipAddressStore = new int[4];
	/**
	 * The prioritisation wizard.
	 */
	PrioritisationWizard m_wizard;
	/**
	 * The prioritisation wizard page which is invoking this dialog.
	 */
	AddServersPanel m_addPanel;
	/**
	 * The container of the invoking object.
	 */
	AddServersContainer m_container;
	/**
	 * If not null contains the server whose content is being edited.
	 */
	ServerInfo m_server;
	/**
	 * The content panel for this dialog.
	 */
	JPanel m_panel;
	/**
	 * Display of the lead-in text (not editable).
	 */
	DisplayOnlyTextArea m_description;
	/**
	 * Label for the name to be associated with the address.
	 */
	JLabel m_nameLabel;
	/**
	 * Label for the IP/DNS name of the server.
	 */
	JLabel m_ipAddressLabel;
	/**
	 * Where the user can type in the name to be associated with the access
	 * specified in m_ipAddress.
	 */
	JTextField m_name;
	/**
	 * Where the IP or DNS named of the server can be entered.
	 */
	JTextField m_ipAddress;
	/**
	 * A button to invoke the finding of an address.
	 */
	JButton m_find;
	/**
	 * A push-button for accepting the dialog.
	 */
	JButton m_ok;
	/**
	 * A push-button for cancelling all changes.
	 */
	JButton m_cancel;
	/**
	 * A push-button for invoking help.
	 */
	JButton m_help;
	/**
	 * Whether or not the dialog has been accepted.
	 */
	boolean m_okPressed = false;
	/**
	 * The ip address or DNS name which was arrived at as a result of a lookup.
	 */
	protected String m_resolvedAddress;
	/**
	 * Whether an ip address (rather than a DNS name) was entered for the
	 * lookup.
	 */
	protected boolean m_ipEntered = false;

	/**
	 * Constructor.
	 * 
	 * @param wizard
	 *            the wizard which is invoking this dialog.
	 * @param addPanel
	 *            the prioritisation wizard page which is invoking this dialog.
	 * @param resourceBundleId
	 *            the id of the resource bundle for local strings.
	 */
	public AddServerDlg(PrioritisationWizard wizard, AddServersPanel addPanel,
			String resourceBundleId) {
		this(wizard, addPanel, resourceBundleId, null);
	}

	/**
	 * Constructor.
	 * 
	 * @param wizard
	 *            the wizard which is invoking this dialog.
	 * @param addPanel
	 *            the prioritisation wizard page which is invoking this dialog.
	 * @param resourceBundleId
	 *            the id of the resource bundle for local strings.
	 * @param server
	 *            the server who's content is being edited. The parameter may be
	 *            null if we are creating a new server.
	 */
	public AddServerDlg(PrioritisationWizard wizard, AddServersPanel addPanel,
			String resourceBundleId, ServerInfo server) {
		// The title is passed empty here and set below once it is known whether this is an add or
		// an edit.
		super(wizard.getFrame(), addPanel.getAddServersContainer()
				.getContainer(), "", resourceBundleId, true, true);
		setTitle(server == null ? getLocalString("IDS_LABEL_PRIOWIZARD_AddServerAddTitle")
				: getLocalString("IDS_LABEL_PRIOWIZARD_AddServerEditTitle"));
		m_wizard = wizard;
		m_addPanel = addPanel;
		m_container = addPanel.getAddServersContainer();
		m_server = server;
		createAddServerPanel();
		// The fields are filled before packDialog(), so the initial text takes part in sizing the
		// dialog.
		if (server != null) {
			m_name.setText(server.getName());
			m_ipAddress.setText(server.getIpAddress());
		}
		addKeyListener(new SimpleEscListener(this));
		addWindowListener(new SimpleWindowClose(this));
		packDialog();
	}

	/**
	 * Creates the add server panel.
	 */
	private void createAddServerPanel() {
		m_panel = new JPanel(new GridBagLayout());
		m_description = new DisplayOnlyTextArea(getLocalString("IDS_LABEL_PRIOWIZARD_AddServerLeadinText"));
		m_nameLabel = new JLabel(getLocalString("IDS_LABEL_PRIOWIZARD_AddServerName"));
		m_name = new JTextField();
		m_name.setDocument(new LimitedSizeDocument(255));
		m_name.getDocument().addDocumentListener(this);
		m_ipAddressLabel = new JLabel(getLocalString("IDS_LABEL_PRIOWIZARD_AddServerIPAddress"));
		m_ipAddress = new JTextField();
		// Long enough for DNS names as well as IP addresses
		m_ipAddress.setDocument(new LimitedSizeDocument(255));
		m_ipAddress.getDocument().addDocumentListener(this);
		m_find = new JButton(getLocalString("IDS_LABEL_PRIOWIZARD_AddServerFind"));
		m_find.addActionListener(this);
		JPanel dialing = new JPanel(new GridBagLayout());
		LayoutUtil.constrain(dialing, m_nameLabel, 0, 0, 1, 1,
				GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0,
				0.0, 0, 5, 0, 0);
		LayoutUtil.constrain(dialing, m_name, 1, 0, 1, 1,
				GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 0,
				5, 0, 5);
		LayoutUtil.constrain(dialing, m_ipAddressLabel, 0, 1, 1, 1,
				GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0,
				1.0, 0, 5, 0, 0);
		LayoutUtil.constrain(dialing, m_ipAddress, 1, 1, 1, 1,
				GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1.0, 1.0, 0,
				5, 0, 5);
		LayoutUtil.constrain(m_panel, m_description, 0, 0, 2, 1,
				GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0, 5,
				10, 0, 10);
		LayoutUtil.constrain(m_panel, dialing, 0, 1, 1, 1,
				GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 5,
				5, 0, 0);
		// A two-row grid holding only the Find button.
		JPanel findPanel = new JPanel(new GridLayout(2, 1, 0,
				5));
		findPanel.add(m_find);
		LayoutUtil.constrain(m_panel, findPanel, 1, 1, 1, 1,
				GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 0.0, 0.0, 5,
				5, 0, 5);
		m_ok = new JButton(getDialogString("IDS_BTN_OK"));
		m_cancel = new JButton(getDialogString("IDS_BTN_Cancel"));
		m_help = new JButton(getDialogString("IDS_BTN_Help"));
		m_ok.addActionListener(this);
		m_cancel.addActionListener(this);
		m_help.addActionListener(this);
		JSeparator separator = new JSeparator();
		LayoutUtil.constrain(m_panel, separator, 0, 2, 2, 1,
				GridBagConstraints.HORIZONTAL, GridBagConstraints.SOUTHEAST, 1.0, 0, 0, 5,
				0, 5);
		JPanel buttons = new JPanel(new GridLayout(1, 3, 5, 0));
		buttons.add(m_ok);
		buttons.add(m_cancel);
		buttons.add(m_help);
		LayoutUtil.constrain(m_panel, buttons, 0, 3, 2, 1,
				GridBagConstraints.NONE, GridBagConstraints.SOUTHEAST, 1.0, 0, 5,
				0, 5, 5);
		// The 400-pixel strut sets the dialog's minimum width.
		Component glue = Box.createHorizontalStrut(400);
		LayoutUtil.constrain(m_panel, glue, 0, 4, 2, 1,
				GridBagConstraints.HORIZONTAL, GridBagConstraints.SOUTHEAST, 1.0, 0, 0,
				0, 0, 0);
		getContentPane().add(m_panel);
	}

	/**
	 * Shows the dialog initially.
	 */
	public void show() {
		// If a name is already filled in (editing, or show(name, ipAddress)), focus goes to the
		// address field.
		if ((m_name.getText()) != null && !(m_name.getText()).equals("")) {
			m_ipAddress.requestFocus();
		} else {
			m_name.requestFocus();
		}
		getRootPane().setDefaultButton(m_ok);
		// Resets any pending state left from an earlier showing of the same dialog instance.
		m_okPressed = false;
		checkComponentStates();
		super.show();
	}

	/**
	 * Shows the dialog with some initial content.
	 * 
	 * @param name
	 *            the name of the server currently being used
	 * @param ipAddress
	 *            the ip address of the server currently being used
	 */
	public void show(String name, String ipAddress) {
		m_name.setText(name == null ? "" : name);
		m_ipAddress.setText(ipAddress == null ? "" : ipAddress);
		show();
	}

	/**
	 * Determines which button was hit.
	 * 
	 * @param ae
	 *            describes which button was hit.
	 */
	public void actionPerformed(ActionEvent ae) {
		if (ae.getSource() == m_ok) {
			doOK();
		} else if (ae.getSource() == m_cancel) {
			doCancel();
		} else if (ae.getSource() == m_find) {
			doFind();
		} else if (ae.getSource() == m_help) {
			doHelp();
		}
	}

	/**
	 * Called when the "OK" button is triggered.
	 */
	public void doOK() {
		// Setting m_okPressed first disables the fields, OK and Find while validation runs. Every
		// failure branch below clears it again so the user can correct the input.
		m_okPressed = true;
		checkComponentStates();
		String name = m_name.getText().trim();
		String ipAddress = m_ipAddress.getText().trim();
		if (!isValidName(name)) {
			OptionPane.showMessageDialog(this,
					getLocalString("IDS_LABEL_PRIOWIZARD_AddServerInvalidNameMessage"));
			m_okPressed = false;
			checkComponentStates();
			m_name.requestFocus();
		} else if (!isValidDnsOrIpAddress(ipAddress)) {
			OptionPane.showMessageDialog(this,
					getLocalString("IDS_LABEL_PRIOWIZARD_AddServerInvalidIPAddressMessage"));
			m_okPressed = false;
			checkComponentStates();
			m_ipAddress.requestFocus();
		} else if (m_addPanel.nameAlreadyExists(name)) {
			OptionPane.showMessageDialog(this,
					getLocalString("IDS_LABEL_PRIOWIZARD_AddServerDuplicateNameMessage"));
			m_okPressed = false;
			checkComponentStates();
			m_name.requestFocus();
		} else if (m_addPanel.addressAlreadyExists(ipAddress)) {
			OptionPane.showMessageDialog(this,
					getLocalString("IDS_LABEL_PRIOWIZARD_AddServerDuplicateAddressMessage"));
			m_okPressed = false;
			checkComponentStates();
			m_ipAddress.requestFocus();
		} else {
			// On success m_okPressed stays true, keeping input disabled until the lookup thread's
			// callback clears it. Cancel and Help keep the default cursor because they remain
			// usable during the lookup.
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			m_cancel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			m_help.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			// The name is checked for duplicates, but the address is checked as typed, before
			// resolution.
			ResolveDNS resolve = new ResolveDNS(this, name, ipAddress);
			resolve.start();
		}
	}

	/**
	 * Called when the "Cancel" button is triggered.
	 */
	public void doCancel() {
		// Clearing m_okPressed also makes a pending ResolveDNS discard its result, because run()
		// only reports back while m_okPressed is true.
		cleanUpAdd();
		setVisible(false);
	}

	/**
	 * Called when the "Find..." button is triggered.
	 */
	public void doFind() {
		// Ignored while a lookup from OK is pending. Only the first selected entry is used, with
		// its element 0 as the name and element 2 as the address.
		if (!m_okPressed) {
			Vector v = FindNodeDlg.getSelection((BVCFrame)m_wizard.getFrame(), this, true, null,
					null, null, true, false, true);
			if (v != null) {
				String[] sa = (String[])v.elementAt(0);
				m_name.setText(sa[0]);
				m_ipAddress.setText(sa[2]);
			}
		}
	}

	/**
	 * @return the help topic id for this type of help frame.
	 */
	public String getHelpTopicId() {
		return HELP_TOPIC_ID;
	}

	/**
	 * Called when the help is to be triggered.
	 */
	public void doHelp() {
		showHelp();
	}

	/**
	 * Checks the enabled/disabled states of the components on the dialog.
	 */
	public void checkComponentStates() {
		checkNameState();
		checkIpAddressState();
		checkOKState();
		checkFindState();
	}

	/**
	 * Checks the enabled/disabled state of the "name" text field.
	 */
	protected void checkNameState() {
		m_name.setEnabled(!m_okPressed);
	}

	/**
	 * Checks the enabled/disabled state of the "ipAddress" text field.
	 */
	protected void checkIpAddressState() {
		m_ipAddress.setEnabled(!m_okPressed);
	}

	/**
	 * Checks the enabled/disabled state of the "OK" button.
	 */
	protected void checkOKState() {
		// OK is enabled only when both fields hold non-blank text and no lookup is pending.
		if (m_name.getText() != null && m_name.getText().trim().length() > 0 &&
                m_ipAddress.getText() != null && m_ipAddress.getText().trim().length() > 0
				&& !m_okPressed) {
			m_ok.setEnabled(true);
		} else {
			m_ok.setEnabled(false);
		}
	}

	/**
	 * Checks the enabled/disabled state of the "Find..." button.
	 */
	protected void checkFindState() {
		m_find.setEnabled(!m_okPressed);
	}

	/**
	 * Allows the dialog contents to return to an uninitialized state.
	 */
	public void cleanUpAdd() {
		m_okPressed = false;
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		checkComponentStates();
	}

	/**
	 * Parse an integer which may not be a valid Java integer.
	 * 
	 * @param token
	 *            the string to be parsed
	 * @param intArray
	 *            the integer array to store into, depending upon the value of
	 *            the integer which may be represented by the string to be
	 *            parsed.
	 * @param intArrayIndex
	 *            the index of the value in the integer array to store into.
	 * @return whether the string can be considered as representing a valid
	 *         integer value.
	 */
	protected boolean parseTokenAsInteger(String token, int[] intArray,
			int intArrayIndex) {
		boolean isLikelyValid = true;
		try {
			intArray[intArrayIndex] = Integer.parseInt(token);
		} catch (NumberFormatException nfex) {
			// Integer.parseInt rejected the token. If it is still all digits after an optional
			// leading "-", it is taken as an overflowing number and clamped to Integer.MIN_VALUE
			// or Integer.MAX_VALUE, so the caller's 0..255 check rejects it. A lone "-" passes
			// this loop and is stored as Integer.MIN_VALUE. On false, intArray is left unchanged.
			int index = token.startsWith("-") ? 1 : 0;
			while (isLikelyValid && index < token.length()) {
				isLikelyValid = Character.isDigit(token.charAt(index));
				index++;
			}
			if (isLikelyValid) {
				intArray[intArrayIndex] = token.startsWith("-") ? Integer.MIN_VALUE
						: Integer.MAX_VALUE;
			}
		}
		return isLikelyValid;
	}

	/**
	 * Parse an IP address of the form: a.b.c.d where a, b, c and d are all
	 * integers, but may be out of range.
	 * 
	 * @param ipAddress
	 *            the IP address, as a string, to be parsed
	 * @param valueStore
	 *            the array store to use for numeric values of the octets
	 * @return whether the string can be considered as a valid IP address, an
	 *         invalidly formatted address, or an address with an octet out of
	 *         range
	 */
	protected int parseIpAddress(String ipAddress, int[] valueStore) {
		int returnValue = VALID_IP_ADDRESS;
		StringTokenizer parser = new StringTokenizer(ipAddress.trim(), ".",
				true);
		if (parser.countTokens() == 7) {
			// The first three numeric tokens are each followed by a delimiter, which must be "."
			// since it is the only delimiter. Stops at the first bad token.
			for (int i = 0; returnValue == VALID_IP_ADDRESS && i < 3; i++) {
				if (!(parseTokenAsInteger(parser.nextToken(), valueStore, i))
						|| !(parser.nextToken().equals("."))) {
					returnValue = INVALID_FORMAT;
				}
			}
			if (returnValue == VALID_IP_ADDRESS) {
				// The fourth number is range-checked only if the whole format is good. An
				// overflowing digit string such as "99999999999" reaches this point as
				// Integer.MAX_VALUE and so yields OUT_OF_RANGE, not INVALID_FORMAT.
				if (parseTokenAsInteger(parser.nextToken(), valueStore, 3)) {
					// Every octet must lie within 0 to 255
					for (int i = 0; i < 4; i++) {
						if (valueStore[i] > 255 || valueStore[i] < 0) {
							returnValue = OUT_OF_RANGE;
						}
					}
				} else {
					returnValue = INVALID_FORMAT;
				}
			}
		} else {
			returnValue = INVALID_FORMAT;
		}
		return returnValue;
	}

	/**
	 * Verifies whether the string parameter can be considered a valid IP
	 * address or DNS name.
	 * 
	 * @param candidateAddress
	 *            the string to be shown as looking like a valid IP address.
	 * @return whether the string can be considered a valid IP address.
	 */
	protected boolean isValidDnsOrIpAddress(String candidateAddress) {
		/*
		 * An IP address must have 1 to 254 in the last octet. A DNS entry must
		 * not commence with a period and must not finish with a period
		 */
		String stripped = candidateAddress.trim();
		boolean isOK = !stripped.equals("");
		if (isOK) {
			// This parse overwrites the shared m_ipAddressStore. Anything that does not parse as a
			// dotted quad is treated as a DNS name, which is only rejected if it starts or ends
			// with ".".
			switch (parseIpAddress(stripped, m_ipAddressStore)) {
			case VALID_IP_ADDRESS:
				isOK = m_ipAddressStore[3] >= 1 && m_ipAddressStore[3] <= 254;
				break;
			case INVALID_FORMAT:
				isOK = !stripped.startsWith(".") && !stripped.endsWith(".");
				break;
			case OUT_OF_RANGE:
				isOK = false;
				break;
			}
		}
		return isOK;
	}

	/**
	 * Verifies whether the string parameter can be considered a valid IP
	 * address.
	 * 
	 * @param candidateAddress
	 *            the string to be shown as looking like a valid IP address.
	 * @return whether the string can be considered a valid IP address.
	 */
	protected boolean isIpAddress(String candidateAddress) {
		return (parseIpAddress(candidateAddress.trim(), m_ipAddressStore) == VALID_IP_ADDRESS);
	}

	/**
	 * Verifies whether the string parameter can be considered a valid name.
	 * 
	 * @param candidate
	 *            the string to be shown as a valid name.
	 * @return whether the string can be considered a valid name.
	 */
	protected boolean isValidName(String candidate) {
		return (!candidate.trim().equals(""));
	}

	/*
	 * Rechecks the component states when text is inserted.
	 */
	public void insertUpdate(DocumentEvent e) {
		// Keeps the OK button in step with typing in either field.
		checkComponentStates();
	}

	/*
	 * Rechecks the component states when text is removed.
	 */
	public void removeUpdate(DocumentEvent e) {
		checkComponentStates();
	}

	/**
	 * Attribute changes do not affect any component state, so nothing is done here.
	 */
	public void changedUpdate(DocumentEvent e) {
	}

	/**
	 * Performs the DNS lookup of the address off the event thread, because InetAddress lookups can
	 * block. The outcome is then applied to the dialog on the event thread.
	 */
	protected static class ResolveDNS extends Thread {
		String m_nameToLookUp;
		String m_nameToAdd;
		boolean m_lookupWasIp;

		public ResolveDNS(AddServerDlg dialog, String nameToAdd,
				String nameToLookUp) {
			super(BaseThreadGroup.getInstance(), "DNS Resolution");
			this.dialog = dialog;
			m_nameToAdd = nameToAdd;
			m_nameToLookUp = nameToLookUp;
		}

		final AddServerDlg dialog;

		public void run() {
			// The lookup result is kept in locals on this thread and copied into m_resolvedAddress
			// and m_ipEntered inside the invokeLater callback.
			final String resolvedAddress = dnsNameCanBeResolved(m_nameToLookUp);
			final boolean ipEntered = m_lookupWasIp;
			// If the dialog was cancelled while the lookup ran, the result is dropped.
			if (dialog.m_okPressed) {
				SwingUtilities.invokeLater(new Runnable() {

					public void run() {
						if (!dialog.m_okPressed) {
							return;
						}
						dialog.m_resolvedAddress = resolvedAddress;
						dialog.m_ipEntered = ipEntered;
						// A failed lookup leaves the dialog open with input re-enabled. The
						// message depends on whether an IP address or a name was entered.
						if (dialog.m_resolvedAddress == null) {
							String message = dialog.getLocalString("IDS_LABEL_PRIOWIZARD_AddServerDNSNameNotFoundMessage");
							if (dialog.m_ipEntered) {
								message = dialog.getLocalString("IDS_LABEL_PRIOWIZARD_AddServerIPAddressNotFoundMessage");
							}
							OptionPane.showMessageDialog(dialog, message);
							dialog.m_ipAddress.requestFocus();
						} else {
							String dnsName;
							String ipAddress;
							if (dialog.m_ipEntered) {
								// When the reverse lookup of an entered IP returns the same text,
								// no host name is known, so the DNS name is stored as "".
								if (dialog.m_resolvedAddress
										.equals(m_nameToLookUp)) {
									dnsName = "";
								} else {
									dnsName = dialog.m_resolvedAddress;
								}
								ipAddress = m_nameToLookUp;
							} else {
								dnsName = m_nameToLookUp;
								ipAddress = dialog.m_resolvedAddress;
							}
							// With no server given, a new ServerInfo is added to the panel.
							// Otherwise the edited server is updated in place.
							if (dialog.m_server == null) {
								ServerInfo server = new ServerInfo(
										m_nameToAdd,
										dnsName,
										ipAddress,
										0,
										dialog.m_wizard
												.getBusinessCriticalQueue());
								dialog.m_addPanel.addNewServer(server);
							} else {
								dialog.m_server.setName(m_nameToAdd);
								dialog.m_server.setDnsName(dnsName);
								dialog.m_server.setIpAddress(ipAddress);
								dialog.m_addPanel.updateServerDisplay();
							}
							dialog.setVisible(false);
						}
						dialog.setCursor(Cursor
								.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						dialog.m_okPressed = false;
						dialog.checkComponentStates();
					}
				});
			}
		}

		/**
		 * Returns null if the lookup fails. For a DNS name it returns the host's IP address text,
		 * and for an IP address it returns the host name from InetAddress.getHostName(). It also
		 * sets m_lookupWasIp to say which case applied.
		 */
		private String dnsNameCanBeResolved(String address) {
			String resolvedAddress = address;
			// A local octet store is used so the dialog's m_ipAddressStore is not touched.
			if (dialog.parseIpAddress(address.trim(), new int[4]) != VALID_IP_ADDRESS) {
				if (s_logger.isEnabledFor(Level.DEBUG)) {
					s_logger.log(Level.DEBUG,
							"the dnsName entered is not an IP address");
				}
				m_lookupWasIp = false;
				try {
					InetAddress inetAddress = InetAddress.getByName(address);
					resolvedAddress = inetAddress.getHostAddress();
				} catch (UnknownHostException uhex) {
					resolvedAddress = null;
				}
			} else {
				m_lookupWasIp = true;
				try {
					InetAddress inetAddress = InetAddress.getByName(address);
					resolvedAddress = inetAddress.getHostName();
				} catch (UnknownHostException uhex) {
					resolvedAddress = null;
				}
			}
			return resolvedAddress;
		}
	}

	/**
	 * A PlainDocument that refuses any insertion that would take its length past m_size.
	 */
	public static class LimitedSizeDocument extends PlainDocument {
		private int m_size;

		public LimitedSizeDocument(int size) {
			m_size = size;
		}

		/**
		 * Changing the limit does not shorten text already in the document.
		 */
		public void setSize(int size) {
			m_size = size;
		}

		public int getSize() {
			return m_size;
		}

		/**
		 * <b>Purpose:</b> to allow the length of the string to be inserted be
		 * restricted.
		 * <p>
		 * <b>Description:</b> overrides the default behaviour so that the length
		 * of the string to be inserted can be restricted.
		 */
		public void insertString(int offs, String str, AttributeSet a)
				throws BadLocationException {
			// The whole insertion is dropped rather than truncated. For example, pasting 10
			// characters into a 250-character field with a limit of 255 inserts nothing.
			if (getLength() + str.length() <= getSize()) {
				super.insertString(offs, str, a);
			}
		}
	}
}
