package com.calvavex.wsd.tns.server.commands.prioritisation;

import com.calvavex.wsd.tns.server.commands.discotopo.DiscoTopoEvent;
import com.calvavex.wsd.tns.server.commands.discotopo.DiscoveryClient;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.tools.prioritisation.DeviceSelection;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ConfiguredDeviceInfo;

import devices.DeviceAgent;

import java.util.Vector;

import org.junit.Test;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Traffic prioritisation as its wizard runs it through PriorityAnalysisSrvCommand: the analysis of
 * the discovered network finds the switch of a supported family (the Switch 4400 stand-in), and the
 * configuration of all devices sets its QoS profiles by SNMP and reports it configured.
 */
public class PriorityAnalysisSrvCommandTest implements PrioritisationEventHandler
{
	private DiscoveryClient m_client = new DiscoveryClient();

	/** Hands the events to the client to take, of the progress events only the complete ones. */
	public void handleServerEvent(ServerEvent e)
	{
		if (e instanceof PriorityAnalysisAnalyseNetworkProgressEvent
			? ((PriorityAnalysisAnalyseNetworkProgressEvent) e).isComplete()
			: !(e instanceof PriorityAnalysisSetupDevicesProgressEvent)
			|| ((PriorityAnalysisSetupDevicesProgressEvent) e).isComplete())
		{
			m_client.handleServerEvent(e);
		}
	}

	@Test
	public void analysesTheNetworkAndConfiguresTheSwitchOfASupportedFamily() throws Exception
	{
		DiscoveryClient.startServer();
		DeviceAgent.start("127.0.0.5", 161, "stubs/devices/switch4400.oids");

		// a discovery of the switch into a new map
		DBDatabaseAccessInterface db = DiscoveryClient.newMap("prioritisation");
		m_client.discover("127.0.0.0", "127.0.0.5", "127.0.0.5");
		assertNotNull("topology finished", m_client.waitFor(DiscoTopoEvent.TOPOLOGY_OPERATION));
		m_client.merge();
		assertNotNull("reports", m_client.waitFor(DiscoTopoEvent.SUMMARY));
		// its one unit and four ports, from the unit summary of the vendor MIB stand-in
		Vector units = db.getUnitsOnNode(db.getNodeID(DiscoveryClient.ip("127.0.0.5")));
		assertEquals(1, units.size());
		assertEquals("SW4400", db.getUnit((DRUnitID) units.elementAt(0)).getPartNumber());
		assertEquals(4, db.getPortsOnUnit((DRUnitID) units.elementAt(0)).size());

		PriorityAnalysisSrvCommand cmd = PriorityAnalysisSrvCommand.getCommand();
		cmd.hasNetworkBeenAnalysed(this);
		m_client.next(PriorityAnalysisHasNetworkBeenAnalysedEvent.class);
		cmd.analyseNetwork(this);
		assertNotNull(m_client.next(PriorityAnalysisAnalyseNetworkProgressEvent.class));
		cmd.areConfigClassesLoaded(this);
		assertTrue(((PriorityAnalysisAreConfigClassesLoadedEvent) m_client.next(PriorityAnalysisAreConfigClassesLoadedEvent.class))
			.areConfigClassesLoaded());

		DeviceSelection all = new DeviceSelection(new Vector());
		all.setType(DeviceSelection.ALL);
		cmd.setDeviceSelection(this, all);
		m_client.next(PriorityAnalysisSetDeviceSelectionEvent.class);
		cmd.setupDevices(this);
		assertNotNull(m_client.next(PriorityAnalysisSetupDevicesProgressEvent.class));
		cmd.getConfiguredDeviceInfo(this);
		ConfiguredDeviceInfo[] configured = ((PriorityAnalysisGetConfiguredDeviceInfoEvent)
			m_client.next(PriorityAnalysisGetConfiguredDeviceInfoEvent.class)).getConfiguredDeviceInfo();
		assertEquals(1, configured.length);
		assertEquals("127.0.0.5", configured[0].getIPAddress());
		assertEquals(1, configured[0].getStatus());

		// the switch's ports now use the program's profile, the first free number from 11
		Snmp snmp = new Snmp(new DefaultUdpTransportMapping());
		snmp.listen();
		CommunityTarget target = new CommunityTarget(GenericAddress.parse("udp:127.0.0.5/161"), new OctetString("public"));
		PDU get = new PDU();
		get.add(new VariableBinding(new OID("1.3.6.1.4.1.43.999.39.5.1.2.101")));
		assertEquals(11, snmp.get(get, target).getResponse().get(0).getVariable().toInt());
		snmp.close();
	}
}
