/*
 * Pairs a device's last reported sysUpTime with the local time it was recorded, and whether that
 * update was marked as a reset.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources;

class DeviceTimeStamp {
	private long m_sysUpTime;

	private long m_localTime;

	private boolean m_deviceHasReset;

	DeviceTimeStamp(final long sysUpTime, final long localTime) {
		update(sysUpTime, localTime, false);
	}

	long getSysUpTime() {
		return m_sysUpTime;
	}

	long getLocalTime() {
		return m_localTime;
	}

	void update(final long sysUpTime, final long localTime, final boolean reset) {
		m_sysUpTime = sysUpTime;
		m_localTime = localTime;
		// Any later update passing false clears an earlier reset flag.
		m_deviceHasReset = reset;
	}

	boolean hasDeviceReset() {
		return m_deviceHasReset;
	}
}
