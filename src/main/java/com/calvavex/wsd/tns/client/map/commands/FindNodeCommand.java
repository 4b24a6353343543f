/*
 * Opens the Find dialog from the client command queue and lets only one be open across all
 * instances. s_lockOn and s_dlg are static and shared by every FindNodeCommand. threadCallback
 * sets the lock and creates the dialog, checkState keeps the command disabled while the lock is
 * on, and findClosed releases the lock.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.dialogs.findnode.FindNodeCallbackIf;
import com.calvavex.wsd.tns.client.dialogs.findnode.FindNodeDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;

import java.awt.Point;
import java.util.Vector;

/**
 *	Manages the 'Find' command when invoked
 */

public class FindNodeCommand extends ClientCommand 
implements ClientCommandCallbackIf, FindNodeCallbackIf
{
	//	this is toplevel dialog and only one can be allowed...

	protected static boolean s_lockOn = false;
	/**
	 * Holds the open dialog and is null otherwise, so closeFindDialog forwards the close only when
	 * a dialog exists.
	 */
	protected static FindNodeDlg s_dlg;

	public void closeFindDialog() {
		if (s_dlg!=null) {
			s_dlg.closeFindDialog();
		}
	}
	
	public void threadCallback() {
		// A callback that finds the lock already set does nothing, even if it was queued before
		// the command was disabled.
		if (!s_lockOn) {
			s_lockOn = true;
			setEnabled (false);						//	do not allow openning multiple find dialogs!
			s_dlg = new FindNodeDlg(m_parentFrame, m_parentFrame, this, 15, 7);
			s_dlg.show();
		}
	}
	
	public void execute(Point p) {
		callbackInThread (getClientCmdQ(), this);
	}
	
	public FindNodeCommand(BVCFactory cmdReceiver, BVCFrame sourceFrame)
	{
		super(cmdReceiver, sourceFrame, OPEN_DOCUMENT_COMMAND);
	}
		
	public boolean checkState()
	{
		// Enabled only while no Find dialog is open from any instance.
		setEnabled (!s_lockOn);
		return true;
	}
	
	/**
	 * Clears both statics, so the next execute on any instance can open a new dialog.
	 */
	public void findClosed() {
		s_lockOn = false;
		s_dlg = null;
		setEnabled (true);
	}
}
