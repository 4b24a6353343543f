/*
 * Bundles what the summary dialog constructors take: the owning frame, the progress dialog, counts
 * of errors, warnings, changes, misconfigurations and optimisations, three generated reports and a
 * rediscovery flag. The constructor copies each argument into a public field as given, with no
 * checks, so null reports and negative counts are accepted.
 */
package com.calvavex.wsd.tns.client.dialogs.discowizard.progress;

import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReport;

/**
 * This class encapsulates the parameters that get passed into the
 * summary dialog constructors.
 */
public class SummaryDialogData
{
	public BVCFrame m_frame;
	public ProgressDlg m_progressDlg;
	public int m_errors;
	public int m_warnings;
	public int m_changes;
	public GeneratedReport m_movesReport;
	public GeneratedReport m_discoReport;
	public GeneratedReport m_misconfReport;
	public int m_misconfs;
	public boolean m_isRediscovery;
	public int m_optimisations;

	public SummaryDialogData(
		BVCFrame frame, 
		ProgressDlg progressDlg, 
		int errors,
		int warnings, 
		int changes,
		GeneratedReport movesReport,
		GeneratedReport discoReport,
		GeneratedReport misconfReport,
		int misconfs,
		boolean isRediscovery,
		int optimisations) {
		
		m_frame = frame;
		m_progressDlg = progressDlg;
		m_errors = errors;
		m_warnings = warnings;
		m_changes = changes;
		m_movesReport = movesReport;
		m_discoReport = discoReport;
		m_misconfReport = misconfReport;
		m_misconfs = misconfs;
		m_isRediscovery = isRediscovery;
		m_optimisations = optimisations;
	}
}
