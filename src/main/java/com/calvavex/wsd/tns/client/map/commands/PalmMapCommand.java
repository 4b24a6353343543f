/*
 * Exports the current map through the server-side map converter after checking with the database
 * that there is something to export. threadCallback runs from the client command queue and makes
 * two request-and-reply rounds. First it asks for node limit info and polls until
 * handleServerEvent sets m_confirmed. Only if that reply allows export does it start a wait
 * dialog, request the conversion and poll again. handleServerEvent answers both replies: it
 * records whether export is allowed, or it closes the wait dialog and reports whether the result
 * was saved, and it sets m_confirmed last.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.dialogs.wait.WaitDlg;
import com.calvavex.wsd.tns.client.dialogs.wait.WaitDlgHandler;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.client.map.gui.MessageBox;
import com.calvavex.wsd.tns.client.view.map.MapView;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.commands.database.DatabaseNodeLimitInfoEvent;
import com.calvavex.wsd.tns.server.commands.palm.PalmMapEvent;
import com.calvavex.wsd.tns.server.commands.palm.PalmMapInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;

import java.awt.Point;
import java.util.ResourceBundle;
import java.util.Vector;

public class PalmMapCommand extends ClientCommand implements ServerEventHandler,ClientCommandCallbackIf,WaitDlgHandler{

	//instance vars
	protected Vector m_maps;
	/**
	 * volatile so that the writes in handleServerEvent are seen by the polling loops in
	 * threadCallback.
	 */
	protected volatile boolean m_confirmed;
	/**
	 * Set from the node limit reply and read after the first polling loop.
	 */
	protected volatile boolean m_allowExport;
	static final String PROPERTIES_FILE = "com.calvavex.wsd.tns.client.dialogs.palm.PalmMap";
	
	/**
	 * Kept in a field so that handleServerEvent can close the dialog that threadCallback opened.
	 */
	volatile WaitDlg m_waitDlg;
	
	public PalmMapCommand(BVCFactory factory,BVCFrame parentFrame) {
		super(factory,parentFrame,OPEN_DOCUMENT_COMMAND);	
	}
	
	/**
	 * With no active view the command is disabled and false is returned; otherwise it is enabled
	 * unless the view holds sample maps, and true is returned.
	 */
	public boolean checkState() {
        MapView activeView = m_parentFrame.getActiveView();
        if (activeView == null) {
            setEnabled(false);
            return false;
        }
        setEnabled(!activeView.containsSampleMaps()); 
        return true;
	}
	
	public void execute(Point mouseLoc) {
	    callbackInThread(getClientCmdQ(),this);
	}
	
	public void threadCallback() {
		ServerSession session = m_parentFrame.getServer();
		DatabaseInterface dbCmdObj = (DatabaseInterface)session.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
		// Reset before the request so that the loop waits for this reply; resetting after the call
		// could overwrite a reply that had already arrived and leave the loop spinning.
		m_confirmed = false;
		try {
			dbCmdObj.getNodeLimitInfo(this);
		}
		catch (Exception e) {
			ServerSession.processException(this,2,"PalmMapCommand.threadCallback (Remote Exception): Can't get node count.",e);
			return;
		}
		
		// Polls every 10 ms with no time limit until handleServerEvent sets m_confirmed.
		while (!m_confirmed) {
			try { Thread.sleep(10); } catch (Exception e1) {}
		}

		if (m_allowExport) {
				m_maps = null;
					
				
				//tell the map converter to do its thing
				PalmMapInterface palmCmdObj = (PalmMapInterface)session.getServerCmdObj("com.calvavex.wsd.tns.server.commands.palm.PalmMapSrvCommand");
				// Reset again before the conversion request, for the same reason as before the
				// first request.
				m_confirmed = false;
				m_waitDlg = null;
				try {
					ResourceBundle wb = ResourceBundle.getBundle("com.calvavex.wsd.tns.client.dialogs.wait.Wait");
					m_waitDlg = new WaitDlg(m_parentFrame, m_parentFrame, wb.getString("IDS_LABEL_ConvertPalmWait"));
					// The dialog is started before the conversion request so that the reply's
					// stopDialog call finds it.
					m_waitDlg.startDialog();
					palmCmdObj.ConvertCurrentMap(this);
				}
				catch (Exception e) {
					ServerSession.processException(this,2,"PalmMapCommand.threadCallback (Remote Exception): Unable to convert map.",e);
					// On failure the wait dialog is closed and the method returns without waiting
					// for a reply.
					if (m_waitDlg != null) m_waitDlg.stopDialog(this);
					return;
				}
				
			while (!m_confirmed) {
				try { Thread.sleep(10); } catch (Exception e1) {}
			}
		} else {
			// No export is possible, so a message box with the hotsync title and the
			// IDS_LABEL_NoExport text is shown instead.
			ResourceBundle errBundle = ResourceBundle.getBundle(PROPERTIES_FILE);
			MessageBox errMsg = new MessageBox(m_parentFrame,new Point(0,0),errBundle.getString("IDS_TITLE_hotsync"),errBundle.getString("IDS_LABEL_NoExport"),2,10);
			errMsg.display();			
		}
	}

	public void handleServerEvent(ServerEvent e) {
		String label;
			if (e instanceof DatabaseNodeLimitInfoEvent) {
				DatabaseNodeLimitInfoEvent nlie = (DatabaseNodeLimitInfoEvent)e;
				// Export is allowed when the two node counts sum above zero; for example, counts 0
				// and 3 give 3, so export is allowed, while 0 and 0 block it.
				m_allowExport = (nlie.getNumNodes(0) + nlie.getNumNodes(1)) > 0;
			} else if (e instanceof PalmMapEvent) {
				m_waitDlg.stopDialog(this);
				PalmMapEvent pme = (PalmMapEvent)e;
				// The reply's save flag chooses between the hotsync and not-saved message texts.
				if (pme.getSave())
					label = "IDS_LABEL_hotsync";
				else
					label = "IDS_LABEL_notsaved";
				// Exceptions from loading the bundle or showing the message are swallowed, so
				// m_confirmed is still set below.
				try {
					ResourceBundle errBundle = ResourceBundle.getBundle(PROPERTIES_FILE);
					MessageBox errMsg = new MessageBox(m_parentFrame,new Point(0,0),errBundle.getString("IDS_TITLE_hotsync"),errBundle.getString(label),2,10);
					errMsg.display();			
				}
				catch (Exception err1) {}
			}
		// Set for every event type, including ones matching neither branch, which releases
		// whichever polling loop is waiting.
		m_confirmed = true;
	}



	@Override
	public void handleWaitFinished() {
		
	}
}
