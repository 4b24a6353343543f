/*
 * Contract for storing EventSource objects under an int key and deleting them by that key; both
 * operations may throw EventPersisterException.
 */
package com.calvavex.wsd.tns.util.events.server;

import com.calvavex.wsd.tns.util.events.middleware.EventSource;

public interface EventSourcePersister {
    public void store(EventSource e, int key) throws EventPersisterException;
    public void delete(int key) throws EventPersisterException;
}
