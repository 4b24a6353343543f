package com.calvavex.wsd.tns.shelf.utils;

import java.util.Vector;

/**
 * Pool of Vectors for short-lived work lists, so they are reused rather than created each time.
 * Each Vector taken with getVector must be handed back with returnVector once it is no longer used.
 */
public class VectorPoolManager
{
	private static VectorPoolManager s_instance = new VectorPoolManager();

	private Vector m_pool = new Vector();

	public static VectorPoolManager getInstance()
	{
		return s_instance;
	}

	/**
	 * @return an empty Vector
	 */
	public synchronized Vector getVector()
	{
		int size = m_pool.size();
		return (size == 0) ? new Vector() : (Vector)m_pool.remove(size - 1);
	}

	/**
	 * Empties the Vector and keeps it for a later getVector.
	 */
	public synchronized void returnVector(Vector v)
	{
		v.removeAllElements();
		m_pool.addElement(v);
	}
}
