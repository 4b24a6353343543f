package com.calvavex.wsd.tns.util.data;

/**
 * Orders two values of the same field, such as two events' values for a sort or group field.
 */
public class Comparator
{
	/**
	 * Null sorts before any value. Values of one class that are java.lang.Comparable compare by
	 * compareTo; any other pair compares by their text.
	 * @return a negative number, zero or a positive number as o1 orders before, with or after o2
	 */
	public static int compare(Object o1, Object o2)
	{
		if (o1 == null)
			return (o2 == null) ? 0 : -1;
		if (o2 == null)
			return 1;
		if (o1 instanceof java.lang.Comparable && o1.getClass() == o2.getClass())
			return ((java.lang.Comparable)o1).compareTo(o2);
		return o1.toString().compareTo(o2.toString());
	}
}
