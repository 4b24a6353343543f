/*
 * Checks how a TrapEventTemplate builds a trap's explanation text. Placeholders in the description
 * are filled from the trap's own varbind values, and the result is prefixed with "Trap: ". A
 * template made from an OID alone, with no description, explains the trap by its generic trap
 * number. Each test builds its traps through trap().
 */
package com.calvavex.wsd.tns.server.device.traplogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvavex.wsd.tns.server.network.NWDisplayString;
import com.calvavex.wsd.tns.server.network.NWMibVar;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.EventSource;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Date;

import org.junit.Test;

/**
 * A template with a description and no explanation explains each trap from its description, with
 * that trap's own varbind values, shown as they are.
 */
public class TrapEventTemplateTest {

	@Test
	public void eachTrapIsExplainedWithItsOwnValues() {
		TrapEventTemplate template = new TrapEventTemplate();
		template.setDescription("Port {0} is down");

		// Both calls must give different text, so the value is filled in from the trap passed at
		// each call and not fixed by the first one.
		assertEquals("Trap: Port 1 is down", template.getExplanation(trap("1"), null));
		assertEquals("Trap: Port 2 is down", template.getExplanation(trap("2"), null));
	}

	@Test
	public void aValueWithBracesIsShownAsItIs() {
		TrapEventTemplate template = new TrapEventTemplate();
		template.setDescription("Port $1 is down");

		// The $1 form is filled with the first varbind. The braces inside that value are not read
		// as a {0}-style placeholder, so they show literally.
		assertEquals("Trap: Port {uplink} is down", template.getExplanation(trap("{uplink}"), null));
	}

	@Test
	public void anUnknownGenericTrapIsExplainedByItsNumber() {
		TrapEventTemplate template = new TrapEventTemplate("1.3.6.1.6.3.1.1.5.3");

		// The event gives only its time; its source answers null to everything.
		EventSource source = (EventSource) Proxy.newProxyInstance(EventSource.class.getClassLoader(),
			new Class[] { EventSource.class }, new InvocationHandler() {
				public Object invoke(Object proxy, Method method, Object[] args) {
					return null;
				}
			});
		// Here an event is passed, unlike the null of the other tests. Its proxy source returns
		// null for every method, so the expected text cannot come from source data.
		String explanation = template.getExplanation(trap("1"),
			new Event(1, "Unknown trap", null, new Date(0), Event.VS_VISIBLE, null, source, Event.NOTRESOLVEDYET));

		assertTrue(explanation, explanation.contains("Generic trap: 2."));
	}

	private static TrapHolder trap(String port) {
		// Each trap gets one varbind, a fixed OID paired with a display string holding the given
		// text, so {0} and $1 both resolve to that text.
		TrapHolder trap = new TrapHolder("127.0.0.2", "1.3.6.1.6.3.1.1.5.3");
		NWDisplayString value = new NWDisplayString();
		value.setValue(port);
		trap.m_oid = new NWObjectID[] { new NWObjectID("1.3.6.1.2.1.2.2.1.2.1") };
		trap.m_value = new NWMibVar[] { value };
		return trap;
	}
}
