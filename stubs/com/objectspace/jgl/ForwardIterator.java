// Stand-in for the ObjectSpace JGL iterator com.objectspace.jgl.ForwardIterator (library not
// served): a position in an Array, with only the members the project calls.
package com.objectspace.jgl;

/**
 * A position in an {@link Array}, moved forward one element at a time.
 */
public class ForwardIterator implements Cloneable {

	Array m_array;
	int   m_index;

	ForwardIterator(Array array, int index) {
		m_array = array;
		m_index = index;
	}

	/**
	 * Returns the element at this position.
	 */
	public Object get() {
		return m_array.m_storage[m_index];
	}

	/**
	 * Replaces the element at this position.
	 */
	public void put(Object obj) {
		m_array.m_storage[m_index] = obj;
	}

	/**
	 * Moves to the next position.
	 */
	public void advance() {
		m_index++;
	}

	/**
	 * True when the other iterator stands at the same position of the same array.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof ForwardIterator))
			return false;
		ForwardIterator other = (ForwardIterator) obj;
		return other.m_array == m_array && other.m_index == m_index;
	}

	public int hashCode() {
		return System.identityHashCode(m_array) + m_index;
	}

	/**
	 * Returns an iterator at the same position.
	 */
	public Object clone() {
		return new ForwardIterator(m_array, m_index);
	}
}
