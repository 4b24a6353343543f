/*
 * Collapses an array of events into groups of events that share the same values on every field of
 * a GroupBy policy. groupEvents stores the policy in a field and sorts a JGL Array built from the
 * input with the inner EventComparator, so that equal events become adjacent. It then scans the
 * sorted sequence collecting runs: a run of one passes through unchanged, and a longer run is
 * merged into one composite Event. The policy and the result vector are instance state, which each
 * call reuses and resets.
 */
package com.calvavex.wsd.tns.util.events.server;

import com.calvavex.wsd.tns.util.data.Comparator;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.GroupBy;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.algorithms.Sorting;

import java.util.Enumeration;
import java.util.Vector;

public class DefaultEventGrouper implements EventGrouper
{
    /**
     * Set by each groupEvents call; equals and EventComparator both read it, so neither works
     * before a call has set it.
     */
    GroupBy m_groupByPolicy;
    EventComparator m_comparator = new EventComparator();
    Array m_events;
    Vector m_groupedEvents = new Vector();

    /**
     * True only when the two events compare as 0 on every policy field; with an empty policy any
     * two events are equal, so all of them fall into one group.
     */
    private boolean equals(Event event1, Event event2)
    {
        for (int i=0; i < m_groupByPolicy.size(); i++)
        {
            if (0 != Comparator.compare(event1.getValue(m_groupByPolicy.getField(i)),
                                        event2.getValue(m_groupByPolicy.getField(i))))
            {
                return false;
            }
        }

        return true;
    }

    public DefaultEventGrouper()
    {
    }

    public Event[] groupEvents(Event[] events,
                               GroupBy groupByPolicy)
    {
        m_groupByPolicy = groupByPolicy;
        // The vector is reused, so the results of the previous call are cleared first.
        m_groupedEvents.removeAllElements();

        // convert the events into an array
        m_events = new Array(events);

        // sort the events according to the grouping policy used
        Sorting.sort(m_events, m_comparator);

        // grouping events
        Enumeration enumer = m_events.elements();
        // Example with one field valued A, B, A: sorting gives A, A, B; the B closes the run of
        // two A events into a composite event, and that B is flushed after the loop, giving two
        // events.
        Event lastEvent = null;
        Vector events2Group = new Vector();

        while (enumer.hasMoreElements())
        {
            Event event = (Event)enumer.nextElement();

            // see if we need to group things yet
            if (lastEvent != null && !equals(event, lastEvent))
            {
                // Size is at least one here, because lastEvent is set only after an event has been
                // added; a run of exactly one is passed through without wrapping.
                if (events2Group.size() != 1)
                {
                    StringBuffer sb1 = new StringBuffer(events2Group.size() + " events: ");

                    Event e = (Event)events2Group.elementAt(0);
                    for (int i=0; i < m_groupByPolicy.size(); i++)
                    {
                        Object o = e.getValue(m_groupByPolicy.getField(i));
                        sb1.append(o.toString() + " ");
                    }
                    System.out.println(sb1);

                    Event[] gEvents = new Event[events2Group.size()];
                    events2Group.copyInto(gEvents);

                    // The composite is built from the run's members and the policy; the line
                    // printed above shows the count and the first member's field values.
                    m_groupedEvents.addElement(new Event(gEvents, m_groupByPolicy));
                }
                else
                {
                    m_groupedEvents.addElement(events2Group.elementAt(0));
                }

                // reset
                events2Group.removeAllElements();
            }

            // The current event starts or extends a run only after any finished run has been
            // flushed.
            events2Group.addElement(event);
            lastEvent = event;
        }

        // Flushes the final run, which the loop never closes; for empty input the run is empty,
        // nothing is added and an empty array is returned.
        if (events2Group.size() > 1)
        {
            StringBuffer sb1 = new StringBuffer(events2Group.size() + " events: ");

            Event e = (Event)events2Group.elementAt(0);
            for (int i=0; i < m_groupByPolicy.size(); i++)
            {
                Object o = e.getValue(m_groupByPolicy.getField(i));
                sb1.append(o.toString() + " ");
            }
            System.out.println(sb1);

            Event[] gEvents = new Event[events2Group.size()];
            events2Group.copyInto(gEvents);

            m_groupedEvents.addElement(new Event(gEvents, m_groupByPolicy));
        }
        else if (events2Group.size() == 1)
        {
            m_groupedEvents.addElement(events2Group.elementAt(0));
        }

        Event[] gEvents = new Event[m_groupedEvents.size()];
        m_groupedEvents.copyInto(gEvents);

        return gEvents;
    }

    // define how two events will be compared
    class EventComparator implements BinaryPredicate
    {
        // returns true if the first event orders before the second
        // on the grouping fields
        public boolean execute(Object element1, Object element2)
        {
            Event event1 = (Event)element1;
            Event event2 = (Event)element2;

            // Lexicographic: the first field that differs decides; for example, (1, 5) against (1,
            // 7) returns true, and (1, 7) against (1, 5) returns false.
            for (int i=0; i < m_groupByPolicy.size(); i++)
            {
                int value = Comparator.compare(event1.getValue(m_groupByPolicy.getField(i)),
                                               event2.getValue(m_groupByPolicy.getField(i)));

                if (value != 0)
                {
                    if (value < 0)
                    {
                        return true;
                    }

                    return false;
                }
            }

            // Events equal on all fields yield false, so neither one is ordered before the other.
            return false;
        }
    }

}
