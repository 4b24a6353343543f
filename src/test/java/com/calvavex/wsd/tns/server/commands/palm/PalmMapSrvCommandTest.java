/*
 * Starts the server, asks the palm map command to update "net.pal" with no map opened first, and
 * checks that the event it sends back is an UPDATE for that file with a FAIL result code. The test
 * thread holds this object's monitor while it waits. handleServerEvent stores the event and wakes
 * the test thread with notifyAll.
 */
package com.calvavex.wsd.tns.server.commands.palm;

import com.calvavex.wsd.tns.server.commands.discotopo.DiscoveryClient;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.framework.controller.CRController;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The handheld copy of the map that a map save updates.
 */
public class PalmMapSrvCommandTest implements ServerEventHandler
{
	/**
	 * Set by the callback and read by the test, both under this object's monitor; it stays null
	 * until an event arrives.
	 */
	private PalmMapEvent m_event;

	public synchronized void handleServerEvent(ServerEvent e)
	{
		m_event = (PalmMapEvent) e;
		notifyAll();
	}

	@Test
	public void anUpdateWithNoMapOpenIsReportedAsFailedForItsFile() throws Exception
	{
		DiscoveryClient.startServer();
		PalmMapInterface palm = (PalmMapInterface) CRController.getController().getServerCmdObj(PalmMapInterface.IMPL_NAME);
		// The request is sent while holding the monitor, so a fast reply can't call notifyAll
		// before the wait begins; wait releases the monitor so the callback can enter.
		synchronized (this)
		{
			palm.updateFile("net.pal", this);
			// Polls every 500 ms for at most 60 seconds; if nothing comes, m_event stays null and
			// assertNotNull fails instead of the test hanging.
			long end = System.currentTimeMillis() + 60000;
			while (m_event == null && System.currentTimeMillis() < end)
				wait(500);
		}
		assertNotNull(m_event);
		assertEquals(PalmMapEvent.UPDATE, m_event.getType());
		assertEquals("net.pal", m_event.getFilename());
		assertEquals(ServerCmdResult.FAIL, m_event.m_result.getResultCode());
	}
}
