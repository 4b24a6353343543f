package com.calvavex.wsd.tns.server.commands.monitoring;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerCommand;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.device.objects.cache.EventDataAppender;
import com.calvavex.wsd.tns.server.device.objects.cache.EventDataAppenderListener;
import com.calvavex.wsd.tns.util.events.middleware.Event;

import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This is basically sideline functionality to actually monitoring Device Objects.
 * This allows the Server console to be updated as new monitoring events start off.
 */
public class EventDataAppenderSrvCommand
extends ServerCommand
implements EventDataAppenderInterface, EventDataAppenderListener
{
	// The collection of listeners for an EventDataAppenderEvent
	private static Vector s_listeners;

	static
	{
		// The list is static, so handlers added through any instance are held by all of them.
		// Vector synchronizes each add and remove.
		s_listeners = new Vector();
	}
	/**
	 * Registers this command as a listener of the EventDataAppender.
	 */
	public EventDataAppenderSrvCommand()
	{
		super();
		// Each construction registers one more listener with the single EventDataAppender
		// instance.
		EventDataAppender.getInstance().addListener(this);
	}
	/**
	 * Adds a ServerEventHandler to the list of listeners that will be
	 * notified of EventDataAppenderEvents.
	 *
	 * @param handler ServerEventHandler the listener to be notified
	 */
	public void addEventHandler(ServerEventHandler handler)
	{
		// Duplicates are kept, so a handler added twice is notified twice. remove drops only the
		// first occurrence.
		s_listeners.add(handler);
	}
	/**
	 * Removes a ServerEventHandler from the list of listeners that will be
	 * notified of EventDataAppenderEvents.
	 *
	 * @param handler ServerEventHandler the listener to no longer be notified
	 */
	public void removeEventHandler(ServerEventHandler handler)
	{
		s_listeners.remove(handler);
	}
	/**
	 * Callback from the EventDataAppender that an Event just got
	 * its first data request.
	 * 
	 * @param event Event
	 */
	public void eventGatheringData(Event event)
	{
		// Distribute the new event to the listeners
		Iterator listenerIter = new Vector(s_listeners).iterator();
		while (listenerIter.hasNext()) 
		{
			ServerEventHandler handler = (ServerEventHandler)listenerIter.next();
			try 
			{
				// Each handler gets its own event object. A ServerException from one handler is
				// logged and the rest are still notified.
				handler.handleServerEvent(new EventDataAppenderEvent(event, EventDataAppenderEvent.GATHERING_DATA,ServerCmdResult.getSuccessResult()));
			}
			catch (ServerException e) 
			{
				Logger logger = getLogger();
				if (logger.isEnabledFor(Level.ERROR))
				{
						logger.log(Level.ERROR, e);
				}
			}
		}
	}
	/**
	 * Callback from the EventDataAppender that an Event just
	 * completely stopped getting data and is closed off for
	 * data updates.
	 * 
	 * @param event Event
	 */
	public void eventStoppedGatheringData(Event event)
	{
		// Distribute the event to the listeners that it has been closed off
		Iterator listenerIter = new Vector(s_listeners).iterator();
		while (listenerIter.hasNext()) 
		{
			ServerEventHandler handler = (ServerEventHandler)listenerIter.next();
			try 
			{
				// Same delivery rules as eventGatheringData, with the STOPPED_GATHERING_DATA
				// activity.
				handler.handleServerEvent(new EventDataAppenderEvent(event, EventDataAppenderEvent.STOPPED_GATHERING_DATA,ServerCmdResult.getSuccessResult()));
			}
			catch (ServerException e) 
			{
				Logger logger = getLogger();
				if (logger.isEnabledFor(Level.ERROR))
				{
						logger.log(Level.ERROR, e);
				}
			}
		}
	}
	/**
	 * Returns the logger for this class.
	 * @return org.apache.log4j.Logger
	 */
	private Logger getLogger() {
		// The logger is looked up by runtime class, so a subclass logs under its own name.
		return Logger.getLogger(getClass());
	}
}
