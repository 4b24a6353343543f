package com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard;

import com.calvavex.wsd.tns.baseapipublic.command.BaseApi_CommandLockoutInterface;
import com.calvavex.wsd.tns.baseapipublic.shutdown.BaseApi_ShutdownInterface;
import com.calvavex.wsd.tns.baseapipublic.systeminfo.BaseApi_SystemFactory;
import com.calvavex.wsd.tns.baseapipublic.task.BaseApi_TaskInterface;
import com.calvavex.wsd.tns.baseapipublic.util.coordination.BaseApi_PackageCoordinationFactory;
import com.calvavex.wsd.tns.baseapipublic.util.coordination.BaseApi_PackageCoordinationInterface;
import com.calvavex.wsd.tns.baseapipublic.util.interfaceregistry.BaseApi_InterfaceRegistryFactory;
import com.calvavex.wsd.tns.baseapipublic.util.interfaceregistry.BaseApi_InterfaceRegistryInterface;
import com.calvavex.wsd.tns.client.dialogs.prioritisation.PrioritisationDialog;
import com.calvavex.wsd.tns.client.dialogs.prioritisation.SimpleEscListener;
import com.calvavex.wsd.tns.client.dialogs.prioritisation.SimpleWindowClose;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.gui.CommandFrame;
import com.calvavex.wsd.tns.client.map.gui.StatusProgressModel;
import com.calvavex.wsd.tns.client.map.gui.StatusProgressProvider;
import com.calvavex.wsd.tns.server.commands.prioritisation.PrioritisationEventHandler;
import com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisGetApplicationListEvent;
import com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisGetConfiguredDeviceInfoEvent;
import com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisGetDeviceDetailsEvent;
import com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisGetServerListEvent;
import com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisSetupDevicesProgressEvent;
import com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisSrvCommand;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.tools.prioritisation.PriorityLevelIfc;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ApplicationInfo;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ConfiguredDeviceInfo;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ServerInfo;
import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReport;
import com.calvavex.wsd.tns.server.tools.reporter.ReportDescriptor;
import com.calvavex.wsd.tns.server.tools.reporter.ReportGeneratorIfc;
import com.calvavex.wsd.tns.server.tools.reporter.ReportHandlerIfc;
import com.calvavex.wsd.tns.server.tools.reporter.ReportURL;
import com.calvavex.wsd.tns.server.tools.reporter.SimpleTableInfo;
import com.calvavex.wsd.tns.server.tools.reporter.columns.ColumnInfo;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.dialogs.SafeDialogLauncher;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutConstantsIfc;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Progress dialog for device setup in the prioritisation wizard. While setup runs it locks out a
 * set of commands and shutdown, and it can be minimised to the status bar. When setup completes,
 * or a cancellation has been reported for every device, it builds a report and may show a summary.
 */
public class ConfiguringDlg extends PrioritisationDialog implements
		LayoutConstantsIfc, ActionListener, PrioritisationEventHandler,
		ReportHandlerIfc, StatusProgressProvider,
		BaseApi_CommandLockoutInterface, BaseApi_ShutdownInterface,
		SummaryDialogListener, BaseApi_TaskInterface {

	// set up the logger
	private static Logger s_logger = Logger.getLogger(ConfiguringDlg.class
			.getName());

	private JFrame m_frame;

	private SummaryDlg m_summaryDlg;

	private static final int SUMMARY_DIALOG_COMPLETE = 1;

	private static final int SUMMARY_DIALOG_PARTIAL = 2;
	
	private static final int SUMMARY_DIALOG_NONE = 3;

	private boolean m_displayingSummary = false;

	private int m_cancellationType = CANCELLED_FROM_PROGRESS_DIALOG;

	private static final int CANCELLED_FROM_PROGRESS_DIALOG = 1;

	private static final int CANCELLED_FROM_TASK_IN_PROGRESS = 2;

	private JPanel m_panel;

	private DisplayOnlyTextArea m_introText;

	private JProgressBar m_progress;

	private DisplayOnlyTextArea m_cancelWarning;

	private JSeparator m_separator;

	private JButton m_minimize;

	private JButton m_cancel;

	private PriorityAnalysisSrvCommand m_serverBuffer;

	private String m_bundle;
	
	private ConfiguringWaitDlg m_waitDlg = null;
	
	private boolean m_generatingReport = false;
	
	/**
	 * Which summary reportGenerated shows; fixed by the first call to
	 * generateReportAndGoToSummary.
	 */
	private int m_summaryType = SUMMARY_DIALOG_COMPLETE;
	
	private int m_numberOfErrors = 0;
	
	/**
	 * Cancelled progress events still expected after a cancel; zero when no cancel is pending.
	 */
	private int m_devicesToBeCompleted = 0;

	private Vector m_priapps = null;

	private Vector m_bloapps = null;

	private Vector m_prisrvs = null;

	private Vector m_blosrvs = null;

	private Vector m_successes = null;

	private Vector m_errors = null;

	private Vector m_details = null;

	protected ServerSession m_server = null;
	
	protected GeneratedReport m_generatedReport = null;

	private static final String PRIAPPS_ID = "priapps";

	private static final String BLOAPPS_ID = "bloapps";

	private static final String PRISRVS_ID = "prisrvs";

	private static final String BLOSRVS_ID = "blosrvs";

	private static final String SUCCESSES_ID = "prisucs";

	private static final String ERRORS_ID = "prierrs";

	private static final String DETAILS_ID = "details";

	private boolean m_bIsMinimised = false;

	// Store confirm-cancel dialog reference so we can get rid of it if
	// cancellation has completed
	// before an answer is given.
	private JDialog m_confirmCancelDialog = null;

	// object to lock against when dealing with confirm-cancel dialog
	private Object m_lock = new Object();

	/**
	 * The constructor creates the dialog, initializes its various variables,
	 * and initializes any required subcomponents.
	 * 
	 * @param frame
	 *            - the parent frame for this dialog.
	 * @param parent
	 *            - the parent component for this dialog.
	 * @param title
	 *            - the title of this dialog.
	 * @param bundle
	 *            - the resource bundle.
	 * @param modal
	 *            - whether this dialog is modal or not.
	 * @param resizable
	 *            - whether this dialog is resizable or not.
	 */
	public ConfiguringDlg(JFrame frame, Component parent, String title,
			String bundle, boolean modal, boolean resizable) {
		super(frame, parent, title, bundle, modal, resizable);

		m_frame = frame;
		m_bundle = bundle;
		m_displayingSummary = false;

		try {
			m_serverBuffer = PriorityAnalysisSrvCommand.getCommand();
		} catch (OutOfMemoryError oom) {
			OptionPane
					.showMessageDialog(this, SISystemInfo.getSystemInfo()
							.formatFullAppName(
									getLocalString("IDS_MSG_PRIOWIZARD_OutOfMemory")),
							JOptionPane.ERROR_MESSAGE);
		}

		// The frame must be a BVCFrame. It is cast here and in the status-bar code, and elsewhere
		// it is also cast to CommandFrame.
		m_server = ((BVCFrame) frame).getServer();

		setupPanel();

		// add listeners
		this.addKeyListener(new SimpleEscListener(this));
		this.addWindowListener(new SimpleWindowClose(this));
		// Closing is left to the listeners added above, so the window's close button does not
		// simply dispose the dialog while setup runs.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	}

	/**
	 * This method creates the base panel and all of it's subcomponents for
	 * displaying input controls at the user's end.
	 */
	private void setupPanel() {
		// Set up the main panel which selects which info and control objects
		// will be present in this dialog.
		m_panel = new JPanel(new GridBagLayout());

		// set up an introductory, instructional test box.
		m_introText = new DisplayOnlyTextArea(SISystemInfo.getSystemInfo()
				.formatAppName(0,
						getLocalString("IDS_LABEL_PRIOWIZARD_IntroText")));

		// set up the progress indicator
		m_progress = new JProgressBar(); // default is horizontal
		// progress display string will show percentage completed
		m_progress.setStringPainted(true);
		// Starts at 1% rather than 0. handleServerEvent only overwrites this with values above 1.
		m_progress.setValue(1);
		m_progress.setString("1%");

		// set up static text warning user that confirmation of cancellation will
		// be
		// necessary once they start it
		m_cancelWarning = new DisplayOnlyTextArea(
				getLocalString("IDS_LABEL_PRIOWIZARD_CancelWarning"));

		// set up a separator bar
		m_separator = new JSeparator();

		// set up a "minimise" button
		m_minimize = new JButton(getLocalString("IDS_LABEL_PRIOWIZARD_MinimizeButton"));
		m_minimize.addActionListener(this);

		// set up a cancel button
		m_cancel = new JButton(getDialogString("IDS_BTN_Cancel"));
		m_cancel.addActionListener(this);

		/* add a constraint for the introductory text area */
		LayoutUtil.constrain(m_panel, m_introText, 0, 0, // anchor in top left
															// corner
				1, 1, // need one row and one column
				GridBagConstraints.HORIZONTAL, // fill available width
				GridBagConstraints.NORTHWEST, // top-left if it doesn't fill space
				1.0, 0.0, 5, 5, 0, 5); // weights & pad

		LayoutUtil.constrain(m_panel, m_progress, 0, 1, 1, 1, // need one
																// row and one
																// column
				GridBagConstraints.HORIZONTAL, // fill available width
				GridBagConstraints.NORTHWEST, // top-left if it doesn't fill space
				1.0, 0.0, 20, 5, 0, 5); // weights & pad

		LayoutUtil.constrain(m_panel, m_cancelWarning, 0, 2, 1, 1, // need one
																	// row and
																	// one
																	// column
				GridBagConstraints.HORIZONTAL, // fill available width
				GridBagConstraints.NORTHWEST, // top-left if it doesn't fill space
				1.0, 0.0, 20, 5, 0, 5); // weights & pad

		/* add a constraint for the separator */
		LayoutUtil.constrain(m_panel, m_separator, 0, 3, 1, 1, // need one
																// row and one
																// column
				GridBagConstraints.HORIZONTAL, // fill available width
				GridBagConstraints.NORTHWEST, // top-left if it doesn't fill space
				1.0, 0.0, 5, 5, 0, 5); // weights & pad

		/* create a panel to hold the buttons */
		JPanel btnPanel = new JPanel();
		btnPanel.add(m_minimize);
		btnPanel.add(m_cancel);

		/* add a constraint for the "minimize"/"cancel" buttons */
		LayoutUtil.constrain(m_panel, btnPanel, 0, 4, 1, 1,
				GridBagConstraints.NONE, // keep buttons at preferred size
				GridBagConstraints.SOUTHEAST, // bottom-right align buttons
				1.0, 1.0, 10, 0, 5, 5);

		// Create an empty, non-displayed component to give the panel a minimum
		// width.
		// Use the "magic number" here to choose a horizontal component that is
		// wide enough to
		// give the introductory text sufficient width.
		Component filler = Box.createHorizontalStrut(400);
		LayoutUtil.constrain(m_panel, filler, 0, 5, // last row in panel
				1, 1, // need one row and one column
				GridBagConstraints.HORIZONTAL, // fill available width
				GridBagConstraints.NORTHWEST, // top-left if it doesn't fill space
				1.0, 0.0, 0, 0, 0, 0); // weights - no padding

		// add components on this panel to the dialog pane
		getContentPane().add(m_panel);
	}

	/**
	 * Starts setting up the devices, locking out conflicting commands and
	 * shutdown until it has finished.
	 */
	public void startConfiguringDevices() {
		BaseApi_InterfaceRegistryInterface ir = BaseApi_InterfaceRegistryFactory
				.getInterfaceRegistry();

		// Registered before setupDevices so that conflicting commands and shutdown are refused
		// from the start. Both are deregistered when setup completes or the last cancelled device
		// is reported.
		ir.registerInterface(BaseApi_CommandLockoutInterface.class.getName(),
				this);
		ir.registerInterface(BaseApi_ShutdownInterface.class.getName(), this);

		if(s_logger.isEnabledFor(Level.DEBUG))
		{
			s_logger.log(Level.DEBUG, "Start configuring devices");
		}
		
		m_serverBuffer.setupDevices(this);
	}

	/**
	 * This method handles presses of the cancel and minimise buttons.
	 */
	public void actionPerformed(ActionEvent ev) {

		if (ev.getSource() == m_cancel) {
			m_cancellationType = CANCELLED_FROM_PROGRESS_DIALOG;
			doCancel();
		} else if (ev.getSource() == m_minimize) {

			BVCFrame bvc = ((BVCFrame) m_frame);
			bvc.showStatusBar(true);
			bvc.addStatusProgress(this);
			bvc.showStatusProgress(this);
			// Need to make sure we display the correct data even if no timer
			// event received for a while
			updateStatusBar(m_progress.getValue());

			m_bIsMinimised = true;
			this.setVisible(false);
		}
	}

	/**
	 * Cancels the device setup, asking the user for confirmation first when
	 * cancelled from the progress dialog.
	 */
	public void doCancel() {
		int continueCancel = JOptionPane.YES_OPTION;

		// While minimised this dialog is hidden, so the confirmation and wait dialogs are parented
		// on the frame instead.
		Component parent = m_bIsMinimised ? m_frame : (Component) ConfiguringDlg.this;

		// Only a cancel from the progress dialog asks for confirmation and shows the wait dialog.
		// A cancel through cancelTask goes straight to cancelDeviceSetup.
		if (m_cancellationType == CANCELLED_FROM_PROGRESS_DIALOG) {
			continueCancel = JOptionPane.CLOSED_OPTION;

			// confirm that this is what user really wants to do

			OptionPane pane = new OptionPane(
					getLocalString("IDS_MESSAGE_PRIOWIZARD_CancelConfirmation"),
					500,
					0);

			// Need to use dialog object here, rather than the
			// static showConfirmDialog() method. The latter is blocking and
			// cannot easily be interrupted by an incoming server event of a
			// task
			// that has just been completed.
			m_confirmCancelDialog = pane.createDialog(parent);

			// show() blocks until the user answers or until handleServerEvent disposes the dialog
			// because setup finished first. If the value read below is not an Integer,
			// continueCancel stays CLOSED_OPTION and nothing is cancelled.
			m_confirmCancelDialog.show();

			Object selectedValue = pane.getValue();

			// Cleared under m_lock because the invokeLater tasks in handleServerEvent read and
			// dispose this field under the same lock.
			synchronized (m_lock) {
				m_confirmCancelDialog = null;
			}

			if (selectedValue instanceof Integer)
				continueCancel = ((Integer) selectedValue).intValue();
		}

		if (continueCancel == JOptionPane.YES_OPTION) {
			// The returned count is the number of cancelled progress events still expected. While
			// it is non-zero, a completion event does not finish the dialog.
			m_devicesToBeCompleted = m_serverBuffer.cancelDeviceSetup();	
			
			if (m_cancellationType == CANCELLED_FROM_PROGRESS_DIALOG) {
				// The wait dialog is created once and reused if cancel is pressed again. It is
				// hidden when the last cancelled event arrives.
				if (m_waitDlg == null) {
					m_waitDlg = new ConfiguringWaitDlg(
							m_frame,
							parent,
							getLocalString("IDS_TITLE_PRIOWIZARD_ConfiguringWaitDlg"),
							m_bundle, true, false);
					m_waitDlg.packDialog();
					m_waitDlg.setCursor(Cursor
							.getPredefinedCursor(Cursor.WAIT_CURSOR));
				}
				m_waitDlg.setVisible(true);
			}
		} 
	}

	/**
	 * This method handles event from server.
	 */
	public synchronized void handleServerEvent(ServerEvent ev) {

		// check to see if this is progress on setup of priority and blocked
		// applications and/or servers
		if (ev instanceof PriorityAnalysisSetupDevicesProgressEvent) {
			// handleServerEvent is synchronized, so events for this dialog are handled one at a
			// time.
			int progressValue = ((PriorityAnalysisSetupDevicesProgressEvent) ev)
					.getCompletionPercentage();

			// A cancelled event counts down the devices returned by cancelDeviceSetup. Only when
			// the count reaches exactly zero is the lockout lifted, the dialog disposed and the
			// report started. Earlier cancelled events only update the progress display below.
			if (((PriorityAnalysisSetupDevicesProgressEvent) ev).isCancelled()) {
				m_devicesToBeCompleted--;
				if (m_devicesToBeCompleted == 0) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							if (m_waitDlg != null) {
								m_waitDlg.setVisible(false);
							}
						}
					});
					
					BaseApi_InterfaceRegistryInterface ir = BaseApi_InterfaceRegistryFactory
							.getInterfaceRegistry();

					ir
							.deregisterInterface(
									BaseApi_CommandLockoutInterface.class
											.getName(),
									ConfiguringDlg.this);
					ir.deregisterInterface(BaseApi_ShutdownInterface.class
							.getName(), ConfiguringDlg.this);

					final CommandFrame cf = (CommandFrame) m_frame;

					cf.removeStatusProgress(ConfiguringDlg.this);
					

					// Disposal runs on the event dispatch thread. Any confirm-cancel dialog still
					// open is disposed first, so the blocked show() in doCancel returns.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							synchronized (m_lock) {
								if (ConfiguringDlg.this.m_confirmCancelDialog != null) {
									ConfiguringDlg.this.m_confirmCancelDialog
											.dispose();
									ConfiguringDlg.this.m_confirmCancelDialog = null;
								}
							}
							ConfiguringDlg.this.dispose();
						}
					});

					// A confirmed cancel leads to the partial summary. A cancel through cancelTask
					// releases task control now and asks for no summary, so reportGenerated shows
					// nothing.
					if(m_cancellationType == CANCELLED_FROM_PROGRESS_DIALOG)
					{
						generateReportAndGoToSummary(SUMMARY_DIALOG_PARTIAL);
					}
					else if(m_cancellationType == CANCELLED_FROM_TASK_IN_PROGRESS)
					{
						// release control of task
						releaseControl();	
						generateReportAndGoToSummary(SUMMARY_DIALOG_NONE);
					}
				}
			}

			// Only values strictly between 1 and 100 are shown here, so 0 or 1 never replaces the
			// initial 1%. 100 appears only through the completion branch, which also needs a
			// non-cancelled event and no cancelled devices outstanding.
			if (progressValue > 1 && progressValue < 100) {
				m_progress.setValue(progressValue);
				m_progress.setString(new StringBuffer().append(progressValue)
						.append("%").toString());
				updateStatusBar(progressValue);
			} else if (((PriorityAnalysisSetupDevicesProgressEvent) ev)
					.isComplete()
					&& !((PriorityAnalysisSetupDevicesProgressEvent) ev)
							.isCancelled() && m_devicesToBeCompleted == 0)
                    {
				m_progress.setValue(progressValue);
				m_progress.setString(new StringBuffer().append(progressValue)
						.append("%").toString());
				updateStatusBar(progressValue);

				BaseApi_InterfaceRegistryInterface ir = BaseApi_InterfaceRegistryFactory
						.getInterfaceRegistry();

				ir.deregisterInterface(
						BaseApi_CommandLockoutInterface.class.getName(),
						ConfiguringDlg.this);
				ir.deregisterInterface(
						BaseApi_ShutdownInterface.class.getName(),
						ConfiguringDlg.this);

				final CommandFrame cf = (CommandFrame) m_frame;
				cf.removeStatusProgress(ConfiguringDlg.this);				

				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// If task completion dismissed dialog before confirm
						// dialog answered, make sure we discard
						// that too.
						synchronized (m_lock) {
							if (ConfiguringDlg.this.m_confirmCancelDialog != null) {
								ConfiguringDlg.this.m_confirmCancelDialog
										.dispose();
								ConfiguringDlg.this.m_confirmCancelDialog = null;
							}
						}
						ConfiguringDlg.this.dispose();
					}
				});

				generateReportAndGoToSummary(SUMMARY_DIALOG_COMPLETE);
			}

		} else if (ev instanceof PriorityAnalysisGetApplicationListEvent) {
			Vector allApps = ((PriorityAnalysisGetApplicationListEvent) ev)
					.getApplicationList();

			m_priapps = new Vector();
			m_bloapps = new Vector();

			if (allApps != null) {
				ApplicationInfo app;

				Enumeration appEnum = allApps.elements();
				while (appEnum.hasMoreElements()) {
					app = (ApplicationInfo) appEnum.nextElement();
					// Priority level 1 marks a priority application and -1 a blocked one. Any
					// other level goes into neither list.
					if (app.getPriorityLevel() == PriorityLevelIfc.PRIORITISED)
                                            {
						m_priapps.add(app);

                                            } else if (app.getPriorityLevel() == PriorityLevelIfc.DROP)
                                            {
						m_bloapps.add(app);
                                            }
				}
			}

			m_serverBuffer.getServerList(this);

		} else if (ev instanceof PriorityAnalysisGetServerListEvent) {
			Vector allServers = ((PriorityAnalysisGetServerListEvent) ev)
					.getServerList();

			m_prisrvs = new Vector();
			m_blosrvs = new Vector();

			if (allServers != null) {
				ServerInfo server;

				Enumeration serverEnum = allServers.elements();
				while (serverEnum.hasMoreElements()) {
					server = (ServerInfo) serverEnum.nextElement();
					// Same classification as for applications: 1 is priority, -1 is blocked, other
					// levels are dropped.
					if (server.getPriorityLevel() == PriorityLevelIfc.PRIORITISED)
                                            {
						m_prisrvs.add(server);

                                            } else if (server.getPriorityLevel() == PriorityLevelIfc.DROP)
                                            {
						m_blosrvs.add(server);
                                            }
				}
			}

			m_serverBuffer.getConfiguredDeviceInfo(this);

		} else if (ev instanceof PriorityAnalysisGetConfiguredDeviceInfoEvent) {

			ConfiguredDeviceInfo[] results = ((PriorityAnalysisGetConfiguredDeviceInfoEvent) ev)
					.getConfiguredDeviceInfo();

			// Starts with every result as a success, then removes those whose status is not 1.
			// removeAll drops every element equal to one in m_errors, so duplicates of a failed
			// entry go too.
			m_successes = new Vector(Arrays.asList(results));

			m_errors = new Vector();

			ConfiguredDeviceInfo result;

			Enumeration resultsEnum = m_successes.elements();
			while (resultsEnum.hasMoreElements()) {
				result = (ConfiguredDeviceInfo) resultsEnum.nextElement();
				// status 1 means the device was configured successfully
				if (result.getStatus() != 1) {
					m_errors.add(result);
				}
			}

			// get number of errors
			m_numberOfErrors = m_errors.size();

			if (m_numberOfErrors > 0) {
				// move device not configured successfully
				m_successes.removeAll(m_errors);
			}

			m_serverBuffer.getDeviceDetails(this);

		} else if (ev instanceof PriorityAnalysisGetDeviceDetailsEvent) {

			m_details = ((PriorityAnalysisGetDeviceDetailsEvent) ev)
					.getDeviceDetails();

			// generate report
			ReportGeneratorIfc rep = (ReportGeneratorIfc) m_server
					.getServerCmdObj("com.calvavex.wsd.tns.server.commands.reports.ReporterSrvCommand");

			// The four lists were filled by earlier events in the chain. Any priority or blocked
			// entry selects "qosconfig"; all four empty selects "qosnoconfig".
			String reportName = (m_priapps.size() > 0) || (m_bloapps.size() > 0)
					|| (m_prisrvs.size() > 0) || (m_blosrvs.size() > 0) ? "qosconfig"
					: "qosnoconfig";

			rep.getReport(reportName, this);
		}
	}

	/**
	 * Starts gathering the report data, once only, and remembers which
	 * summary to show when the report has been generated.
	 */
	protected void generateReportAndGoToSummary(int summaryType) {
		// Both the completion and cancellation paths can call this. The flag lets only the first
		// request start the report chain and fix the summary type. It is never reset, so one
		// instance produces at most one report.
		if(!m_generatingReport)
		{
			m_generatingReport = true;
			m_summaryType = summaryType;
			// Starts an asynchronous chain handled in handleServerEvent: application list, then
			// server list, then configured device info, then device details, then the report
			// itself.
			m_serverBuffer.getApplicationList(this);
		}
	}
	
	/**
	 * Method invoked when a report is retrived, following a successful call to
	 * 'PrioritisationEventHandler.reportRetrieved' method.
	 * 
	 * @param rd
	 *            - A 'ReportDescriptor' object describing the retrieved report.
	 * @param id
	 *            - The internal identifier of the generated report.
	 */
	public void reportRetrieved(ReportDescriptor rd, String id) {
		Vector dataTemp = new Vector();

		Object[] components = rd.getReportComponents();

		// Only SimpleTableInfo components contribute, so data can be shorter than components.
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof SimpleTableInfo) {
				SimpleTableInfo tableInfo = (SimpleTableInfo) components[i];
				String tableId = tableInfo.getId();
				Vector table = null;

                                // Tables are matched by id suffix. An unrecognised table gets an
                                // empty Vector, so data keeps one entry per table component, in
                                // component order.
                                if (tableId.endsWith(PRIAPPS_ID)) {
                                    table = m_priapps;
                                } else if (tableId.endsWith(BLOAPPS_ID)) {
                                    table = m_bloapps;
                                } else if (tableId.endsWith(PRISRVS_ID)) {
                                    table = m_prisrvs;
                                } else if (tableId.endsWith(BLOSRVS_ID)) {
                                    table = m_blosrvs;
                                } else if (tableId.endsWith(SUCCESSES_ID)) {
                                    table = m_successes;
                                } else if (tableId.endsWith(ERRORS_ID)) {
                                    table = m_errors;
                                } else if (tableId.endsWith(DETAILS_ID)) {
                                    table = m_details;
                                } else {
                                    table = new Vector();
                                }

				dataTemp.addElement(table);
			}
		}

		Vector[] data = new Vector[dataTemp.size()];

		dataTemp.copyInto(data);

		ReportGeneratorIfc rep = (ReportGeneratorIfc) m_server
				.getServerCmdObj("com.calvavex.wsd.tns.server.commands.reports.ReporterSrvCommand");
		rep.generateReport(id, data, 0,
				true, this);
	}

	/**
	 * Method invoked when a report is generated, following a successful call to
	 * 'PrioritisationEventHandler.generateReport' method.
	 * 
	 * @param gr
	 *            - A 'GeneratedReport' object describing the generated report.
	 * @param html
	 *            - A 'ReportURL' object describing the HTML version of the
	 *            retrieved report.
	 * @param txt
	 *            - A 'String' object containing the text version of all the
	 *            content of the report.
	 * @param csv
	 *            - A 'String' object containing the csv version of all the
	 *            content of the report.
	 */
	public void reportGenerated(GeneratedReport gr, ReportURL html,
			String txt, String csv) {
		m_generatedReport = gr;
		// For SUMMARY_DIALOG_NONE no dialog is shown; task control was already released when that
		// cancellation finished.
		if(m_summaryType == SUMMARY_DIALOG_COMPLETE)
		{
			// ensure summary dialog is called from the event dispatch thread 
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					showCompleteSummary();				
				}
			});
		}
		else if(m_summaryType == SUMMARY_DIALOG_PARTIAL)
		{
			// ensure summary dialog is called from the event dispatch thread 
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					showPartialSummary();				
				}
			});
		}
	}
	
	/**
	 * Method invoked when columns are retrieved, following a successful call to
	 * 'PrioritisationEventHandler.getColumns' method.
	 * 
	 * @param cols
	 *            - A 'ColumnInfo' object describing the retrieved columns.
	 */
	public void columnsRetrieved(ColumnInfo cols) {
	}

	/**
	 * Method invoked when a list of reports is retrieved, following a successful
	 * call to 'PrioritisationEventHandler.getReportList' method.
	 * 
	 * @param rep
	 *            - A 'Vector' object giving the list of reports installed in
	 *            Info Server.
	 */
	public void reportsRetrieved(Vector rep) {
	}

	protected void showPartialSummary()
	{
		if(s_logger.isEnabledFor(Level.DEBUG))
		{
			s_logger.log(Level.DEBUG,
					"about to create summary dialog");
		}
		m_summaryDlg = new SummaryDlg(
				m_frame,
				m_frame,
				getLocalString("IDS_TITLE_PRIOWIZARD_SummaryTitle"),
				"com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard.PrioritisationWizardProperties",
				false, true, m_numberOfErrors != 0 ? true : false,
				m_generatedReport);
		
		if(s_logger.isEnabledFor(Level.DEBUG))
		{
			s_logger.log(Level.DEBUG,
					"about to set intial text");
		}
		m_summaryDlg.setInitialText(SISystemInfo.getSystemInfo().formatAppName(
				0, getLocalString("IDS_LABEL_PRIOWIZARD_SummaryPartialIntroText")));

		if(s_logger.isEnabledFor(Level.DEBUG))
		{
			s_logger.log(Level.DEBUG,
					"about to set results text");
		}
		setResultsText(m_summaryDlg);

		if(s_logger.isEnabledFor(Level.DEBUG))
		{
			s_logger.log(Level.DEBUG,
					"about to pack and display summary dialog");
		}
		m_summaryDlg.packDialog();

		launchSummaryDialog();
	}
	
	
	protected void showCompleteSummary()
	{
		if(s_logger.isEnabledFor(Level.DEBUG))
		{
			s_logger.log(Level.DEBUG,
					"about to create summary dialog");
		}
		m_summaryDlg = new SummaryDlg(
				m_frame,
				m_frame,
				getLocalString("IDS_TITLE_PRIOWIZARD_SummaryTitle"),
				"com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard.PrioritisationWizardProperties",
				false, true, m_numberOfErrors != 0 ? true : false,
				m_generatedReport);
		
		if(s_logger.isEnabledFor(Level.DEBUG))
		{
			s_logger.log(Level.DEBUG,
					"about to set intial text");
		}
		m_summaryDlg.setInitialText(SISystemInfo.getSystemInfo().formatAppName(
				0, getLocalString("IDS_LABEL_PRIOWIZARD_SummaryIntroText")));

		if(s_logger.isEnabledFor(Level.DEBUG))
		{
			s_logger.log(Level.DEBUG,
					"about to set results text");
		}
		setResultsText(m_summaryDlg);

		if(s_logger.isEnabledFor(Level.DEBUG))
		{
			s_logger.log(Level.DEBUG,
					"about to pack and display summary dialog");
		}
		m_summaryDlg.packDialog();

		launchSummaryDialog();
	}

	protected void launchSummaryDialog()
	{
		// The listener is registered before launching so that summaryDialogDismissed can release
		// task control.
		m_summaryDlg.registerSummaryDialogListener(this);

		SafeDialogLauncher.launchDialog(m_frame, m_summaryDlg);

		// This flag tells cancelTask to close the summary rather than cancel setup.
		m_displayingSummary = true;		
	}
	
	/**
	 * Called when the summary closes. On the complete and partial paths task control is released
	 * here.
	 */
	public void summaryDialogDismissed()
	{
		m_displayingSummary = false;
		
		// release control of task
		releaseControl();

		m_summaryDlg.deregisterSummaryDialogListener(this);
	}
	
	protected void setResultsText(SummaryDlg summaryDlg) {
		if (m_numberOfErrors == 0) {
			summaryDlg
					.setResultsText(getLocalString("IDS_LABEL_PRIOWIZARD_SummaryGoodResultsText"));
		} else {
			String text = getLocalString("IDS_LABEL_PRIOWIZARD_SummaryErrorsText");
			Integer[] values = new Integer[1];
			values[0] = new Integer(m_numberOfErrors);
			// With 3 errors, {0} in the message becomes 3.
			text = MessageFormat.format(text, values);
			summaryDlg.setResultsText(text);
		}
	}

	private void updateStatusBar(int value)
	{
		// For example, a value of 42 gives the title text followed by " 42%".
		StringBuffer msg = new StringBuffer(
				getLocalString("IDS_TITLE_PRIOWIZARD_ConfiguringDlgTitle"));
		msg.append(" ");
		msg.append(value);
		msg.append('%');

		StatusProgressModel progressModel = new StatusProgressModel(msg
				.toString(), value);

		BVCFrame bvc = (BVCFrame) m_frame;
		bvc.updateStatusProgress(this, progressModel);
	}
	
	// override method from BaseApi_CommandLockoutInterface
	public boolean isCommandLockedOut(int commandID, StringBuffer failReason)
	{
		boolean isLockedOut = false;

		// Only the listed command IDs are refused, with the localised reason appended to
		// failReason. Any other ID returns false and leaves failReason untouched.
		switch (commandID)
		{
		case COMMAND_NEW_MAP:
		case COMMAND_OPEN_MAP:
		case COMMAND_PRIORITISE_TRAFFIC:
		case COMMAND_LIVE_UPDATE:
		case COMMAND_DELETE_MAP_ITEM: {
			String msg = getLocalString("IDS_MESSAGE_PRIOWIZARD_CommandLockout");

			String[] fillers =
			{ getLocalString("IDS_MESSAGE_PRIOWIZARD_OperationName") };

			failReason.append(MessageFormat.format(msg, fillers));
			isLockedOut = true;
			break;
		}
		}

		return isLockedOut;
	}

	/**
	 * Always prevents shutdown.
	 * 
	 * @param failReason a diagnostic as to why shutdown was not allowed.
	 * @return always false. 
	 */
	public boolean allowShutdown(StringBuffer failReason)
	{
		// get application name
		String appName = BaseApi_SystemFactory.getSystemInterface()
				.getAppName(false);

		String opName = getLocalString("IDS_MESSAGE_PRIOWIZARD_OperationName");

		String[] failArgs =
		{ opName, appName };

		String msg = getLocalString("IDS_MESSAGE_PRIOWIZARD_ShutdownPrevention");

		// The message format receives the operation name as {0} and the application name as {1}.
		failReason.append(MessageFormat.format(msg, failArgs));

		return false;
	}
	
	/**
	 * This class has no special action to take on shutdown, so doesn't do
	 * anything.
	 * 
	 * @param failReason any diagnostic as to why shutdown could not proceed.
	 */
	public void shutdown(StringBuffer failReason)
	{
		
	}

	public void cancel()
	{
		doCancel();
	}

	/**
	 * Undoes the minimise in actionPerformed: the status-bar progress is hidden and m_bIsMinimised
	 * is cleared, so later dialogs are parented on this dialog again.
	 */
	public void restore() {
		CommandFrame cf = (CommandFrame) m_frame;
		cf.hideStatusProgress(this);
		m_bIsMinimised = false;

		// Make the dialog visible
		this.setVisible(true);
	}
	
	public void cancelTask()
	{
		m_cancellationType = CANCELLED_FROM_TASK_IN_PROGRESS;
		
		// Once the summary is up, setup is over, so cancelling only closes the summary and
		// releases control. Otherwise setup is cancelled without confirmation, because
		// m_cancellationType was set above.
		if(m_displayingSummary)
		{	
			m_displayingSummary = false;
			
			if(m_summaryDlg != null)
			{
				m_summaryDlg.dispose();				
			}
			
			m_displayingSummary = false;	
			
			releaseControl();
		}
		else
		{
			doCancel();
		}		
	}

	// call control via BaseApi_PackageCoordinationInterface
	protected void releaseControl()
	{
		BaseApi_PackageCoordinationInterface packageCoordination = BaseApi_PackageCoordinationFactory.getPackageCoordinator(m_frame);
		
		boolean success = packageCoordination.releaseControl(this);
		
		if(!success)
		{
			if(s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(Level.ERROR,
						"Failed to release task control on completion of prioritisation");
			}
		}	
	}
}
