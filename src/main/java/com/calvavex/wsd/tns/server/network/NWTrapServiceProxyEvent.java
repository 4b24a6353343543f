/*
 * Carries one parsed trap to an NWTrapServiceProxyEventInterface target through the command
 * framework; runCommand passes the event itself to the target's handler.
 */
package com.calvavex.wsd.tns.server.network;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

public class NWTrapServiceProxyEvent extends CMCommand
{
    private NWTrapServiceProxyEventInterface m_target;
    private NWTrapServiceProxyInfo m_trapServiceProxyInfo;

    public NWTrapServiceProxyEvent(NWTrapServiceProxyEventInterface eventTarget, 
									CMCommandQueue queue, Object data)
    {
			super(queue);
			setData(data);
			m_target = eventTarget;
    }


	void setQueryInfo(NWTrapServiceProxyInfo trapServiceProxyInfo)
	{
		m_trapServiceProxyInfo = trapServiceProxyInfo;
	}

	public NWTrapServiceProxyInfo getTrapServiceProxyInfo()
	{
		return m_trapServiceProxyInfo;
	}

    public void runCommand()
    {
        m_target.handleTrapServiceProxyEvent(this);
    }
}
