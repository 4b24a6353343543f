package com.calvavex.wsd.tns.server.commands.vlan.configuration;

import com.calvavex.wsd.tns.server.commands.database.control.DatabaseNewDBInterface;
import com.calvavex.wsd.tns.server.commands.discotopo.DiscoTopoEvent;
import com.calvavex.wsd.tns.server.commands.discotopo.DiscoveryClient;
import com.calvavex.wsd.tns.server.commands.vlan.GetAllUniqueVLANIDsEvent;
import com.calvavex.wsd.tns.server.commands.vlan.GetAllVLANNamesAndIDsEvent;
import com.calvavex.wsd.tns.server.commands.vlan.GetAllVLANsWithMembersEvent;
import com.calvavex.wsd.tns.server.commands.vlan.GetCurrentUntaggedVLANOfPortEvent;
import com.calvavex.wsd.tns.server.commands.vlan.VLANMembers;
import com.calvavex.wsd.tns.server.commands.vlan.VLANNameAndIDs;
import com.calvavex.wsd.tns.server.commands.vlan.VLANUtilitiesEventHandler;
import com.calvavex.wsd.tns.server.commands.vlan.VLANUtilitiesInterface;
import com.calvavex.wsd.tns.server.commands.vlan.configuration.progress.VLANConfigurationCompleteEvent;
import com.calvavex.wsd.tns.server.commands.vlan.configuration.progress.VLANConfigurationStageCompleteEvent;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRDot1QVLANID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANConfiguration;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANName;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.CreateIPInterfaceData;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.CreateVLANData;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.EditVLANsData;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANConfigurationStage;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANConfigurationStatus;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANConfigureDevice;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANCreatePort;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANDescriptor;

import devices.DeviceAgent;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The VLAN jobs of a remote client, the server in a process of its own (RMITestServer, as README
 * starts it) after a discovery from the client: View > Show VLANs lists the switch's VLANs with
 * their members, Edit > Find by VLAN lists them, and VLANs > Create VLAN and Edit VLANs, asking
 * the server as their wizards do, change the switch stand-in; what they send and what comes back
 * crosses RMI.
 */
public class VLANConfigurationRemoteTest implements VLANConfigurationEventHandler, VLANUtilitiesEventHandler
{
	private static ServerSession s_session;
	/**
	 * One client for the class, built on the session so that its discover and merge go to the
	 * server process; it also queues the events that handleServerEvent hands on.
	 */
	private static DiscoveryClient s_client;
	private static Snmp s_switch;

	@BeforeClass
	public static void discoverTheSwitchFromARemoteClient() throws Exception
	{
		DeviceAgent.start("127.0.0.2", 161, "stubs/devices/router.oids");
		s_switch = DeviceAgent.start("127.0.0.3", 161, "stubs/devices/switch.oids");
		DeviceAgent.start("127.0.0.4", 161, "stubs/devices/endstation1.oids");
		s_session = DiscoveryClient.startServerProcess();
		s_client = new DiscoveryClient(s_session);
		((DatabaseNewDBInterface) s_session.getServerCmdObj(DatabaseNewDBInterface.IMPL_NAME))
			.newDatabase(File.createTempFile("vlanremote", ".map").getPath(), s_client);
		// Waits for newDatabase's reply, accepting any ServerEvent type, before the discovery
		// starts on the new map; the assertion fails if none comes.
		assertNotNull("a new map", s_client.next(ServerEvent.class));
		s_client.discover("127.0.0.0", "127.0.0.2", "127.0.0.4");
		// The topology stage is awaited before merge and the whole operation after it, so the
		// tests start from a merged map.
		assertNotNull("topology finished", s_client.waitFor(DiscoTopoEvent.TOPOLOGY_OPERATION));
		s_client.merge();
		assertNotNull("merge finished", s_client.waitFor(DiscoTopoEvent.WHOLE_OPERATION));
	}

	/**
	 * Every reply from the server's commands lands here and is queued in the shared client, where
	 * next picks it out by class.
	 */
	public void handleServerEvent(ServerEvent e)
	{
		s_client.handleServerEvent(e);
	}

	/** The value the switch stand-in holds for an object, read over SNMP. */
	private static String get(String oid) throws Exception
	{
		// A single-binding GET with community "public" and version 2c; an absent object then reads
		// as the text noSuchObject, which the edit step checks for.
		PDU pdu = new PDU();
		pdu.add(new VariableBinding(new OID(oid)));
		CommunityTarget target = new CommunityTarget(new UdpAddress(InetAddress.getByName("127.0.0.3"), 161),
			new OctetString("public"));
		target.setVersion(SnmpConstants.version2c);
		// If the agent gives no answer in time, getResponse is null and this line throws.
		return s_switch.get(pdu, target).getResponse().get(0).getVariable().toString();
	}

	private VLANUtilitiesInterface utilities()
	{
		// Looks the utilities command up again on each call, through the remote session.
		return (VLANUtilitiesInterface) s_session.getServerCmdObj(VLANUtilitiesInterface.IMPL_NAME);
	}

	/** The VLAN of that name in the VLAN tool bar's list. */
	private VLANMembers vlan(String name) throws Exception
	{
		// Asks for all VLANs with their members and returns the first whose display name matches
		// exactly, such as "VLAN 2 (ID=2)"; returns null when none matches.
		utilities().getAllVLANInfo(true, this);
		ArrayList vlans = ((GetAllVLANsWithMembersEvent) s_client.next(GetAllVLANsWithMembersEvent.class)).getVlansWithMembers();
		for (int i = 0; i < vlans.size(); i++)
		{
			if (((VLANMembers) vlans.get(i)).getVlanDisplayName().equals(name))
			{
				return (VLANMembers) vlans.get(i);
			}
		}
		return null;
	}

	/** The VLAN descriptor of that ID, as Edit VLANs lists the VLANs. */
	private VLANDescriptor descriptor(int id) throws Exception
	{
		// Returns the first descriptor among the VLANs using that ID; get(0) throws if no VLAN
		// uses it.
		utilities().getAllUniqueVLANIDs(this);
		return (VLANDescriptor) ((GetAllUniqueVLANIDsEvent) s_client.next(GetAllUniqueVLANIDsEvent.class))
			.getVLANsUsingID(new DRDot1QVLANID(id)).get(0);
	}

	@Test
	public void theVLANToolBarListsTheSwitchsVLANsWithTheirMembers() throws Exception
	{
		assertNotNull(vlan("Default VLAN (ID=1)"));
		VLANMembers vlan2 = vlan("VLAN 2 (ID=2)");
		// The ID inside the display name and getDot1QVlanId must agree, 2 here.
		assertEquals(2, vlan2.getDot1QVlanId().intValue());
		assertTrue(vlan2.getVlanMembers().length > 0);
	}

	@Test
	public void findByVLANListsTheSwitchsVLANs() throws Exception
	{
		// Edit > Find, Search by VLAN: the VLANs to choose from, sorted by their IDs
		utilities().getAllVLANNamesAndIDs(true, this);
		VLANNameAndIDs[] vlans = ((GetAllVLANNamesAndIDsEvent) s_client.next(GetAllVLANNamesAndIDsEvent.class)).getVLANNamesAndIDs();
		assertEquals("Default VLAN (ID=1)", vlans[0].getName());
		assertEquals("VLAN 2 (ID=2)", vlans[1].getName());
		assertEquals(2, vlans[1].getVLANID().intValue());
	}

	@Test
	public void aVLANCreatedAndThenEditedFromTheWizardsChangesTheSwitch() throws Exception
	{
		// Create VLAN on the members of VLAN 2, as the VLAN tool bar shows them: the switch, whose
		// port 4 is VLAN 2's untagged port
		VLANConfigurationInterface config = (VLANConfigurationInterface) s_session.getServerCmdObj(VLANConfigurationInterface.IMPL_NAME);
		// The devices to create on are asked for with VLAN 2's members, and the first device
		// returned must be the switch.
		config.getDevicesOnWhichToCreateVLAN(vlan("VLAN 2 (ID=2)").getVlanMembers(), this);
		GetDevicesOnWhichToCreateVLANEvent devices = (GetDevicesOnWhichToCreateVLANEvent) s_client.next(GetDevicesOnWhichToCreateVLANEvent.class);
		DRNodeInfo node = devices.getDevicesOnWhichToCreateVLAN()[0];
		assertEquals("switch1", node.getName());
		DRNodeID sw = (DRNodeID) node.getId();
		DRPortID port4 = null;
		// Walks the switch's configured VLANs and keeps the first untagged port of the one with ID
		// 2; port4 stays null if no VLAN has that ID.
		Vector configured = node.getConfiguredVLANs();
		for (int i = 0; i < configured.size(); i++)
		{
			DRVLANConfiguration vlan = (DRVLANConfiguration) configured.elementAt(i);
			port4 = vlan.getDot1QVLANID().intValue() == 2 ? vlan.getUntaggedMemberPorts()[0] : port4;
		}

		// "Sales", ID 10, untagged on port 4, which leaves VLAN 2; no gaps to fill in
		utilities().getCurrentUntaggedVLANOfPort(new DRPortID[] {port4}, this);
		// Before the create, port 4's current untagged VLAN is VLAN 2, which the new VLAN takes it
		// from.
		assertEquals("VLAN 2 (ID=2)", ((GetCurrentUntaggedVLANOfPortEvent) s_client.next(GetCurrentUntaggedVLANOfPortEvent.class))
			.getUntaggedVLANOfPort()[0].toString());
		VLANConfigureDevice device = new VLANConfigureDevice(sw);
		device.addPort(new VLANCreatePort(sw, port4, false, null));
		config.getPortsRequiredToFillInGapsInVLANToBeCreated(new VLANConfigureDevice[] {device}, this);
		// No device comes back as needing ports filled in, so the create goes ahead with port 4
		// alone.
		assertEquals(0, ((FillInGapsForCreateEvent) s_client.next(FillInGapsForCreateEvent.class)).getDevicesOnWhichToCreateVLAN().length);
		CreateVLANData create = new CreateVLANData();
		create.setVLANID(new DRDot1QVLANID(10));
		create.setVLANName(new DRVLANName("Sales"));
		create.addDeviceToBeConfigured(sw, new DRPortID[] {port4}, new DRPortID[0]);
		// No IP interfaces or extra port information are sent. The test then waits for a
		// stage-complete event, which must report RESIZING_DEVICE with SUCCESS, and for the
		// complete event that holds the switch's status.
		config.createVLAN(create, new CreateIPInterfaceData[0], new DevicePortInformation[0], this);
		VLANConfigurationStageCompleteEvent resized = (VLANConfigurationStageCompleteEvent) s_client.next(VLANConfigurationStageCompleteEvent.class);
		assertEquals(VLANConfigurationStage.RESIZING_DEVICE, resized.getStage());
		assertEquals(VLANConfigurationStatus.SUCCESS, resized.getStatus());
		VLANConfigurationCompleteEvent done = (VLANConfigurationCompleteEvent) s_client.next(VLANConfigurationCompleteEvent.class);
		assertEquals(VLANConfigurationStatus.SUCCESS, done.getConfigurationStatus(sw));
		// The name and ID of the new VLAN are read back from the switch agent, and stack row
		// 1003.104 reads 1, active.
		assertEquals("Sales", get("1.3.6.1.4.1.43.999.2.2.1.2.1003"));
		assertEquals("10", get("1.3.6.1.4.1.43.999.2.2.1.4.1003"));
		assertEquals("1", get("1.3.6.1.2.1.31.1.2.1.3.1003.104"));

		// Edit VLANs: port 4 back untagged in VLAN 2, and tagged in Sales
		VLANDescriptor sales = descriptor(10);
		VLANDescriptor vlan2 = descriptor(2);
		// The device built for the create is reused here; the fill-in-gaps reply is only checked
		// to arrive.
		config.getPortsRequiredToFillInGapsInVLANsToBeEdited(new VLANConfigureDevice[] {device}, new VLANDescriptor[] {sales}, vlan2, this);
		assertNotNull(s_client.next(FillInGapsForEditEvent.class));
		EditVLANsData edit = new EditVLANsData(sw);
		// All three changes go in one EditVLANsData for the switch: port 4 untagged into VLAN 2,
		// removed as untagged from Sales, and added to Sales as tagged.
		edit.addPortUntaggedToVLAN(vlan2, port4);
		edit.removeUntaggedPortFromVLAN(sales, port4);
		edit.addPortTaggedToVLAN(sales, port4);
		config.editVLANs(new EditVLANsData[] {edit}, new DevicePortInformation[0], this);
		done = (VLANConfigurationCompleteEvent) s_client.next(VLANConfigurationCompleteEvent.class);
		assertEquals(VLANConfigurationStatus.SUCCESS, done.getConfigurationStatus(sw));
		// After the edit, rows 1002.104 and 1004.104 read 1, and row 1003.104 no longer exists, so
		// the version 2c GET reads noSuchObject.
		assertEquals("1", get("1.3.6.1.2.1.31.1.2.1.3.1002.104"));
		assertEquals("1", get("1.3.6.1.2.1.31.1.2.1.3.1004.104"));
		assertEquals("noSuchObject", get("1.3.6.1.2.1.31.1.2.1.3.1003.104"));
	}
}
