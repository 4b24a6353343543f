package com.calvavex.wsd.tns.server.commands.vlan.configuration;

import com.calvavex.wsd.tns.server.commands.bulkconfig.ConfigurationInterface;
import com.calvavex.wsd.tns.server.commands.discotopo.DiscoTopoEvent;
import com.calvavex.wsd.tns.server.commands.discotopo.DiscoveryClient;
import com.calvavex.wsd.tns.server.commands.vlan.GetAllVLANsWithMembersEvent;
import com.calvavex.wsd.tns.server.commands.vlan.VLANMembers;
import com.calvavex.wsd.tns.server.commands.vlan.VLANUtilitiesEventHandler;
import com.calvavex.wsd.tns.server.commands.vlan.VLANUtilitiesInterface;
import com.calvavex.wsd.tns.server.commands.vlan.configuration.progress.VLANConfigurationCompleteEvent;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRDot1QVLANID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANConfiguration;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANName;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplateType;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchBasicInformationFTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchPortAdministrationFTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.selection.NodePortSelection;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.CreateIPInterfaceData;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.CreateVLANData;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.EditVLANsData;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANConfigurationStatus;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANDescriptor;

import devices.DeviceAgent;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;

import static com.calvavex.wsd.tns.server.commands.discotopo.DiscoveryClient.ip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The switch jobs of the VLAN tool bar, the VLAN wizards and bulk configuration through the
 * server commands they call, against the switch stand-in after a discovery: the VLANs the switch
 * holds by port, a VLAN created and then edited on it, and switch and port settings set on it.
 */
public class VLANConfigurationSrvCommandTest implements VLANConfigurationEventHandler, VLANUtilitiesEventHandler
{
	/**
	 * Queues the events that handleServerEvent hands on, and runs discover and merge against the
	 * in-process server.
	 */
	private DiscoveryClient m_client = new DiscoveryClient();
	private static Snmp s_switch;

	@BeforeClass
	public static void startDevices() throws Exception
	{
		// Started once for the class, before any command is looked up through
		// CRController.getController.
		DiscoveryClient.startServer();
		DeviceAgent.start("127.0.0.2", 161, "stubs/devices/router.oids");
		s_switch = DeviceAgent.start("127.0.0.3", 161, "stubs/devices/switch.oids");
		DeviceAgent.start("127.0.0.4", 161, "stubs/devices/endstation1.oids");
	}

	public void handleServerEvent(ServerEvent e)
	{
		m_client.handleServerEvent(e);
	}

	/** The value the switch stand-in holds for an object, read over SNMP. */
	private static String get(String oid) throws Exception
	{
		// A single GET with community "public" and version 2c; an absent object reads as
		// noSuchObject, and a timeout leaves getResponse null, so the call throws.
		PDU pdu = new PDU();
		pdu.add(new VariableBinding(new OID(oid)));
		CommunityTarget target = new CommunityTarget(new UdpAddress(InetAddress.getByName("127.0.0.3"), 161),
			new OctetString("public"));
		target.setVersion(SnmpConstants.version2c);
		ResponseEvent response = s_switch.get(pdu, target);
		return response.getResponse().get(0).getVariable().toString();
	}

	/** Waits up to five minutes for the switch stand-in to hold that value. */
	private static String waitForValue(String oid, String value) throws Exception
	{
		// Re-reads every 500 ms until the value matches or 300000 ms (five minutes) pass. It
		// returns a fresh read, so on a timeout the caller's assertEquals shows what the agent
		// held.
		long end = System.currentTimeMillis() + 300000;
		while (!get(oid).equals(value) && System.currentTimeMillis() < end)
		{
			Thread.sleep(500);
		}
		return get(oid);
	}

	/** The VLANs the VLAN tool bar shows, by name. */
	private VLANMembers vlan(String name) throws Exception
	{
		// Looked up by the command's full class name; the reply to getAllVLANInfo is scanned for
		// the first display name that matches exactly, or null.
		VLANUtilitiesInterface utilities = (VLANUtilitiesInterface) CRController.getController()
			.getServerCmdObj("com.calvavex.wsd.tns.server.commands.vlan.VLANUtilitiesSrvCommand");
		utilities.getAllVLANInfo(true, this);
		ArrayList vlans = ((GetAllVLANsWithMembersEvent) m_client.next(GetAllVLANsWithMembersEvent.class)).getVlansWithMembers();
		for (int i = 0; i < vlans.size(); i++)
		{
			if (((VLANMembers) vlans.get(i)).getVlanDisplayName().equals(name))
			{
				return (VLANMembers) vlans.get(i);
			}
		}
		return null;
	}

	/** The VLAN of that ID the database holds for a device, as its last poll found it. */
	private static DRVLANConfiguration configured(DBDatabaseAccessInterface db, DRNodeID node, int id)
	{
		// Reads the node's configured VLANs from the database and returns the first with that
		// 802.1Q ID, or null when none has it.
		Vector vlans = db.getNodeInfo(node).getConfiguredVLANs();
		for (int i = 0; i < vlans.size(); i++)
		{
			if (((DRVLANConfiguration) vlans.elementAt(i)).getDot1QVLANID().intValue() == id)
			{
				return (DRVLANConfiguration) vlans.elementAt(i);
			}
		}
		return null;
	}

	@Test
	public void showsCreatesAndEditsVLANsAndConfiguresTheSwitchAndItsPorts() throws Exception
	{
		// newMap opens a fresh map named "vlan" and returns its database. The discovery fills that
		// map, and the topology stage is awaited before merge and the whole operation after it.
		DBDatabaseAccessInterface db = DiscoveryClient.newMap("vlan");
		m_client.discover("127.0.0.0", "127.0.0.2", "127.0.0.4");
		assertNotNull("topology finished", m_client.waitFor(DiscoTopoEvent.TOPOLOGY_OPERATION));
		m_client.merge();
		assertNotNull("merge finished", m_client.waitFor(DiscoTopoEvent.WHOLE_OPERATION));

		// The switch's VLANs by port: the Default VLAN on ports 1 to 3, VLAN 2 on port 4.
		DRNodeID sw = db.getNodeID(ip("127.0.0.3"));
		// Only the switch's first unit is searched. Its ports are matched by ifIndex, 103 for port
		// 3 and 104 for port 4, and each stays null if no port has that ifIndex.
		DRUnitID unit = (DRUnitID) db.getUnitsOnNode(sw).elementAt(0);
		Vector ports = db.getPortsOnUnit(unit);
		DRPortID port3 = null;
		DRPortID port4 = null;
		for (int i = 0; i < ports.size(); i++)
		{
			int ifIndex = db.getPort((DRPortID) ports.elementAt(i)).getIfIndex();
			port3 = ifIndex == 103 ? (DRPortID) ports.elementAt(i) : port3;
			port4 = ifIndex == 104 ? (DRPortID) ports.elementAt(i) : port4;
		}
		// The database shows port 3 untagged in VLAN 1 and port 4 untagged in VLAN 2, and the tool
		// bar lists the switch among VLAN 2's members.
		assertTrue(configured(db, sw, 1).isPortUntagged(port3));
		assertTrue(configured(db, sw, 2).isPortUntagged(port4));
		assertTrue(Arrays.asList(vlan("VLAN 2 (ID=2)").getVlanMembers()).contains(sw));

		// Create VLAN "Sales", ID 10, untagged on ports 3 and 4: the switch gets its interface,
		// tag and port rows, and the tool bar shows it after the switch has been polled again.
		VLANConfigurationInterface config = (VLANConfigurationInterface) CRController.getController()
			.getServerCmdObj("com.calvavex.wsd.tns.server.commands.vlan.configuration.VLANConfigurationSrvCommand");
		// Sales gets ID 10, with both ports untagged and none tagged; no IP interfaces or extra
		// port information are sent, and the complete event must report SUCCESS for the switch.
		CreateVLANData create = new CreateVLANData();
		DRDot1QVLANID sales = new DRDot1QVLANID(10);
		create.setVLANID(sales);
		create.setVLANName(new DRVLANName("Sales"));
		create.addDeviceToBeConfigured(sw, new DRPortID[] {port3, port4}, new DRPortID[0]);
		config.createVLAN(create, new CreateIPInterfaceData[0], new DevicePortInformation[0], this);
		VLANConfigurationCompleteEvent done = (VLANConfigurationCompleteEvent) m_client.next(VLANConfigurationCompleteEvent.class);
		assertEquals(VLANConfigurationStatus.SUCCESS, done.getConfigurationStatus(sw));
		// The agent now holds the name, the ID and a further value of 1 in the enterprise table,
		// and stack row 1003.104 reads 1. The database and the tool bar then list Sales as well,
		// with no poll started by the test itself.
		assertEquals("Sales", get("1.3.6.1.4.1.43.999.2.2.1.2.1003"));
		assertEquals("10", get("1.3.6.1.4.1.43.999.2.2.1.4.1003"));
		assertEquals("1", get("1.3.6.1.4.1.43.999.2.2.1.5.1003"));
		assertEquals("1", get("1.3.6.1.2.1.31.1.2.1.3.1003.104"));
		assertTrue(configured(db, sw, 10).isPortUntagged(port3) && configured(db, sw, 10).isPortUntagged(port4));
		assertTrue(Arrays.asList(vlan("Sales (ID=10)").getVlanMembers()).contains(sw));

		// Edit VLANs: port 4 back untagged in VLAN 2, and tagged in Sales.
		EditVLANsData edit = new EditVLANsData(sw);
		// The descriptors are built here from ID and name rather than fetched. The edit puts port
		// 4 untagged into VLAN 2, removes it as untagged from Sales, and adds it to Sales as
		// tagged.
		VLANDescriptor salesVLAN = new VLANDescriptor(sales, new DRVLANName("Sales"));
		edit.addPortUntaggedToVLAN(new VLANDescriptor(new DRDot1QVLANID(2), new DRVLANName("VLAN 2")), port4);
		edit.removeUntaggedPortFromVLAN(salesVLAN, port4);
		edit.addPortTaggedToVLAN(salesVLAN, port4);
		config.editVLANs(new EditVLANsData[] {edit}, new DevicePortInformation[0], this);
		done = (VLANConfigurationCompleteEvent) m_client.next(VLANConfigurationCompleteEvent.class);
		assertEquals(VLANConfigurationStatus.SUCCESS, done.getConfigurationStatus(sw));
		// After the edit, stack rows 1002.104 and 1004.104 read 1, and row 1003.104 is gone, read
		// as noSuchObject.
		assertEquals("1", get("1.3.6.1.2.1.31.1.2.1.3.1002.104"));
		assertEquals("1", get("1.3.6.1.2.1.31.1.2.1.3.1004.104"));
		assertEquals("noSuchObject", get("1.3.6.1.2.1.31.1.2.1.3.1003.104"));

		// Configure Switches: location and contact; Configure Switch Ports: ports 3 and 4 disabled.
		ConfigurationInterface bulk = (ConfigurationInterface) CRController.getController()
			.getServerCmdObj("com.calvavex.wsd.tns.server.commands.bulkconfig.ConfigurationSrvCommand");
		// The switch-level job selects only the switch node; its template sets a value for
		// location and for contact and enables each field.
		NodePortSelection switches = new NodePortSelection();
		switches.addNode(sw);
		SwitchBasicInformationFTemplate basic = new SwitchBasicInformationFTemplate();
		basic.getLocation().setValue("Lab 2");
		basic.getLocation().setEnabled(true);
		basic.getContact().setValue("Net team");
		basic.getContact().setEnabled(true);
		bulk.startConfiguration(switches.getSelection(), new ConfigurationTemplate(ConfigurationTemplateType.SWITCH,
			new FeatureTemplate[] {basic}), ConfigurationTemplateType.SWITCH, "switch", this);
		// The job's effect is polled from sysLocation (1.3.6.1.2.1.1.6.0) until it reads "Lab 2";
		// sysContact is then read once, without waiting.
		assertEquals("Lab 2", waitForValue("1.3.6.1.2.1.1.6.0", "Lab 2"));
		assertEquals("Net team", get("1.3.6.1.2.1.1.4.0"));
		// The port-level job selects ports 3 and 4 together with their node and unit, and its
		// template sets the admin state to disabled.
		NodePortSelection switchPorts = new NodePortSelection();
		switchPorts.addPort(sw, unit, port3);
		switchPorts.addPort(sw, unit, port4);
		SwitchPortAdministrationFTemplate admin = new SwitchPortAdministrationFTemplate();
		admin.getAdminState().setValue(SwitchPortAdministrationFTemplate.ADMIN_DISABLED);
		admin.getAdminState().setEnabled(true);
		bulk.startConfiguration(switchPorts.getSelection(), new ConfigurationTemplate(ConfigurationTemplateType.SWITCH_PORT,
			new FeatureTemplate[] {admin}), ConfigurationTemplateType.SWITCH_PORT, "ports", this);
		// ifAdminStatus for ifIndex 104 is polled until it reads 2, down. Port 103 must then read
		// 2 too, and port 102, which was not selected, must still read 1, up.
		assertEquals("2", waitForValue("1.3.6.1.2.1.2.2.1.7.104", "2"));
		assertEquals("2", get("1.3.6.1.2.1.2.2.1.7.103"));
		assertEquals("1", get("1.3.6.1.2.1.2.2.1.7.102"));
	}
}
