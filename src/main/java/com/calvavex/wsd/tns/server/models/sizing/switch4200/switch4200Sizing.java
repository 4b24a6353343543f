package com.calvavex.wsd.tns.server.models.sizing.switch4200;

import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValueForDevices;
import com.calvavex.wsd.tns.server.inheritedvalues.RetryTimeoutValueFactory;
import com.calvavex.wsd.tns.server.models.sizing.switch4400.NMSwitch4400Sizing;

/**
 *
 * Sizing for the 4200 switch: same as the 4400 sizing, except that the
 * timeout retry value modifier functions double and restore the SNMP timeout.
 *
 */

public class switch4200Sizing extends NMSwitch4400Sizing
{
	/**
	 * Restore divides by this same factor, so the two must match. Integer division round-trips
	 * exactly, e.g. 5 becomes 10 and then 5 again.
	 */
	private final int TIMEOUT_MULTIPLIER = 2;
	private boolean m_useTimeoutDefaults;

	protected void multiplyTimeoutValue()
	{
		InheritedRetryTimeoutValueForDevices retryTimeout = (InheritedRetryTimeoutValueForDevices) RetryTimeoutValueFactory.getInstance().getDeviceRetryTimeoutValue(m_nodeInfo);
		int timeout = retryTimeout.getSnmpTimeout();
		// Remember the caller's defaults flag in a field, so restoreTimeoutValue must run after
		// this call on the same instance.
		m_useTimeoutDefaults = retryTimeout.isUsingDefaults();
		retryTimeout.setUseDefaults(false);		// use new value instead!!!
		retryTimeout.setSnmpTimeout(timeout*TIMEOUT_MULTIPLIER);
		m_nodeInfo.getMgmtInfo().setRetryTimeoutValues(retryTimeout);
	}

	/**
	 * Halves whatever timeout is current and puts back the saved defaults flag.
	 */
	protected void restoreTimeoutValue()
	{
		InheritedRetryTimeoutValueForDevices retryTimeout = (InheritedRetryTimeoutValueForDevices) RetryTimeoutValueFactory.getInstance().getDeviceRetryTimeoutValue(m_nodeInfo);
		int timeout = retryTimeout.getSnmpTimeout();
		retryTimeout.setSnmpTimeout(timeout/TIMEOUT_MULTIPLIER);
		retryTimeout.setUseDefaults(m_useTimeoutDefaults);	// reset to previous state
		m_nodeInfo.getMgmtInfo().setRetryTimeoutValues(retryTimeout);
	}
}
