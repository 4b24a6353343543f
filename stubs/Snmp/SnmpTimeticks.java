// Stand-in for the SNMP library's SnmpTimeticks (the library is not in the project).
package Snmp;

/**
 * An SNMP TimeTicks value, in hundredths of a second.
 */
public class SnmpTimeticks extends SnmpUnsignedInt
{
	public SnmpTimeticks(long value)
	{
		super(value, (byte) 67);
	}
}
