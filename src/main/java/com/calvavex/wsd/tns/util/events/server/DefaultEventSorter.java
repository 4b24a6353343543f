/*
 * Sorts an Event array in place by the fields of a SortBy policy. It copies the events into a JGL
 * Array, sorts that with EventComparator and copies the result back. The policy and the count of
 * leading fields treated as already sorted live in instance fields that the comparator and equals
 * read, so each sortEvents call sets both before sorting.
 */
package com.calvavex.wsd.tns.util.events.server;

import com.calvavex.wsd.tns.util.data.Comparator;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.SortBy;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.ForwardIterator;
import com.objectspace.jgl.algorithms.Sorting;

public class DefaultEventSorter implements EventSorter {

  Array               m_events;
	EventComparator     m_comparator = new EventComparator();
  int                 m_fixedFields;
  SortBy              m_sortPolicy;



	public void sortEvents(Event [] events, SortBy policy) {

    m_events = new Array(events);
    m_sortPolicy = policy;
    // Zero fixed fields makes the comparator use every policy field.
    m_fixedFields = 0;

		Sorting.sort(m_events, m_comparator);

    m_events.copyTo(events);
	}


  public void sortEvents(Event [] events, SortBy policy, int fieldsDone) {

    m_events = new Array(events);
    m_sortPolicy = policy;
    m_fixedFields = fieldsDone;
    
    // The array is split into runs of adjacent events that are equal on the first fieldsDone
    // fields, and only each run is sorted on the remaining fields. For example, keys A,A,B with
    // fieldsDone 1 give runs [A,A] and [B].
    if (fieldsDone != 0) {
      // first find sortable sections 
      ForwardIterator end = m_events.finish();
      ForwardIterator iterator = m_events.start();
      ForwardIterator sortStart = m_events.start();
      Event previousEvent = null;
      Event event = null;
      while (!iterator.equals(end)) {
        event = (Event) iterator.get();
        if ((previousEvent != null) && (!equals(event, previousEvent))) {
          // different section, sort the previous section
          Sorting.sort(sortStart, iterator, m_comparator);
          // Cloned so that the run start stays put while the loop iterator keeps advancing.
          sortStart = (ForwardIterator) iterator.clone();
        }
        previousEvent = event;
        iterator.advance();
      }

      // Sorts the last run, which the loop never closes.
      Sorting.sort(sortStart, iterator, m_comparator);
    }
    else {
      Sorting.sort(m_events, m_comparator);
    }
      
    m_events.copyTo(events);
	}



	// returns true if first 'fieldsDone' fields of the two
	// events are the same
	private boolean equals(Event event1, Event event2) {
		for(int i = 0; i < m_fixedFields; i++) {
			Object field1 = event1.getValue(m_sortPolicy.getField(i));
			Object field2 = event2.getValue(m_sortPolicy.getField(i));

			if(Comparator.compare(field1, field2) != 0) 
				return false;
		}
		return true;
	}


	class EventComparator implements BinaryPredicate {

		public boolean execute(Object obj1, Object obj2) {
			Event event1 = (Event) obj1;
			Event event2 = (Event) obj2;

			for (int i = m_fixedFields; i < m_sortPolicy.getNumFields(); i++) {
				Object field1 = event1.getValue(m_sortPolicy.getField(i));
				Object field2 = event2.getValue(m_sortPolicy.getField(i));
		
        int res = Comparator.compare(field1, field2);
			  if (res != 0) {
          if (m_sortPolicy.getAscending(i)) {  
              return res < 0;
        	}
          else {
              return res > 0;
          }
        }
			}
			// All compared fields tie, so neither event goes before the other.
			return false;
		}
	}

}
