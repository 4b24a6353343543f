package com.calvavex.wsd.tns.util.parse;

import static org.junit.Assert.*;

import java.util.Enumeration;

import org.junit.Test;

import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;
import com.calvavex.wsd.tns.util.exception.TaskResult;

/**
 * The health model files as AggregateHealthElement reads them: each ADD_MONITOR of a device, an
 * Ethernet link and an end station names a monitor class, with its settings file beside it.
 */
public class HealthConfigFilesTest {

	private static final String MODELS = "com/calvavex/wsd/tns/server/models";

	private static ParsedConfigFile parse(String file) {
		TaskResult result = new TaskResult();
		ParsedConfigFile parsed = ConfigParser.parseFile("/" + MODELS + file, MODELS, result);
		assertTrue(file + ": " + result.getExceptions(), result.isSuccessful());
		assertNotNull(file, parsed.getGroup("MAIN"));
		return parsed;
	}

	/** Checks every ADD_MONITOR of the file and returns how many there are. */
	private static int checkMonitors(String file, String monitorDir) throws Exception {
		int n = 0;
		Enumeration e = parse(file).getGroup("MAIN").getInstructions();
		while (e.hasMoreElements()) {
			ConfigInstruction instr = (ConfigInstruction)e.nextElement();
			if (!instr.getCommand().equals("ADD_MONITOR")) continue;
			String name = instr.getQualifiers()[0].getValue();
			String dir = name.equals("Ping") ? "/health/monitors/" : monitorDir;
			Class c = Class.forName((MODELS + dir + name + "Monitor").replace('/', '.'), false,
				HealthConfigFilesTest.class.getClassLoader());
			assertTrue(c.getName(), MonitorIfc.class.isAssignableFrom(c));
			parse(dir + name + ".config");
			n++;
		}
		return n;
	}

	@Test
	public void deviceLinkAndEndStationMonitorsResolve() throws Exception {
		assertEquals(2, checkMonitors("/health/Device.config", "/health/monitors/"));
		assertEquals(3, checkMonitors("/ports/health/ethernet/links/Link.config", "/ports/health/ethernet/monitors/"));
		assertEquals(3, checkMonitors("/health/endstations/EndStation.config", "/health/endstations/monitors/"));
	}
}
