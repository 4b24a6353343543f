// Stand-in for the SNMP library's MibNode (the library's MIB compiler is not in the project):
// the node of a compiled MIB module's tree, with the fields NWMibList reads.
package Snmp;

import java.util.Vector;

/**
 * One named OID of a MIB module. Tables have tableSequence, rows indexNames, and leaf objects
 * syntax and access; other nodes only have children.
 */
public class MibNode
{
	/** access of a leaf: read-only, write-only, read-write (read-create); else 0 */
	public static final int READ_ONLY = 43690;
	public static final int WRITE_ONLY = 43691;
	public static final int READ_WRITE = 43706;

	public String label;
	public String description;
	/** For a table, the name of its row type (SEQUENCE OF x). */
	public Object tableSequence;
	/** For a row, the names of its index objects. */
	public Vector indexNames;
	public LeafSyntax syntax;
	public int access;
	public Vector childList = new Vector();
	public MibNode parent;

	private long[] m_oid;

	MibNode(String label, long[] oid)
	{
		this.label = label;
		m_oid = oid;
	}

	/**
	 * @return the whole OID, one Long a sub-identifier
	 */
	public Vector getOIDVectorIds()
	{
		Vector ids = new Vector();
		for (int i = 0; i < m_oid.length; i++)
			ids.addElement(new Long(m_oid[i]));
		return ids;
	}

	long[] getOID()
	{
		return m_oid;
	}

	/**
	 * @return the child with sub-identifier sub, added (named label) if there is none; the
	 *         children stay in OID order
	 */
	MibNode child(long sub, String label)
	{
		int i = 0;
		for (; i < childList.size(); i++)
		{
			MibNode c = (MibNode) childList.elementAt(i);
			long s = c.m_oid[c.m_oid.length - 1];
			if (s == sub)
				return c;
			if (s > sub)
				break;
		}
		long[] oid = new long[m_oid.length + 1];
		System.arraycopy(m_oid, 0, oid, 0, m_oid.length);
		oid[m_oid.length] = sub;
		MibNode c = new MibNode(label, oid);
		c.parent = this;
		childList.insertElementAt(c, i);
		return c;
	}

	/**
	 * @return the node named name in this subtree, or null
	 */
	MibNode find(String name)
	{
		if (name.equals(label))
			return this;
		for (int i = 0; i < childList.size(); i++)
		{
			MibNode n = ((MibNode) childList.elementAt(i)).find(name);
			if (n != null)
				return n;
		}
		return null;
	}

	/**
	 * @return the deepest node of this subtree on the path of oid, or null if it is off this node
	 */
	MibNode findNearest(long[] oid)
	{
		if (oid.length < m_oid.length)
			return null;
		for (int i = 0; i < m_oid.length; i++)
			if (oid[i] != m_oid[i])
				return null;
		for (int i = 0; i < childList.size(); i++)
		{
			MibNode n = ((MibNode) childList.elementAt(i)).findNearest(oid);
			if (n != null)
				return n;
		}
		return this;
	}

	public String toString()
	{
		return label;
	}
}
