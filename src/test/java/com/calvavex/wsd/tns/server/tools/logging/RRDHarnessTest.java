package com.calvavex.wsd.tns.server.tools.logging;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Test;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;
import com.calvavex.wsd.tns.server.health.objects.MonitorDataInfoCache;
import com.calvavex.wsd.tns.server.health.objects.MonitorDataInfoID;
import com.calvavex.wsd.tns.server.health.objects.MonitorDataValue;

/**
 * Historical logging as RRDLogger drives it: RRDHarness writes an update to rrdtool's pipe and
 * reads the answer; an update of a missing archive is answered with an error and does not leave
 * the harness waiting. Each start of monitoring checks a device's history file against the data
 * sources of its monitors, read from rrdtool's info answer.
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

	/**
	 * A device as RRDLogger hands it to the check: its ID and one monitor of the given sources.
	 */
	private static MonitoredObjectIfc monitored(final DRNodeID id, String[] sources) {
		final MonitorDataInfoID[] ids = new MonitorDataInfoID[sources.length];
		for (int i = 0; i < sources.length; i++)
			ids[i] = new MonitorDataInfoID(sources[i]);
		final MonitorIfc monitor = (MonitorIfc) Proxy.newProxyInstance(MonitorIfc.class.getClassLoader(),
			new Class[] { MonitorIfc.class }, new InvocationHandler() {
				public Object invoke(Object proxy, Method m, Object[] args) {
					return m.getName().equals("isValidParentForMonitor") ? (Object) Boolean.TRUE : ids;
				}
			});
		return (MonitoredObjectIfc) Proxy.newProxyInstance(MonitoredObjectIfc.class.getClassLoader(),
			new Class[] { MonitoredObjectIfc.class }, new InvocationHandler() {
				public Object invoke(Object proxy, Method m, Object[] args) {
					if (m.getName().equals("getID"))
						return id;
					return m.getName().equals("getType") ? (Object) new Integer(1) : new MonitorIfc[] { monitor };
				}
			});
	}

	@Test(timeout = 60000)
	public void aHistoryFileWithAllItsSourcesSurvivesTheCheck() throws Exception {
		DBDatabaseAccessInterface db = (DBDatabaseAccessInterface) CFComponentFactory.getComponentFactory()
			.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
		assertTrue(db.newDatabase(File.createTempFile("rrdharness", ".map").getPath()));
		DRNodeInfo node = new DRNodeInfo();
		node.setName("rrdharness-device");
		DRNodeID id = (DRNodeID) db.createMapItem(node);
		File archive = RRDMapper.getFile(id);
		archive.delete();
		RRDHarness harness = RRDHarness.getInstance();
		long start = System.currentTimeMillis() / 1000 - 3000;
		harness.checkLogFile(monitored(id, new String[] { "UTIL", "CPU" }), 300, start);
		harness.log(archive, values(42), 1, start + 300);

		harness.checkLogFile(monitored(id, new String[] { "UTIL", "CPU" }), 300, start);
		String last = run(new String[] { "rrdtool", "lastupdate", archive.getAbsolutePath() });
		assertTrue(last, last.indexOf(": 42") > 0);

		// A monitor with a source the file lacks: the file is made anew, without the history.
		harness.checkLogFile(monitored(id, new String[] { "UTIL", "CPU", "MEM" }), 300, start);
		last = run(new String[] { "rrdtool", "lastupdate", archive.getAbsolutePath() });
		assertTrue(last, last.indexOf("MEM") > 0 && last.indexOf(": 42") < 0);
		archive.delete();

		// A device named by a short display name gets its file where the mapper put it.
		node = new DRNodeInfo();
		node.setName("sw1");
		id = (DRNodeID) db.createMapItem(node);
		archive = RRDMapper.getFile(id);
		archive.delete();
		harness.checkLogFile(monitored(id, new String[] { "UTIL" }), 300, start);
		assertTrue(archive.getPath(), archive.exists());
		// Asked again, the mapper keeps the file where it is and maps it no second time.
		File mapping = new File(RRDMapper.getLoggingDirectory(), "mapping.txt");
		long mapped = mapping.length();
		assertEquals(archive, RRDMapper.getFile(id));
		assertEquals(mapped, mapping.length());
		archive.delete();
	}
}
