/*
 * Offers static lookups of monitored objects, health objects and the event service, with the
 * object lookups routed through the single instance held in s_toolkit. A monitored object is
 * fetched by handing an ID and a listener to the monitored object manager and blocking until the
 * listener's callback stores the result. A health object is then searched for among that device's
 * children, with a name-pattern fallback for link utilization monitors.
 */
package com.calvavex.wsd.tns.server.events;

import com.calvavex.wsd.tns.middleware.SDConstantsIfc;
import com.calvavex.wsd.tns.server.device.objects.MOFactoryListenerIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;
import com.calvavex.wsd.tns.server.health.datarep.PersistentID;
import com.calvavex.wsd.tns.server.health.datarep.StringID;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.health.objects.HealthObjectIfc;
import com.calvavex.wsd.tns.util.events.middleware.EventService;
import com.calvavex.wsd.tns.util.exception.TaskResult;

/**
 * Static API to commonly used objects and methods in the Event Server
 *
 *
 */
public class EventServerToolkit
	implements SDConstantsIfc, EventConstantsIfc
{	
	private static EventServerToolkit s_toolkit = new EventServerToolkit();

	public static HealthObjectIfc getHealthObject(HealthObjectID healthObjectID) {
		return s_toolkit.getHo(healthObjectID);
	}

	public static MonitoredObjectIfc getMonitoredObject(DRItemID id) {
		return s_toolkit.getMo(id);
	}

	/**
	 * Static method to get the event service interface
	 * 
	 * @return The event service
	 */
	public static EventService getEventService() {
		return SDToolkit.getMOM().getEventServer();
	}

	/**
	 * Returns null when the device is not found or no child matches; on a fallback match the
	 * caller's hoid is changed to carry the found monitor's persistent ID.
	 */
	private HealthObjectIfc getHo(HealthObjectID hoid) {
		MonitoredObjectIfc mo = getMo(hoid.getDeviceID());
		HealthObjectIfc monitor = null;
		if (mo != null) {
			monitor = mo.findChild(hoid);
		}

		// Fall back to a link utilization monitor whose persistent ID matches
		// the pattern, and point the HealthObjectID at it.
		if (monitor == null && mo != null && hoid.getMonitorID() instanceof StringID) {
			StringID monitorId = (StringID) hoid.getMonitorID();
			// Only this one monitor name gets the fallback; any other string ID yields null once
			// findChild fails.
			if (monitorId.getString().equals("Ethernet Link Utilization")) {
				HealthObjectIfc children[] = (HealthObjectIfc[]) mo.getChildren(HealthObjectIfc.CHILD_MONITOR);
				String monitorPattern = monitorId.getString() + ".*";
				// Scans from the last child down, so when several children match the pattern, the
				// one at the highest index is taken.
				for (int c = children.length; --c >= 0; ) {
					PersistentID pID = children[c].getPersistentID();
					if (pID != null && pID instanceof StringID) {
						if (((StringID) pID).matches(monitorPattern)) {
							monitor = children[c];
							hoid.setMonitorID(monitor.getPersistentID());
							break;
						}
					}
				}
			}
		}
		return monitor;
	}

	/**
	 * Each lookup uses a fresh listener, so concurrent lookups never share m_id or m_mo.
	 */
	private MonitoredObjectIfc getMo(DRItemID id) {
		DoGetMonitoredObject gmo = new DoGetMonitoredObject();
		gmo.setID(id);
		gmo.run();
		return gmo.getMonitoredObject();
	}

	private class DoGetMonitoredObject implements MOFactoryListenerIfc {
		private DRItemID m_id;
		private MonitoredObjectIfc m_mo;
		public void setID(DRItemID id) {
			m_id = id;
		}
		public MonitoredObjectIfc getMonitoredObject() {
			return m_mo;
		}

		/**
		 * wait releases this listener's lock so the synchronized callback can enter; if
		 * interrupted, the flag is restored and m_mo may still be null.
		 */
		public synchronized void run() {
			if (m_id == null) return;
			m_mo = null;
			SDToolkit.getMOM().getMonitoredObject(m_id, this);
			try {
				wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				// Return whatever has been set so far
			}
		}

		/**
		 * Stores the result and wakes the thread blocked in run.
		 */
		public synchronized void monitoredObjectCreated(MonitoredObjectIfc mo, Object contextData, DRItemID id, TaskResult result) {
			m_mo = mo;
			notifyAll();
		}
	}
}
