/*
 * Carries an int result for a sizing merge on a command queue; when the queue runs it, it hands
 * itself to its target.
 */
package com.calvavex.wsd.tns.server.tools.merge;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

public class MGMergeSizingEvent extends MGMergeEvent
{

	public MGMergeSizingEvent(int                         result,
	                          CMCommandQueue             queue,
	                          MGMergeToolEventInterface targetObj,
	                          Object                     targetData)
	{
		super(result, queue, targetObj, targetData);
	}

	public void runCommand()
	{
		// Picks the sizing handler, one of the target's three.
		m_targetObj.handleMergeSizingEvent(this);
	}

}
