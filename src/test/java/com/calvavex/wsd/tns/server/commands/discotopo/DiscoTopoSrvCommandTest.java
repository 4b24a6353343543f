package com.calvavex.wsd.tns.server.commands.discotopo;

import com.calvavex.wsd.tns.server.commands.tracepath.TracePathSrvCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.nodemodel.NMGetNodeModelEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMGetPortConnectionDetailsEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMGetPortGroupsEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMModel;
import com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactoryEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactoryInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMStage1TopologyEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMStage1TopologyInterface;
import com.calvavex.wsd.tns.server.tools.topology.TPPortConnInfo;
import com.calvavex.wsd.tns.server.tools.topology.TPPortConnList;

import devices.DeviceAgent;

import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import static com.calvavex.wsd.tns.server.commands.discotopo.DiscoveryClient.ip;
import static com.calvavex.wsd.tns.server.commands.discotopo.DiscoveryClient.subnet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The discovery job as the discovery wizard runs it: DiscoTopoSrvCommand discovers the two
 * subnets of 127.0.0.2 to 127.0.0.11 answered by README's full set of device stand-ins (router,
 * switches, end stations), runs topology, and merges the result into the map database.
 */
public class DiscoTopoSrvCommandTest implements NMNodeModelFactoryEventInterface
{
	private NMModel m_nodeModel;

	@BeforeClass
	public static void startDevices() throws Exception
	{
		DiscoveryClient.startServer();
		// The program's SNMP port is 161, so the agents answer there (the tests run as root).
		String dir = "stubs/devices/";
		DeviceAgent.start("127.0.0.2", 161, dir + "router.oids");
		DeviceAgent.start("127.0.0.9", 161, dir + "router.oids");
		DeviceAgent.start("127.0.0.3", 161, dir + "switch.oids");
		DeviceAgent.start("127.0.0.4", 161, dir + "endstation1.oids");
		DeviceAgent.start("127.0.0.5", 161, dir + "switch4400.oids");
		DeviceAgent.start("127.0.0.6", 161, dir + "switch4.oids");
		DeviceAgent.start("127.0.0.10", 161, dir + "endstation2.oids");
		DeviceAgent.start("127.0.0.11", 161, dir + "switch2.oids");
	}

	public synchronized void handleGetNodeModelEvent(NMGetNodeModelEvent e)
	{
		m_nodeModel = e.getNodeModel();
		notifyAll();
	}

	/** The node model of a device, as monitoring gets it from the node model factory. */
	private synchronized NMModel nodeModel(DBDatabaseAccessInterface db, DRNodeInfo node) throws Exception
	{
		NMNodeModelFactoryInterface factory = (NMNodeModelFactoryInterface) CFComponentFactory
			.getComponentFactory().getComponent("com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactory", false);
		factory.getNodeModel(this, null, new CMCommandQueue("test node model"), db, node, false);
		long end = System.currentTimeMillis() + 300000;
		while (m_nodeModel == null && System.currentTimeMillis() < end)
		{
			wait(500);
		}
		return m_nodeModel;
	}

	@Test
	public void discoversTheDevicesTheirTypesAndSubnetsIntoTheMap() throws Exception
	{
		Vector subnets = new Vector();
		subnets.addElement(subnet("127.0.0.0", "127.0.0.2", "127.0.0.6"));
		subnets.addElement(subnet("127.0.0.8", "127.0.0.9", "127.0.0.11"));
		DBDatabaseAccessInterface db = DiscoveryClient.newMap("disco");
		DiscoveryClient client = new DiscoveryClient();
		client.discover(subnets);

		assertNotNull("topology finished", client.waitFor(DiscoTopoEvent.TOPOLOGY_OPERATION));
		client.merge();
		assertNotNull("merge finished", client.waitFor(DiscoTopoEvent.WHOLE_OPERATION));
		assertNotNull("reports", client.waitFor(DiscoTopoEvent.SUMMARY));

		DRNodeID router = db.getNodeID(ip("127.0.0.2"));
		DRNodeID sw = db.getNodeID(ip("127.0.0.3"));
		DRNodeID station1 = db.getNodeID(ip("127.0.0.4"));
		DRNodeID station2 = db.getNodeID(ip("127.0.0.10"));
		assertNotNull(router);
		assertNotNull(sw);
		assertNotNull(station1);
		assertNotNull(station2);
		// One router on both subnets, found through its address table.
		assertEquals(router, db.getNodeID(ip("127.0.0.9")));
		assertEquals(2, db.getSubnetMembership(router).size());
		// The router is also on both subnets' submaps, where the switch and the second end station are.
		Vector routerSubmaps = db.getSubmapMembership(router);
		assertTrue(routerSubmaps.contains(db.getSubmapMembership(sw).elementAt(0))
			&& routerSubmaps.contains(db.getSubmapMembership(station2).elementAt(0)));
		DRNodeInfo routerInfo = db.getNodeInfo(router);
		DRNodeInfo switchInfo = db.getNodeInfo(sw);
		assertEquals("1.3.6.1.4.1.43.1.4.13", routerInfo.getSysObjectID());
		assertEquals(DTDeviceTypeInfo.ROUTER, routerInfo.getFamily());
		assertEquals("1.3.6.1.4.1.43.10.27.4.1.2.2", switchInfo.getSysObjectID());
		assertEquals(DTDeviceTypeInfo.SWITCH, switchInfo.getFamily());
		// The end station's MAC comes from the router's ARP table.
		assertEquals("02-00-00-00-03-01", db.getNodeInfo(station1).getMacAddressAt(0).toString());
		// The switch's stack unit and its ports, from the vendor's private objects (its unit summary).
		NMModel switchModel = nodeModel(db, switchInfo);
		NMSizingInterface sizing = SDToolkit.getSizingElement(switchModel, "1");
		DRUnitInfo[] units = sizing.getUnitsInfo();
		assertEquals(1, units.length);
		assertEquals("3C16980", units[0].getPartNumber());
		assertEquals("2.10", units[0].getAgentVersion());
		DRPortInfo[] ports = sizing.getPortsInfo(units[0]);
		assertEquals(4, ports.length);
		assertEquals(101, ports[0].getIfIndex());
		assertEquals("1.4", ports[3].getIndex());
		// The layer-2 links that topology found from the switches' forwarding tables, with their ports.
		Hashtable names = new Hashtable();
		names.put(router, "router");
		names.put(sw, "switch");
		DRNodeID switch2 = db.getNodeID(ip("127.0.0.11"));
		names.put(switch2, "switch2");
		names.put(station1, "station1");
		names.put(station2, "station2");
		names.put(db.getNodeID(ip("127.0.0.5")), "switch4400");
		names.put(db.getNodeID(ip("127.0.0.6")), "switch4");
		// README's full set: the Switch 4400 hangs off switch1's port 3 and switch4 off the Switch 4400's port 2.
		assertEquals(Arrays.asList(new String[] {"router 1.1 - switch 1.1", "router 1.2 - switch2 1.1",
			"station1 - switch 1.2", "station2 - switch2 1.2", "switch 1.3 - switch4400 1.1",
			"switch4 1.1 - switch4400 1.2"}), links(db, names));
		// Trace Path from one end station to the other: one path, through both switches and the router.
		TracePathSrvCommand trace = new TracePathSrvCommand(station1, station2);
		Vector paths = trace.getPaths(trace, false, true);
		assertEquals(1, paths.size());
		Vector path = (Vector) paths.elementAt(0);
		assertEquals(Arrays.asList(new DRNodeID[] {station1, sw, router, switch2, station2}), Arrays.asList(new Object[] {
			path.elementAt(0), path.elementAt(2), path.elementAt(4), path.elementAt(6), path.elementAt(8)}));
		// The switch's port groups, asked for while its port connections are being read, come as port
		// groups, and the port connections as port connections.
		NMStage1TopologyInterface topology = (NMStage1TopologyInterface) switchModel.getInterface(
			"com.calvavex.wsd.tns.server.nodemodel.NMStage1TopologyInterface", null, false);
		CMCommandQueue queue = new CMCommandQueue("test topology");
		TopologyClient details = new TopologyClient();
		TopologyClient groups = new TopologyClient();
		topology.getPortConnectionDetails(null, details, null, false, queue);
		topology.getPortGroups(new Vector(), groups, null, queue);
		assertTrue(details.answer() instanceof NMGetPortConnectionDetailsEvent);
		assertTrue(groups.answer() instanceof NMGetPortGroupsEvent);
	}

	/**
	 * A port that spanning tree blocks leaves the switch's inter-device ports, though its ID comes
	 * from the spanning tree answer and not from the port list the topology started with.
	 */
	@Test
	public void aBlockedPortLeavesTheSwitchsInterDevicePorts()
	{
		DRPortInfo port1 = new DRPortInfo();
		port1.setId(new DRPortID(1));
		DRPortInfo port2 = new DRPortInfo();
		port2.setId(new DRPortID(2));
		TPPortConnList ports = new TPPortConnList(new DRNodeID(1), new DRPortInfo[] {port1, port2}, null);
		ports.removePort(new DRPortID(1));
		assertEquals(1, ports.getInterDevPorts().size());
		assertEquals(new DRPortID(2), ((TPPortConnInfo) ports.getInterDevPorts().elementAt(0)).getPortID());
	}

	/** Keeps the first event that a topology query is answered with. */
	private static class TopologyClient implements NMStage1TopologyEventInterface
	{
		private Object m_event;

		public void handleGetPortConnectionDetailsEvent(NMGetPortConnectionDetailsEvent e)
		{
			answered(e);
		}

		public void handleGetPortGroupsEvent(NMGetPortGroupsEvent e)
		{
			answered(e);
		}

		private synchronized void answered(Object e)
		{
			if (m_event == null)
			{
				m_event = e;
				notifyAll();
			}
		}

		synchronized Object answer() throws InterruptedException
		{
			long end = System.currentTimeMillis() + 60000;
			while (m_event == null && System.currentTimeMillis() < end)
			{
				wait(500);
			}
			return m_event;
		}
	}

	/** Each link of the map as its two ends, "name port" (an end station has no port), in sorted order. */
	private static Vector links(DBDatabaseAccessInterface db, Hashtable names)
	{
		Vector links = new Vector();
		List ids = db.getLinks();
		for (int i = 0; i < ids.size(); i++)
		{
			DRLinkInfo link = db.getLink((DRLinkID) ids.get(i));
			String[] ends = {end(db, names, link.getConnection1()), end(db, names, link.getConnection2())};
			Arrays.sort(ends);
			links.addElement(ends[0] + " - " + ends[1]);
		}
		Collections.sort(links);
		return links;
	}

	private static String end(DBDatabaseAccessInterface db, Hashtable names, DRConnectionInfo end)
	{
		String name = (String) names.get(end.getMapItemID());
		return end.getPortID() == null ? name : name + " " + db.getPort(end.getPortID()).getIndex();
	}
}
