/*
 * Wraps a Vector, a Hashtable's values or an Object array in one enumeration that can be rewound.
 * Each constructor picks a private adapter, and the outer methods forward to it. The Vector and
 * Hashtable adapters reset by asking the collection for a fresh enumeration, so changes made to
 * the collection show up after a reset. The array adapter only rewinds its index over the same
 * array reference.
 */
package com.calvavex.wsd.tns.util.data;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

public class ResettableEnumeration implements ResettableEnumerationIfc {
	
	private class ResettableEnumerationVector implements ResettableEnumerationIfc {

		private Vector v;
		private Enumeration e;
		
		public ResettableEnumerationVector(Vector v) {
			this.v = v;
			e = v.elements();
		}
		
		public boolean hasMoreElements() {
			return e.hasMoreElements();
		}

		public Object nextElement() {
			return e.nextElement();
		}

		public void reset() {
			e = v.elements();
		}

	}

	private class ResettableEnumerationHashtable implements ResettableEnumerationIfc {

		private Hashtable h;
		private Enumeration e;
		
		public ResettableEnumerationHashtable(Hashtable h) {
			this.h = h;
			e = h.elements();
		}
		
		public boolean hasMoreElements() {
			return e.hasMoreElements();
		}

		public Object nextElement() {
			return e.nextElement();
		}

		public void reset() {
			e = h.elements();
		}

	}
	
	private class ResettableEnumerationArray implements ResettableEnumerationIfc {

		private Object[] items;
		private int index = 0;
		
		public ResettableEnumerationArray(Object[] items) {
			this.items = items;
		}
		
		public boolean hasMoreElements() {
			return index < items.length;
		}

		public Object nextElement() {
			// Returns the item and then advances. Reading past the end throws
			// ArrayIndexOutOfBoundsException, which the outer nextElement heads off by checking
			// hasMoreElements first.
			return items[index++];
		}

		public void reset() {
			index = 0;
		}

	}

	private ResettableEnumerationIfc e;
	
	public ResettableEnumeration(Vector v) {
		e = new ResettableEnumerationVector(v);
	}
	
	public ResettableEnumeration(Hashtable h) {
		e = new ResettableEnumerationHashtable(h);
	}

	public ResettableEnumeration(Object[] items) {
		e = new ResettableEnumerationArray(items);
	}

	public boolean hasMoreElements() {
		return e.hasMoreElements();
	}

	public void reset() {
		e.reset();
	}

	public Object nextElement() {
		if (!hasMoreElements())
			throw new NoSuchElementException();
		return e.nextElement();
	}

}
