package com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard;

import com.calvavex.wsd.tns.client.commands.LaunchReportCommand;
import com.calvavex.wsd.tns.client.dialogs.prioritisation.PrioritisationDialog;
import com.calvavex.wsd.tns.client.dialogs.prioritisation.SimpleEscListener;
import com.calvavex.wsd.tns.client.dialogs.prioritisation.SimpleWindowClose;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.commands.prioritisation.PrioritisationEventHandler;
import com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisGetUnlicensedInfoEvent;
import com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisGetUnsupportedAgentInfoEvent;
import com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisSrvCommand;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.UnlicensedInfo;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.UnsupportedAgentInfo;
import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReport;
import com.calvavex.wsd.tns.server.tools.reporter.ReportDescriptor;
import com.calvavex.wsd.tns.server.tools.reporter.ReportGeneratorIfc;
import com.calvavex.wsd.tns.server.tools.reporter.ReportHandlerIfc;
import com.calvavex.wsd.tns.server.tools.reporter.ReportURL;
import com.calvavex.wsd.tns.server.tools.reporter.SimpleTableInfo;
import com.calvavex.wsd.tns.server.tools.reporter.columns.ColumnInfo;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutConstantsIfc;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Warns the user about unsupported agents and can display a report about them.
 */
public class UnsupportedAgentsDlg extends PrioritisationDialog implements LayoutConstantsIfc, ActionListener,
                        PrioritisationEventHandler, ReportHandlerIfc
{
    /**
     * Used only for the debug message when device configuration starts.
     */
    private static Logger s_logger = Logger.getLogger(UnsupportedAgentsDlg.class.getName());
    
    private JFrame m_frame;
    private JPanel m_panel;
    private JPanel m_buttonPanel;
    private JLabel m_icon;
    private DisplayOnlyTextArea m_text;
    private JSeparator m_separator;
    private JCheckBox m_showReport;
    private JButton m_ok;
    private JButton m_cancel;    
    private PriorityAnalysisSrvCommand m_command;    
    private JButton m_closed;
    private NetworkAnalysisStep m_step;
    /**
     * Once set, this flag is never cleared, so each dialog instance requests at most one report.
     */
    private boolean m_generatingReport = false;
    
    //data we need to retrieve before we can generate a report
    private UnsupportedAgentInfo m_uainfo[] = null;    
    /**
     * Filled in by successive server replies and read by reportRetrieved when the report tables
     * are built.
     */
    private UnlicensedInfo m_ulinfo[] = null;
    
    //for generating reports
    protected ServerSession m_server = null;
    protected GeneratedReport m_generatedReport = null;
    
    //report IDs for the two tables to be filled in
    private static final String UAINFO_ID = "agntvers";    
    /**
     * Report tables are matched by the end of their ID, so a template table whose ID ends in one
     * of these values receives that data.
     */
    private static final String ULINFO_ID = "licenses";
    
    public UnsupportedAgentsDlg(NetworkAnalysisStep step, JFrame frame,Component parent, String title, String bundle, 
                        boolean modal, boolean resizable) 
    {
        super(frame,parent, title,bundle, modal,resizable);
        m_step = step;
        m_frame = frame;

        try {            
            // If getting the command runs out of memory, the user is told and construction still
            // continues.
            m_command = PriorityAnalysisSrvCommand.getCommand();
        } catch (OutOfMemoryError ex) {
            OptionPane.showMessageDialog(this, 
                                                   SISystemInfo.getSystemInfo().formatFullAppName(getLocalString("IDS_MSG_PRIOWIZARD_OutOfMemory")),
                                                   JOptionPane.ERROR_MESSAGE);
        }        
        
        //we need a server connection class for generating reports
        m_server = ((BVCFrame)m_frame).getServer();
        
        //set up the GUI
        setupPanel();
        
        //user can press Escape to cancel the wizard
        addKeyListener(new SimpleEscListener(this));
        addWindowListener(new SimpleWindowClose(this));
        // Closing from the title bar does nothing by itself; the SimpleWindowClose listener added
        // above handles it instead.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    }
               
    /**
     * Sets up the components of the dialog.
     */
    private void setupPanel() {        
        m_panel = new JPanel(new GridBagLayout());
      
        m_icon = new JLabel(UIManager.getIcon("OptionPane.warningIcon"));
        
        m_buttonPanel = new JPanel(new GridBagLayout());

        // message label
        m_text = new DisplayOnlyTextArea(getLocalString("IDS_LABEL_PRIOWIZARD_UnsupportedAgentsText"));
 
        //separator
        m_separator = new JSeparator();
                  
        m_showReport = new JCheckBox(getLocalString("IDS_LABEL_PRIOWIZARD_UADisplayReport"));

        m_ok = new JButton(getDialogString("IDS_BTN_OK"));
        m_ok.addActionListener(this);        
        m_cancel = new JButton(getDialogString("IDS_BTN_Cancel"));
        m_cancel.addActionListener(this);        
                    
        //lay out the components correctly        
        LayoutUtil.constrain(m_panel, m_icon, 0, 0, 1, 1, GridBagConstraints.VERTICAL,
                             GridBagConstraints.NORTHWEST,0.0,1.0,5,5,0,5);        
        
        LayoutUtil.constrain(m_panel, m_text, 1, 0, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHEAST, 1.0, 1.0, 
                             5, 5, 0, 5);

        LayoutUtil.constrain(m_panel, m_separator, 0, 1, 2, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 
                             5, 5, 0, 5);
        
        LayoutUtil.constrain(m_panel, m_showReport, 1,2,1,1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0,0,5,5,5, 
                             5);

        LayoutUtil.constrain(m_buttonPanel, m_ok, 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.SOUTHEAST, 0.0, 0.0, 0, 0, 0, 5);
        LayoutUtil.constrain(m_buttonPanel, m_cancel, 1, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.SOUTHEAST, 0.0, 0.0, 0, 0, 0, 0);
        // The button panel and the strut below share row 3. The strut makes the dialog at least
        // 400 pixels wide, and the buttons stay right-aligned.
        LayoutUtil.constrain(m_panel, m_buttonPanel, 0, 3, 2, 1, GridBagConstraints.NONE, GridBagConstraints.SOUTHEAST,
                             0.0, 0.0, 5, 5, 5, 5);
 
        //keeps the dialog at a minimum width
        Component dummy = Box.createHorizontalStrut(400);
        LayoutUtil.constrain(m_panel, dummy, 0, 3, 2, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
                         1.0, 0.0, 0,0,0,0);
        //add the panel to the dialog box
        getContentPane().add(m_panel);
    }
  
    public void startConfiguringDevices() {
        if (s_logger.isEnabledFor(Level.DEBUG)) {
            s_logger.log(Level.DEBUG, "Start configuring devices");
        }
        m_command.setupDevices(this);
    }
        
    public void actionPerformed(ActionEvent ev) {
        if (ev.getSource() == m_cancel) {
            doCancel();
        } else if (ev.getSource() == m_ok) {
            doOK();
        }
    }
    
    public void doOK() { 
        m_closed = m_ok;
        // The report is requested on both OK and Cancel. It is only launched later if the check
        // box is selected.
        generateReport();
        this.hide();
        // The step is told whether OK was chosen, and wasOKClicked gives the same answer through
        // m_closed.
        m_step.uaDone(true);
    }

    public void doCancel() {         
        m_closed = m_cancel;
        generateReport();
        this.hide();
        m_step.uaDone(false);
    }
            
   /**
    * Returns whether or not the OK button was clicked to close the window.
    */
    public boolean wasOKClicked() {
        return m_closed == m_ok;
    }
    
    //****************************************************
    //              PrioritisationEventHandler Methods
    // These are the methods that handle events from
    // the server relating to priority analysis
    //****************************************************

    /**
     * Handles the PrioritisationEvent from the server that may have arrived.
     */
    public synchronized void handleServerEvent(ServerEvent ev) {
        // These events form a chain: the agent info reply triggers the licence request, and the
        // licence reply fetches the "unpridev" template. This order guarantees that both arrays
        // are set before reportRetrieved runs.
        if (ev instanceof PriorityAnalysisGetUnsupportedAgentInfoEvent) {
            m_uainfo = ((PriorityAnalysisGetUnsupportedAgentInfoEvent)ev).getUnsupportedAgentInfo();
            m_command.getUnlicensedInfo(this);
        } else if (ev instanceof PriorityAnalysisGetUnlicensedInfoEvent) {
            m_ulinfo = ((PriorityAnalysisGetUnlicensedInfoEvent)ev).getUnlicensedInfo();           
            //we need to get the template report information
            ReportGeneratorIfc rep = (ReportGeneratorIfc) m_server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.reports.ReporterSrvCommand");
            rep.getReport("unpridev", this);
        }
    }    
    
    //***************************************************
    //               ReportHandlerIfc Methods
    //***************************************************
    
    protected void generateReport() {
        //try and stop problems with showing the report twice somehow
        if (!m_generatingReport) {
            m_generatingReport = true;
            // Starts the server chain that ends in reportRetrieved and then reportGenerated.
            m_command.getUnsupportedAgentInfo(this);
        }
    }
    
    /**
     * Fills the retrieved report template with the collected data and asks the server to generate it.
     */
    public void reportRetrieved(ReportDescriptor rd, String id) {
        Vector dataTemp = new Vector();
        
        //get the components of the report, then get the order that they should be in
        //so that we can re-create the report in the same order that it started in
        Object components[] = rd.getReportComponents();
        // Table data is added in the template's component order, because the generator matches
        // each data vector to a table by its position.
        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof SimpleTableInfo) {            
                SimpleTableInfo tableInfo = (SimpleTableInfo) components[i];
                    
                //get the data for this table
                String tableId  = tableInfo.getId();
                Vector table = null;
                if (tableId.endsWith(UAINFO_ID)) {
                    table = new Vector(Arrays.asList(m_uainfo));                        
                } else if (tableId.endsWith(ULINFO_ID)) {
                    table = new Vector(Arrays.asList(m_ulinfo));                        
                } else {
                    //not what we are looking for
                    table = new Vector();                        
                }
                dataTemp.addElement(table);
            } 
        }            
    
        
        //now that we have all the information, then we can generate the report
        Vector[] data = new Vector[dataTemp.size()];            
        dataTemp.copyInto(data);
    
        ReportGeneratorIfc rep = (ReportGeneratorIfc) m_server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.reports.ReporterSrvCommand");              
        rep.generateReport(id, data, 0, true, this);
    }

    /**
     * Called when the report has been generated; launches it if the user asked to see it.
     */
    public void reportGenerated(GeneratedReport gr, ReportURL html, String text, String csv) {
        m_generatedReport = gr;
        // The check box is read when the report arrives, not when the button was pressed.
        if (m_showReport.isSelected() && m_generatedReport != null) {
            LaunchReportCommand cmd = new LaunchReportCommand(((BVCFrame)m_frame).getFactory(), (BVCFrame)m_frame, m_generatedReport);
            cmd.execute((Point) null);
        }
    }
    
    /**
     * Required by ReportHandlerIfc; column information is not used here.
     */
    public void columnsRetrieved(ColumnInfo columns) {
        // we don't want this
    }
    
    /**
     * Required by ReportHandlerIfc; the report list is not used here.
     */
    public void reportsRetrieved(Vector reports) { 
    }
}
