package com.calvavex.wsd.tns.server.tools.logging;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import org.junit.Test;

import com.calvavex.wsd.tns.server.health.objects.MonitorDataInfoCache;
import com.calvavex.wsd.tns.server.health.objects.MonitorDataValue;

/**
 * Historical logging as RRDLogger drives it: RRDHarness writes an update to rrdtool's pipe and
 * reads the answer; an update of a missing archive is answered with an error and does not leave
 * the harness waiting.
 */
public class RRDHarnessTest {

	private static String run(String[] cmd) throws Exception {
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		InputStream in = p.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1)
			out.write(c);
		assertEquals(out.toString(), 0, p.waitFor());
		return out.toString();
	}

	private static MonitorDataValue[] values(float value) {
		MonitorDataValue v = new MonitorDataValue();
		v.setInfo(MonitorDataInfoCache.getMonitorDataInfo("UTIL, Utilization, %"));
		v.setValue(value);
		return new MonitorDataValue[] { v };
	}

	@Test(timeout = 60000)
	public void updatesAreStoredAndErrorsAnswered() throws Exception {
		RRDHarness harness = RRDHarness.getInstance();
		File dir = new File(RRDMapper.getLoggingDirectory(), "7/7");
		dir.mkdirs();
		File archive = new File(dir, "rrdharness-test.rrd");
		archive.delete();
		long start = System.currentTimeMillis() / 1000 - 3000;
		run(new String[] { "rrdtool", "create", archive.getAbsolutePath(), "-s", "300", "-b",
			String.valueOf(start), "DS:UTIL:GAUGE:600:U:U", "RRA:LAST:0.5:1:10" });

		harness.log(new File(dir, "rrdharness-none.rrd"), values(1), 1, start + 300);
		harness.log(archive, values(42), 1, start + 300);

		String last = run(new String[] { "rrdtool", "lastupdate", archive.getAbsolutePath() });
		assertTrue(last, last.indexOf(": 42") > 0);
	}
}
