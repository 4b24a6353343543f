package com.calvavex.wsd.tns.server.framework.compfactory;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

import java.util.Vector;

/**
 * This class gathers information from the set of sinks registered in the
 * component factory under a name.
 * 
 * It counts the outstanding requests and, when asked to, notifies a client
 * through a <code>CFFinishedCommand</code> once all requests have finished.
 *
 *
 */

public class CFSinkMultiplexer {
	
	protected String m_name;
	
	
	protected CFComponentFactory m_cf;
	
	// queue to be used for callbacks
	protected CMCommandQueue m_queue;
	
	/**
	 * The sinks registered under this multiplexer's name.
	 */
	protected Vector m_sinks;
	
	/**
	 * Number of outstanding requests.
	 */
	protected int m_count;
	
	/**
	 * Used to track if callbacks have been requested.
	 */
	protected boolean m_callback;
	
	/**
	 * Used to notify set of requests have finished.
	 */
	protected CFFinishedInterface m_client;
	
	protected CFSinkMultiplexer(CFComponentFactory cf, String name, CMCommandQueue q,
			CFFinishedInterface client) {
		m_client = client;
		m_queue = q;
		m_cf = cf;
		m_name = name;
		m_count = 0;
		// This shares the factory's Vector for the name, so sinks registered later are seen here.
		m_sinks = m_cf.getSinks(name);
	}
	
	/**
	 * Increases the number of requests 
	 */
	public void incRequestCount() {
		
		synchronized( this ) {
			m_count++;
		}
	}

	public void finishedRequest() {
		
		boolean bFinished=false;
		
		synchronized( this ) {
			m_count--;
			// Only reaching exactly zero counts as finished. More finishedRequest calls than
			// incRequestCount calls drive the count negative, and no callback follows.
			if ( m_count == 0 && m_callback ) { bFinished = true; m_callback = false; }
		}
	
		// done outside the sync block so the callback doesn't run while holding the lock
		if ( bFinished ) doFinished();
	}
	
	public void callbackWhenFinished() {
	
		boolean bFinished=false;
		
		synchronized( this ) {
			m_callback = true;
			// If no requests are outstanding, the notification is queued at once.
			if ( m_count == 0 ) { bFinished = true; m_callback = false; }
		}
		
		// done outside the sync block so the callback doesn't run while holding the lock
		if ( bFinished ) doFinished();
	}
	
	private void doFinished() {
		
		// handleFinished runs later on m_queue's thread. With a null queue, execute only logs and
		// no notification arrives.
		CFFinishedCommand fc = new CFFinishedCommand(m_queue, m_name, m_client);
		fc.execute();
		// The flag is cleared under the lock when the notification is claimed, so each
		// callbackWhenFinished yields at most one notification until it is called again.
	}
}
