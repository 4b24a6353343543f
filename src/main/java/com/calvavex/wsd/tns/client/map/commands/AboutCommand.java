/*
 * Opens the about dialog as an application command, handing the work to the client command queue
 * instead of doing it inside execute.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.dialogs.about.AboutDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;

import java.awt.Point;

/** Project    : TNS
* Description: Shows the about dialog on the screen.
*/

public class AboutCommand extends ClientCommand
	implements ClientCommandCallbackIf
{
	public AboutCommand(BVCFactory factory, BVCFrame parentFrame)
	{
		super(factory, parentFrame, APPLICATION_COMMAND);
	}
	
	public void execute(Point atPosition) {
		// The click position is unused; threadCallback runs later on the queue's thread.
		callbackInThread(getClientCmdQ(),this);
	}
	
	public void threadCallback()
		{
			new AboutDlg(m_parentFrame, m_parentFrame).show();
		}
}
