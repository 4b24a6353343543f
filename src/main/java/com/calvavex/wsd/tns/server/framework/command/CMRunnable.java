package com.calvavex.wsd.tns.server.framework.command;

/**
 * The interface which must be implemented by classes wishing to use <code>CMThread</code>.
 * 
 *
 */
public interface CMRunnable {
	
	/**
	 * The method on which the thread is run within; this is called by the thread's <code>run()</code> method
	 * and gives the IMPLEMENTER the ability to run in the context of the thread.
	 */
	void CMRun();
}
