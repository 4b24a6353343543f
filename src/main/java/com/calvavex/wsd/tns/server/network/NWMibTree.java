package com.calvavex.wsd.tns.server.network;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Object used to maintain a tree of MIB data compiled from a MIB file by the
 * SnmpAPI. The object provides functions for saving the tree to file (as a
 * gzip-compressed serialized object), searching for a node based on an OID,
 * searching by node name, etc.
 */
public class NWMibTree implements Serializable {
	private static Logger s_logger = Logger.getLogger(NWMibTree.class
			.getName());

	static final long serialVersionUID = 8910422321281318831L;
	private String m_name;
	private NWMibNode m_tree;
	private Hashtable m_nameToNode;
	private Vector m_tables;
	private Vector m_tableIndexNames;

	public final static String FILE_EXT = "pcm";

	/**
	 * Creates a new tree object.
	 * 
	 * @param name
	 *            of the tree.
	 */
	public NWMibTree(String name) {
		m_name = new String(name);
		m_nameToNode = new Hashtable();
	}

	/**
	 * Serialize a MIB tree to file.
	 * 
	 * @param dirName
	 *            Directory to write the file to. May be set to null if it is to
	 *            be saved in the working directory.
	 * @return boolean True if saved successfully. Otherwise false.
	 */
	public boolean save(String dirName) {
		boolean bSaved = false;
		String filename;

		if (dirName == null) {
			// For example, directory "mibs" and name "core" give "mibs" + File.separator +
			// "core.pcm".
			filename = new String(m_name);
		} else {
			filename = new String(dirName);
			filename = filename + File.separator;
			filename = filename + m_name;
		}

		filename = filename + ".";
		filename = filename + FILE_EXT;

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(filename);
			GZIPOutputStream gzos = new GZIPOutputStream(fos);
			ObjectOutputStream out = new ObjectOutputStream(gzos);

			// The whole tree is written, including the name map, so every node and leaf type must
			// be serializable.
			out.writeObject(this);
			out.flush();
			// Closing the object stream also closes the gzip stream, which completes the
			// compressed data.
			out.close();
			bSaved = true;
		} catch (IOException e) {
			if (s_logger.isEnabledFor(Level.DEBUG)) {
				s_logger.log(Level.DEBUG,
						"Failed to save MIB: " + m_name, e);
			}
			System.out.println("Failed to save MIB: " + m_name);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}

		return bSaved;
	}

	/**
	 * Return the MIB's name.
	 * 
	 * @return name of the MIB.
	 */
	public String getName() {
		return m_name;
	}

	/**
	 * Set the MIB's name.
	 * 
	 * @param name
	 */
	public void setName(String name) {
		m_name = new String(name);
	}

	/**
	 * Return the NWMibNode object which the object state corresponds to. This
	 * will be an exact OID match of the leaf or group.
	 * 
	 * @param oid
	 *            The OID that is to be matched. The last value in this array
	 *            is the node's sub ID.
	 * @return NWMibNode, or null if the OID does not match any node in this
	 *         tree.
	 */
	public NWMibNode getNode(long[] oid) {
		NWMibNode foundNode = findNearestNode(oid);

		if (foundNode != null) {
			long foundOid[] = foundNode.getOID().getLongArray();
			int len = foundOid.length;

			// findNearestNode only returns the closest node on the matched path. An exact match
			// therefore needs the same depth and the same last sub ID. For example, with no child
			// 9 under {1,3,6}, a search for {1,3,6,9} returns a sibling or {1,3,6}, and both are
			// rejected here.
			if (len != oid.length || foundOid[len - 1] != oid[len - 1]) {
				foundNode = null;
			}
		}

		return foundNode;
	}

	/**
	 * Returns an NWMibNode object, based on the supplied node name.
	 * 
	 * @param name
	 *            of the node.
	 * @return NWMibNode object, or null if one does not exist with the
	 *         supplied name.
	 */
	public NWMibNode getNode(String name) {
		return (NWMibNode) m_nameToNode.get(name);
	}

	/**
	 * Make an NWMibNode subscribed to this MIB tree. The parent child
	 * relationship must not have been established prior to calling this
	 * function.
	 * 
	 * @param node
	 */
	public boolean insertNode(NWMibNode node) {
		long oid[] = node.getOID().getLongArray();

		if (m_tree == null) {
			// The first node inserted must be the root, with a single-component OID.
			if (oid.length == 1) {
				m_tree = node;
			} else {
				return false;
			}
		} else {
			NWMibNode nearNode = findNearestNode(oid);

			if (nearNode == null) {
				return false;
			}

			long nearOid[] = nearNode.getOID().getLongArray();

			// The nearest node shares the new node's prefix. At the same depth with a different
			// sub ID, it is a sibling, so the new node joins its parent. An existing OID, or a
			// node two or more levels below its nearest node, is rejected, so parents must be
			// inserted before children.
			if (oid.length == nearOid.length
					&& node.getSubID() != nearNode.getSubID()) {
				nearNode.getParent().insertChild(node);
			} else {
				if (oid.length == (nearOid.length + 1)) {
					nearNode.insertChild(node);
				} else {
					return false;
				}
			}
		}

		// The map is keyed by name, so a later node with the same name replaces the earlier entry.
		m_nameToNode.put(node.toString(), node);

		return true;
	}

	/**
	 * Remove the NWMibNode and all it's children from the tree.
	 * 
	 * @param node
	 */
	public void deleteNode(NWMibNode node) {
		NWMibNode next = node;
		int i;

		// Names are removed while the subtree is still linked, because getNext walks the child
		// lists. The walk stops at the first node outside the deleted node's OID prefix.
		while (next != null) {
			if (next.getOID().startsWith(node.getOID())) {
				m_nameToNode.remove(next.toString());
				next = getNext(next);
			} else
				next = null;
		}

		NWMibNode parent = node.getParent();

		if (parent == null) {
			m_tree = null;
			return;
		}

		Vector childList = parent.getChildList();

		for (i = 0; i < childList.size(); i++) {
			NWMibNode child = (NWMibNode) childList.elementAt(i);

			// The child is matched by OID, not by reference.
			if (child.getOID().compareTo(node.getOID()) == 0) {
				childList.removeElementAt(i);
				break;
			}
		}
	}

	/**
	 * Set the indexes for a template, by name. The names are resolved at a later
	 * stage by calling resolveIndexNames.
	 * 
	 * @param node
	 * @param indexNames
	 */
	public void setIndexNames(NWMibNode node, Vector indexNames) {
		if (m_tables == null) {
			m_tables = new Vector();
		}

		if (m_tableIndexNames == null) {
			m_tableIndexNames = new Vector();
		}

		// Tables and their name lists are kept in parallel and paired by position.
		m_tables.addElement(node);
		m_tableIndexNames.addElement(indexNames);
	}

	/**
	 * Resolves all the index names that were set using setIndexNames. Call
	 * this function before start using the MIB tree.
	 */
	public void resolveIndexNames() {
		// A MIB without tables has set no index names.
		if (m_tables == null)
			return;
		for (int i = 0; i < m_tables.size(); i++) {
			NWMibNode table = (NWMibNode) m_tables.elementAt(i);
			Vector names = (Vector) m_tableIndexNames.elementAt(i);
			NWMibNode indexNodes[] = new NWMibNode[names.size()];

			// A name not found in the tree becomes a null entry in the index array.
			for (int j = 0; j < names.size(); j++) {
				indexNodes[j] = (NWMibNode) m_nameToNode.get(names
						.elementAt(j));
			}

			table.setIndexes(indexNodes);
		}
		// Both lists are null after resolution, so they add nothing when the tree is serialized.
		m_tables = null;
		m_tableIndexNames = null;
	}

	/**
	 * Find the closest node that corresponds to the supplied OID. The node
	 * returned may be a group or a leaf. The entire OID does not need to be
	 * supplied. A parent node to the one looked for can be supplied.
	 * 
	 * @param oid
	 *            The OID that is to be matched. The last value in this array is
	 *            the node's sub ID.
	 */
	public NWMibNode findNearestNode(long[] oid) {
		NWMibNode currNode = null;
		NWMibNode foundNode = null;
		int i;
		int level = 0;
		Vector childList;

		// get root node.
		if (m_tree == null)
			return null;
		else if (oid[0] != m_tree.getSubID())
			return null;
		else
			currNode = m_tree;

		while (foundNode == null) {
			// The walk also ends at a node with no children, returning the deepest matched node.
			if (oid.length == (level + 1)) {
				foundNode = currNode;
			} else {
				childList = currNode.getChildList();

				if ((childList == null) || (childList.isEmpty())) {
					foundNode = currNode;
				} else {
					// seek next node in tree
					for (i = 0; i < childList.size()
							&& (((NWMibNode) childList.elementAt(i)).getSubID() < oid[level + 1]); i++);

					if (i == childList.size()) {
						foundNode = (NWMibNode) childList.elementAt(i - 1);
					} else if (((NWMibNode) childList.elementAt(i)).getSubID() != oid[level + 1]) {
						foundNode = (NWMibNode) childList.elementAt(i);
					} else
						currNode = (NWMibNode) childList.elementAt(i);
				}
			}
			level++;
		}
		return foundNode;
	}

	/**
	 * Return the next node in the MIB tree. The order that nodes are looked at
	 * is depth first. Each level is ordered by node ID.
	 * 
	 * @param prevNode
	 *            The previous NWMibNode that was accessed. If null, then the
	 *            root node in the tree is returned.
	 * @return NWMibNode, or null if there are no more nodes.
	 */
	public NWMibNode getNext(NWMibNode prevNode) {
		NWMibNode nextNode;
		int i;

		if (prevNode == null) {
			return m_tree;
		}

		// The previous node is located again by OID, so a node no longer in the tree resolves to
		// its nearest remaining node.
		nextNode = findNearestNode(prevNode.getOID().getLongArray());

		if (nextNode == null)
			return null;

		if ((nextNode.getChildList() == null)
				|| (nextNode.getChildList().isEmpty())) {
			// The walk climbs until some ancestor has a later sibling. Passing the root ends the
			// traversal with null.
			while (nextNode != null) {
				// get next sibling, or up a level
				if (nextNode.getParent() != null) {
					// This is an identity search, so the node must still be in its parent's list.
					for (i = 0; nextNode.getParent().getChildList()
							.elementAt(i) != nextNode; i++);

					if (nextNode.getParent().getChildList().size() != (i + 1)) {
						nextNode = (NWMibNode) nextNode.getParent()
								.getChildList().elementAt(i + 1);
						break;
					} else
						nextNode = nextNode.getParent();
				} else
					nextNode = null;
			}
		} else
			nextNode = (NWMibNode) nextNode.getChildList().elementAt(0);

		return nextNode;
	}

	/**
	 * Removes all the descriptions assigned to NWMibNodes within this tree.
	 * This reduces the memory overhead, and is ideal for situations where the
	 * descriptions are not needed.
	 */
	public void removeDescrs() {
		// Only nodes held in the name map are cleared.
		Enumeration enumeration = m_nameToNode.elements();

		while (enumeration.hasMoreElements()) {
			NWMibNode node = (NWMibNode) enumeration.nextElement();

			node.setDescription(null);
		}
	}

	/**
	 * Keep all the supplied nodes and delete all the others.
	 * 
	 * @param nodes
	 *            String objects representing the node names that are to be
	 *            kept. Note: specifying a branch name, keeps all nodes in that
	 *            branch.
	 * @return boolean false if a supplied node does not exist.
	 */
	public boolean keepNodes(Vector nodes) {
		// Every name is resolved before anything is deleted, so an unknown name leaves the tree
		// unchanged.
		NWObjectID oids[] = new NWObjectID[nodes.size()];

		for (int i = 0; i < nodes.size(); i++) {
			NWMibNode node = getNode((String) nodes.elementAt(i));

			if (node == null) {
				if (s_logger.isEnabledFor(Level.DEBUG)) {
					s_logger.log(Level.DEBUG,
							"Node does not exist - " + nodes.elementAt(i));
				}
				System.out.println("Node does not exist - "
						+ nodes.elementAt(i));
				return false;
			} else {
				oids[i] = node.getOID();
			}
		}

		NWMibNode currNode = getNext(null);

		while (currNode != null) {
			NWObjectID currID = currNode.getOID();
			boolean bRemove = true;

			for (int i = 0; i < oids.length; i++) {
				// A node is kept if it lies inside a kept branch, or if it is an ancestor of a
				// kept node, so the path down from the root survives.
				if (currID.getLongArray().length > oids[i].getLongArray().length) {
					if (currID.startsWith(oids[i])) {
						bRemove = false;
						break;
					} else
						continue;
				} else if (oids[i].startsWith(currID)) {
					bRemove = false;
					break;
				}
			}

			if (bRemove) {
				deleteNode(currNode);
				// The deleted node is unlinked, so the search restarts from its OID. That lands on
				// the next sibling, or on a node already visited and kept, which the loop then
				// steps past.
				currNode = findNearestNode(currNode.getOID().getLongArray());
			} else
				currNode = getNext(currNode);
		}
		return true;
	}

	/**
	 * Send out all the OID names and identifiers. Used to check the tree. An
	 * alternative is to supply a filename, in which case the output is written
	 * to file.
	 */
	public void debugPrint(String filename) {
		NWMibNode currNode;
		String s;
		FileWriter writer = null;

		if (filename != null) {
			try {
				// If the file cannot be opened, output goes to standard out instead.
				writer = new FileWriter(filename);
			} catch (Exception e) {
			}
		}

		currNode = null;
		while ((currNode = getNext(currNode)) != null) {
			s = new String();

			// Output is indented two spaces per level below the root.
			for (int i = 0; i < currNode.getOID().getLongArray().length - 1; i++)
				s = s + "  ";

			s = s + currNode.toString();

			if (writer != null) {
				s = s + "\r\n";

				try {
					writer.write(s);
				} catch (Exception e) {
				}
			} else
				System.out.println(s);
		}
		if (writer != null) {
			try {
				writer.close();
				writer.flush();
			} catch (Exception e) {
			}
		}
	}
}
