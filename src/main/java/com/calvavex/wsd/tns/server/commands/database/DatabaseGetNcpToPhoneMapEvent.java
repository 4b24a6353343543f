/*
 * Carries a DRNcpToPhoneMap result under the GET_NCP_TO_PHONE_MAP code, storing the map object as
 * passed and returning it from getNcpToPhoneMap.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.framework.datarep.DRNcpToPhoneMap;

public class DatabaseGetNcpToPhoneMapEvent extends DatabaseEvent
{
	private DRNcpToPhoneMap m_ncpToPhoneMap;
	
	public DatabaseGetNcpToPhoneMapEvent(
		DRNcpToPhoneMap ncpToPhoneMap, 
		ServerCmdResult result)
	{
		super(DatabaseEvent.GET_NCP_TO_PHONE_MAP, result);
		m_ncpToPhoneMap = ncpToPhoneMap;
	}
	
	public DRNcpToPhoneMap getNcpToPhoneMap()
	{
		return m_ncpToPhoneMap;
	}
}
