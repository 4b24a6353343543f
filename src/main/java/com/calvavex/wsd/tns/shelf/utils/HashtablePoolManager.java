package com.calvavex.wsd.tns.shelf.utils;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Pool of Hashtables for short-lived work tables, so they are reused rather than created each
 * time. Each Hashtable taken with getHashtable must be handed back with returnHashtable once it is
 * no longer used.
 */
public class HashtablePoolManager
{
	private static HashtablePoolManager s_instance = new HashtablePoolManager();

	private Vector m_pool = new Vector();

	public static HashtablePoolManager getInstance()
	{
		return s_instance;
	}

	/**
	 * @return an empty Hashtable
	 */
	public synchronized Hashtable getHashtable()
	{
		int size = m_pool.size();
		return (size == 0) ? new Hashtable() : (Hashtable)m_pool.remove(size - 1);
	}

	/**
	 * Empties the Hashtable and keeps it for a later getHashtable.
	 */
	public synchronized void returnHashtable(Hashtable h)
	{
		h.clear();
		m_pool.addElement(h);
	}
}
