/*
 * Fans out status changes: a call on the single shared instance is forwarded to every sink
 * registered with it.
 */
package com.calvavex.wsd.tns.client.status;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ItemStatusSinkMux implements ItemStatusSinkInterface
{

    private static final ItemStatusSinkMux s_this = new ItemStatusSinkMux();
    
    /**
     * Because this is a set, adding an equal sink again has no effect, and one removeSink call
     * drops it.
     */
    private Set m_sinks = Collections.synchronizedSet(new HashSet());
    
    public static ItemStatusSinkMux getInstance()
    {
        return s_this;
    }

    public void addSink(ItemStatusSinkInterface sink)
    {
        m_sinks.add(sink);
    }
    
    public void removeSink(ItemStatusSinkInterface sink)
    {
        m_sinks.remove(sink);
    }

    public void statusChanged(Object identifyingData, int statusValue)
    {
        // The calls go to an array snapshot, so a sink may add or remove sinks during delivery
        // without ConcurrentModificationException. A sink removed mid-loop still receives this
        // call.
        Iterator sinkIter = Arrays.asList(m_sinks.toArray()).iterator();
        while (sinkIter.hasNext())
        {
            ItemStatusSinkInterface sink = (ItemStatusSinkInterface)sinkIter.next();
            sink.statusChanged(identifyingData, statusValue);
        }
    }

}
