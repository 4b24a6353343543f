// Stand-in for the ObjectSpace JGL class com.objectspace.jgl.algorithms.Sorting (library not
// served): sorts an Array, or a range of one, by a BinaryPredicate; only the members the project
// calls. The sort is stable: elements the predicate finds equal keep their order.
package com.objectspace.jgl.algorithms;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.ForwardIterator;

/**
 * Sorting of {@link Array}s by a predicate that answers true when its first argument orders
 * strictly before its second.
 */
public final class Sorting {

	private Sorting() {
	}

	/**
	 * Sorts the whole array.
	 */
	public static void sort(Array array, BinaryPredicate predicate) {
		sort(array.start(), array.finish(), predicate);
	}

	/**
	 * Sorts the elements from first up to, not including, last. Both must stand in the same array.
	 */
	public static void sort(ForwardIterator first, ForwardIterator last, final BinaryPredicate predicate) {
		Vector range = new Vector();
		for (ForwardIterator it = (ForwardIterator) first.clone(); !it.equals(last); it.advance())
			range.addElement(it.get());
		Object [] elements = new Object [range.size()];
		range.copyInto(elements);
		// Arrays.sort on objects is a stable merge sort.
		Arrays.sort(elements, new Comparator() {
			public int compare(Object obj1, Object obj2) {
				if (predicate.execute(obj1, obj2))
					return -1;
				return predicate.execute(obj2, obj1) ? 1 : 0;
			}
		});
		ForwardIterator it = (ForwardIterator) first.clone();
		for (int i = 0; i < elements.length; i++, it.advance())
			it.put(elements[i]);
	}
}
