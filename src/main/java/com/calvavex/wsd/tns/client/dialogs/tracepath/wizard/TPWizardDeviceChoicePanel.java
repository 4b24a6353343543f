/*
 * Builds the Swing panel in which the user picks how to search for one trace path device, using a
 * find-by control that offers a device group and an NBX group. Class objects for the find panels
 * are loaded by name on first use and cached in static fields, and their names then address panels
 * inside that control. The constructor preselects one search panel from a numeric label type, and
 * setData fills the name, user name, MAC and IP panels from a known node. The current panel
 * selection is written back into the shared TPData.
 */
package com.calvavex.wsd.tns.client.dialogs.tracepath.wizard;

import com.calvavex.wsd.tns.client.dialogs.findpanels.DefaultFindByControlPanel;
import com.calvavex.wsd.tns.client.dialogs.findpanels.DefaultFindByControlPanelClient;
import com.calvavex.wsd.tns.client.dialogs.findpanels.FindByPanel;
import com.calvavex.wsd.tns.client.dialogs.findpanels.FindByPanelGroup;
import com.calvavex.wsd.tns.client.dialogs.findpanels.FindByPanelWithSingleTextField;
import com.calvavex.wsd.tns.client.dialogs.findpanels.FindDeviceByPanelGroup;
import com.calvavex.wsd.tns.client.dialogs.findpanels.FindMapItemByIPAddressPanel;
import com.calvavex.wsd.tns.client.dialogs.findpanels.FindMapItemByMACAddressPanel;
import com.calvavex.wsd.tns.client.dialogs.findpanels.FindNBXByPanelGroup;
import com.calvavex.wsd.tns.server.framework.datarep.DRNetworkLoginInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class TPWizardDeviceChoicePanel extends JPanel implements
		DefaultFindByControlPanelClient {

	ResourceHandler m_bundle;

	ResourceHandler m_dialogBundle;

	TPData m_tpd;

	public JCheckBox m_matchCase;

	/**
	 * Handed to the find-by control in this order; preselection and setData only address the
	 * device group, by its class name.
	 */
	private FindByPanelGroup[] m_findByPanelGroups = {
			new FindDeviceByPanelGroup(), new FindNBXByPanelGroup() };

	/**
	 * Reference to Find By drop down panel containing device/NBX selection and
	 * Find By drop down panels.
	 */
	DefaultFindByControlPanel m_findByPanel;

	/* cache for reflection */
	static Class userNameFindPanelClass;

	static Class ipAddressFindPanelClass;

	static Class macAddressFindPanelClass;

	static Class nameFindPanelClass;

	static Class deviceGroupClass;

	/**
	 * Turns a missing class into an unchecked NoClassDefFoundError, so callers need no checked
	 * handling and the error propagates out of the constructor or setData.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * tpd.m_frame must already be set, because getCenterPanel asks it for the server session.
	 */
	public TPWizardDeviceChoicePanel(TPData tpd, String borderTitle,
			int labelType) {
		super();
		m_tpd = tpd;
		m_bundle = ResourceHandler
				.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.tracepath.wizard.TracePathWizard");
		m_dialogBundle = ResourceHandler
				.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.Dialog");
		setLayout(new BorderLayout());

		// Must run before selectDefaultSearchOption, which dereferences the m_findByPanel that
		// getCenterPanel creates.
		JPanel center = getCenterPanel(borderTitle);
		add(center, BorderLayout.CENTER);

		selectDefaultSearchOption(labelType);
	}

	// label types: 3 ip addr, 4 mac addr, 5 user name, anything else node name
	private void selectDefaultSearchOption(int labelType) {
		// For example, labelType 4 picks the MAC address panel, while 0 or 7 fall to the default
		// and pick the name panel.
		String findByPanelName;
		switch (labelType) {
		case 3:
			// Each branch loads its class only when the static field is still null, so later
			// instances reuse it.
			if (ipAddressFindPanelClass == null)
				ipAddressFindPanelClass = classForName("com.calvavex.wsd.tns.client.dialogs.findpanels.FindMapItemByIPAddressPanel");
			findByPanelName = ipAddressFindPanelClass.getName();
			break;
		case 4:
			if (macAddressFindPanelClass == null)
				macAddressFindPanelClass = classForName("com.calvavex.wsd.tns.client.dialogs.findpanels.FindMapItemByMACAddressPanel");
			findByPanelName = macAddressFindPanelClass.getName();
			break;
		case 5:
			if (userNameFindPanelClass == null)
				userNameFindPanelClass = classForName("com.calvavex.wsd.tns.client.dialogs.findpanels.FindMapItemByUserNamePanel");
			findByPanelName = userNameFindPanelClass.getName();
			break;
		default:
			if (nameFindPanelClass == null)
				nameFindPanelClass = classForName("com.calvavex.wsd.tns.client.dialogs.findpanels.FindMapItemByNamePanel");
			findByPanelName = nameFindPanelClass.getName();
			break;
		}

		// The group is always the device group, so the NBX group is never preselected here.
		if (deviceGroupClass == null)
			deviceGroupClass = classForName("com.calvavex.wsd.tns.client.dialogs.findpanels.FindDeviceByPanelGroup");

		/* do nat handle devices that arent nodes or netwrk devices */
		m_findByPanel.setCurrentFindByPanelByClassName(deviceGroupClass
				.getName(), findByPanelName);
	}

	/**
	 * Seeds all four search panels from one node so the user can switch search type without
	 * retyping; ni must be non-null, and each call targets a different panel, so their order has
	 * no effect.
	 */
	public void setData(DRNodeInfo ni) {
		String deviceGroupName;
		String name;

		if (deviceGroupClass == null)
			deviceGroupClass = classForName("com.calvavex.wsd.tns.client.dialogs.findpanels.FindDeviceByPanelGroup");
		deviceGroupName = deviceGroupClass.getName();

		if (nameFindPanelClass == null)
			nameFindPanelClass = classForName("com.calvavex.wsd.tns.client.dialogs.findpanels.FindMapItemByNamePanel");

		name = nameFindPanelClass.getName();
		initializeTextFieldPanel(deviceGroupName, name, ni.getName());

		if (userNameFindPanelClass == null)
			userNameFindPanelClass = classForName("com.calvavex.wsd.tns.client.dialogs.findpanels.FindMapItemByUserNamePanel");

		name = userNameFindPanelClass.getName();
		// Gets an empty string when the node has no network login info.
		initializeTextFieldPanel(deviceGroupName, name, getLoginName(ni));

		if (macAddressFindPanelClass == null)
			macAddressFindPanelClass = classForName("com.calvavex.wsd.tns.client.dialogs.findpanels.FindMapItemByMACAddressPanel");

		name = macAddressFindPanelClass.getName();
		initializeMACAddressPanel(deviceGroupName, name, ni);

		if (ipAddressFindPanelClass == null)
			ipAddressFindPanelClass = classForName("com.calvavex.wsd.tns.client.dialogs.findpanels.FindMapItemByIPAddressPanel");

		name = ipAddressFindPanelClass.getName();
		initializeIPAddressPanel(deviceGroupName, name, ni);
	}

	/**
	 * Falls back to an empty string only when no login info exists; otherwise it returns whatever
	 * the session user name call yields.
	 */
	private String getLoginName(DRNodeInfo ni) {
		DRNetworkLoginInfo networkLoginInfo = ni.getNetworkLoginInfo();
		String loginName = "";
		if (networkLoginInfo != null) {
			loginName = networkLoginInfo.getSessionUserName();
		}
		return loginName;
	}

	/**
	 * Uses only the first IP address, index 0; a null lookup leaves the field untouched, while a
	 * panel of another type would fail the cast.
	 */
	private void initializeIPAddressPanel(String groupClassName,
			String panelClassName, DRNodeInfo ni) {
		FindMapItemByIPAddressPanel ipAddressPanel;
		ipAddressPanel = (FindMapItemByIPAddressPanel) m_findByPanel
				.getFindByPanelByClassName(groupClassName, panelClassName);
		if (ipAddressPanel != null) {
			ipAddressPanel.setIPAddress(ni.getIpAddressAt(0));
		}
	}

	private void initializeMACAddressPanel(String groupClassName,
			String panelClassName, DRNodeInfo ni) {
		FindMapItemByMACAddressPanel macAddressPanel;
		macAddressPanel = (FindMapItemByMACAddressPanel) m_findByPanel
				.getFindByPanelByClassName(groupClassName, panelClassName);
		if (macAddressPanel != null) {
			macAddressPanel.setMACAddress(ni.getMacAddressAt(0));
		}
	}

	/**
	 * Serves both the name and the user name panels, which are treated as single text field
	 * panels.
	 */
	private void initializeTextFieldPanel(String groupClassName,
			String panelClassName, String initialValue) {
		FindByPanelWithSingleTextField textPanel;
		textPanel = (FindByPanelWithSingleTextField) m_findByPanel
				.getFindByPanelByClassName(groupClassName, panelClassName);
		if (textPanel != null) {
			textPanel.setText(initialValue);
		}
	}

	/**
	 * Passes this panel as the control's client, so selection changes arrive at the handler
	 * methods below.
	 */
	protected JPanel getCenterPanel(String borderTitle) {
		m_findByPanel = new DefaultFindByControlPanel(this,
				m_findByPanelGroups, 0, 15, m_tpd.m_frame.getServer());
		JPanel center = new JPanel(new GridLayout(5, 1, 10, 10));
		center.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createTitledBorder(borderTitle), BorderFactory.createEmptyBorder(
						5, // top
						5, 30, // bottom
						5)));

		// Replaces the GridLayout set above, so only the find-by control at WEST and the 400 by
		// 150 preferred size shape the result.
		center.setLayout(new BorderLayout());
		center.setPreferredSize(new Dimension(400, 150));
		center.add(m_findByPanel, BorderLayout.WEST);

		return center;
	}

	/**
	 * Ignored, because the search itself runs when the wizard step checks its fields.
	 */
	public void handleFindTriggeredFromPanel(FindByPanel findByPanel) {
	}

	/**
	 * Ignored; only a change of the selected panel is recorded.
	 */
	public void handleChangeInPanelGroupSelection(
			FindByPanelGroup oldFindByPanelGroup,
			FindByPanelGroup currentFindByPanelGroup) {
	}

	public void handleChangeInPanelSelection(FindByPanel oldFindByPanel,
			FindByPanel currentFindByPanel) {
		// The previously selected panel is not used.
		m_tpd.m_searchType = currentFindByPanel;
	}

}
