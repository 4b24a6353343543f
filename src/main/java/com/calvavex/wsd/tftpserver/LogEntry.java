package com.calvavex.wsd.tftpserver;

import java.util.Date;

/**
 * Plain data holder read directly by the log table model. null and -1 mean the value was not set.
 */
public class LogEntry
{
	protected Date		m_date			= null;		// curent system time
	protected int		m_sessionNumber	= -1;		// zero based session number
	protected String	m_client		= null;		// client name or IP
	protected String 	m_description	= null;		// text description of session
	// note the elapsed time is stored as a date, the date portion is ignored here.
	protected Date		m_elapsedTime	= null;


}
