package com.calvavex.wsd.tns.server.commands.deviceimporter;

import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.refresh.DRRefreshDeviceInfo;
import com.calvavex.wsd.tns.server.framework.datarep.refresh.DRRefreshDeviceList;
import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReport;
import com.calvavex.wsd.tns.server.tools.reporter.ImportDevicesReport;
import com.calvavex.wsd.tns.server.tools.reporter.ReportDescriptor;
import com.calvavex.wsd.tns.server.tools.reporter.ReportGenerator;
import com.calvavex.wsd.tns.shelf.utils.CSVParserLineInfo;

import java.awt.Toolkit;
import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The CSV device import, run through DeviceImportSrvCommand as the import devices command
 * runs it: the client handler gets progress events and then the devices with the import status.
 */
public class DeviceImportSrvCommandTest implements ServerEventHandler
{
	private Vector m_progress = new Vector();
	private DeviceImportEvent m_result;

	@BeforeClass
	public static void setUpApp()
	{
		App.Instance(Toolkit.getDefaultToolkit());
	}

	public synchronized void handleServerEvent(ServerEvent e)
	{
		DeviceImportEvent event = (DeviceImportEvent) e;
		if (event.getOperation() == 2)
			m_progress.addElement(new Integer(event.getItemNumber()));
		else
			m_result = event;
		notifyAll();
	}

	/** Imports the lines as a CSV file and waits for the result event, or null after a minute. */
	private synchronized DeviceImportEvent importLines(String lines) throws Exception
	{
		File csv = File.createTempFile("import", ".csv");
		csv.deleteOnExit();
		FileWriter out = new FileWriter(csv);
		out.write(lines);
		out.close();

		DeviceImportInterface cmd = (DeviceImportInterface) CRController.getController()
			.getServerCmdObj("com.calvavex.wsd.tns.server.commands.deviceimporter.DeviceImportSrvCommand");
		cmd.setImporterClient(this);
		cmd.importFromFile(csv.getPath());
		long end = System.currentTimeMillis() + 60000;
		while (m_result == null && System.currentTimeMillis() < end)
			wait(500);
		return m_result;
	}

	private static DRRefreshDeviceInfo device(DRRefreshDeviceList list, String ip)
	{
		DRIpAddress address = new DRIpAddress();
		address.setValue(ip);
		return list.getDevice(address);
	}

	@Test
	public void importsEachDeviceLineAndReportsMissingAddresses() throws Exception
	{
		DeviceImportEvent result = importLines(
			"# address, mask, name, read, write, sysObjectID\n"
			+ "127.0.0.2, 255.0.0.0, switch-a, public, private\n"
			+ "127.0.0.3, 255.0.0.0, \"router, b\", public, private, 1.3.6.1.4.1.43\n"
			+ ", 255.0.0.0, nameless, public, private\n");

		assertNotNull(result);
		ImportStatusInfo status = result.getResultStatus();
		assertEquals(2, status.getNumImportedDevs());
		assertEquals(1, status.getNumProblems());
		CSVParserLineInfo missing = (CSVParserLineInfo)
			status.getErrors(ImportStatusInfo.CSV_MISSING_IP_ADDR).get(0);
		assertEquals(4, missing.getLineNum());

		DRRefreshDeviceInfo router = device(result.getResults(), "127.0.0.3");
		assertNotNull(router);
		assertEquals("router, b", router.getName());
		assertEquals("public", router.getReadCommunity());
		assertNotNull(device(result.getResults(), "127.0.0.2"));
		assertEquals(3, m_progress.size());
	}

	@Test
	public void replacesBadCharactersAndDropsBadMaskAndSysObjectId() throws Exception
	{
		DeviceImportEvent result = importLines(
			"127.0.0.4, 300.0.0.0, sw\u0001a, pub\tlic, private, 1.x.6\n");

		assertNotNull(result);
		ImportStatusInfo status = result.getResultStatus();
		assertEquals(1, status.getNumImportedDevs());
		assertEquals(1, status.getErrors(ImportStatusInfo.CSV_INVALID_NAME_FIELD).size());
		CSVParserLineInfo commLine = (CSVParserLineInfo)
			status.getErrors(ImportStatusInfo.CSV_INVALID_COMM_STR).get(0);
		assertTrue(commLine.getLine().indexOf("pub?lic") != -1);

		DRRefreshDeviceInfo device = device(result.getResults(), "127.0.0.4");
		assertNotNull(device);
		assertEquals("pub?lic", device.getReadCommunity());
		assertEquals("private", device.getWriteCommunity());
		assertEquals("sw?a", device.getName());
		assertNull(device.getSubnetMask());
		assertNull(device.getSysObjectID());
	}

	@Test
	public void theImportReportKeepsItsRowsWhenViewedAndTheLinesQuotesWhenSavedAsCSV() throws Exception
	{
		DeviceImportEvent result = importLines(
			", 255.0.0.0, \"lab, 1\", public, private\n"
			+ ", 255.0.0.0, lab2, public, private\n");
		assertNotNull(result);

		// the import report as ImportDevicesCommand has it generated and kept
		ReportGenerator gen = new ReportGenerator();
		ReportDescriptor rd = gen.getReport("import");
		ImportDevicesReport rep = (ImportDevicesReport) rd.getClientIfc();
		rep.setReportData(result.getResultStatus());
		GeneratedReport gr = gen.generateReport(rd, rep.getTableData(rd.getId(), rd.getTables(), null), 0, true, null).m_gr;

		// Reports > View: no row without cells in the table of lines without an address
		String html = gen.getHTMLReport(gr).toString();
		assertTrue(html, html.indexOf("lab2") >= 0);
		assertFalse(html, html.replaceAll("\\s", "").indexOf("<TR><TR>") >= 0);
		// Reports > Save as CSV: the line's own quotes are doubled inside its field
		String csv = gen.getCSVReport(gr).toString();
		assertTrue(csv, csv.indexOf("\"1\",\", 255.0.0.0, \"\"lab, 1\"\", public, private\"") >= 0);
	}

	@Test
	public void rejectsLinesWithOpenQuotesAndReadsOn() throws Exception
	{
		DeviceImportEvent result = importLines(
			"127.0.0.5, 255.0.0.0, sw\"a, public, private\n"
			+ "# a comment after the rejected line\n"
			+ "127.0.0.6, 255.0.0.0, \"switch-b, public, private\n"
			+ "127.0.0.7, 255.0.0.0, \"switch-c,\"\n");

		assertNotNull(result);
		ImportStatusInfo status = result.getResultStatus();
		assertEquals(1, status.getNumImportedDevs());
		assertEquals("switch-c,", device(result.getResults(), "127.0.0.7").getName());
	}
}
