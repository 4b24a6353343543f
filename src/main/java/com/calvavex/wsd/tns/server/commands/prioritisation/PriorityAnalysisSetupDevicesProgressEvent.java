/*
 * Reports device setup progress as a configured count, a total count and a cancel flag, and
 * derives from them a completion percentage and whether setup is complete.
 */
package com.calvavex.wsd.tns.server.commands.prioritisation;

public class PriorityAnalysisSetupDevicesProgressEvent extends PrioritisationEvent {
	protected int m_totalDevices;
	protected int m_configuredDevices;
	protected boolean m_userCancelled = false;

	public PriorityAnalysisSetupDevicesProgressEvent(PrioritisationCmdResult result, int configuredDevices, int totalDevices, boolean userCancelled) {
		super(result);
		m_totalDevices = totalDevices;
		m_configuredDevices = configuredDevices;
		m_userCancelled = userCancelled;
	}

	/**
	 * Integer percentage rounded down, e.g. 3 of 8 devices gives 300 / 8 = 37; a zero total gives
	 * 100, and a configured count above the total gives more than 100.
	 */
	public int getCompletionPercentage() {
		int percentage = 100;
		if (m_totalDevices != 0)
			percentage = (100 * m_configuredDevices) / m_totalDevices;
		return percentage;
	}

	/**
	 * True once the configured count reaches the total, so a zero total counts as complete, which
	 * matches the 100 returned by getCompletionPercentage.
	 */
	public boolean isComplete() {
		return (m_configuredDevices >= m_totalDevices);
	}

	/**
	 * Returns the flag fixed at construction.
	 */
	public synchronized boolean isCancelled() {
		return m_userCancelled;
	}
}
