/*
 * A debugging aid. Executing it shows a DGDebugger message box with a fixed pretend-exception
 * text; no exception is thrown.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.util.debugger.DGDebugger;

import java.awt.Point;

public class FakeExceptionCommand extends ClientCommand {


	public FakeExceptionCommand (BVCFactory cmdReceiver, BVCFrame sourceFrame)
	{
		// Registered as an application command rather than a document command.
		super (cmdReceiver, sourceFrame, APPLICATION_COMMAND);
	}

	public void execute(Point p) {
		DGDebugger.MessageBox(this, 1, "Let's pretend this is an exception.");
	}

}
