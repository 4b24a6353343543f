// Stand-in for the SNMP library's SnmpVarBind (the library is not in the project).
package Snmp;

/**
 * One variable binding of a PDU: an OID and its value.
 */
public class SnmpVarBind
{
	public SnmpOID oid;
	public SnmpVar variable;

	public SnmpVarBind()
	{
	}

	/**
	 * Encodes the binding as SEQUENCE { oid, value }, ending just before idx.
	 */
	public int encode(byte[] buf, int idx)
	{
		int end = idx;
		idx = variable.encode(buf, idx);
		idx = oid.encode(buf, idx);
		return ASNTypes.encodeSequence(buf, idx, end - idx, 48);
	}

	public String toTagString()
	{
		return "Object ID: " + oid + "\nValue: " + variable;
	}
}
