package com.calvavex.wsd.tns.baseapiprivate.reporter;

import com.calvavex.wsd.tns.baseapiprivate.datarep.BaseApi_DRItemID;
import com.calvavex.wsd.tns.baseapipublic.bvcframe.BaseApi_BVCFrameInterface;
import com.calvavex.wsd.tns.baseapipublic.reporter.BaseApi_ReportGeneratorInterface;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReport;
import com.calvavex.wsd.tns.server.tools.reporter.ReportDataHandler;
import com.calvavex.wsd.tns.server.tools.reporter.ReportGeneratorIfc;
import com.calvavex.wsd.tns.server.tools.reporter.ReportHandlerAdapter;
import com.calvavex.wsd.tns.server.tools.reporter.ReportURL;
import com.calvavex.wsd.tns.util.web.URLHandler;

import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/** *************************************************************************************** Class BaseApi_ReportGenerator : Implementation of BaseApi_ReportGeneratorInterface, letting BaseAPI clients generate predefined reports ******************************************************************************************** */
public class BaseApi_ReportGenerator extends ReportHandlerAdapter implements BaseApi_ReportGeneratorInterface {
	private static Logger s_logger = Logger.getLogger(BaseApi_ReportGenerator.class.getName());
	private static final String REPORTGENERATOR = "com.calvavex.wsd.tns.server.commands.reports.ReporterSrvCommand";
	private BVCFrame m_parent = null;
	private ReportGeneratorIfc m_reportGen = null;
	private int m_error; // Used to return error code from asynchronous
												// report generation
	private boolean m_launchReport;

	/** ***************************************************************************************
	 * BaseApi_ReportGenerator : Constructor
	 * 
	 * @param parent BaseApi_ReportGenerator : Create a BaseAPI wrapper for a Generator
	 *              object
	 * 
	 **************************************************************************************** */
	public BaseApi_ReportGenerator(BaseApi_BVCFrameInterface parent) {
		// The generator stays null if the frame is not a BVCFrame or the server object is not a
		// ReportGeneratorIfc. generateReport then returns -1 for any known report.
		m_reportGen = null;
		try {
			m_parent = (BVCFrame) parent.getJFrame();
			ServerSession server = m_parent.getServer();
			m_reportGen = (ReportGeneratorIfc) server.getServerCmdObj(REPORTGENERATOR);
		} catch (ClassCastException e) {
			// Not a BVCFrame - leave reportGen null
		}
	}

	/**
	 * Generate a specified predefined report and open it in a browser, waiting until
	 * the report has been generated.
	 * 
	 * @param reportID ID of the predefined report compound.
	 *          <P>
	 * 
	 * @param selection This maybe a single selection (returned by the getSelection method)
	 *          or a "multi-frame" selection indicating the items selected in all
	 *          BVCFrames.
	 *          <P>
	 * 
	 */

	@Override
	public int generateReport(String reportID, Vector[] selection) {
		return generateReport(reportID, selection, true);
	}

	@Override
	public int generateReport(String reportID, Vector[] selection, boolean launchReport) {
		// Result codes are -1 (no result), 1 (displayed), 2 (unknown ID), 3 (could not be
		// displayed) and 4 (disabled).
		m_launchReport = launchReport;
		m_error = -1; // no result yet
		ReportDataHandler dataHandler = ReportDataHandler.getInstance();
		if (dataHandler.getReportById(reportID) == null)
			m_error = 2; // unknown report ID
		else if (m_reportGen != null)
		{
			if (!dataHandler.isReportEnabled(reportID))
				m_error = 4; // report disabled
			else {
				// Replace BaseAPI item IDs with the underlying DRItemIDs
				Vector[] reportItems = new Vector[selection.length];
				for (int x = 0; x < selection.length; x++) {
					reportItems[x] = new Vector();
					for (int y = 0; y < selection[x].size(); y++) {
						Object item = selection[x].elementAt(y);
						if (item instanceof BaseApi_DRItemID) {
							DRItemID baseItemId = ((BaseApi_DRItemID) item).getDRItemID();
							reportItems[x].addElement(baseItemId);
						} else {
							reportItems[x].addElement(item);
						}
					}
				}
				synchronized (this) // Don't let callback take locks ahead of our wait
				{
					// reportGenerated needs this monitor, which is held until wait() releases it.
					// A callback arriving from another thread before the wait therefore blocks,
					// and its notifyAll cannot be lost.
					m_reportGen.generateReport(reportID, reportItems, 1, true, this);

					// Without launchReport there is no wait and the callback changes nothing, so
					// the result is -1.
					if (launchReport) {
						try {
							wait();
						} catch (InterruptedException e) {
							if (s_logger.isEnabledFor(Level.ERROR))
								s_logger.log(Level.ERROR, "Thread interupted waiting for a ReportGenerated() callback", e);
							Thread.currentThread().interrupt();
						}
					}
				}
			}
		}
		return m_error;
	}

	/** ***************************************************************************************
	 * setReportEnabled : Set the boolean enabled/disabled state of a specific
	 * predefined report
	 * 
	 * 
	 * @param reportID Identifier of the predefined report compound.
	 *          <P>
	 * 
	 * @param enable True if the specified report can be created
	 *          <P>
	 * 
	 * @return true if the specified report exists
	 * 
	 **************************************************************************************** */
	@Override
	public boolean setReportEnabled(String reportID, boolean enable) {
		ReportDataHandler dataHandler = ReportDataHandler.getInstance();
		// An unknown ID changes nothing and returns false.
		boolean ret = dataHandler.getReportById(reportID) != null;
		if (ret) {
			dataHandler.setReportEnabled(reportID, enable);
		}
		return ret;
	}

	/** ***************************************************************************************
	 * reportGenerated : Implements the event notification interface on the proxy
	 * end
	 * 
	 * 
	 * @param generatedRep Server-side object interface
	 *          <P>
	 * 
	 * @param html Location of the generated HTML report
	 *          <P>
	 * 
	 **************************************************************************************** */
	@Override
	public synchronized void reportGenerated(GeneratedReport generatedRep, ReportURL html, String text, String csv) // Must be synchronized to pair with the wait in generateReport
	{
		if (m_launchReport) {
			// Code 3 covers a missing HTML URL, no installed browser, or a failed display.
			// displayURL is tried only after the first two checks pass.
			if (html == null || !URLHandler.isBrowserInstalled() || !URLHandler.displayURL(html.getLocation(m_parent))) {
				m_error = 3; // report could not be displayed
			} else
				m_error = 1; // report displayed

			// Wakes the caller blocked in generateReport.
			notifyAll();
		}
	}
}
