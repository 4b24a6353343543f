package com.calvavex.wsd.tns.server.network;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;

/**
 * Reverse DNS query that asks the server for the host name of an IP address.
 */
public class NWDnsQueryInfo extends NWGenQueryInfo {
	private String m_hostName;
	private DRIpAddress m_serverAddr;
	
	NWDnsQueryInfo(DRIpAddress hostIP, DRIpAddress serverAddr, int retries, int timeout)
	{
		super(hostIP, retries, timeout);
		m_serverAddr = serverAddr;
	}
	
	DRIpAddress getServerAddress()
	{
		return m_serverAddr;
	}
	
	public String getHostName()
	{
		return m_hostName;
	}
	
	byte[] constructData(int reqID)
	{
		StringBuffer strBuff = new StringBuffer();
		long[] longs = m_ipAddress.getLongArray();
		for ( int i = longs.length - 1; i >= 0; i-- )
		{
			// get the length of the long
			String lval = Long.toString(longs[i]);
			// The length fits one char because each octet's decimal form is 1 to 3 digits.
			strBuff.append((char)lval.length());
			strBuff.append(lval);
		}
		strBuff.append((char)7);
		strBuff.append("in-addr");
		strBuff.append((char)4);
		strBuff.append("arpa");
		// create character buffer for dns request
		byte[] data = new byte[17 + strBuff.length()];
		// 2 byte header
		data[0] = (byte)(reqID & 0xff);
		// Request ID is written low byte first, while the counts below are big-endian.
		data[1] = (byte)((reqID >> 8) & 0xff);
		// flags
		data[2] = (byte)1;
		data[3] = (byte)0;
		// question count (only do 1 at a time)
		data[4] = (byte)0;
		data[5] = (byte)1;
		// answer count
		data[6] = (byte)0;
		data[7] = (byte)0;
		// nameserver record
		data[8] = (byte)0;
		data[9] = (byte)0;
		// additional resource records
		data[10] = (byte)0;
		data[11] = (byte)0;
		// copy host name to request
		for ( int i = 0; i < strBuff.length(); i++ )
		{
			// Name starts at byte 12; size 17 + name length covers the 12-byte header, a zero
			// terminator and 4 bytes of type and class.
			data[i+12] = (byte)strBuff.charAt(i);
		}
		// the query type (PTR)
		data[data.length-5] = 0;
		data[data.length-4] = 0;
		data[data.length-3] = 12;
		// query class (IN)
		data[data.length-2] = 0;
		data[data.length-1] = 1;

		return data;
	}
	
	/**
	 * Sets m_hostName only for an error-free reply with exactly one question and one answer;
	 * otherwise it stays as it was.
	 */
	void decodeData(byte[] data, int len)
	{
		if ( len > data.length )
			len = data.length;
		if ( len < 12 )
			return;
		// check the error code
		int err = data[3]&15;
		if ( err == 0 )
		{
			// check to see how many questions and responses we got
			int numQuestions = (data[5] & 0xff);
			numQuestions |= (data[4] << 8) & 0xff00;
			int numAnswers = (data[7] & 0xff);
			numAnswers |= (data[6] << 8) & 0xff00;
			// get start position of answer list
			if ( numQuestions == 1 && numAnswers == 1 )
			{
				// go through the name section of the questions list
				int pos = 12;
				int qlen;
				// A label length over 63 stops parsing.
				do
				{
					if ( pos >= len )
						return;
					qlen = data[pos] & 0xff;
					if ( qlen > 63 )
						return;
					pos += qlen + 1;
				} while ( qlen != 0 );
				// go to the answer section of the response
				pos += 4;
				// Skips question type and class (4), then 12 bytes: a 2-byte answer name, type,
				// class, 4-byte TTL and data length.
				pos += 12;
				if ( pos >= len )
					return;
				// get the hostname
				StringBuffer strBuff = new StringBuffer();
				// The bounds check keeps pos + numchars + 1 below len, so the next zero test stays
				// in range.
				while ( data[pos] != 0 )
				{
					int numchars = data[pos] & 0xff;
					if ( numchars > 63 || pos + numchars + 1 >= len )
						return;
					for ( int i = 0; i < numchars; i++ )
					{
						strBuff.append((char)data[pos+i+1]);
					}
					pos += numchars + 1;
					if ( data[pos] != 0 )
						strBuff.append(".");
				}
				m_hostName = strBuff.toString();
			}
		}
	}
}
