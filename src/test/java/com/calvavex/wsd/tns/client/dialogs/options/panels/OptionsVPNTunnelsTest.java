package com.calvavex.wsd.tns.client.dialogs.options.panels;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

import sun.misc.Unsafe;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.client.dialogs.options.OptionsDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.gui.MainFrame;
import com.calvavex.wsd.tns.server.core.ServerSession;

/**
 * The VPN tab of the Options dialog, with the VPN feature on and a server that has no options
 * command: the tab is built without the options, and OK on it reports back to the dialog.
 */
public class OptionsVPNTunnelsTest {

	@Test
	public void optionsThatCannotBeFetchedLeaveTheTabBuiltAndOKReported() throws Exception {
		BaseApi_FeatureInterface vpn = BaseApi_FeatureInventoryFactory.getInventory().getFeature(7);
		boolean wasEnabled = vpn.isEnabled();
		vpn.enable("OptionsVPNTunnelsTest");
		try {
			Field field = Unsafe.class.getDeclaredField("theUnsafe");
			field.setAccessible(true);
			Unsafe unsafe = (Unsafe) field.get(null);
			// the frame and the dialog, made without their windows as the tests run headless; the
			// server is not connected, so it has no options command
			BVCFrame frame = (BVCFrame) unsafe.allocateInstance(BVCFrame.class);
			field = MainFrame.class.getDeclaredField("server");
			field.setAccessible(true);
			field.set(frame, unsafe.allocateInstance(ServerSession.class));
			OptionsDlg dlg = (OptionsDlg) unsafe.allocateInstance(OptionsDlg.class);
			field = OptionsDlg.class.getDeclaredField("m_panels");
			field.setAccessible(true);
			field.set(dlg, new Vector(Arrays.asList(new Object[] { "general", "vpnTunnels" })));

			OptionsVPNTunnels panel = new OptionsVPNTunnels(frame, null);
			panel.handleOK(dlg);

			field = OptionsDlg.class.getDeclaredField("m_panelsReturned");
			field.setAccessible(true);
			assertEquals(1, field.getInt(dlg));
		}
		finally {
			if (!wasEnabled)
				vpn.disable();
		}
	}
}
