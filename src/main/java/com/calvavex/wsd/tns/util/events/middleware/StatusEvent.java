/*
 * Pairs an item identifier with a Severity and works out a numeric health status from that
 * severity each time getHealthStatus is called, rather than storing one.
 */
package com.calvavex.wsd.tns.util.events.middleware;

import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;

public class StatusEvent {
	
	private DRItemID m_itemID;
	private Severity m_severity;
	
	public StatusEvent(DRItemID itemID, Severity severity) {
		m_itemID = itemID;
		m_severity = severity;
	}
	
	public DRItemID getItemID() {
		return m_itemID;
	}
	
	public Severity getSeverity() {
		return m_severity;
	}
	
	public int getHealthStatus() {
		return translateSeverity(m_severity);
	}
	
	// maps a severity to a health state: 0 by default, 1 for a warning, 2 for more severe events
	private int translateSeverity(Severity severity) {
		int healthState = 0;
		// Compares by reference against the Severity constants, so INFO or a null severity keeps
		// the default 0.
		if (severity == Severity.WARNING) {
			healthState = 1;
		} else if (severity == Severity.EVENT || severity == Severity.CRITICAL || severity == Severity.CHRONIC) {
			healthState = 2;
		}
		return healthState;
	}
}
