/*
 * Builds a TCP capabilities query for one address and port, and reads back whether the reply
 * reported success. constructData lays out the request bytes after the shared header, and
 * decodeData sets the flag that getIsSuccess reports.
 */
package com.calvavex.wsd.tns.server.network;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;

public class NWTcpQueryInfo extends NWGenQueryInfo
{
	private int m_portNum;
	private boolean m_bSuccess;

	NWTcpQueryInfo(DRIpAddress addr, int portNum, int timeout, int retries)
	{
		super(addr, retries, timeout);
		m_portNum = portNum;
		m_bSuccess = false;
	}

	public int getPortNum()
	{ return m_portNum; } 

	public boolean getIsSuccess()
	{ return m_bSuccess; }

	byte[] constructData(int reqID)
	{
		String strAddr = m_ipAddress.toString();
		byte[] data = new byte[13 + strAddr.length()];

		// add standard header (TCP query)
		NWGenQueryInfo.addHeader(data, NWGenQueryInfo.TCP_CAPABLIITIES, reqID);
		
		// set the port number
		data[8] = (byte)(m_portNum & 0xFF);
		data[9] = (byte)((m_portNum >> 8) & 0xFF);
		data[10] = (byte)((m_portNum >> 16) & 0xFF);
		data[11] = (byte)((m_portNum >> 24) & 0xFF);

		// set the address
		for (int i=0; i<strAddr.length(); ++i)
			data[i + 12] = (byte)strAddr.charAt(i);

		// set the null byte		
		data[data.length - 1] = 0x00;
	
		return data;
	}

	void decodeData(byte[] data, int len)
	{
		if (len == 8)
		{
			// Only an 8-byte reply is read: bytes 4 to 7 hold an error code, low byte first. Any
			// other length leaves success false.
			int error = data[4] & 0xFF;
			error |= (data[5] << 8) & 0xFF00;
			error |= (data[6] << 16) & 0xFF0000;
			error |= (data[7] << 24) & 0xFF000000;
			
			if (error == 0)
				m_bSuccess = true;
		}
	}
}
