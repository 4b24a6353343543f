/*
 * Event sent back to a client after an SNMP read of several nodes, holding an overall success flag
 * and the failed and succeeded node vectors exactly as they were passed in.
 */
package com.calvavex.wsd.tns.server.commands.snmp;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;

import java.util.Vector;

public class SnmpReadEvent extends ServerEvent {
	boolean m_success;
	Vector m_failedNodes;
	Vector m_OKNodes;
	
	public SnmpReadEvent(boolean success, Vector failedList, Vector successList, 
						ServerCmdResult result){
		super(result);
		m_success = success;
		m_failedNodes = failedList;
		m_OKNodes = successList;
	}
	
	public boolean getSuccess(){
		return m_success;
	}
	public Vector getFailedNodes(){
		return m_failedNodes;
	}
	
	public Vector getOKNodes(){
		return m_OKNodes;
	}

	
	
}
