/*
 * Keeps an int counter that inc and dec move up or down by one, which getValue and toString
 * report; main logs the count stepping through 0, 1, 2, 1, 0.
 */
package com.calvavex.wsd.tns.server.framework.compfactory;

import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class maintains simple reference count.
 * It is strictly not thread safe!
 * 
 *
 */
public class CFRef {
	
	/**
	 * Log4j variables
	 */
	private static Logger s_logger = Logger.getLogger(
			CFRef.class.getName());
	
	/**
	 * Starts at zero; dec has no lower bound, so calling it more often than inc makes the count
	 * negative.
	 */
	private int m_refs = 0;
	
	
	public void inc() {
		m_refs++;
	}
	
	public void dec() {
		m_refs--;
	}
	
	public int getValue() {
		return m_refs;
	}
	
	public String toString() {
		Integer i = new Integer(m_refs);
		return i.toString();
	}
	
	private void debugRef( ) {
		s_logger.log(Level.DEBUG, toString());
	}
	
	public static void main( String [] args ) {
		LoggingConfigurator.getInstance().initialiseLogging();
		CFRef ref = new CFRef();
		ref.debugRef();
		ref.inc();
		ref.debugRef();
		ref.inc();
		ref.debugRef();
		ref.dec();
		ref.debugRef();
		ref.dec();
		ref.debugRef();
	}
}
