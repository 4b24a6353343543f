/*
 * Builds a tabbed pane of item property panels from a numeric item-kind code. The constructor
 * stores the data interface and kind code, then addPanels picks a builder that turns panel codes
 * into panel objects through createPanelForType and queues them in a vector. updateWithData
 * rebuilds the visible tabs from that vector on every call, loading and adding only the panels
 * whose shouldShow accepts the data. updateCustomInfo reaches only the tabs currently shown, so it
 * needs updateWithData to have run first. setSelectedTab selects a tab by exact title.
 */
package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomPropertiesInterface;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;

import java.util.Vector;

import javax.swing.JTabbedPane;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Implements the pane contract that the properties dialog drives: fill with data, write custom
 * info back, and select a tab by title.
 */
public class PropertiesTabbedPane extends JTabbedPane implements PropertiesPaneInterface {

	/**
	 * logger variable.
	 */
	private static Logger s_logger = Logger.getLogger(PropertiesTabbedPane.class.getName());

	/**
	 * Also cast to PropertiesDialog in createPanelForType, so the object passed in must be a
	 * PropertiesDialog or building the first panel throws ClassCastException.
	 */
	private CustomPropertiesInterface m_cpi;
	/**
	 * Item-kind code read once by addPanels; codes 1 to 16 have a builder, any other value leaves
	 * the pane with no panels.
	 */
	private int m_type;
	/**
	 * Every candidate panel for this item kind, in tab order; filled once at construction and
	 * never changed, while the tabs themselves are rebuilt from it.
	 */
	private Vector m_availablePanels;




	/**
	 * constructor.
	 * 
	 * @param	cpi		interface to properties object data.
	 * @param	type	panel type.
	 */
	public PropertiesTabbedPane(CustomPropertiesInterface cpi, int type) {
		super();

		// set data.
		m_cpi = cpi;
		// Must be assigned before addPanels runs, since its switch reads m_type.
		m_type = type;

		// add the panels.
		addPanels();

	}


	/**
	 * add tabs to the pane based on type.
	 */
	private void addPanels() {

		// Created before the switch so that an unknown kind leaves an empty vector rather than
		// null, and updateWithData then just clears the tabs.
		m_availablePanels = new Vector();

		// Each case calls one builder, and the order of adds inside a builder fixes the order of
		// the tabs.
		switch (m_type) {
		case 1:
			addDevicePanels();
			break;
		case 2:
			addUnitPanels();
			break;
		case 3:
			addPortAggPanels();
			break;
		case 4:
			addPortPanels();
			break;
		case 5:
			addWanPortPanels();
			break;
		case 6:
			addWANLinkPanels();
			break;
		case 7:
			addCloudPanels();
			break;
		case 8:
			addSubmapPanels();
			break;
		case 9:
			addSubnetPanels();
			break;
		case 10:
			addLinkPanels();
			break;
		case 11:
			addLinkAggPanels();
			break;
		case 12:
			addLogicalLinkPanels();
			break;
		case 13:
			addVpnTunnelPanels();
			break;
		case 14:
			addTreeFolderPanels();
			break;
		case 15:
			addGhostNodePanels();
			break;
		case 16:
			addMultiplePanels();
			break;
		// An unknown kind only logs; no panel is queued and the pane stays empty.
		default:
			if (s_logger.isEnabledFor(Level.ERROR)) {
				s_logger.log(Level.ERROR, "Unknown item: "+m_type);
			}
			break;
		}

	}


	/**
	 * add panels for device.
	 */
	private void addDevicePanels() {

		// The null checks skip a code that yields no panel; the switch itself always builds
		// something, so null can only come from a factory lookup.
		PropertiesPanel pp = createPanelForType(1);
		if (pp != null) m_availablePanels.add(pp);  

		pp = createPanelForType(2);
		if (pp != null) m_availablePanels.add(pp);  

		pp = createPanelForType(3);
		if (pp != null) m_availablePanels.add(pp);

		pp = createPanelForType(4);
		if (pp != null) m_availablePanels.add(pp);

		pp = createPanelForType(5);
		if (pp != null) m_availablePanels.add(pp);

		pp = createPanelForType(6);
		if (pp != null) m_availablePanels.add(pp);

		// Codes 31 and 42 come from factories rather than direct construction, unlike the six
		// codes before them.
		pp = createPanelForType(31);
		if (pp != null) m_availablePanels.add(pp);

		pp = createPanelForType(42);
		if (pp != null) m_availablePanels.add(pp);
	}

	/**
	 * add panels for subnet.
	 */
	private void addSubnetPanels() {
		PropertiesPanel pp = createPanelForType(7);
		if (pp != null) m_availablePanels.add(pp);  

		pp = createPanelForType(30);
		if (pp != null) m_availablePanels.add(pp);

		pp = createPanelForType(33);
		if (pp != null) m_availablePanels.add(pp);

		pp = createPanelForType(43);
		if (pp != null) m_availablePanels.add(pp);
	}


	/**
	 * add panels for submap.
	 */
	private void addSubmapPanels() {

		PropertiesPanel pp = createPanelForType(8);
		if (pp != null) m_availablePanels.add(pp);  
	}


	/**
	 * add panels for cloud.
	 */
	private void addCloudPanels() {

		PropertiesPanel pp = createPanelForType(9);
		if (pp != null) m_availablePanels.add(pp);  
	}

	/**
	 * add panels for Units.
	 */
	private void addUnitPanels() {

		PropertiesPanel pp = createPanelForType(10);
		if (pp != null) m_availablePanels.add(pp);  

		pp = createPanelForType(11);
		if (pp != null) m_availablePanels.add(pp);  
	}

	/**
	 * add panels for Port Agg.
	 */
	private void addPortAggPanels() {

		PropertiesPanel pp = createPanelForType(12);
		if (pp != null) m_availablePanels.add(pp);  

		pp = createPanelForType(13);
		if (pp != null) m_availablePanels.add(pp);

		pp = createPanelForType(14);
		if (pp != null) m_availablePanels.add(pp);
	}


	/**
	 * add panels for Port.
	 */
	private void addPortPanels() {

		PropertiesPanel pp = createPanelForType(15);
		if (pp != null) m_availablePanels.add(pp);  

		pp = createPanelForType(16);
		if (pp != null) m_availablePanels.add(pp);

		pp = createPanelForType(17);
		if (pp != null) m_availablePanels.add(pp);
	}


	/**
	 * add panels for Link.
	 */
	private void addLinkPanels() {

		PropertiesPanel pp = createPanelForType(22);
		if (pp != null) m_availablePanels.add(pp);  

		pp = createPanelForType(23);
		if (pp != null) m_availablePanels.add(pp);  

		pp = createPanelForType(24);
		if (pp != null) m_availablePanels.add(pp);

		pp = createPanelForType(25);
		if (pp != null) m_availablePanels.add(pp);

		// Code 32 is the link monitoring panel, also queued by the link aggregation and WAN link
		// builders.
		pp = createPanelForType(32);
		if (pp != null) m_availablePanels.add(pp);
	}


	/**
	 * add panels for Link Agg. 
	 */
	private void addLinkAggPanels() {

		PropertiesPanel pp = createPanelForType(18);
		if (pp != null) m_availablePanels.add(pp);  

		pp = createPanelForType(19);
		if (pp != null) m_availablePanels.add(pp);  

		pp = createPanelForType(20);
		if (pp != null) m_availablePanels.add(pp);  

		pp = createPanelForType(21);
		if (pp != null) m_availablePanels.add(pp);  

		pp = createPanelForType(32);
		if (pp != null) m_availablePanels.add(pp);
	}

	/**
	 * add panels for WAN Link. 
	 */
	private void addWANLinkPanels() {

		// Same layout as the link builder except that the first tab comes from code 28 instead of
		// 22.
		PropertiesPanel pp = createPanelForType(28);
		if (pp != null) m_availablePanels.add(pp);  

		pp = createPanelForType(23);
		if (pp != null) m_availablePanels.add(pp);  

		pp = createPanelForType(24);
		if (pp != null) m_availablePanels.add(pp);  

		pp = createPanelForType(25);
		if (pp != null) m_availablePanels.add(pp);

		pp = createPanelForType(32);
		if (pp != null) m_availablePanels.add(pp);
	}


	/**
	 * add panels for WAN Port.
	 */
	private void addWanPortPanels() {

		// Reuses the port builder's codes 16 and 17 but takes its general tab from code 27.
		PropertiesPanel pp = createPanelForType(27);
		if (pp != null) m_availablePanels.add(pp);  

		pp = createPanelForType(16);
		if (pp != null) m_availablePanels.add(pp);

		pp = createPanelForType(17);
		if (pp != null) m_availablePanels.add(pp);
	}


	/**
	 * add panels for Logical Link.
	 */
	private void addLogicalLinkPanels() {

		PropertiesPanel pp = createPanelForType(26);
		if (pp != null) m_availablePanels.add(pp);

	}


	/**
	 * add panels for VPN Tunnel.
	 */
	private void addVpnTunnelPanels() {
		PropertiesPanel pp = createPanelForType(34);
		if (pp != null) m_availablePanels.add(pp);

		pp = createPanelForType(35);
		if (pp != null) m_availablePanels.add(pp);

		pp = createPanelForType(36);
		if (pp != null) m_availablePanels.add(pp);

		pp = createPanelForType(37);
		if (pp != null) m_availablePanels.add(pp);

		pp = createPanelForType(38);
		if (pp != null) m_availablePanels.add(pp);

		pp = createPanelForType(39);
		if (pp != null) m_availablePanels.add(pp);
	}


	/**
	 * add panels for Tree Folder.
	 */
	private void addTreeFolderPanels() {

		PropertiesPanel pp = createPanelForType(40);
		if (pp != null) m_availablePanels.add(pp);

	}


	/**
	 * add panels for Ghost Node.
	 */
	private void addGhostNodePanels() {

		PropertiesPanel pp = createPanelForType(41);
		if (pp != null) m_availablePanels.add(pp);

	}


	/**
	 * add panels for multiple.
	 */
	private void addMultiplePanels() {

		PropertiesPanel pp = createPanelForType(29);
		if (pp != null) m_availablePanels.add(pp);  

		// Code 4 is also used by the device builder; case 4 calls new, so each pane gets its own
		// instance.
		pp = createPanelForType(4);
		if (pp != null) m_availablePanels.add(pp);

	}

	/**
	 * return the panel type.
	 * 
	 * @return	see description.
	 */
	public int getType() {
		return m_type;
	}




	/**
	 * determines which panel to create based on passed in int value.
	 * 
	 * @param	type	the panel type.
	 * @return	the panel class based on the passed in type.
	 */
	private PropertiesPanel createPanelForType(int type) {

		PropertiesPanel pp = null;

		// The data interface doubles as the parent dialog handed to every panel.
		PropertiesDialog pd = (PropertiesDialog)m_cpi;

		// unknown types fall back to a dummy panel.
		switch (type) {
		case 1:
			pp = new DeviceGeneralPanel(pd, m_cpi);
			break;
		case 2:
			// Codes 2 and 10 build the same panel class, told apart only by the third argument, 1
			// or 2.
			pp = new UnitGeneralPanel(pd, m_cpi, 1);
			break;
		case 3:
			pp = new DeviceAddressesPanel(pd, m_cpi);
			break;
		case 4:
			pp = new DeviceSecurityPanel(pd, m_cpi);
			break;
		case 5:
			pp = new DeviceVLANPanel(pd);
			break;
		case 6:
			pp = new PhonePanel(pd);
			break;
		case 7:
			pp = new SubnetGeneralPanel(pd, m_cpi);
			break;
		case 8:
			pp = new SubmapGeneralPanel(pd, m_cpi);
			break;
		case 9:
			pp = new CloudGeneralPanel(pd, m_cpi);
			break;
		case 10:
			pp = new UnitGeneralPanel(pd, m_cpi, 2);
			break;
		case 11:
			pp = new UnitAddressesPanel(pd);
			break;
		case 12:
			pp = new PortAggregationGeneralPanel(pd, m_cpi);
			break;
		case 13:
			pp = new PortAggregationPoEPanel(pd);
			break;
		case 15:
			pp = new PortGeneralPanel(pd, m_cpi);
			break;
		// Several codes share one class: 14 and 17 build PortVLANPanel, 18 and 22
		// LinkGeneralPanel, 20 and 24 LinkPoEPanel, 21 and 25 LinkVLANPanel.
		case 17:
		case 14:
			pp = new PortVLANPanel(pd);
			break;
		case 16:
			pp = new PortPoEPanel(pd);
			break;
		case 22:
		case 18:
			pp = new LinkGeneralPanel(pd, m_cpi);
			break;
		case 19:
			pp = new LinkAggPortsPanel(pd, m_cpi);
			break;
		case 20:
		case 24:
			pp = new LinkPoEPanel(pd);
			break;
		case 21:
		case 25:
			pp = new LinkVLANPanel(pd);
			break;
		case 23:
			pp = new LinkPortsPanel(pd, m_cpi);
			break;
		case 26:
			pp = new LogicalLinkGeneralPanel(pd);
			break;
		case 27:
			// The factory is looked up per call with the same dialog and data, and the enum value
			// picks which general panel it returns.
			pp = WanGeneralPanelFactory.getInstance(pd, m_cpi).getPanel(WanGeneralPanelType.WAN_PORT_GENERAL);
			break;
		case 28:
			pp = WanGeneralPanelFactory.getInstance(pd, m_cpi).getPanel(WanGeneralPanelType.WAN_LINK_GENERAL);
			break;
		case 29:
			pp = new GeneralPanel(pd, m_cpi);
			break;
		case 30:
			pp = new SubnetsDiscoveryOptionsPanel(pd, m_cpi);
			break;
		case 31:
			// Codes 31, 32 and 33 differ only in the monitoring kind asked of the factory.
			pp = MonitoringPanelFactory.getInstance(pd, m_cpi).getPanel(MonitoringPanelType.DEVICE);
			break;
		case 32:
			pp = MonitoringPanelFactory.getInstance(pd, m_cpi).getPanel(MonitoringPanelType.LINK);
			break;
		case 33:
			pp = MonitoringPanelFactory.getInstance(pd, m_cpi).getPanel(MonitoringPanelType.SUBNET);
			break;
		case 34:
			pp = new VpnTunnelGeneralPanel(pd, m_cpi);
			break;
		case 35:
			pp = new VpnTunnelSecurityZonesPanel(pd);
			break;
		case 36:
			pp = new VpnTunnelRoutesPanel(pd);
			break;
		case 37:
			pp = new VpnTunnelDestinationNetworksPanel(pd);
			break;
		case 38:
			pp = new VpnTunnelClientPanel(pd);
			break;
		case 39:
			pp = new VpnTunnelDisplayOptionsPanel(pd, m_cpi);
			break;
		case 40:
			pp = new TreeFolderGeneralPanel(pd);
			break;
		case 41:
			pp = new GhostNodeGeneralPanel(pd, m_cpi);
			break;
		case 42:
			pp = RetryTimeoutPanelFactory.getInstance(pd, m_cpi).getPanel(RetryTimeoutPanelType.DEVICE);
			break;
		case 43:
			pp = RetryTimeoutPanelFactory.getInstance(pd, m_cpi).getPanel(RetryTimeoutPanelType.SUBNET);
			break;
		// Every code the builders above request has a case, so this path is taken only for a code
		// with no case here; it still returns a panel, never null.
		default:
			if (s_logger.isEnabledFor(Level.ERROR)) {
				s_logger.log(Level.ERROR, "Unknown panel type: "+type);
			}
			pp = new DummyPanel(pd);
			break;
		}

		return pp;
	}


	/**
	 * work with data and update panels.
	 * 
	 * @param	itemInfo		database item info.
	 * @see com.calvavex.wsd.tns.client.dialogs.properties.panels.PropertiesPaneInterface#updateWithData(com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo[])
	 */
	public void updateWithData(DRItemInfo[] itemInfo) {

		// clear everything first.
		removeAll();

		// add the appropriate panels.
		for (int i = 0; i < m_availablePanels.size(); i++) {
			// Tabs are rebuilt from the full candidate list each call; a panel rejected by
			// shouldShow gets no data and no tab. For example, if one of the eight device
			// candidates declines, seven tabs remain and later tabs move down one index.
			PropertiesPanel pp = (PropertiesPanel)m_availablePanels.elementAt(i);

			// check if this panel shows.
			if (pp.shouldShow(itemInfo)) {

				// perform processing.
				pp.updatePanelWithData(itemInfo);

				// add panel into pane.
				addTab(pp.getTitle(), pp);

			}
		}
	}


	/**
	 * update custom info fields.
	 * 
	 * @param	itemInfo		database item info.
	 * @see com.calvavex.wsd.tns.client.dialogs.properties.panels.PropertiesPaneInterface#updateCustomInfo(com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo[])
	 */
	public void updateCustomInfo(DRItemInfo[] itemInfo) {

		// Walks shown tabs, not m_availablePanels, so hidden panels never receive
		// updateCustomInfo; the cast relies on updateWithData being the only code that adds tabs.
		for (int i = 0; i < getTabCount(); i++) {
			PropertiesPanel pp = (PropertiesPanel)getComponentAt(i);
			pp.updateCustomInfo(itemInfo);
		}
	}


	/**
	 * sets the selected tab.
	 * 
	 * @param tabTitle the tab title to select.
	 */
	public void setSelectedTab(String tabTitle) {

		// Minus one marks no match yet, and the loop condition stops at the first matching tab, so
		// with duplicate titles the earliest one is chosen.
		int index = -1;

		// iterate through list trying to find tab title.
		for (int i = 0; i < getTabCount() && index == -1; i++) {
			String title = getTitleAt(i);
			// Match is case-sensitive and exact against the title each panel reported when its tab
			// was added.
			if (title.equals(tabTitle)) {
				index = i;
			}
		}

		// set selection.
		if (index != -1) {
			// When no tab matches, the current selection is left as it was and only an error is
			// logged.
			this.setSelectedIndex(index);
		} else if (s_logger.isEnabledFor(Level.ERROR)) {
			s_logger.log(Level.ERROR, "Could not find tab index for tab title: " + tabTitle);
		}
	}

}
