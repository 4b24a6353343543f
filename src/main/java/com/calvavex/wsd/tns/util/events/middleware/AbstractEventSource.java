/*
 * Base event source storing named values in a hashtable, with filter class and cloning left to
 * subclasses.
 */
package com.calvavex.wsd.tns.util.events.middleware;

import java.util.Hashtable;

public abstract class AbstractEventSource implements EventSource {

    protected Hashtable m_values = new Hashtable(5);

    public AbstractEventSource() {}
        
    public Object getValue(String key) {
	return m_values.get(key);
    }

    public void putValue(String key, Object obj) {
	m_values.put(key, obj);
    }

    public EventSourceID getEventSourceID() {
	// Null unless a subclass overrides it.
	return null;
    }

    public abstract Class getFilterClass();

    public abstract Object clone();

}
