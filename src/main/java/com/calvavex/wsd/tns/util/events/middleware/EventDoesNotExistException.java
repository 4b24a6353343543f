/*
 * Remote exception declared by EventServiceSession calls that take event IDs, such as resolve.
 */
package com.calvavex.wsd.tns.util.events.middleware;

import com.calvavex.wsd.tns.middleware.rmi.RemoteException;

public class EventDoesNotExistException extends RemoteException {
    public EventDoesNotExistException() {}
    public EventDoesNotExistException(String descr) {super(descr);}
}
