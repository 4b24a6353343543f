package com.calvavex.wsd.tns.server.commands.monitoring;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.util.events.middleware.Event;

/**
 * Event relaying status messages of the event data appender:
 * when it starts gathering data for an event and when it has
 * stopped.
 */
public class EventDataAppenderEvent
extends ServerEvent
{
	// Someone just came along and started an event
	public static final int GATHERING_DATA = 0;

	// The last of the retrieves have completed for an event
	public static final int STOPPED_GATHERING_DATA = 1;
	
	private Event m_event;
	/**
	 * One of GATHERING_DATA or STOPPED_GATHERING_DATA. The constructor does not check the value.
	 */
	private int m_appenderActivity;

	public EventDataAppenderEvent(
		Event event,
		int appenderActivity,
		ServerCmdResult result)
	{
		// result carries the success or failure information for the listeners.
		super(result);
		m_event = event;
		m_appenderActivity = appenderActivity;
	}
	
	public Event getMonitoringEvent()
	{
		return m_event;
	}
	
	public int getAppenderActivity()
	{
		return m_appenderActivity;
	}
}
