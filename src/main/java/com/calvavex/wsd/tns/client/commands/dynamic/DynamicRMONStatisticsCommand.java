/*
 * Supplies the statistics command reference to the shared RMON base, whose menu contents come from
 * the builder for the given application.
 */
package com.calvavex.wsd.tns.client.commands.dynamic;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.tools.rmon.RMONCommandInterface;

public class DynamicRMONStatisticsCommand extends DynamicRMONCommand {
	
	private static final String COMMAND_REFERENCE = "RMONSTATISTICSCOMMAND";

	public DynamicRMONStatisticsCommand(BVCFactory factory, BVCFrame parent) {
		// Passes the RMON view application, like every other RMON variant here.
		super(factory, parent,COMMAND_REFERENCE,RMONCommandInterface.RMONVIEW_APPLICATION);		
	}

}
