// Stand-in for the SNMP library's SnmpCounter (the library is not in the project).
package Snmp;

/**
 * An SNMP Counter (Counter32).
 */
public class SnmpCounter extends SnmpUnsignedInt
{
	public SnmpCounter(long value)
	{
		super(value, (byte) 65);
	}
}
