package com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors;

import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkAccess;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The RMON utilization monitor of a half duplex port reads the port's RMON Ethernet statistics, as
 * the full duplex one does, and so has no inbound and outbound figures of its own.
 */
public class EtherUtilIfaceRMONHDMonitorTest
{
	@BeforeClass
	public static void loadMib()
	{
		assertTrue(NetworkAccess.getInst().loadMib("default"));
	}

	@Test
	public void givesUtilizationWithNoDirectionAsRMONDoes()
	{
		assertFalse(new EtherUtilIfaceRMONHDMonitor().isDirectional());
	}
}
