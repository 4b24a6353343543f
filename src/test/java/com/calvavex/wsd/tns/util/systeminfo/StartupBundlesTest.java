package com.calvavex.wsd.tns.util.systeminfo;

import static org.junit.Assert.*;

import java.util.StringTokenizer;

import org.junit.Test;

import com.calvavex.wsd.tns.util.resource.ResourceHandler;

/**
 * The bundles the client reads on its way up, loaded through ResourceHandler as the program loads
 * them, with the values their readers parse: the registry maps through SIRegistryToProperty's own
 * parser, the report command server port and the discovery stage classes.
 */
public class StartupBundlesTest {

	private static final String[] STARTUP_BUNDLES = {
		"com.calvavex.wsd.tns.client.map.client.Client",
		"com.calvavex.wsd.tns.util.systeminfo.SIAppInf",
		"com.calvavex.wsd.tns.util.systeminfo.SIIniToProperty",
		"com.calvavex.wsd.tns.util.systeminfo.SISystemInfo",
		"com.calvavex.wsd.tns.client.map.bvc.BTGUI",
		"com.calvavex.wsd.tns.client.dialogs.Dialog",
		"com.calvavex.wsd.tns.help.HelpUtil",
		"com/calvavex/wsd/tns/client/health/core/healthClient",
	};

	@Test
	public void startupBundlesLoadWithTheValuesTheirReadersParse() throws Exception {
		for (int i = 0; i < STARTUP_BUNDLES.length; i++) {
			assertTrue(STARTUP_BUNDLES[i], ResourceHandler.getResourceHandler(STARTUP_BUNDLES[i]).getKeys().hasMoreElements());
		}

		// System property rows fill three fields, registry rows six, the last a token index or "*".
		String[][] sysRows = SIRegistryToProperty.staticGetComplexProp("sysPropKeyMap");
		assertTrue(sysRows.length > 0);
		for (int i = 0; i < sysRows.length; i++) {
			assertNotNull(sysRows[i][2]);
		}
		String[] maps = { "genericKeyMap", "winNtKeyMap", "win95KeyMap" };
		for (int i = 0; i < maps.length; i++) {
			String[][] rows = SIRegistryToProperty.staticGetComplexProp(maps[i]);
			for (int j = 0; j < rows.length; j++) {
				assertTrue(maps[i], rows[j][5].equals("*") || Integer.parseInt(rows[j][5]) > 0);
			}
		}

		ResourceHandler rcm = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.server.reportcommandserver.RCMServer");
		// the report command server writes the port it got back into this file, one of RCM_Port0..14
		assertTrue(Integer.parseInt(rcm.getString("RCM_Current_Port")) >= 21700);

		ResourceHandler stages = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.server.tools.discovery.DiscoveryStages");
		StringTokenizer names = new StringTokenizer(stages.getString("ID_AvailableStages"));
		assertTrue(names.hasMoreTokens());
		while (names.hasMoreTokens()) {
			Class.forName(stages.getString("ID_" + names.nextToken() + "StageClass"));
		}
	}
}
