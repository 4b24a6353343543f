package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.client.view.map.factory.GraphicalNodeFactory;
import com.calvavex.wsd.tns.server.commands.discotopo.DiscoveryClient;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;

import devices.DeviceAgent;

import java.io.File;

import org.junit.Test;

import static com.calvavex.wsd.tns.server.commands.discotopo.DiscoveryClient.ip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * New Device with the details of the switch stand-in on 127.0.0.3: the device is in the map
 * database with the name given and the type its discovery found, also after the map is saved
 * and opened again. An address on no subnet of the map, or a device's already, adds nothing.
 */
public class NewDeviceCommandTest
{
	@Test
	public void newDeviceKeepsItsNameAndTypeInTheSavedMap() throws Exception
	{
		DiscoveryClient.startServer();
		DeviceAgent.start("127.0.0.3", 161, "stubs/devices/switch.oids");
		DBDatabaseAccessInterface db = DiscoveryClient.database();
		File map = File.createTempFile("newdevice", ".map");
		db.newDatabase(map.getPath());
		DRSubnetInfo subnet = new DRSubnetInfo();
		subnet.setIpAddress(ip("127.0.0.0"));
		subnet.setSubnetMask(ip("255.255.255.248"));
		db.createSubnet(subnet);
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
		db.saveDatabase();
		db.closeDatabase();
		db.openDatabase(map.getPath());

		DRNodeInfo node = db.getNodeInfo(db.getNodeID(ip("127.0.0.3")));
		assertEquals("core switch", node.getCustomName());
		assertEquals("1.3.6.1.4.1.43.10.27.4.1.2.2", node.getSysObjectID());
		assertEquals(1, db.getAllNodeInfos().size());
		map.delete();
	}
}
