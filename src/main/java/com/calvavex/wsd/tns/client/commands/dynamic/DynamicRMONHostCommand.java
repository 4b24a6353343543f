/*
 * Binds the shared RMON menu building and link filtering to the frame command registered under the
 * host reference.
 */
package com.calvavex.wsd.tns.client.commands.dynamic;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.tools.rmon.RMONCommandInterface;

public class DynamicRMONHostCommand extends DynamicRMONCommand {

	/**
	 * Resolved through the parent frame each time the inherited getCommand runs.
	 */
	private static final String COMMAND_REFERENCE = "RMONHOSTCOMMAND";

	public DynamicRMONHostCommand(BVCFactory factory, BVCFrame parent) {
		super(factory, parent,COMMAND_REFERENCE,RMONCommandInterface.RMONVIEW_APPLICATION);	
	}
	
	
}
