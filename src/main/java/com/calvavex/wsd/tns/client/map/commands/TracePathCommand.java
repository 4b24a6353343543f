package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.dialogs.tracepath.toolbar.TPToolbarDlg;
import com.calvavex.wsd.tns.client.dialogs.tracepath.toolbar.TPToolbarFinishedIf;
import com.calvavex.wsd.tns.client.dialogs.tracepath.wizard.TPData;
import com.calvavex.wsd.tns.client.dialogs.tracepath.wizard.TracePathWizardDlg;
import com.calvavex.wsd.tns.client.dialogs.wait.WaitDlg;
import com.calvavex.wsd.tns.client.dialogs.wait.WaitDlgHandler;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.client.map.gui.MessageBox;
import com.calvavex.wsd.tns.server.commands.tracepath.TracePathEvent;
import com.calvavex.wsd.tns.server.commands.tracepath.TracePathInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

import java.awt.Point;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Flow: execute queues threadCallback, which shows the wizard, starts the wait dialog and requests
 * paths. handleServerEvent stores them, and handleWaitFinished shows the toolbar or a no-path
 * message.
 */
public class TracePathCommand extends ClientCommand
            implements ServerEventHandler,
				WaitDlgHandler,
				ClientCommandCallbackIf,
				TPToolbarFinishedIf {
    /**
     * Static, so one toolbar is shared by all instances; closeToolbar closes whichever was opened
     * last.
     */
    protected static TPToolbarDlg s_toolbar;
    DRNodeID m_startNode;
    DRNodeID m_endNode;
    DRNodeInfo m_startNodeInfo;
    DRNodeInfo m_endNodeInfo;
    WaitDlg m_waitDlg;
    Vector m_paths;
    /**
     * checkState uses this flag instead of the selection, so the command stays disabled from the
     * request until the trace ends.
     */
    boolean m_enableCommand = true;

    public TracePathCommand(BVCFactory fac, BVCFrame fr) {
    	super(fac, fr, 4);
    }
	/**
	 * Closes the toolbar
	 * @param bEndingSession whether the session is ending
	 */
    public void closeToolbar(boolean bEndingSession) {
      if (s_toolbar != null)
      {
         s_toolbar.closeToolbar(bEndingSession);
      }
    }
	/**
	 * check the current selections to see if the command is enabled
	 * @param cells the current selections
	 */
    public void checkState(Vector cells) {
      setEnabled(m_enableCommand);
    }
	/**
	 * the server sends the client the vector of
	 * trace paths for the requested start and end node
	 * @param event structure that contains the vector of trace paths
	 */
    public void handleServerEvent(ServerEvent event) {
        // Assumes only a TracePathEvent reaches this handler. Paths are stored before the wait
        // dialog stops because handleWaitFinished reads them.
        m_paths = ((TracePathEvent)event).getTracePaths();
        m_waitDlg.stopDialog(this);
    }
	/**
	 * called when the wait dialog has finished; shows the first path
	 * and the toolbar, or reports that no path was found
	 */
    public void handleWaitFinished() {
        if (m_paths.size() > 0)
        {

            // The first path is drawn at once; the toolbar receives all paths.
            m_parentFrame.getActiveView().displayPath((Vector)m_paths.elementAt(0),true);
            s_toolbar = new TPToolbarDlg(m_parentFrame, m_parentFrame, m_paths, m_startNodeInfo.getName(), m_endNodeInfo.getName(), this);

            s_toolbar.show();
        }
        else
        {
           ResourceBundle appStrings = ResourceBundle.getBundle("com.calvavex.wsd.tns.client.map.commands.TracePath");
           String strMsg = appStrings.getString("IDS_LABEL_NoPath");
           (new MessageBox(m_parentFrame, null, appStrings.getString("IDS_TITLE_NoPath"),
                           strMsg, 2,
			      10)).display();
           // Re-enable here, since no toolbar opens to do it in handleTPToolbarClosed.
           setEnabled(true);
           m_enableCommand = true;
        }
    }
    /**
	 * called when the trace path toolbar is closed
	 */
    public void handleTPToolbarClosed() {

       s_toolbar = null;

       setEnabled(true);
       m_enableCommand = true;

    }
	/**
	 * Entry point of the command, calls back on this command
	 * in the client command queue
	 * @param p starting point
	 */
    public void execute(Point p){

       callbackInThread(getClientCmdQ(), this);
    }
    /**
	 * this executes as part of the Clients command queue
	 */
    public void threadCallback() {
        // Copy of the selection for the wizard; a null selection gives an empty vector.
        Vector limitedSelection = new Vector();

		Vector wSel = getCurrSelectionList();

		// using what is currently selected in the world, we populate the dialog
		// with this information
        if (wSel != null){
           for (int i=0; i<wSel.size(); i++) {
              limitedSelection.addElement(wSel.elementAt(i));
           }
        }
        TracePathWizardDlg dialog = new TracePathWizardDlg(m_parentFrame,limitedSelection);

        // Only a result of 0 starts a trace; any other result changes no state.
        if (dialog.m_result == 0)
        {
            // Disabled before the request so a second trace cannot start while one is pending.
            setEnabled(false);
            m_enableCommand = false;
            ResourceBundle appStrings = ResourceBundle.getBundle("com.calvavex.wsd.tns.client.map.commands.TracePath");
            String strMsg = appStrings.getString("IDS_LABEL_PleaseWait");
            m_waitDlg = new WaitDlg(m_parentFrame, m_parentFrame, strMsg);
            // The wait dialog is set before the request is sent, so an early reply finds m_waitDlg
            // assigned.
            m_waitDlg.startDialog();
            TPData tpInfo = dialog.m_tpd;
            m_startNode = tpInfo.m_startNode;
            m_endNode = tpInfo.m_endNode;
            m_startNodeInfo = tpInfo.m_startNodeInfo;
            m_endNodeInfo = tpInfo.m_endNodeInfo;
            ServerSession servSession = m_parentFrame.getServer();
			try
			{
				TracePathInterface handler = (TracePathInterface) servSession.getServerCmdObj(
				    "com.calvavex.wsd.tns.server.commands.tracepath.TracePathSrvCommand");
			    // this is the ServerEventHandler that receives the paths.
			    handler.getTracePaths(m_startNode, m_endNode, this);
            }
			catch (Exception e)
			{
			    ServerSession.processException(this, 2,
				    "WelcomeCommand.execute (Remote Exception): Unable to get app info.", e);
			    // No paths arrive, so the wait dialog is stopped with an empty result; this re-enables the command.
			    m_paths = new Vector();
			    m_waitDlg.stopDialog(this);
			}
        }
  }



}
