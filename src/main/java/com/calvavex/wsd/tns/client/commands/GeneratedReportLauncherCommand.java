/*
 * Opens a previously generated report, chosen by id, as HTML through two asynchronous requests to
 * the server's report generator. The constructor fetches the generator once from the frame's
 * server session. execute queues the command, and threadCallback asks the generator for the list
 * of generated reports, with this object as the handler. generatedReportsRetrieved looks for the
 * matching id and requests that report's HTML, again with this as handler, and htmlGenerated
 * passes the resulting ReportURL to a LaunchReportCommand. If no report matches, a warning box
 * appears on the event dispatch thread.
 */
package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReport;
import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReportHandlerIfc;
import com.calvavex.wsd.tns.server.tools.reporter.ReportGeneratorIfc;
import com.calvavex.wsd.tns.server.tools.reporter.ReportURL;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Window;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class GeneratedReportLauncherCommand extends ClientCommand 
   implements GeneratedReportHandlerIfc, ClientCommandCallbackIf
{
   private static Logger s_logger = Logger.getLogger(GeneratedReportLauncherCommand.class.getName());
   
   /**
    * Used as the argument of equals, so a null id never matches anything and ends in the
    * missing-report warning instead of an exception.
    */
   private String m_reportID;
   private ReportGeneratorIfc m_generator;
   
   public GeneratedReportLauncherCommand(BVCFactory factory, 
                                BVCFrame receiver, String id)
   {
       super(factory, receiver, OPEN_DOCUMENT_COMMAND);
       m_reportID = id;
       // m_parentFrame is read right after super, so the superclass constructor must already have
       // stored the receiver frame there.
       ServerSession server = m_parentFrame.getServer();
       m_generator = (ReportGeneratorIfc)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.reports.ReporterSrvCommand");
   } // end GeneratedReportLauncherCommand()
   
   public void execute(Point atLocation)
   {
      // queue the command for execution
      callbackInThread( ClientCommand.getClientCmdQ(), this );
   }

   public void threadCallback()
   {
      // Runs on the command queue thread; the launch itself happens later, through the handler
      // callbacks.
      getAndLaunchHTMLReport(m_reportID);
   }
   
   public boolean checkState()
   {
       // Always enabled, regardless of whether the report still exists.
       return true;
   }
   
   public void getAndLaunchHTMLReport(String reportID)
   {
       try
       {
           // Only starts the request, and the result arrives in generatedReportsRetrieved. Any
           // exception raised while sending the request is logged at ERROR and the user sees
           // nothing.
           m_generator.getGeneratedReports(this);
       } 
       catch (Exception e)
       {
           if (s_logger.isEnabledFor(Level.ERROR))
              s_logger.log(Level.ERROR, "Failed to retrieve report", e);
       }
   }  // end getAndLaunchHTMLReport()
   
   public void generatedReportsRetrieved(Vector reports)
   {
       // look for the report we're interested in
       boolean found = false;
       // The scan stops at the first match, so with duplicate ids only the earliest report in the
       // list is launched.
       for (int i=0; i<reports.size(); i++)
       {
          GeneratedReport report = (GeneratedReport)reports.elementAt(i);
          if (report.getId().equals(m_reportID))
          {
              m_generator.getHTMLReport(report, this);
              found = true;
              break;
          }
       }
       
       if (!found)
       {
           // tell the user it's gone
           ResourceBundle rb = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/client/commands/GeneratedReportLauncherCmd");
           // The localized warning is passed through formatAppName before it is shown.
           final String msg = SISystemInfo.getSystemInfo().formatAppName(0, rb.getString("IDS_MissingReportWarning"));
            SwingUtilities.invokeLater
            ( 
                new Runnable()
                {
                    public void run()
                    {
                        // The dialog's parent is whichever window is active when the Runnable
                        // runs, not m_parentFrame, and getActiveWindow can return null.
                        Window wnd = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();     
                        OptionPane.showMessageDialog(wnd, msg, OptionPane.WARNING_MESSAGE);
                    }
                }
            );
       }
   } // end generatedReportsRetrieved()
   
    public void htmlGenerated(GeneratedReport gr, ReportURL html)
    {
        // Launching is delegated to a new LaunchReportCommand built on this command's frame and
        // that frame's factory. It receives a null location.
        LaunchReportCommand cmd = new LaunchReportCommand(m_parentFrame.getFactory(),
                        m_parentFrame, html);
        cmd.execute(null);
    }  // end htmlGenerated()
   /**
    * Only the HTML result leads to a launch; the text and CSV callbacks do nothing.
    */
   public void textGenerated(GeneratedReport gr, String text){}
   public void csvGenerated(GeneratedReport gr, String csv){}
   
} // end GeneratedReportLauncherCommand
