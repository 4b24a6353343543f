package com.calvavex.wsd.tns.server.commands.reports;

import com.calvavex.wsd.tns.server.commands.discotopo.DiscoTopoEvent;
import com.calvavex.wsd.tns.server.commands.discotopo.DiscoveryClient;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.dobjutil.DObjUtils;
import com.calvavex.wsd.tns.server.framework.controller.CRExternalControllerIf;
import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReport;
import com.calvavex.wsd.tns.server.tools.reporter.ReportDescriptor;
import com.calvavex.wsd.tns.server.tools.reporter.ReportGeneratorIfc;
import com.calvavex.wsd.tns.server.tools.reporter.ReportHandlerAdapter;
import com.calvavex.wsd.tns.server.tools.reporter.ReportURL;
import com.calvavex.wsd.tns.server.tools.reporter.columns.ColumnInfo;

import devices.DeviceAgent;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import java.util.Vector;

import javax.swing.JLabel;

import org.junit.BeforeClass;
import org.junit.Test;

import static com.calvavex.wsd.tns.server.commands.discotopo.DiscoveryClient.ip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The reports in remote mode: the server's reporter hands the report descriptors to the client's
 * handler, and the generated report comes back to it, across RMI; the reports that the Reports
 * dialog asks for are filled in the server from its map.
 */
public class ReporterRemoteTest extends ReportHandlerAdapter
{
	private static ReportGeneratorIfc s_reporter;
	private static DBDatabaseAccessInterface s_db;
	private ReportDescriptor m_descriptor;
	private GeneratedReport m_generated;
	private ReportURL m_html;
	private Vector m_reports;
	private ColumnInfo m_columns;

	@BeforeClass
	public static void startServer() throws Exception
	{
		// the server side, as RMITestServer starts it, and the client side's reporter
		CRExternalControllerIf controller = DiscoveryClient.startRemoteServer();
		s_reporter = (ReportGeneratorIfc) controller.getServerCmdObj(
			"com.calvavex.wsd.tns.server.commands.reports.ReporterSrvCommand");

		// the server's map: the router and the two switches of the same type on 127.0.0.0/29
		DeviceAgent.start("127.0.0.2", 161, "stubs/devices/router.oids");
		DeviceAgent.start("127.0.0.3", 161, "stubs/devices/switch.oids");
		DeviceAgent.start("127.0.0.6", 161, "stubs/devices/switch4.oids");
		s_db = DiscoveryClient.newMap("reporterremote");
		DiscoveryClient client = new DiscoveryClient();
		client.discover("127.0.0.0", "127.0.0.2", "127.0.0.6");
		assertNotNull("topology finished", client.waitFor(DiscoTopoEvent.TOPOLOGY_OPERATION));
		client.merge();
		assertNotNull("merge finished", client.waitFor(DiscoTopoEvent.WHOLE_OPERATION));
	}

	/**
	 * Generates the report as the remote client's Reports dialog asks for it: its descriptor came
	 * without its client, so it sends no table data, then the map selection used.
	 *
	 * @return the page the client's browser opens
	 */
	private String generate(String id, Vector selection) throws Exception
	{
		DObjUtils.exportRemoteObject(this);
		synchronized (this)
		{
			s_reporter.generateReport(id, new Vector[] { null, selection }, ReportGeneratorIfc.HTML, true, new Date(), this);
			long end = System.currentTimeMillis() + 60000;
			while (m_generated == null && System.currentTimeMillis() < end)
				wait(500);
		}
		assertNotNull(id, m_generated);
		return new String(Files.readAllBytes(Paths.get(m_html.getLocation(null))));
	}

	@Test
	public void theSwitchVLANReportOnTheMapSelectionListsOnlyTheSelectedSwitch() throws Exception
	{
		Vector selection = new Vector();
		selection.addElement(s_db.getNodeID(ip("127.0.0.3")));
		String html = generate("switchvlan", selection);
		assertTrue(html, html.indexOf("switch1") >= 0 && html.indexOf("VLAN 2") >= 0);
		assertFalse(html, html.indexOf("switch4") >= 0);
	}

	@Test
	public void theBackupAuditReportIsFilledInTheServer() throws Exception
	{
		// not a map selection report: the dialog sends no selection
		String html = generate("backupaudit", null);
		assertTrue(html, html.indexOf("127.0.0.3") >= 0 && html.indexOf("127.0.0.6") >= 0);
	}

	public synchronized void reportRetrieved(ReportDescriptor rd, String id)
	{
		m_descriptor = rd;
		notifyAll();
	}

	public synchronized void reportsRetrieved(Vector reports)
	{
		m_reports = reports;
		notifyAll();
	}

	public synchronized void reportGenerated(GeneratedReport gr, ReportURL html, String text, String csv)
	{
		m_generated = gr;
		m_html = html;
		notifyAll();
	}

	public synchronized void columnsRetrieved(ColumnInfo columns)
	{
		m_columns = columns;
		notifyAll();
	}

	@Test
	public void theDiscoveryReportReachesTheClientAndComesBackGeneratedAsAFileItCanShow() throws Exception
	{
		// as DiscoClient asks for the reports once the discovery is merged
		DObjUtils.exportRemoteObject(this);
		synchronized (this)
		{
			s_reporter.getReport(ReportGeneratorIfc.DISCO_ID, this);
			long end = System.currentTimeMillis() + 60000;
			while (m_descriptor == null && System.currentTimeMillis() < end)
				wait(500);
			assertNotNull(m_descriptor);
			assertTrue(m_descriptor.getTables().length > 0);

			s_reporter.generateReport(ReportGeneratorIfc.DISCO_ID, null, ReportGeneratorIfc.HTML, true, new Date(), this);
			while (m_generated == null && System.currentTimeMillis() < end)
				wait(500);
		}
		assertEquals(ReportGeneratorIfc.DISCO_ID, m_generated.getReportDescriptor().getId());

		// the Reports dialog hands the report's location its own window, which holds what can't
		// be sent, as the parent of an error message; the client's browser opens the file
		JLabel window = new JLabel()
		{
			private Object m_resources = new Object();
		};
		String file = m_html.getLocation(window);
		assertNotNull(file);
		String html = new String(Files.readAllBytes(Paths.get(file)));
		assertTrue(html, html.indexOf(m_generated.getReportDescriptor().getName()) >= 0);
	}

	@Test
	public void theReportsDialogsListOfReportTypesReachesTheClient() throws Exception
	{
		DObjUtils.exportRemoteObject(this);
		synchronized (this)
		{
			s_reporter.getReports(this);
			long end = System.currentTimeMillis() + 60000;
			while (m_reports == null && System.currentTimeMillis() < end)
				wait(500);
		}
		assertNotNull(m_reports);
		Vector ids = new Vector();
		for (int i = 0; i < m_reports.size(); i++)
			ids.addElement(((ReportDescriptor) m_reports.elementAt(i)).getId());
		// the report types with the package's columns, and the misconfigurations report
		assertTrue(ids.toString(), ids.contains("devicehistory") && ids.contains("auaudit") && ids.contains("misconfig"));
	}

	@Test
	public void theColumnsForACustomReportTypeReachTheClient() throws Exception
	{
		// as the Reports dialog's custom report types wizard asks for them
		DObjUtils.exportRemoteObject(this);
		synchronized (this)
		{
			s_reporter.getAvailableColumns(this);
			long end = System.currentTimeMillis() + 60000;
			while (m_columns == null && System.currentTimeMillis() < end)
				wait(500);
		}
		assertNotNull(m_columns);
		assertTrue(m_columns.getColumns(0).length > 0);
	}
}
