/*
 * A queued command that delivers an HTTP response string and error code to a client; runCommand
 * calls the client's handleHttpEvent with the event.
 */
package com.calvavex.wsd.tns.server.network;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;

/**
 * class for dispatching a http proxy event
 *
 */
public class NWHttpEvent extends CMCommand {

	private NWHttpEventInterface m_client;
	private String m_responseData;
	private int m_errorCode;
	
	public NWHttpEvent(NWHttpEventInterface client, Object clientData, String responseData, int errorCode)
	{
		m_client = client;
		m_responseData = responseData;
		m_errorCode = errorCode;
		// The client's data is stored with the inherited setData.
		setData(clientData);
	}
	
	public int getErrorCode() {
		return m_errorCode;
	}
	
	public String getResponseData() {
		return m_responseData;
	}

	@Override
	public void runCommand() 
	{
		m_client.handleHttpEvent(this);
	}
}
