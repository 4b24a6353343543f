package com.calvavex.wsd.tns.client.map.common;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Hashtable keyed by int (the map keeps its nodes, links and interfaces by their view ids), built
 * from IHashtableEntry chains so that no key needs to be boxed.
 */
public class IHashtable {

	/** the buckets */
	private IHashtableEntry m_table[];

	/** the number of entries */
	private int m_count;

	/** the table is rehashed when the count reaches this threshold */
	private int m_threshold;

	/** the load factor of the table */
	private float m_loadFactor = 0.75f;

	/**
	 * Constructs a new, empty hashtable of 101 buckets; it grows when it gets full.
	 */
	public IHashtable() {
		m_table = new IHashtableEntry[101];
		m_threshold = (int)(m_table.length * m_loadFactor);
	}

	/**
	 * Returns the value stored for the key, or null if there is none.
	 */
	public synchronized Object get(int key) {
		for (IHashtableEntry e = m_table[index(key, m_table.length)]; e != null; e = e.next) {
			if (e.key == key) {
				return e.value;
			}
		}
		return null;
	}

	/**
	 * Stores the value under the key and returns the value it replaces, or null.
	 */
	public synchronized Object put(int key, Object value) {
		// Null values are rejected, which lets get use null to mean "absent".
		if (value == null) {
			throw new NullPointerException();
		}
		int index = index(key, m_table.length);
		for (IHashtableEntry e = m_table[index]; e != null; e = e.next) {
			if (e.key == key) {
				Object old = e.value;
				e.value = value;
				return old;
			}
		}
		if (m_count >= m_threshold) {
			rehash();
			return put(key, value);
		}
		IHashtableEntry e = new IHashtableEntry();
		e.key = key;
		e.value = value;
		e.next = m_table[index];
		m_table[index] = e;
		m_count++;
		return null;
	}

	/**
	 * Removes the key and returns its value, or null if it was not there.
	 */
	public synchronized Object remove(int key) {
		int index = index(key, m_table.length);
		for (IHashtableEntry e = m_table[index], prev = null; e != null; prev = e, e = e.next) {
			if (e.key == key) {
				if (prev != null) {
					prev.next = e.next;
				} else {
					m_table[index] = e.next;
				}
				m_count--;
				return e.value;
			}
		}
		return null;
	}

	/**
	 * Returns the values of the table. The enumeration works on a copy, so the table may change
	 * while it is read.
	 */
	public synchronized Enumeration elements() {
		Vector values = new Vector(m_count);
		for (int i = 0; i < m_table.length; i++) {
			for (IHashtableEntry e = m_table[i]; e != null; e = e.next) {
				values.addElement(e.value);
			}
		}
		return values.elements();
	}

	/**
	 * Clears this hashtable so that it contains no keys.
	 */
	public synchronized void clear() {
		for (int index = m_table.length; --index >= 0; ) {
			m_table[index] = null;
		}
		m_count = 0;
	}

	/**
	 * Moves the entries into a table of twice the size plus one.
	 */
	protected void rehash() {
		IHashtableEntry oldMap[] = m_table;
		int newCapacity = oldMap.length * 2 + 1;
		IHashtableEntry newMap[] = new IHashtableEntry[newCapacity];
		m_threshold = (int)(newCapacity * m_loadFactor);
		m_table = newMap;
		for (int i = oldMap.length; i-- > 0; ) {
			for (IHashtableEntry old = oldMap[i]; old != null; ) {
				IHashtableEntry e = old;
				old = old.next;
				int index = index(e.key, newCapacity);
				e.next = newMap[index];
				newMap[index] = e;
			}
		}
	}

	/** bucket of a key; masking the sign bit keeps it non-negative */
	private static int index(int key, int length) {
		return (key & 0x7FFFFFFF) % length;
	}
}
