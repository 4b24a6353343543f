/*
 * Carries one submap info record back to the caller; unlike its neighbours it extends ServerEvent
 * directly and takes no event code.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;

public class DatabaseGetSubmapInfoEvent extends ServerEvent
{
	private DRSubmapInfo	m_submapInfo;

	public DatabaseGetSubmapInfoEvent(DRSubmapInfo submapInfo)
	{
		// The result is derived, not passed in: a null submapInfo yields the failure result, and
		// any other value yields the success result.
		super(submapInfo != null ? ServerCmdResult.getSuccessResult() : ServerCmdResult.getFailureResult());

		m_submapInfo = submapInfo;
	}

	/**
	 * Gets the submapInfo
	 * 
	 * @return Returns a DRSubmapInfo
	 */
	public DRSubmapInfo getSubmapInfo()
	{
		return m_submapInfo;
	}
}
