package com.calvavex.wsd.tns.server.network;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Pings and TCP probes through the helper processes the server starts (PingServer, NetUtil),
 * against this machine only. The helpers must be on the PATH.
 */
public class NWHelperProcessTest implements NWPingEventInterface, NWGenQueryEventInterface
{
	private CMCommandQueue m_queue;
	private Object m_result;

	@Before
	public void setUp()
	{
		m_queue = new CMCommandQueue("NWHelperProcessTest");
	}

	@After
	public void tearDown()
	{
		m_queue.stopCommandQueue();
	}

	public synchronized void handlePingEvent(NWPingEvent event)
	{
		if (m_result == null)
			m_result = event;
		notifyAll();
	}

	public synchronized void handleGenQueryEvent(NWGenQueryEvent event)
	{
		if (m_result == null)
			m_result = event;
		notifyAll();
	}

	/** Waits for the first event delivered, or null after a minute. */
	private synchronized Object nextResult() throws InterruptedException
	{
		long end = System.currentTimeMillis() + 60000;
		while (m_result == null && System.currentTimeMillis() < end)
			wait(500);
		Object result = m_result;
		m_result = null;
		return result;
	}

	private static DRIpAddress loopback()
	{
		DRIpAddress addr = new DRIpAddress();
		addr.setValue("127.0.0.1");
		return addr;
	}

	@Test
	public void pingReachesLoopback() throws Exception
	{
		NWPingClient client = new NWPingClient(m_queue);
		try
		{
			// false until the client's socket is open; requests made before the helper's hello
			// go out on their retry
			while (!client.pingNode(new NWPingEvent(this, m_queue, loopback()), loopback(), 5, 2000, false))
				Thread.sleep(100);
			NWPingEvent event = (NWPingEvent)nextResult();
			assertNotNull(event);
			assertTrue(event.getResponseTime() >= 0);
		}
		finally
		{
			client.shutdownServer();
		}
	}

	@Test
	public void tcpProbeTellsOpenFromClosedPort() throws Exception
	{
		NWUdpHelper helper = new NWUdpHelper(m_queue, null);
		ServerSocket listener = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		int openPort = listener.getLocalPort();
		ServerSocket closed = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		int closedPort = closed.getLocalPort();
		closed.close();
		try
		{
			while (!helper.attemptTcpConnection(new NWGenQueryEvent(this, m_queue, null), loopback(), openPort, 2000, 5))
				Thread.sleep(100);
			NWGenQueryEvent open = (NWGenQueryEvent)nextResult();
			assertFalse(open.getIsTimeout());
			assertTrue(((NWTcpQueryInfo)open.getQueryInfo()).getIsSuccess());

			helper.attemptTcpConnection(new NWGenQueryEvent(this, m_queue, null), loopback(), closedPort, 2000, 5);
			NWGenQueryEvent refused = (NWGenQueryEvent)nextResult();
			// answered at once as a failure, not left to time out
			assertFalse(refused.getIsTimeout());
			assertFalse(((NWTcpQueryInfo)refused.getQueryInfo()).getIsSuccess());
		}
		finally
		{
			listener.close();
			helper.shutdownServer();
		}
	}
}
