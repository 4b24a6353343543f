package com.calvavex.wsd.tns.server.network;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;

/*************************************************************************
 * NWPingEvent is a simple object consisting of the pinged address, its
 * target and some time-response attributes.
 * 
 * <p>
 * When the command runs, the target's handlePingEvent is invoked with
 * this event.
 *************************************************************************/
public class NWPingEvent extends CMCommand {


	private int m_userID;	// Arbitrary user data

	private NWPingEventInterface m_target;	// What to call when the event occurs

	/**
	 * -1 when no response came before the retries ran out; otherwise the time from bytes 8..11 of
	 * the response.
	 */
	private int m_responseTime;	// Response time received from ping

	private DRIpAddress m_address;
	
	// Boolean to indicate if the reponse is a broadcast respone; initially false
	private boolean m_isBroadcastAddress = false;	

	public NWPingEvent(NWPingEventInterface eventTarget, CMCommandQueue queue, DRIpAddress addr) {
		super( queue );
		m_target = eventTarget;
		m_address = addr;
	}

	/**
	 * No queue is passed, so the no-argument CMCommand constructor is used.
	 */
	public NWPingEvent(NWPingEventInterface eventTarget, DRIpAddress addr) {
		m_target = eventTarget;
		m_address = addr;
	}

	/**
	 * Sets the response time of the ping; -1 indicates that no response
	 *  was received.
	 *
	 * @param t  - response time
	 */
	void setResponseTime(int t) {
		m_responseTime = t;
	}

	public int getResponseTime() {
		return m_responseTime;
	}

	public void runCommand() {
		// m_target must be non-null when the command runs.
		m_target.handlePingEvent(this);
	}

	public DRIpAddress getAddress() {
		return m_address; 
	}

	void setUserID(int id) { 
		m_userID = id;
	}

	/**
	 * Can be used to store extra data in for the ping request.
	 */
	public int getUserID() {
		return m_userID;
	}

	/**
	 Returns true if the pinged address in this event was a broadcast address
	 **/
	public boolean isBroadcastAddress() {
		return m_isBroadcastAddress; 
	}


	public void setIsBroadcastAddress(boolean isBroadcastAddress) { 
		m_isBroadcastAddress = isBroadcastAddress;
	}
}
