/*
 * Keeps one process-wide ageing configuration: a static instance, replaceable through setInstance,
 * that holds a master ageing switch and an EventAgeing policy.
 */
package com.calvavex.wsd.tns.util.events.middleware;

import java.io.Serializable;

public class EventDatabaseAgeing implements Serializable {	
	private static EventDatabaseAgeing s_singleton = new EventDatabaseAgeing();
	
	private boolean      m_ageing= true;
	private EventAgeing  m_eventAgeingPolicy = new EventAgeing();
	
	
	
	private EventDatabaseAgeing() {
	}



	public static EventDatabaseAgeing instance() {
		return s_singleton;
	}



	public static void setInstance(EventDatabaseAgeing theInst) {
		s_singleton = theInst;
	}



	/**
	 * Returns the held policy object itself, so edits to it change the shared configuration.
	 */
	public EventAgeing getEventAgeingPolicy() {
		return m_eventAgeingPolicy;
	}



	public boolean isAgeing() {
		return m_ageing;
	}



	public void setAgeing(boolean isAgeing) {
		m_ageing = isAgeing;
	}
}
