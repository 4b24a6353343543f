package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import com.calvavex.wsd.tns.server.commands.discotopo.DiscoveryClient;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;

import devices.DeviceAgent;

/**
 * Finding the layer-4 redirection rows of a switch that redirects to two web caches, as the
 * Layer 4 redirection monitor does.
 */
public class Layer4RedirectTest {

	@BeforeClass
	public static void startSwitch() throws Exception {
		DiscoveryClient.startServer();
		// l4RedirectCacheRedirectionStatus of the caches 10.0.0.1 (redirecting) and 10.0.0.2 (failed)
		File oids = File.createTempFile("layer4", ".oids");
		// The file is removed only when the JVM exits, so it stays in place for the agent
		// throughout the class.
		oids.deleteOnExit();
		// Each cache's address is appended to this prefix as its row index.
		String status = "1.3.6.1.4.1.43.999.14.1.1.2.";
		Files.write(oids.toPath(), (status + "10.0.0.1 i 6\n" + status + "10.0.0.2 i 5\n").getBytes());
		DeviceAgent.start("127.0.0.5", 161, oids.getPath());
	}

	@Test
	public void findGivesTheRowOfTheCacheAskedForOrEveryRow() throws Exception {
		NetworkDataSource[] found = find(address("10.0.0.2"));
		assertEquals(1, found.length);
		// compareTo returning 0 means the found row's index is the OID formed from 10.0.0.2.
		assertEquals(0, new SNMPOID(address("10.0.0.2")).compareTo(((Layer4Redirect) found[0]).getIndicesForClient(null)[0]));

		// A null cache means no filter, so both rows come back.
		assertEquals(2, find(null).length);
	}

	/** The sources a find through a new home gives, once it has answered. */
	private static NetworkDataSource[] find(DRIpAddress cache) throws InterruptedException {
		final Object[] found = new Object[1];
		DRMgmtInfo mgmtInfo = new DRMgmtInfo();
		mgmtInfo.setSnmpRead("public");
		mgmtInfo.setSnmpWrite("private");
		new Layer4Redirect().find(address("127.0.0.5"), mgmtInfo, cache, new NetworkDataSourceHomeCallback() {
			public void dataSourceFound(NetworkDataSource[] srcs, Exception error) {
				synchronized (found) {
					// An error is stored in place of the sources so that it shows in the assertion
					// message; the Object cast gives the conditional a common type.
					found[0] = error != null ? (Object) error : srcs;
					found.notifyAll();
				}
			}
		});
		synchronized (found) {
			// wait(1000) wakes at least every second so the deadline is rechecked; the loop also
			// skips waiting when the callback already ran, and it absorbs spurious wakeups.
			long end = System.currentTimeMillis() + 60000;
			while (found[0] == null && System.currentTimeMillis() < end) {
				found.wait(1000);
			}
		}
		// Fails on a timeout (still null) or on an error answer.
		assertTrue("find answered: " + found[0], found[0] instanceof NetworkDataSource[]);
		return (NetworkDataSource[]) found[0];
	}

	private static DRIpAddress address(String text) {
		DRIpAddress addr = new DRIpAddress();
		addr.setValue(text);
		return addr;
	}
}
