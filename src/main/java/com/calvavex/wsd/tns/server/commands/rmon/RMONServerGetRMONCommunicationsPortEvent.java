package com.calvavex.wsd.tns.server.commands.rmon;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;

/**
 * RMONServerGetRMONCommunicationsPortEvent returns the port used by the RMON communications server.
 */
public class RMONServerGetRMONCommunicationsPortEvent extends ServerEvent
{
	/**
	 * -1 when the RMON communications server could not be retrieved. The command result is success
	 * even then.
	 */
	private int m_port;
	
	public RMONServerGetRMONCommunicationsPortEvent(int port, ServerCmdResult result)
	{
		super(result);
		m_port = port;
	}
	
	/**	Method to retrieve the port used by the RMON communications server.
	 * @return	int - the port used by the RMON server to listen for incoming connections. If the port value is &lt; 0 then
	 * 			the RMON communications server could not be retrieved.
	 */
	public int getPort()
	{
		return m_port;
	}
}
