package com.calvavex.wsd.tns.server.models.bulkconfig.autonegotiation;

import com.calvavex.wsd.tns.server.commands.bulkconfig.ConfigurationInterface;
import com.calvavex.wsd.tns.server.commands.discotopo.DiscoTopoEvent;
import com.calvavex.wsd.tns.server.commands.discotopo.DiscoveryClient;
import com.calvavex.wsd.tns.server.commands.sizing.SizingEvent;
import com.calvavex.wsd.tns.server.commands.sizing.SizingInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplateType;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchPortAutonegotiationFTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.selection.NodePortSelection;

import devices.DeviceAgent;

import java.net.InetAddress;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;

import static com.calvavex.wsd.tns.server.commands.discotopo.DiscoveryClient.ip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Configure Switch Ports' speed and duplex mode through the bulk configuration command, against
 * the switch stand-ins after a discovery: a port of switch4, whose stand-in has no MAU rows, counts
 * as not supporting the mode, and the configuration goes on to set the mode on switch1's port.
 */
public class SwitchPortAutoNegotiationTest implements ServerEventHandler
{
	private DiscoveryClient m_client = new DiscoveryClient();
	private static Snmp s_switch;

	@BeforeClass
	public static void startDevices() throws Exception
	{
		DiscoveryClient.startServer();
		DeviceAgent.start("127.0.0.2", 161, "stubs/devices/router.oids");
		s_switch = DeviceAgent.start("127.0.0.3", 161, "stubs/devices/switch.oids");
		DeviceAgent.start("127.0.0.6", 161, "stubs/devices/switch4.oids");
	}

	public void handleServerEvent(ServerEvent e)
	{
		m_client.handleServerEvent(e);
	}

	/** The value switch1's stand-in holds for an object, read over SNMP. */
	private static String get(String oid) throws Exception
	{
		PDU pdu = new PDU();
		pdu.add(new VariableBinding(new OID(oid)));
		CommunityTarget target = new CommunityTarget(new UdpAddress(InetAddress.getByName("127.0.0.3"), 161),
			new OctetString("public"));
		target.setVersion(SnmpConstants.version2c);
		return s_switch.get(pdu, target).getResponse().get(0).getVariable().toString();
	}

	/** Adds the port of ifIndex 104 of the switch at that address to the selection. */
	private static void addPort4(NodePortSelection selection, DBDatabaseAccessInterface db, String address)
	{
		DRNodeID node = db.getNodeID(ip(address));
		DRUnitID unit = (DRUnitID) db.getUnitsOnNode(node).elementAt(0);
		Vector ports = db.getPortsOnUnit(unit);
		for (int i = 0; i < ports.size(); i++)
		{
			if (db.getPort((DRPortID) ports.elementAt(i)).getIfIndex() == 104)
			{
				selection.addPort(node, unit, (DRPortID) ports.elementAt(i));
			}
		}
	}

	@Test
	public void setsTheSpeedAndDuplexModeOfAPortAfterOneWhoseCapabilitiesCannotBeRead() throws Exception
	{
		DBDatabaseAccessInterface db = DiscoveryClient.newMap("autoneg");
		m_client.discover("127.0.0.0", "127.0.0.2", "127.0.0.6");
		assertNotNull("topology finished", m_client.waitFor(DiscoTopoEvent.TOPOLOGY_OPERATION));
		m_client.merge();
		assertNotNull("merge finished", m_client.waitFor(DiscoTopoEvent.WHOLE_OPERATION));
		// Each switch sized again, as the monitoring that the discovery starts does: the bulk
		// configuration goes on only when the map's model of the switch is the device's.
		String[] switches = {"127.0.0.6", "127.0.0.3"};
		for (int i = 0; i < switches.length; i++)
		{
			((SizingInterface) CRController.getController().getServerCmdObj(SizingInterface.IMPL_NAME))
				.sizeDevice(db.getNodeInfo(db.getNodeID(ip(switches[i]))), this);
			assertNotNull("sized", m_client.next(SizingEvent.class));
		}

		// 10 Mbps full duplex on port 4 of switch4, then of switch1, in one configuration.
		NodePortSelection ports = new NodePortSelection();
		addPort4(ports, db, "127.0.0.6");
		addPort4(ports, db, "127.0.0.3");
		SwitchPortAutonegotiationFTemplate speed = new SwitchPortAutonegotiationFTemplate();
		speed.getAutonegotiationMode().setValue(SwitchPortAutonegotiationFTemplate.MODE_FD_10MBPS);
		speed.getAutonegotiationMode().setEnabled(true);
		ConfigurationInterface bulk = (ConfigurationInterface) CRController.getController()
			.getServerCmdObj("com.calvavex.wsd.tns.server.commands.bulkconfig.ConfigurationSrvCommand");
		bulk.startConfiguration(ports.getSelection(), new ConfigurationTemplate(ConfigurationTemplateType.SWITCH_PORT,
			new FeatureTemplate[] {speed}), ConfigurationTemplateType.SWITCH_PORT, "speed", this);

		// switch1's port: its default MAU type dot3MauType10BaseTFD, auto-negotiation disabled.
		long end = System.currentTimeMillis() + 300000;
		while (!get("1.3.6.1.2.1.26.5.1.1.1.104.1").equals("2") && System.currentTimeMillis() < end)
		{
			Thread.sleep(500);
		}
		assertEquals("2", get("1.3.6.1.2.1.26.5.1.1.1.104.1"));
		assertEquals("1.3.6.1.2.1.26.4.11", get("1.3.6.1.2.1.26.2.1.1.11.104.1"));
	}
}
