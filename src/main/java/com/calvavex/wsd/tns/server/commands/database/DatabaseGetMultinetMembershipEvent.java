/*
 * Carries the DRMultinetID whose membership was queried, under the GET_MULTINET_MEMBERSHIP code.
 * Only the ID is held; there is no member list.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetID;

public class DatabaseGetMultinetMembershipEvent extends DatabaseEvent
{
	private DRMultinetID m_multinetID;

	public DatabaseGetMultinetMembershipEvent(DRMultinetID multinetID, ServerCmdResult result)
	{
		super(DatabaseEvent.GET_MULTINET_MEMBERSHIP, result);

		m_multinetID = multinetID;
	}

	public DRMultinetID
	getMultinetID()
	{
		return m_multinetID;
	}
}
