/*
 * Tests two things about EtherStats. First, the home's find reuses a source that is already being
 * polled for the same device address and port. Second, building OIDs for one client is not
 * disturbed when another source builds its own OIDs at the same time. The second test uses two
 * latches to force a fixed interleaving: a worker thread pauses inside its client's getColumns
 * until the main thread has finished building for the other source. Both tests share the default
 * MIB, which is loaded once before either runs.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.junit.BeforeClass;
import org.junit.Test;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

/**
 * Finding the RMON Ethernet statistics of a port through the EtherStats home, as the Ethernet
 * health monitors do, while a source for a port is already being polled.
 */
public class EtherStatsTest {

	@BeforeClass
	public static void loadMib() {
		// Runs once before both tests, so a failed load fails the class at setup rather than in a
		// later step.
		assertTrue(NetworkAccess.getInst().loadMib("default"));
	}

	@Test
	public void findReusesThePolledSourceOfTheSamePortOnly() {
		DRMgmtInfo mgmtInfo = new DRMgmtInfo();
		mgmtInfo.setSnmpRead("public");
		mgmtInfo.setSnmpWrite("private");
		EtherStats polled = new EtherStats(address("127.0.0.1"), mgmtInfo, port(3), 7);
		// Adding a listener is what puts this source into polling, and it is the source the later
		// find is expected to return; the listener asks for the Octets column at TIME_TICK and
		// ignores data and errors.
		polled.addPolledDataListener(new PolledDataListener() {
			public void newData(NetworkDataSet dataSet) {}
			public long getUpdateRate() {
				return SNMPAggregator.TIME_TICK;
			}
			public ColumnDesc[] getColumns() {
				return new ColumnDesc[] { EtherStatsEntry.Octets };
			}
			public void dataPollingError(Exception error) {}
		});

		// A one-element array lets the anonymous callback hand its result out; found[0] is read
		// right after find with no wait, so this test expects the callback to run within find.
		final NetworkDataSource[][] found = new NetworkDataSource[1][];
		new EtherStats().find(address("127.0.0.1"), mgmtInfo, port(3), false, new RMONDataSourceHomeCallback() {
			public void dataSourceFound(NetworkDataSource[] srcs, Exception error) {
				found[0] = srcs;
			}
			public void dataSourceCreated(RMONDataSource src, Exception error) {}
			public void dataSourceDeleted(RMONDataSource src, Exception error) {}
		});
		// Array equality demands exactly one source, equal to the polled one.
		assertArrayEquals(new NetworkDataSource[] { polled }, found[0]);

		// the same interface number on another device, and another port of this device, differ
		assertFalse(polled.equals(new EtherStats(address("127.0.0.2"), mgmtInfo, port(3), 7)));
		assertFalse(polled.equals(new EtherStats(address("127.0.0.1"), mgmtInfo, port(4), 7)));
	}

	/**
	 * The first source's build is held open inside getColumns while the second source builds; the
	 * result must match a build made with no other activity.
	 */
	@Test
	public void oidsForAClientStayItsOwnWhileAnotherSourceBuildsOids() throws Exception {
		DRMgmtInfo mgmtInfo = new DRMgmtInfo();
		final EtherStats first = new EtherStats(address("127.0.0.1"), mgmtInfo, port(3), 7);
		EtherStats second = new EtherStats(address("127.0.0.2"), mgmtInfo, port(4), 8);
		// building opens once the first client is inside getColumns; otherBuilt opens only after
		// the second source has built its OIDs.
		final CountDownLatch building = new CountDownLatch(1);
		final CountDownLatch otherBuilt = new CountDownLatch(1);
		final SNMPOID[][] built = new SNMPOID[1][];
		// the first source's client hands over its columns only after the second source has
		// built the OIDs for its own client
		Thread thread = new Thread() {
			public void run() {
				built[0] = first.getOIDsForClient(new OctetsListener() {
					public ColumnDesc[] getColumns() {
						building.countDown();
						try {
							otherBuilt.await();
						} catch (InterruptedException e) {
							fail();
						}
						return super.getColumns();
					}
				});
			}
		};
		thread.start();
		// Blocks until the worker is paused mid-build, so the next line always runs inside that
		// build.
		building.await();
		second.getOIDsForClient(new OctetsListener());
		otherBuilt.countDown();
		// Joining makes built[0] visible and set before the comparison.
		thread.join();

		// String forms compare array contents; if the second build had altered the first source's
		// pending result, the two strings would differ.
		assertEquals(Arrays.toString(first.getOIDsForClient(new OctetsListener())), Arrays.toString(built[0]));
	}

	/**
	 * Asks for the Octets column at TIME_TICK; the worker thread subclasses it to pause inside
	 * getColumns.
	 */
	private static class OctetsListener implements PolledDataListener {
		public void newData(NetworkDataSet dataSet) {}
		public long getUpdateRate() {
			return SNMPAggregator.TIME_TICK;
		}
		public ColumnDesc[] getColumns() {
			return new ColumnDesc[] { EtherStatsEntry.Octets };
		}
		public void dataPollingError(Exception error) {}
	}

	private static DRIpAddress address(String text) {
		DRIpAddress addr = new DRIpAddress();
		addr.setValue(text);
		return addr;
	}

	/**
	 * ifType 6 is ethernetCsmacd in the IANA ifType list, the Ethernet type that EtherStats
	 * sources are built for here.
	 */
	private static DRPortInfo port(int ifIndex) {
		DRPortInfo port = new DRPortInfo();
		port.setIfIndex(ifIndex);
		port.setIfType(6);
		return port;
	}
}
