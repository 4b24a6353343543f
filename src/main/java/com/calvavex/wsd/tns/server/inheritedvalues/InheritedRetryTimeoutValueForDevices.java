/*
 * Adds a flag to the four inherited settings that records whether the device uses the defaults,
 * and includes that flag in equality.
 */
package com.calvavex.wsd.tns.server.inheritedvalues;

public class InheritedRetryTimeoutValueForDevices extends InheritedRetryTimeoutValue {

	private boolean m_useDefaults;

	public InheritedRetryTimeoutValueForDevices() {
		// The top-level values pass through the parent's checking constructor, so a negative
		// top-level value becomes the built-in default here; the flag is then set to true.
		super(RetryTimeoutValueFactory.getInstance().getTopLevelRetryTimeoutValue().getSnmpRetries(),
			RetryTimeoutValueFactory.getInstance().getTopLevelRetryTimeoutValue().getSnmpTimeout(),
			RetryTimeoutValueFactory.getInstance().getTopLevelRetryTimeoutValue().getHttpTelnetRetries(),
			RetryTimeoutValueFactory.getInstance().getTopLevelRetryTimeoutValue().getHttpTelnetTimeout());

		m_useDefaults = true;

	}

	public InheritedRetryTimeoutValueForDevices(
		int snmpRetries,
		int snmpTimeout,
		int httpRetries,
		int httpTimeout,
		boolean useDeafults)
	{
		super(snmpRetries, snmpTimeout, httpRetries, httpTimeout);

		m_useDefaults = useDeafults;

	}
	
	public boolean isUsingDefaults() {
		return m_useDefaults;
	}

	public void setUseDefaults(boolean useDefaults) {
		m_useDefaults = useDefaults;
	}


	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (!(o instanceof InheritedRetryTimeoutValueForDevices)) {
			return false;
		}

		// The parent compares the four settings; the flag is checked only after they match.
		if(!super.equals(o)) {
			return false;
		}

		InheritedRetryTimeoutValueForDevices irtvfd = (InheritedRetryTimeoutValueForDevices)o;

		if(m_useDefaults != irtvfd.m_useDefaults) {
			return false;
		}

		return true;
	}

	

}
