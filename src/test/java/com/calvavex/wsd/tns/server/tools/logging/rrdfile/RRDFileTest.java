package com.calvavex.wsd.tns.server.tools.logging.rrdfile;

import static org.junit.Assert.*;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;

import com.calvavex.wsd.tns.server.health.objects.MonitorDataInfo;
import com.calvavex.wsd.tns.server.health.objects.MonitorDataInfoCache;
import com.calvavex.wsd.tns.server.tools.logging.Resolution;

/**
 * The bounds a history graph draws its threshold lines from, read from an archive that the
 * rrdtool of this machine writes, with the archives RRDHarness creates: the peak of each requested
 * value in the daily archive, and in the weekly one behind it.
 */
public class RRDFileTest {

	private static void rrdtool(String[] args) throws Exception {
		String[] cmd = new String[args.length + 1];
		cmd[0] = "rrdtool";
		System.arraycopy(args, 0, cmd, 1, args.length);
		assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
	}

	@Test
	public void peaksAreReadFromTheArchivesRrdtoolWrites() throws Exception {
		File f = File.createTempFile("rrdfile", ".rrd");
		f.delete();
		long start = System.currentTimeMillis() / 1000 / 1800 * 1800 - 36000;
		rrdtool(new String[] { "create", f.getPath(), "-s", "300", "-b", String.valueOf(start),
			"DS:ERR:GAUGE:600:U:U", "DS:UTIL:GAUGE:600:U:U", "RRA:AVERAGE:0.5:1:600", "RRA:AVERAGE:0.5:6:600",
			"RRA:AVERAGE:0.5:24:600", "RRA:AVERAGE:0.5:288:732" });
		String[] update = new String[38];
		update[0] = "update";
		update[1] = f.getPath();
		for (int i = 1; i <= 36; i++)
			update[i + 1] = (start + i * 300) + ":1:" + (i == 20 ? 70 : 10);
		rrdtool(update);

		MonitorDataInfo[] values = new MonitorDataInfo[] {
			MonitorDataInfoCache.getMonitorDataInfo("UTIL, Utilization, %"),
			MonitorDataInfoCache.getMonitorDataInfo("ERR, Errors, %") };
		RRDPeakInfo daily = RRDFileAnalyser.getBounds(f, values, Resolution.getResolution(0), 50, true);
		assertEquals(70, daily.getMaximum(0), 0.001);
		assertTrue(daily.wasMaxReached());
		RRDPeakInfo weekly = RRDFileAnalyser.getBounds(f, values, Resolution.getResolution(1), 50, false);
		assertEquals(20, weekly.getMaximum(0), 0.001);
		assertEquals(1, weekly.getMaximum(1), 0.001);
		assertFalse(weekly.wasMaxReached());
		f.delete();
	}

	/**
	 * The newest row is read too, and the boundary stays reached after another value sets a lower
	 * peak; a truncated file ends the read.
	 */
	@Test(timeout = 60000)
	public void theNewestRowAndAnEarlierBoundaryCount() throws Exception {
		File f = File.createTempFile("rrdfile", ".rrd");
		f.delete();
		long start = System.currentTimeMillis() / 1000 / 1800 * 1800 - 36000;
		rrdtool(new String[] { "create", f.getPath(), "-s", "300", "-b", String.valueOf(start),
			"DS:ERR:GAUGE:600:U:U", "DS:UTIL:GAUGE:600:U:U", "RRA:AVERAGE:0.5:1:600" });
		String[] update = new String[38];
		update[0] = "update";
		update[1] = f.getPath();
		for (int i = 1; i <= 36; i++)
			update[i + 1] = (start + i * 300) + ":" + (i == 5 ? 70 : 1) + ":" + i;
		rrdtool(update);

		MonitorDataInfo[] values = new MonitorDataInfo[] {
			MonitorDataInfoCache.getMonitorDataInfo("UTIL, Utilization, %"),
			MonitorDataInfoCache.getMonitorDataInfo("ERR, Errors, %") };
		RRDPeakInfo daily = RRDFileAnalyser.getBounds(f, values, Resolution.getResolution(0), 50, true);
		assertEquals(36, daily.getMaximum(0), 0.001);
		assertEquals(70, daily.getMaximum(1), 0.001);
		assertTrue(daily.wasMaxReached());

		// A file cut short inside its header gives no peak, and the read comes to an end.
		RandomAccessFile cut = new RandomAccessFile(f, "rw");
		cut.setLength(20);
		cut.close();
		daily = RRDFileAnalyser.getBounds(f, values, Resolution.getResolution(0), 50, true);
		assertTrue(Float.isNaN(daily.getMaximum(0)));
		f.delete();
	}
}
