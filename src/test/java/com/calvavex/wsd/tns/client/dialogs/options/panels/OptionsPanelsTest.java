package com.calvavex.wsd.tns.client.dialogs.options.panels;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

import sun.misc.Unsafe;

import com.calvavex.wsd.tns.client.dialogs.BTPanel;
import com.calvavex.wsd.tns.client.dialogs.options.OptionsDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.gui.MainFrame;
import com.calvavex.wsd.tns.server.core.ServerSession;

/**
 * Options dialog tabs over a server that has no options command: each tab is still built, and OK
 * on it reports back to the dialog.
 */
public class OptionsPanelsTest {

	private BVCFrame m_frame;
	private OptionsDlg m_dlg;

	private void makeFrameAndDialog() throws Exception {
		Field field = Unsafe.class.getDeclaredField("theUnsafe");
		field.setAccessible(true);
		Unsafe unsafe = (Unsafe) field.get(null);
		// the frame and the dialog, made without their windows as the tests run headless; the
		// server is not connected, so it has no options command
		m_frame = (BVCFrame) unsafe.allocateInstance(BVCFrame.class);
		field = MainFrame.class.getDeclaredField("server");
		field.setAccessible(true);
		field.set(m_frame, unsafe.allocateInstance(ServerSession.class));
		m_dlg = (OptionsDlg) unsafe.allocateInstance(OptionsDlg.class);
		field = OptionsDlg.class.getDeclaredField("m_panels");
		field.setAccessible(true);
		field.set(m_dlg, new Vector(Arrays.asList(new Object[] { "this tab", "another tab" })));
	}

	private int okReported(BTPanel panel) throws Exception {
		panel.handleOK(m_dlg);
		Field field = OptionsDlg.class.getDeclaredField("m_panelsReturned");
		field.setAccessible(true);
		return field.getInt(m_dlg);
	}

	@Test
	public void generalOptionsThatCannotBeFetchedLeaveTheTabBuiltAndOKReported() throws Exception {
		makeFrameAndDialog();
		assertEquals(1, okReported(new OptionsGeneral(m_frame, null)));
	}

	@Test
	public void liveUpdateOptionsThatCannotBeFetchedLeaveTheTabBuiltAndOKReported() throws Exception {
		makeFrameAndDialog();
		assertEquals(1, okReported(new OptionsLiveUpdate(m_frame, null)));
	}
}
