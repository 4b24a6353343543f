/*
 * Holds an event ageing policy as two limits, each with its own on/off switch: a maximum event
 * count (default 5000) and a maximum age in days (default 30). Setters store values unchecked, so
 * zero or negative limits are kept.
 */
package com.calvavex.wsd.tns.util.events.middleware;

import java.io.Serializable;

public class EventAgeing implements Serializable {
	boolean m_ageingByNumber = true;
	int m_maxEvents = 5000;
	boolean m_ageingByTime = true;
	int m_maxAgeInDays = 30;
	
	
	
	public EventAgeing() {
	}



	public int getMaxAgeInDays() {
		return m_maxAgeInDays;
	}



	public void setMaxAgeInDays(int i) {
		m_maxAgeInDays = i;
	}



	public int getMaxEvents() {
		return m_maxEvents;
	}



	public void setMaxEvents(int i) {
		m_maxEvents = i;
	}



	public boolean isAgeingByNumber() {
		return m_ageingByNumber;
	}



	public void setAgeingByNumber(boolean b) {
		m_ageingByNumber = b;
	}



	public boolean isAgeingByTime() {
		return m_ageingByTime;
	}



	public void setAgeingByTime(boolean b) {
		m_ageingByTime = b;
	}
}
