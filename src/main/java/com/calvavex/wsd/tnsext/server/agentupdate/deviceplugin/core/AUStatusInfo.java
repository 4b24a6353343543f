package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/** 
 * Holds a status value polled from a device and compares the latest
 * value with the previous one.
 */
public class AUStatusInfo {

	private static Logger s_logger = Logger.getLogger(AUStatusInfo.class.getName());

	private String m_timeT = null;
	private String m_timeTminusOne = null;
	private boolean m_isSet = false;
	// Number of polls.
	private int m_nPoll = 0;

	public AUStatusInfo() {

	}

	// Store the new time and return true if it differs from the previous one.
	// Comparison is only active once at least two polls have been made.
	public boolean updateAndCompare(String time) {

		// The current value must move to previous before the new one is stored, or both would hold
		// the new value.
		setTimeTminusOne(m_timeT);
		setTimeT(time);		
		m_nPoll = m_nPoll + 1;
		
		// Example: updates "foo", "foo", "foo1" return false, false, true.
		if (m_nPoll >= 2) {
			m_isSet = true;
		}
		else
		{
			m_isSet = false;
		}		
		return compare();
	}

	// Store the new time and return true if it is numerically less than the previous one.
	// Comparison is only active once at least two polls have been made.
	public boolean updateAndCompareLessThan(String time) {

		setTimeTminusOne(m_timeT);
		setTimeT(time);		
		m_nPoll = m_nPoll + 1;
		
		if (m_nPoll >= 2) {
			m_isSet = true;
		}
		else
		{
			m_isSet = false;
		}		
		return compareLessThan();
	}

	public void setTimeT(String newTime) {
		m_timeT = newTime;
	}
	public void setTimeTminusOne(String newTime) {
		m_timeTminusOne = newTime;
	}	

	public String getTimeTminusOne() {
		return m_timeTminusOne;
	}	

	public String getTimeT() {
		return m_timeT;
	}	

	public void reset() {
		m_timeT = null;
		m_timeTminusOne = null;
		m_isSet = false;
		m_nPoll = 0;
	}	
	/**
	 * Counts the updates made through both updateAndCompare methods since creation or the last reset.
	 */
	public long getNPoll() {
		return m_nPoll;
	}	

	// True if the two times are not the same.
	public boolean compare() {
		if (m_isSet == true) {
			// Once two polls have been made, a null latest value throws NullPointerException here.
			return !m_timeT.equals(m_timeTminusOne);
		} else {
			return false;
		}
	}

	/**
	 * True if the latest value is numerically smaller than the previous one; false until two polls
	 * have been made. Example: previous "10", latest "9" gives true, although "9" sorts after "10"
	 * as a string. Both values must parse as decimal longs, or NumberFormatException is thrown.
	 */
	public boolean compareLessThan() {

		if (m_isSet == true) {
			Long valT = new Long(m_timeT);
			Long valTminusOne = new Long(m_timeTminusOne);
			return valT.compareTo(valTminusOne) < 0;
		} else {
			return false;
		}
	}
	
		/** This main is solely provided to exercise the code without the entire
		 * Agent loaded up.
		 * 
		 * @param args command line args, not used.
		 */

		public static void main(String[] args) {   

			LoggingConfigurator.getInstance().initialiseLogging();
			
			AUStatusInfo obj = new AUStatusInfo();
			String test1 = "foo";
			String test2 = "foo";
			String test3 = "foo1";
			s_logger.log(Level.DEBUG, "Only one time set - should return false: ");
			s_logger.log(Level.DEBUG, "   Status = " + obj.updateAndCompare(test1));

			s_logger.log(Level.DEBUG, "Two times set w/same value - should return false");
			s_logger.log(Level.DEBUG, "   Status = " + obj.updateAndCompare(test2));		

			s_logger.log(Level.DEBUG, "Next time set w/different value - should return true");
			s_logger.log(Level.DEBUG, "   Status = " + obj.updateAndCompare(test3));		

			// Reset and change the values.
			obj.reset();
			test1 = "foo";
			test2 = "foo2";	
			obj.updateAndCompare(test1);
			
			s_logger.log(Level.DEBUG, "Clear.  Two times set w/different value - should return true");
			s_logger.log(Level.DEBUG, "   Status = " + obj.updateAndCompare(test2));	

			obj.reset();
			s_logger.log(Level.DEBUG, "Clear. Compare - should return false");	
			s_logger.log(Level.DEBUG, "   Status = " + obj.compare());	

		}

}
