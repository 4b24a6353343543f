/*
 * Reports a database lifecycle change as a server event: an integer kind, plus an optional version
 * info and the command result.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.framework.datarep.DRVersionInfo;

public class DatabaseChangeEvent extends ServerEvent {

	/**
	 * Kinds returned by getEventType; neither constructor checks that eventType is one of these.
	 */
	public static final int DATABASE_CREATED = 0;
	public static final int DATABASE_OPENED = 1;
	public static final int DATABASE_CLOSING = 2;
	public static final int DATABASE_SAVED = 3;
	
	private int m_type;
	/**
	 * Stays null when the two-argument constructor is used, so getVersionInfo callers must allow
	 * for null.
	 */
	private DRVersionInfo m_versionInfo = null;
	
	public DatabaseChangeEvent(int eventType, ServerCmdResult result) {
		
		super(result);
		
		m_type = eventType;
		
	}

    public DatabaseChangeEvent(int eventType, DRVersionInfo versionInfo, ServerCmdResult result) {
		
		super(result);
		
		m_type = eventType;
        m_versionInfo = versionInfo;
		
	}


	
	public int getEventType() {

		return m_type;
	}
	
    public DRVersionInfo getVersionInfo() {
        return m_versionInfo;
    }

}
