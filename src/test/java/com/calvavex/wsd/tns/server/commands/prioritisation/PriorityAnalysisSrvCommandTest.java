package com.calvavex.wsd.tns.server.commands.prioritisation;

import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.server.commands.discotopo.DiscoTopoEvent;
import com.calvavex.wsd.tns.server.commands.discotopo.DiscoTopoInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpRange;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.inheritedvalues.DiscoveryTypeFactory;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedDiscoveryValues;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedMonitoringValueForSubnets;
import com.calvavex.wsd.tns.server.inheritedvalues.MonitoringTypeFactory;
import com.calvavex.wsd.tns.server.tools.prioritisation.DeviceSelection;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ConfiguredDeviceInfo;

import devices.DeviceAgent;

import java.awt.Toolkit;
import java.io.File;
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
	private Vector m_events = new Vector();

	public synchronized void handleServerEvent(ServerEvent e)
	{
		m_events.addElement(e);
		notifyAll();
	}

	/**
	 * Takes the first event of that class (a discovery event of that operation and status, a
	 * progress event that is complete), waiting up to five minutes (a bound for a hang, on a busy
	 * machine).
	 */
	private synchronized ServerEvent next(Class type, int operation, int status) throws Exception
	{
		long end = System.currentTimeMillis() + 300000;
		while (System.currentTimeMillis() < end)
		{
			for (int i = 0; i < m_events.size(); i++)
			{
				ServerEvent e = (ServerEvent) m_events.elementAt(i);
				if (type.isInstance(e) && (e instanceof DiscoTopoEvent
					? ((DiscoTopoEvent) e).getOperation() == operation && ((DiscoTopoEvent) e).getOperStatus() == status
					: e instanceof PriorityAnalysisAnalyseNetworkProgressEvent
					? ((PriorityAnalysisAnalyseNetworkProgressEvent) e).isComplete()
					: !(e instanceof PriorityAnalysisSetupDevicesProgressEvent)
					|| ((PriorityAnalysisSetupDevicesProgressEvent) e).isComplete()))
				{
					m_events.removeElementAt(i);
					return e;
				}
			}
			wait(500);
		}
		return null;
	}

	private ServerEvent next(Class type) throws Exception
	{
		return next(type, 0, 0);
	}

	private static DRIpAddress ip(String text)
	{
		DRIpAddress address = new DRIpAddress();
		address.setValue(text);
		return address;
	}

	@Test
	public void analysesTheNetworkAndConfiguresTheSwitchOfASupportedFamily() throws Exception
	{
		App.Instance(Toolkit.getDefaultToolkit());
		CRController.getController().startup();
		DeviceAgent.start("127.0.0.5", 161, "stubs/devices/switch4400.oids");

		// a discovery of the switch into a new map
		DBDatabaseAccessInterface db = (DBDatabaseAccessInterface) CFComponentFactory
			.getComponentFactory().getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
		assertTrue(db.newDatabase(File.createTempFile("prioritisation", "").getPath()));
		DRSubnetInfo subnet = new DRSubnetInfo();
		subnet.setIpAddress(ip("127.0.0.0"));
		subnet.setSubnetMask(ip("255.255.255.248"));
		subnet.addDiscoRange(new DRIpRange(ip("127.0.0.5"), ip("127.0.0.5")));
		Vector subnets = new Vector();
		subnets.addElement(subnet);
		DiscoTopoInterface disco = (DiscoTopoInterface) CRController.getController()
			.getServerCmdObj("com.calvavex.wsd.tns.server.commands.discotopo.DiscoTopoSrvCommand");
		disco.setDiscoveryClient(this);
		disco.start(true, false, false, 0, null, subnets, null, true, null, false,
			new String[] {"public"}, new String[] {"private"}, false, null, null,
			(InheritedDiscoveryValues) DiscoveryTypeFactory.getInstance().getSubnetDiscoveryType(subnet),
			(InheritedMonitoringValueForSubnets) MonitoringTypeFactory.getInstance().getSubnetMonitoringType(subnet));
		assertNotNull("topology finished", next(DiscoTopoEvent.class, 1, 6));
		disco.merge();
		assertNotNull("reports", next(DiscoTopoEvent.class, 4, 6));

		PriorityAnalysisSrvCommand cmd = PriorityAnalysisSrvCommand.getCommand();
		cmd.hasNetworkBeenAnalysed(this);
		next(PriorityAnalysisHasNetworkBeenAnalysedEvent.class);
		cmd.analyseNetwork(this);
		assertNotNull(next(PriorityAnalysisAnalyseNetworkProgressEvent.class));
		cmd.areConfigClassesLoaded(this);
		assertTrue(((PriorityAnalysisAreConfigClassesLoadedEvent) next(PriorityAnalysisAreConfigClassesLoadedEvent.class))
			.areConfigClassesLoaded());

		DeviceSelection all = new DeviceSelection(new Vector());
		all.setType(DeviceSelection.ALL);
		cmd.setDeviceSelection(this, all);
		next(PriorityAnalysisSetDeviceSelectionEvent.class);
		cmd.setupDevices(this);
		assertNotNull(next(PriorityAnalysisSetupDevicesProgressEvent.class));
		cmd.getConfiguredDeviceInfo(this);
		ConfiguredDeviceInfo[] configured = ((PriorityAnalysisGetConfiguredDeviceInfoEvent)
			next(PriorityAnalysisGetConfiguredDeviceInfoEvent.class)).getConfiguredDeviceInfo();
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
