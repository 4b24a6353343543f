// Stand-in for the SNMP library's SnmpOID (the library is not in the project).
package Snmp;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * An SNMP OBJECT IDENTIFIER. toValue() gives the sub-identifiers as long[], or null when the OID
 * was given as a string that is not one.
 */
public class SnmpOID extends SnmpVar
{
	private long[] m_value;

	/** The MIB node of this OID, once looked up. */
	public MibNode node;

	public SnmpOID(int[] oid)
	{
		Type = 6;
		m_value = new long[oid.length];
		for (int i = 0; i < oid.length; i++)
			m_value[i] = oid[i] & 0xFFFFFFFFL;
	}

	/**
	 * @param oid dotted numbers, a leading "." allowed
	 */
	public SnmpOID(String oid)
	{
		Type = 6;
		m_value = parse(oid);
	}

	/**
	 * Takes dotted numbers or a MIB name with optional numbers after it ("sysDescr.0"), looked up
	 * in the modules loaded into api. Numbers without a leading "." are relative to
	 * SnmpAPI.Standard_Prefix.
	 */
	public SnmpOID(String oid, SnmpAPI api)
	{
		Type = 6;
		String s = oid.trim();
		String first = s.startsWith(".") ? "" : s;
		int dot = first.indexOf('.');
		if (dot != -1)
			first = first.substring(0, dot);
		if (first.length() > 0 && !Character.isDigit(first.charAt(0)))
		{
			MibNode found = null;
			for (int i = 0; found == null && i < api.modules.size(); i++)
				found = ((MibModule) api.modules.elementAt(i)).root.find(first);
			long[] rest = parse(s.substring(first.length()));
			if (found != null && rest != null)
			{
				long[] base = found.getOID();
				m_value = new long[base.length + rest.length];
				System.arraycopy(base, 0, m_value, 0, base.length);
				System.arraycopy(rest, 0, m_value, base.length, rest.length);
				node = found;
			}
		}
		else if (s.startsWith("."))
		{
			m_value = parse(s);
		}
		else
		{
			long[] rest = parse(s);
			if (rest != null)
			{
				m_value = new long[SnmpAPI.Standard_Prefix.length + rest.length];
				for (int i = 0; i < SnmpAPI.Standard_Prefix.length; i++)
					m_value[i] = SnmpAPI.Standard_Prefix[i];
				System.arraycopy(rest, 0, m_value, SnmpAPI.Standard_Prefix.length, rest.length);
			}
		}
		if (m_value != null && node == null)
			getNode(api);
	}

	public static SnmpOID newInstance(int[] oid)
	{
		return new SnmpOID(oid);
	}

	/**
	 * Builds the OID; its MIB node is looked up later, by getNode(api).
	 */
	public static SnmpOID newInstance(int[] oid, SnmpAPI api)
	{
		return new SnmpOID(oid);
	}

	public Object toValue()
	{
		return m_value;
	}

	/**
	 * Finds the deepest node of the loaded modules on this OID's path and keeps it in node.
	 */
	public MibNode getNode(SnmpAPI api)
	{
		if (m_value == null)
			return null;
		for (int i = 0; i < api.modules.size(); i++)
		{
			MibNode n = ((MibModule) api.modules.elementAt(i)).root.findNearest(m_value);
			if (n != null && (node == null || n.getOID().length > node.getOID().length))
				node = n;
		}
		return node;
	}

	/**
	 * Encodes the OID: the first two sub-identifiers as one (40 * x + y), each in base 128.
	 */
	public int encode(byte[] buf, int idx)
	{
		int end = idx;
		long[] v = (m_value == null) ? new long[0] : m_value;
		for (int i = v.length - 1; i >= 2; i--)
			idx = encodeSubId(buf, idx, v[i]);
		if (v.length > 0)
			idx = encodeSubId(buf, idx, 40 * v[0] + ((v.length > 1) ? v[1] : 0));
		return ASNTypes.encodeHeader(buf, idx, end - idx, Type);
	}

	private static int encodeSubId(byte[] buf, int idx, long sub)
	{
		buf[--idx] = (byte) (sub & 0x7f);
		for (sub >>>= 7; sub != 0; sub >>>= 7)
			buf[--idx] = (byte) (0x80 | (sub & 0x7f));
		return idx;
	}

	public String toString()
	{
		if (m_value == null)
			return "";
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < m_value.length; i++)
			buf.append('.').append(m_value[i]);
		return buf.toString();
	}

	/**
	 * @return the dotted numbers, or null if any part is not an unsigned 32 bit number
	 */
	static long[] parse(String s)
	{
		Vector parts = new Vector();
		StringTokenizer tok = new StringTokenizer(s, ".");
		try
		{
			while (tok.hasMoreTokens())
			{
				long l = Long.parseLong(tok.nextToken().trim());
				if (l < 0 || l > 0xFFFFFFFFL)
					return null;
				parts.addElement(new Long(l));
			}
		}
		catch (NumberFormatException e)
		{
			return null;
		}
		long[] v = new long[parts.size()];
		for (int i = 0; i < v.length; i++)
			v[i] = ((Long) parts.elementAt(i)).longValue();
		return v;
	}
}
