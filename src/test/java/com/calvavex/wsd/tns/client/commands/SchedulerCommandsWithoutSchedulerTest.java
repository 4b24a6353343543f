package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.client.map.gui.MainFrame;
import com.calvavex.wsd.tns.server.core.ServerSession;

import java.awt.Toolkit;
import java.lang.reflect.Field;

import org.junit.Test;

import sun.misc.Unsafe;

import static org.junit.Assert.assertFalse;

/**
 * When the server gives no scheduler command object, Suspend and Resume send no request, so they
 * wait for no reply and the command that runs them (Exit, Open Atlas, Delete) goes on.
 */
public class SchedulerCommandsWithoutSchedulerTest
{
	@Test
	public void suspendAndResumeWaitForNoReplyWhenNoRequestIsSent() throws Exception
	{
		// as BTClient sets up the client before it connects
		App.Instance(Toolkit.getDefaultToolkit());
		Field unsafe = Unsafe.class.getDeclaredField("theUnsafe");
		unsafe.setAccessible(true);
		// the frame, made without its window as the tests run headless, on a session that has
		// not connected: it gives no server command objects
		BVCFrame frame = (BVCFrame) ((Unsafe) unsafe.get(null)).allocateInstance(BVCFrame.class);
		Field server = MainFrame.class.getDeclaredField("server");
		server.setAccessible(true);
		server.set(frame, new ServerSession("", 0, -1));
		final SuspendSchedulerCommand suspend = new SuspendSchedulerCommand(null, frame);
		final ResumeSchedulerCommand resume = new ResumeSchedulerCommand(null, frame);

		Thread suspending = new Thread() { public void run() { suspend.execute(null); } };
		Thread resuming = new Thread() { public void run() { resume.threadCallback(); } };
		suspending.start();
		resuming.start();
		suspending.join(10000);
		resuming.join(10000);
		assertFalse(suspending.isAlive());
		assertFalse(resuming.isAlive());
	}
}
