package com.calvavex.wsd.tns.server.tools.reporter;

import java.util.HashMap;

/**
 * A class to store the context of which iteration in a repeat loop the current
 * statement is running in. For example, if the current report table is in a
 * repeat-index=3 block, the outage interval would only pull up the intervals
 * for the element at index=3 in the repeat loop.
 */
public class RepeatContext implements java.io.Serializable {
	private HashMap		m_counts;

	public RepeatContext() {
		m_counts = new HashMap();
	}

	public RepeatContext(RepeatContext context) {
		// The map is copied, so index changes in one context never affect the other.
		m_counts = (HashMap)context.m_counts.clone();
	}

	public int getInstanceNumber() {
		// With several ids, which entry is read first is up to HashMap iteration order. An empty
		// map gives -1.
		return m_counts.size() == 0 ? -1 : ((Integer)(m_counts.values().iterator().next())).intValue();
	}

	public int getInstanceNumber(String id) {
		try {
			// An unknown id returns null, and unboxing it throws, which is turned into -1.
			return ((Integer)m_counts.get(id)).intValue();
		} catch (NullPointerException e) {
			return -1;
		}
	}

	protected void setInstanceNumber(String id, int number) {
		m_counts.put(id, new Integer(number));
	}
}
