/*
 * Starts the controller once and connects one ServerSession to it, which all three tests share.
 * The options test sends a request and waits under this object's lock until handleServerEvent,
 * running on another thread, stores the answer. The queue test runs a command that throws, then a
 * second one, to show that the system queue keeps running. The last test checks which names
 * getServerCmdObj turns into objects.
 */
package com.calvavex.wsd.tns.server.framework.controller;

import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsGeneralHandler;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;

import java.awt.Toolkit;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The in-process server as BTClient starts it without -server: CRController starts its
 * components, and the client's ServerSession hands out server command objects through
 * getServerCmdObj, whose answers come back as ServerEvents (as BVCFactory reads the options).
 */
public class CRControllerTest implements ServerEventHandler
{
	/**
	 * Made and connected once in startServer, so every test relies on that setup having succeeded.
	 */
	private static ServerSession s_session;

	/**
	 * Written by the answering thread and read by the test, both under this object's monitor;
	 * stays null until an answer arrives.
	 */
	private ServerEvent m_event;

	@BeforeClass
	public static void startServer()
	{
		// App is given the same three values as the ServerSession made below.
		App.Instance(Toolkit.getDefaultToolkit()).setServerInfo("", 6789, -1);
		CRController.getController().startup();
		s_session = new ServerSession("", 6789, -1);
		assertTrue(s_session.connect());
	}

	/**
	 * Synchronized so that the answer is stored and announced under the monitor the options test
	 * waits on.
	 */
	public synchronized void handleServerEvent(ServerEvent e)
	{
		m_event = e;
		notifyAll();
	}

	@Test
	public void optionsCommandAnswersWithTheNamedHandler() throws Exception
	{
		OptionsInterface oi = (OptionsInterface) s_session.getServerCmdObj(OptionsInterface.IMPL_NAME);
		// The lock is taken before the request goes out, so an immediate answer blocks in
		// handleServerEvent until wait releases the monitor and cannot be missed.
		synchronized (this)
		{
			oi.getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsGeneralHandler", this);
			// A 60-second deadline, rechecked at least every 500 ms; if no answer comes, m_event
			// stays null and the instanceof check fails.
			long end = System.currentTimeMillis() + 60000;
			while (m_event == null && System.currentTimeMillis() < end)
			{
				wait(500);
			}
		}
		assertTrue(m_event instanceof OptionsEvent);
		assertTrue(m_event.m_result.opSuccessful());
		assertTrue(((OptionsEvent) m_event).m_oh instanceof OptionsGeneralHandler);
	}

	@Test
	public void systemQueueRunsOnAfterAFailingCommand() throws Exception
	{
		CRController controller = CRController.getController();
		// This command throws inside the queue; the second command below can only run if the queue
		// survived it.
		new CMCommand(controller.getSystemQueue()) {
			public void runCommand() {
				throw new IllegalStateException("failing command");
			}
		}.execute();
		final boolean[] ran = new boolean[1];
		// Same pattern: lock first, then execute, then up to 600 waits of 100 ms, about a minute.
		synchronized (ran)
		{
			new CMCommand(controller.getSystemQueue()) {
				public void runCommand() {
					synchronized (ran) {
						ran[0] = true;
						ran.notifyAll();
					}
				}
			}.execute();
			for (int i = 0; i < 600 && !ran[0]; i++)
			{
				ran.wait(100);
			}
		}
		assertTrue(ran[0]);
		assertTrue(controller.getSystemQueue().isAlive());
	}

	@Test
	public void onlyServerCommandsAreMadeAndEachCallMakesANewOne()
	{
		// A class that is not a server command and a name with no class behind it both give null.
		assertNull(s_session.getServerCmdObj("java.lang.String"));
		assertNull(s_session.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.NoSuchSrvCommand"));
		Object first = s_session.getServerCmdObj(OptionsInterface.IMPL_NAME);
		assertNotNull(first);
		// Two calls with the same name return distinct objects.
		assertNotSame(first, s_session.getServerCmdObj(OptionsInterface.IMPL_NAME));
	}
}
