package com.calvavex.wsd.tns.server.device.objects.cache;

import com.calvavex.wsd.tns.util.events.middleware.Event;

/**
 * Defines the methods required by an observer of the <code>EventDataAppender</code>.
 * Classes that implement this interface must be able to handle the notifications of
 * an event starting and stopping historical data gathering.
 *
 */
public interface EventDataAppenderListener
{
	/**
	 * Notifies the observer that the event has started to gather historical data
	 * until it is expected to be transmitted to a client
	 * @param event the event gathering data
	 */
	public void eventGatheringData(Event event);

	/**
	 * Notifies the observer that the event has stopped gathering historical data
	 * and is ready for transmission.
	 * @param event the event no longer gathering data
	 */
	public void eventStoppedGatheringData(Event event);
}
