package com.calvavex.wsd.tns.server.events;

import com.calvavex.wsd.tns.util.events.middleware.Severity;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;

import java.util.Date;

/**
 *  Variable provider for test alerts.
 *  Populates everything with default values from the resource bundle,
 *  except device name and IP address, which can be set.
 */
public class TestVariableProvider extends AbstractVariableProvider {


	private String m_deviceName = null;

	private String m_ipAddress = null;


	protected String getDevice() {
		// A device name that was never set falls back to the bundle's test name. Setting it to
		// null restores the default.
		return m_deviceName == null ? ResourceFormatter.get(s_bundle, "alert.test.name") : m_deviceName;
	}


	public void setDevice(String deviceName) {
		m_deviceName = deviceName;
	}

	public void setIpAddress(String ipAddress) {
		m_ipAddress = ipAddress;
	}
	protected String getIpAddress() {
		// An IP address that was never set falls back to the bundle's test address. Setting it to
		// null restores the default.
		return m_ipAddress == null ? ResourceFormatter.get(s_bundle, "alert.test.ip") : m_ipAddress;
	}

	protected Date getDate() {
		// Each call returns the current time.
		return new Date();
	}
	protected String getEventSeverity() {
		return Severity.EVENT.toString();
	}

	protected String getEventDescription() {
		return ResourceFormatter.get(s_bundle, "alert.test.eventDescr");
	}
	protected String getEventExplanation() {
		return ResourceFormatter.get(s_bundle, "alert.test.eventExpl");
	}
}
