/*
 * Holds the old and new node info of one changed node, alongside the change bitmask kept by the
 * parent class, and returns them unchanged.
 */
package com.calvavex.wsd.tns.server.tools.merge;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

public class MGNodeChange extends MGPropertyChange
{
	// constructor(s)

	public MGNodeChange(DRNodeInfo oldNode, DRNodeInfo newNode)
	{
		m_oldNode = oldNode;
		m_newNode = newNode;
	}

	// protected data

	protected DRNodeInfo m_oldNode;
	protected DRNodeInfo m_newNode;

	// accessors

	public DRNodeInfo getOldNode()
	{
		return m_oldNode;
	}

	public DRNodeInfo getNewNode()
	{
		return m_newNode;
	}
}
