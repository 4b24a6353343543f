package com.calvavex.wsd.tns.server.commands.discotopo;

import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpRange;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.inheritedvalues.DiscoveryTypeFactory;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedDiscoveryValues;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedMonitoringValueForSubnets;
import com.calvavex.wsd.tns.server.inheritedvalues.MonitoringTypeFactory;

import devices.DeviceAgent;

import java.awt.Toolkit;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The discovery job as the discovery wizard runs it: DiscoTopoSrvCommand discovers the two
 * subnets of 127.0.0.2 to 127.0.0.10 answered by the device stand-ins (router, switch, end
 * stations), runs topology, and merges the result into the map database.
 */
public class DiscoTopoSrvCommandTest implements ServerEventHandler
{
	private Vector m_events = new Vector();

	@BeforeClass
	public static void startDevices() throws Exception
	{
		App.Instance(Toolkit.getDefaultToolkit());
		CRController.getController().startup();
		// The program's SNMP port is 161, so the agents answer there (the tests run as root).
		String dir = "stubs/devices/";
		DeviceAgent.start("127.0.0.2", 161, dir + "router.oids");
		DeviceAgent.start("127.0.0.9", 161, dir + "router.oids");
		DeviceAgent.start("127.0.0.3", 161, dir + "switch.oids");
		DeviceAgent.start("127.0.0.4", 161, dir + "endstation1.oids");
		DeviceAgent.start("127.0.0.10", 161, dir + "endstation2.oids");
	}

	public synchronized void handleServerEvent(ServerEvent e)
	{
		m_events.addElement(e);
		System.out.println("EVENT " + ((DiscoTopoEvent) e).getOperation() + "/" + ((DiscoTopoEvent) e).getOperStatus());
		notifyAll();
	}

	/** Waits up to two minutes for the event of that operation and status. */
	private synchronized DiscoTopoEvent waitFor(int operation, int status) throws Exception
	{
		long end = System.currentTimeMillis() + 40000;
		while (System.currentTimeMillis() < end)
		{
			for (int i = 0; i < m_events.size(); i++)
			{
				DiscoTopoEvent e = (DiscoTopoEvent) m_events.elementAt(i);
				if (e.getOperation() == operation && e.getOperStatus() == status)
				{
					return e;
				}
			}
			wait(500);
		}
		return null;
	}

	private static DRSubnetInfo subnet(String address, String first, String last)
	{
		DRSubnetInfo subnet = new DRSubnetInfo();
		subnet.setIpAddress(ip(address));
		subnet.setSubnetMask(ip("255.255.255.248"));
		subnet.addDiscoRange(new DRIpRange(ip(first), ip(last)));
		return subnet;
	}

	private static DRIpAddress ip(String text)
	{
		DRIpAddress address = new DRIpAddress();
		address.setValue(text);
		return address;
	}

	@Test
	public void discoversTheDevicesTheirTypesAndLinksIntoTheMap() throws Exception
	{
		Vector subnets = new Vector();
		subnets.addElement(subnet("127.0.0.0", "127.0.0.2", "127.0.0.6"));
		subnets.addElement(subnet("127.0.0.8", "127.0.0.9", "127.0.0.10"));
		DRSubnetInfo first = (DRSubnetInfo) subnets.elementAt(0);
		DiscoTopoInterface cmd = (DiscoTopoInterface) CRController.getController()
			.getServerCmdObj("com.calvavex.wsd.tns.server.commands.discotopo.DiscoTopoSrvCommand");
		cmd.setDiscoveryClient(this);
		cmd.start(true, false, false, 0, null, subnets, null, true, null, false,
			new String[] {"public"}, new String[] {"private"}, false, null, null,
			(InheritedDiscoveryValues) DiscoveryTypeFactory.getInstance().getSubnetDiscoveryType(first),
			(InheritedMonitoringValueForSubnets) MonitoringTypeFactory.getInstance().getSubnetMonitoringType(first));

		assertNotNull("topology finished", waitFor(1, 6));
		cmd.merge();
		assertNotNull("merge finished", waitFor(3, 6));
		assertNotNull("reports", waitFor(4, 6));

		DBDatabaseAccessInterface db = (DBDatabaseAccessInterface) CFComponentFactory
			.getComponentFactory().getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
		Hashtable byAddress = new Hashtable();
		Vector nodes = db.getAllNodeInfos();
		for (int i = 0; i < nodes.size(); i++)
		{
			DRNodeInfo node = (DRNodeInfo) nodes.elementAt(i);
			for (int j = 0; j < node.getNumIpAddrs(); j++)
			{
				byAddress.put(node.getIpAddressAt(j).toString(), node);
			}
		}
		System.out.println("nodes: " + byAddress + "\nlinks: " + db.getAllLinkInfos());
		DRNodeInfo router = (DRNodeInfo) byAddress.get("127.0.0.2");
		assertNotNull(router);
		assertTrue("one router node on both subnets", router == byAddress.get("127.0.0.9"));
		assertEquals("1.3.6.1.4.1.43.1.4.13", router.getSysObjectID());
		DRNodeInfo sw = (DRNodeInfo) byAddress.get("127.0.0.3");
		assertEquals("1.3.6.1.4.1.43.10.27.4.1.2.2", sw.getSysObjectID());
		assertNotNull(byAddress.get("127.0.0.4"));
		assertNotNull(byAddress.get("127.0.0.10"));
	}
}
