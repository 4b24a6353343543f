package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialogUtils;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomDataForSpeed;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomInfoTester;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomPropertiesInterface;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetNodeInfoEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortSpeed;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.shelf.gui.combobox.SpeedUnitComboBox;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.shelf.gui.textFields.LongTextField;
import com.calvavex.wsd.tns.util.data.DataStringizer;
import com.calvavex.wsd.tns.util.data.SpeedInUnits;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Properties tab for VPN tunnels. It shows the two endpoints, the protocol, a warning for dead
 * tunnels and, when the dialog holds exactly one item, editable speeds for the end named in the
 * speed labels.
 */
public class VpnTunnelGeneralPanel extends GeneralPanel implements ServerEventHandler {

	//Define loggers
	private static Logger s_logger = Logger.getLogger(VpnTunnelGeneralPanel.class.getName());

	/*
	 The from frame. 
	 */
	private JLabel m_fromNameField;

	private JLabel m_fromIpField;
	/*
	 The to frame.
	 */
	private JLabel m_toNameField;
	private JLabel m_toIpField;

	/*
	 The speed frame.
	 */
	protected JLabel m_speedAwayFromXLabel;

	protected JLabel m_speedTowardsXLabel;

	protected LongTextField m_speedAwayFromXTextField;

	protected LongTextField m_speedTowardsXTextField;

	protected SpeedUnitComboBox m_speedUnitComboAwayFromX;

	protected SpeedUnitComboBox m_speedUnitComboTowardsX;

	/*
	 The information frame.
	 */
	private JLabel m_protocolField;

	private DisplayOnlyTextArea m_deadTunnelText;

	/**
	 * Reply handed from handleServerEvent to the thread waiting in updatePanelWithData. It is read
	 * and written only while holding this object's monitor.
	 */
	protected ServerEvent m_event;

	private static final int TEXT_FIELD_LENGTH = 20;

	//ensures that the user cannot type in a negative value
	private static final int MIN_VALUE = 0;

	private boolean m_egressSetAtStartup = false;

	private boolean m_ingressSetAtStartup = false;

	private DRItemInfo[] m_selection;

	/**
	 * True when node 1 of the tunnel is the "from" end for the current selection. It picks which
	 * configured VPN end supplies the speeds and whose node name fills the speed labels.
	 */
	private boolean m_end1UsedForLabels;

	public VpnTunnelGeneralPanel(PropertiesDialog parent, CustomPropertiesInterface cpi) {
		super(parent, cpi, "com.calvavex.wsd.tns.client.dialogs.properties.panels.VpnTunnelGeneralPanel");
	}
	/**
	 * 
	 * Add the components to the panel
	 */
	 
	protected void constructGui() {

		//Set the layout to a gridBagLayout for this VpnTunnelGeneralPanel
		setLayout(new GridBagLayout());
		//1st
		LayoutUtil.constrain(this, getInformationFrame(), 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 5, 0, 2, 0);

		//2nd
		LayoutUtil.constrain(this, getFromFrame(), 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 2, 0, 2, 0);

		//3rd
		LayoutUtil.constrain(this, getToFrame(), 0, 2, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 2, 0, 2, 0);

		//4th		
		LayoutUtil.constrain(this, getSpeedFrame(), 0, 3, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 2, 0, 2, 0);

		//5th
		LayoutUtil.constrain(this, getCommentsFrame(), 0, 4, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 2, 0, 2, 0);

		//5.1
		//Line up the warning message along the left margin
		m_deadTunnelText = new DisplayOnlyTextArea();
		// Created here rather than in a frame getter because updateFrames shows, hides and
		// rewrites it directly.
		LayoutUtil.constrain(this, m_deadTunnelText, 0, 5, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 7, 5, 10, 5);

		//6th
		JPanel spaceFiller = new JPanel();
		// The only row with vertical weight 1.0, so it takes all spare height and keeps the frames
		// packed at the top.
		LayoutUtil.constrain(this, spaceFiller, 0, 6, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1.0, 1.0, 0, 0, 0, 0);

	}
	/**
	 * @return javax.swing.JPanel
	 * Returns the 'from' frame panel which displays the from name and
	 * from ip address fields.
	 */
	private JPanel getFromFrame() {

		JLabel fromNameLabel, fromIpLabel;

		//Create the frame panel and add border to it
		JPanel fromPanel = new JPanel(new GridBagLayout());
		TitledBorder informationTitledBorder = BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_FromEndPoint"));
		fromPanel.setBorder(BorderFactory.createCompoundBorder(informationTitledBorder, BorderFactory.createEmptyBorder(5, 5, 5, 5)));

		//From Name Label and related subfields
		fromNameLabel = new PropertiesLabel(this, getLocalString("IDS_LABEL_VPNTunnelName"));
		LayoutUtil.constrain(fromPanel, fromNameLabel, 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 5, 0, 2, 5);
		m_fromNameField = new JLabel();
		LayoutUtil.constrain(fromPanel, m_fromNameField, 1, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 5, 5, 2, 0);

		//From IP Address
		fromIpLabel = new PropertiesLabel(this, getLocalString("IDS_LABEL_IpAddress"));
		LayoutUtil.constrain(fromPanel, fromIpLabel, 0, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 2, 0, 5, 5);
		m_fromIpField = new JLabel();
		LayoutUtil.constrain(fromPanel, m_fromIpField, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 2, 5, 5, 0);

		return fromPanel;
	}
	/**
	 * @return javax.swing.JPanel
	 * Returns the 'to' frame panel which displays the to name and
	 * to ip address fields.
	 */
	private JPanel getToFrame() {

		JLabel toNameLabel, toIpLabel;

		JPanel toPanel = new JPanel(new GridBagLayout());
		TitledBorder informationTitledBorder = BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_ToEndPoint"));
		toPanel.setBorder(BorderFactory.createCompoundBorder(informationTitledBorder, BorderFactory.createEmptyBorder(5, 5, 5, 5)));

		//To Name Label and related subfields
		toNameLabel = new PropertiesLabel(this, getLocalString("IDS_LABEL_VPNTunnelName"));
		LayoutUtil.constrain(toPanel, toNameLabel, 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 5, 0, 2, 5);
		m_toNameField = new JLabel();
		LayoutUtil.constrain(toPanel, m_toNameField, 1, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 5, 5, 2, 0);

		//To IP Address
		toIpLabel = new PropertiesLabel(this, getLocalString("IDS_LABEL_IpAddress"));
		LayoutUtil.constrain(toPanel, toIpLabel, 0, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 2, 0, 5, 5);
		m_toIpField = new JLabel();
		LayoutUtil.constrain(toPanel, m_toIpField, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 2, 5, 5, 0);

		return toPanel;
	}
	/**
	 * Returns the speed frame 
	 */
	protected JPanel getSpeedFrame() {

		JPanel speedPanel = new JPanel(new GridBagLayout());
		TitledBorder speedTitledBorder = BorderFactory.createTitledBorder(getLocalString("IDS_Frame_Title"));
		speedPanel.setBorder(BorderFactory.createCompoundBorder(speedTitledBorder, BorderFactory.createEmptyBorder(5, 5, 5, 5)));

		// Speed fields exist only for a single item. Elsewhere they stay null, so
		// updateSpeedLabels and updateCustomInfo repeat this size check before using them.
		if (m_parentDialog.getItems() != null && m_parentDialog.getItems().size() == 1) {
			//Speed away from X
			m_speedAwayFromXLabel = new JLabel(getLocalString("IDS_LABEL_SpeedAwayFromX"));
			LayoutUtil.constrain(speedPanel, m_speedAwayFromXLabel, 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 5, 0, 2, 5);
			m_speedAwayFromXTextField = new LongTextField(TEXT_FIELD_LENGTH, false, MIN_VALUE, Long.MAX_VALUE);
			LayoutUtil.constrain(speedPanel, m_speedAwayFromXTextField, 1, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 5, 5, 2, 0);
			m_speedUnitComboAwayFromX = new SpeedUnitComboBox();
			LayoutUtil.constrain(speedPanel, m_speedUnitComboAwayFromX, 2, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 1.0, 0.0, 4, 5, 2, 0);

			//Speed towards
			m_speedTowardsXLabel = new JLabel(getLocalString("IDS_LABEL_SpeedTowardsX"));
			LayoutUtil.constrain(speedPanel, m_speedTowardsXLabel, 0, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0, 0, 5, 0, 2, 5);
			m_speedTowardsXTextField = new LongTextField(TEXT_FIELD_LENGTH, false, MIN_VALUE, Long.MAX_VALUE);
			LayoutUtil.constrain(speedPanel, m_speedTowardsXTextField, 1, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0, 0, 5, 5, 2, 0);
			m_speedUnitComboTowardsX = new SpeedUnitComboBox();
			LayoutUtil.constrain(speedPanel, m_speedUnitComboTowardsX, 2, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 1.0, 0.0, 4, 5, 2, 0);
		} else {
			Object[] params = new Object[1];
			params[0] = SISystemInfo.getSystemInfo().getAppName(2);
			// A non-editable, transparent JTextArea with the label font reads like a label but
			// wraps long text.
			JTextArea multiple = new JTextArea(MessageFormat.format(getLocalString("IDS_LABEL_MulitpleItems"), params));
			multiple.setWrapStyleWord(true);
			multiple.setLineWrap(true);
			multiple.setOpaque(false);
			multiple.setEditable(false);
			multiple.setFont((new JLabel()).getFont());
			LayoutUtil.constrain(speedPanel, multiple, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1, 0, 5, 0, 7, 5);
		}
		return speedPanel;
	}
	/**
	 * @return javax.swing.JPanel
	 * Returns the information frame panel which displays the protocol field
	 */
	private JPanel getInformationFrame() {

		JLabel protocolLabel;

		JPanel informationPanel = new JPanel(new GridBagLayout());
		TitledBorder informationTitledBorder = BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_Information"));
		informationPanel.setBorder(BorderFactory.createCompoundBorder(informationTitledBorder, BorderFactory.createEmptyBorder(5, 5, 5, 5)));

		//VPN protocol label and field
		protocolLabel = new PropertiesLabel(this, getLocalString("IDS_LABEL_VPNProtocol"));
		LayoutUtil.constrain(informationPanel, protocolLabel, 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 5, 0, 5, 5);
		m_protocolField = new JLabel();
		LayoutUtil.constrain(informationPanel, m_protocolField, 1, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 5, 5, 5, 0);

		return informationPanel;
	}
	/** 
	 * Update the attributes in the information panel
	 * @param vpns the VPN tunnels to display.
	 */
	private void updateFrames(DRVPNInfo[] vpns) {

		// A null array is only logged. getNumDeadVPNTunnels returns 0 for null, so vpns.length
		// below is never reached with null.
		if (vpns == null) {
			//Log the error
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "No VPN info to update the dialog with");
		}

		DRItemInfo[] dlgSelection = (DRItemInfo[]) m_parentDialog.getItems().toArray(new DRItemInfo[0]);

		//UPDATE FROM INFORMATION
		//FromName
		String fromName = DataStringizer.getFromNameForVPNs(vpns, dlgSelection);
		// When the selected tunnels disagree, the stringizer returns the shared "multiple" marker.
		// The field then shows that marker greyed out.
		m_fromNameField.setEnabled(!(fromName.equals(DataStringizer.s_multipleString)));
		m_fromNameField.setText(fromName);

		//FromIpAddress
		String fromIp = DataStringizer.getFromIpAddressForVPNs(vpns, dlgSelection);
		m_fromIpField.setEnabled(!(fromIp.equals(DataStringizer.s_multipleString)));
		m_fromIpField.setText(fromIp);

		//UPDATE TO INFORMATION
		//TO Name
		String toName = DataStringizer.getToNameForVPNs(vpns, dlgSelection);
		m_toNameField.setEnabled(!(toName.equals(DataStringizer.s_multipleString)));
		m_toNameField.setText(toName);

		//To IP Address
		String toIp = DataStringizer.getToIpAddressForVPNs(vpns, dlgSelection);
		m_toIpField.setEnabled(!(toIp.equals(DataStringizer.s_multipleString)));
		m_toIpField.setText(toIp);

		//UPDATE INFORMATION
		//Protocol
		String vpnProtocol = DataStringizer.getProtocolForVPNs(vpns);
		m_protocolField.setEnabled(!(vpnProtocol.equals(DataStringizer.s_multipleString)));
		m_protocolField.setText(vpnProtocol);

		int numDeadVPNTunnels = getNumDeadVPNTunnels(vpns);
		if (numDeadVPNTunnels == 0) {
			//There are no dead vpn tunnels among the selected tunnels
			m_deadTunnelText.setVisible(false);
		}
		else {
			m_deadTunnelText.setVisible(true);
			// The wording depends on how many tunnels are selected, not on how many of them are
			// dead.
			if (vpns.length == 1) {
				//Update text for a single dead VPN tunnel
				m_deadTunnelText.setText(
					MessageFormat.format(
						getLocalString("IDS_MSG_SingleDeadTunnel"),
						new String[] { SISystemInfo.getSystemInfo().getFullAppName()})); //{0}
			}
			else {
				//Update text for multiple dead VPN tunnels
				m_deadTunnelText.setText(
					MessageFormat.format(
						getLocalString("IDS_MSG_MultiDeadTunnel"),
						new String[] { SISystemInfo.getSystemInfo().getFullAppName()})); //{0}
			}
		}
	}
	/**
	 * Returns the number of dead VPN tunnels in the given list of vpns.
	 * @param vpns The list of vpn tunnels to check
	 * @return int The number of dead vpn tunnels among the given VPNs.
	 */
	private int getNumDeadVPNTunnels(DRVPNInfo[] vpns) {
		int numDead = 0;
		if (vpns == null)
			return numDead;

		for (int i = 0; i < vpns.length; i++) {
			if (isDeadVPN(vpns[i]))
				numDead++;
		}
		return numDead;
	}

	/**
	 * A null entry counts as alive.
	 */
	private boolean isDeadVPN(DRVPNInfo vpn) {
		if (vpn == null)
			return false;

		return vpn.isDeadVPN();
	}
	public void updatePanelWithData(DRItemInfo[] items) {

		// Non-VPN items are dropped, so the frames only ever see DRVPNInfo values, possibly an
		// empty array.
		Vector vVPNs = new Vector();

		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				if (items[i] instanceof DRVPNInfo) {
					vVPNs.addElement(items[i]);
				}
			}
		}
		DRVPNInfo vpns[] = (DRVPNInfo[]) vVPNs.toArray(new DRVPNInfo[0]);

		updateFrames(vpns);

		//Update the comments frame
		updateUserCommentFrame(vpns);

		//update speed field if only one item is selected, otherwise display only is selected
		if (items != null && items.length == 1) {
			ServerSession server = m_parentDialog.getServer();
			DatabaseInterface dsi = (DatabaseInterface) server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");

			//get the selection for which end1 is from end
			m_selection = (DRItemInfo[]) m_parentDialog.getItems().toArray(new DRItemInfo[0]);
			DRNodeID id = PropertiesDialogUtils.getFromEndForVPN((DRVPNInfo) items[0], m_selection);

			// Records which end is "from" so the node lookup below and the speeds in
			// updateSpeedLabels refer to the same end.
			if (id.equals(((DRVPNInfo) items[0]).getNode1ID())) {
				m_end1UsedForLabels = true;
			} else
				m_end1UsedForLabels = false;

			//Get the node of the labelled end from the server and wait for the reply
			DRNodeInfo configuredNode = null;
			try {
				// The request is sent while holding the monitor. handleServerEvent is
				// synchronized, so even a fast reply cannot call notify() before wait() has
				// released the monitor.
				synchronized (this) {
					if (m_end1UsedForLabels) {
						dsi.getNodeInfo(((DRVPNInfo) items[0]).getNode1ID(), this);
					} else {
						dsi.getNodeInfo(((DRVPNInfo) items[0]).getNode2ID(), this);
					}
					// There is no timeout. This call returns only after handleServerEvent stores a
					// DatabaseGetNodeInfoEvent and notifies.
					wait();
					// The cast holds because handleServerEvent stores nothing but
					// DatabaseGetNodeInfoEvent.
					DatabaseGetNodeInfoEvent event = (DatabaseGetNodeInfoEvent) m_event;
					configuredNode = event.getNodeInfo();
				}
			} catch (Exception e) {
				// On any failure configuredNode stays null, and the speed labels are filled with
				// an empty name.
				if (s_logger.isEnabledFor(Level.ERROR))
					s_logger.log(Level.ERROR, "Can't get node from port", e);
			}
			updateSpeedLabels(configuredNode, items[0]);
		}
	}

	public void handleCancel(BTDialog dlg) {
		//Tell the properties dialog to close itself
		((PropertiesDialog) dlg).doneCancel();
	}
	public String getHelpID() {
		return getLocalString("IDS_HLP_TOPIC_GeneralVpnTunnel");
	}

	public void updateCustomInfo(DRItemInfo[] items) {

		// Needs at least one item. The speed entry is keyed by the first item's id and created on
		// first use, so later calls update the same object.
		CustomDataForSpeed customSpeed = (CustomDataForSpeed) m_cpi.getCustomProperties(items[0].getId());
		if (customSpeed == null) {
			customSpeed = new CustomDataForSpeed();
			customSpeed.setItemInfos(items);
			m_cpi.addCustomProperties(customSpeed);
		}

		// This attribute is set no matter what items the dialog is called for.
		// comment only
		String userComment = m_userComment.getText();
		boolean bUpdateComment = CustomInfoTester.isCustomCommentUpdateRequired(customSpeed, userComment, items);
		if (bUpdateComment) {
			customSpeed.setComment(userComment);
		}

		// The following attributes are not set if there are multiple items.
		if (items.length == 1) {
			if (m_speedAwayFromXTextField.getText() != null && m_speedAwayFromXTextField.getText().length() > 0) {
				SpeedUnitComboBox.UnitsComboBoxItem item = (SpeedUnitComboBox.UnitsComboBoxItem) m_speedUnitComboAwayFromX.getSelectedItem();
				// Stored in bits per second: the typed number times the selected unit's factor.
				// For example, 10 with a unit whose getSpeedInBps() is 1000 is stored as 10000.
				customSpeed.setEgressSpeed(Long.parseLong(m_speedAwayFromXTextField.getText()) * item.getSpeedInBps());
			} else {
				// -1 marks "no speed entered". updateSpeedLabels shows -1 as an empty field.
				customSpeed.setEgressSpeed(-1L);
			}
			// Passes on whether the field held a value when it was loaded, as tracked by
			// updateSpeedLabels.
			customSpeed.setEgressSpeedSetAtStartup(m_egressSetAtStartup);
			customSpeed.setEgressField(m_speedAwayFromXTextField);
			if (m_speedTowardsXTextField.getText() != null && m_speedTowardsXTextField.getText().length() > 0) {
				SpeedUnitComboBox.UnitsComboBoxItem item = (SpeedUnitComboBox.UnitsComboBoxItem) m_speedUnitComboTowardsX.getSelectedItem();
				customSpeed.setIngressSpeed(Long.parseLong(m_speedTowardsXTextField.getText()) * item.getSpeedInBps());
			} else {
				customSpeed.setIngressSpeed(-1L);
			}
			customSpeed.setUsingEnd1AsConfiguredEnd(m_end1UsedForLabels);
			customSpeed.setIngressSpeedSetAtStartup(m_ingressSetAtStartup);
			customSpeed.setIngressField(m_speedTowardsXTextField);
			customSpeed.setTabTitleForSpeed(this.getTitle());
			customSpeed.setErrorMsg(getLocalString("IDS_MSG_InvalidSpeed"));
		}
	}
	/**
	 * Fills the speed labels and fields for a single item. It uses values saved earlier from this
	 * tab if present, otherwise the configured VPN end chosen by m_end1UsedForLabels.
	 */
	protected void updateSpeedLabels(DRNodeInfo deviceRepresentingX, DRItemInfo item) {
		if (m_parentDialog.getItems() != null && m_parentDialog.getItems().size() == 1) {
			String speedAwayFrom;
			String speedTowards;
			String[] params = new String[1];

			if (deviceRepresentingX != null) {
				params[0] = deviceRepresentingX.getName();
			}

			else
				params[0] = "";
			speedAwayFrom = MessageFormat.format(getLocalString("IDS_LABEL_SpeedAwayFromX"), params);
			speedTowards = MessageFormat.format(getLocalString("IDS_LABEL_SpeedTowardsX"), params);

			m_speedAwayFromXLabel.setText(speedAwayFrom);
			m_speedTowardsXLabel.setText(speedTowards);

			//Use custom information saved in a CustomDataForSpeed
			//object if the user updated values on the speed tab.

			CustomDataForSpeed customSpeed = (CustomDataForSpeed) m_cpi.getCustomProperties(item.getId());

			//if there is customSpeed object meaning user has entered some values on the speed tab
			long egressSpeed;
			long ingressSpeed;
			if (customSpeed != null) {
				egressSpeed = customSpeed.getEgressSpeed();
				ingressSpeed = customSpeed.getIngressSpeed();
				m_egressSetAtStartup = customSpeed.wasEgressSpeedSetAtStartup();
				m_ingressSetAtStartup = customSpeed.wasIngressSpeedSetAtStartup();
				// Restores the end chosen when the values were saved, overriding the one just
				// computed in updatePanelWithData.
				m_end1UsedForLabels = customSpeed.isUsingEnd1AsConfiguredEnd();
			} else {
				//get the speed for the configured end from the data repository
				DRConfiguredVPNInfo vpn;
				if (m_end1UsedForLabels) {
					vpn = ((DRVPNInfo) item).getVPNInfo1();
				} else {
					vpn = ((DRVPNInfo) item).getVPNInfo2();
				}
				egressSpeed = vpn.getMaximumEgressBandwidth();
				ingressSpeed = vpn.getMaximumIngressBandwidth();
				// Reset here, then set to true below only if a non-zero speed converts to display
				// units.
				m_egressSetAtStartup = false;
				m_ingressSetAtStartup = false;
			}

			//Display the selected  egress  speed from data repository or
			//custom data in the text fields
			if (egressSpeed != -1L && egressSpeed != 0L) {
				SpeedInUnits speedInUnits = DRPortSpeed.getSpeedInUnits(egressSpeed);
				// If the speed cannot be expressed in units, the field keeps its current contents
				// and the startup flag stays false.
				if (speedInUnits != null) {
					m_speedAwayFromXTextField.setText(Long.toString(speedInUnits.getSpeedValue()));
					m_speedUnitComboAwayFromX.selectItemBasedOnSpeedUnit(speedInUnits.getUnitMeasurement());
					m_egressSetAtStartup = true;
				}
			} else if (egressSpeed == 0L) {
				m_speedAwayFromXTextField.setText("0");
				m_speedUnitComboAwayFromX.setSelectedIndex(0);
			} else {
				m_speedAwayFromXTextField.setText("");
				m_speedUnitComboAwayFromX.setSelectedIndex(0);
			}

			//Display the selected ingress speed from data repository or
			//custom data in the text fields
			if (ingressSpeed != -1L && ingressSpeed != 0L) {
				SpeedInUnits speedInUnits = DRPortSpeed.getSpeedInUnits(ingressSpeed);
				if (speedInUnits != null) {
					m_speedTowardsXTextField.setText(Long.toString(speedInUnits.getSpeedValue()));
					m_speedUnitComboTowardsX.selectItemBasedOnSpeedUnit(speedInUnits.getUnitMeasurement());
					m_ingressSetAtStartup = true;
				}
			} else if (ingressSpeed == 0L) {
				m_speedTowardsXTextField.setText("0");
				m_speedUnitComboTowardsX.setSelectedIndex(0);
			} else {
				m_speedTowardsXTextField.setText("");
				m_speedUnitComboTowardsX.setSelectedIndex(0);
			}
		}
	}
	/**
	 * Synchronized because notify() requires the monitor that updatePanelWithData waits on. Other
	 * event types are only logged and do not wake the waiter.
	 */
	public synchronized void handleServerEvent(ServerEvent ev) throws ServerException {
		//get server event associated with the request to server 
		if (ev instanceof DatabaseGetNodeInfoEvent) {
			m_event = ev;
			//notify that result is back
			notify();
		} else if (s_logger.isEnabledFor(Level.ERROR))
			s_logger.log(Level.ERROR, "Unexpected event type " + ev);
	}
} //end of class
