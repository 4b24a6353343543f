// Stand-in for the SNMP library's ASNTypes (the library is not in the project): the BER encoders
// SnmpPDU calls, written from their use there.
package Snmp;

/**
 * BER (ASN.1 basic encoding rules) encoders. Each one writes backwards, so that its field ends
 * just before idx, and returns the index of the field's first byte. A full buffer shows as an
 * ArrayIndexOutOfBoundsException, on which SnmpPDU grows its buffer and encodes again.
 */
public class ASNTypes
{
	public static int byteToInt(byte b)
	{
		return b & 0xff;
	}

	/**
	 * Encodes a signed integer in the fewest two's complement octets.
	 */
	public static int encodeInt(byte[] buf, int idx, int value, int tag)
	{
		int start = idx;
		do
		{
			buf[--idx] = (byte) value;
			value >>= 8;
		}
		while (!(value == 0 && buf[idx] >= 0) && !(value == -1 && buf[idx] < 0));
		return encodeHeader(buf, idx, start - idx, tag);
	}

	/**
	 * Encodes the 32 bits of value as an unsigned integer; a leading zero octet keeps it positive.
	 */
	public static int encodeUInt(byte[] buf, int idx, int value, int tag)
	{
		int start = idx;
		long v = value & 0xFFFFFFFFL;
		do
		{
			buf[--idx] = (byte) v;
			v >>= 8;
		}
		while (v != 0);
		if (buf[idx] < 0)
			buf[--idx] = 0;
		return encodeHeader(buf, idx, start - idx, tag);
	}

	/**
	 * Writes the header of a constructed field whose len content bytes start at idx.
	 */
	public static int encodeSequence(byte[] buf, int idx, int len, int tag)
	{
		return encodeHeader(buf, idx, len, tag);
	}

	public static int encodeOctets(byte[] buf, int idx, byte[] v, int off, int len, int tag)
	{
		idx -= len;
		if (idx < 0)
			throw new ArrayIndexOutOfBoundsException(idx);
		System.arraycopy(v, off, buf, idx, len);
		return encodeHeader(buf, idx, len, tag);
	}

	/**
	 * Encodes len chars of v from off, one byte each (ISO-8859-1); a null string is empty.
	 */
	public static int encodeString(byte[] buf, int idx, String v, int off, int len, int tag)
	{
		byte[] bytes = (v == null) ? new byte[0] : SnmpString.toLatin1(v.substring(off, off + len));
		return encodeOctets(buf, idx, bytes, 0, bytes.length, tag);
	}

	/**
	 * Writes the tag and the definite length (short form below 128, else long form).
	 */
	static int encodeHeader(byte[] buf, int idx, int len, int tag)
	{
		if (len < 128)
		{
			buf[--idx] = (byte) len;
		}
		else
		{
			int n = 0;
			for (int l = len; l != 0; l >>>= 8, n++)
				buf[--idx] = (byte) l;
			buf[--idx] = (byte) (0x80 | n);
		}
		buf[--idx] = (byte) tag;
		return idx;
	}
}
