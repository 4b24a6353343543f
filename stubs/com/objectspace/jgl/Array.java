// Stand-in for the ObjectSpace JGL class com.objectspace.jgl.Array (library not served): an array of
// objects with only the members the project calls.
package com.objectspace.jgl;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * An array of objects, copied from the one it is made from, walked by position.
 */
public class Array {

	Object [] m_storage;

	/**
	 * Makes an array holding a copy of the given elements.
	 */
	public Array(Object [] array) {
		m_storage = new Object [array.length];
		System.arraycopy(array, 0, m_storage, 0, array.length);
	}

	/**
	 * Copies as many elements as fit into the given array, from its start.
	 */
	public void copyTo(Object [] array) {
		System.arraycopy(m_storage, 0, array, 0, Math.min(array.length, m_storage.length));
	}

	/**
	 * Returns the elements in order.
	 */
	public Enumeration elements() {
		return new Enumeration() {
			int m_index = 0;

			public boolean hasMoreElements() {
				return m_index < m_storage.length;
			}

			public Object nextElement() {
				if (m_index >= m_storage.length)
					throw new NoSuchElementException();
				return m_storage[m_index++];
			}
		};
	}

	/**
	 * Returns an iterator at the first element.
	 */
	public ForwardIterator start() {
		return new ForwardIterator(this, 0);
	}

	/**
	 * Returns an iterator just past the last element.
	 */
	public ForwardIterator finish() {
		return new ForwardIterator(this, m_storage.length);
	}
}
