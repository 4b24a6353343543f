package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.dialogs.addnode.AddNodeDlg;
import com.calvavex.wsd.tns.client.dialogs.wait.WaitDlg;
import com.calvavex.wsd.tns.client.dialogs.wait.WaitDlgHandler;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.server.framework.command.CMRunnable;
import com.calvavex.wsd.tns.server.framework.command.CMThread;

import java.awt.Point;
import java.util.ResourceBundle;

/**
* Project     : TNS
* Description : This command shows the add node dialog.
*
*/

public class AddNodeCommand
		extends ClientCommand
		implements CMRunnable, WaitDlgHandler
{
/**
 * The dialog is built once and reused. clearDialog forces a rebuild on the next execute.
 */
AddNodeDlg m_dlg;

public AddNodeCommand(BVCFactory factory, BVCFrame parentFrame)
	{
		super(factory, parentFrame, OPEN_DOCUMENT_COMMAND);
	}

public void execute(Point atPosition)
	{
		// The first call builds the dialog on a CMThread behind a wait dialog. Later calls only
		// reset and reshow it.
		if ( m_dlg == null )
			{
			// Show wait dlg  and create the add node dlg in a separate thread 
			// and show the dialog when wait dlg is stopped.

			new CMThread("BT - AddNodeCommand - Wait dlg thread.", this).start();
			}
		else
		    {
			 m_dlg.resetDialog();
			 m_dlg.show();
			}
	}

public void clearDialog()
	{
	m_dlg = null;
	}

public void CMRun()
	{
	ResourceBundle resources = ResourceBundle.getBundle("com/calvavex/wsd/tns/client/map/commands/AddNodeCmd");
	WaitDlg waitDlg = new WaitDlg(m_parentFrame, m_parentFrame, resources.getString("IDS_LABEL_PleaseWait"));
	waitDlg.startDialog();

	// The dialog is built while the wait dialog is up. handleWaitFinished shows it after the wait
	// dialog has stopped.
	m_dlg = new AddNodeDlg(m_parentFrame, m_parentFrame, m_factory);
			
	// Stop the wait dlg; this handler is notified when it is finished.
	waitDlg.stopDialog(this);
	}

public void handleWaitFinished()
	{
	 m_dlg.resetDialog();
	 m_dlg.show();
	}

}
