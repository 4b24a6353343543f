// Stand-in for the SNMP library's SnmpGauge (the library is not in the project).
package Snmp;

/**
 * An SNMP Gauge (Gauge32).
 */
public class SnmpGauge extends SnmpUnsignedInt
{
	public SnmpGauge(long value)
	{
		super(value, (byte) 66);
	}
}
