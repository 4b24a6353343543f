/*
 * Asks the server's time bomb handler for time bomb information and reacts to the reply in
 * handleServerEvent, which enables the command only for an evaluation version and records the
 * reply in m_bIsDone and m_bIsEval. threadCallback, queued by execute or run directly by
 * blockingExecute, sends the request, polls until a reply has set m_bIsDone, and then shows
 * TimeBombDlg with m_type for an evaluation version. checkState sends the same request without
 * waiting, so the enabled state changes only when the reply arrives.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.dialogs.timebomb.TimeBombDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.server.commands.timebomb.TimeBombEvent;
import com.calvavex.wsd.tns.server.commands.timebomb.TimeBombInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;

import java.awt.Point;
import java.util.Vector;

/*
 class HelpRegisterNowCommand

Asks the server for the time bomb information and, for evaluation
versions, displays it in the time bomb dialog.
This command is only enabled during evaluation runs.
*/
public class HelpRegisterNowCommand extends ClientCommand
implements ClientCommandCallbackIf, ServerEventHandler
{
/**
 * Passed to TimeBombDlg when the dialog is built; setType changes it for later runs.
 */
protected int 	m_type = 1;
protected boolean m_bIsDone, m_bIsEval;

public void threadCallback()
{
    com.calvavex.wsd.tns.server.core.ServerSession  server = m_parentFrame.getServer();
    
	// Cleared before the request so that a true value left by an earlier reply does not skip the
	// wait below.
	m_bIsDone = false;
	try 
	{
        TimeBombInterface timeBombCmd = (TimeBombInterface)
                server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.timebomb.TimeBombSrvCommand");
                timeBombCmd.getTimeBombInfo(this);
	}
	catch (Exception e)
	{
		ServerSession.processException (this, 2, 
		"launchTlenetCommand.init (Remote Exception): Unable to get option handler.", e);
	}   
	// Wait until server replies.
	while (!m_bIsDone)
	{
	    // Polls every 10 ms; handleServerEvent sets m_bIsDone when the time bomb reply arrives.
	    try { Thread.sleep(10);} catch (Exception ex){}
	}
	
	if (m_bIsEval)
	{
	    TimeBombDlg     timebombDlg  = new TimeBombDlg(m_parentFrame, m_parentFrame, m_type);
	    timebombDlg.show();
	    // Enable/Disable help/register menu accordingly.
	    checkState(null);
	}
}

public void execute(Point atLocation)
{	
    callbackInThread(getClientCmdQ(), this);
}
	
public HelpRegisterNowCommand(BVCFactory cmdFact, BVCFrame parentFrame)
{
	super(cmdFact, parentFrame, 1);
}

/**
 * Runs the same request, wait and dialog sequence on the caller's thread instead of the client
 * command queue, so the caller blocks until the server replies.
 */
public void blockingExecute(Point atLocation)
{
    threadCallback();
}

public void checkState(Vector   objects)
{
    com.calvavex.wsd.tns.server.core.ServerSession  server = m_parentFrame.getServer();
		
	try 
	{
        TimeBombInterface timeBombCmd = (TimeBombInterface) 
                server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.timebomb.TimeBombSrvCommand");
                timeBombCmd.getTimeBombInfo(this);
	}
	catch (Exception e)
	{
		ServerSession.processException (this, 2, 
		"launchTlenetCommand.init (Remote Exception): Unable to get option handler.", e);
	}   
}
public void setType(int type)
{
	m_type = type;
}

public void handleServerEvent(ServerEvent event)
{
	if (event instanceof TimeBombEvent)
	{
	    TimeBombEvent result = (TimeBombEvent)event;
	    // The evaluation status of BASE_PACKAGE_ID alone decides whether the command is enabled.
	    if (result.isEvalVersion(TimeBombInterface.BASE_PACKAGE_ID))
	    {
	        // Eval version.
	        setEnabled(true);
	    }
	    else
	    {
	        setEnabled(false);
	    }
	    m_bIsDone = true;
	    m_bIsEval = result.isEvalVersion(TimeBombInterface.BASE_PACKAGE_ID);
	}
}

}
