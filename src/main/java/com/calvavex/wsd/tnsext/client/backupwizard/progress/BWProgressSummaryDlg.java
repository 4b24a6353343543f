/*
 * Shows the summary dialog at the end of a backup and, on request, builds the backup summary
 * report. The constructor stores the device lists, the failure count and the wizard data.
 * generateReport passes them to BWSummaryReporterClient.setData, which splits the devices into
 * success and failure tables. The frame's report generator then renders the "backupsummary" report
 * from that selection.
 */
package com.calvavex.wsd.tnsext.client.backupwizard.progress;

import com.calvavex.wsd.tns.baseapipublic.bvcframe.BaseApi_BVCFrameInterface;
import com.calvavex.wsd.tns.baseapipublic.reporter.BaseApi_ReportGeneratorFactory;
import com.calvavex.wsd.tns.baseapipublic.reporter.BaseApi_ReportGeneratorInterface;
import com.calvavex.wsd.tnsext.client.backupwizard.BWBackupWizardData;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCProgressSummaryDlg;

import java.util.ArrayList;
import java.util.Vector;

public class BWProgressSummaryDlg extends WCProgressSummaryDlg
{
	// attributes
	private BaseApi_BVCFrameInterface  m_bvcFrame;
	private ArrayList                  m_devs;
	private ArrayList                  m_sizedDevs;
	private int                        m_failedDevs;
	private BWBackupWizardData         m_wizardData;

	public BWProgressSummaryDlg(BaseApi_BVCFrameInterface bvcFrame, String key, ArrayList devs, ArrayList sizedDevs, int failedDevs, BWBackupWizardData wizardData)
	{
		// The superclass gets both the failure count and the total device count, devs.size(), so
		// devs must be non-null before anything is stored.
		super( bvcFrame.getJFrame(), "com.calvavex.wsd.tnsext.client.backupwizard.progress.Progress", key, failedDevs, devs.size() );

		m_bvcFrame   = bvcFrame;
		m_devs       = devs;
		m_sizedDevs  = sizedDevs;
		m_failedDevs = failedDevs;
		m_wizardData = wizardData;
	}

	protected int generateReport(boolean bLaunchReport)
	{
		BaseApi_ReportGeneratorInterface generator = BaseApi_ReportGeneratorFactory.getReportGenerator( m_bvcFrame );
		Vector selection[] = BWSummaryReporterClient.setData( m_devs, m_sizedDevs, m_failedDevs, m_wizardData );
		return generator.generateReport( "backupsummary", selection, bLaunchReport );
	}
}
