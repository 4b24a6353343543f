package com.calvavex.wsd.tns.server.commands.discotopo;

import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.dobjutil.DObjUtils;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.controller.CRExternalControllerIf;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpRange;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.inheritedvalues.DiscoveryTypeFactory;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedMonitoringValueForSubnets;
import com.calvavex.wsd.tns.server.inheritedvalues.MonitoringTypeFactory;

import java.awt.Toolkit;
import java.io.File;
import java.net.ServerSocket;
import java.util.Vector;

import static org.junit.Assert.assertTrue;

/**
 * The setup the tests of jobs on discovered devices share: the server in the test's own process
 * (or in one of its own, reached through a remote client's session), a new map, and a discovery of
 * subnets of the device stand-ins as the discovery wizard starts it. As the client of the discovery,
 * and of the commands a test gives it to, it takes the events they send, each once.
 */
public class DiscoveryClient implements ServerEventHandler
{
	private Vector m_events = new Vector();
	private DiscoTopoInterface m_discovery;
	/** The session of a remote client whose server runs the discovery; null for this process's server. */
	private ServerSession m_session;

	public DiscoveryClient()
	{
	}

	public DiscoveryClient(ServerSession session)
	{
		m_session = session;
	}

	/** Starts the server in this process, as the client does without -server. */
	public static void startServer()
	{
		App.Instance(Toolkit.getDefaultToolkit());
		CRController.getController().startup();
	}

	/**
	 * Starts the server in this process as RMITestServer does, its controller bound on a free port
	 * of this machine, and reaches that controller across RMI as a client with -server does.
	 */
	public static CRExternalControllerIf startRemoteServer() throws Exception
	{
		System.setProperty("com.calvavex.wsd.tns.server.remoteOperation", "TRUE");
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		startServer();
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		DObjUtils.startObjectRegistry(new Integer(port));
		String url = "rmi://127.0.0.1:" + port + "/Controller";
		DObjUtils.bindRemoteObject(url, CRController.getController());
		return (CRExternalControllerIf) DObjUtils.findRemoteObject(url);
	}

	/**
	 * Starts the server in a process of its own, as README starts RMITestServer (it stops with this
	 * process), with this process's registration server, and connects to it as a client with
	 * -server 127.0.0.1 does.
	 */
	public static ServerSession startServerProcess() throws Exception
	{
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		App.Instance(Toolkit.getDefaultToolkit());
		final Process server = new ProcessBuilder(new String[] { new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-Djava.library.path=" + System.getProperty("java.library.path"), "-Djava.awt.headless=true",
			"-Djava.rmi.server.hostname=127.0.0.1", "-Dcom.calvavex.wsd.tns.server.remoteOperation=TRUE",
			"-Dcom.calvavex.wsd.tns.server.deviceregistration.url=" + System.getProperty("com.calvavex.wsd.tns.server.deviceregistration.url", ""),
			"-cp", System.getProperty("java.class.path"), "com.calvavex.wsd.tns.server.core.RMITestServer" })
			.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		Runtime.getRuntime().addShutdownHook(new Thread()
		{
			public void run()
			{
				server.destroyForcibly();
			}
		});
		String url = ServerSession.getRemoteControllerURL("127.0.0.1");
		long end = System.currentTimeMillis() + 180000;
		boolean bound = false;
		while (!bound && server.isAlive() && System.currentTimeMillis() < end)
		{
			try {
				DObjUtils.findRemoteObject(url);
				bound = true;
			}
			catch (Exception e) {
				Thread.sleep(500);
			}
		}
		assertTrue("the server is bound", bound);
		return connect();
	}

	/** Connects to the server of this machine as a client with -server 127.0.0.1 does. */
	public static ServerSession connect()
	{
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		App.Instance(Toolkit.getDefaultToolkit());
		App.GetInstance().setServerInfo("127.0.0.1", 6789, -1);
		ServerSession session = new ServerSession("127.0.0.1", 6789, -1);
		assertTrue(session.connect());
		return session;
	}

	/** The map database of the server. */
	public static DBDatabaseAccessInterface database()
	{
		return (DBDatabaseAccessInterface) CFComponentFactory
			.getComponentFactory().getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
	}

	/** A new map in a new file, as the program opens before a discovery. */
	public static DBDatabaseAccessInterface newMap(String prefix) throws Exception
	{
		DBDatabaseAccessInterface db = database();
		assertTrue(db.newDatabase(File.createTempFile(prefix, "").getPath()));
		return db;
	}

	public static DRIpAddress ip(String text)
	{
		DRIpAddress address = new DRIpAddress();
		address.setValue(text);
		return address;
	}

	/** A subnet of eight addresses, discovered from the first address to the last. */
	public static DRSubnetInfo subnet(String address, String first, String last)
	{
		DRSubnetInfo subnet = new DRSubnetInfo();
		subnet.setIpAddress(ip(address));
		subnet.setSubnetMask(ip("255.255.255.248"));
		subnet.addDiscoRange(new DRIpRange(ip(first), ip(last)));
		return subnet;
	}

	/** Starts the discovery of one subnet. */
	public void discover(String address, String first, String last) throws Exception
	{
		Vector subnets = new Vector();
		subnets.addElement(subnet(address, first, last));
		discover(subnets);
	}

	/** Starts the discovery and topology of those subnets, with the first one's discovery and monitoring values. */
	public void discover(Vector subnets) throws Exception
	{
		DRSubnetInfo first = (DRSubnetInfo) subnets.elementAt(0);
		String name = "com.calvavex.wsd.tns.server.commands.discotopo.DiscoTopoSrvCommand";
		m_discovery = (DiscoTopoInterface) ((m_session == null) ? CRController.getController().getServerCmdObj(name)
			: m_session.getServerCmdObj(name));
		m_discovery.setDiscoveryClient(this);
		m_discovery.start(true, false, false, 0, null, subnets, null, true, null, false,
			new String[] {"public"}, new String[] {"private"}, false, null, null,
			DiscoveryTypeFactory.getInstance().getSubnetDiscoveryType(first),
			(InheritedMonitoringValueForSubnets) MonitoringTypeFactory.getInstance().getSubnetMonitoringType(first));
	}

	/** Merges what the discovery found into the map. */
	public void merge() throws Exception
	{
		m_discovery.merge();
	}

	/** Ends the discovery as the wizard does once the map has its results. */
	public void update() throws Exception
	{
		m_discovery.update();
	}

	public synchronized void handleServerEvent(ServerEvent e)
	{
		m_events.addElement(e);
		notifyAll();
	}

	/** Takes the discovery event that completes that operation; null if none came. */
	public DiscoTopoEvent waitFor(int operation) throws Exception
	{
		return (DiscoTopoEvent) next(DiscoTopoEvent.class, operation, DiscoTopoEvent.OPERATION_COMPLETE);
	}

	/** Takes the first event of that class; null if none came. */
	public ServerEvent next(Class type) throws Exception
	{
		return next(type, 0, 0);
	}

	/**
	 * Takes the first event of that class, or a discovery event of that operation and status, waiting
	 * up to five minutes (a bound for a hang, on a busy machine).
	 */
	private synchronized ServerEvent next(Class type, int operation, int status) throws Exception
	{
		long end = System.currentTimeMillis() + 300000;
		while (System.currentTimeMillis() < end)
		{
			for (int i = 0; i < m_events.size(); i++)
			{
				ServerEvent e = (ServerEvent) m_events.elementAt(i);
				if (type.isInstance(e) && (!(e instanceof DiscoTopoEvent)
					|| ((DiscoTopoEvent) e).getOperation() == operation && ((DiscoTopoEvent) e).getOperStatus() == status))
				{
					m_events.removeElementAt(i);
					return e;
				}
			}
			wait(500);
		}
		return null;
	}
}
