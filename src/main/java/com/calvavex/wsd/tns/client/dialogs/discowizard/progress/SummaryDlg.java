/*
 * Abstract base for a summary dialog; subclasses supply report entries through getReports and must
 * call commonInit themselves, since the constructor does not. commonInit lays out the intro text,
 * one row per report with its count and a view button, and an OK panel, then asks the server for
 * environment options; handleServerEvent clears the discovery log option in the reply and writes
 * the options back. A report button calls doViewReport, which stores the bookmark, shows a wait
 * cursor and requests HTML; htmlGenerated restores the cursor and opens the file in a browser with
 * the bookmark as the anchor. m_bookmark is shared between request and reply, so a second click
 * before the reply arrives replaces it.
 */
package com.calvavex.wsd.tns.client.dialogs.discowizard.progress;

import com.calvavex.wsd.tns.client.commands.map.ShowVLANsCommand;
import com.calvavex.wsd.tns.client.commands.map.TracePathCommand;
import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.dialogs.reports.ReportFileHandler;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.commands.options.OptionsEnvHandler;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReport;
import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReportHandlerIfc;
import com.calvavex.wsd.tns.server.tools.reporter.ReportGeneratorIfc;
import com.calvavex.wsd.tns.server.tools.reporter.ReportURL;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutConstantsIfc;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;
import com.calvavex.wsd.tns.util.web.URLHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
	Base dialog used to present a summary screen after an operation is 
	complete.
*/
public abstract class SummaryDlg extends BTDialog
	implements ServerEventHandler, KeyListener, GeneratedReportHandlerIfc, LayoutConstantsIfc
{
	private static Logger s_logger = Logger.getLogger(SummaryDlg.class.getName());

	public static final int OK    = 0;
	public static final int DETAILS = 1;
	/**
	 * Set to OK by onOk; onCancel and window closing leave it as it was.
	 */
	public int m_result;

	protected JButton m_yesButton;
	protected JButton m_noButton;
	/**
	 * Created by getLowerPanel, with onOk as its action.
	 */
	protected JButton m_okButton;
	
	protected ReportFileHandler m_reportFileHandler;
	
	protected ReportGeneratorIfc m_generator;
	/**
	 * Written by doViewReport and read later by launchHtml when the HTML reply arrives.
	 */
	private String m_bookmark;
	
	/**
	 * SummaryReportInfo entries from getReports; commonInit fills it before getReportButtonsPanel
	 * iterates it.
	 */
	private ArrayList m_reports;
	
	/**
	 * m_generator stays null when there is no frame or the lookup throws, and doViewReport then
	 * shows no report.
	 */
	public SummaryDlg (BVCFrame frame, Component parent)
	{
		// m_frame used below is inherited from BTDialog; the string names the resource bundle for
		// getLocalString.
		super (frame, parent, "com.calvavex.wsd.tns.client.dialogs.discowizard.progress.Summary");
		
		m_reportFileHandler = ReportFileHandler.getInstance();

		// Get handle to Reporting mechanism.
		if (m_frame != null)
		{
			ServerSession server = ((BVCFrame)m_frame).getServer();
			try {
				// Get interface to report generator.
				m_generator = (ReportGeneratorIfc)server.getServerCmdObj ("com.calvavex.wsd.tns.server.commands.reports.ReporterSrvCommand");
			} catch (Exception e) {
				if (s_logger.isEnabledFor (Level.ERROR))
					s_logger.log (Level.ERROR, "Exception getting reporter handle ", e);
			}
		}
	}
	
	/**
	 * getReports runs first because getReportButtonsPanel reads m_reports; the intro, the report
	 * rows and the lower panel go in grid rows 0, 1 and 2.
	 */
	protected void commonInit()
	{
		m_reports = getReports();
	
		getContentPane().setLayout(new GridBagLayout());
		
		String labelIntro = getLabelIntro();
	
		if (labelIntro != null) {
			JPanel panel = new JPanel();
			panel.setLayout(new BorderLayout());
			panel.setBorder (BorderFactory.createEmptyBorder(10,10,0,10));
			
			JTextArea textArea =
				new JTextArea(SISystemInfo.getSystemInfo().formatAppName(0,labelIntro));

			// Borrowing a label's font and turning off opacity and editing makes the wrapped text
			// look like a label.
			textArea.setFont ((new JLabel()).getFont());
			textArea.setOpaque(false);
			textArea.setEditable(false);
			textArea.setWrapStyleWord(true);
			textArea.setLineWrap(true);
			panel.add(textArea, BorderLayout.NORTH);
			LayoutUtil.constrain(getContentPane(), panel, 0, 0, 1, 1,
					 GridBagConstraints.HORIZONTAL,
					 GridBagConstraints.NORTHWEST, 1, 0, 0, 0, 0, 0);
		}
		
		// Add the report buttons panel in the middle
		JPanel reportsButtonPanel = getReportButtonsPanel();
		LayoutUtil.constrain(getContentPane(), reportsButtonPanel, 0, 1, 1, 1,
					 GridBagConstraints.HORIZONTAL,
					 GridBagConstraints.NORTHWEST, 1, 0, 0, 0, 0, 0);
		
		// Add the OK button and panel at the bottom
		JPanel lowerPanel = getLowerPanel();
		LayoutUtil.constrain(getContentPane(), lowerPanel, 0, 2, 1, 1,
					 GridBagConstraints.HORIZONTAL,
					 GridBagConstraints.NORTHWEST, 1, 1, 0, 0, 0, 0);

		setTitle(getLocalString("IDS_TITLE_Summary"));

		packDialog();

		// Runs after packing, so the options request is sent once the layout is built.
		setReport();
	}
	
	// Returns the Intro Label text.  Return null if no label should be shown
	protected String getLabelIntro()
	{
		return getLocalString("IDS_LABEL_Intro");
	}
	
	/**
	 * Despite its name, this only requests the environment options asynchronously; nothing happens
	 * without a frame, and failures are only logged.
	 */
	protected void setReport()
	{	
		if (m_frame != null)
		{
			// Get interface to options
			ServerSession server = ((BVCFrame)m_frame).getServer();
			try {
				// Get interface to Options Manager
				OptionsInterface oi = 
					(OptionsInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
				
				// Request the environment options; the reply arrives in handleServerEvent.
				oi.getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsEnvHandler", this);
			} catch (Exception e) {
				if (s_logger.isEnabledFor(Level.ERROR)) {
					s_logger.log(Level.ERROR, "ReportsCommand.execute (Remote Exception): Unable to launch reports.", e);
				}
			}
		}
	}
	
	/**
	 * Each report gets one grid row: label in column 0, count in column 1, button in column 2. The
	 * first row uses spacing 3 (0 for the button), and later rows add 5, giving 8 and 5. After two
	 * reports, the "also view" text goes in row 2, spanning all three columns.
	 */
	protected JPanel getReportButtonsPanel()
	{
		// Add Report Buttons
		JPanel reportButtonsPanel = new JPanel(new GridBagLayout());
		
		final int buttonVerticalSeparation = 5;		
		for (int i = 0; i < m_reports.size(); i++)
		{
			SummaryReportInfo reportInfo = (SummaryReportInfo)m_reports.get(i);
			
			JLabel problemsLabel = new JLabel(reportInfo.getLabel());
			JLabel problemsNumberLabel = new JLabel(String.valueOf(reportInfo.getValue()));
			JButton reportButton = new JButton(getLocalString("IDS_LABEL_showReport"));	
			
			// A final copy lets the anonymous listener capture this row's entry.
			final SummaryReportInfo rep = reportInfo;

			reportButton.addActionListener (new ActionListener() {
				public void actionPerformed (ActionEvent e) {
					doViewReport (rep.getReport(), rep.getReportName());
				}
			});
			
			LayoutUtil.constrain(reportButtonsPanel, problemsLabel, 0, i, 1, 1,
							GridBagConstraints.NONE,
							GridBagConstraints.NORTHWEST, 1.0, 1.0,
							i == 0 ? 3 : 3 + buttonVerticalSeparation, 15, 0, 10);

			LayoutUtil.constrain(reportButtonsPanel, problemsNumberLabel, 1, i, 1, 1,
							GridBagConstraints.NONE,
							GridBagConstraints.NORTHWEST, 1.0, 1.0,
							i == 0 ? 3 : 3 + buttonVerticalSeparation, 15, 0, 10);
							
			LayoutUtil.constrain(reportButtonsPanel, reportButton, 2, i, 1, 1,
							GridBagConstraints.NONE,
							GridBagConstraints.NORTHEAST, 1.0, 1.0,
							i == 0 ? 0 : buttonVerticalSeparation, 5, 0, 10);
				
			// The button is disabled when the entry is flagged as not enabled, while its label and
			// count still show.
			reportButton.setEnabled(	reportInfo.getIsEnabled());
		}
		
		JPanel viewReportsPanel = new JPanel();
		viewReportsPanel.setLayout(new BorderLayout());
		viewReportsPanel.setBorder (
				BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JTextArea viewReportsTextArea =
			new JTextArea ((getLocalString("IDS_LABEL_alsoView")));
		viewReportsTextArea.setFont ((new JLabel()).getFont());
		viewReportsTextArea.setOpaque(false);
		viewReportsTextArea.setEditable(false);
		viewReportsTextArea.setWrapStyleWord(true);
		viewReportsTextArea.setLineWrap(true);
		viewReportsPanel.add(viewReportsTextArea, BorderLayout.NORTH);

		LayoutUtil.constrain(reportButtonsPanel, viewReportsPanel, 
					 0, this.m_reports.size(), 3, 1, 
					 GridBagConstraints.HORIZONTAL,
					 GridBagConstraints.NORTHWEST, 1.0, 1.0, 10, 5, 5, 10);
		
		return reportButtonsPanel;
	}
	
	// Builds the lower panel holding the separator, the optional text and the OK button
	protected JPanel getLowerPanel()
	{						 
		 // Lower panel rows are the separator (0), the optional text (1) and the OK button (2);
		 // row 1 is left empty when the text is null or empty.
		 m_okButton =
			 new JButton(getLocalString("IDS_OK"));
		  m_okButton.addActionListener( new ActionListener() {
					public void actionPerformed(ActionEvent e) {
					onOk();
				}});
						 
		JSeparator separator = new JSeparator ();

		JPanel lowerPanel = new JPanel(new GridBagLayout());

		LayoutUtil.constrain(lowerPanel,separator,
			0,0,1,1, GridBagConstraints.HORIZONTAL,
			GridBagConstraints.NORTHWEST,1,0,0,15,0,10);
			
		String displayNetworkText = getLocalString("IDS_LABEL_okDisplayNetwork");
		
		if ((displayNetworkText != null) && (displayNetworkText.length() != 0))
		{
			JPanel textPanel = new JPanel();
			textPanel.setLayout(new BorderLayout());
			textPanel.setBorder (BorderFactory.createEmptyBorder(10,10,10,10));
			
			JTextArea textArea =
				new JTextArea ();

			textArea.setText (getLocalString("IDS_LABEL_okDisplayNetwork"));			
			textArea.setFont ((new JLabel()).getFont());
			textArea.setOpaque(false);
			textArea.setEditable(false);
			textArea.setWrapStyleWord(true);
			textArea.setLineWrap(true);
			textPanel.add(textArea, BorderLayout.NORTH);

			LayoutUtil.constrain(lowerPanel, textPanel, 0, 1, 1, 1,
					 GridBagConstraints.HORIZONTAL,
					 GridBagConstraints.NORTHWEST, 1, 0, 10, 5, 0, 10);
		}
			
		LayoutUtil.constrain(lowerPanel,m_okButton,
			0,2,1,1,GridBagConstraints.NONE,
			GridBagConstraints.CENTER,1,1,10,15,10,10);

		return lowerPanel;
	}
	
	/**
	 * Does nothing when no generator was found; otherwise the wait cursor stays until
	 * htmlGenerated resets it.
	 */
	protected void doViewReport (GeneratedReport rep, String bookmark)
	{
		if (m_generator == null)
			return;

		m_bookmark = bookmark;
		
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		m_generator.getHTMLReport(rep,this);
	}

	/**
	 * Only OptionsEvent is handled; the code assumes its m_oh is an OptionsEnvHandler and that
	 * m_frame is a non-null BVCFrame.
	 */
	public void handleServerEvent(ServerEvent e)
	{
		if (e instanceof OptionsEvent)
			{
			OptionsEvent oe = (OptionsEvent)e;
			OptionsEnvHandler oeh = (OptionsEnvHandler)oe.m_oh;
			ServerSession server = ((BVCFrame)m_frame).getServer();
			// The discovery log option is blanked on the received options before they are stored
			// back with setOptions.
			oeh.m_discoLog = "";
			try {
				// Clear the discovery log option and store the options back.
				// Get interface to Options Manager
				OptionsInterface oi = 
					(OptionsInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
				oi.setOptions(oeh, this);
			} catch (Exception ex) {
				if (s_logger.isEnabledFor(Level.ERROR)) {
					s_logger.log(Level.ERROR, "ReportsCommand.execute (Remote Exception): Unable to launch reports.", ex);
				}
			}
		}
}

	/**
	 * Enter runs onOk, which disposes the dialog; Escape runs onCancel, which only hides it. Both
	 * consume the event.
	 */
	public void keyPressed(KeyEvent e)
	{
		char c = e.getKeyChar();
		if (c == KeyEvent.VK_ENTER)
		{
			e.consume();
			onOk();
		}
		
		if (c == (char)KeyEvent.VK_ESCAPE)
		{
			e.consume();
			onCancel();
		}
	}
    
	public void keyReleased(KeyEvent e)
	{
	}
    
	public void keyTyped(KeyEvent e)
	{
	}
	 
	/**
	 * m_frame must be a non-null BVCFrame, since the command lookups cast it. Each toolbar is
	 * closed only if its command is registered under that key.
	 */
	protected void onOk()
	{
		m_result = OK;
		this.setVisible(false);
		dispose();
		
		// Close TracePath and ShowVLAN toolbars
		Object tracePathCommand = ((BVCFrame)m_frame).getMenuFactory().getCommands().get("TRACEPATHCOMMAND");
		if (tracePathCommand != null)
			((TracePathCommand)tracePathCommand).closeToolbar();
		
		Object showVLANCommand = ((BVCFrame)m_frame).getMenuFactory().getCommands().get("SHOWVLANSCOMMAND");
		if (showVLANCommand != null)
			((ShowVLANsCommand)showVLANCommand).closeToolbar();
		
		return;
	}

	/**
	 * Hides without disposing and leaves m_result unchanged.
	 */
	private void onCancel()
	{
		this.setVisible(false);
	}

	/**
	 * Closing is routed to onCancel and not passed to the superclass, so the window is hidden
	 * rather than handled by the default close.
	 */
	protected void processWindowEvent(WindowEvent e)
	{
		switch (e.getID())
		{
			case WindowEvent.WINDOW_CLOSING:
				onCancel();
				break;
        
			default:
				super.processWindowEvent(e);
				break;
		}
	}
	/**
	 * Returns an ArrayList of SummaryReportInfo objects.
	 */
	protected abstract ArrayList getReports();

	/**
	 * Only the HTML callback below does anything; the other report callbacks are empty.
	 */
	public void generatedReportsRetrieved(Vector reports)
	{
	}
    
	public void textGenerated(GeneratedReport gr, String text)
	{
	}
    
	public void csvGenerated(GeneratedReport gr, String csv)
	{
	}
    
	/**
	 * Reply to doViewReport's request.
	 */
	public void htmlGenerated(GeneratedReport gr, ReportURL url)
	{
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	
		launchHtml (url);
	}

	/**
	 * Without a browser, a message is shown instead; if getLocation returns null, nothing is
	 * opened.
	 */
	private void launchHtml (ReportURL url)
	{
		// Check if browser is installed.
		if (URLHandler.isBrowserInstalled())
		{
			String file = url.getLocation(this);
			if (file != null)
			{
				// Display URL
				if(m_bookmark != null)
				{
					file = "file:///" + file + '#' + m_bookmark;
				}
				URLHandler.displayURL (file);
			}
		}
		else
		{
			// Warn user that no valid browser is installed.
			URLHandler.displayValidBrowserMessage (m_frame);
		}
	}

	/**
	 * Read-only holder for one report row: the report to fetch, the label, the count shown,
	 * whether the button is enabled, and the bookmark passed to doViewReport.
	 */
	protected class SummaryReportInfo
	{
		private GeneratedReport m_report;
		private String m_label;
		private int m_value;
		private boolean m_bEnabled;
		private String m_reportName;
        
		public SummaryReportInfo(GeneratedReport report, String label, int value, boolean bEnabled, String reportName)
		{
			m_report = report;
			m_label = label;
			m_value = value;
			m_bEnabled = bEnabled;
			m_reportName = reportName;
		}
	
		public GeneratedReport getReport()
		{
			return m_report;
		}
	
		public String getLabel()
		{
			return m_label;
		}
	
		public int getValue()
		{
			return m_value;
		}
    
		public boolean getIsEnabled()
		{
			return m_bEnabled;
		}
		
		public String getReportName()
		{
			return m_reportName;
		}
	}
}
