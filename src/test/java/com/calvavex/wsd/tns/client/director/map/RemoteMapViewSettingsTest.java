package com.calvavex.wsd.tns.client.director.map;

import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.client.BTClient;
import com.calvavex.wsd.tns.client.map.psmsg.MapPreferences;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetPreferencesEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.commands.database.control.DatabaseOpenDBInterface;
import com.calvavex.wsd.tns.server.commands.discotopo.DiscoveryClient;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Remote mode, the server in a process of its own: a remote client (BTClient -server 127.0.0.1,
 * on a display of its own) turns View > Group by Subnet off and hides the end stations, and File >
 * Save Map keeps both in the map's preferences on the server.
 */
public class RemoteMapViewSettingsTest implements ServerEventHandler
{
	private ServerEvent m_event;

	/**
	 * The remote client: opens the map, answers its start dialogs with OK, changes the two views
	 * and saves, until the test ends it once the server has written the map.
	 */
	public static void main(final String[] args) throws Exception
	{
		// the start dialogs are modal, so the client starts beside this thread
		new Thread()
		{
			public void run()
			{
				BTClient.main(new String[] { "-server", "127.0.0.1", "-map", args[0] });
			}
		}.start();
		// until the map is open and the client idle: Group by Subnet enabled, the busy pane hidden
		while (!Boolean.TRUE.equals(onEventThread(null)))
			Thread.sleep(500);
		onEventThread("Group by Subnet");
		onEventThread("Show End Stations");
		// the busy pane goes before the open's running flag does, and a save asked for while that
		// flag is set is ignored, as a user's is: asked again until the test ends the client
		while (true)
		{
			onEventThread("Save Map");
			Thread.sleep(2000);
		}
	}

	/**
	 * On the event thread, clicks that item of the main frame's menus; with none, clicks OK in a
	 * showing dialog, and tells whether the map is open and the client idle.
	 */
	private static Object onEventThread(final String item) throws Exception
	{
		final Object[] result = new Object[1];
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				Window[] windows = Window.getWindows();
				for (int i = 0; i < windows.length; i++)
				{
					AbstractButton ok = (item == null && windows[i] instanceof JDialog && windows[i].isShowing()) ? find(windows[i], "OK") : null;
					if (ok != null)
						ok.doClick();
					else if (item != null && windows[i] instanceof BVCFrame)
						find(((BVCFrame) windows[i]).getJMenuBar(), item).doClick();
					else if (windows[i] instanceof BVCFrame && ((BVCFrame) windows[i]).getJMenuBar() != null)
					{
						AbstractButton groupBySubnet = find(((BVCFrame) windows[i]).getJMenuBar(), "Group by Subnet");
						result[0] = Boolean.valueOf(groupBySubnet != null && groupBySubnet.isEnabled()
							&& !((BVCFrame) windows[i]).getGlassPane().isVisible());
					}
				}
			}
		});
		return result[0];
	}

	/** The button or menu item of that text in the container, its menus included. */
	private static AbstractButton find(Container container, String text)
	{
		Component[] children = (container instanceof JMenu) ? ((JMenu) container).getMenuComponents() : container.getComponents();
		for (int i = 0; i < children.length; i++)
		{
			if (children[i] instanceof AbstractButton && text.equals(((AbstractButton) children[i]).getText()))
				return (AbstractButton) children[i];
			AbstractButton found = (children[i] instanceof Container) ? find((Container) children[i], text) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void aRemoteClientSavesTheMapWithGroupBySubnetOffAndTheEndStationsHidden() throws Exception
	{
		File xvfbBinary = null;
		String[] path = System.getenv("PATH").split(File.pathSeparator);
		for (int i = 0; i < path.length; i++)
			if (new File(path[i], "Xvfb").canExecute())
				xvfbBinary = new File(path[i], "Xvfb");
		Assume.assumeTrue("Xvfb is installed", xvfbBinary != null);

		// a map grouped by subnet and its end stations shown
		DBDatabaseAccessInterface db = DiscoveryClient.newMap("remoteviews");
		db.setPreferences(new MapPreferences());
		assertTrue(db.saveDatabase());
		File file = new File(db.getFilename());
		long written = file.lastModified();

		ServerSession session = DiscoveryClient.startServerProcess();
		// a display that no other X server holds, and the client on it
		Process xvfb = new ProcessBuilder(new String[] { xvfbBinary.getPath(), "-displayfd", "1", "-screen", "0", "1400x1000x24" })
			.redirectError(ProcessBuilder.Redirect.DISCARD).start();
		Process client = null;
		try {
			String display = new BufferedReader(new InputStreamReader(xvfb.getInputStream())).readLine();
			assertNotNull("Xvfb has a display", display);
			// the test classes last on the class path, so the client finds its menu files where a user's does
			String tests = new File(getClass().getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
			String classPath = (File.pathSeparator + System.getProperty("java.class.path") + File.pathSeparator)
				.replace(File.pathSeparator + tests + File.pathSeparator, File.pathSeparator) + tests;
			ProcessBuilder builder = new ProcessBuilder(new String[] { new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Djava.library.path=" + System.getProperty("java.library.path"), "-Djava.awt.headless=false",
				"-Djava.rmi.server.hostname=127.0.0.1", "-cp", classPath, getClass().getName(), file.getPath() });
			builder.environment().put("DISPLAY", ":" + display);
			client = builder.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			// until the server has written the saved map (a bound of five minutes for a hang)
			long end = System.currentTimeMillis() + 300000;
			while (file.lastModified() == written && client.isAlive() && System.currentTimeMillis() < end)
				Thread.sleep(500);
			assertTrue("the map is saved", file.lastModified() != written);
		}
		finally {
			if (client != null)
				client.destroyForcibly().waitFor();
			xvfb.destroyForcibly().waitFor();
		}

		// the saved map, opened again on the server, has both views as the client left them
		((DatabaseOpenDBInterface) session.getServerCmdObj(
			"com.calvavex.wsd.tns.server.commands.database.control.DatabaseOpenDBSrvCommand")).openDatabase(file.getPath(), this);
		assertNotNull("the map opens", await());
		((DatabaseInterface) session.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand")).getPreferences(this);
		MapPreferences preferences = (MapPreferences) ((DatabaseGetPreferencesEvent) await()).getPreferences();
		assertFalse("Group by Subnet", preferences.groupBySubnet());
		assertFalse("end stations", preferences.showEndStations());
	}

	public synchronized void handleServerEvent(ServerEvent e)
	{
		m_event = e;
		notifyAll();
	}

	/** Takes the server's event, waiting a minute at most. */
	private synchronized ServerEvent await() throws InterruptedException
	{
		long end = System.currentTimeMillis() + 60000;
		while (m_event == null && System.currentTimeMillis() < end)
			wait(500);
		ServerEvent taken = m_event;
		m_event = null;
		return taken;
	}
}
