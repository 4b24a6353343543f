package com.calvavex.wsd.tns.server.tools.merge;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

/**
 * Merge event that is handled as a discovery event by its target.
 *
 */
public class MGMergeDiscoveryEvent extends MGMergeEvent {
	/**
	 * Constructor for MGMergeDiscoveryEvent
	 *
	 * @param result  The result of the merge operation.
	 * @param queue
	 * @param targetObj
	 * @param targetData
	 */
	public MGMergeDiscoveryEvent(int result, CMCommandQueue queue, MGMergeToolEventInterface targetObj, Object targetData) {
		super(result, queue, targetObj, targetData);
	}

	/**
	 * Runs the command.
	 */
	public void runCommand() {
		// Dispatches to the target's discovery handler. The target must not be null.
		m_targetObj.handleMergeDiscoveryEvent(this);
	}
}
