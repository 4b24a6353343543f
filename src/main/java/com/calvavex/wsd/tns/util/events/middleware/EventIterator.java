/*
 * Remote batch accessor returned by EventServiceSession.getEvents; next_n takes a count and a
 * caller-supplied Event array.
 */
package com.calvavex.wsd.tns.util.events.middleware;

import com.calvavex.wsd.tns.middleware.rmi.Remote;
import com.calvavex.wsd.tns.middleware.rmi.RemoteException;

public interface EventIterator extends Remote {
	public boolean next_n(int n, Event events[]) throws RemoteException;
}
