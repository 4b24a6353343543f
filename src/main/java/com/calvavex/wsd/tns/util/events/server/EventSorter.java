package com.calvavex.wsd.tns.util.events.server;

import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.SortBy;

/**
 *	This is an interface for all sorters capable of sorting N number of events
 *	according to a SortBy data structure.
 */
public interface EventSorter {

	/**
	 *	Sort the array of events in place.
	 *	@param events The array of events to sort.
	 *	@param criteria The sorting criteria to use.
	 */
	public void sortEvents(Event events[], SortBy criteria);
			
	/**
	 *	Sort the array of events in place.
	 *	@param events The array of events to sort.
	 *	@param criteria The sorting criteria to use.
	 *	@param len The number of elements to sort from the beginning of the array.
	 */
	public void sortEvents(Event events[], SortBy criteria, int len);
}
