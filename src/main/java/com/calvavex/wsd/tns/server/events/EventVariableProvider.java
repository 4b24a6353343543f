package com.calvavex.wsd.tns.server.events;

import com.calvavex.wsd.tns.middleware.health.ClientHealthExplainerIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.util.events.middleware.Event;

import java.util.Date;

/**
 * Provides contextual information and variables for alerts
 *
 */
class EventVariableProvider extends AbstractVariableProvider
{
	/**
	 * The event to work with
	 */
	private Event m_event;

	/**
	 * The ip address of the device that is sourcing the event
	 */
	private DRIpAddress m_ipAddr;

	/**
	 * Creates an instance of the EventVariableProvider
	 *
	 * @param e the event to get variable values from
	 * @param ip the devices current ip address
	 */
	public EventVariableProvider(Event e, DRIpAddress ip)
	{
		m_event = e;
		m_ipAddr = ip;
	}

	/**
	 * Gets the name of the device that the event applies to
	 *
	 * @return the name of the device that the event applies to
	 */
	protected String getDevice()
	{
		// The value stored under "networkObject" must be a String or null, or the cast fails.
		return (String) m_event.getValue("networkObject");
	}

	/**
	 * Gets a string representation of the ip address of the device
	 *
	 * @return the string representation of the ip address of the device
	 */
	protected String getIpAddress()
	{
		String ipString;
		if( m_ipAddr == null )
		{
			// A null address, which the constructor accepts, falls back to the bundle's default
			// text.
			ipString = s_bundle.getString( "alert.default.ip" );
		}
		else
		{
			ipString = m_ipAddr.toString();
		}
		return ipString;
	}

	/**
	 * Gets the date of the event
	 *
	 * @return the date of the event
	 */
	protected Date getDate()
	{
		return m_event.getTime();
	}

	/**
	 * Gets a string representation of the severity of the event
	 *
	 * @return a string representation of the severity of the event
	 */
	protected String getEventSeverity()
	{
		// The event's severity must be non-null.
		return m_event.getSeverity().toString();
	}

	/**
	 * Gets a string representation of the description of the event
	 *
	 * @return a string representation of the description of the event
	 */
	protected String getEventDescription()
	{
		return m_event.getDescription();
	}

	/**
	 * Gets a string representation of the explanation of the event
	 *
	 * @return a string representation of the explanation of the event
	 */
	protected String getEventExplanation()
	{
		ClientHealthExplainerIfc explainer =
			m_event.getSource().getClientHealthExplainer();
		// No explainer gives an empty explanation rather than null.
		if( explainer == null )
		{
			return "";
		}

		// The explain text is turned into a String before formatting, so getExplainText must not
		// return null.
		return PlainTextExplainTextFormatter.format(
			explainer.getExplainText().toString(), 79 );
	}
}
