/*
 * Tracks the events that are still outstanding for each health object, so they can be handed back
 * to their generator or resolved in bulk. Events are stored in lists keyed by HealthObjectID and
 * are told apart by the generator identifier on their MonitorEventSource. While the cache is
 * inactive it stores nothing: each notified event is stamped resolved and passed to the event
 * service at once. Every public method is synchronized on the cache, which guards the map and the
 * activation flag together.
 */
package com.calvavex.wsd.tns.server.health.objects;

import com.calvavex.wsd.tns.middleware.events.MonitorEventSource;
import com.calvavex.wsd.tns.server.events.EventServerToolkit;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;
import com.calvavex.wsd.tns.server.health.datarep.WildCardID;
import com.calvavex.wsd.tns.util.events.middleware.Event;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class OutstandingMonitorEventCache
{
  private static Logger s_logger = Logger.getLogger(OutstandingMonitorEventCache.class.getName());

  private boolean m_activated = false;
  /**
   * Maps each HealthObjectID to a Vector of Event. Every stored event must have a
   * MonitorEventSource, because lookups cast the source to that type.
   */
  private HashMap m_events = new HashMap();

  public synchronized Event[] findOutstandingEvents(HealthEventGenerator gen)
  {
    return findOutstandingEvents(gen.getHealthObjectID(), gen.getHegIdentifier());
  }

  /**
   * Matching events are removed as they are returned, so a second call with the same arguments
   * finds nothing. hegIdentifier must be non-null, since equals is called on it.
   */
  public synchronized Event[] findOutstandingEvents(HealthObjectID hoid, String hegIdentifier)
  {
    Vector v = (Vector) m_events.get(hoid);
    if (v == null)
    {
      return null;
    }

    Vector ret = new Vector();
    for (int i = 0; i < v.size(); i++)
    {
      Event e = (Event) v.elementAt(i);
      MonitorEventSource s = (MonitorEventSource) e.getSource();
      if (hegIdentifier.equals(s.getHegIdentifier()))
      {
        ret.addElement(e);
        // Example: in a list [A, B] where both events match, A is removed at index 0 and i steps
        // back to 0. B then matches with size 1, so the whole key is dropped.
        if (v.size() <= 1)      // getting rid of whole vector
        {
          m_events.remove(hoid);
          break;      // no need to continue looping through entire vector
        }
        else      // member within vector
        {
          v.removeElementAt(i);
          --i;      // decrement counter, since vector just shifted
        }
      }
    }

    if (ret.size() == 0)
    {
      return null;
    }

    Event[] events = new Event[ret.size()];
    ret.copyInto(events);
    return events;
  }

  public synchronized boolean findAndRemoveEvent(HealthObjectID hoid, Event eResolve)
  {
    Vector v = (Vector) m_events.get(hoid);
    if (v == null)
    {
      return false;
    }

    for (int i = 0; i < v.size(); i++)
    {
      Event e = (Event) v.elementAt(i);
      // Compares by identity, not by equals. The key stays in the map even if its list becomes
      // empty.
      if (e == eResolve)
      {
        v.remove(e);
        return true;
      }
    }

    return false;
  }

  public synchronized void portIndicesCorrupt(DRItemID id)
  {
    if (s_logger.isEnabledFor(Level.DEBUG))
    {
      s_logger.log(Level.DEBUG, "OutstandingMonitorEventCache portIndicesCorrupt");
    }

    Iterator it = m_events.keySet().iterator();
    while (it.hasNext())
    {
      HealthObjectID key = (HealthObjectID) it.next();
      // Entries for this device whose port is a WildCardID are kept.
      if (key.getDeviceID().equals(id) && !(key.getPortID() instanceof WildCardID))
      {
        Vector v = (Vector) m_events.get(key);

        // Removing through the iterator avoids a ConcurrentModificationException on the key set.
        // The list was fetched first because the entry is gone afterwards.
        it.remove();      // Remove from collection

        for (int i = 0; i < v.size(); i++)
        {
          Event e = (Event) v.elementAt(i);
          e.setResolvedTime(new Date());
          EventServerToolkit.getEventService().resolveEvent(e);
        }
      }
    }
  }

  public synchronized void notifyEventOutstanding(HealthObjectID hoid, Event e)
  {
    // Before activate and after deactivate, events are resolved at once with the current time
    // instead of being kept.
    if (m_activated)
    {
      Vector v = (Vector) m_events.get(hoid);
      if (v == null)
      {
        v = new Vector();
        m_events.put(hoid, v);
      }

      v.addElement(e);
    }
    else
    {
      e.setResolvedTime(new Date());
      EventServerToolkit.getEventService().resolveEvent(e);
    }
  }

  public synchronized void activate()
  {
    m_activated = true;
  }

  public synchronized void deactivate()
  {
    // Resolves before the flag is cleared. Both steps happen under the same lock, so no
    // notification can slip in between.
    resolveAllOutstandingEvents();
    m_activated = false;
  }

  public synchronized void clearWithoutResolving()
  {
    // Drops the events without resolving them and leaves the activation flag unchanged.
    m_events = new HashMap();
  }

  private void resolveAllOutstandingEvents()
  {
    for (Iterator it = m_events.values().iterator(); it.hasNext();)
    {
      Vector v = (Vector) it.next();

      for (int i = 0; i < v.size(); i++)
      {
        Event e = (Event) v.elementAt(i);
        e.setResolvedTime(new Date());
        EventServerToolkit.getEventService().resolveEvent(e);
      }
    }
    // Cleared only after the loop, because clearing inside it would invalidate the values
    // iterator. This method is called only from deactivate, so it runs under the cache lock.
    m_events.clear();
  }
}
