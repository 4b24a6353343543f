/*
 * Keeps one shared service object, created when the class loads and returned by getInstance, whose
 * getSession gives each caller a new MOEventServiceSessionImpl.
 */
package com.calvavex.wsd.tns.server.events;

import com.calvavex.wsd.tns.middleware.events.MOEventService;
import com.calvavex.wsd.tns.middleware.events.MOEventServiceSession;
import com.calvavex.wsd.tns.middleware.rmi.RemoteException;

public class MOEventServiceImpl implements MOEventService {

	private static MOEventService s_instance = new MOEventServiceImpl();
	
	/**
	 * @see com.calvavex.wsd.tns.middleware.events.MOEventService#getSession()
	 */
	public MOEventServiceSession getSession() throws RemoteException {
		return new MOEventServiceSessionImpl();
	}
	
	public static MOEventService getInstance() {
		return s_instance;
	}
}
