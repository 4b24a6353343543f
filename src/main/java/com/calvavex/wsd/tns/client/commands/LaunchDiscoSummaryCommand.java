/*
 * Has the server generate a discovery summary report for the open Atlas and shows the resulting
 * HTML file in a browser. execute queues threadCallback on a queue shared by all instances;
 * threadCallback checks for a browser, then sends the report request with this object as the reply
 * handler. The reply arrives as a ReportsEvent in handleServerEvent, which shows either the error
 * text or the HTML file.
 */
package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.server.commands.reports.ReportsEvent;
import com.calvavex.wsd.tns.server.commands.reports.ReportsInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.web.URLHandler;

import java.awt.Point;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class LaunchDiscoSummaryCommand extends ClientCommand 
                                      implements ServerEventHandler,
                                                 ClientCommandCallbackIf
{
    /** logger instance for this class */
    private static Logger s_logger = 
        Logger.getLogger(LaunchDiscoSummaryCommand.class.getName());

    /** queue the report request runs on */
    protected static final CMCommandQueue m_summaryQueue =
       new CMCommandQueue("DiscoSummary Command");

    /**
     * Message texts come from the same properties path LaunchCommand uses; this is only read when
     * the report request fails.
     */
    ResourceHandler m_rb = ResourceHandler.getResourceHandler(LaunchCommand.COMMAND_PROPERTIES);

    public LaunchDiscoSummaryCommand(BVCFactory factory, BVCFrame parentFrame)
    {
        super (factory, parentFrame, OPEN_DOCUMENT_COMMAND);
    }

    public void execute(Point atLocation)
    {
        // The queue is static, so report requests from every instance run one after another on the
        // same queue rather than on the client command queue.
        this.callbackInThread(m_summaryQueue, this);
    }

    public void threadCallback()
    {
        // With no browser installed, the report is never requested, because its HTML result could
        // not be shown.
        if (!URLHandler.isBrowserInstalled()) {
            URLHandler.displayValidBrowserMessage(m_parentFrame);
        } else {
            ServerSession server = m_parentFrame.getServer();
            // Class name of the report generator to run, passed to the server as the report type.
            String type = "com.calvavex.wsd.tns.server.tools.reporter.generators.DiscoSummaryReport";
            
            try {
                // Connect to server
                ReportsInterface ri = (ReportsInterface) 
                  server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.reports.ReportsSrvCommand");
                
                // Make request to generate reports.
                ri.generateReport(null, false, type, this, m_parentFrame.getAtlas().getName());
            } catch (Exception ex) {
                // Any failure, including a failed cast of the server object, is logged and shown
                // as a warning; no ReportsEvent follows in that case.
                if (s_logger.isEnabledFor(Level.ERROR)) {
                    s_logger.log(Level.ERROR, "ReportsCommand.execute (Remote Exception): Unable to launch reports.", ex);
                }
                OptionPane.showMessageDialog(
                                         m_parentFrame,
                                         m_rb.getString("IDS_LABEL_NotepadReportsLaunchError"),
                                         OptionPane.WARNING_MESSAGE);
            }
        }
    }

    /**
     * @return always true. Reporting is always enabled.
     */
    public boolean checkState()
    {
        // The command is enabled regardless of the selection.
        return true;
    }

    /**
     * used to handle callbacks. shows the report error, or displays
     * the generated report
     *
     * @param e The event that contains the report result
     */
    public void handleServerEvent(ServerEvent e)
    {
        if (e instanceof ReportsEvent)
        {
            // Get results of the report
            ReportsEvent re = (ReportsEvent) e;
            // An empty error string means success; any other text is shown to the user as a
            // warning.
            if (re.getError().length() > 0) {
                // If error generated, show it
                OptionPane.showMessageDialog(
                                         m_parentFrame,
                                         re.getError(),
                                         OptionPane.WARNING_MESSAGE);
            } else {
                // Else display the report
                if (!URLHandler.displayURL(re.getHtmlFilename())) {
                    // If the browser cannot open the HTML file, the same browser message as in
                    // threadCallback is shown.
                    URLHandler.displayValidBrowserMessage(m_parentFrame);
                }
            }
        }
    }
    
    /**
     * Static method to load the class from string value.
     * @param theClassName The string name of class.
     */
    static Class loadClass(String theClassName) {
        Class result;

        try {
            // A missing class becomes a NoClassDefFoundError carrying the original message.
            result = Class.forName(theClassName);
        } catch (java.lang.ClassNotFoundException ex) {
            throw new java.lang.NoClassDefFoundError(ex.getMessage());
        }
        return result;
    } // loadClass


}
