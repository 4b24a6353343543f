package com.calvavex.wsd.tns.util.events.client;

import static org.junit.Assert.*;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Date;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.Test;

import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.EventIterator;
import com.calvavex.wsd.tns.util.events.middleware.EventServiceSession;
import com.calvavex.wsd.tns.util.events.middleware.EventSource;

/**
 * The event browser's capped list: an update stops at the cap and says so, also when a new event
 * arrives while the update runs.
 */
public class EventListTest {

	static {
		// The events load resources by product variant; any variant serves.
		if (System.getProperty("coms.variant") == null)
			System.setProperty("coms.variant", "3NS");
	}

	private static Object proxy(Class type, InvocationHandler handler) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, handler);
	}

	/** Answers null to everything. */
	private static final InvocationHandler NOTHING = new InvocationHandler() {
		public Object invoke(Object proxy, Method method, Object[] args) {
			return null;
		}
	};

	private static final EventSource SOURCE = (EventSource) proxy(EventSource.class, NOTHING);

	private int m_nextId = 1;

	private Event event() {
		return new Event(m_nextId++, "link down", null, new Date(0), Event.VS_VISIBLE, null, SOURCE, Event.NOTRESOLVEDYET);
	}

	/** The time-out only keeps a broken update from hanging the build. */
	@Test(timeout = 60000)
	public void anUpdateStopsAtTheCapWhenANewEventArrivesMeanwhile() throws Exception {
		final EventList[] list = new EventList[1];
		// The server has three full blocks of 100 events; the cap is one block.
		final EventIterator iterator = (EventIterator) proxy(EventIterator.class, new InvocationHandler() {
			private int m_blocks = 0;

			public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
				if (!method.getName().equals("next_n"))
					return null;
				if (m_blocks == 1) {
					// The first block has filled the list when a new event arrives.
					list[0].informAddedEvent(event());
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
						}
					});
				}
				Event[] block = (Event[]) args[1];
				for (int i = 0; i < block.length; i++)
					block[i] = event();
				return Boolean.valueOf(m_blocks++ < 3);
			}
		});
		EventServiceSession session = (EventServiceSession) proxy(EventServiceSession.class, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				return method.getName().equals("getEvents") ? iterator : null;
			}
		});
		final Vector types = new Vector();
		list[0] = new EventList(session);
		list[0].setMaxListSize(100);
		list[0].addEventListListener(new EventListListener() {
			public void eventListChanged(EventListEvent event) {
				synchronized (types) {
					types.addElement(Integer.valueOf(event.getType()));
					types.notifyAll();
				}
			}
		});

		list[0].update();
		synchronized (types) {
			while (!types.contains(Integer.valueOf(EventListEvent.UPDATE_END)))
				types.wait();
		}
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});

		assertEquals(101, list[0].getEventCount());
		assertTrue(types.contains(Integer.valueOf(EventListEvent.MAX_SIZE_REACHED)));
	}
}
