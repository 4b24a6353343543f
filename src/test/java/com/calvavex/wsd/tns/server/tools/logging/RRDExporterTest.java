package com.calvavex.wsd.tns.server.tools.logging;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.Vector;

import org.junit.Test;

import com.calvavex.wsd.tns.server.health.objects.MonitorDataInfo;
import com.calvavex.wsd.tns.server.health.objects.MonitorDataInfoCache;

/**
 * Export of monitoring history as CSV: RRDHarness writes the XML of an rrdtool xport of an
 * archive, with the command its export builds, and RRDExporter turns that XML into the CSV file
 * with its stylesheet.
 */
public class RRDExporterTest {

	@Test
	public void theCsvFileHoldsTheLoggedValues() throws Exception {
		File dir = new File(RRDMapper.getLoggingDirectory());
		dir.mkdirs();
		File archive = File.createTempFile("rrdexporter", ".rrd", dir);
		archive.delete();
		long start = System.currentTimeMillis() / 1000 / 300 * 300 - 3000;
		Process p = new ProcessBuilder(new String[] { "rrdtool", "create", archive.getPath(), "-s", "300", "-b",
			String.valueOf(start), "DS:UTIL:GAUGE:600:U:U", "RRA:AVERAGE:0.5:1:600" }).inheritIO().start();
		assertEquals(0, p.waitFor());
		p = new ProcessBuilder(new String[] { "rrdtool", "update", archive.getPath(), (start + 300) + ":42",
			(start + 600) + ":17" }).inheritIO().start();
		assertEquals(0, p.waitFor());

		MonitorDataInfo[] infos = new MonitorDataInfo[] { MonitorDataInfoCache.getMonitorDataInfo("UTIL, Utilization, %") };
		StringBuffer cmd = new StringBuffer("xport -t -s " + start + " -e " + (start + 900) + " -m 600 DEF:VAL0="
			+ archive.getName() + ":UTIL:AVERAGE CDEF:CV0=VAL0 XPORT:CV0");
		File xml1 = File.createTempFile("output", ".xml");
		File xml2 = File.createTempFile("output", ".xml");
		File csv = File.createTempFile("export", ".csv");
		assertEquals(RRDExporterIfc.OK, RRDHarness.getInstance().export(archive, cmd, csv, infos,
			Resolution.getResolution(0), "Utilization", start, start + 900, xml1.getPath(), xml2.getPath()));
		Method transform = RRDExporter.class.getDeclaredMethod("transformToCSV", new Class[] { String.class, File.class });
		transform.setAccessible(true);
		transform.invoke(new RRDExporter(), new Object[] { xml2.getPath(), csv });

		BufferedReader in = new BufferedReader(new FileReader(csv));
		Vector lines = new Vector();
		String line;
		while ((line = in.readLine()) != null)
			lines.addElement(line);
		in.close();
		assertEquals("\"Utilization\"", lines.elementAt(0));
		assertTrue(lines.toString(), ((String) lines.elementAt(1)).startsWith("\"Start: "));
		assertEquals("\"Time\",\"Utilization\"", lines.elementAt(3));
		// Each row: its time in words, then the value logged in that step.
		String first = (String) lines.elementAt(4);
		assertTrue(first, first.matches("\"\\w+ \\d\\d:\\d\\d\",4\\.2000000000e\\+01"));
		assertTrue(lines.toString(), ((String) lines.elementAt(5)).endsWith(",1.7000000000e+01"));
		archive.delete();

		// Without the archive rrdtool exports nothing, and the harness says there is no data.
		assertEquals(RRDExporterIfc.NO_DATA, RRDHarness.getInstance().export(archive, cmd, csv, infos,
			Resolution.getResolution(0), "Utilization", start, start + 900, xml1.getPath(), xml2.getPath()));
		xml1.delete();
		xml2.delete();
		csv.delete();
	}
}
