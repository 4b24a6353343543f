/*
 * Keeps the stored events within a configured age and count by deleting them through the shared
 * EventPersister. A lazily created singleton registers itself as a persister listener and keeps a
 * running event count that eventAdded and eventDeleted adjust. It also pushes a separately queried
 * total to EventCountListeners. Deletion runs three ways: start and ageEvents run the age pass and
 * then the number pass synchronously; eventAdded trims by number once the count passes 110% of the
 * maximum; and a scheduled callback runs the age pass on a new thread. A volatile in-progress
 * flag, guarded by its own lock, lets one pass stop another: haltAgeing clears it, and each
 * deletion loop throws OperationInterruptedException when it sees the flag cleared.
 */
package com.calvavex.wsd.tns.util.events.server;

import com.calvavex.wsd.tns.server.framework.command.CMCommandPattern;
import com.calvavex.wsd.tns.server.framework.command.CMRunnable;
import com.calvavex.wsd.tns.server.framework.command.CMThread;
import com.calvavex.wsd.tns.server.framework.controller.CRContextInfo;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;
import com.calvavex.wsd.tns.util.events.middleware.BasicEventFilter;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.EventAgeing;
import com.calvavex.wsd.tns.util.events.middleware.EventDatabaseAgeing;
import com.calvavex.wsd.tns.util.events.middleware.OperationInterruptedException;
import com.calvavex.wsd.tns.util.events.middleware.Severity;
import com.calvavex.wsd.tns.util.events.middleware.SortBy;
import com.calvavex.wsd.tns.util.scheduler.SHSchedulerInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

public class EventAger implements EventPersisterListener 
{

    /* singleton */

    private static Logger s_logger = Logger.getLogger( EventAger.class.getName() );


    private EventPersister m_persister;
    private SHSchedulerInterface m_scheduler;
    /**
     * Volatile so that continueAgeing can read it without taking m_ageingInProgressControl while
     * haltAgeing clears it from another thread.
     */
    private volatile boolean m_ageingInProgress = false;
    private Object m_ageingInProgressControl = new Object();
    /**
     * Result holder shared by every getEventIDs query here; haltAgeing stops it, and each pass
     * empties it before reuse.
     */
    private TaskInfo m_queryTask = new TaskInfo();

    private ArrayList m_eventCountListeners;
    /**
     * Running total compared against the policy maximum; resetEventCount seeds it from persister
     * counts, then listener callbacks move it by one.
     */
    private int m_eventCount = 0;
    private Object m_eventCountControl = new Object();

    private static EventAger s_singleton;


    /**
     *  Stores a reference to the object used to syncronise the singleton's initialisation
     */
    private static Object s_initControl = new Object();
        
    /**
     * The limit to the max events without causing an ageing operation
     */
    private static final double MAX_EVENTS_TOLERANCE = 1.1;

    /**********************************************************************************************
     * Instantiate the event ager, start the ageing process, then return.
     *********************************************************************************************/
    public static void start()
    {
	create();
	// An interrupted pass is not an error here, so the exception is dropped and start returns.
	try { singleton().doAgeing(); } catch (OperationInterruptedException e) {}
    }

    /**************************************************************************************************
     * Creates the event ager
     *************************************************************************************************/
    public static void create()
    {
	    // Creation and recount run under the same lock, so a second create cannot interleave; the
	    // nested singleton() call re-enters this lock.
	    synchronized(s_initControl) {singleton(); s_singleton.resetEventCount();}
    }

    /**************************************************************************************************
     * Sync age the managed events
     *************************************************************************************************/
    public static void ageEvents() throws OperationInterruptedException
    {
	singleton().doAgeing();
    }

    public static void addEventCountListener(EventCountListener l)
    {
        singleton().addCountListener(l);
    }
    private void addCountListener(EventCountListener l)
    {
        singleton();
        synchronized(m_eventCountListeners)
        {
            if(!m_eventCountListeners.contains(l)) m_eventCountListeners.add(l);
        }
        // Firing after the add gives the new listener the current total straight away; existing
        // listeners are notified again as well.
        fireEventCountChangedEvent();
    }
    
    public static void removeEventCountListener(EventCountListener l)
    {
        singleton().removeCountListener(l);
    }
    private void removeCountListener(EventCountListener l)
    {
        singleton();
        synchronized(m_eventCountListeners)
        {
            m_eventCountListeners.remove(l);
        }
    }
    
    /**************************************************************************************************
     * Halts the event ager
     *************************************************************************************************/
    public static void stop()
    {
	singleton().haltAgeing();
    }

    /* if it has not been created yet, create the EventAger                 */
    /* return the current instance of the EventAger (the singleton)         */
    private static EventAger singleton()
    {
	synchronized(s_initControl)
	{
	    // The constructor runs under the lock, so persister registration and the midnight callback
	    // happen once.
	    if(s_singleton == null) s_singleton = new EventAger();
	    return s_singleton;
	}
    }

    /**
     * Synchronized on the instance, so it cannot overlap deleteEventsByAge; eventAdded is not
     * synchronized and is kept out only by the flag.
     */
    private synchronized void doAgeing() throws OperationInterruptedException
    {
	// A pass already running, such as an eventAdded trim, is halted so that its loop throws and
	// this pass takes over.
	if(ageingInProgress()) haltAgeing();
	
	// Returns before the flag is set when ageing is disabled.
	if(!EventDatabaseAgeing.instance().isAgeing()) return;

	EventAgeing policy = EventDatabaseAgeing.instance().getEventAgeingPolicy();

	// The age pass runs first, so the number pass only has to trim what the age limit left.
	setAgeingInProgress(true);		
	deleteByAge(policy);

	deleteByNumber(policy);
	// Skipped when either pass throws, leaving the flag as the halting caller set it.
	setAgeingInProgress(false);
    }
 
    private void haltAgeing()
    {
	synchronized(m_ageingInProgressControl)
	{
	    m_ageingInProgress = false;
	    // Clearing the flag makes the next continueAgeing check throw, and stopping the task ends
	    // the query feeding it.
	    m_queryTask.stopTask();
	}
    }

    private void setAgeingInProgress(boolean inProgress)
    {
	synchronized(m_ageingInProgressControl)
	{
	    m_ageingInProgress = inProgress;
	    
	    /* reset the task info for reuse            */
	    m_queryTask.reset();
	}
    }

    private boolean startAgeing()
    {
	synchronized(m_ageingInProgressControl)
	{
	    // The test and set happen under one lock, so only one of eventAdded or the scheduled ager
	    // proceeds; the other returns without deleting.
	    if(m_ageingInProgress) return false;
	    setAgeingInProgress(true);
	    return true;
	}
    }

    private boolean continueAgeing() 
    {
	return m_ageingInProgress;
    }

    private boolean ageingInProgress()
    {
	return m_ageingInProgress;
    }

    public void eventAdded(Event event)
    {
	incEventCount();

	EventAgeing policy = EventDatabaseAgeing.instance().getEventAgeingPolicy();
	if(getEventCount() > (int)(policy.getMaxEvents() * MAX_EVENTS_TOLERANCE)) {
	    // If another pass is running, this event triggers nothing.
	    if(!startAgeing()) return;

	    try {
		// An interruption is dropped; the flag is cleared below either way.
		deleteByNumber(policy);
	    } catch (OperationInterruptedException e) {}

	    setAgeingInProgress(false);
	}
    }

    public void eventDeleted()
    {
	decEventCount();
    }

    /* private constructor.                                                 */
    private EventAger()
    {
	try
	{
	    m_persister = EventPersistanceFactory.getEventPersister();
	}
	catch(EventPersisterException e)
	{
	    if(s_logger.isEnabledFor(Level.ERROR))
            s_logger.log(Level.ERROR,e.toString(),e);
	}
	
	// On any failure m_scheduler stays null and no daily age pass is scheduled.
	getScheduler();

	// Schedule a deletion event every day at midnight
	Calendar now = Calendar.getInstance();

	int millisTillMidnight;
	// Seconds since midnight; at 22:30:00 this is 81000, giving (86400 - 81000) * 1000 = 5,400,000
	// ms. The largest value, 86,400,000, fits in an int.
	int seconds = now.get(Calendar.HOUR_OF_DAY)*60*60 + now.get(Calendar.MINUTE)*60 + now.get(Calendar.SECOND);
  millisTillMidnight = ((24*60*60)-seconds)*1000;

	// The first callback falls at the next midnight; PeriodicEventAger then re-registers itself
	// with a one-day delay.
	if(m_scheduler != null) m_scheduler.scheduleCallback(new PeriodicEventAger(),millisTillMidnight,false);

  // Must come before setEventCount, which fires listeners and synchronizes on this list.
  m_eventCountListeners = new ArrayList(1);
  
  setEventCount(0);
  
	// Registered last, so callbacks reach a fully initialised object.
	m_persister.addEventPersisterListener(this);
    }

    private void resetEventCount()
    {
        try
        {   
            Severity[] severities = Severity.getValues();
            int i, count = 0;
            // The total is the sum of countEvents over every value Severity.getValues returns; on
            // failure the count keeps its earlier value.
            for(i=0;i<severities.length;i++)	count += m_persister.countEvents(severities[i]);
            setEventCount(count);
        }
        catch(EventPersisterException e)
        {
            if(s_logger.isEnabledFor(Level.ERROR))s_logger.log(Level.ERROR,e.toString(),e);
        }
    }
    
    private void deleteByAge(EventAgeing ageingPolicy) throws OperationInterruptedException
    {
	// Checked again because deleteEventsByAge calls this directly, not through doAgeing.
	if(!EventDatabaseAgeing.instance().isAgeing()) return;
	
	if(!ageingPolicy.isAgeingByTime()) return;

	BasicEventFilter filter = new BasicEventFilter();

	try
	{
	    /* only remove those events which are deleted AND resolved */
	    filter.clear();
	    // The end time comes from the policy's maximum age in days. The first query takes deleted,
	    // resolved, unprotected events, whether hidden or visible.
	    filter.setEndTime(ageingPolicy.getMaxAgeInDays());
	    filter.setShowHidden(true);
	    filter.setShowVisible(true);
	    filter.setShowDeleted(true);
	    filter.setShowProtected(false);
	    filter.setResolved(Boolean.TRUE);
	    
	    /* clear the task info to reuse */
	    m_queryTask.removeAllData();
	    
	    m_persister.getEventIDs(filter, new SortBy(), m_queryTask);

	    while(m_queryTask.hasResultData())
	    {
		// Checked before each removal, so a halt takes effect within one event.
		if(!continueAgeing()) throw new OperationInterruptedException();

		Integer currEventID = (Integer)m_queryTask.popResultData();		
		m_persister.remove(currEventID.intValue());
	    }

	    /* Now remove any deleted and unresolved events too old */
	    filter.clear();
	    // The second query takes deleted events that are neither hidden nor visible; no resolved
	    // condition is set after clear.
	    filter.setEndTime(ageingPolicy.getMaxAgeInDays());
	    filter.setShowHidden(false);
	    filter.setShowVisible(false);
	    filter.setShowProtected(false);
	    filter.setShowDeleted(true);

	    /* clear the task info to reuse */
	    m_queryTask.removeAllData();
	    
	    m_persister.getEventIDs(filter, new SortBy(), m_queryTask);

	    while(m_queryTask.hasResultData())
	    {
		if(!continueAgeing()) throw new OperationInterruptedException();

		Integer currEventID = (Integer)m_queryTask.popResultData();
		m_persister.remove(currEventID.intValue());
	    }
	}
	catch(EventPersisterException e)
	{
	    if(s_logger.isEnabledFor(Level.ERROR))
            s_logger.log(Level.ERROR,e.toString(),e);
	}
    }

    private synchronized void deleteEventsByAge()
    {
	// If another pass holds the flag, this run of the age pass is skipped.
	if(!startAgeing()) return;
	EventAgeing policy = EventDatabaseAgeing.instance().getEventAgeingPolicy();

	try
	{
	    deleteByAge(policy);
	}
	catch(OperationInterruptedException e)
	{
	    /* I guess there's no need to do anything here       */
	}
	setAgeingInProgress(false);
    }

    private void deleteByNumber(EventAgeing ageingPolicy) throws OperationInterruptedException
    {
	if(!EventDatabaseAgeing.instance().isAgeing()) return;
	
	if(!ageingPolicy.isAgeingByNumber()) return;

	BasicEventFilter filter = new BasicEventFilter();

	SortBy sortByAsc = new SortBy();
	sortByAsc.addSortField("eventTime",true /* ascending */);	
	SortBy sortByDesc = new SortBy();
	sortByDesc.addSortField("eventTime",false /* descending */);
	
	try
	{
	    
	    /* We cannot remove visible events */
	    filter.clear();
	    filter.setShowDeleted(false);
	    filter.setShowVisible(false);
	    filter.setShowHidden(true);
	    filter.setShowProtected(false);

	    // Hidden events are left out of the limit. With a count of 1200, 150 hidden and a maximum
	    // of 1000, 1050 > 1000, so up to 50 are removed.
	    int numHidden = m_persister.countEvents(filter);

	    int maxNumber = ageingPolicy.getMaxEvents();
	    if(getEventCount() - numHidden > maxNumber)
	    {
		/* First try to remove any events which are both deleted and unresolved */
		/* clear the task info to reuse */
		m_queryTask.removeAllData();

		filter.clear();
		filter.setShowDeleted(true);
		filter.setShowVisible(false);
		filter.setShowHidden(false);
		filter.setShowProtected(false);
		// Deleted events are removed first, oldest first, because the sort is by ascending
		// eventTime.
		m_persister.getEventIDs(filter, sortByAsc, m_queryTask);

		// The count is re-read on each turn, so the loop stops once removals reported through
		// eventDeleted reach the limit, or when the IDs run out.
		while(getEventCount() - numHidden > maxNumber && m_queryTask.hasResultData())
		{
		    if(!continueAgeing()) throw new OperationInterruptedException();

		    Integer currEventID = (Integer)m_queryTask.popResultData();
		    m_persister.remove(currEventID.intValue());
		}
		
		if(getEventCount() - numHidden > maxNumber)
		{
		    /* clear the task info to reuse */
		    m_queryTask.removeAllData();

		    /* Now we are very safe in that the database is very large, so we will try to remove hidden
		       resolved events. */
		    filter.clear();
		    filter.setShowHidden(true);
		    filter.setShowVisible(true);
		    filter.setResolved(Boolean.TRUE);
		    filter.setShowProtected(false);
		    // Second stage: resolved, unprotected events, hidden or visible, oldest first; the
		    // deleted flag is not restricted here.
		    m_persister.getEventIDs(filter, sortByAsc, m_queryTask);
		    while(getEventCount() - numHidden > maxNumber
			  && m_queryTask.hasResultData())
		    {
			Integer currEventID = (Integer)m_queryTask.popResultData();
			
			/* load the event through another task info */
			TaskInfo queryTask = new TaskInfo();
			filter.clear();
			filter.setEventId(currEventID);
			m_persister.getEvents(filter,new SortBy(),queryTask);
			
			if(!continueAgeing()) throw new OperationInterruptedException();
			// If the event cannot be loaded, the whole pass ends here.
			if(!queryTask.hasResultData()) return;
			Event currEvent = (Event)queryTask.popResultData();
			
			// Removing a hidden event lowers numHidden along with the count, so the difference
			// stays correct; only non-hidden removals move toward the limit.
			if(currEvent.isHidden()) numHidden--;
			m_persister.remove(currEvent);
		    }
		}
	    }
	}
	catch(EventPersisterException e)
	{
	    if(s_logger.isEnabledFor(Level.ERROR))
            s_logger.log(Level.ERROR,e.toString(),e);
	}
    }
    
    private void getScheduler()
    {
      String user="Event Ager";
      CRContextInfo id = null;
      
      CRController cr = CRController.getController();
  
      try
      {
          // Any failure below is logged and leaves m_scheduler null.
          id = cr.connect(user);
      }
      catch(Exception e)
      {
          if(s_logger.isEnabledFor(Level.ERROR))
              s_logger.log(Level.ERROR,"Exception occurred in call to CRController.connect()",e);
          return;
      }
  
      if(id == null)
      {
          if(s_logger.isEnabledFor(Level.ERROR))
              s_logger.log(Level.ERROR,"user failed to connect");
          return;
      }
  
      // The scheduler is looked up by class name through the controller session.
      m_scheduler = (SHSchedulerInterface)cr.getComponent(id,"com.calvavex.wsd.tns.util.scheduler.SHScheduler",false);
  
      if(m_scheduler == null)
      {
          if(s_logger.isEnabledFor(Level.ERROR))
              s_logger.log(Level.ERROR,"Failed to get scheduler");
          return;
      }

    }
    
    /**************************************************************************************************
     * Entry point for the command line
     *
     * No arguments are currently expected
     *************************************************************************************************/
    public static void main(String[] args)
    {
	LoggingConfigurator.getInstance().initialiseLogging();
	// The controller must be started before start, because the constructor's getScheduler connects
	// through it.
	CRController.getController().startup();
  
	EventAger.start();
    }
    
    private void fireEventCountChangedEvent()
    {
        try
        {
            BasicEventFilter filter = new BasicEventFilter();
            filter.clear();                 // get all events..
            filter.setShowDeleted(true);    // ...even the deleted events
            filter.setShowVisible(true);    // include visible 
            filter.setShowHidden(false);    // but not all hidden..
        
            // Listeners get a fresh persister count of deleted and visible, non-hidden events, not
            // m_eventCount.
            int events = m_persister.countEvents(filter);
            
            synchronized(m_eventCountListeners)
            {
                Iterator i = m_eventCountListeners.iterator();
                while(i.hasNext())
                {
                    ((EventCountListener)i.next()).eventCountChanged(events);
                }
            }
        }
        catch(EventPersisterException e)
        {
            if(s_logger.isEnabledFor(Priority.ERROR))
                s_logger.log(Priority.ERROR,"Exception counting hidden events",e);
        }
    }
    
    private void incEventCount()
    {
        // The count changes under its own lock; listeners are notified outside that lock.
        synchronized(m_eventCountControl) { m_eventCount++; }
        fireEventCountChangedEvent();
    }
    
    private void decEventCount()
    {
        synchronized(m_eventCountControl) { m_eventCount--; }
        fireEventCountChangedEvent();
    }
    
    private int getEventCount()
    {
        synchronized(m_eventCountControl) { return m_eventCount; }
    }
    
    private void setEventCount(int count)
    {
        synchronized(m_eventCountControl) { m_eventCount = count; }
        fireEventCountChangedEvent();
    }
    
    
    class PeriodicEventAger implements CMCommandPattern
  {
      /**
       * Only the first execution, at midnight, registers the one-day callback, so later runs add
       * no further registrations.
       */
      private boolean m_firstAge = true;
      
      public void execute()
      {
          if(m_firstAge)
          {
              m_scheduler.scheduleCallback(this,86400000 /* 1 day */,true);
              m_firstAge = false;
          }
          // Each run gets its own thread, so the scheduler callback returns at once;
          // deleteEventsByAge is synchronized, so overlapping runs wait.
          CMThread ageingThread = new CMThread("EventAgerDelete Thread",
          new CMRunnable()
          {
              public void CMRun()
              {
                  deleteEventsByAge();
              }
          });
          ageingThread.start();
      }
      public void runCommand(){}
  }
}
