/*
 * A command that delivers a list of discarded nodes to a target object. The creator attaches the
 * list with setDiscardedNodes, and runCommand passes the whole event to the target's handler,
 * which reads the list and data back from it.
 */
package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

import java.util.Vector;

public class NMDiscardedNodesEvent
extends CMCommand
{
	public NMDiscardedNodesEvent(CMCommandQueue queue,
	                             NMDiscardedNodesEventInterface targetObj,
	                             Object targetData)
	{
		super(queue);

		setData(targetData);
		m_targetObj = targetObj;
		// Stays null until setDiscardedNodes is called, so a handler can see null.
		m_discardedNodes = null;
	}

	public void setDiscardedNodes(Vector discardedNodes)
	{
		m_discardedNodes = discardedNodes;
	}

	public Vector getDiscardedNodes()
	{
		return m_discardedNodes;
	}

	public void runCommand()
	{
		m_targetObj.handleGetDiscardedNodesEvent(this);
	}

	private NMDiscardedNodesEventInterface m_targetObj;
	private Vector m_discardedNodes;
}
