package com.calvavex.wsd.tns.server.events;

import com.calvavex.wsd.tns.middleware.events.MonitorEventSource;
import com.calvavex.wsd.tns.server.device.traplogger.DeviceTrapEventSource;
import com.calvavex.wsd.tns.server.framework.datarep.DRDotDecString;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;
import com.calvavex.wsd.tns.server.health.datarep.PersistentID;
import com.calvavex.wsd.tns.server.health.datarep.StringID;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.EventSource;
import com.calvavex.wsd.tns.util.events.server.EventProcessingHints;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Correlator for suppressing events caused by reboots on a system.
 *
 * Supports notification from units when they are shutting down explicitly.
 *
 */
public class ExtendedPackageRebootCorrelator extends MapItemSpecificCorrelator {

	/**
	 * Compared with a monitor's persistent ID to refine DeviceRebootCorrelator's type 6.
	 */
	private static final StringID SNMP_MONITOR_NAME = new StringID("SNMP");
	/**
	 * Compared with a device trap's notification name; matching traps get type 0.
	 */
	private static final DRDotDecString UNIT_DEPARTURE_ID =
			new DRDotDecString( new long [] {1,3,6,1,4,1,43,0,89} );

	static Class extendedPackageRebootCorrelatorClass;

	/**
	 * Register the ExtendedPackageRebootCorrelator as a startup
	 * MasterCorrelator class
	 */
	static {
		// Registration happens once, when this class is loaded.
		MasterCorrelatorFactory
				.addProcessorClass(extendedPackageRebootCorrelatorClass ==
									null ?
					(extendedPackageRebootCorrelatorClass = classForName(
						"com.calvavex.wsd.tns.server.events.ExtendedPackageRebootCorrelator"))
					: extendedPackageRebootCorrelatorClass);
	}

	/**
	 * Get the instance of the ExtendedPackageRebootCorrelator, which is a
	 * singleton.
	 *
	 * @return the instance of the ExtendedPackageRebootCorrelator
	 */
	private static ExtendedPackageRebootCorrelator getInstance()
	{
		// The factory owns the single instance; it is looked up by class on each call.
		return (ExtendedPackageRebootCorrelator)
				MasterCorrelatorFactory.getInstance()
				.getEventProcessor(extendedPackageRebootCorrelatorClass
									== null ?
					(extendedPackageRebootCorrelatorClass = classForName(
						"com.calvavex.wsd.tns.server.events.ExtendedPackageRebootCorrelator"))
					: extendedPackageRebootCorrelatorClass);
	}

	/**
	 * Indicates that events from the given device should be suppressed for a
	 * period of time while a reboot operation completes.
	 *
	 * @param device the device for which events should be suppressed
	 * @param howLongSecs the amount of time (in seconds) from when this method
	 * is called for which events should be suppressed. If this number is 0 or
	 * less, then any currently suppressed events are unsuppressed immediately.
	 */
	public static void suppressRebootRelatedEvents(DRItemID device,
			int howLongSecs)
	{
		ExtendedPackageRebootCorrelator correlator = getInstance();
		// The null event makes createMapItemHandler build a DeviceHandler when none exists. This
		// overload does not check the client reference.
		DeviceHandler deviceHandler = (DeviceHandler)
				correlator.getHandler(device, null);
		if (howLongSecs > 0) {
			// A positive duration keeps the handler registered and asks for its removal after
			// howLongSecs.
			correlator.unregisterHandlerLater( deviceHandler, howLongSecs );
		} else {
			// Unsuppress events immediately
			correlator.unregisterHandler(deviceHandler, true);
		}
	}

	/**
	 * Indicates that events from the given device should be suppressed for a
	 * period of time while a reboot operation completes.
	 * <p>
	 * A client reference can be specified, which must be the same object
	 * reference to change or end the suppression. If a different reference is
	 * given while the device is already being suppressed, the method returns
	 * false and the suppression is left unchanged.
	 *
	 * @param device the device for which events should be suppressed.
	 * @param ref the unique reference associated with the device
	 * @param howLongSecs the amount of time (in seconds) from when this method
	 * is called for which events should be suppressed. If this number is 0 or
	 * less, then any currently suppressed events are unsuppressed immediately.
	 * @return false if an existing event suppression is in effect and the
	 * reference does not match the existing reference, true otherwise.
	 */
	public static boolean suppressRebootRelatedEvents(DRItemID device,
			Object ref, int howLongSecs)
	{
		ExtendedPackageRebootCorrelator correlator = getInstance();
		// Looks up without creating, so a refused call leaves no new handler behind.
		DeviceHandler deviceHandler = (DeviceHandler)
				correlator.getExistingHandler(device);
		// References are compared by identity. A handler made by the overload without a reference
		// keeps itself as reference, so no caller matches it and this returns false.
		boolean ok = deviceHandler == null || deviceHandler.getClientRef() == ref;
		if (ok) {
			if (howLongSecs > 0) {
				if (deviceHandler == null) {
					deviceHandler = (DeviceHandler)
							correlator.getHandler(device, null);
					// The reference is set only on creation; later calls must pass the same
					// object.
					deviceHandler.setClientRef(ref);
				}
				correlator.unregisterHandlerLater( deviceHandler, howLongSecs );
			} else {
				// With no handler and no positive duration there is nothing to undo, and the call
				// still returns true.
				if (deviceHandler != null) {
					// Unsuppress events immediately
					correlator.unregisterHandler(deviceHandler, true);
				}
			}
		}
		return ok;
	}

	/**
	 * Returns true if events from the given device are being suppressed.
	 *
	 * @param device the device for which events may be suppressed.
	 * @return whether or not events from the device are being suppressed.
	 */
	public static boolean areRebootRelatedEventsSuppressed(DRItemID device) {
		ExtendedPackageRebootCorrelator correlator = getInstance();
		// Uses the non-creating lookup, unlike getHandler.
		return correlator.getExistingHandler(device) != null;
	}

	/**
	 * Stops event suppression for all devices.
	 *
	 */
	public static void stopAllRebootRelatedEventSuppression() {
		ExtendedPackageRebootCorrelator correlator = getInstance();
		correlator.unregisterAllHandlers();
	}

	/**
	 * Returns the internal event type for the given event. SNMP monitor events
	 * and unit departure traps that DeviceRebootCorrelator does not recognise
	 * are mapped to their own types.
	 *
	 * @param e an instance of an Event.  This must not be null.
	 *
	 * @return the internal event type
	 */
	private static int getEventType(Event e) {
		int type = DeviceRebootCorrelator.getEventType(e);
		// Only type 6 from DeviceRebootCorrelator is refined here; every other type is returned
		// unchanged.
		if (type == DeviceRebootCorrelator.EVENTTYPE_OTHER) {
			EventSource src = e.getSource();
			if (src instanceof MonitorEventSource) {
				HealthObjectID hoid = ((MonitorEventSource) src).getHoid();
				if (hoid.getMonitorID() instanceof StringID) {
					PersistentID monitorId = hoid.getMonitorID();
					if (monitorId.equals(SNMP_MONITOR_NAME)) {
						type = DeviceRebootCorrelator.EVENTTYPE_DEVICEDOWN;
					}
				}
			} else if (src instanceof DeviceTrapEventSource) {
				DRDotDecString trapId = ((DeviceTrapEventSource) e.getSource()).getNotifName();
				if (trapId.equals(UNIT_DEPARTURE_ID)) {
					type = DeviceRebootCorrelator.EVENTTYPE_REBOOT;
				}
			}
		}
		return type;
	}

	/**
	 * Returns the devices associated with the given event.
	 *
	 * @param e an instance of an Event. This must not be null.
	 *
	 * @return the devices associated with the given event
	 */
	protected DRItemID [] getMapItemForEvent(Event e) {
		return DeviceRebootCorrelator.getMapItemForEvent(e, getEventType(e));
	}

	/**
	 * Called by MapItemSpecificCorrelator to retrieve an instance of the
	 * MapItemHandler for the given MapItem. If e is non null, no handler is
	 * created and null is returned; otherwise a new DeviceHandler is returned.
	 *
	 * @param key the MapItem
	 * @param e non null Event for event registration, or null for event
	 * pre-registration notifications
	 *
	 * @return the MapItemHandler for the given MapItem, or null
	 */
	protected MapItemHandler createMapItemHandler(
			DRItemID key, Event e) {
		// No handler is made for an incoming event. Handlers come only from the null-event path
		// that the static suppress methods use.
		if (e != null) {
			return null;
		} else {
			return new DeviceHandler(key);
		}
	}

	/**
	 * Returns the sequence number of this EventProcessor.
	 *
	 * @return this processors sequence number
	 */
	public int getSequenceNumber() {
		return SEQUENCE_HIDEREBOOT_CORRELATOR;
	}

	/**
	 * Returns whether or not this object is valid or not. This class is always
	 * valid, so this method returns true.
	 *
	 * @return true, indicating that this class is valid.
	 */
	public boolean isEventProcessorValid() {
		return true;
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	private class DeviceHandler implements MapItemHandler {
		private DRItemID m_device;
		/**
		 * Defaults to the handler itself, which callers cannot hold, so only setClientRef makes a
		 * reference matchable.
		 */
		private Object m_clientRef = DeviceHandler.this;
		private HashSet m_suppressedEvents = new HashSet();

		DeviceHandler(DRItemID device) {
			m_device = device;
		}

		public DRItemID getMapItem() {
			return m_device;
		}

		/**
		 * Sets a user reference for this object.
		 *
		 * @param ref the user reference
		 */
		public void setClientRef(Object ref) {
			m_clientRef = ref;
		}

		/**
		 * Returns the user reference for this object. Default value is `this'.
		 *
		 * @return the user reference
		 */
		public Object getClientRef() {
			return m_clientRef;
		}

		public void notifyUnregistered() {
			// When suppression ends, each held event's source is reset and its registration is
			// dropped.
			synchronized (m_suppressedEvents) {
				Iterator i = m_suppressedEvents.iterator();
				while (i.hasNext()) {
					Event e = (Event) i.next();
					e.getSource().resetEvent();
					unregisterForEvent(e);
				}
			}
		}

		public void notifyDisabled() {
			// Disabling ends suppression at once, the same as a non-positive duration.
			unregisterHandler(DeviceHandler.this, true);
		}

		public boolean allowEventToBePublished(Event event,
				EventProcessingHints hints) {
			synchronized (m_suppressedEvents) {
				// Kept so notifyUnregistered can reset it later; only unresolved events are
				// registered for updates.
				m_suppressedEvents.add(event);
				if (!event.isResolved()) {
					registerForEvent(event, DeviceHandler.this);
				}
			}
			// Returning false keeps the event from being published while the device is suppressed.
			return false;
		}

		public boolean allowEventToBeUpdated(Event event) {
			if (event.isResolved()) {
				synchronized (m_suppressedEvents) {
					// A resolved event is dropped from the set and from registration, so
					// notifyUnregistered no longer resets it.
					m_suppressedEvents.remove(event);
					unregisterForEvent(event);
				}
			}
			return false; // Was never actually published yet
		}

		public boolean allowNotifyEventOutstanding(Event outstandingEvent) {
			return true;
		}

		public void allOutstandingEventsNotified() {
		}
	}
}
