package com.calvavex.wsd.tns.server.tools.reporter;

import com.calvavex.wsd.tns.server.commands.discotopo.DiscoTopoEvent;
import com.calvavex.wsd.tns.server.commands.discotopo.DiscoveryClient;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;

import devices.DeviceAgent;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The Misconfigurations report as Reports > Misconfigurations report makes it from the shipped
 * template on a discovered map: switch4, which names the default VLAN otherwise than switch1, is
 * listed under that VLAN and counted; the optimisations follow at the anchor that the discovery
 * summary opens.
 */
public class MisconfigurationsReporterTest extends ReportHandlerAdapter
{
	private ReportGeneratorIfc m_generator;
	private ReportURL m_html;

	/** Fills the report from its client and has it generated, as ReportCreatorCommand does. */
	public void reportRetrieved(ReportDescriptor rd, String id)
	{
		m_generator.generateReport(rd.getId(), rd.getClientIfc().getTableData(rd.getId(), rd.getTables(), null),
			ReportGeneratorIfc.HTML, true, this);
	}

	public synchronized void reportGenerated(GeneratedReport gr, ReportURL html, String text, String csv)
	{
		m_html = html;
		notifyAll();
	}

	@Test
	public void listsTheDevicesNamingAVLANInconsistentlyAndAnchorsTheOptimisations() throws Exception
	{
		DiscoveryClient.startServer();
		// switch4 names the default VLAN Office
		File sw = File.createTempFile("switch4", ".oids");
		String oids = new String(Files.readAllBytes(Paths.get("stubs/devices/switch4.oids")));
		Files.write(sw.toPath(), oids.replace("2.2.1.2.1001 s Default VLAN", "2.2.1.2.1001 s Office").getBytes());
		DeviceAgent.start("127.0.0.2", 161, "stubs/devices/router.oids");
		DeviceAgent.start("127.0.0.3", 161, "stubs/devices/switch.oids");
		DeviceAgent.start("127.0.0.5", 161, "stubs/devices/switch4400.oids");
		DeviceAgent.start("127.0.0.6", 161, sw.getPath());
		// the switches' type taken as XRN, as a changed copy of the device types would give, so a
		// link to a port without LACP is an optimisation
		((DTDeviceTypesInterface) CFComponentFactory.getComponentFactory().getComponent(
			"com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false)).getDeviceType("1.3.6.1.4.1.43.10.27.4.1.2.2").setFamily(13);
		DiscoveryClient.newMap("misconfig");
		DiscoveryClient client = new DiscoveryClient();
		client.discover("127.0.0.0", "127.0.0.2", "127.0.0.6");
		assertNotNull("topology finished", client.waitFor(DiscoTopoEvent.TOPOLOGY_OPERATION));
		client.merge();
		assertNotNull("merge finished", client.waitFor(DiscoTopoEvent.WHOLE_OPERATION));

		m_generator = (ReportGeneratorIfc) CRController.getController()
			.getServerCmdObj("com.calvavex.wsd.tns.server.commands.reports.ReporterSrvCommand");
		synchronized (this)
		{
			m_generator.getReport(ReportGeneratorIfc.MISCONFIGURATIONS_ID, this);
			long end = System.currentTimeMillis() + 60000;
			while (m_html == null && System.currentTimeMillis() < end)
				wait(500);
		}
		assertNotNull(m_html);
		String html = new String(Files.readAllBytes(Paths.get(m_html.getLocation(null))));
		int table = html.indexOf("Devices naming VLAN 1 (");
		assertTrue(html, table >= 0 && html.indexOf("127.0.0.6", table) >= 0 && html.indexOf("Office", table) >= 0);
		// the discovery summary's count of misconfigurations
		assertEquals(2, new MisconfigurationsReporter().getNumberOfMisconfigurations());
		// the discovery summary's "Ways to improve the network" opens the page at this anchor,
		// below the misconfigurations and above the optimisation's table
		int anchor = html.indexOf("<A name=\"optimisations\">");
		assertTrue(html, anchor > table && anchor < html.indexOf("Links to devices without LACP"));
		assertEquals(1, new MisconfigurationsReporter().getNumberOfOptimisations());
	}
}
