package com.calvavex.wsd.tns.client.dialogs.discowizard;

import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.client.map.gui.MainFrame;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetSubnetsEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.controller.CRExternalControllerIf;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;

import java.awt.Toolkit;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import org.junit.Test;

import sun.misc.Unsafe;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The Add Subnet dialog waits while it is built for the map's subnets: a failed reply from the
 * server still lets it go on, and OK then checks the subnet against none.
 */
public class AddSubnetDlgTest implements InvocationHandler
{
	private boolean m_requested;

	/** The server: its controller gives the database command, which answers the subnets request with a failure. */
	public Object invoke(Object proxy, Method method, final Object[] args)
	{
		if (method.getName().equals("getServerCmdObj"))
			return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { DatabaseInterface.class }, this);
		m_requested = true;
		new Thread() { public void run() { try { ((ServerEventHandler) args[0]).handleServerEvent(new DatabaseGetSubnetsEvent(null, ServerCmdResult.getFailureResult())); } catch (Exception e) { } } }.start();
		return ServerCmdResult.getSuccessResult();
	}

	@Test
	public void aFailedSubnetsReplyEndsTheWait() throws Exception
	{
		App.Instance(Toolkit.getDefaultToolkit());
		Field field = Unsafe.class.getDeclaredField("theUnsafe");
		field.setAccessible(true);
		Unsafe unsafe = (Unsafe) field.get(null);
		// the frame and the dialog, made without their windows as the tests run headless
		BVCFrame frame = (BVCFrame) unsafe.allocateInstance(BVCFrame.class);
		ServerSession server = (ServerSession) unsafe.allocateInstance(ServerSession.class);
		field = ServerSession.class.getDeclaredField("m_controllerObj");
		field.setAccessible(true);
		field.set(server, Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { CRExternalControllerIf.class }, this));
		field = MainFrame.class.getDeclaredField("server");
		field.setAccessible(true);
		field.set(frame, server);
		final AddSubnetDlg dlg = (AddSubnetDlg) unsafe.allocateInstance(AddSubnetDlg.class);
		dlg.m_frame = frame;

		// without its window the dialog fails further on, once the wait has ended: only the wait is looked at
		Thread building = new Thread() { public void run() { try { dlg.CommonInit(null, null, new Vector()); } catch (RuntimeException e) { } } };
		building.start();
		building.join(10000);
		assertFalse(building.isAlive());
		assertTrue(m_requested);
		// OK then finds no conflict with the map's subnets, as none are known
		dlg.m_subnetInfo = new DRSubnetInfo();
		assertFalse(dlg.isConflictingSubnetAddress());
	}
}
