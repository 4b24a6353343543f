// Stand-in for the SNMP library's SnmpUnsignedInt (the library is not in the project).
package Snmp;

/**
 * An unsigned 32 bit SNMP value (UInteger32, tag 71); the base of Counter, Gauge and TimeTicks.
 */
public class SnmpUnsignedInt extends SnmpVar
{
	private long m_value;

	public SnmpUnsignedInt(long value)
	{
		this(value, (byte) 71);
	}

	SnmpUnsignedInt(long value, byte type)
	{
		Type = type;
		m_value = value & 0xFFFFFFFFL;
	}

	public long longValue()
	{
		return m_value;
	}

	public int encode(byte[] buf, int idx)
	{
		return ASNTypes.encodeUInt(buf, idx, (int) m_value, Type);
	}

	public String toString()
	{
		return Long.toString(m_value);
	}
}
