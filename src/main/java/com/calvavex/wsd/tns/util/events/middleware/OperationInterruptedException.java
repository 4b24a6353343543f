/*
 * Remote exception declared by EventServiceSession batch calls and ageEvents, alongside
 * RemoteException.
 */
package com.calvavex.wsd.tns.util.events.middleware;

import com.calvavex.wsd.tns.middleware.rmi.RemoteException;

public class OperationInterruptedException extends RemoteException {
    public OperationInterruptedException() {}
    public OperationInterruptedException(String descr) {super(descr);}
}
