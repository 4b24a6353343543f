package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.dialogs.wait.WaitDlg;
import com.calvavex.wsd.tns.client.dialogs.wait.WaitDlgHandler;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReport;
import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReportHandlerIfc;
import com.calvavex.wsd.tns.server.tools.reporter.ReportDescriptor;
import com.calvavex.wsd.tns.server.tools.reporter.ReportGeneratorIfc;
import com.calvavex.wsd.tns.server.tools.reporter.ReportHandlerIfc;
import com.calvavex.wsd.tns.server.tools.reporter.ReportURL;
import com.calvavex.wsd.tns.server.tools.reporter.ReporterClientIfc;
import com.calvavex.wsd.tns.server.tools.reporter.columns.ColumnInfo;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.Point;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Creates a report in a chain of callbacks. It fetches the descriptor, gathers table data, asks
 * for generation, then launches the viewer in reportGenerated.
 */
public class ReportCreatorCommand extends ClientCommand
                                  implements ReportHandlerIfc,
                                             GeneratedReportHandlerIfc,
                                             ClientCommandCallbackIf,
                                             WaitDlgHandler
{
   private static Logger s_logger = Logger.getLogger(ReportCreatorCommand.class.getName());

   /** Show no progress dialog **/
   public static final int NO_PROGRESS = 0;
   /** Show an hour glass **/
   public static final int HOUR_GLASS = 1;
   /** Show a simple pop-up dialog **/
   public static final int POP_UP = 2;

   /**
    * Loaded once, in the static block below.
    */
   private static final String GENERATING;
   private static final String PLEASE_WAIT;
   
   private ReportGeneratorIfc m_generator;
   private String m_reportID = null;
   private boolean m_preserve;
   private int m_progressIndicationType = NO_PROGRESS;
   private Vector m_selection;
   private WaitDlg m_waitDlg = null;

   static
   {
      ResourceHandler rb = ResourceHandler.getResourceHandler(ReportCreatorCommand.class.getName());
      GENERATING = rb.getString("Generating");
      PLEASE_WAIT = rb.getString("IDS_Msg_Wait");
   }
   
   /**
    * Constructor for of the creator. Keeps the generated report
    * @param factory The factory which produced this command and keeps track of everything.
    * @param receiver The frame where the report will be shown
    * @param reportID The id of the report to be generated
    */
   public ReportCreatorCommand(BVCFactory factory, BVCFrame receiver,
                               String reportID)
   {
      this(factory, receiver, reportID, true);
   }

   /**
    * Constructor for the report creator.
    *
    * @param factory The factory which produced this command and keeps track of everything.
    * @param receiver The frame where the report will be shown
    * @param reportID The id of the report to be generated
    * @param preserve Indicates that the report should be kept after it has been generated
    */
   public ReportCreatorCommand(BVCFactory factory, BVCFrame receiver,
                               String reportID, boolean preserve)
   {
      this(factory, receiver, reportID, preserve, null, NO_PROGRESS);
   }

   /**
    * Constructor for the report creator.
    *
    * @param factory The factory which produced this command and keeps track of everything.
    * @param receiver The frame where the report will be shown
    * @param reportID The id of the report to be generated
    * @param preserve Indicates that the report should be kept after it has been generated
    * @param selection The selection for which the report should be generated
    * @param progressIndicationType Can be NO_PROGRESS, HOUR_GLASS or POP_UP
    */
   public ReportCreatorCommand(BVCFactory factory, BVCFrame receiver,
                               String reportID, boolean preserve,
                               Vector selection, int progressIndicationType)
   {
      super(factory, receiver, OPEN_DOCUMENT_COMMAND);
      m_reportID = reportID;
      m_preserve = preserve;
      m_selection = selection;
      m_progressIndicationType = progressIndicationType;
      m_autoSetCursor = false;

      ServerSession server = m_parentFrame.getServer();
      // Looked up once here. If it is null, the call in generateAndLaunchHTMLReport throws, and
      // the exception is logged.
      m_generator = (ReportGeneratorIfc) server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.reports.ReporterSrvCommand");
   }


   public void execute(Point atLocation)
   {
      callbackInThread(ClientCommand.getClientCmdQ(), this);
   }

   public void threadCallback()
   {
      generateAndLaunchHTMLReport(m_reportID);
   }

   public boolean checkState()
   {
      return true;
   }

   /**
    * Progress indication starts before the request and ends in reportGenerated, or on failure. Any
    * other progress type shows nothing.
    */
   public void generateAndLaunchHTMLReport(String reportID)
   {
      try {
         if (m_progressIndicationType == HOUR_GLASS)
         {
            m_parentFrame.signalOpStart(GENERATING);
         }
         if (m_progressIndicationType == POP_UP)
         {
            m_waitDlg = new WaitDlg(m_parentFrame, m_parentFrame, PLEASE_WAIT, true);
            m_waitDlg.startDialog();
         }
         m_generator.getReport(reportID, this);
      } catch (Exception e) {
         if (s_logger.isEnabledFor(Level.ERROR))
         {
            s_logger.log(Level.ERROR, "Failed to retrieve report", e);
         }
         endProgress();
      }
   }

   private void endProgress()
   {
      if (m_progressIndicationType == HOUR_GLASS)
      {
         m_parentFrame.signalOpEnd();
      }
      if (m_progressIndicationType == POP_UP && m_waitDlg != null)
      {
         m_waitDlg.stopDialog(this);
      }
   }

   public void reportsRetrieved(Vector reports)
   {
      // Ignore
   }
   
   /**
    * A null descriptor is logged, the progress indication is ended and nothing further happens.
    */
   public void reportRetrieved(ReportDescriptor rd, String id)
   {
      if (rd == null)
      {
         if (s_logger.isEnabledFor(Level.ERROR))
         {
            s_logger.log(Level.ERROR, "Null report descriptor in ReportCreatorCommand, id == " + id);
         }
         endProgress();
         return;
      }

      // Get currently selected devices.
      Vector selection = (m_selection == null) ? getCurrentSelection().getDatabaseSelection() : m_selection;
      Vector[] repData = null;
      ReporterClientIfc rci = rd.getClientIfc();
      if (rci != null)
      {
         repData = rci.getTableData(rd.getId(), rd.getTables(), selection);
      }
      else if (App.GetInstance().remoteClientOpEnabled())
      {
         // A remote client's descriptor comes without its client, which stays in the server: no
         // table data, then the selection, is sent for the server's reporter to fill the report
         // from the report's own client there (or from the selection).
         repData = new Vector[] { null, selection };
      }
      else
      {
         // Without a client interface, the selection itself is the only table.
         repData = new Vector[] { selection };
      }
      // Generate the HTML report; the result arrives in reportGenerated.
      m_generator.generateReport(rd.getId(), repData, 1, m_preserve, this);
   }
   
   public void columnsRetrieved(ColumnInfo columns)
   {
      // Ignore
   }
   
   public void generatedReportsRetrieved(Vector reports)
   {
      // Ignore
   }
   
   public void htmlGenerated(GeneratedReport gr, ReportURL html)
   {
      // Ignore
   }
   
   public void textGenerated(GeneratedReport gr, String text)
   {
      // Ignore
   }
   
   public void csvGenerated(GeneratedReport gr, String csv)
   {
      // Ignore
   }
   
   /**
    * The viewer is launched before the progress indication is ended.
    */
   public void reportGenerated(GeneratedReport gr, ReportURL html, String text, String csv)
   {
      // Launch report viewer
      LaunchReportCommand cmd = new LaunchReportCommand(m_parentFrame.getFactory(), m_parentFrame, html);
      cmd.execute(null);
      if (m_progressIndicationType == HOUR_GLASS)
      {
         m_parentFrame.signalOpEnd();
      }
      // m_waitDlg is only set when POP_UP started a dialog.
      if (m_progressIndicationType == POP_UP && m_waitDlg != null)
      {
         m_waitDlg.stopDialog(this);
         
      }
   }

   public void handleWaitFinished()
   {
   }
}
