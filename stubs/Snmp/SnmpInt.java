// Stand-in for the SNMP library's SnmpInt (the library is not in the project).
package Snmp;

/**
 * An SNMP INTEGER (32 bits, signed).
 */
public class SnmpInt extends SnmpVar
{
	private int m_value;

	public SnmpInt(int value)
	{
		Type = 2;
		m_value = value;
	}

	public int intValue()
	{
		return m_value;
	}

	public int encode(byte[] buf, int idx)
	{
		return ASNTypes.encodeInt(buf, idx, m_value, Type);
	}

	public String toString()
	{
		return Integer.toString(m_value);
	}
}
