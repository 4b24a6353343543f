/*
 * Shows the end-of-run summary for the setup wizard and builds its report. The constructor passes
 * the heading key and counts to the shared summary dialog and keeps the device lists, failure
 * count and source details. generateReport later hands these to SWSummaryReporterClient.setData.
 */
package com.calvavex.wsd.tnsext.client.setupwizard.progress;

import com.calvavex.wsd.tns.baseapipublic.bvcframe.BaseApi_BVCFrameInterface;
import com.calvavex.wsd.tns.baseapipublic.reporter.BaseApi_ReportGeneratorFactory;
import com.calvavex.wsd.tns.baseapipublic.reporter.BaseApi_ReportGeneratorInterface;
import com.calvavex.wsd.tnsext.client.common.DeviceStruct;
import com.calvavex.wsd.tnsext.client.setupwizard.SWSetupWizardData;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCProgressSummaryDlg;

import java.util.ArrayList;
import java.util.Vector;

public class SWProgressSummaryDlg
	extends WCProgressSummaryDlg
{

	private BaseApi_BVCFrameInterface m_bvcFrame;
	private ArrayList m_devs;
	/**
	 * Device structures read back during sizing, reported alongside the planned ones.
	 */
	private ArrayList m_sizedDevs;
	private int m_failedDevs;
	private DeviceStruct m_sourceDev;
	private boolean m_bSourceDevFailed;
	private SWSetupWizardData m_wizardData;

	public SWProgressSummaryDlg(BaseApi_BVCFrameInterface bvcFrame,
										String failLevelKey,
										int numTargets,
										ArrayList devs,
										ArrayList sizedDevs,
										int failedDevs,
										DeviceStruct sourceDev,
										boolean bSourceDevFailed,
										SWSetupWizardData wizardData)
	{
		super(bvcFrame.getJFrame(),
				"com.calvavex.wsd.tnsext.client.setupwizard.progress.SWProgress",
				failLevelKey,
				failedDevs,
				numTargets);
		m_bvcFrame = bvcFrame;
		m_devs = devs;
		m_sizedDevs = sizedDevs;
		m_failedDevs = failedDevs;
		m_sourceDev = sourceDev;
		m_bSourceDevFailed = bSourceDevFailed;
		m_wizardData = wizardData;

	}


	/**
	 * Turns the kept results into report selection vectors and runs the setupsummary report
	 * through the frame's report generator, passing bLaunchReport through. Returns the generator's
	 * result unchanged.
	 */
	protected int generateReport(boolean bLaunchReport)
	{
		BaseApi_ReportGeneratorInterface generator =
			BaseApi_ReportGeneratorFactory.getReportGenerator(m_bvcFrame);


		Vector[] selection =
			SWSummaryReporterClient.setData(m_devs,
												m_sizedDevs, 
												m_failedDevs, 
												m_sourceDev,
												m_bSourceDevFailed,
												m_wizardData);
	

		int outcome = 
			generator.generateReport("setupsummary", selection, bLaunchReport);

		return outcome;
	}

}
