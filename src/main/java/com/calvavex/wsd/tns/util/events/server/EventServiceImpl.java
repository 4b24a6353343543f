package com.calvavex.wsd.tns.util.events.server;

import com.calvavex.wsd.tns.middleware.rmi.RemoteException;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.events.EventOptionsHandler;
import com.calvavex.wsd.tns.server.events.MasterCorrelatorFactory;
import com.calvavex.wsd.tns.server.framework.command.CMRunnable;
import com.calvavex.wsd.tns.server.framework.command.CMThread;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.util.events.middleware.BasicEventFilter;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.EventDatabaseAgeing;
import com.calvavex.wsd.tns.util.events.middleware.EventProcessingOptions;
import com.calvavex.wsd.tns.util.events.middleware.EventService;
import com.calvavex.wsd.tns.util.events.middleware.EventServiceSession;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Dependencies:
 * <ul>
 *   <li>EventPersistanceFactory</li>
 *   <li>EventStatusNotifier</li>
 *   <li>EventDatabaseAgeing</li>
 * </ul>
 * 
 */
public class EventServiceImpl implements EventService
{
    private static Logger s_logger = null;
    
    private static final String EVENT_PROCESSOR_OPTIONS_BLOB_NAME = "com.calvavex.wsd.tns.middleware.events.EventProcessingOptions";

    private static EventServiceImpl s_singleton = null;

    /**
     * Listeners notified of event changes, including the sessions handed out
     * by getSession
     */
    private Vector m_serviceListeners = new Vector();

    /**
     * After the database is open, this persists the events to disk
     */    
    private EventPersister m_persister;
    
    /**
     * Does the event service have New Event data, for saving to disk?
     */    
    private boolean m_bNewEvents = false;

    /**
     * Have events changed, for saving to disk?
     */    
    private boolean m_bEventsChanged = false;
    
    private Vector m_processors = new Vector();
    
    private EventStorageQueue m_eventQueue = new EventStorageQueue();;
    
    private CMThread m_eventStorageThread;;
    
    private EventProcessingOptions m_eventProcessorOptions = new EventProcessingOptions();
    
    /**
     * This stores the results from determining outstanding events while loading
     * a new database
     */
    private Vector m_outstandingEvents = null;

    private Object m_savingSynchronizer = new Object();
    
    private EventOptionsHandler m_eventOptionsHandler = new EventOptionsHandler();

	static Class eventServiceImplClass;

	static {
		Class theClass = eventServiceImplClass;
		// The logger is named after this class, and the loaded class is cached in
		// eventServiceImplClass.
		s_logger = Logger.getLogger((theClass != null ? theClass
				: (eventServiceImplClass = loadClass("com.calvavex.wsd.tns.util.events.server.EventServiceImpl"))).getName());
	}

    /**
     * @return Instance of EventServiceImpl
     */
    public static EventServiceImpl instance()
    {
        if (s_singleton == null)
        {
            s_singleton = new EventServiceImpl();
            // The first call also creates the EventStatusNotifier instance.
            EventStatusNotifier.getInstance();
        }
        return s_singleton;
    }
    
    /**
     * Did we receive new events since the last save?
     * 
     * @return Whether there are NEW events since the last save
     */
    public boolean hasNewEvents()
    {
        return m_bNewEvents;
    }

    /**
     * Have Events changed since the last save?
     * 
     * @return Whether the events have changed since the last save
     */
    public boolean haveEventsChanged()
    {
        return m_bEventsChanged;
    }
    
    /**
     * Mark the events as changed
     */
    void markEventsChanged()
    {
        m_bEventsChanged = true;
    }
    
    /**
     * Once the database has been saved, need to clear the flag that records
     * whether there is new events data
     */
    private void clearEventsFlags()
    {
        m_bNewEvents = false;
        m_bEventsChanged = false;
    }
    
    /**
     * Stops the storage thread and opens the given database
     */
    public void openDatabase(String path, String dbName)
    {
        try
        {
            // The storage thread is stopped before init resets the queue and the persister
            // switches databases, so no entry is applied to the wrong database. Entries still
            // queued are discarded. The thread is restarted only by completedOpenDatabase.
            stopStorageThread();
            init();
            m_persister.openDatabase(path, dbName);
            startAger();
            // A freshly opened database matches what is on disk, so nothing is pending a save.
            clearEventsFlags();
        }
        catch (EventPersisterException e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, e.toString(), e);
            }
        } 
    }
    
    /**
     * This is called once the opening of the database has completed
     */
    public void completedOpenDatabase()
    {
        try
        {
            // Options are restored before the processors are restarted because the restart applies
            // them. Outstanding events are handled before the storage thread starts, so no queued
            // entry runs in between.
            depersistEventProcessorOptions();
            restartEventProcessors();
            findAndNotifyOutstandingEvents();
            startStorageThread();
        }
        catch (EventPersisterException e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, e.toString(), e);
            }
        }
    }
    
    /**
     * Stops the storage thread and creates a new database
     */
    public void newDatabase()
    {
        try
        {
            stopStorageThread();
            init();
            // A new database gets a newly created ager instead of the threaded start used on open.
            m_persister.newDatabase();
            EventAger.create();
            clearEventsFlags();
        }
        catch (EventPersisterException e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, e.toString(), e);
            }
        }
    }
    
    /**
     * This is called once the creating a new database has completed
     */
    public void completedNewDatabase()
    {
        try
        {
            // A new database starts from default options and does not inherit those of the
            // previous database.
            m_eventProcessorOptions = new EventProcessingOptions();
            restartEventProcessors();
            findAndNotifyOutstandingEvents();
            startStorageThread();
        }
        catch (EventPersisterException e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, e.toString(), e);
            }
        }
    }

    /**
     * Saves the database.
     * 
     * @return Whether the save was successful
     */
    public boolean saveDatabase(String path, String name)
    {
        boolean ret = true;
        
        // Wait until the storage thread has drained the queued events
        synchronized (m_savingSynchronizer)
        {
            try
            {
                // A marker queued behind the pending entries runs only once they have all been
                // processed. With no storage thread running there is nothing to wait for.
                if (m_eventStorageThread != null)
                {
                    final boolean[] drained = new boolean[1];
                    runOnEventProcessorThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            synchronized (m_savingSynchronizer)
                            {
                                drained[0] = true;
                                m_savingSynchronizer.notifyAll();
                            }
                        }
                    });
                    while (!drained[0])
                    {
                        m_savingSynchronizer.wait();
                    }
                }
            }
            catch (InterruptedException ie) { }
        }
        
        // The flags are cleared before the save so that anything queued during it sets them
        // again. They are restored if the save fails.
        boolean hadNewEvents = m_bNewEvents;
        boolean hadEventsChanged = m_bEventsChanged;
        clearEventsFlags();
        try
        {
            // Processor state and options are written before the database save so they are
            // included in the same save.
            persistEventProcessors();
            m_persister.saveDatabase(path, name);
        }
        catch (EventPersisterException e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, e.toString(), e);
            }
            m_bNewEvents |= hadNewEvents;
            m_bEventsChanged |= hadEventsChanged;
            ret = false;
        }
        
        return ret;
    }

    /**
     * Closes down the database and threads
     */
    public void closeDatabase()
    {
        try
        {
            // The storage thread and the ager are stopped before the persister closes, so nothing
            // writes to a closed database.
            stopStorageThread();
            EventAger.stop();
            m_persister.closeDatabase();
        }
        catch (EventPersisterException e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, e.toString(), e);
            }
        }
    }
    
    /**
     * Creates the event persister if needed and resets the queue
     */
    private void init() throws EventPersisterException
    {
        // The persister is created once. Ageing settings are restored first so they are in place
        // before it exists. The queue is reset on every open or new database.
        if (m_persister == null)
        {
            restoreSettings();
            m_persister = EventPersistanceFactory.getEventPersister();
        }
        m_eventQueue.reset();
    }
    
    /**
     * Starts the storage thread
     */
    private void startStorageThread()
    {
        // Does nothing if the thread is already running.
        if (m_eventStorageThread == null)
        {
            m_eventStorageThread = new CMThread("EventService Thread",
                                      new EventStackProcessor());
            m_eventStorageThread.start();
        }
    }
    
    /**
     * Stops the storage thread
     */
    private void stopStorageThread()
    {
        try
        {
            if(m_eventStorageThread != null)
            {
                // Both the thread and the queue are interrupted so that a thread blocked in
                // removeFirst wakes up. The join waits for the entry in progress to finish.
                m_eventStorageThread.interrupt();
                m_eventQueue.interrupt();
                m_eventStorageThread.join();
                // The field is cleared only after a completed join. An interrupted join leaves it
                // set, and startStorageThread will not start a second thread.
                m_eventStorageThread = null;
            }
        }
        catch (InterruptedException e)
        {
        }
    }

    /* 
     * Starts the event ager on its own thread.
     */
    private void startAger()
    {
        CMThread ageingThread = new CMThread("EventAger Thread",
                                             new CMRunnable()
        {
            @Override
            public void CMRun()
            {
                EventAger.start();
            }
        });
        ageingThread.start();
    }
    
    /**
     * Saves the event database ageing settings
     */
    void saveSettings()
    {
        OutputStream outputStream = null;
        try
        {
            // The file name is relative to the working directory, and each save overwrites the
            // file.
            outputStream = new FileOutputStream("EventService.dat");
            ObjectOutputStream out = new ObjectOutputStream(outputStream);
            out.writeObject(EventDatabaseAgeing.instance());
            out.close();
        }
        catch(Exception e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, e.toString(), e);
            }
        }
        finally
        {
            closeQuietly(outputStream);
        }
    }

    /**
     * Closes the stream if there is one, ignoring a failure to close
     */
    private static void closeQuietly(Closeable stream)
    {
        if (stream != null)
        {
            try
            {
                stream.close();
            }
            catch (IOException e)
            {
            }
        }
    }
        
    /**
     * Restores the event database ageing settings, if they were saved
     */
    private void restoreSettings()
    {
        InputStream inputStream = null;
        try
        {
            inputStream = new FileInputStream("EventService.dat");
            ObjectInputStream in = new ObjectInputStream(inputStream);
            EventDatabaseAgeing.setInstance((EventDatabaseAgeing)in.readObject());
            in.close();
        }
        catch(FileNotFoundException fnf)
        {
            // do nothing
        }
        catch(Exception e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, e.toString(), e);
            }
        }
        finally
        {
            closeQuietly(inputStream);
        }
    }
    
    /**
     * Creates a new session and registers it as a listener
     * @return <code>EventServiceSession</code>
     * @See com.calvavex.wsd.tns.util.events.middleware.EventService#getSession()
     */
    @Override
    public EventServiceSession getSession() throws RemoteException
    {
        try
        {
            EventServiceSessionImpl session = new EventServiceSessionImpl();
            // Each session receives every notification until it is passed to releaseSession.
            m_serviceListeners.addElement(session);
            return session;
        }
        catch (EventPersisterException ex)
        {
            throw new RemoteException(ex.toString());
        }
    }

    @Override
    public void releaseSession(EventServiceSession session) throws RemoteException
    {
        m_serviceListeners.removeElement(session);
    }

    /**
     * @See com.calvavex.wsd.tns.util.events.middleware.EventService#addServiceListener(com.calvavex.wsd.tns.util.events.server.EventServiceListener)
     */
    @Override
    public void addServiceListener(EventServiceListener listener)
    {
        m_serviceListeners.add(listener);
    }

    /**
     * @See com.calvavex.wsd.tns.util.events.middleware.EventService#removeServiceListener(com.calvavex.wsd.tns.util.events.server.EventServiceListener)
     */
    @Override
    public void removeServiceListener(EventServiceListener listener)
    {
        m_serviceListeners.remove(listener);
    }
    
    /**
     * Processes one queued entry: the event processors after the source may
     * veto the operation, then the operation is performed on the persister
     * and the listeners are notified.
     * 
     * @param entry 
     */
    private void processStackedEvent(EventStorageQueue.EventStorageQueueEntry entry)
    {
        // Entries taken from the queue before any database is opened are discarded.
        if(m_persister == null)
            return;
        
        Event e = entry.getEvent();
        Event e2 = entry.getEvent2();
        EventProcessingHints hints = entry.getEventProcessingHints();
        EventProcessor source = entry.getSource();
    
        if (s_logger.isEnabledFor(Level.DEBUG))
        {
            s_logger.log(Level.DEBUG, "Processing: " + entry.toString());
        }    
        
        // A modify entry with an ID is checked against the stored copy, which becomes e2 so
        // listeners receive both the new and the previous version. If the stored copy cannot be
        // found, the entry is dropped without running processors or touching the persister.
        if(entry.getType() == EventStorageQueue.MODIFYEVENT && e.isIDset())
        {
            e2 = getEvent(e.getID());
            if(e2 == null)
            {
                if (s_logger.isEnabledFor(Level.ERROR))
                {
                    s_logger.error("Can't modify event "+e.getID()+
                                   ", description "+e.getDescription()+
                                   ", could not be retrieved from database");
                }
                return;
            }
        }
        
        // This doesn't make it to the DB or back to persistance until all
        // event processors have granted their OKs.
        boolean allowed = true;
        synchronized (m_processors)
        {
            // Processors whose sequence number is at or below the source's are skipped, so a
            // processor that queued this entry is not asked about its own output. For example,
            // with sequence numbers 10, 20, 30 and a source at 20, only the processor at 30 is
            // consulted.
            int processorIndex = getProcessorStartIndex(source);

            // Iterates over the processors after the source and lets them determine if the action should occur
            for (; processorIndex < m_processors.size(); processorIndex++)
            {
                EventProcessor p = (EventProcessor)m_processors.elementAt(processorIndex);
                switch (entry.getType())
                {
                    case EventStorageQueue.ADDEVENT:
                        allowed = p.allowEventToBePublished(e, hints);
                        break;
                        
                    case EventStorageQueue.MODIFYEVENT:
                        allowed = p.allowEventToBeUpdated(e);
                        break;                        
                        
                    case EventStorageQueue.RESOLVEEVENT:
                        allowed = p.allowEventToBeUpdated(e);
                        break;
                        
                    case EventStorageQueue.REPLACEHIDEEVENT:
                        allowed = p.allowEventToBeReplaced(e, e2, hints);
                        break;
                        
                    default:
                        break;
                }
                
                // The first refusal ends the loop, so processors later in the sequence are never
                // asked.
                if (!allowed)
                {
                    break;
                }
            }
        }

        // A vetoed replace falls back to hiding the old event
        if (!allowed && entry.getType() == EventStorageQueue.REPLACEHIDEEVENT)
        {
            // The fallback is not put back through the processors, so it always goes ahead once a
            // replace has been vetoed.
            entry.changeReplaceToHide();
            allowed = true;
        }

        // Finally, perform the specific operation        
        if (allowed)
        {
            try
            {
                switch (entry.getType())
                {
                case EventStorageQueue.ADDEVENT:
                    // An event that already has an ID was persisted before and is not created
                    // again. Listeners are told only after creation, and the null source means
                    // every listener is notified.
                    if (!e.isIDset())
                    {
                        m_persister.create(e);
                        
                        // Notify those listening to the EventService that a new 
                        // event was added
                        fireEventAdded(e, null);
                    }
                    break;

                // Hide
                case EventStorageQueue.HIDEEVENT:
                    if( e.isIDset() )
                    {
                        // Both hide paths use the hidden visibility. The event must already be
                        // stored, because hiding updates an existing record.
                        e.setVisibility(Event.VS_HIDDEN);
                        m_persister.update(e);
                        fireEventVisibilityChanged(e.getID(), Event.VS_HIDDEN, null);
                    }
                    break;
                    
                case EventStorageQueue.MODIFYEVENT:
                    if(e.isIDset())
                    {
                        m_persister.update(e);
                        fireEventModified(e, e2, null);
                    }
                    break;
                    
                // Hide the old event and store the replacement
                case EventStorageQueue.REPLACEHIDEEVENT:
                    if (e.isIDset())
                    {
                        e.setVisibility(Event.VS_HIDDEN);
                        m_persister.update(e);
                    }
                    // The replacement is created only if it was not stored yet. Listeners hear of
                    // the replacement only when the old event existed, even though e2 may have
                    // been stored.
                    if (!e2.isIDset())
                    {
                        m_persister.create(e2);
                    }
                    if (e.isIDset())
                    {
                        fireEventReplaced(e, e2, null);
                    }
                    break;
                    
                case EventStorageQueue.RESOLVEEVENT:
                    // Store the resolved time of the event
                    if(e.isIDset())
                    {
                        m_persister.setResolvedTime(e, e.getResolvedTime());
                        fireEventResolved(e, null);
                    }
                    break;
                    
                case EventStorageQueue.RUNNABLE:
                    // The runnable runs on the storage thread, in queue order with the event
                    // operations queued around it.
                    entry.getRunnable().run();                
                    break;

                default:
                    break;
                }
            }
            catch(EventPersisterException ex)
            {
                if (s_logger.isEnabledFor(Level.ERROR))
                {
                    s_logger.log(Level.ERROR, "Error performing operation "+ entry.getType()+ " on event "+ e.getID()+ ", description "+ e.getDescription(), ex);
                }
            }
        }        
    }
    
    /**
     * Fire event notifications to the clients stating a new event has occurred
     * @param e <code>Event</code> of the event just created
     * @param sourceSession of <code>EventServiceSessionImpl</code> that created the event
     */
    void fireEventAdded(Event e, EventServiceSessionImpl sourceSession)
    {
        // A listener equal to sourceSession is skipped so the originating session is not told of
        // its own change. A null source notifies every listener.
        Enumeration it = m_serviceListeners.elements();
        while (it.hasMoreElements())
        {
            EventServiceListener serviceListener = (EventServiceListener)it.nextElement();
            if (serviceListener != sourceSession)
            {
                serviceListener.informEventAdded(e);
            }
        }
    }

    /**
     * Fire event notifications to the clients stating an event has been updated
     * @param newEvent Event of the source of the modification
     * @param oldEvent Event which newEvent is modifying
     * @param sourceSession of EventServiceSessionImpl that created the event
     */
    void fireEventModified(Event newEvent, Event oldEvent, EventServiceSessionImpl sourceSession)
    {
        Enumeration it = m_serviceListeners.elements();
        while (it.hasMoreElements())
        {
            EventServiceListener serviceListener = (EventServiceListener)it.nextElement();
            if (serviceListener != sourceSession)
            {
                serviceListener.informEventModified(newEvent, oldEvent);
            }
        }
    }

    /**
     * Fire event notifications to the clients stating an existing event has been resolved
     * @param e <code>Event</code> which has been resolved
     * @param sourceSession of <code>EventServiceSessionImpl</code> clients calling this function
     */
    void fireEventResolved(Event e, EventServiceSessionImpl sourceSession)
    {
        Enumeration it = m_serviceListeners.elements();
        while (it.hasMoreElements())
        {
            EventServiceListener serviceListener = (EventServiceListener)it.nextElement();
            if (serviceListener != sourceSession)
            {
                serviceListener.informEventResolved(e);
            }
        }
    }

    /**
     * Fires the event notifications to the clients stating an event has been replaced
     * @param e the old event that is replaced
     * @param e2 the new event replacing e
     * @param sourceSession where the event notifying came from
     */
    void fireEventReplaced(Event e, Event e2, EventServiceSessionImpl sourceSession)
    {
        Enumeration it = m_serviceListeners.elements();
        while (it.hasMoreElements())
        {
            EventServiceListener serviceListener = (EventServiceListener)it.nextElement();
            if (serviceListener != sourceSession)
            {
                serviceListener.informEventReplaced(e, e2);
            }
        }
    }

    /**
     * Fires the notification that the event has been annotated
     * @param id of the annotated event
     * @param s annotation string to be passed to the event
     * @param sourceSession session that the markup came from
     */
    void fireEventAnnotated(int id, String s, EventServiceSessionImpl sourceSession)
    {
        Enumeration it = m_serviceListeners.elements();
        while (it.hasMoreElements())
        {
            EventServiceListener serviceListener = (EventServiceListener)it.nextElement();
            if (serviceListener != sourceSession)
            {
                serviceListener.informEventAnnotated(id, s);
            }
        }
    }

    /**
     * Fires the notification that the event visibility has changed
     * @param id of the event to be modified
     * @param vis new flag of the visibility
     * @param sourceSession session where the event visibility change took place
     */
    void fireEventVisibilityChanged(int id, int vis, EventServiceSessionImpl sourceSession)
    {
        Enumeration it = m_serviceListeners.elements();
        while (it.hasMoreElements())
        {
            EventServiceListener serviceListener = (EventServiceListener)it.nextElement();
            if (serviceListener != sourceSession)
            {
                serviceListener.informEventVisibilityChanged(id, vis);
            }
        }
    }
    
    /**
     * Determine which events are outstanding, collect them in a vector and
     * notify their sources unless a processor objects
     * 
     * @throws EventPersisterException
     */
    private void findAndNotifyOutstandingEvents() throws EventPersisterException 
    {
        // Unresolved events are gathered, including hidden and deleted ones.
        BasicEventFilter filter = new BasicEventFilter();
        filter.setToUnresolved();
        filter.setShowHidden(true);
        filter.setShowDeleted(true);

        TaskInfo queryTask = new TaskInfo();
        m_persister.getEvents(filter, null, queryTask);
        
        // While this list is set, getEvent answers from it before querying the persister.
        m_outstandingEvents = new Vector();
        while (queryTask.hasResultData())
        {
            m_outstandingEvents.add(queryTask.popResultData());
        }
        
        for (int i = 0; i < m_outstandingEvents.size(); i++)
        {
            Event e = (Event)m_outstandingEvents.get(i);
            
            if (!e.isResolved())
            {
                boolean allow = true;
                synchronized (m_processors)
                {
                    // Every processor is asked, starting from the first. Any single refusal
                    // suppresses the notification for that event.
                    for (int j = 0; allow && j < m_processors.size(); j++)
                    {
                        EventProcessor p = (EventProcessor)m_processors.elementAt(j);
                        if (!p.allowNotifyEventOutstanding(e))
                        {
                            allow = false;
                        }
                    }
                }
                if (allow)
                {
                    e.getSource().notifyEventOutstanding();
                }
            }
        }
        
        // Every processor is told the pass is over, whether or not any notification was vetoed.
        synchronized (m_processors)
        {
            for (int i = 0; i < m_processors.size(); i++)
            {
                EventProcessor p = (EventProcessor)m_processors.elementAt(i);
                p.allOutstandingEventsNotified();
            }
        }
        
        // Clearing the list makes getEvent query the persister again.
        m_outstandingEvents = null;
    }
    
    /**
     * Releases and removes the event processors, recreates the master
     * correlator and applies the event processor options
     */
    private void restartEventProcessors()
    {
        for (int i = 0; i < m_processors.size(); i++)
        {
            ((EventProcessor)m_processors.elementAt(i)).release();
        }
        // The list is empty after this, so applyEventProcessorOptions reaches only processors
        // added again by the time it runs.
        m_processors.clear();
        MasterCorrelatorFactory.recreateInstance();
        applyEventProcessorOptions();
    }

    /**
     * Persists every event processor and the event processor options.
     */
    private void persistEventProcessors()
    {
        synchronized (m_processors)
        {
            for (int i = 0; i < m_processors.size(); i++)
            {
                ((EventProcessor)m_processors.elementAt(i)).persist();
            }
        }
        persistEventProcessorOptions();
    }
    
    /**
     * Retrieves the event processor options.
     */
    public synchronized EventProcessingOptions getEventProcessorOptions()
    {
        return m_eventProcessorOptions;
    }

    /**
     * Retrieves the event options handler.
     */
    public synchronized EventOptionsHandler getEventOptionsHandler()
    {
        return m_eventOptionsHandler;
    }

    /**
     * Set the events processing options.
     */
    public synchronized void setEventProcessorOptions(EventProcessingOptions options)
    {
        // The change is flagged so the next save stores the new options.
        markEventsChanged();
        m_eventProcessorOptions = options;
        applyEventProcessorOptions();
    }
    
    /**
     * This stores the options in an object that is serialized in the database
     */
    private void persistEventProcessorOptions()
    {
        // The blob name must match the one read in depersistEventProcessorOptions.
        getDB().setNamedBlob(EVENT_PROCESSOR_OPTIONS_BLOB_NAME, m_eventProcessorOptions);
        m_eventOptionsHandler.storeOptions();
    }

    /**
     * This restores the options that are stored in an object from the database
     */
    private void depersistEventProcessorOptions()
    {
        EventProcessingOptions eventProcessorOptions = (EventProcessingOptions)getDB().getNamedBlob(EVENT_PROCESSOR_OPTIONS_BLOB_NAME);
        
        // A database without stored options falls back to defaults.
        if (eventProcessorOptions != null)
        {
            m_eventProcessorOptions = eventProcessorOptions;
        }
        else
        {
            m_eventProcessorOptions = new EventProcessingOptions();
        }
        
        m_eventOptionsHandler.restoreOptions();
    }
    
    /**
     * Apply the event processor options to all of the event
     * processors.  
     */
    private void applyEventProcessorOptions()
    {
        synchronized (m_processors)
        {
            for (int i = 0; i < m_processors.size(); i++)
            {
                EventProcessor processor = (EventProcessor)m_processors.elementAt(i);
                // Recurring event detection
                if (processor.getEventProcessorType() == EventProcessor.EVENT_PROCESSOR_TYPE_CHRONIC)
                {
                    processor.setEnabled(m_eventProcessorOptions.isRecurringEventDetectionEnabled() && m_eventProcessorOptions.isEventProcessingEnabled());
                }
    
                // Event correlation
                if (processor.getEventProcessorType() == EventProcessor.EVENT_PROCESSOR_TYPE_CORRELATED)
                {
                    processor.setEnabled(m_eventProcessorOptions.isEventCorrelationEnabled() && m_eventProcessorOptions.isEventProcessingEnabled());
                }
            }
        }
    }
    
    /**
     * Returns the <code>DBDatabaseAccessInterface</code> from the <code>CFComponentFactory</code>
     * @return <code>DBDatabaseAccessInterface</code>
     */
    private DBDatabaseAccessInterface getDB()
    {
        return (DBDatabaseAccessInterface)CFComponentFactory.getComponentFactory().getComponent(
                                                 "com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
    }

    /**
     * Queues up a new event to be added to the main queue for processing. 
     * Setting up the queue, the persistence, and the notification happens
     * later.
     */
    public void publishEvent(Event event, EventProcessingHints hints)
    {
        // The flag is set when the event is queued, not when it is stored, so it stays set even if
        // a processor vetoes the event.
        m_eventQueue.appendAddEvent(event, hints, null);
        m_bNewEvents = true;
    }
    
    /**
     * Queues up a new event to be added to the main queue for processing. 
     * Setting up the queue, the persistence, and the notification happens
     * later.
     */
    public void publishEvent(Event event, EventProcessingHints hints, EventProcessor sourceProcessor)
    {
        m_eventQueue.appendAddEvent(event, hints, sourceProcessor);
        m_bNewEvents = true;
    }
    
    /**
     * Queues up an Event to be updated at a later time.
     */
    public void updateEvent(Event event)
    {
        m_eventQueue.appendModifyEvent(event, null);
        m_bNewEvents = true;
    }
    
    /**
     * Queues up an Event to be updated at a later time.
     */
    public void updateEvent(Event event, EventProcessor sourceProcessor)
    {
        m_eventQueue.appendModifyEvent(event, sourceProcessor);
        m_bNewEvents = true;
    }
    
    /**
     * Queues up an Event to be resolved at a later time.
     */
    public void resolveEvent(Event event)
    {
        resolveEvent(event, null);
    }
    
    /**
     * Queues up an Event to be resolved at a later time.
     */
    public void resolveEvent(Event event, EventProcessor sourceProcessor)
    {
        m_eventQueue.appendResolveEvent(event, sourceProcessor);
        m_bNewEvents = true;
    }

    /**
     * Queues up the replacement of an event.
     * 
     * Note: Hides the specified old event and stores the new one.
     */
    public void replaceEvent(Event oldEvent, Event newEvent, EventProcessingHints hints, EventProcessor sourceProcessor)
    {
        m_eventQueue.appendReplaceHideEvent(oldEvent, newEvent, hints, sourceProcessor);
        m_bNewEvents = true;
    }

    /**
     * Queues a Runnable to run on the event storage thread, in order with
     * the queued events.
     */
    public void runOnEventProcessorThread(Runnable r)
    {
        // Queued runnables do not set the new-events flag.
        m_eventQueue.appendRunLater(r);
    }
    
    /**
     * Adds an event processor, ordered by sequence number.
     * 
     * @param processor
     */
    public void addEventProcessor(EventProcessor processor)
    {
        synchronized (m_processors)
        {
            int i;
            // Choose the correct place in the list for the processor to be added
            for (i = 0; i < m_processors.size(); i++)
            {
                EventProcessor nextProcessor = (EventProcessor)m_processors.elementAt(i);
                // The new processor goes after all processors with an equal or lower sequence
                // number, so processors with equal numbers keep the order they were added in. For
                // example, adding 20 to 10, 20, 30 inserts it at index 2.
                if (nextProcessor.getSequenceNumber() > processor.getSequenceNumber())
                {
                    break;
                }
            }

            // Insert the processor into the list
            m_processors.insertElementAt(processor, i);
        }
    }

    /**
     * Removes an event processor.
     */
    public void removeEventProcessor(EventProcessor processor)
    {
        synchronized (m_processors)
        {
            m_processors.removeElement(processor);
        }
    }

    /**
     * Gets the index of the first processor that comes after the source
     * processor, or 0 if there is no source
     */
    private int getProcessorStartIndex(EventProcessor source)
    {
        // With no source, every processor is consulted.
        if(source == null)
            return 0;

        int i = 0;
        
        synchronized (m_processors)
        {
            // Skip the processors whose sequence number is not after the source's
            for (; i < m_processors.size(); i++)
            {
                EventProcessor nextProcessor = (EventProcessor)m_processors.elementAt(i);
                if (nextProcessor.getSequenceNumber() > source.getSequenceNumber())
                {
                    break;
                }
            }
        }
        
        return i;
    }

    /**
     * This will attempt to find the V4 event with the given key
     * 
     * @param eventid
     * @return Event with the specified key
     */
    public Event getV4Event(int eventid)
    {
        return getEvent(eventid, true);
    }
    

    /**
     * This will attempt to find the event with the given key
     * 
     * @param eventid
     * @return Event with the specified key
     */
    public Event getEvent(int eventid)
    {
        return getEvent(eventid, false);
    }


    /**
     * This will first look in the events being currently processed, and find
     * it there, if possible, otherwise, it will try to load the event from
     * the underlying persister.
     * 
     * @param eventid
     * @return Event with the specified key
     */
    private Event getEvent(int eventid, boolean isV4Event)
    {
        // Returns null when no persister is open, when no event matches, or when the query fails.
        if (m_outstandingEvents != null)
        {
            for (int i = 0; i < m_outstandingEvents.size(); i++)
            {
                Event e = (Event)m_outstandingEvents.get(i);

                if (e.getID() == eventid)
                {
                    return e;
                }
            }
        }

        if (m_persister == null)
            return null;

        try
        {
            BasicEventFilter filter = new BasicEventFilter();
            filter.clear();
            filter.setEventId(eventid);

            TaskInfo queryTask = new TaskInfo();
            m_persister.getEvents(filter, null, isV4Event, queryTask);
            if (!queryTask.hasResultData())
            {
                return null;
            }

            // Only the first result is returned.
            return ((Event)queryTask.popResultData());
        }
        catch (EventPersisterException e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, e.toString(), e);
            }
        }
        
        return null;
    }
    
    /**
     * This will process the event stack as long as this thread is not
     * interrupted.
     */
    class EventStackProcessor implements CMRunnable
    {
        @Override
		public void CMRun()
        {
            try
            {
                while (true)
                {
                    // Blocks until an entry arrives. The interrupt from stopStorageThread ends
                    // this call, which ends the thread.
                    EventStorageQueue.EventStorageQueueEntry entry = m_eventQueue.removeFirst();
                    processStackedEvent(entry);
                }
            }
            catch (InterruptedException ie)
            {
                // stopStorageThread interrupts this thread to stop it
                if (s_logger.isEnabledFor(Level.DEBUG))
                {
                    s_logger.log(Level.DEBUG, "Stopped event queue", ie);
                }
            }
        }
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // This converts the checked exception into an error, which makes static initialisation
            // of this class fail if the name cannot be loaded.
            throw new NoClassDefFoundError(e.getMessage());
        }         
    }
}
