/*
 * Holds four retry and timeout settings, two for SNMP and two shared by HTTP and Telnet, as a
 * serializable InheritableValue. The no-argument constructor copies them from the top-level value
 * that the RetryTimeoutValueFactory singleton supplies. The four-argument constructor replaces any
 * negative argument with a built-in default. The device, subnet and top-level subclasses extend
 * this value and chain their equals checks up to the one here.
 */
package com.calvavex.wsd.tns.server.inheritedvalues;

import java.io.Serializable;

public class InheritedRetryTimeoutValue  implements InheritableValue, Serializable{

	static final long serialVersionUID = 3772135472939880598L;

	private int m_snmpRetries;
	private int m_snmpTimeout;
	private int m_httpTelnetRetries;
	private int m_httpTelnetTimeout;

	public InheritedRetryTimeoutValue() {
		// Each field re-fetches the top-level value from the factory and copies it as is, with no
		// negative-value check.
		m_snmpRetries 		= RetryTimeoutValueFactory.getInstance().getTopLevelRetryTimeoutValue().getSnmpRetries();
		m_snmpTimeout 		= RetryTimeoutValueFactory.getInstance().getTopLevelRetryTimeoutValue().getSnmpTimeout();
		m_httpTelnetRetries = RetryTimeoutValueFactory.getInstance().getTopLevelRetryTimeoutValue().getHttpTelnetRetries();
		m_httpTelnetTimeout = RetryTimeoutValueFactory.getInstance().getTopLevelRetryTimeoutValue().getHttpTelnetTimeout();
	}
	
	//negative values fall back to the built-in defaults
	public InheritedRetryTimeoutValue(int snmpRetries, int snmpTimeout, int httpRetries, int httpTimeout) {

		// Only values below zero are replaced, so zero is kept; for example (-1, 5000, 0, -7)
		// gives 2, 5000, 0 and 30000.
		if(snmpRetries < 0) {
			m_snmpRetries = 2;
		} else {
			m_snmpRetries = snmpRetries;
		}

		if(snmpTimeout < 0) {
			m_snmpTimeout = 3000;
		} else {
			m_snmpTimeout = snmpTimeout;
		}

		if(httpRetries < 0) {
			m_httpTelnetRetries = 1;
		} else {
			m_httpTelnetRetries = httpRetries;
		}

		if(httpTimeout < 0) {
			m_httpTelnetTimeout = 30000;
		} else {
			m_httpTelnetTimeout = httpTimeout;
		}

	}

	public int getSnmpRetries() {
		return m_snmpRetries;
	}

	/**
	 * Setters store the value as given; the negative fallback applies only in the four-argument
	 * constructor.
	 */
	public void setSnmpRetries(int snmpRetries) {
		m_snmpRetries = snmpRetries;
	}

	public int getSnmpTimeout() {
		return m_snmpTimeout;
	}

	public void setSnmpTimeout(int snmpTimeout) {
		m_snmpTimeout = snmpTimeout;
	}

	public int getHttpTelnetRetries() {
		return m_httpTelnetRetries;
	}

	public void setHttpTelnetRetries(int httpTelnetRetries) {
		m_httpTelnetRetries = httpTelnetRetries;
	}

	public int getHttpTelnetTimeout() {
		return m_httpTelnetTimeout;
	}

	public void setHttpTelnetTimeout(int httpTelnetTimeout) {
		m_httpTelnetTimeout = httpTelnetTimeout;
	}

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (!(o instanceof InheritedRetryTimeoutValue)) {
			return false;
		}
		
		InheritedRetryTimeoutValue irtv = (InheritedRetryTimeoutValue)o;
		if( m_httpTelnetRetries != irtv.m_httpTelnetRetries ||
			m_httpTelnetTimeout != irtv.m_httpTelnetTimeout ||
			m_snmpRetries != irtv.m_snmpRetries || 
			m_snmpTimeout != irtv.m_snmpTimeout )
		{
			return false;
		} else {
			return true;
		}
 }

	/**
	 * Hash built from the same four settings that equals compares.
	 */
	public int hashCode() {
		// For (2, 3000, 1, 30000) the steps give 2, then 3062, then 94923, and finally 2972613.
		int result = m_snmpRetries;
		result = 31 * result + m_snmpTimeout;
		result = 31 * result + m_httpTelnetRetries;
		result = 31 * result + m_httpTelnetTimeout;
		return result;
	}


}
