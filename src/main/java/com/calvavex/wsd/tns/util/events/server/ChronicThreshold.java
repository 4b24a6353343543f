/*
 * Holds three chronic-threshold settings: a window length in seconds, a maximum event count and a
 * rearm count. They default to 3600, 5 and 2 and can be parsed from a whitespace-separated string.
 */
package com.calvavex.wsd.tns.util.events.server;

import java.io.Serializable;
import java.util.StringTokenizer;

/** 
  * Defines a chronic threshold.
	 * 
  */

public class ChronicThreshold implements Serializable {

	static final long serialVersionUID = -8358524000342092246L;

	private int m_windowLength = 3600;
	private int m_numEventsMax = 5;
	private int m_numEventsRearm = 2;

	public ChronicThreshold () {}

	public ChronicThreshold(String s) {
		// Tokens are read in order, and any missing ones keep their defaults. A non-numeric token
		// ends parsing early, so "7200 x 3" sets only the window and keeps 5 and 2.
		try {
			StringTokenizer tok = new StringTokenizer(s);
			if (tok.hasMoreTokens())
				m_windowLength = Integer.parseInt(tok.nextToken());
			if (tok.hasMoreTokens())
				m_numEventsMax = Integer.parseInt(tok.nextToken());
			if (tok.hasMoreTokens())
				m_numEventsRearm = Integer.parseInt(tok.nextToken());
		} catch(NumberFormatException e) {}
	}

	public int getWindowLengthSeconds() {
		return m_windowLength;
	}

	public int getNumEventsMax() {
		return m_numEventsMax;
	}

	public int getNumEventsRearm() {
		return m_numEventsRearm;
	}

	public String toString() {
		return "ChronicThreshold( " + m_windowLength + "," +
					m_numEventsMax + "," + m_numEventsRearm + " )";
	}
}
