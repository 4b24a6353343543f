package com.calvavex.wsd.tns.middleware.events;

import com.calvavex.wsd.tns.middleware.rmi.Remote;
import com.calvavex.wsd.tns.middleware.rmi.RemoteException;

/**
 * This interface gives access to a MOEventServiceSession object that
 * allows access to monitored objects and their associated events.
 **/
public interface MOEventService extends Remote {

    /**
     * Returns a MOEventSession object that is needed to access monitored
     * objects and their associated events.
     **/
    public MOEventServiceSession getSession() throws RemoteException;
}
