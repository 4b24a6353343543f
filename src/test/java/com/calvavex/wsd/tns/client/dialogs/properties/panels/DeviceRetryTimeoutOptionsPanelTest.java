package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import static org.junit.Assert.*;

import org.junit.Test;

import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomDataInterface;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomPropertiesInterface;
import com.calvavex.wsd.tns.client.dialogs.properties.data.PreValidationEvent;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNcpInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

/**
 * The Retry/Timeout tab of one device that has NCP info but neither the SNMP nor the HTTP
 * capability bit: the server is not asked for its values, and the tab is shown without them.
 */
public class DeviceRetryTimeoutOptionsPanelTest {

	@Test
	public void deviceWithoutRetryValuesShowsEmptyFields() {
		CustomPropertiesInterface cpi = new CustomPropertiesInterface() {
			public CustomDataInterface getCustomProperties(DRItemID id) { return null; }
			public void addCustomProperties(CustomDataInterface cdi) {}
			public ServerSession getServer() { return null; }
			public void customPropertyPreValidated(PreValidationEvent e) {}
			public void customPropertyValidated() {}
			public BVCFrame getParentFrame() { return null; }
		};
		DRNodeInfo node = new DRNodeInfo();
		node.setNcpInfo(new DRNcpInfo());
		DRItemInfo[] items = { node };
		// getPanel takes a device with NCP info only for an HTTP device
		DeviceHttpRetryTimeoutOptionsPanel panel = new DeviceHttpRetryTimeoutOptionsPanel(null, cpi);

		// the steps of updatePanelWithData after the label
		assertFalse(panel.isConflictingInformation(items, null, 1));
		panel.updatePanelNoConflictingInformation(node, null, 1);

		assertEquals("", panel.m_firstRetryTextField.getText());
		assertEquals("", panel.m_firstTimeoutTextField.getText());
	}
}
