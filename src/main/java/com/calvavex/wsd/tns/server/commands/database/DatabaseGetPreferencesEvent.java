/*
 * Carries preferences from a GET_PREFERENCES request with its command result; they are held as an
 * untyped Object, so callers must cast.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;

public class DatabaseGetPreferencesEvent extends DatabaseEvent
{
	private Object	m_preferences;

	public DatabaseGetPreferencesEvent(Object preferences, ServerCmdResult result)
	{
		super(DatabaseEvent.GET_PREFERENCES, result);

		m_preferences = preferences;
	}

	public Object getPreferences()
	{
		return m_preferences;
	}
}
