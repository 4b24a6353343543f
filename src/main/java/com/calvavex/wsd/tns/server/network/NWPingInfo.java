/*
 * Holds one ping request's target address, event, timeout, retry budget and scheduler timer, with
 * m_tries counting attempts against m_retries.
 */
package com.calvavex.wsd.tns.server.network;

import com.calvavex.wsd.tns.server.framework.command.CMEvent;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;

/**
 * Data object containing ping parameters and
 *  request/response details
 */
class NWPingInfo {
	private NWPingEvent m_pingEvent;
	private int m_retries;
	private int m_tries;
	private int m_timeout;
	private DRIpAddress m_address;
	private CMEvent m_timerObj;
	private boolean m_checkForBroadcast;
	
	NWPingInfo(NWPingEvent event, DRIpAddress addr, int retries, int timeout, boolean checkForBroadcast) {
		m_pingEvent = event;
		m_address = addr;
		m_retries = retries;
		m_timeout = timeout;
		m_tries = 0;
		m_checkForBroadcast = checkForBroadcast;
	}
	
	public NWPingEvent getPingEvent() {
		return m_pingEvent;
	}
	
	public boolean canRetry() {
		// The post-increment counts every call, including the one that fails: with m_retries 2 the
		// calls return true, true, then false, and with 0 the first call already returns false.
		return m_tries++ < m_retries;
	}
	
	public DRIpAddress getAddress() {
		return m_address;
	}
	
	public int getTimeout() {
		return m_timeout;
	}
	public void setTimerObj(CMEvent timerObj) {
		m_timerObj = timerObj;
	}
	
	public CMEvent getTimerObj() {
		return m_timerObj;
	}
	
	public boolean checkForBroadcast() {
		return m_checkForBroadcast;
	}
}
