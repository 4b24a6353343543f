/*
 * A time-ordered queue of items, each due a given number of milliseconds after it is inserted. It
 * is kept as a singly linked list of TimeItem nodes sorted by due time, so the earliest entry is
 * always at the head. A consumer can use getNextWaitTime to choose how long to sleep and popItem
 * to take entries once they are due. All methods are synchronized on the queue.
 */
package com.calvavex.wsd.tns.server.health.monitors.serviceMon;

public class TimeQueue {

	protected TimeItem queue;

	public synchronized Object popItem() {

		Object p;

		// Returns null both when the queue is empty and when the head is not yet due, so callers
		// cannot tell the two cases apart.
		if (queue == null)
			p = null;
		else if (queue.waitTime < System.currentTimeMillis()) {
			p = queue.item;

			queue = queue.next;
		} else
			p = null;

		return p;
	}

	public synchronized void insertItem(int time, Object item) {
		// Walks past every node due at or before the new time, so items with equal due times stay
		// in insertion order.
		TimeItem current = queue;
		TimeItem prev = null;

		// Example: time 500 at now 10000 gives a due time of 10500.
		long netTime = time + System.currentTimeMillis();

		while (current != null && current.waitTime <= netTime) {
			prev = current;
			current = current.next;
		}

		TimeItem p = new TimeItem(netTime, item, current);

		// A null prev means the new node is due before all others, or the list is empty, so it
		// becomes the head.
		if (prev == null) {
			queue = p;
		} else {
			prev.next = p;
		}
	}

	public synchronized int getNextWaitTime() {
		int ret;

		if (queue != null)
			ret = (int) (queue.waitTime - System.currentTimeMillis());
		else
			ret = 1000;

		// Clamped to 0..1000 ms, so a caller never sleeps longer than a second and an overdue head
		// gives 0.
		if (ret > 1000)
			ret = 1000;

		if (ret < 0)
			ret = 0;

		return ret;
	}

	public synchronized String toString() {
		TimeItem t;
		String ret = ">>\n";

		for (t = queue; t != null; t = t.next) {
			ret = ret + "Time: " + t.waitTime + " Item: " + t.item.toString()
					+ "\n";
		}

		return ret;
	}
}
