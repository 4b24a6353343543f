/*
 * Declares the Stage 1 topology queries: connection details delivered through a callback, and port
 * groups, which also take a callback but return a Vector.
 */
package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

import java.util.Vector;

public interface NMStage1TopologyInterface extends NMTopologyInterface
{
	public static final String NAME = "com.calvavex.wsd.tns.server.nodemodel.NMStage1TopologyInterface";
	
	public void getPortConnectionDetails(
		Vector ports,NMStage1TopologyEventInterface targetObj,Object targetData, 
		boolean bIncludePortsLosingPortGroups,CMCommandQueue queue
	);
	/**
	 * This returns a Vector as well as taking a callback target.
	 */
	public Vector getPortGroups(
		Vector ports,NMStage1TopologyEventInterface targetObj,Object targetData,CMCommandQueue queue
	);
} // end of interface NMStage1TopologyInterface
