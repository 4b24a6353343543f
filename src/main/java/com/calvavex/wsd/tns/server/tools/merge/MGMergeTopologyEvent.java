/*
 * Carries an int result for a topology merge on a command queue; when the queue runs it, it hands
 * itself to its target.
 */
package com.calvavex.wsd.tns.server.tools.merge;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

public class MGMergeTopologyEvent extends MGMergeEvent
{

	public MGMergeTopologyEvent(int                         result,
		                          CMCommandQueue             queue,
		                          MGMergeToolEventInterface targetObj,
		                          Object                     targetData)
	{
		super(result, queue, targetObj, targetData);
	}

	public void runCommand()
	{
		// Picks the topology handler, matching this event class.
		m_targetObj.handleMergeTopologyEvent(this);
	}

}
