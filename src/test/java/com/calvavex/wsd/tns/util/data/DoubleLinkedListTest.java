package com.calvavex.wsd.tns.util.data;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The list that the bulk requester, the scheduler and the health sets share between threads.
 */
public class DoubleLinkedListTest {

	/** clear waits for a thread that holds the list, as insert, remove and find do. */
	@Test
	public void clearWaitsForTheListLock() throws Exception {
		final DoubleLinkedList list = new DoubleLinkedList();
		list.append("a");
		Thread clearer = new Thread() {
			public void run() {
				list.clear();
			}
		};
		synchronized (list) {
			clearer.start();
			while (clearer.getState() != Thread.State.BLOCKED && clearer.getState() != Thread.State.TERMINATED)
				Thread.yield();
			assertEquals(1, list.getElementCount());
		}
		clearer.join();
		assertTrue(list.isEmpty());
	}
}
