// Stand-in for the SNMP library's SnmpVar (the library is not in the project): written from the
// project's callers, SnmpPDU and the NW* value classes.
package Snmp;

/**
 * Base of the SNMP values: Type holds the ASN.1 tag the value goes on the wire with.
 */
public abstract class SnmpVar
{
	public byte Type;

	/**
	 * Encodes the value (tag, length, contents) so that it ends just before idx.
	 *
	 * @return the index of its first byte
	 */
	public abstract int encode(byte[] buf, int idx);
}
