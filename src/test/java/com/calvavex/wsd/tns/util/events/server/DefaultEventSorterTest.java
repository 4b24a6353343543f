package com.calvavex.wsd.tns.util.events.server;

import static org.junit.Assert.*;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Date;

import org.junit.Test;

import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.EventSource;
import com.calvavex.wsd.tns.util.events.middleware.SortBy;

/**
 * The event list order made by DefaultEventSorter on the JGL sort: by every policy field, and
 * within the runs the database has already ordered by the leading fields.
 */
public class DefaultEventSorterTest {

	static {
		// The events and their source load resources by product variant; any variant serves.
		if (System.getProperty("coms.variant") == null)
			System.setProperty("coms.variant", "3NS");
	}

	/** The events' source answers null to everything; the sort reads only the events' own fields. */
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

	private static String ids(Event[] events) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < events.length; i++)
			sb.append(events[i].getValue(Event.ID)).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void sortsByEachFieldInItsDirectionKeepingTies() {
		Event[] events = { event(1, "b"), event(2, "a"), event(3, "b"), event(4, "a"), event(4, "a") };
		Event tieFirst = events[3];
		SortBy policy = new SortBy();
		policy.addSortField(Event.DESCRIPTION, true);
		policy.addSortField(Event.ID, false);

		new DefaultEventSorter().sortEvents(events, policy);

		assertEquals("4 4 2 3 1", ids(events));
		// Events equal on every field stay in the order they came in.
		assertSame(tieFirst, events[0]);
	}

	@Test
	public void sortsEachRunOfTheFixedFieldsOnly() {
		// Ordered by the database on the description, descending: the runs keep their places,
		// the last run included.
		Event[] events = { event(5, "c"), event(2, "c"), event(9, "a"), event(1, "a"), event(7, "a") };
		SortBy policy = new SortBy();
		policy.addSortField(Event.DESCRIPTION, false);
		policy.addSortField(Event.ID, true);

		new DefaultEventSorter().sortEvents(events, policy, 1);

		assertEquals("2 5 1 7 9", ids(events));
	}
}
