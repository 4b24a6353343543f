package com.calvavex.wsd.tns.util.managementplatform.hpov;

import com.calvavex.wsd.tns.util.managementplatform.ManagementPlatformCorrelator;

/**
 * The management platform correlator for Hewlett Packard Open View.
 *
 */
public class ManagementPlatformOVCorrelator extends ManagementPlatformCorrelator
{
	/**
	 * Runs once for each new correlator, so the registry is read at construction and later
	 * installs or removals are not seen by this instance.
	 */
	private boolean m_ovInstalled = ManagementPlatformOVUtilities
			.isMinimumSuportedVersionInstalled();

	/**
	 * Override factory method to allow poly impls to create their own
	 * event forwarders if needed.
	 */
	protected void createEventForwarder()
	{
		m_eventForwarder = new ManagementPlatformOVEventForwarder();
	}

	/**
	 * See notes in overridden method.
	 *
	 * Override parent method to check for a supported version of the OV
	 * management platform before starting the processor.
	 */
	public boolean isEventProcessorValid()
	{
		// A false result marks this correlator's event processor as invalid.
		return m_ovInstalled;
	}
}
