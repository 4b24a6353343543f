// Stand-in for the SNMP library's SnmpIpAddress (the library is not in the project).
package Snmp;

import java.util.StringTokenizer;

/**
 * An SNMP IpAddress: four octets sent with tag 64.
 */
public class SnmpIpAddress extends SnmpString
{
	/**
	 * @param dotted the address as "a.b.c.d"; missing or bad parts give 0
	 */
	public SnmpIpAddress(String dotted)
	{
		this(parse(dotted));
	}

	private SnmpIpAddress(byte[] value)
	{
		super(value);
		Type = 64;
	}

	public static SnmpIpAddress newInstance(byte[] value)
	{
		return new SnmpIpAddress(value);
	}

	/**
	 * @return the bytes as a dotted address, each byte unsigned
	 */
	public static String netbToString(byte[] bytes)
	{
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < bytes.length; i++)
		{
			if (i > 0)
				buf.append('.');
			buf.append(bytes[i] & 0xff);
		}
		return buf.toString();
	}

	public String toString()
	{
		return netbToString(toBytes());
	}

	private static byte[] parse(String dotted)
	{
		byte[] bytes = new byte[4];
		StringTokenizer tok = new StringTokenizer(dotted, ".");
		for (int i = 0; i < 4 && tok.hasMoreTokens(); i++)
		{
			try
			{
				bytes[i] = (byte) Integer.parseInt(tok.nextToken().trim());
			}
			catch (NumberFormatException e)
			{
			}
		}
		return bytes;
	}
}
