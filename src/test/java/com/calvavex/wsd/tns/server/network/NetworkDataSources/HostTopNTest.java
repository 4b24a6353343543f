package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

/**
 * Creating an RMON host top-N report through its home: a failure of the host table it rests on
 * ends the create, as a create.
 */
public class HostTopNTest {

	@BeforeClass
	public static void loadMib() {
		assertTrue(NetworkAccess.getInst().loadMib("default"));
	}

	@Test
	public void failedHostTableLookupIsReportedAsAFailedCreate() {
		DRIpAddress addr = new DRIpAddress();
		addr.setValue("127.0.0.1");
		DRMgmtInfo mgmtInfo = new DRMgmtInfo();
		mgmtInfo.setSnmpRead("public");
		mgmtInfo.setSnmpWrite("private");
		DRPortInfo port = new DRPortInfo();
		port.setIfIndex(3);
		port.setIfType(6);

		final Exception[] created = new Exception[1];
		final boolean[] found = new boolean[1];
		HostTopN topN = new HostTopN();
		topN.create(addr, mgmtInfo, port, new Integer(1), new Integer(10), new Integer(5),
			new RMONDataSourceHomeCallback() {
				public void dataSourceFound(NetworkDataSource[] srcs, Exception error) {
					found[0] = true;
				}
				public void dataSourceCreated(RMONDataSource src, Exception error) {
					created[0] = error;
				}
				public void dataSourceDeleted(RMONDataSource src, Exception error) {}
			});

		// the device does not answer the host table lookup
		Exception timeout = new DeviceTimedOutException();
		topN.new CreateHostTopN().dataSourceFound(null, timeout);
		assertSame(timeout, created[0]);
		assertFalse(found[0]);
	}
}
