/*
 * Runs a real RMI round trip through DObjUtils. A registry is started once on a free loopback
 * port, and an EchoCommand is bound and looked up into s_echo. Each test then passes a freshly
 * exported Handler. The tests cover three cases: a normal call with its callback, a
 * ServerException raised by the command, and a callback to a handler whose export has been
 * withdrawn.
 */
package com.calvavex.wsd.tns.server.dobjutil;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.rmi.Remote;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The remote server mode: an object bound in the registry on this machine is called through
 * DObjUtils, and the handler the client passes reaches the server as a callback.
 */
public class RMIProviderTest
{
	/** A remote command as the server exports it. */
	public interface Echo extends DObjRemoteInterface
	{
		int echo(int value, ServerEventHandler handler) throws ServerException;
	}

	static class EchoCommand implements Echo
	{
		public int echo(int value, ServerEventHandler handler) throws ServerException
		{
			// A negative value fails before the callback, so the handler's m_event stays null,
			// which serverExceptionReachesTheCaller checks.
			if (value < 0)
				throw new ServerException();
			// The callback carries the input unchanged as its result code, while the return adds
			// one: echo(41) calls back with 41 and returns 42.
			handler.handleServerEvent(new ServerEvent(new ServerCmdResult(value)));
			return value + 1;
		}
	}

	static class Handler implements ServerEventHandler
	{
		/**
		 * Set only by the callback, so null means the server never reached this handler.
		 */
		ServerEvent m_event;

		public void handleServerEvent(ServerEvent e)
		{
			m_event = e;
		}
	}

	private static Echo s_echo;

	@BeforeClass
	public static void bind() throws Exception
	{
		// Set before anything is exported, so the stubs handed out name the loopback address.
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		// Port 0 lets the system pick a free port. The socket is closed again so the registry can
		// take that port.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		DObjUtils.startObjectRegistry(new Integer(port));
		String url = "rmi://127.0.0.1:" + port + "/Echo";
		DObjUtils.bindRemoteObject(url, new EchoCommand());
		s_echo = (Echo) DObjUtils.findRemoteObject(url);
	}

	@Test
	public void callReachesServerAndExportedHandlerGetsTheCallback() throws Exception
	{
		Handler handler = new Handler();
		// Exported before the call so the server gets a remote reference and the callback crosses
		// back over RMI.
		DObjUtils.exportRemoteObject(handler);

		assertEquals(42, s_echo.echo(41, handler));
		assertNotNull(handler.m_event);
		assertEquals(41, handler.m_event.m_result.getResultCode());
	}

	@Test
	public void serverExceptionReachesTheCaller() throws Exception
	{
		Handler handler = new Handler();
		DObjUtils.exportRemoteObject(handler);
		try {
			s_echo.echo(-1, handler);
			fail("ServerException expected");
		}
		catch (ServerException e) {
			assertTrue(handler.m_event == null);
		}
	}

	@Test
	public void aHandlerWhoseProcessIsGoneGivesTheServerItsServerException() throws Exception
	{
		Handler handler = new Handler();
		DObjUtils.exportRemoteObject(handler);
		// the handler's side goes away, as a killed client does
		Field invokers = RMIProvider.class.getDeclaredField("s_invokers");
		invokers.setAccessible(true);
		Vector exported = (Vector) invokers.get(null);
		UnicastRemoteObject.unexportObject((Remote) exported.lastElement(), true);
		try {
			// The failed callback must come back to the caller as a ServerException, and the
			// handler receives nothing.
			s_echo.echo(1, handler);
			fail("ServerException expected");
		}
		catch (ServerException e) {
			assertTrue(handler.m_event == null);
		}
	}
}
