package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.network.NWCounter;

/**
 * Interface utilization polled through VaryingSpeedInterface as a health monitor polls it: the
 * source is found through its home, a listener asks for the utilization column, and each request
 * the source builds is answered with the interface's octet counters.
 */
public class VaryingSpeedInterfaceTest {

	@BeforeClass
	public static void loadMib() {
		assertTrue(NetworkAccess.getInst().loadMib("default"));
	}

	@Test
	public void wirelessInterfaceIsAnsweredOnEveryPoll() {
		DRIpAddress addr = new DRIpAddress();
		addr.setValue("127.0.0.1");
		DRMgmtInfo mgmtInfo = new DRMgmtInfo();
		mgmtInfo.setSnmpRead("public");
		mgmtInfo.setSnmpWrite("private");
		// ifType 71 (IEEE 802.11) is in no family that has a utilization calculator
		DRPortInfo radio = new DRPortInfo();
		radio.setIfIndex(3);
		radio.setIfType(71);

		final NetworkDataSource[][] found = new NetworkDataSource[1][];
		new VaryingSpeedInterface().find(addr, mgmtInfo, radio, new NetworkDataSourceHomeCallback() {
			public void dataSourceFound(NetworkDataSource[] srcs, Exception error) {
				found[0] = srcs;
			}
		});
		VaryingSpeedInterface src = (VaryingSpeedInterface)found[0][0];

		final int[] answers = new int[1];
		src.addPolledDataListener(new PolledDataListener() {
			public void newData(NetworkDataSet dataSet) {
				answers[0]++;
			}
			public long getUpdateRate() {
				return SNMPAggregator.TIME_TICK;
			}
			public ColumnDesc[] getColumns() {
				return new ColumnDesc[] { VaryingSpeedInterfaceEntry.Utilization };
			}
			public void dataPollingError(Exception error) {
				fail(error.toString());
			}
		});

		for (int poll = 1; poll <= 2; poll++) {
			SNMPPDU pdu = new SNMPPDU();
			src.getNewRequest(pdu);
			assertFalse(pdu.isEmpty());
			pdu.reset();
			pdu.setSysUpTime(poll * 1000L);
			pdu.addVarBind(counter(VaryingSpeedInterfaceEntry.InOctets, poll * 5000L));
			pdu.addVarBind(counter(VaryingSpeedInterfaceEntry.OutOctets, poll * 3000L));
			src.responseReceived(pdu, new SNMPPDU());
		}
		assertEquals(2, answers[0]);
	}

	private static SNMPVarBind counter(MIBColumnDesc column, long value) {
		SNMPOID oid = (SNMPOID)column.getOID().clone();
		oid.append(3L);
		NWCounter counter = new NWCounter();
		counter.setLong(value);
		return new SNMPVarBind(oid, counter);
	}
}
