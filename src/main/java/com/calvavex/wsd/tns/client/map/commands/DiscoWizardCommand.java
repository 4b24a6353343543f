/*
 * Starts discovery in two steps. execute stores the given location and queues this object through
 * callbackInThread. threadCallback then builds a DiscoTopoCommand with topology-only set to false
 * and runs it at that stored location.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;

import java.awt.Point;

public class DiscoWizardCommand extends ClientCommand  implements ClientCommandCallbackIf
{
	/**
	 * Written by execute and read by threadCallback. A second execute before the callback runs
	 * replaces the location it will use.
	 */
	Point	m_loc;
	
	//** ClientCommandCallbackIf
	
	public void threadCallback()
	{
		DiscoTopoCommand cmd = new DiscoTopoCommand(m_factory, m_parentFrame);
		// False makes the wrapped command do more than topology-only discovery, which is the one
		// difference from calling DiscoTopoCommand directly.
		cmd.setTopoOnly(false);
		cmd.execute(m_loc);
	}

	public void execute(Point atLocation)
	{
		m_loc = atLocation;
		callbackInThread(getClientCmdQ(), this);
	}

	//--------------------
	//**	Constructors
	//--------------------

	public DiscoWizardCommand(BVCFactory cmdReceiver, BVCFrame sourceFrame)
	{
		super(cmdReceiver, sourceFrame, OPEN_DOCUMENT_COMMAND);
	}
}
