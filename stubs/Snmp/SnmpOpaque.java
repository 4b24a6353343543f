// Stand-in for the SNMP library's SnmpOpaque (the library is not in the project).
package Snmp;

/**
 * An SNMP Opaque value: an octet string sent with tag 68.
 */
public class SnmpOpaque extends SnmpString
{
	public SnmpOpaque(String value)
	{
		this(toLatin1(value));
	}

	private SnmpOpaque(byte[] value)
	{
		super(value);
		Type = 68;
	}

	public static SnmpOpaque newInstance(byte[] value)
	{
		return new SnmpOpaque(value);
	}
}
