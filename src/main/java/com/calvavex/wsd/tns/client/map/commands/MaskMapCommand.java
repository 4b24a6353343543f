package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.dialogs.message.MessageDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.server.commands.development.DevelopmentInterface;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;

/**
* Command object.  Called when the users requests that the map
* be masked.  Sends this request to the server.
* Posts a dialog telling success of the operation.
*/
public class MaskMapCommand extends ClientCommand
implements ServerEventHandler, // want response
       ClientCommandCallbackIf // don't want to block the AWT thread
{
	/* flag used to determine if the command has been done */
	volatile boolean m_bIsDone;
	
/**
 * Blocks this worker thread until handleServerEvent sets m_bIsDone, checking every 100 ms. The
 * flag is cleared first so an earlier completion does not end this wait.
 */
public void threadCallback()
{
	m_bIsDone = false;
	
	// send our request to the server
	ServerSession server = m_parentFrame.getServer();
	try
	{
		DevelopmentInterface dev = (DevelopmentInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.development.DevelopmentSrvCommand");
		dev.maskMap(this);
	}
	catch (Exception e)
	{
		ServerSession.
		processException(this,
						2,
						"maskMapCommand.execute"
						+" (Remote Exception): "
						+"can't set mask map.",
						e);
		m_bIsDone = true;
	}

	// sleep until we recieve a response 
  	while(!m_bIsDone)
  	{
  		try
  		{
  			Thread.sleep(100);
  		}	
  		catch (Exception e)
  		{
  		}
	}
}

/**
 * The point is not used; the request runs on the command queue.
 */
public void execute(java.awt.Point p)
{
	// run in thread because we hit the server
	callbackInThread(getClientCmdQ(), this);
}


public MaskMapCommand(BVCFactory factory, BVCFrame frame)
{
	super(factory, frame, APPLICATION_COMMAND);
}

/**
* Deals with server Events.
*
* @param e : ServerEvent
*/
public void handleServerEvent(com.calvavex.wsd.tns.server.core.ServerEvent e)
{
	// Any server event counts as completion, and the dialog text is fixed.
	MessageDlg.ShowConfirmDialog(m_parentFrame,MessageDlg.SEVERITY_INFO,"Current map has now been masked.");
	m_bIsDone = true;
	}
} // MaskMapCommand
