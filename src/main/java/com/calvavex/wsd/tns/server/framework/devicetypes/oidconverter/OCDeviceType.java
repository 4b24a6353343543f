/*
 * Builds and edits a list of device-type nodes kept in ObjectID order, doubly linked through
 * m_head and m_foot, which the file parsers fill through addNode. After loading, other input can
 * change the list: modifyList edits or deletes nodes, and setIconFilename and setIconCursorSize
 * update nodes by type and name. fileDump then serializes the list as one Hashtable. As an
 * alternative output, condenseUsingOIDRange writes a text file that suggests prefix regular
 * expressions for runs of adjacent nodes with the same type and name. m_lastInsert is shared
 * between inserts so that input arriving in order is not rescanned from the head.
 */
package com.calvavex.wsd.tns.server.framework.devicetypes.oidconverter;

import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.util.regexp.REStringEx;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Hashtable;

public class OCDeviceType
{
	static final String OP_TYPE_DEFAULT = "Default";
	static final String OP_TYPE_MODIFY = "Modify";
	static final String OP_TYPE_DELETE = "Delete";

	OCDeviceTypeInfo 	m_default = null;
	OCDeviceTypeInfo 	m_lastInsert; // This is used to try to speed things up while inserting.
	OCDeviceTypeInfo 	m_search;
	OCDeviceTypeInfo 	m_head = null;
	OCDeviceTypeInfo 	m_foot = null;
	String          	m_searchString;
	int          		m_items = 0;

	/**
	 * Returns the node for objectID, creating it only when no node matches, so callers that set
	 * fields on the result overwrite a node that already exists. m_items counts only newly linked
	 * nodes.
	 */
	public OCDeviceTypeInfo addNode(String objectID)
	{
		OCDeviceTypeInfo temp = new OCDeviceTypeInfo();
		NWObjectID oid = new NWObjectID();

		// A regular expression node gets the empty ObjectID, which sorts before all others.
		if (!oid.setValue(objectID))
		{
			temp.setRegExp(objectID);
			objectID = "";
		}
		temp.setOID(objectID);

		// The first node becomes both head and foot, so no duplicate check or ordered insert is
		// needed.
		if (m_head == null)
		{
			m_head = temp;
			m_foot = temp;
			m_items++;
		}
		else
		{
			// nodeExists hands back its own argument when nothing matches, so the identity test
			// tells "new" from "found".
			OCDeviceTypeInfo newNode = nodeExists(temp);
			if (newNode == temp)
			{
				insert(temp);
				m_items++;
			}
			else
			{
				temp = newNode;
			}
		}

		return temp;
	}

	/**
	 * Links the node before the head, after the foot, or somewhere in between, and records it in
	 * m_lastInsert.
	 */
	private void insert(OCDeviceTypeInfo node)
	{
		OCDeviceTypeInfo temp = null;
		NWObjectID nodeOID = node.getObjectID();

		if (node != null)
		{
			if (node.getObjectID().compareTo(m_head.getObjectID()) == -1)
			{
				node.setNext(m_head);
				m_head.setLast(node);
				m_head = node;
				m_lastInsert = node;
			}
			else if (node.getObjectID().compareTo(m_foot.getObjectID()) >= 0)
			{
				node.setLast(m_foot);
				m_foot.setNext(node);
				m_foot = node;
				m_lastInsert = node;
			}
			else
			{
				// When the new OID does not sort below the last inserted node, the scan starts
				// there instead of at m_head, which saves the walk when input arrives sorted.
				if (node.getObjectID().compareTo(m_lastInsert.getObjectID()) == -1)
					temp = m_head;
				else
					temp = m_lastInsert;

				// Walks to the first node that sorts strictly above the new one; the new node goes
				// in just before it, so equal OIDs keep their arrival order.
				while (nodeOID.compareTo(temp.getObjectID()) >= 0)
					temp = temp.getNext();

				if (temp != null)
				{
					temp.getLast().setNext(node);
					node.setNext(temp);
					// This must run before temp.setLast below, because it reads temp's old
					// predecessor.
					node.setLast(temp.getLast());
					temp.setLast(node);
					m_lastInsert = node;
				}
			}
		}
	}

	/**
	 * Scans the whole list. Regex nodes are matched on their regex string and all other nodes on
	 * their ObjectID, using the node's equals overloads.
	 */
	private OCDeviceTypeInfo nodeExists(OCDeviceTypeInfo newNode)
	{
		OCDeviceTypeInfo node = m_head;

		while (node != null)
		{
			if (!newNode.getRegExp().equals(""))
			{
				if (node.equals(newNode.getRegExp()))
					return node;
			}
			else
			{
				if (node.equals(newNode.getObjectID()))
					return node;
			}
			node = node.getNext();
		}

		return newNode;
	}

	/**
	 * A single node yields a Modify entry keyed by its OID. A longer run yields one entry keyed by
	 * a prefix regex, lists each member OID as a comment, and also stamps that regex onto every
	 * node in the run.
	 */
	private String CondenseInfo(OCDeviceTypeInfo first, OCDeviceTypeInfo last)
	{
		String s = "";

		if (last == first)
		{
			s = s + "\n#Device Info: '" + first.getName() + "' '" +
				first.getType() + "'";
			s = s + "\nKey \"Modify\" : \"" + first.getObjectID() + "\"\n{\n" +
				"    Family " + first.getFamily() + "\n}\n";
		}
		else if (last != first)
		{
			String rg = createRegExpFromObjectIDs(
				first.getObjectID(), last.getObjectID());

			s = s + "\n#Device Info: '" + first.getName() + "' '" +
				first.getType() + "'";
			s = s + "\nKey \"Modify\" : \"" + rg + "\"\n{\n" +
				"    ObjectID \"" + rg + "\"";
			s = s + "\n    Family " + first.getFamily() +
				"\n}\n";

			s = s + "#This Regular expression was formed from the following nodes.\n";

			OCDeviceTypeInfo startNode = first;
			// Stops after last itself, because it compares against last's successor.
			while (startNode != last.getNext())
			{
				s = s + "    #" + startNode.getObjectID() + "\n";
				startNode.setRegExp(rg);
				startNode = startNode.getNext();
			}
		}

		return s;
	}

	/**
	 * Groups adjacent nodes whose type and name equal those of the run's first node, and writes
	 * each finished run when a different node breaks it. If the file cannot be opened, the list is
	 * still walked but nothing is written.
	 */
	public void condenseUsingOIDRange(String fileName)
	{
		OCDeviceTypeInfo node = m_head;
		OCDeviceTypeInfo first = null;
		OCDeviceTypeInfo last = null;
		String s = "";

		FileWriter output = null;

		try
		{
			output = new FileWriter(fileName);
		}
		catch (Exception e)
		{
			System.out.println("Could not open and write to suggestions file " + fileName);
		}

		while (node != null)
		{
			if (first == null)
			{
				first = node;
				last = node;
			}
			else if (node.equals(first.getType(), first.getName()))
			{
				last = node;
			}
			else
			{
				s = CondenseInfo(first, last);
				try
				{
					if (output != null)
						output.write(s);
				}
				catch (IOException e)
				{
					System.out.println("Cannot write to suggestions file.\n");
				}
				last = node;
				first = node;
			}

			node = node.getNext();
		}

		// The final run has no following node to close it, so it is written here. On an empty list
		// s stays empty.
		if (first != null)
			s = CondenseInfo(first, last);

		try
		{
			if (output != null)
			{
				try
				{
					output.write(s);
				}
				finally
				{
					output.close();
				}
			}
		}
		catch (IOException e)
		{
			System.out.println("Cannot close suggestions file.\n");
		}

	}

	/**
	 * Drops the first OID's trailing components one at a time and returns the first prefix that
	 * last starts with, plus ".*". For example, 1.3.6.1.4.1.9.1.5 to 1.3.6.1.4.1.9.2.1 tries
	 * 1.3.6.1.4.1.9.1, then 1.3.6.1.4.1.9, and gives "1.3.6.1.4.1.9.*". It returns an empty string
	 * once no dot is left.
	 */
	private String createRegExpFromObjectIDs(NWObjectID first, NWObjectID last)
	{
		String firstOID = first.toString();
		last.toString();

		String regExp = "";
		int lastDot;

		// Strip trailing components of the first OID until the last OID shares it as a prefix.
		do {
			lastDot = firstOID.lastIndexOf('.');
			if (lastDot == -1)
				break;
			firstOID = firstOID.substring(0, lastDot);

			NWObjectID temp = new NWObjectID(firstOID);

			if (last.startsWith(temp))
			{
				regExp = firstOID + ".*";
				return regExp;
			}
		} while (lastDot != -1);

		return regExp;
	}

	public int getNumItems()
	{
		return m_items;
	}

	/**
	 * Updates every node with a matching type and name, not only the first.
	 */
	public void setIconFilename(String type, String name, String fileName)
	{
		boolean bMatch = false;
		OCDeviceTypeInfo node = m_head;

		while (node != null)
		{
			if (node.equals(type, name))
			{
				node.setIconName(fileName);
				bMatch = true;
			}
			node = node.getNext();
		}
	}

	public void setIconCursorSize(String type, String name, int cursorSize)
	{
		boolean bMatch = false;
		OCDeviceTypeInfo node = m_head;

		while (node != null)
		{
			if (node.equals(type, name))
			{
				node.setImageSize(cursorSize);
				bMatch = true;
			}
			node = node.getNext();
		}
	}

	/**
	 * Default only stores info for fileDump. Otherwise the pattern is matched against each node's
	 * OID string, and matches are deleted or overwritten with info. A Modify that matches no node
	 * adds regExp as a new node, which becomes a regex node when it is not a valid OID.
	 */
	public void modifyList(String opType, String regExp, OCDeviceTypeInfo info)
	{
		OCDeviceTypeInfo node = m_head;
		boolean foundMatch = false;
		String newExp = createExactRegularExpression(regExp);

		if (opType.equals(OP_TYPE_DEFAULT))
		{
			m_default = info;
			return;
		}

		while (node != null)
		{
			REStringEx oid = new REStringEx( ( node.getObjectID() ).toString() );
			if (oid.index(newExp) != -1)
			{
				// Deleting a node mid-walk is fine, because deleteNode leaves the removed node's
				// own next link intact for node.getNext() below.
				if (opType.equals(OP_TYPE_DELETE))
					deleteNode(node);

				if (opType.equals(OP_TYPE_MODIFY))
				{
					modifyNode(node, info);
					foundMatch = true;
				}
			}
			node = node.getNext();
		}

		if (opType.equals(OP_TYPE_MODIFY) && !foundMatch)
		{
			node = addNode(regExp);
			if (node != null)
				modifyNode(node, info);
		}
	}

	/**
	 * Bridges the neighbours around the node and moves m_head or m_foot when the node sat at an
	 * end. The node's own links are left unchanged.
	 */
	private void deleteNode(OCDeviceTypeInfo node)
	{
		// Removing the only node empties the list.
		if (node.getLast() == null && node.getNext() == null && node == m_head && node == m_foot)
		{
			m_head = null;
			m_foot = null;
		}

		if (node.getLast() != null)
		{
			if (node.getNext() != null)
				node.getLast().setNext(node.getNext());
			else
			{
				node.getLast().setNext(null);
				m_foot = node.getLast();
			}
		}

		if (node.getNext() != null)
		{
			if (node.getLast() != null)
				node.getNext().setLast(node.getLast());
			else
			{
				node.getNext().setLast(null);
				m_head = node.getNext();
			}
		}
	}

	private void modifyNode(OCDeviceTypeInfo node, OCDeviceTypeInfo info)
	{
		node.copyFromSource(info);
	}

	/**
	 * Items are numbered from 1. Any max below 1 prints every node, which is how OIDConverter
	 * calls it with (0, -1).
	 */
	public void display(int min, int max)
	{
		OCDeviceTypeInfo node = m_head;
		int count = 1;

		while (node != null)
		{
			if (count >= min && count <= max || max < 1)
				System.out.println("Item " + count + " - " + node.toString());

			node = node.getNext();
			count++;
		}
	}

	/**
	 * Each node is first filled from the Default entry, if one was given. It is then keyed by its
	 * regex if one is set, or else by its OID string, so a later node with the same key replaces
	 * an earlier one.
	 */
	public void fileDump(String fileName)
	{
		OCDeviceTypeInfo node = m_head;
		Hashtable<String,Object> m_hashtable = new Hashtable<String,Object>();

		while (node != null)
		{
			if (m_default != null)
				node.initialiseFromSource(m_default);

			if (!node.isRegExpSet())
				m_hashtable.put((node.getObjectID()).toString(), node.getBasicInfo());
			else
				m_hashtable.put(node.getRegExp(), node.getBasicInfo());

			node = node.getNext();
		}

		File f = new File(fileName);
		if (f.exists() && !f.canWrite())
			System.out.println("ERROR: Output file is read-only, please make writable: " + fileName);
		else
		{
			try
			{
				FileOutputStream ostream = new FileOutputStream(f);
				try
				{
			 		ObjectOutputStream out = new ObjectOutputStream(ostream);
			 		out.writeObject(m_hashtable);
					out.flush();
				}
				finally
				{
					ostream.close();
				}
			}
			catch (FileNotFoundException e)
			{
				System.out.println("ERROR: Could not open output file for writing: " + fileName);
			}
			catch (IOException ioe)
			{
				System.out.println("ERROR: IO Exception attempting to write to output file: " + fileName);
			}
		}
	}

	/**
	 * Turns a wildcard pattern into an anchored regular expression: '*' becomes ".*" and '.'
	 * becomes a literal dot. For example, "1.3.*" becomes "^1\.3\..*$".
	 */
	private String createExactRegularExpression(String oldRegExp)
	{
		String newRegExp = "^";
		int index = 0;
		char charAtIndex;

		while (index < oldRegExp.length())
		{
			charAtIndex = oldRegExp.charAt(index);
			switch (charAtIndex)
			{
				case '*':
					newRegExp += ".*";
					break;

				case '.' :
					newRegExp += "\\.";
					break;

				default:
					newRegExp += charAtIndex;
			}
			index++;
		}

		newRegExp += "$";

		return newRegExp;
	}
}
