package com.calvavex.wsd.tns.server.tools.reporter;

import com.calvavex.wsd.tns.server.commands.discotopo.DiscoveryClient;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;

import devices.DeviceAgent;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;

import org.junit.Test;

import static com.calvavex.wsd.tns.server.commands.discotopo.DiscoveryClient.ip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The Misconfigurations report as Reports > Misconfigurations report makes it from the shipped
 * template on a discovered map: switch1's port to the end station, with fast start off and the
 * link under spanning tree, is listed and counted.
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
	public void listsTheSwitchPortOfAnEndStationWithFastStartOff() throws Exception
	{
		DiscoveryClient.startServer();
		// switch1 with fast start off on port 2, the end station's
		File sw = File.createTempFile("switch", ".oids");
		String oids = new String(Files.readAllBytes(Paths.get("stubs/devices/switch.oids")));
		Files.write(sw.toPath(), oids.replace("3.1.1.2.102 i 1", "3.1.1.2.102 i 2").getBytes());
		DeviceAgent.start("127.0.0.2", 161, "stubs/devices/router.oids");
		DeviceAgent.start("127.0.0.3", 161, sw.getPath());
		DeviceAgent.start("127.0.0.4", 161, "stubs/devices/endstation1.oids");
		DBDatabaseAccessInterface db = DiscoveryClient.newMap("misconfig");
		DiscoveryClient client = new DiscoveryClient();
		client.discover("127.0.0.0", "127.0.0.2", "127.0.0.4");
		assertNotNull("topology finished", client.waitFor(1, 6));
		client.merge();
		assertNotNull("merge finished", client.waitFor(3, 6));

		// the end station's link under spanning tree, as the link's spanning tree monitor records it
		Vector links = db.getLinksToDevice(db.getNodeID(ip("127.0.0.4")));
		assertEquals(1, links.size());
		DRLinkInfo link = db.getLink((DRLinkID) links.elementAt(0));
		link.setSpanningTreeEnabled(true);
		assertTrue(db.setLinkDetails(link));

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
		int table = html.indexOf("Switch ports to end stations with fast start disabled");
		assertTrue(html, table >= 0 && html.indexOf("127.0.0.3", table) >= 0 && html.indexOf("Port 2", table) >= 0);
		// the discovery summary's count of misconfigurations
		assertEquals(1, new MisconfigurationsReporter().getNumberOfMisconfigurations());
	}
}
