/*
 * The base for a network request: subclasses build the request bytes for a request id and decode
 * the reply. The base keeps the target address, timeout and retry budget.
 */
package com.calvavex.wsd.tns.server.network;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;

public abstract class NWGenQueryInfo implements java.io.Serializable {
	/**
	 * Request type codes; addHeader writes one of them into the first four bytes.
	 */
	public static final int TCP_CAPABLIITIES = 1;
	public static final int TCP_CANCEL = 2;
	public static final int IP_TO_MAC = 3;
	public static final int LOCAL_INFO = 4;
	public static final int SHUTDOWN = 5;	
	
	private int m_retries;
	private int m_timeout;
	private int m_tries; 
	protected DRIpAddress m_ipAddress;
	
	NWGenQueryInfo(DRIpAddress addr, int retries, int timeout)
	{
		m_ipAddress = addr;
		m_retries = retries;
		m_timeout = timeout;
		m_tries = 0;
	}
	
	boolean canRetry()
	{
		// Post-increments the try count. With m_retries 2, calls return true, true, then false.
		return m_tries++ < m_retries;
	}
	
	public DRIpAddress getIpAddress()
	{
		return m_ipAddress;
	}
	
	int getTimeout()
	{
		return m_timeout;
	}
	
	/**
	 * Writes the type into bytes 0-3 and the id into bytes 4-7, lowest byte first. For example,
	 * type 4 gives 4,0,0,0. The array needs at least eight bytes.
	 */
	static void addHeader(byte[] data, int reqType, int reqID)
	{
		// add the request type
		data[0] = (byte) (reqType & 0xff);
		data[1] = (byte) (reqType >> 8 & 0xff);
		data[2] = (byte) (reqType >> 16 & 0xff);
		data[3] = (byte) (reqType >> 24 & 0xff);  
		// add the request id
		data[4] = (byte) (reqID & 0xff);
		data[5] = (byte) (reqID >> 8 & 0xff);
		data[6] = (byte) (reqID >> 16 & 0xff);
		data[7] = (byte) (reqID >> 24 & 0xff);
	}
	
	abstract byte[] constructData(int reqID);
	
	abstract void decodeData(byte[] data, int len);		
}
