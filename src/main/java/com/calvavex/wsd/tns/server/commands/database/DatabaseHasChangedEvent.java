/*
 * Reports, for a HASCHANGED request, whether the database has changed, as a boolean carried beside
 * the command result.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;

public class DatabaseHasChangedEvent extends DatabaseEvent
{

	protected boolean	m_hasChanged;

	public DatabaseHasChangedEvent(boolean hasChanged, ServerCmdResult result)
	{
		super(DatabaseEvent.HASCHANGED, result);
		m_hasChanged = hasChanged;
	}

	public boolean hasChanged()
	{
		return m_hasChanged;
	}

}
