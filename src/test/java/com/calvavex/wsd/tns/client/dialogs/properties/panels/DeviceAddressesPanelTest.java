/*
 * Checks that updateIpTable lists the address held in the custom data the properties interface
 * returns for the device, not only the addresses of the node passed in. The node given is empty,
 * so the single row can only come from the CustomDataForDevice whose IP address was set.
 */
package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import static org.junit.Assert.*;

import org.junit.Test;

import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomDataForDevice;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomDataInterface;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomPropertiesInterface;
import com.calvavex.wsd.tns.client.dialogs.properties.data.PreValidationEvent;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

/**
 * The Addresses tab of a device's properties, shown again after an IP address was assigned to
 * the device in the same dialog: the address table lists the assigned address.
 */
public class DeviceAddressesPanelTest {

	@Test
	public void assignedAddressIsListedWhenThePanelIsShownAgain() {
		final CustomDataForDevice customInfo = new CustomDataForDevice();
		DRIpAddress assigned = new DRIpAddress();
		assigned.setValue("10.0.0.7");
		customInfo.setIpAddress(assigned);
		// Only getCustomProperties matters here: it returns the same custom data whatever id is
		// asked for, and the other methods do nothing or return null.
		CustomPropertiesInterface cpi = new CustomPropertiesInterface() {
			public CustomDataInterface getCustomProperties(DRItemID id) { return customInfo; }
			public void addCustomProperties(CustomDataInterface cdi) {}
			public ServerSession getServer() { return null; }
			public void customPropertyPreValidated(PreValidationEvent e) {}
			public void customPropertyValidated() {}
			public BVCFrame getParentFrame() { return null; }
		};
		DeviceAddressesPanel panel = new DeviceAddressesPanel(null, cpi);

		// A fresh DRNodeInfo has no addresses of its own, so an empty table would mean the custom
		// data was not read.
		panel.updateIpTable(new DRNodeInfo());

		assertEquals(1, panel.m_ipAddressesData.getRowCount());
		// Column 0 of the address table holds the address text.
		assertEquals("10.0.0.7", panel.m_ipAddressesData.getValueAt(0, 0));
	}
}
