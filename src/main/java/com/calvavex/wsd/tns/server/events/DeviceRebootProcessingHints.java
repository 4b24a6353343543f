/*
 * Wraps another set of processing hints for reboot events: chronic analysis is always requested,
 * the chronic threshold, description and explain text come from constructor arguments, and alert
 * devices and IP address are delegated to the wrapped hints.
 */
package com.calvavex.wsd.tns.server.events;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.server.ChronicThreshold;
import com.calvavex.wsd.tns.util.events.server.EventProcessingHints;
import com.calvavex.wsd.tns.util.resource.ComplexString;

/**
 * Plug custom descripton etc into the event processing hints
 */
public class DeviceRebootProcessingHints implements EventProcessingHints {
	/**
	 * Wrapped hints, used only by getAlertFiringDevices and getAlertIpAddress, so it must be
	 * non-null if those are called.
	 */
	private EventProcessingHints m_hints;
	private ComplexString m_chronicDescr;
	private ComplexString m_chronicText;
	private ChronicThreshold m_threshold;
	public DeviceRebootProcessingHints(EventProcessingHints hints,ComplexString chronicDescr,ComplexString chronicText,ChronicThreshold threshold) {
		m_hints=hints;
		m_chronicDescr=chronicDescr;
		m_chronicText=chronicText;
		m_threshold=threshold;
	}
	public boolean isChronicAnalysisDesired() {
		return true;
	}
	public ChronicThreshold getChronicThreshold() {
		return m_threshold;
	}
	public ComplexString getChronicEventDescription() {
		return m_chronicDescr;
	}
	/**
	 * lastEvent is ignored; every event gets the same text.
	 */
	public ComplexString getChronicExplainText(Event lastEvent) {
		return m_chronicText;
	}
	/**
	 * No complex description is supplied here.
	 */
	public ComplexString getEventDescriptionAsComplex() {
		return null;
	}
	public DRItemID[] getAlertFiringDevices() {
		return m_hints.getAlertFiringDevices();
	}
	public DRIpAddress getAlertIpAddress() {
		return m_hints.getAlertIpAddress();
	}
}
