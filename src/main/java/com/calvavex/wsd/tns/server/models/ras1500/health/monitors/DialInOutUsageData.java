package com.calvavex.wsd.tns.server.models.ras1500.health.monitors;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorData;

import java.util.HashSet;

/**
 * Usage data shared by all port clients of one monitor. m_connections is the total number of
 * ports, and m_usedConnections is the number currently up.
 */
public class DialInOutUsageData extends SimpleMonitorData {
	private HashSet m_up = new HashSet();
	public int m_connections;
	public int m_usedConnections;
	
	/**
	 * @see com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorData#refresh()
	 */
	public void refresh() {
		super.refresh();
		update();
	}

	/**
	 * @see com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorData#getParams()
	 */
	public Object[] getParams() {
		// Same order as the health explanation: percentage, used, total.
		return(new Object[] { new Double(getValue()),
						      new Integer(m_usedConnections),
						      new Integer(m_connections) });
	}

	/**
	 * Update stats
	 */
	public synchronized void update() {
		try {
			// floating point division by zero does not throw, so guard it explicitly
			if (m_connections == 0) {
				setValue(0);
			} else {
				// For example, 3 used of 12 gives 25.0.
				setValue((m_usedConnections * 100.0) / m_connections);
			}
		} catch (Exception e) { setValue(0); }
	}

	/**
	 * Update connections being used
	 * @param port
	 * @param up
	 */
	public synchronized void setUpState(DRPortInfo port, boolean up) {
		// The set holds Integer ifIndex values. Removing a port that is not present has no effect.
		if (up) {
			m_up.add(new Integer(port.getIfIndex()));
		} else {
			m_up.remove(new Integer(port.getIfIndex()));
		}
		m_usedConnections = m_up.size();
	}
}
