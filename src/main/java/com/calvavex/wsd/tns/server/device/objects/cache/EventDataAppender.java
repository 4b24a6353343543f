package com.calvavex.wsd.tns.server.device.objects.cache;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.middleware.events.MonitorEventSource;
import com.calvavex.wsd.tns.middleware.health.MonitoredObjectHealthExplainer;
import com.calvavex.wsd.tns.server.commands.options.OptionsLoggingHandler;
import com.calvavex.wsd.tns.server.events.EventServerToolkit;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;
import com.calvavex.wsd.tns.util.events.middleware.Event;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Manages the periodical appendage of device data items to events. You must call registerEvent()
 * to register the designated events with this list.
 *
 */
public class EventDataAppender
{
	private static EventDataAppender s_this;

	private Timer		m_appendTimer;
	private Hashtable	m_eventList;
	private long		m_timeLimit;

	private Object		m_appendTimerLock	= new Object();
	private Object		m_timeLock			= new Object();

	private boolean		m_isActive;

	private Object		m_updateOptionsLock	= new Object();

	private Vector		m_listeners;

	/**
	 * Retrieve the singleton for this class.
	 * @return the single instance of EventDataAppender
	 */
	public static synchronized EventDataAppender getInstance()
	{
		if(s_this == null)
		{
			s_this = new EventDataAppender();
		}
		return s_this;
	}

	/**
	 * Constructs a new EventDataAppender. Normally accessed as a singleton
	 * through getInstance().
	 */
	public EventDataAppender()
	{
		m_appendTimer = new Timer();
		m_eventList = new Hashtable(20);
		m_listeners = new Vector(1); // reserve room for one listener

		// On construction the event list is still empty, so this only sets the limit and the
		// active flag and clears the timer.
		updateOptions();
	}

	/**
	 * Adds an event listener to be notified as needed
	 * @param listener the listener to be added
	 */
	public void addListener(EventDataAppenderListener listener)
	{
		m_listeners.add(listener);
	}

	/**
	 * Removes an event listener if they no longer need notification
	 * @param listener the listener to be removed
	 */
	public void removeListener(EventDataAppenderListener listener)
	{
		m_listeners.remove(listener);
	}

	/**
	 * Updates the EventDataAppender's internal options based on the
	 * contents of the options stored in the OptionsLoggingHandler.
	 */
	public void updateOptions()
	{
		synchronized (m_updateOptionsLock)
		{
		OptionsLoggingHandler optHandler = new OptionsLoggingHandler();

		synchronized (m_timeLock)
		{
			// Options give minutes and the limit is kept in milliseconds. For example, 5 minutes
			// becomes 300000 ms.
			m_timeLimit = optHandler.m_logHistoricalDataWithEventsTime * 60 * 1000;
		}

		m_isActive = optHandler.m_logHistoricalDataWithEvents;

		if(!isAppenderActive())
		{
			// make sure that the options are currently out of event data gather mode
			attachAll(true);
			resetAppender();

		}
		else
		{
			// The appender has been turned back on or perhaps there are now new events
			// scheduled. Regardless all events should be re-evaluated and appended accordingly.
			reScheduleEvents();
		}
		}
	}

	/**
	 * Resets the Event Data Appender so that it's state is consistent with the options and
	 * currently logged events.
	 */
	public void resetAppender()
	{
		cancelAndRestartTimer();
		removeAllRegisteredEvents();
	}

	/**
	 * @return boolean indicating if the appender is currently accumulating posting
	 * data to events
	 */
	private boolean isAppenderActive()
	{
		BaseApi_FeatureInventoryInterface inventory = BaseApi_FeatureInventoryFactory.getInventory();
		BaseApi_FeatureInterface histFeature = inventory.getFeature(6);
		OptionsLoggingHandler optHandler = new OptionsLoggingHandler();
		// All three conditions must hold. Turning off either logging option or the feature stops
		// new registrations and appends.
		return m_isActive && optHandler.m_logHistoricalData && histFeature.isEnabled();
	}

	/**
	 * Cancels the current event data appending timer and restarts a new one
	 */
	private void cancelAndRestartTimer()
	{
		synchronized (m_eventList)
		{
			synchronized (m_appendTimerLock)
			{
				// A cancelled Timer cannot take new tasks, so a fresh one replaces it. The lock
				// order here, m_eventList then m_appendTimerLock, matches scheduleAppendTask; keep
				// it the same in both.
				m_appendTimer.cancel();
				m_appendTimer = new Timer();
			}
		}
	}

	/**
	 * Gets the cached data of the given monitor that falls within the configured time limit
	 * @param monitor the monitor whose cached data we are looking to retrieve
	 * @return the list of cache data for the given monitor. Returns null if the appender is
	 * inactive or no data is cached.
	 */
	public List getCachedDataForEvent(final MonitorIfc monitor)
	{
		return getCachedDataForEvent(monitor, false);
	}

	private List getCachedDataForEvent(final MonitorIfc monitor, final boolean ignoreAppenderState)
	{
		List eventPeriodData = null; // our return value

		if(ignoreAppenderState || isAppenderActive())
		{
			List cachedData = MonitoredObjectDataCache.getInstance().getCachedData(monitor);

			if(cachedData == null ||
			   cachedData.size() == 0)
			{
				// avoid making copies of the List when there is nothing cached
				return eventPeriodData;
			}

			// Find the oldest element in the list and compare it to the time limit
			// (The list is always in ascending order)
			// second, remove any data older than the time limit. (This handles the exceptional case when some process can't keep up)

			eventPeriodData = new Vector(cachedData.size());
			eventPeriodData.addAll(cachedData);
			Date currTime = new Date();

			boolean needToFilterData = true; // to run the check at least once.

			// Do this in a loop to make sure that there aren't much older records from the device.
			while(needToFilterData && eventPeriodData.size() > 0)
			{
				Date oldest = ((TimedMonitorDataValueList)eventPeriodData.get(0)).getTime();
				Date newest = ((TimedMonitorDataValueList)eventPeriodData.get(eventPeriodData.size()-1)).getTime();
				long dataLength = newest.getTime() - oldest.getTime();

				synchronized (m_timeLock)
				{
					needToFilterData = dataLength > m_timeLimit ||
										oldest.getTime() < (currTime.getTime()-m_timeLimit);
				}

				if(needToFilterData)
				{
					eventPeriodData.remove(0);
				}
			}
		} // if not active, the null list.
		return eventPeriodData;
	}

	/**
	 * Register a specific event to be appended with post event data.  When registering an event,
	 * the listeners are notified that the event is gathering data.
	 * @param loggedEvent The event to be registered
	 */
	public void registerEvent(Event loggedEvent)
	{
		if(isAppenderActive())
		{
			synchronized (m_eventList)
			{
				// schedule the post event data to append to the events
				m_eventList.put(loggedEvent, loggedEvent.getTime());
				scheduleAppendTask(loggedEvent);

				// notify the listeners to start gathering event data
				Iterator listenerIter = new ArrayList(m_listeners).iterator();
				while(listenerIter.hasNext())
				{
					EventDataAppenderListener listener = (EventDataAppenderListener)listenerIter.next();
					listener.eventGatheringData(loggedEvent);
				}
			}
		}
	}

	/**
	 * Schedules the event post data to be captured.
	 * @param loggedEvent the event to be appended with data
	 */
	private void scheduleAppendTask(Event loggedEvent)
	{
		scheduleAppendTask(loggedEvent, m_timeLimit);
	}

	/**
	 * Schedules the event post data to be captured.
	 * @param loggedEvent the event to be appended with data
	 * @param timerDelay the amount of time to wait before performing the append task
	 */
	private void scheduleAppendTask(Event loggedEvent, long timerDelay)
	{
		synchronized (m_eventList)
		{
			Date eventTime = (Date)m_eventList.get(loggedEvent);
			// A task is only scheduled while the event is still registered, so removed events
			// never get a timer.
			if(eventTime != null)
			{
				synchronized (m_appendTimerLock)
				{
					m_appendTimer.schedule(new AppendDataTimerTask(this, loggedEvent), timerDelay);
				}
			}
		}
	}

	/**
	 * Reschedules all events if the <code>m_timeLimit</code> has changed values (ie. options have
	 * changed). Performs an immediate attachment for events that have elapsed past the time limit.
	 */
	private void reScheduleEvents()
	{
		cancelAndRestartTimer();

		Date currTime = new Date();

		// Timer was just cancelled. Reschedule all events
		Event[] events = null;
		synchronized (m_eventList)
		{
			events = (Event[])m_eventList.keySet().toArray(new Event[0]);
		}

		for(int i = 0; i < events.length; i++)
		{
			Event event = events[i];

			// see if we just need to do an immediate update
			if(event.getTime().getTime()+m_timeLimit+20000 < currTime.getTime())
			{
				attachPostData(event, true);
			}
			else
			{
				// This is the time left in the event's window, but never less than 20000 ms. With
				// a 300000 ms limit and an event 290000 ms old, 10000 is raised to 20000.
				long appendTimePeriod = Math.max(m_timeLimit - (currTime.getTime() - event.getTime().getTime()),20000);
				scheduleAppendTask(event,appendTimePeriod);
			}
		}
	}

	private static class AppendDataTimerTask extends TimerTask
	{
		private Event m_event;
		private final EventDataAppender m_appender;
		public AppendDataTimerTask(EventDataAppender appender, Event event)
		{
			m_appender = appender;
			m_event = event;
		}

		public void run()
		{
			// This runs on the timer thread. The event is removed once its data is attached.
			m_appender.attachPostData(m_event, true);
		}
	}


	/**
	 * Attaches the current data to the designated event
	 * @param event the event in question
	 * @param removeEvent indicates if the event should be evicted from the appender list.
	 */
	private void attachPostData(Event event, boolean removeEvent)
	{
		boolean eventIsInEventList = true;
		// it is possible that the current event was removed from the eventList before
		// we even accessed it.  This can happen if the monitoring gets disabled for
		// the monitor during this attach process.
		synchronized (m_eventList)
		{
			// The lock is released before the data is attached, so the event may still be removed
			// while this call is running.
			eventIsInEventList = m_eventList.get(event) != null;
		}

		if(eventIsInEventList)
		{
			MonitorEventSource source = (MonitorEventSource)event.getSource();

			MonitorIfc monitor = source.getMonitor();

			if(monitor != null)
			{
				// This passes true to skip the state check, so data is still attached while the
				// appender is being turned off.
				List cachedData = getCachedDataForEvent(monitor,true);

				MonitoredObjectHealthExplainer clientExplainer = (MonitoredObjectHealthExplainer)source.getClientHealthExplainer();
				if(clientExplainer != null)
				{
					clientExplainer.appendHistoricalEventData(cachedData);
					EventServerToolkit.getEventService().updateEvent(event);
					if(removeEvent)
					{
						removeRegisteredEvent(event);
					}
				}
				else
				{
					if(removeEvent)
					{
						removeRegisteredEvent(event);
					}
					if(Logger.getLogger(getClass()).isEnabledFor(Level.ERROR))
					{
						Logger.getLogger(getClass()).log(Level.ERROR, new StringBuffer().append(new NullPointerException("Event source has no health explainer: ")).append(event.toString()).toString());
					}
				}
			}
			else if(removeEvent)
			{
				removeRegisteredEvent(event);
			}
		}
	}

	/**
	 * Immediately update each event in the appender with post event data
	 */
	public void attachAll()
	{
		attachAll(false);
	}

	/**
	 * Immediately update each event in the appender with post event data and
	 * possibly remove the event.
	 * @param removeEvent indicates if the events should be evicted from the appender list.
	 */
	private void attachAll(boolean removeEvent)
	{
		Object[] eventList = null;

		synchronized (m_eventList)
		{
			// The keys are snapshot under the lock. attachPostData then runs outside it, because
			// it updates the event service and may call listeners.
			eventList = m_eventList.keySet().toArray();
		}

		for(int i = 0; i < eventList.length; i++)
		{
			Event event = (Event)eventList[i];
			attachPostData(event, removeEvent);
		}
	}

	/**
	 * Updates all generated events for the designated monitor as though the timer had expired.
	 * After all monitors have been processed, the generated events are removed from this list --
	 * they are no longer necessary to track, since this is a monitor time window feature.
	 * @param monitorIfc the monitor who's events we are interested in updating
	 *
	 */
	public void monitoringDisabled(MonitorIfc monitorIfc)
	{
		ArrayList eventsToRemove = new ArrayList();
		if (monitorIfc != null)
		{
			Event[] events = null;
			synchronized (m_eventList)
			{
				events = (Event[])m_eventList.keySet().toArray(new Event[0]);
			}
			for (int i = 0; i < events.length; i++)
			{
				MonitorEventSource eventSource = (MonitorEventSource)events[i].getSource();
				if(eventSource.getHoid() != null)
				{
					if(eventSource.getHoid().equals(monitorIfc.getHealthObjectID()))
					{
						eventsToRemove.add(events[i]);	// add this event if it has the same monitor HOID as the parameter
						// passed to this method
						attachPostData(events[i], false);
					}
				}
				else if(Logger.getLogger(getClass()).isEnabledFor(Level.ERROR))
				{
					Logger.getLogger(getClass()).log(Level.ERROR, new StringBuffer().append(new NullPointerException("Event source monitor has no health object ID: ")).append(
							events[i].toString()).toString());
				}
			}

			Iterator eventIter = eventsToRemove.iterator();
			while(eventIter.hasNext())
			{
				Event event = (Event)eventIter.next();
				removeRegisteredEvent(event);
			}
		}
		else if(Logger.getLogger(getClass()).isEnabledFor(Level.ERROR))
		{
			Logger.getLogger(getClass()).log(Level.ERROR, new NullPointerException("No monitor supplied"));
		}
	}

	/*
	 * Ensures that all events do not exist in the active-registered state with eventGatheringData()
	 */
	private void removeAllRegisteredEvents()
	{
		synchronized (m_eventList)
		{
			// removeRegisteredEvent takes the same lock again. Java monitors are reentrant, so
			// this nesting is allowed.
			Event[] events = (Event[])m_eventList.keySet().toArray(new Event[0]);
			for(int i = 0; i < events.length; i++)
			{
				removeRegisteredEvent(events[i]);
			}
		}
	}

	/**
	 * Removes an event from gather data prior to late transmission
	 * @param event the event to be removed
	 */
	private void removeRegisteredEvent(Event event)
	{
		synchronized (m_eventList)
		{
			Object test = m_eventList.remove(event);
			// Listeners are told only when the event was actually present, so removing it twice
			// sends one stop notice.
			if(test != null)
			{
				Iterator listenerIter = new ArrayList(m_listeners).iterator();
				while(listenerIter.hasNext())
				{
					EventDataAppenderListener listener = (EventDataAppenderListener)listenerIter.next();
					listener.eventStoppedGatheringData(event);
				}
			}
		}
	}
}
