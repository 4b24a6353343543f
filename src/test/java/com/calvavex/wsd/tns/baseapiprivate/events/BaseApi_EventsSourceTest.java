package com.calvavex.wsd.tns.baseapiprivate.events;

import static org.junit.Assert.assertEquals;

import com.calvavex.wsd.tnsext.client.wizardcommon.WCEventsInfo;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.Severity;

import org.junit.Test;

/**
 * An event raised from a name and a type column, with no item ID, is stored with its explanation
 * parameters packed, and is read back from the event log as the event browser reads it.
 */
public class BaseApi_EventsSourceTest {

	@Test
	public void sourceWithNameAndTypeIsExplainedAfterItIsStoredAndReadBack() {
		BaseApi_EventsSource source = new BaseApi_EventsSource("R1", "Device", WCEventsInfo.class,
			new String[] {"Agent file fetched"});
		Event event = new Event("Agent update", Severity.INFO, source, false);

		BaseApi_EventsSource restored = new BaseApi_EventsSource();
		restored.construct("R1", "Device", null, null, false, false, source.getPersistBytes());
		restored.setEvent(event);

		assertEquals("Agent file fetched", restored.getClientHealthExplainer().getExplainText().toString());
	}
}
