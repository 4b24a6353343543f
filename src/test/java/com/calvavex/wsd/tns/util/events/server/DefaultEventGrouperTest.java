package com.calvavex.wsd.tns.util.events.server;

import static org.junit.Assert.*;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Date;

import org.junit.Test;

import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.EventSource;
import com.calvavex.wsd.tns.util.events.middleware.GroupBy;

/**
 * The rows the event browser shows under a grouping policy: one group event for each set of
 * events sharing the grouping field, and the other events as they are.
 */
public class DefaultEventGrouperTest {

	static {
		// The events load resources by product variant; any variant serves.
		if (System.getProperty("coms.variant") == null)
			System.setProperty("coms.variant", "3NS");
	}

	/** The events' source answers null to everything; grouping reads only the events' own fields. */
	private static final EventSource SOURCE = (EventSource) Proxy.newProxyInstance(
		EventSource.class.getClassLoader(), new Class[] { EventSource.class },
		new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				return null;
			}
		});

	private static Event event(int id, String description) {
		return new Event(id, description, null, new Date(0), Event.VS_VISIBLE, null, SOURCE, Event.NOTRESOLVEDYET);
	}

	@Test
	public void groupsEventsSharingTheFieldIntoOneGroupEvent() {
		Event single = event(2, "fan failed");
		Event[] events = { event(1, "link down"), single, event(3, "link down"), event(4, "link down") };

		Event[] rows = new DefaultEventGrouper().groupEvents(events,
			new GroupBy(new String[] { Event.DESCRIPTION }));

		assertEquals(2, rows.length);
		assertSame(single, rows[0]);
		assertEquals(0, rows[0].getNumChildren());
		assertEquals(3, rows[1].getNumChildren());
		assertEquals("link down", rows[1].getValue(Event.DESCRIPTION));
	}
}
