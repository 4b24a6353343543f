package com.calvavex.wsd.tnsext.client.restorewizard.progress;

import com.calvavex.wsd.tns.baseapipublic.bvcframe.BaseApi_BVCFrameInterface;
import com.calvavex.wsd.tns.baseapipublic.reporter.BaseApi_ReportGeneratorFactory;
import com.calvavex.wsd.tns.baseapipublic.reporter.BaseApi_ReportGeneratorInterface;
import com.calvavex.wsd.tnsext.client.restorewizard.RWRestoreWizardData;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCProgressSummaryDlg;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Summary dialog for restore wizard
 */
public class RWProgressSummaryDlg
	extends WCProgressSummaryDlg
{
	private ArrayList m_devs;
	private ArrayList m_sizedDevs;
	private int m_failedDevs;
	private RWRestoreWizardData m_wizardData;
	private BaseApi_BVCFrameInterface m_bvcFrame;

	/**
	 * Create progress summary dialog
	 * @param bvcFrame WS-D frame
	 * @param commentKey resource key for results comments
	 * @param devs ArrayList devices being restored
	 * @param sizedDevs ArrayList after sizing devices restored
	 * @param failedDevs number of devices that failed to restore
	 * @param wizardData restore wizard data
	 */
	public RWProgressSummaryDlg(BaseApi_BVCFrameInterface bvcFrame,
		String commentKey,
		ArrayList devs,
		ArrayList sizedDevs,
		int failedDevs,
		RWRestoreWizardData wizardData)
	{
		 // Uses the same resource bundle name as the progress dialog.
		 super(bvcFrame.getJFrame(),
		 	"com.calvavex.wsd.tnsext.client.restorewizard.progress.Progress",
		 	commentKey,
		 	0,
		 	0);

		m_bvcFrame = bvcFrame;
		m_devs = devs;
		m_sizedDevs = sizedDevs;
		m_failedDevs = failedDevs;
		m_wizardData = wizardData;
	}

	/**
	 * Generate summary report
	 * @param bLaunch iff true, launch report in external viewer
	 * @return success flag
	 */
	protected int generateReport(boolean bLaunch)
	{
		BaseApi_ReportGeneratorInterface rgi =
			BaseApi_ReportGeneratorFactory.getReportGenerator(m_bvcFrame);

		// setData must run first: it stores the static state that the report client reads while
		// the report is generated.
		Vector[] result =
			RWSummaryReporterClient.setData(m_devs, m_sizedDevs, m_failedDevs, m_wizardData);
		// The returned vectors hold the succeeded and failed device pairs, in that order.
		int ret = rgi.generateReport("restoresummary", result, bLaunch);

		return ret;
	}
}
