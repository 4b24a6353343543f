package com.calvavex.wsd.tns.server.tools.mesh;

import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Class to represent the tree of hub nodes in the true "mesh" of hubs. Note
 * that a node must have at least 1 child to be considered a valid
 * tree.
 *
 */
public class Mesh
{
	private static Logger s_logger = Logger.getLogger( Mesh.s_meshClass == null ? (s_meshClass = loadClass( "com.calvavex.wsd.tns.server.tools.mesh.Mesh" )) : Mesh.s_meshClass );

	private HashMap m_map;
	private HashSet m_explored;
	private MeshNode m_root;

	public Mesh()
	{
		m_map = new HashMap();
		m_explored = new HashSet();
	}

	public boolean isValid()
	{
		// explore must have run first, otherwise m_root is null.
		return !m_root.m_children.isEmpty();
	}

	public void explore(MeshExplorer explorer, MeshNode parent, DRItemID id, DeviceInfo device)
	{
		// Hub devices start out kept. Link nodes always start unset.
		MeshNode node = new MeshNode(id, device.isHub());
		this.add(parent, node);
		if( s_logger.isDebugEnabled())
		{
			s_logger.debug("Exploring " + Mesh.getItemName(id) + "...");
		}

		// for all links connected to the device (current)
		// that are not already explored
		this.addPending(node, device);
		// The device is marked explored before its links are followed, so a path leading back to
		// it is detected as a loop.
		m_explored.add(node.m_id);

		Iterator it = node.getPending().iterator();
		while (it.hasNext())
		{
			Connection c = (Connection) it.next();
			int state = -1;
			// The connection leaves the pending list before processing, so hasPending on this node
			// reflects only the links still to do.
			it.remove();
			if(this.isEvaluated(c.getId()))
				continue;
			// The link ID is marked explored too, so addPending drops this connection when the far
			// device is explored.
			MeshNode link = new MeshNode(c.getId(), false);
			this.add(node, link);
			m_explored.add(link.m_id);
			// The far end is whichever of the two items is not this node.
			DRItemID otherId = c.m_items[c.m_items[0].getId().equals(node.m_id) ? 1 : 0].getId();

			if (this.isEvaluated(otherId))
			{
				// found a loop
				// if current device (already?) contained in current list (loop)
				if (this.contains(otherId))
				{
					state = link.checkLoop(otherId);
					if(s_logger.isDebugEnabled())
					{
						printLoopAction(node.m_id, otherId, state);
					}
					if (state == MeshNode.REMOVE)
					{
						// This drops the far device's most recently added child together with its
						// subtree.
						this.removeLastChild(otherId);
					}
					else if (state == MeshNode.KEEP){
						// tell children they're golden
						link.set();
					}
					else if( state == MeshNode.OPEN )
					{
						// prevent removal of any of its children
						this.setLoop(link, otherId);
					}
				}
			}
			else
			{
				if( s_logger.isDebugEnabled())
				{
					s_logger.debug("  Following link to " + Mesh.getItemName(otherId));
				}

				this.explore(explorer, link, otherId, explorer.getDeviceInfo( otherId ) );
			}

			// if there is a possible chance that we've been removed, no other option
			if (node != m_root && node.isOrphaned())
			{
				return;
			}

			// if the link we explored is OK (but the device is not nec)
			if (link.isSet())
			{
				// save it and parent
				if( s_logger.isDebugEnabled())
				{
					s_logger.debug("  Keeping link " + Mesh.getItemName(link.m_id) + ": keep parent " + Mesh.getItemName(node.m_id));
				}
				node.set();
			}
			// we don't care about this link then
			else if (!link.isInLoop())
			{
				if( s_logger.isDebugEnabled())
				{
					s_logger.debug("  Removing link " + Mesh.getItemName(link.m_id) );
				}
				this.remove(node, link);
			}
		}

		if (node.isSet())
		{
			if( s_logger.isDebugEnabled())
			{
				s_logger.debug("Keeping " + Mesh.getItemName(node.m_id));
			}
			// add its parent
			node.setParent();

			// remove all pending children that are in-loop (processed already
			// if hubs)
			for (int i = node.m_children.size() - 1; i >= 0; i--)
			{
				MeshNode child = (MeshNode) node.m_children.get(i);
				if (!child.isSet() && child.isInLoop(node.m_id))
				{
					if( s_logger.isDebugEnabled())
					{
						s_logger.debug("  Removing child in loop: " + Mesh.getItemName(child.m_id));
					}
					this.remove(node, child);
				}
			}
		}
		else
		{
			if (node.isInLoop())
			{
				if( s_logger.isDebugEnabled())
				{
					s_logger.debug("Pending " + Mesh.getItemName(node.m_id) + " in open loop");
				}
			}
			else
			{
				if( s_logger.isDebugEnabled())
				{
					s_logger.debug("Removing " + Mesh.getItemName(node.m_id));
				}
				this.remove(node.m_id);
			}
		}
	}

	public void fill(Collection c)
	{
		m_root.fill(c);
	}

	private void add(MeshNode parent, MeshNode child)
	{
		if(parent == null)
		{
			m_root = child;
		}
		else
			parent.add(child);
		m_map.put(child.m_id, child);
	}

	private void remove(DRItemID id)
	{
		MeshNode n = get(id);
		remove(n.m_parent, n);
	}

	private void removeLastChild(DRItemID id)
	{
		MeshNode n = get(id);
		remove(n, (MeshNode) n.m_children.remove(n.m_children.size() - 1));
	}

	private void remove(MeshNode parent, MeshNode child)
	{
		// The root has no parent, so only the map entry and the subtree are dropped.
		if(parent != null)
			parent.remove(child);
		m_map.remove(child.m_id);
		removeChildren(child);
	}

	private void addPending(MeshNode node, DeviceInfo device)
	{
		List connections = device.getConnections();
		Iterator it = connections.iterator();
		while (it.hasNext())
		{
			Connection c = (Connection) it.next();
			if (m_explored.contains(c.getId()))
			{
				it.remove();
			}
		}
		node.setPending(connections);

	}

	// walk up from node to loop terminating ancestor, marking everything
	// accordingly
	private void setLoop(MeshNode node, DRItemID terminator)
	{
		// terminator must be an ancestor of node. Otherwise the walk reaches the root and recurses
		// with a null parent.
		if (node.m_id.equals(terminator))
			return;
		else
		{
			node.setInLoop(terminator);
			if( s_logger.isDebugEnabled())
			{
				s_logger.debug("    Marking " + Mesh.getItemName(node.m_id) + " in loop ");
			}
			this.setLoop(node.m_parent, terminator);
		}
	}

	public boolean isEvaluated(DRItemID id)
	{
		return m_explored.contains(id);
	}

	static String getItemName(DRItemID id)
	{
		return DRTools.getName(id);
	}

	private void removeChildren(MeshNode node)
	{
		// remove from end forward so we don't end up having to modify all
		// indices after the one just removed
		for (int i = node.m_children.size() - 1; i >= 0; i--)
		{
			this.remove(node, (MeshNode) node.m_children.get(i));
		}
	}

	private MeshNode get(DRItemID id)
	{
		return (MeshNode) m_map.get(id);
	}

	private boolean contains(DRItemID id)
	{
		return m_map.containsKey(id);
	}

	/**
	 * Prints an action-taken-on-found-loop message to debug-level output.
	 * Should only be called if debug output is on.
	 *
	 * @param id The node whose link closed the loop.
	 * @param existingId The already explored item the link leads to.
	 * @param action The action taken on the found loop: KEEP, OPEN or REMOVE.
	 */
	private static void printLoopAction(DRItemID id, DRItemID existingId, int action)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("  Loop: ").append(DRTools.getName(id));
		sb.append(" to ").append(Mesh.getItemName(existingId)).append(' ');

		if (action == MeshNode.REMOVE)
		{
			sb.append("removed");
		}
		else if (action == MeshNode.OPEN)
		{
			sb.append("open");
		}
		else
		{
			sb.append("kept");
		}
		s_logger.debug(sb);
	}

	static Class s_meshClass;

	static Class loadClass( String className )
	{
		try
		{
			return Class.forName( className );
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}
}
