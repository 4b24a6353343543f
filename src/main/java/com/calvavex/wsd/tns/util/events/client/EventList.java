package com.calvavex.wsd.tns.util.events.client;

import com.calvavex.wsd.tns.middleware.rmi.RemoteException;
import com.calvavex.wsd.tns.util.events.middleware.BasicEventFilter;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.EventDoesNotExistException;
import com.calvavex.wsd.tns.util.events.middleware.EventIterator;
import com.calvavex.wsd.tns.util.events.middleware.EventServiceSession;
import com.calvavex.wsd.tns.util.events.middleware.EventSubscriber;
import com.calvavex.wsd.tns.util.events.middleware.GroupBy;
import com.calvavex.wsd.tns.util.events.middleware.OperationInterruptedException;
import com.calvavex.wsd.tns.util.events.middleware.SortBy;
import com.calvavex.wsd.tns.util.events.server.DefaultEventGrouper;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;
import com.calvavex.wsd.tns.util.thread.SwingWorker;

import java.util.Arrays;
import java.util.Stack;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
	This class bridges the GUI client with events stored
	on the EMServer.  The client uses this class to look up
	events or control the visibility of events.  This class
	also handles server updates that contain details of events
	that have been added to the list of active events on the
	server.
	<P>
	Since the Vector class is thread-safe, and this class does
	not offer any complicated, multi-Vector operations to clients,
	there is no problem using it.
*/
public class EventList implements EventSubscriber
{
	/**
		Logger for this class.
	*/
	static Logger s_logger = Logger.getLogger(EventList.class.getName());

	/**
		Number of events to fetch from server with each getEvents
		call during an update.
	*/
	private static final int UPDATE_BLOCK_SIZE = 100;

	/**
		The session which is this list's connection to the server
	*/
	EventServiceSession m_serverSession;

	/**
		The list of object implementing the EventListListener interface
		who have registered a listener on this list.
	*/
	private Vector m_listeners = new Vector();

	/**
		A stack of the list's views so we can implement a 'back' button
		in the client.
	*/
	private Stack m_history = new Stack();

	/**
		The list's current view from which information is pulled out.
	*/
	EventView m_currentView = new EventView();

	/**
		Flag indicating whether or not the list is currently being
		updated by a background thread.
	*/
	private boolean m_isUpdating = false;

	/**
		A flag used to indicate whether we should limit the number of
		events in the list at any point in time.  A maximum list size
		can be useful to prevent memory problems in the client.
	*/
	boolean m_limitListSize = false;

	/**
		The maximum number of events this list is allowed to contain at
		a particular time.
	*/
	int m_maxListSize;

	/**
		The event count last reported by the server.
	*/
	private int m_eventCount;

	/**
		Creates a new EventList and connects it to the given
		EventServiceSession.
		@param session the session the list uses to communicate
			with the server.
	*/
	public EventList(EventServiceSession session)
	{
		m_serverSession = session;
		// Default order is by event time, then by severity.
		m_currentView.m_sortBy.addSortField("eventTime", false);
		m_currentView.m_sortBy.addSortField("eventSeverity", false);
		// Enabling real-time updates runs on a worker so the constructor does not wait on the
		// server; a failure reaches listeners only as a list change carrying a message.
		EventListWorker worker = new EventListWorker()
		{
			public Object construct()
			{
				try
				{
					m_serverSession.enableRealTimeUpdates(EventList.this);
				}
				catch (RemoteException e)
				{
					if (s_logger.isEnabledFor(Level.ERROR))
					{
						s_logger.log(Level.ERROR, e.toString(), e);
					}

					m_exception = e;
				}
				return null;
			}

			public void finished()
			{
				if (m_exception != null)
				{
					fireListChanged(new EventListEvent(ResourceFormatter.get(EventBrowser.getResBundle(), "EnableUpdatesFailed")));
				}
			}
		};

		worker.startWorking();
	}

	/**
		Free up any resources we might have in use rigth now.
	*/
	public void close()
	{
		// Listeners are removed first, and clearing the rows fires no change event.
		m_listeners.removeAllElements();
		m_currentView.m_events.removeAllElements();
	}


	/**
		Updates the list with events from the database.
		Which events are returned depends on the client's view.
	*/
	public void update()
	{
		// m_isUpdating is set by fireUpdateStart and cleared only by fireUpdateEnd, so update()
		// also does nothing while a visibility, resolve, annotate or age operation is still
		// running.
		if (m_isUpdating)
		{
			return;
		}

		// The size is taken before clearing so the removal event can cover rows 0 to size-1, e.g.
		// 250 rows gives 0..249. No event is sent for an empty list, since the range would be
		// 0..-1.
		final int size = m_currentView.m_events.size();
		m_currentView.m_events.removeAllElements();

		if (size != 0)
		{
			fireListChanged(new EventListEvent(EventListEvent.EVENTS_DELETED,
											   0,
											   size-1));
		}

		fireUpdateStart();

		EventListWorker worker = new EventListWorker()
		{
			public Object construct()
			{
				try
				{
					getEvents();
				}
				catch (RemoteException e)
				{
					if (s_logger.isEnabledFor(Level.ERROR))
					{
						s_logger.log(Level.ERROR, e.toString(), e);
					}
					m_exception = e;
				}
				
				return null;	
			}

			public void finished()
			{
				// Every block has been added by now; a grouping policy folds them into groups.
				if (m_currentView.m_groupBy != null && m_exception == null)
				{
					groupEvents();
				}
				fireUpdateEnd();
				EventListEvent e = null;

				if (m_exception != null)
				{
					e = new EventListEvent(ResourceFormatter.get(EventBrowser.getResBundle(),
																 "UpdateFailed"));
				}

				if (e != null)
				{
					fireListChanged(e);
				}

				// A list at or past m_maxListSize counts as a truncated list.
				if (m_limitListSize && m_currentView.m_events.size() >= m_maxListSize)
				{
					fireListChanged(new EventListEvent(EventListEvent.MAX_SIZE_REACHED));
				}
			}
		};

		worker.startWorking();
	}

	/**
		The method which actually fetches the events.
		@exception RemoteException if an error occurs in the connection
			to the server for any reason.
	*/
	final void getEvents() throws RemoteException
	{
		EventIterator iter = m_serverSession.getEvents(m_currentView.m_basicFilter,
													   m_currentView.m_sortBy);
		Event [] data = new Event[UPDATE_BLOCK_SIZE];

		while (iter.next_n(UPDATE_BLOCK_SIZE, data))
		{
			final Event [] newData = data;

			// Runs on the worker thread and sees only blocks the event thread has already applied,
			// so more blocks may be queued before this stops the fetch.
			if (m_limitListSize && m_currentView.m_events.size() >= m_maxListSize)
			{
				break;
			}
			
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					// Read on the event thread, after earlier blocks have been added. With a block
					// size of 100, the third full block gives firstRowAdded 200 and lastRowAdded
					// 299. If the cap was already reached, nothing is added and lastRowAdded is
					// firstRowAdded - 1.
					final int firstRowAdded = m_currentView.m_events.size();

					for (int i = 0; i < newData.length; ++i)
					{
						// Slots that next_n did not fill stay null because every block starts as a
						// new array, so a short final block stops at its first null. The size cap
						// is checked again here because rows are only added on the event thread,
						// and earlier queued blocks may have filled the list since the check in
						// the loop.
						if (newData[i] == null || (m_limitListSize &&
												   m_currentView.m_events.size() >= m_maxListSize))
						{
							break;
						}

						m_currentView.m_events.addElement(newData[i]);
					}

					final int lastRowAdded = m_currentView.m_events.size() - 1;

					fireListChanged(new EventListEvent(EventListEvent.NEW_DATA,
													   firstRowAdded,
													   lastRowAdded));
				}
			});

			// A fresh array is needed for every block because the previous one is still held by
			// the Runnable queued above, which may not have run yet; refilling the same array
			// would overwrite rows before they reach the list.
			data = new Event[UPDATE_BLOCK_SIZE];
		}
	}

	/**
		Replaces the events of the current view with their groups under
		the view's grouping policy.
	*/
	private void groupEvents()
	{
		Event [] events = new Event[m_currentView.m_events.size()];
		m_currentView.m_events.copyInto(events);
		events = new DefaultEventGrouper().groupEvents(events, m_currentView.m_groupBy);
		m_currentView.m_events = new Vector(Arrays.asList(events));
		fireListChanged(new EventListEvent(EventListEvent.EVENTS_ALLCHANGED));
	}

	/**
		Inform the event store to set the passed list
		of event's visibility to 1.
		@param events the list of events we want to be 'deleted'
	*/
	public void delete(final Event [] events)
	{
		// Visibility 1 hides events and 0 shows them again; the view's filter decides whether the
		// rows stay on screen.
		setVisibility(events, 1);
	}

	/**
		Inform the event store to set the passed list
		of event's visibility to 0.
		@param events the list of events we want to be 'undeleted'
	*/
	public void undelete(final Event [] events)
	{
		setVisibility(events, 0);
	}

	/**
		Sets the list of events given to the chosen visibility.
		@param events the list of events whose visibility we wish to change
		@param visibility the visibility value the specified events will be set to
	*/
	private void setVisibility(final Event [] events, final int visibility)
	{
		final int [] ids = getEventIDs(events);

		fireUpdateStart();

		EventListWorker worker = new EventListWorker()
		{
			public Object construct()
			{
				try
				{
					// Local Event objects are changed only after the server call returns normally;
					// any exception skips the loop and leaves them as they were.
					m_serverSession.setVisibility(ids, visibility);
					
					for (int i = 0; i < events.length; ++i)
					{
						events[i].setVisibility(visibility);
					}

				}
				catch (OperationInterruptedException e)
				{
					m_opInterrupted = true;
				}
				catch (EventDoesNotExistException e)
				{
					m_eventDoesNotExist = true;
				}
				catch (RemoteException e)
				{
					if (s_logger.isEnabledFor(Level.ERROR))
					{
						s_logger.log(Level.ERROR, e.toString(), e);
					}
					m_exception = e;
				}

				return null;
			}

			public void finished()
			{
				fireUpdateEnd();
				EventListEvent e = null;

				// Only one outcome is reported: an interruption wins over a missing event, which
				// wins over any other remote failure.
				if (m_opInterrupted)
				{
					e = new EventListEvent(EventListEvent.OPERATION_INTERRUPTED);
				}
				else if (m_eventDoesNotExist)
				{
					e = new EventListEvent(EventListEvent.EVENT_DOES_NOT_EXIST);
				}
				else
				{
					if (m_exception == null)
					{
						for (int i = 0; i < events.length; ++i)
						{
							// The index is looked up again for each event because removing an
							// earlier row shifts the rows after it.
							final int eventIndex = getIndexOfEvent(events[i]);

							if (eventIndex != -1)
							{
								// The local copy already carries the new visibility, so the view's
								// filter decides whether the row stays or goes.
								if (!m_currentView.m_basicFilter.apply(events[i]))
								{
									m_currentView.m_events.removeElementAt(eventIndex);

									fireListChanged(new EventListEvent(EventListEvent.EVENTS_DELETED,
																	   eventIndex,
																	   eventIndex));
								}
								else
								{
									fireListChanged(new EventListEvent(EventListEvent.EVENTS_MODIFIED,
																	   eventIndex,
																	   eventIndex));
								}
							}
						}
					}
					else
					{
						e = new EventListEvent(ResourceFormatter.get(EventBrowser.getResBundle(),
																	 "UpdateFailed"));
					}
				}

				if (e != null)
				{
					fireListChanged(e);
				}		
			}
		};

		worker.startWorking();
	}

	/**
		Informs the event store to resolve the list of events passed
		in.
		@param theEvent the list of events to resolve
	*/
	public void resolve(final Event [] theEvent)
	{
		final int [] ids = getEventIDs(theEvent);
		final Event [] resolveEvents = theEvent;

		fireUpdateStart();

		EventListWorker worker = new EventListWorker()
		{
			public Object construct()
			{
				try
				{
					m_serverSession.resolve(ids);
				}
				catch (OperationInterruptedException e)
				{
					m_opInterrupted = true;
				}
				catch (EventDoesNotExistException e)
				{
					m_eventDoesNotExist = true;
				}
				catch (RemoteException e)
				{
					if (s_logger.isEnabledFor(Level.ERROR))
					{
						s_logger.log(Level.ERROR, e.toString(), e);
					}
					m_exception = e;
				}

				return null;
			}

			public void finished()
			{
				fireUpdateEnd();

				if (m_opInterrupted)
				{
					fireListChanged(new EventListEvent(EventListEvent.OPERATION_INTERRUPTED));
				}
				else if (m_eventDoesNotExist)
				{
					fireListChanged(new EventListEvent(EventListEvent.EVENT_DOES_NOT_EXIST));
				}
				else
				{
					if (m_exception == null)
					{
						// Resolving changes nothing locally, so matching rows are only reported as
						// changed.
						for (int i = 0; i < resolveEvents.length; ++i)
						{
							final int eventIndex = getIndexOfEvent(resolveEvents[i]);

							if (eventIndex != -1)
							{
								fireListChanged(new EventListEvent(EventListEvent.EVENTS_MODIFIED,
																   eventIndex,
																   eventIndex));
							}
						}
					}
					else
					{
						fireListChanged(new EventListEvent(ResourceFormatter.get(EventBrowser.getResBundle(),
																				 "UpdateFailed")));
					}
				}
			}
		};

		worker.startWorking();
	}

	/**
		Attaches the given string as an annotation to the given events.
		@param specifiedEvents the events we wish to annotate.
		@param aNote the note to attach to the specified events.
	*/
	public void annotate(final Event [] specifiedEvents, final String aNote)
	{
		final int [] ids = getEventIDs(specifiedEvents);
		final Event [] noteEvents = specifiedEvents;
		final String note = aNote;

		fireUpdateStart();

		EventListWorker worker = new EventListWorker()
		{
			public Object construct()
			{
				try
				{
					m_serverSession.annotate(ids, note);
					
					for (int i = 0; i < noteEvents.length; ++i)
					{
						noteEvents[i].setAnnotation(note);
					}
				}
				catch (OperationInterruptedException e)
				{
					m_opInterrupted = true;
				}
				catch (EventDoesNotExistException e)
				{
					m_eventDoesNotExist = true;
				}
				catch (RemoteException e)
				{
					if (s_logger.isEnabledFor(Level.ERROR))
					{
						s_logger.log(Level.ERROR, e.toString(), e);
					}
					m_exception = e;
				}

				return null;
			}

			public void finished()
			{
				fireUpdateEnd();
				
				if (m_opInterrupted)
				{
					fireListChanged(new EventListEvent(EventListEvent.OPERATION_INTERRUPTED));
				}
				else if (m_eventDoesNotExist)
				{
					fireListChanged(new EventListEvent(EventListEvent.EVENT_DOES_NOT_EXIST));
				}
				else
				{
					if (m_exception == null)
					{
						for (int i = 0; i < noteEvents.length; ++i)
						{
							final int eventIndex = getIndexOfEvent(noteEvents[i]);

							if (eventIndex != -1)
							{
								fireListChanged(new EventListEvent(EventListEvent.EVENTS_MODIFIED,
																   eventIndex,
																   eventIndex));
							}
						}
					}
					else
					{
						fireListChanged(new EventListEvent(ResourceFormatter.get(EventBrowser.getResBundle(),
																				 "UpdateFailed")));
					}
				}
			}
		};

		worker.startWorking();
	}

	/**
		Fetches the annotation for the given event in the background and
		hands it to the given callback when done.
		@param theEvent the event for which we want the annotation.
		@param cb the callback that receives the annotation and any exception
	*/
	public void getAnnotation(final Event theEvent, final TaskCallback cb)
	{
		final TaskCallback callback = cb;
		
		EventListWorker worker = new EventListWorker()
		{
			private String m_annotation = null;
			
			public Object construct()
			{
				try
				{
					m_annotation = m_serverSession.getAnnotation(theEvent.getID());
					theEvent.setAnnotation(m_annotation);
				}
				catch (EventDoesNotExistException e)
				{
					m_eventDoesNotExist = true;
				}
				catch (RemoteException e)
				{
					if (s_logger.isEnabledFor(Level.ERROR))
					{
						s_logger.log(Level.ERROR, e.toString(), e);
					}
					m_exception = e;
				}

				return null;
			}

			public void finished()
			{
				// When the event does not exist, both the annotation and the exception passed here
				// are null.
				callback.taskComplete(m_annotation, m_exception);
			}
		};

		worker.startWorking();
	}

	/**
		Stops a running update worker thread.
	*/
	public void stopUpdate()
	{
		// Does not call fireUpdateStart or fireUpdateEnd, so m_isUpdating is left to the worker
		// being stopped.
		EventListWorker worker = new EventListWorker()
		{
			public Object construct()
			{
				try
				{
					m_serverSession.stopOperation();
				}
				catch (RemoteException e)
				{
					if (s_logger.isEnabledFor(Level.ERROR))
					{
						s_logger.log(Level.ERROR, e.toString(), e);
					}
					m_exception = e;
				}

				return null;
			}

			public void finished()
			{
				EventListEvent e = null;
				
				if (m_exception != null)
					e = new EventListEvent(ResourceFormatter.get(EventBrowser.getResBundle(),
																 "UpdateFailed"));
				if (e != null)
				{
					fireListChanged(e);
				}
			}
		};

		worker.startWorking();
	}

	/**
		Informs the server to age to the list of events
		according to the policy the server has.
	*/
	public void ageEvents()
	{
		fireUpdateStart();

		EventListWorker worker = new EventListWorker()
		{
			public Object construct()
			{
				try
				{
					m_serverSession.ageEvents();
				}
				catch (OperationInterruptedException e)
				{
					m_opInterrupted = true;
				}
				catch (RemoteException e)
				{
					if (s_logger.isEnabledFor(Level.ERROR))
					{
						s_logger.log(Level.ERROR, e.toString(), e);
					}
					m_exception = e;
				}

				return null;
			}

			public void finished()
			{
				// fireUpdateEnd must come before update(), otherwise m_isUpdating is still true
				// and update() would return without fetching.
				fireUpdateEnd();

				if (m_opInterrupted)
				{
					fireListChanged(new EventListEvent(EventListEvent.OPERATION_INTERRUPTED));
				}
				else if (m_exception != null)
				{
					fireListChanged(new EventListEvent(ResourceFormatter.get(EventBrowser.getResBundle(),
																			 "UpdateFailed")));
				}
				else
				{
					update();
				}
			}
		};

		worker.startWorking();
	}

	/**
		Returns the session this list uses to talk to the server.
		@return the event service session
	*/
	public EventServiceSession getEventServiceSession()
	{
		return m_serverSession;
	}

	/**
		Gets the Event which is currently displayed at the
		specified row.
		@param row the row of interest
		@return the Event object displayed at the given row
	*/
	public Event getEventAt(int row)
	{
		return (Event)m_currentView.m_events.elementAt(row);
	}

	/**
		Finds out what filter this list is using to 
		discriminate which events to show.
		@return the filter for list, may be null if none
			is being used.
	*/
	public BasicEventFilter getFilter()
	{
		return m_currentView.m_basicFilter;
	}

	/**
		Sets a filter that the EMServer should use when
		selecting which events to send to the list
		when it is updating.
		@param theViewFilter the filter to use
	*/
	public void setFilter(BasicEventFilter theViewFilter)
	{
		m_currentView.m_basicFilter = theViewFilter;
	}

	/**
		Gets the event IDs of the list of events passed in.
		@param events the array of events of interest
		@return the list of Event IDs as an int array
	*/
	private int [] getEventIDs(Event [] events)
	{
		// The IDs are taken before the worker starts, so the server receives the IDs the events
		// had at call time.
		int [] ids = new int[events.length];
		
		for (int i = 0; i < events.length; ++i)
		{
			ids[i] = events[i].getID();
		}
		
		return ids;
	}

	/**
		Gets the value of the specified field in the
		specified event.
		@param event the index of the event from which we wish to retrieve
			a field value.
		@param field the name of the event field from which to retrieve a
			value.
		@return the value of the specified field in the specified event
	*/
	public Object getValue(int event, String field)
	{
		Event theEvent = (Event)m_currentView.m_events.elementAt(event);
		return theEvent.getValue(field);
	}

	/**
		Gets the number of events currently held in the list.
		@return the number of events in the current view.
	*/
	public int getEventCount()
	{
		return m_currentView.m_events.size();
	}

	/**
		Gets the SortBy object this list uses.
		@return the SortBy object this list uses for sorting events
	*/
	public SortBy getSortByPolicy()
	{
		return m_currentView.m_sortBy;
	}

	/**
		Sets the SortBy policy to use
		@param sortBy the SortBy policy to use.  Must be non-null and must
			have one or more fields set to sort on.
	*/
	public void setSortByPolicy(SortBy sortBy)
	{
		// A null policy or one with no fields is ignored and the current policy stays in place.
		if (sortBy != null && sortBy.getNumFields() != 0)
		{
			m_currentView.m_sortBy = sortBy;
		}
	}

	/**
		Gets the policy by which the list groups its events.
		@return the grouping policy, or null if events are not grouped
	*/
	public GroupBy getGroupByPolicy()
	{
		return m_currentView.m_groupBy;
	}

	/**
		Sets the policy by which the next update groups the events.
		@param groupBy the grouping policy, or null to stop grouping
	*/
	public void setGroupByPolicy(GroupBy groupBy)
	{
		m_currentView.m_groupBy = groupBy;
	}

	/**
		This method is called by the EMServer when an event
		matching the server's filter is added to the active event
		list on the server.
		@param theEvent the event which was added to the server
	*/
	public void informAddedEvent(final Event theEvent) throws RemoteException
	{
		SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					// Inserted at the top without applying the view's filter, sort order or size
					// cap.
					m_currentView.m_events.insertElementAt(theEvent, 0);
					fireListChanged(new EventListEvent(EventListEvent.EVENTS_ADDED,
													   0,
													   0));
				}
			});
	}

	/**
		This method is called by the EMServer when an event
		is removed from the active event list on the server. 
		@param eventId the ID of the event which was removed from
			the server
	*/
	public void informRemovedEvent(final int eventId) throws RemoteException
	{
		SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					int index = getIndexOfEvent(eventId);

					if (index != -1)
					{
						m_currentView.m_events.removeElementAt(index);
						fireListChanged(new EventListEvent(EventListEvent.EVENTS_DELETED,
														   index,
														   index));
					}
				}
			});
	}

	/**
		This method is called by the EMServer when an event has been
		updated.  An event already in the list is replaced, or removed
		if it should no longer be visible.  An event not yet in the list
		is added at the top if it should be visible.
		@param theEvent the event which was updated.
		@param makeEventVisible whether theEvent should be shown in the list.
	*/
	public void informUpdatedEvent(final Event theEvent, final boolean makeEventVisible)
		throws RemoteException
	{
		SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					final int index = getIndexOfEvent(theEvent);

					if (index != -1)
					{
						if (makeEventVisible)
						{
							// The row is replaced by the incoming object, so earlier references to
							// the old Event no longer reflect the list.
							m_currentView.m_events.setElementAt(theEvent, index);
							fireListChanged(new EventListEvent(EventListEvent.EVENTS_MODIFIED,
															   index,
															   index));
						}
						else
						{
							m_currentView.m_events.removeElementAt(index);							
							fireListChanged(new EventListEvent(EventListEvent.EVENTS_DELETED,
															   index,
															   index));
						}
					}
					else if (makeEventVisible) // new event added
					{
						m_currentView.m_events.insertElementAt(theEvent, 0);
						fireListChanged(new EventListEvent(EventListEvent.EVENTS_ADDED,
														   0,
														   0));
					}
				}
			});
	}

	/**
		This method is called by the EMServer so we can replace
		an event's unique ID with a new ID.  If the old event is not
		in the list, the new event is added at the top.
		@param theOldId the old unique ID for the event on the undesrlying database
		@param theNewEvent a new Event object which has a valid unique ID set on it.
	*/
	public void informReplacedEvent(final int theOldId, final Event theNewEvent)
		throws RemoteException
	{
		SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					int index = getIndexOfEvent(theOldId);

					if (index != -1)
					{
						// Keeps the row position and fires a change of type 11 rather than a
						// remove and insert.
						m_currentView.m_events.setElementAt(theNewEvent, index);
						fireListChanged(new EventListEvent(EventListEvent.EVENTS_REPLACED,
														   index,
														   index));
					}
					else
					{
						m_currentView.m_events.insertElementAt(theNewEvent, 0);
						fireListChanged(new EventListEvent(EventListEvent.EVENTS_ADDED,
														   0,
														   0));
					}
				}
			});
	}

	/**
		This method is called by the EMServer when an event's
		annotation has been added or over-written.
		@param theEventId the ID of the event who's comment was added or
			updated
		@param theAnnotation the annotation string that was added to the event
	*/
	public void informAnnotatedEvent(final int theEventId, final String theAnnotation)
		throws RemoteException
	{
		SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					int index = getIndexOfEvent(theEventId);

					if (index != -1)
					{
						Event e = (Event)m_currentView.m_events.elementAt(index);
						e.setAnnotation(theAnnotation);
						fireListChanged(new EventListEvent(EventListEvent.EVENTS_MODIFIED,
														   index,
														   index));
					}
				}
			});
	}

	/**
		This method is called by the EMServer when an event's visibility
		is changed from the last time it was seen.
		@param theEventId the ID of the event who's visibility has changed
		@param visibility the new visibility value.
	*/
	public void informVisibilityChangedEvent(final int theEventId, final int visibility)
		throws RemoteException
	{
		SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					int index = getIndexOfEvent(theEventId);

					if (index != -1)
					{
						Event e = (Event)m_currentView.m_events.elementAt(index);
						e.setVisibility(visibility);
						
						// The filter is applied after the new visibility is set, so a hidden event
						// can drop out of the view.
						if (!m_currentView.m_basicFilter.apply(e))
						{
							m_currentView.m_events.removeElementAt(index);
							fireListChanged(new EventListEvent(EventListEvent.EVENTS_DELETED,
															   index,
															   index));
						}
						else
						{
							fireListChanged(new EventListEvent(EventListEvent.EVENTS_MODIFIED,
															   index,
															   index));
						}						
					}
				}
			});
	}

	/**
	 * Unlike the other inform methods, this does not go through invokeLater, so listeners are
	 * called on the caller's thread.
	 */
	public void informEventCountChanged(final int events)
	{
		m_eventCount = events;
		
		fireListChanged(new EventListEvent(EventListEvent.EVENTS_COUNT_CHANGED, events));
	}

	public int getNumberOfEvents()
	{
		return m_eventCount;
	}
	/**
		Gets the index of the given event in the master
		list of events for the current view
		@param e the event for which we want the index.
		@return the index of this event in the master list or -1
			if the event is not in the list.
	*/
	private int getIndexOfEvent(Event e)
	{
		// An event without an ID set is never matched, so it is treated as absent from the list.
		if (!e.isIDset())
		{
			return -1;
		}

		return getIndexOfEvent(e.getID());
	}

	/**
		Gets the index of an event using its DB ID number.
		@param theId the ID number of the event
		@return the index of the event in the master list or -1 if not found
	*/
	private int getIndexOfEvent(int theId)
	{
		// Linear scan by ID; the first row with a matching ID wins.
		for (int i = 0; i < m_currentView.m_events.size(); ++i)
		{
			Event e = (Event)m_currentView.m_events.elementAt(i);

			if (e.getID() == theId)
			{
				return i;
			}
		}

		return -1;
	}

	/**
		Adds the given EventListListener to this list if
		and only if the listener has not already registered
		itself as a listener on this list.
		@param l the listener to add
	*/
	public synchronized void addEventListListener(EventListListener l)
	{
		// A listener already registered is not added twice, so it is never notified twice for one
		// change.
		if (!m_listeners.contains(l))
		{
			m_listeners.addElement(l);
		}
	}

	/**
		If the passed listener is registered on this list, then it
		is removed.
		@param l the listener to remove
	*/
	public synchronized void removeEventListListener(EventListListener l)
	{
		m_listeners.removeElement(l);
	}

	/**
		Call this method everytime the list changes for whatever
		reason.
		@param ev the event describing the list change
	*/
	final void fireListChanged(EventListEvent ev)
	{
		for (int i = 0; i < m_listeners.size(); ++i)
		{
			EventListListener l = (EventListListener)m_listeners.elementAt(i);
			l.eventListChanged(ev);
		}
	}

	/**
		Called just before the client connects to the server
		to get new data for the list.
	*/
	private void fireUpdateStart()
	{
		m_isUpdating = true;
		
		fireListChanged(new EventListEvent(EventListEvent.UPDATE_START));
	}

	/**
		Called just after updating data and inserting it into
		the list, so when this method is called the events are
		ready to be displayed.
	*/
	final void fireUpdateEnd()
	{
		m_isUpdating = false;
		fireListChanged(new EventListEvent(EventListEvent.UPDATE_END));
	}

	public void goBack()
	{
		// Does nothing when there is no earlier view.
		if (!m_history.empty())
		{
			m_currentView = (EventView)m_history.pop();
		}
	}

	public Event getParentEvent()
	{
		return m_currentView.m_parentEvent;
	}

	public boolean isUpdating()
	{
		return m_isUpdating;
	}

	public void setMaxListSize(int max)
	{
		// The cap is on by default once a maximum is set; a maximum of 0 stops an update after its
		// first block.
		m_maxListSize = max;
		m_limitListSize = true;
	}

	public void setListSizeUnrestricted()
	{
		m_limitListSize = false;
		// A value of -1 marks an unrestricted list for callers of getMaxListSize.
		m_maxListSize = -1;
	}

	public int getMaxListSize()
	{
		return m_maxListSize;
	}
		
	/**
		A class used to represent the current view (filter/sort)
		that the user has selected for the events list.
	*/
	static class EventView
	{
		/**
		 * Rows in display order; every row index used by listeners refers to this Vector.
		 */
		public Vector m_events = new Vector();
		
		public BasicEventFilter m_basicFilter = new BasicEventFilter();
		
		public SortBy m_sortBy = new SortBy();
		
		public Event m_parentEvent = null;

		public GroupBy m_groupBy = null;

		private EventView()
		{
		}
	}

	/**
	 * The flags are set in construct and read in finished; each worker instance carries the result
	 * of one operation only.
	 */
	abstract static class EventListWorker extends SwingWorker
	{
		protected Exception m_exception;
		protected boolean m_opInterrupted = false;
		protected boolean m_eventDoesNotExist = false;
	}
}
