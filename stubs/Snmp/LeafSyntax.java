// Stand-in for the SNMP library's LeafSyntax (the library's MIB compiler is not in the project):
// the syntax of a leaf object or a textual convention, with the fields NWMibList reads.
package Snmp;

/**
 * A type as a MIB module defines it: its name, the type it refines (equivName; null for a base
 * type), its ASN.1 tag (0 when unknown), named numbers, and size or range limits.
 */
public class LeafSyntax
{
	public String name;
	public String equivName;
	public int type;
	public String[] enumLabel;
	public int[] enumInt;
	/** The largest size of a string type (SIZE restriction). */
	public int size = Integer.MAX_VALUE;
	public long MIN = Integer.MIN_VALUE;
	public long MAX = Integer.MAX_VALUE;

	LeafSyntax(String name, String equivName, int type)
	{
		this.name = name;
		this.equivName = equivName;
		this.type = type;
	}

	/**
	 * Makes a value of this type from its text: a number or named number, a string, dotted OID
	 * or IP address.
	 */
	public SnmpVar createVariable(String value) throws SnmpException
	{
		try
		{
			switch (type)
			{
			case 2:
				if (enumLabel != null)
					for (int i = 0; i < enumLabel.length; i++)
						if (enumLabel[i].equals(value))
							return new SnmpInt(enumInt[i]);
				return new SnmpInt(Integer.parseInt(value.trim()));
			case 4:
				return new SnmpString(value);
			case 6:
				SnmpOID oid = new SnmpOID(value);
				if (oid.toValue() == null)
					throw new SnmpException("Invalid OID: " + value);
				return oid;
			case 64:
				return new SnmpIpAddress(value);
			case 65:
				return new SnmpCounter(Long.parseLong(value.trim()));
			case 66:
				return new SnmpGauge(Long.parseLong(value.trim()));
			case 67:
				return new SnmpTimeticks(Long.parseLong(value.trim()));
			case 68:
				return new SnmpOpaque(value);
			}
		}
		catch (NumberFormatException e)
		{
			throw new SnmpException("Not a number: " + value);
		}
		throw new SnmpException("Cannot make a value of type " + name);
	}
}
