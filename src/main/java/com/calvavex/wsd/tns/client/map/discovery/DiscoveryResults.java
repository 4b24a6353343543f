package com.calvavex.wsd.tns.client.map.discovery;

import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReport;

import java.util.Date;

/**
 * A convenience class to report results from
 * the discovery process.
 */
public class DiscoveryResults
{
	/**
	 * The time and date when the discovery
	 * completed.
	 */
	public Date m_completionTime;
	/**
	 * The number of errors found.
	 */
	public int m_errors;
	/**
	 * The number of warnings found.
	 */
	public int m_warnings;
	/**
	 * The number of changes found against the stored information in the Items file.
	 */
	public int m_changes;
	/**
	 * The number of misconfigured devices found.
	 */
	public int m_misconfigs;
	/**
	 * The number of device layout optimisations found.
	 */
	public int m_optimisations;
	/**
	 * The number of devices imported in a Cisco Works import.
	 */
	public int m_importedDevs;
	/**
	 * The number of importing problems from Cisco Works.
	 */
	public int m_importProblems;
	/**
	 * Report on the discovery process.
	 */
	public GeneratedReport m_discoReport;
	/**
	 * A report on changes found in the discovery.
	 */
	public GeneratedReport m_changesReport;
	/**
	 * A report on misconfigurations found in the discovery.
	 */
	public GeneratedReport m_misconfigsReport;
	/**
	 * A report generated on the Cisco Works import.
	 */
	public GeneratedReport m_importReport;
	
	/**
	 * Constructor
	 * Create a results package.
	 */
	public DiscoveryResults(Date completionTime)
	{
		// Counts stay 0 and reports stay null until they are assigned through
		// setSummaryInformation or the public fields.
		m_completionTime = completionTime;
	}
	
	/**
	 * Set the summary information.
	 */
	public void setSummaryInformation(int errors, int warnings, int changes)
	{
		// Only errors, warnings and changes are set here; misconfigurations, optimisations and
		// import counts must be assigned directly.
		m_errors = errors;
		m_warnings = warnings;
		m_changes = changes;
	}
}
