/*
 * Opens the reporter dialog, giving it the reporter server command object for the connected server
 * and the database ids of the current selection. The dialog's own queries go through that handle.
 * If either the lookup or the dialog construction throws, the exception is only logged at ERROR
 * level, and no dialog is shown.
 */
package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.dialogs.reports.ReporterDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.tools.reporter.ReportGeneratorIfc;

import java.awt.Point;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

//  Opens the reporter dialog.
 
public class ReporterCommand extends ClientCommand
{
  // Name of the reporter Server Command
    private static final String REPORTGENERATOR =
        "com.calvavex.wsd.tns.server.commands.reports.ReporterSrvCommand";

    public ReporterCommand(BVCFactory factory, BVCFrame receiver)
    {
        super(factory, receiver, CONNECTED_SERVER_COMMAND);
    }

    public void execute(Point point)
    {
        // Reporter dialog

        // We query the Reporter Server to populate this dialog

        ServerSession server = m_parentFrame.getServer();
        try {
          // Get the handle on the Server Object								
            ReportGeneratorIfc rep = (ReportGeneratorIfc) server.getServerCmdObj(REPORTGENERATOR);
        
            // The database ids are read once here, so later selection changes do not reach an open
            // dialog.
            ReporterDlg dlg = new ReporterDlg(m_parentFrame, m_parentFrame, true, rep,
                                                      getCurrentSelection().getDatabaseSelection());
    
            dlg.setVisible(true);	// Launch the dialog
      	    
        } catch (Exception e) {
          // The logger is taken from the runtime class, so a subclass logs under its own name.
          Logger l = Logger.getLogger(getClass());
          if (l.isEnabledFor(Level.ERROR))
          {
          	l.log(Level.ERROR, "Exception getting reporter handle", e);
          }
        }
    }
}
