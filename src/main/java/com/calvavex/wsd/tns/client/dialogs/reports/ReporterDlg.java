/*
 * Runs a two-tab Swing dialog: one tab picks a report type and generates it, the other lists
 * earlier generated reports and discovery files, which can be viewed, saved as CSV or deleted. A
 * generation request first passes the enabled check and any pre-generation action. It then either
 * asks the server asynchronously for table data, which comes back through handleServerEvent, or
 * goes straight to completeReportGeneration. ReportRequestHandler receives the generator's output
 * and opens HTML in a browser or saves CSV to a file. Viewing a discovery file is a round trip:
 * the options are fetched, the file path is stored in them, they are saved back, and then the
 * summary command is launched.
 */
package com.calvavex.wsd.tns.client.dialogs.reports;

import com.calvavex.wsd.tns.client.commands.LaunchDiscoSummaryCommand;
import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.server.commands.options.OptionsEnvHandler;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.commands.reports.ReporterClientEvent;
import com.calvavex.wsd.tns.server.commands.reports.ReportsInterface;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReport;
import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReportHandlerIfc;
import com.calvavex.wsd.tns.server.tools.reporter.ReportDescriptor;
import com.calvavex.wsd.tns.server.tools.reporter.ReportGeneratorIfc;
import com.calvavex.wsd.tns.server.tools.reporter.ReportHandlerAdapter;
import com.calvavex.wsd.tns.server.tools.reporter.ReportURL;
import com.calvavex.wsd.tns.server.tools.reporter.ReporterClientIfc;
import com.calvavex.wsd.tns.server.tools.reporter.ReporterPreGenerationUserIfc;
import com.calvavex.wsd.tns.shelf.gui.dialogs.FileChooserDialog;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.table.JTableWithClickableHeader;
import com.calvavex.wsd.tns.shelf.gui.table.TableSorter;
import com.calvavex.wsd.tns.shelf.gui.table.TextCellRenderer;
import com.calvavex.wsd.tns.util.gui.panels.CHListener;
import com.calvavex.wsd.tns.util.gui.panels.CHPanel;
import com.calvavex.wsd.tns.util.resource.FileUtils;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;
import com.calvavex.wsd.tns.util.web.URLHandler;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

//---------------------------------------------------------------------------

public class ReporterDlg extends BTDialog
	implements ListSelectionListener, TableModelListener, CHListener,
		   ServerEventHandler, ReportTypesPanel.ReportTypesPanelListener
{
	// Data 
	
	private static Logger s_logger = Logger.getLogger(ReporterDlg.class.getName());
	/**
	 * Index 0 is used while the report types panel is showing (the generate tab); index 1 is used
	 * otherwise (the history tab); see getHelpTopicId.
	 */
	private static final String[] HELP_TOPIC_ID = { "IDS_HLP_TopicReports",
							"IDS_HLP_TopicHistory" };
	/**
	 * All generation, retrieval and deletion go through this generator, which is shared with the
	 * table model, the report types panel and the setup dialog.
	 */
	private ReportGeneratorIfc m_generator;
	private static final String sm_resLocation =
		"com.calvavex.wsd.tns.client.dialogs.reports.Reports";

	// how many reports we will allow before warning the user
	private static final int MAX_GEN_REPS = 500;

	/**
	 * Must not be null: generateReportWithoutChecks calls size() on it for every report it runs.
	 */
	private Vector m_selection;	// the current map selection

	// Children
	
	private ReportTypesPanel m_reportInfo;

	/**
	 * Its model is m_sorter, not m_model, so a view row must pass through m_sorter.translateRow
	 * before it is used with m_model.getRow.
	 */
	JTable m_table;

	private GeneratedReportTableModel m_model;
	private TableSorter m_sorter;
	/**
	 * View row of the first selected row when the last delete ran; -1 until then. tableChanged
	 * uses it to pick the row to select after a DELETE event.
	 */
	private int m_lastSelectedRow = -1;
	private JButton m_viewButton;
	private JButton m_saveButton;
	private JButton m_deleteButton;
	private JButton m_genButton;

	/**
	 * Set by windowOpened after the too-many-reports warning, so it is shown at most once.
	 */
	boolean m_warnedUser = false;	// safety value, so we don't warn them mulitple times
					//  (when the dlg is first opened)
	private File m_lastDiscoReport = null;


	//-----------------------------------------------------------------------

	//-----------------------------------------------------------------------
	// Constructors/Overriden Methods
	
	public ReporterDlg(JFrame frame, Component parent, boolean isModal,
			   ReportGeneratorIfc generator, Vector currentSelection)
	{
		// The resource location passed here is what the getLocalString lookups below resolve
		// against.
		super (frame, parent, sm_resLocation, isModal);
		setTitle(getLocalString("IDS_Reports"));

		m_generator = generator;
		// Kept by reference and used only when a map-selection-based report is run on the
		// selection.
		m_selection = currentSelection;	// needed for the running on a map selection
		// Create dialog
		initDialog();

		// Do Buttons
		doButtons();

		// Update Dialog
		updateDialog();

		// Called last, once initDialog has built every child and doButtons has wired the buttons,
		// so packing sees the complete layout.
		packDialog(isModal, true);
	}

	/**
	 * User requested view of an existing report
	 */
	public void doViewReport()
	{
		// Converts the selected view row to a model row. Reached both from the View button and
		// from a double click on the table.
		Object obj = m_model.getRow(m_sorter.translateRow(m_table.getSelectedRow()));
		// The browser check comes first, so nothing is fetched or sent to the server when no
		// browser is available.
		if (!URLHandler.isBrowserInstalled()) {
			URLHandler.displayValidBrowserMessage(m_frame);
		} else if (obj instanceof GeneratedReport) {
			m_generator.getHTMLReport((GeneratedReport) obj,
				new ReportRequestHandler());
		} else if (obj instanceof File) {
			// Remembered for handleServerEvent, which writes this path into the options once they
			// arrive.
			m_lastDiscoReport = (File) obj;
			ServerSession server = ((BVCFrame) m_frame).getServer();
			try {
				OptionsInterface oi = (OptionsInterface)
					server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
				// The options are not returned here: they arrive later as an OptionsEvent passed
				// to handleServerEvent, because this dialog is the handler.
				oi.getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsEnvHandler", this);
			} catch (Exception e) {
				if (s_logger.isEnabledFor(Level.ERROR)) {
					s_logger.log(Level.ERROR,
						"Unable to get option handler", e);
				}
				//unable to load report
			}
		}
	}

	/**
	 * Handles two asynchronous replies: options requested by doViewReport, and report table data
	 * requested by generateReportWithoutChecks.
	 */
	public synchronized void handleServerEvent(ServerEvent event)
	{
		if (event instanceof OptionsEvent) {
			OptionsEvent oe = (OptionsEvent) (event);
			OptionsEnvHandler handler = (OptionsEnvHandler) (oe.m_oh);
			// If no discovery file was picked, the options are saved back unchanged and the
			// summary still launches.
			if (m_lastDiscoReport != null) {
				handler.m_discoLog = m_lastDiscoReport.getAbsolutePath();
			}
			try {
				ServerSession server = ((BVCFrame) m_frame).getServer();
				OptionsInterface oi = (OptionsInterface)
					server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
				// The options carrying the discovery log path are saved before the summary command
				// runs, which lets the command see the chosen file.
				oi.setOptions(handler, this);

				LaunchDiscoSummaryCommand cmd =
					new LaunchDiscoSummaryCommand(
						((BVCFrame) m_frame).getFactory(),
						(BVCFrame) m_frame);
				cmd.execute(null);
			} catch (Exception e) {
				if (s_logger.isEnabledFor(Level.ERROR)) {
					s_logger.log(Level.ERROR,
						"handleServerEvent: Unable to launch reports.", e);
				}
			}
		} else if (event instanceof ReporterClientEvent) {
			ReporterClientEvent reportEvent = (ReporterClientEvent) event;
			// On success, generation continues with the returned table data. On failure the busy
			// state is cleared here, because no ReportRequestHandler callback will follow to clear
			// it.
			if (reportEvent.m_result.getResultCode() == ServerCmdResult.SUCCESS) {
				Vector[] reportTableData = reportEvent.getReportTableData();
				completeReportGeneration(reportEvent.getReportDescriptor(),
							 reportTableData);
			} else {
				setBusy(false);
				if (s_logger.isEnabledFor(Level.DEBUG)) {
                                        s_logger.log(Level.DEBUG,
						"Failed to retrieve report table data: " + reportEvent.m_result.getMsg());
                                }
			}
		}
	}

	/**
	 * Only GeneratedReport rows can be exported. Discovery file rows get a warning instead.
	 */
	public void doSaveAsCSV()
	{
		Object obj = m_model.getRow(m_sorter.translateRow(m_table.getSelectedRow()));
		if (obj instanceof GeneratedReport) {
			m_generator.getCSVReport((GeneratedReport) obj,
				new ReportRequestHandler());
		} else {
			OptionPane.showMessageDialog(m_frame,
				getLocalString("IDS_CSVNotSupportedTEXT"),
				JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Deletes every selected row after one confirmation. The rows leave the table through the
	 * model's change events, not through any code here.
	 */
	public void doDelete()
	{
		// check to see if the user really wants to delete them...
		int choice =
			OptionPane.showConfirmDialog(m_frame,
				getLocalString("IDS_DeleteConfirmationHistory"),
				JOptionPane.YES_NO_OPTION);

		if (choice == JOptionPane.YES_OPTION) {
			int[] indices = m_table.getSelectedRows();
			if (indices.length > 0) {
				// Saved before deleting, so that tableChanged can select the row just above the
				// deleted block.
				m_lastSelectedRow = indices[0];
			}
			for (int i = 0; i < indices.length; ++i) {
				// Each selected view row is translated separately. Any row that is not a
				// GeneratedReport is treated as a discovery File and deleted by its absolute path.
				Object obj = m_model.getRow(m_sorter.translateRow(indices[i]));
				if (obj instanceof GeneratedReport) {
					m_generator.deleteGeneratedReport((GeneratedReport) obj);
				} else {
					m_generator.deleteDiscoveryReport(((File) obj).getAbsolutePath());//file should not be null
				}
			}
		}
	}
	
	/**
	 * Each selection change re-evaluates which buttons are enabled.
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		updateDialog();
	}

	//-----------------------------------------------------------------------
	// TableModelListener    
	public void tableChanged(TableModelEvent e)
	{
		// initTable registers this listener before m_table is assigned, so events can arrive while
		// the table is still null.
		if (m_table != null) {
			if (e.getType() == TableModelEvent.INSERT
				|| e.getType() == TableModelEvent.UPDATE)
			{
				// After an insert or update the rows are re-sorted, and the first view row is
				// selected if the table has any rows.
				m_sorter.sort();
				if (m_table.getRowCount() > 0) {
					m_table.getSelectionModel().setSelectionInterval(0,0);
				} else {
					m_table.getSelectionModel().clearSelection();
				}
			} else if (e.getType() == TableModelEvent.DELETE) {
				if (m_model.getRowCount() > 0) {
					// Example: deleting rows starting at view row 3 selects row 2. If the first
					// deleted row was 0, or no delete was recorded (-1), row 0 is selected.
					// Nothing is selected once the model is empty.
					if (m_lastSelectedRow <= 0) {
						m_table.getSelectionModel().setSelectionInterval(0,0);
					} else {
						m_table.getSelectionModel().setSelectionInterval(m_lastSelectedRow-1,m_lastSelectedRow-1);
					}
				}
			}
			updateDialog();
		}
	}

	//-----------------------------------------------------------------------
	// Internal methods


	private void updateDialog()
	{
		// Listeners can fire before createViewPanel creates the buttons, so nothing is touched
		// until both the table and the buttons exist.
		if (m_table != null && m_viewButton != null) {
			// View and Save need exactly one selected row; Delete accepts any non-zero number. For
			// example, two selected rows enable only Delete.
			boolean enable1 = m_table.getSelectedRowCount() == 1;
			boolean enable2 = m_table.getSelectedRowCount() > 0;
			m_viewButton.setEnabled(enable1);
    		m_saveButton.setEnabled(enable1);
    		m_deleteButton.setEnabled(enable2);
		}
	}

	public void closeFired()
	{
		setVisible(false);
		dispose();
	}

	public void helpFired()
	{
		HelpUtil.callHelp(getHelpSectionName(),getHelpTopicName());
	}

        public String getHelpTopicId()
	{
		// The help topic follows whichever tab is showing, judged by whether the report types
		// panel is visible.
		return HELP_TOPIC_ID[m_reportInfo.isShowing() ? 0 : 1];
	}
	
	//-----------------------------------------------------------------------

	/**
	 * Launch the report/custom type dialog.
	 */
	private void setupReports()
	{
		// Opens a modal dialog for custom report types. It uses this dialog's parent frame and the
		// same generator.
		SetupReportsDlg dlg = new SetupReportsDlg((JFrame) getParent(),
							  this, true,
							  m_generator);
		dlg.setVisible(true);
	}

	private void generateReport()
	{
		generateReport(m_reportInfo.getSelectedReport());
	}

	/**
	 * Does nothing when no report type is selected (null).
	 */
	private synchronized void generateReport(ReportDescriptor rd)
	{
		if (rd != null) {
			// Check to see if the report is enabled
			if (!m_generator.isReportEnabled(rd.getId())) {
				String msg =
					SISystemInfo.getSystemInfo().getFeatureDisabledMessage(
						getLocalString("IDS_This_report"));
				OptionPane.showMessageDialog(this, msg);
			} else {
				// Do we have a pre-report generation thing we need to do?
				boolean runReport = true;
				ReporterPreGenerationUserIfc preGenIfc = rd.getPreGenerationIfc();
				if (preGenIfc != null) {
					// A pre-generation action can stop the run by returning false.
					runReport = preGenIfc.preReportGenerationAction(this);
				}

				if (runReport) {
					generateReportWithoutChecks(rd);
				}
			}
		}
	}

	private void generateReportWithoutChecks(ReportDescriptor rd)
	{
		// now do some processing to handle MapSelectionBased reports, we might want to
		//  ask the user about running them on the map selection or not
		boolean useSelection;
		// The user is asked only when a selection exists and the report is selection-based.
		// Otherwise the whole map is used.
		if (m_selection.size() > 0 && rd.isMapSelectionBased()) {
			useSelection = runOnMapSelection();
		} else {
			useSelection = false;
		}

		// get the client interface
		ReporterClientIfc rci = rd.getClientIfc();
		if (rci != null) {
			try {
				// Get the report content on the server in an async fashion...
				setBusy(true);
				ServerSession server = ((BVCFrame) m_frame).getServer();
				ReportsInterface reportCommandInterface =
					(ReportsInterface)
					server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.reports.ReportsSrvCommand");
				// This call is asynchronous: the table data arrives later as a ReporterClientEvent
				// passed to handleServerEvent, because this dialog is the handler.
				reportCommandInterface.getReporterTableData(this, rci, rd,
					useSelection ? m_selection : null);
			} catch (ServerException e) {
				// the report is not run
				setBusy(false);
				if (s_logger.isEnabledFor(Level.ERROR)) {
					s_logger.log(Level.ERROR,
						"ReporterSrvCommand.getReporterTableData threw exception, will not run report:", e);
				}
			}
		} else if (App.GetInstance().remoteClientOpEnabled()) {
			// A remote client's descriptor comes without its client, which stays in the server: no
			// table data, then the selection used, is sent for the server's reporter to fill the
			// report from the report's own client there (or from the selection, as below).
			setBusy(true);
			// The array has two slots: no table data in the first, and the selection (or null) in
			// the second.
			completeReportGeneration(rd, new Vector[] { null, useSelection ? m_selection : null });
		} else if (rd.isMapSelectionBased()) {
			// no user interface required... just pass up the selection
			setBusy(true);
			// When the selection is not used, null is passed instead of an array.
			completeReportGeneration(rd, useSelection ? new Vector[] { m_selection } : null);
		} else {
			// no user interface, but it needs some filter data - error for now
			OptionPane.showMessageDialog(m_frame,
				SISystemInfo.getSystemInfo().formatFullAppName(getLocalString("IDS_CannotRunOnMapTEXT")),
				JOptionPane.WARNING_MESSAGE);
		}
	}

	private boolean runOnMapSelection()
	{
		// The question is worded so that answering No runs the report on the selection.
		int ret = OptionPane.showConfirmDialog(this,
			getLocalString("IDS_RunOnMapTEXT"),
			JOptionPane.YES_NO_OPTION);
		// Returns true only for a No answer. Any other answer means the report is not run on the
		// selection.
		return (ret == JOptionPane.NO_OPTION);
	}

	private void completeReportGeneration(ReportDescriptor reportDescriptor, Vector[] selection)
	{
		// The handler receives the generator's result, clears the busy state and opens the HTML
		// output.
		m_generator.generateReport(reportDescriptor.getId(), selection,
			1, reportDescriptor.preserve(),
			new ReportRequestHandler());
	}

	/**
	 * Create child objects and layout dialog.
	 */
	private void initDialog()
	{
		// JTabbedPane
		getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		JTabbedPane tp = new JTabbedPane();
		// The Generate tab is added first, so it is the tab shown when the dialog opens.
		tp.add(getLocalString("IDS_Generate_Report"), createGenPanel());
		tp.add(getLocalString("IDS_History"), createViewPanel());
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		gc.insets = new Insets(4,4,4,4);
		// The tabbed pane takes all extra space. The close/help panel sits right-aligned in the
		// row below it.
		getContentPane().add(tp, gc);

		// CHPanel
		CHPanel cp = new CHPanel(this);
		gc.weightx = 0.0;
		gc.weighty = 0.0;
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.EAST;
		gc.gridy++;
		getContentPane().add(cp, gc);

		addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e)
			{
				// Checked on every window open, but because of m_warnedUser the warning is shown
				// at most once. For example, 501 history rows exceed the limit of 500 and trigger
				// it.
				if (m_table.getRowCount() > MAX_GEN_REPS && m_warnedUser == false) {
					OptionPane.showMessageDialog(
						ReporterDlg.this.getParent(),
						SISystemInfo.getSystemInfo().formatFullAppName(
							getLocalString("IDS_Too_many_reportsTEXT")),
						JOptionPane.WARNING_MESSAGE);
					m_warnedUser = true;
				}
			}

			// Runs after dispose in closeFired, and unregisters the model from the generator so
			// that it no longer receives updates.
			public void windowClosed(WindowEvent e)
			{
				// The table model listens only while the dialog is open, as the report types
				// panel does.
				m_generator.removeGenerateListener(m_model);
			}
		});
	}

	/** 
	 * Builds the viewing panel
	 */
	private JPanel createViewPanel()
	{

		JPanel viewPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.insets = new Insets(4,4,4,4);
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.gridx = 0;
		gc.gridy = 0;
		gc.anchor = GridBagConstraints.NORTHWEST;
		viewPanel.add(new JLabel(getLocalString("IDS_Generated_reportsCOL")),gc);
		gc.gridy++;
		
		// Must run before the scroll pane below, because initTable creates m_table.
		initTable();

		JScrollPane pane = new JScrollPane();
		pane.getViewport().add(m_table);
		pane.getViewport().setBackground(m_table.getBackground());
		gc.fill = GridBagConstraints.BOTH;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		viewPanel.add(pane, gc);
		
		JPanel bp = new JPanel(new GridBagLayout());
		m_viewButton = new JButton(getLocalString("IDS_View_Report"));
		m_saveButton = new JButton(getLocalString("IDS_Save_as_CSV..."));
		m_deleteButton= new JButton(getLocalString("IDS_Delete..."));
		// The same constraints object is reused with a new grid for the button column. It is then
		// set to cell (1,1) of the view panel, to the right of the table.
		gc.gridy= 0;
		gc.weightx = 0.0;
		gc.weighty = 0.0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		bp.add(m_viewButton, gc);
		gc.gridy++;
		bp.add(m_saveButton, gc);
		gc.gridy++;
		bp.add(m_deleteButton, gc);
		gc.gridx = 1;
		gc.gridy = 1;
		viewPanel.add(bp, gc);
		
		return viewPanel;
	}

	/**
	 * Add the button listeners
	 */
	private void doButtons()
	{
		// Relies on createViewPanel, called from initDialog, having already created these buttons;
		// the constructor calls initDialog first.
		m_viewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				doViewReport();
			}
		});

		m_saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				doSaveAsCSV();
			}
		});

		m_deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				doDelete();
			}
		});
	}
	
	private JPanel createGenPanel()
	{
		JPanel genPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.insets = new Insets(4,4,4,4);
		gc.anchor = GridBagConstraints.NORTHWEST;

		m_genButton = new JButton(getLocalString("IDS_Generate_Report"));
		// Stays disabled until the report types panel reports a selection through
		// listSelectionChanged.
		m_genButton.setEnabled(false);

		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		gc.gridheight = 2;

		// Passing this dialog as the listener routes selection changes to listSelectionChanged and
		// double clicks to reportDoubleClicked.
		m_reportInfo = new ReportTypesPanel( m_generator, ((BVCFrame) m_frame).getAtlas(), false, this );
		genPanel.add(m_reportInfo, gc);
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 0.0;
		gc.weighty = 0.0;
		gc.gridheight = 1;
		gc.gridx = 1;
		gc.gridy = 0;

		JButton setupButton = new JButton(getLocalString("IDS_Custom_Report_Types..."));
		// The larger top inset moves the Generate button lower, and is reset right after so the
		// setup button keeps normal spacing.
		gc.insets = new Insets(32,4,4,4);
		genPanel.add(m_genButton, gc);
		gc.insets = new Insets(4,4,4,4);
		gc.gridy++;
		genPanel.add(setupButton, gc);

		m_genButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				generateReport();
			}
		});

		setupButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				setupReports();
			}
		});

		return genPanel;
	}

	private void initTable()
	{
		// The model reads from the generator, and this dialog listens for its insert, update and
		// delete events in tableChanged.
		m_model = new GeneratedReportTableModel(m_generator);
		m_model.addTableModelListener(this);
		m_sorter = new TableSorter(m_model);
		m_table = new JTableWithClickableHeader(m_sorter);
		m_sorter.sortByColumn(1);
		m_sorter.sortByColumn(1);
		
		// install new cell renderer
		TextCellRenderer textCellRenderer = new TextCellRenderer();
		// One shared renderer is put on each column that exists now. Columns the table creates
		// later from the model do not get it.
		Enumeration e = m_table.getColumnModel().getColumns();
		while (e.hasMoreElements()) {
			TableColumn column = (TableColumn) e.nextElement();
			column.setCellRenderer(textCellRenderer);
		}   
		
		// table options
		m_table.setCellSelectionEnabled(false);
		m_table.setRowSelectionAllowed(true);
		m_table.setAutoCreateColumnsFromModel(true);
		m_table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		m_table.setOpaque(false);
		// Multiple intervals are allowed so that Delete can remove many rows at once. View and
		// Save are then disabled by updateDialog.
		m_table.getSelectionModel().setSelectionMode(
			ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
                );
		m_table.getSelectionModel().addListSelectionListener(this);
		m_table.setPreferredScrollableViewportSize(new Dimension(450, 300));

		m_table.addMouseListener(
			new MouseAdapter() {
				public void mouseClicked(MouseEvent event)
				{
					// A double click with the left button takes the same path as the View button.
					if (event.getClickCount() == 2
						&& (event.getModifiers() & MouseEvent.BUTTON1_MASK) > 0)	// double click on the left button
					{
						doViewReport();
					}
				}
			}
		);
	}

    /**
     * Called by the report types panel. The null check covers a callback that arrives before
     * createGenPanel creates the button.
     */
    public void listSelectionChanged(boolean selected)
    {
	    // for the gen panel
	    if( m_genButton != null )
	    {
		    m_genButton.setEnabled(selected);
	    }
    }
    
    /**
     * A double click on a report type skips the Generate button but still goes through every check
     * in generateReport.
     */
    public void reportDoubleClicked(ReportDescriptor rd)
    {
	    generateReport(rd);
    }

	//
	//
	class ReportRequestHandler extends ReportHandlerAdapter implements GeneratedReportHandlerIfc
	{
		//-----------------------------------------------------------
		// GeneratedReportHandlerIfc
		public void reportGenerated(GeneratedReport gr, ReportURL html,
			String text, String csv)
		{
			// Clears the busy state set during generation, then shows the result as HTML.
			setBusy(false);
			htmlGenerated(gr, html);
		}
		
		public void htmlGenerated(GeneratedReport gr, ReportURL url)
		{
			// Also used when an existing report is viewed through getHTMLReport, so both paths
			// open the browser the same way.
			launchHTML(url);
		}

		public void csvGenerated(GeneratedReport gr, String csv)
		{
			ReportFileHandler handler = ReportFileHandler.getInstance();
			// Proposes the next free file name starting with "report" and ending in .csv inside
			// the report directory.
			String tempfile = FileUtils.findNextAvailableFile(
				handler.getReportDirectory(), "report",
				".csv", 1, false);
			FileChooserDialog dlg =
				new FileChooserDialog(m_frame, 
					getLocalString("IDS_Save_as..."),
					FileDialog.SAVE, handler.getReportDirectory(),
					tempfile, 
					getLocalString("IDS_CSVFileFilter").substring(2));
			String filename = dlg.getFilePathAndName();
			// A null name means the save dialog was cancelled, so nothing is written.
			if (filename != null) {
				handler.saveFile(filename, csv, m_frame);
			}
		}

		private void launchHTML(ReportURL url)
		{
			if (URLHandler.isBrowserInstalled()) {
				// A null location shows nothing, and no message is given for it.
				String link = url.getLocation(ReporterDlg.this);
				if (link != null) {
					// A browser is installed but failed to open the link, so the same browser
					// message is shown as when none is installed.
					if (!URLHandler.displayURL(link)) {
						URLHandler.displayValidBrowserMessage(m_frame);
					}
				}
			} else {
				URLHandler.displayValidBrowserMessage(m_frame);
			}
		}
	}
}
