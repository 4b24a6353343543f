/*
 * Runs report generation through the client command queue. It asks the reports server command for
 * descriptors, lets the user pick reports in a dialog, and then requests each chosen report in
 * turn. Server replies come back through handleServerEvent. It stores the descriptors and the HTML
 * filename, requests options, and on the options reply opens the file in a browser. The worker
 * thread polls m_descs and m_reportDone to wait for those replies, so reports are produced one at
 * a time.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.dialogs.message.MessageDlg;
import com.calvavex.wsd.tns.client.dialogs.reports.ReportsDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.commands.reports.ReportsEvent;
import com.calvavex.wsd.tns.server.commands.reports.ReportsInterface;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.util.web.URLHandler;

import java.awt.Point;
import java.util.ResourceBundle;
import java.util.Vector;

public class ReportsCommand extends ClientCommand implements ServerEventHandler, ClientCommandCallbackIf {
  
  /**
   * Set by the GET_DESCS event; threadCallback cannot show the dialog while this is null.
   */
  protected Vector m_descs;
  /**
   * Filename of the latest generated report, kept until the later OptionsEvent opens it.
   */
  protected String m_filename;
  /**
   * Cleared before each report request and set by handleServerEvent once that report has failed or
   * its display was attempted.
   */
  protected boolean m_reportDone;
  
  public void threadCallback() {
    ServerSession theSession;
    ReportsInterface cmd;
    
    theSession = m_parentFrame.getServer();
    try {
      // The server object is looked up by class name; passing this makes the command the handler
      // for the descriptor reply.
      cmd = (ReportsInterface)theSession.getServerCmdObj("com.calvavex.wsd.tns.server.commands.reports.ReportsSrvCommand");
      cmd.getDescriptors(this);
    } catch (Exception e) {
      // Returning here skips the wait, so no dialog appears.
      ServerSession.processException(this, 2, "LaunchDV.execute (Remote Exception): Unable to get ip.", e);
      return;
    }
    // wait until the descriptors arrive through handleServerEvent
    while (m_descs == null) {
      try { 
	Thread.sleep(10);
      } catch (Exception e) {
      }
    }
    Vector selList;
    boolean bSelectedDevicesOnly = false;
    int i;
    DRItemID id;
    // An item whose getType() is 1 starts the dialog in selected-devices-only mode; for example,
    // types [2, 1] break the loop at index 1 with the flag true.
    selList = getTargetDatabaseItems();
    for (i = 0; i < selList.size(); i++) {
      try {
        // An element that fails the cast is skipped by the empty catch.
        id = (DRItemID)selList.elementAt(i);
        if (id.getType() == 1) {
          bSelectedDevicesOnly = true;
          break;
        }
      } catch (Exception e) {
      }
    }
    ReportsDlg dlg = new ReportsDlg(m_parentFrame, m_parentFrame, m_descs, bSelectedDevicesOnly);
    dlg.show();
    // Any dialog result other than 2 ends the command without generating anything.
    if (dlg.m_result != 2)
      return;
    // One checkbox value applies to every report chosen in this run.
    boolean bClearRoutesFirst = dlg.m_check.isSelected();
    Vector cis;
    cis = dlg.getSelectedClassnames();
    for (i = 0; i < cis.size(); i++) {
      // Reset for each report so that the wait below ends only for this report's event.
      m_reportDone = false;
      try {
        cmd = (ReportsInterface)theSession.getServerCmdObj("com.calvavex.wsd.tns.server.commands.reports.ReportsSrvCommand");
        cmd.generateReport(selList, bClearRoutesFirst, (String)cis.elementAt(i), this, m_parentFrame.getOpenAtlasName());
      } catch (Exception e) {
        ServerSession.processException(this, 2, "ReportsCommand.execute (Remote Exception): Unable to launch reports.", e);
        // A failed request skips the wait and moves on to the next class name.
        continue;
      }
      // wait until the report has been shown before generating the next one
      while (!m_reportDone) {
        try {
          Thread.sleep(10);
        } catch (Exception e) {
        }
      }
    }
  }
  
  public void execute(Point atLocation) {
    callbackInThread(getClientCmdQ(), this);
  }

  public ReportsCommand(BVCFactory parentFactory, BVCFrame parentFrame) {
    super(parentFactory, parentFrame, OPEN_DOCUMENT_COMMAND);
  }

  public void handleServerEvent(ServerEvent e) {
    if (e instanceof ReportsEvent) {
      ReportsEvent re = (ReportsEvent)e;
      if (re.getType() == ReportsEvent.GET_DESCS) {
        m_descs = re.getDescriptors();
      } else if (re.getType() == ReportsEvent.GET_FILENAME) {
        // A failed report releases the wait without opening a browser.
        if (re.m_result.getResultCode() == ServerCmdResult.FAIL) {
          m_reportDone = true;
          return;
        }
        ServerSession theSession;
        theSession = m_parentFrame.getServer();
        // Kept in a field because it is only used when the following OptionsEvent arrives.
        m_filename = re.getHtmlFilename();
        try {
          // The reply to this options request is the OptionsEvent that triggers the browser step
          // below.
          OptionsInterface oc = (OptionsInterface)theSession.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
          oc.getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsEnvHandler", this);
        } catch (Exception exp) {
          ServerSession.processException(this, 2, "launchDVCommand.execute (Remote Exception): Unable to get option handler.", exp);
        } 
      }
    } else if (e instanceof OptionsEvent) {
      // The report opens in the browser set up for the program; a missing browser and a failed
      // launch each show their own message.
      if (URLHandler.isBrowserInstalled()) {
        if (!URLHandler.displayURL(m_filename)) {
          ResourceBundle resource = ResourceBundle.getBundle("com/calvavex/wsd/tns/client/map/commands/Commands");
          MessageDlg.ShowConfirmDialog(m_parentFrame, MessageDlg.SEVERITY_ERROR, resource.getString("IDS_LABEL_ReportsLaunchError"));
        }
      } else {
        ResourceBundle resource = ResourceBundle.getBundle("com/calvavex/wsd/tns/client/map/commands/Commands");
        MessageDlg.ShowConfirmDialog(m_parentFrame, MessageDlg.SEVERITY_WARNING, resource.getString("IDS_LABEL_NoBrowserError"));
      }
      // Set after success or either message, which lets threadCallback request the next report.
      m_reportDone = true;
    }
  }
}
