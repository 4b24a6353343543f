package com.calvavex.wsd.tns.server.events;

import com.calvavex.wsd.tns.client.health.core.HealthClientManager;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.util.alerts.AlertManager;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.Severity;
import com.calvavex.wsd.tns.util.events.server.EventProcessingHints;
import com.calvavex.wsd.tns.util.events.server.EventProcessor;

import java.util.Arrays;
import java.util.Vector;

/**
 * Event processor that fires monitored item alerts for published events.
 *
 */
public class EventAlertGenerator implements EventProcessor {

	/**
	 * Always true; setEnabled below ignores its argument, so this processor cannot be switched
	 * off.
	 */
	public boolean isEnabled() {
		return true;
	}

	public void setEnabled(boolean enable) {
		// Not allowed to disable
	}

	public int getEventProcessorType() {
		return EVENT_PROCESSOR_TYPE_OTHER;
	}

	public boolean isEventProcessorValid() {
		return true;
	}

	/**
	 * Alerts are only a side effect here; the event is always let through.
	 */
	public boolean allowEventToBePublished(Event event,
			EventProcessingHints hints) {
		fireAlerts(event, hints);
		return true;
	}

	public boolean allowEventToBeUpdated(Event event) {
		return true;
	}

	public boolean allowEventToBeReplaced(Event oldEvent, Event newEvent,
			EventProcessingHints hints) {
		// Alerts describe the replacement event; oldEvent is not looked at.
		fireAlerts(newEvent, hints);
		return true;
	}

	public boolean allowNotifyEventOutstanding(Event outstandingEvent) {
		return true;
	}

	public void allOutstandingEventsNotified() {
	}

	public void release() {
	}

	public void persist() {
	}

	public int getSequenceNumber() {
		return SEQUENCE_EVENT_ALERT_GENERATOR;
	}

	/**
	 * Generate event alerts via the health client's AlertManager
	 *
	 * @param e the event to describe in an alert
	 * @param hints the hints that might contain the ip address and device
	 * that an alert should be applied to.
	 */
	private void fireAlerts(Event e, EventProcessingHints hints) {
		// Don't bother firing alerts for events at the INFO level
		if (e.getSeverity() == Severity.INFO) {
			return;
		}
		// Don't alert for Hidden events
		if (e.isHidden()) {
			return;
		}
		// Nor without a health client (-lite, the remote client's server), whose alert manager fires them
		if (HealthClientManager.getInstance() == null) {
			return;
		}

		AlertManager man = HealthClientManager.getInstance().getAlertManager();
		// hints must not be null. Its IP address may be null, and EventVariableProvider then uses
		// a default text.
		EventVariableProvider provider =
				new EventVariableProvider(e, hints.getAlertIpAddress());
		DRItemID[] devices = hints.getAlertFiringDevices();
		Vector devicesVector = null;
		// A null device array is passed on as a null Vector, not an empty one.
		if (devices != null) {
			devicesVector = new Vector(Arrays.asList(devices));
		}
		man.fireMonitoredItemAlerts(devicesVector, provider, e
				.getSeverity());
	}
}
