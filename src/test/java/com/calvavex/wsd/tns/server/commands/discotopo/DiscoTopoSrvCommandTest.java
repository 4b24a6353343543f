package com.calvavex.wsd.tns.server.commands.discotopo;

import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpRange;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.inheritedvalues.DiscoveryTypeFactory;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedDiscoveryValues;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedMonitoringValueForSubnets;
import com.calvavex.wsd.tns.server.inheritedvalues.MonitoringTypeFactory;
import com.calvavex.wsd.tns.server.nodemodel.NMGetNodeModelEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMModel;
import com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactoryEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactoryInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface;

import devices.DeviceAgent;

import java.awt.Toolkit;
import java.io.File;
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
public class DiscoTopoSrvCommandTest implements ServerEventHandler, NMNodeModelFactoryEventInterface
{
	private Vector m_events = new Vector();
	private NMModel m_nodeModel;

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
		notifyAll();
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

	/** Waits up to five minutes (a bound for a hang, on a busy machine) for the event of that operation and status. */
	private synchronized DiscoTopoEvent waitFor(int operation, int status) throws Exception
	{
		long end = System.currentTimeMillis() + 300000;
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
	public void discoversTheDevicesTheirTypesAndSubnetsIntoTheMap() throws Exception
	{
		Vector subnets = new Vector();
		subnets.addElement(subnet("127.0.0.0", "127.0.0.2", "127.0.0.4"));
		subnets.addElement(subnet("127.0.0.8", "127.0.0.9", "127.0.0.10"));
		DRSubnetInfo first = (DRSubnetInfo) subnets.elementAt(0);
		// A new map, as the program opens before a discovery.
		DBDatabaseAccessInterface db = (DBDatabaseAccessInterface) CFComponentFactory
			.getComponentFactory().getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
		assertTrue(db.newDatabase(File.createTempFile("disco", "").getPath()));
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
		NMSizingInterface sizing = SDToolkit.getSizingElement(nodeModel(db, switchInfo), "1");
		DRUnitInfo[] units = sizing.getUnitsInfo();
		assertEquals(1, units.length);
		assertEquals("3C16980", units[0].getPartNumber());
		assertEquals("2.10", units[0].getAgentVersion());
		DRPortInfo[] ports = sizing.getPortsInfo(units[0]);
		assertEquals(4, ports.length);
		assertEquals(101, ports[0].getIfIndex());
		assertEquals("1.4", ports[3].getIndex());
	}
}
