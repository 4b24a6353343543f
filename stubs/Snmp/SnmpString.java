// Stand-in for the SNMP library's SnmpString (the library is not in the project).
package Snmp;

import java.io.UnsupportedEncodingException;

/**
 * An SNMP OCTET STRING. Text maps one char to one byte (ISO-8859-1), as SnmpPDU reads communities.
 */
public class SnmpString extends SnmpVar
{
	private byte[] m_value;

	public SnmpString(String value)
	{
		this(toLatin1(value));
	}

	public SnmpString(byte[] value)
	{
		Type = 4;
		m_value = value;
	}

	public static SnmpString newInstance(byte[] value)
	{
		return new SnmpString(value);
	}

	public byte[] toBytes()
	{
		return m_value;
	}

	public int encode(byte[] buf, int idx)
	{
		return ASNTypes.encodeOctets(buf, idx, m_value, 0, m_value.length, Type);
	}

	public String toString()
	{
		try
		{
			return new String(m_value, "ISO-8859-1");
		}
		catch (UnsupportedEncodingException e)
		{
			return new String(m_value);
		}
	}

	static byte[] toLatin1(String value)
	{
		try
		{
			return value.getBytes("ISO-8859-1");
		}
		catch (UnsupportedEncodingException e)
		{
			return value.getBytes();
		}
	}
}
