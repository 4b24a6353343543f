package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.client.view.map.factory.GraphicalNodeFactory;
import com.calvavex.wsd.tns.server.commands.discotopo.DiscoTopoEvent;
import com.calvavex.wsd.tns.server.commands.discotopo.DiscoveryClient;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.database.DBItemChangeSinkAdapter;
import com.calvavex.wsd.tns.server.database.DBItemChangeSinkMux;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

import devices.DeviceAgent;

import java.io.File;
import java.util.Vector;

import org.junit.Test;

import static com.calvavex.wsd.tns.server.commands.discotopo.DiscoveryClient.ip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * New Device with the details of the switch stand-in on 127.0.0.3, on a map where discovery found
 * its subnet: the device is in the map database on that subnet, with the name given and the type
 * its discovery found, also after the map is saved and opened again, and the map view is told to
 * show it on the subnet's submap. An address on no subnet of the map, or a device's already, adds
 * nothing.
 */
public class NewDeviceCommandTest
{
	/** The submaps of each device the map view is told to show again, as the database sends them. */
	private Vector m_resized = new Vector();

	@Test
	public void newDeviceKeepsItsNameAndTypeInTheSavedMap() throws Exception
	{
		DiscoveryClient.startServer();
		DeviceAgent.start("127.0.0.3", 161, "stubs/devices/switch.oids");
		DBDatabaseAccessInterface db = DiscoveryClient.database();
		File map = File.createTempFile("newdevice", ".map");
		db.newDatabase(map.getPath());
		// discovery finds the subnet, with its submap, and a device on it (every loopback address answers a ping)
		DiscoveryClient discovery = new DiscoveryClient();
		discovery.discover("127.0.0.0", "127.0.0.4", "127.0.0.4");
		assertNotNull(discovery.waitFor(DiscoTopoEvent.TOPOLOGY_OPERATION));
		discovery.merge();
		assertNotNull(discovery.waitFor(DiscoTopoEvent.SUMMARY));
		discovery.update();
		Vector subnetSubmaps = db.getSubmapMembership(db.getNodeID(ip("127.0.0.4")));
		// as the map view listens to the database
		CFComponentFactory.getComponentFactory().registerSink(new DBItemChangeSinkAdapter()
		{
			public void singleNodeResized(DBItemChangeSinkMux mux, DRNodeInfo node, Vector submaps)
			{
				synchronized (m_resized)
				{
					m_resized.addElement(submaps);
					m_resized.notifyAll();
				}
			}
		}, "DB Item Change Sink");
		// the session of a client with its server in the same process, as BTClient starts it
		App.GetInstance().setServerInfo("", 0, -1);
		ServerSession server = new ServerSession("", 0, -1);
		server.connect();
		// as the map view does when it opens
		GraphicalNodeFactory.createServerRequesters(server);

		NewDeviceCommand cmd = new NewDeviceCommand(null, null);
		assertNull(cmd.addDevice(server, db.getBaseSubmapID(), "other", ip("127.0.0.3"), ip("255.255.255.0"), "public", "private"));
		assertNotNull(cmd.addDevice(server, db.getBaseSubmapID(), "core switch", ip("127.0.0.3"), ip("255.255.255.248"), "public", "private"));
		assertNull(cmd.addDevice(server, db.getBaseSubmapID(), "again", ip("127.0.0.3"), ip("255.255.255.248"), "public", "private"));
		DRNodeID added = db.getNodeID(ip("127.0.0.3"));
		assertEquals(db.getSubnetMembership(db.getNodeID(ip("127.0.0.4"))), db.getSubnetMembership(added));
		assertEquals(subnetSubmaps, db.getSubmapMembership(added));
		synchronized (m_resized)
		{
			// a bound for a hang, on a busy machine
			long end = System.currentTimeMillis() + 300000;
			while (m_resized.isEmpty() && System.currentTimeMillis() < end)
			{
				m_resized.wait(500);
			}
		}
		assertEquals(subnetSubmaps, m_resized.elementAt(0));
		db.saveDatabase();
		db.closeDatabase();
		db.openDatabase(map.getPath());

		DRNodeInfo node = db.getNodeInfo(db.getNodeID(ip("127.0.0.3")));
		assertEquals("core switch", node.getCustomName());
		assertEquals("1.3.6.1.4.1.43.10.27.4.1.2.2", node.getSysObjectID());
		assertEquals(2, db.getAllNodeInfos().size());
		map.delete();
	}
}
