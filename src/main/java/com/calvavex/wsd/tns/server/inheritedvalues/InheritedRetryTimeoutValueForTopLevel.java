/*
 * Sits at the top of the settings chain and adds a DNS retry and timeout pair to the subnet
 * settings. It is the type that the subnet no-argument constructor expects the factory's top-level
 * value to be.
 */
package com.calvavex.wsd.tns.server.inheritedvalues;

public class InheritedRetryTimeoutValueForTopLevel extends
	InheritedRetryTimeoutValueForSubnets
{
	private int m_dnsRetries;

	private int m_dnsTimeout;

	public InheritedRetryTimeoutValueForTopLevel(		
			int snmpRetries,
			int snmpTimeout,
			int httpRetries,
			int httpTimeout,
			boolean useDeafults,
			int ipPingRetries,
			int ipPingTimeout,
			int wNetApiRetries,
			int wNetApiTimeout,
			int dnsRetries,
			int dnsTimeout
		)
	{
		super(snmpRetries, snmpTimeout, httpRetries, httpTimeout, useDeafults, ipPingRetries, ipPingTimeout, wNetApiRetries, wNetApiTimeout);
		
		// Unlike the inherited fields, the DNS values are stored as passed, with no negative
		// fallback.
		m_dnsRetries = dnsRetries;
		m_dnsTimeout = dnsTimeout;
	}

	public int getDnsRetries()
	{
		return m_dnsRetries;
	}

	public void setDnsRetries(int dnsRetries)
	{
		m_dnsRetries = dnsRetries;
	}

	public int getDnsTimeout()
	{
		return m_dnsTimeout;
	}

	public void setDnsTimeout(int dnsTimeout)
	{
		m_dnsTimeout = dnsTimeout;
	}

	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}

		if (!(o instanceof InheritedRetryTimeoutValueForTopLevel))
		{
			return false;
		}

		// All inherited settings and the defaults flag are compared first; the DNS pair is checked
		// last.
		if (!super.equals(o))
		{
			return false;//if parent fails then this fails too
		}

		InheritedRetryTimeoutValueForTopLevel irtvftl = (InheritedRetryTimeoutValueForTopLevel) o;

		if (m_dnsRetries != irtvftl.m_dnsRetries
			|| m_dnsTimeout != irtvftl.m_dnsTimeout)
		{
			return false;
		}

		return true;
	}
}
