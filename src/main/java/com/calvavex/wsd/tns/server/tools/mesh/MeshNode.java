package com.calvavex.wsd.tns.server.tools.mesh;

import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Class to represent a node in the mesh tree structure.
 *
 */
public class MeshNode
{
	/**
	 * These are the results of checkLoop.
	 */
	public static final int KEEP = 0;
	public static final int OPEN = 1;
	public static final int REMOVE = 2;

	// the item ID on this node
	DRItemID m_id;

	// the parent, directly connected to
	MeshNode m_parent;

	// the children, directly connected to
	ArrayList m_children;

	// true once this node is kept in the mesh
	private boolean m_set;

	// what node loop in this connected to, if any
	private DRItemID m_terminator;

	// the connections on this node that need exploring
	private List m_pending;

	public MeshNode(DRItemID id, boolean set)
	{
		m_id = id;
		m_set = set;
		m_children = new ArrayList();
	}

	public void setPending(List p)
	{
		m_pending = p;
	}

	/**
	 * This walks from the parent up to the node whose ID closes the loop. The first kept ancestor
	 * gives KEEP. Failing that, any ancestor with pending links gives OPEN, and otherwise the
	 * result is REMOVE. For example, ancestors unset-pending, then set, then the terminator give
	 * KEEP. Unset ancestors with no pending links give REMOVE.
	 */
	public int checkLoop(DRItemID id)
	{
		int ret = REMOVE;

		// walk up the ancestors until the item that closes the loop
		for (MeshNode p = m_parent; p != null && !id.equals(p.m_id); p = p.m_parent)
		{
			if (p.isSet())
			{
				// the subtree connects to an already set device via an other link
				ret = KEEP;
				break;
			}
			else if (p.hasPending())
			{
				// we're in a loop with a pending parent
				ret = OPEN;
			}
		}

		return ret;
	}

	public void fill(Collection c)
	{
		c.add(m_id);
		Iterator i = m_children.iterator();
		while (i.hasNext())
		{
			((MeshNode) i.next()).fill(c);
		}
	}

	public void set()
	{
		m_set = true;
	}

	public boolean isSet()
	{
		return m_set;
	}

	public void setParent()
	{
		if (m_parent != null)
			m_parent.set();
	}

	public boolean isOrphaned()
	{
		return m_parent == null;
	}

	public boolean hasPending()
	{
		// This is false before setPending has been called.
		return m_pending != null && m_pending.size() > 0;
	}

	public List getPending()
	{
		return m_pending;
	}

	public boolean isInLoop()
	{
		return m_terminator != null;
	}

	public boolean isInLoop(DRItemID terminator)
	{
		return (m_terminator != null && m_terminator.equals(terminator));
	}

	public void setInLoop(DRItemID terminator)
	{
		m_terminator = terminator;
	}

	public void add(MeshNode m)
	{
		// The child is not detached from any previous parent.
		m.m_parent = this;
		m_children.add(m);
	}

	public void remove(MeshNode m)
	{
		m_children.remove(m);
		m.m_parent = null;
	}
}
