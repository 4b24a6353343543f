package com.calvavex.wsd.tns.server.commands.rmon;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValue;

/**
 * RMONServerGetRetriesAndTimeoutEvent contains the retries and timeout parameters.
 */
public 
class RMONServerGetRetriesAndTimeoutEvent extends ServerEvent
{
	
	private InheritedRetryTimeoutValue m_retryTimeout;

	public RMONServerGetRetriesAndTimeoutEvent(InheritedRetryTimeoutValue retryTimeout, ServerCmdResult result)
	{
		super(result);
		
		m_retryTimeout = retryTimeout;
		
		// Caps the passed object in place, so the caller's instance is changed too.
		// RMONServerCommand passes its own copy for this reason.
		if (m_retryTimeout.getSnmpRetries()>4)
			m_retryTimeout.setSnmpRetries(4);	// do not allow LSM retries to be set more than 4
	}
	
	/**
	 * This method retrieves the retry and timeout values for the IP address. The SNMP retries are
	 * at most 4.
	 * @return	The retry and timeout values.
	 */
	public InheritedRetryTimeoutValue getRetryTimeout()
	{
		return m_retryTimeout;
	}
}
