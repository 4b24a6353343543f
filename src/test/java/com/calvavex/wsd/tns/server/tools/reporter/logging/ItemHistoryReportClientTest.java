package com.calvavex.wsd.tns.server.tools.reporter.logging;

import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.tools.logging.Resolution;

import java.lang.reflect.Proxy;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The device and the link history reports each have their own client: what the monitored object
 * manager answers one of them does not change the other's report.
 */
public class ItemHistoryReportClientTest
{
	@Test
	public void eachClientKeepsItsOwnMonitoredObject()
	{
		MonitoredObjectIfc mo = (MonitoredObjectIfc) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] {MonitoredObjectIfc.class}, (proxy, method, args) -> null);
		ItemHistoryReportClient device = new ItemHistoryReportClient();
		ItemHistoryReportClient link = new ItemHistoryReportClient();
		device.monitoredObjectCreated(mo, null, null, null);
		link.monitoredObjectCreated(null, null, null, null);
		assertEquals(Resolution.getNumberOfResolutions(), device.getRepeatCount("res", null));
		assertEquals(0, link.getRepeatCount("res", null));
	}
}
