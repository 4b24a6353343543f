// Stand-in for the SNMP library's SnmpNull (the library is not in the project).
package Snmp;

/**
 * The SNMP NULL value, sent in the bindings of get requests.
 */
public class SnmpNull extends SnmpVar
{
	public SnmpNull()
	{
		Type = 5;
	}

	public int encode(byte[] buf, int idx)
	{
		buf[--idx] = 0;
		buf[--idx] = Type;
		return idx;
	}

	public String toString()
	{
		return "NULL";
	}
}
