/*
 * Carries all VPN infos from a GET_ALL_VPN_INFOS request as a generic Collection with the command
 * result; element types are unchecked and left to callers.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;

import java.util.Collection;

public class DatabaseGetVPNInfosEvent extends DatabaseEvent
{
	private Collection	m_vpnInfos;

	public DatabaseGetVPNInfosEvent(Collection vpnInfos, ServerCmdResult result)
	{
		super(DatabaseEvent.GET_ALL_VPN_INFOS, result);
		m_vpnInfos = vpnInfos;
	}

	public Collection getAllVPNInfos()
	{
		return m_vpnInfos;
	}
}
