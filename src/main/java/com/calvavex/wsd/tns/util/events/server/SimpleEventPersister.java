package com.calvavex.wsd.tns.util.events.server;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVersionInfo;
import com.calvavex.wsd.tns.util.events.middleware.BasicEventFilter;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.Severity;
import com.calvavex.wsd.tns.util.events.middleware.SortBy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 *    An file-based Event Persister.
 */
public class SimpleEventPersister implements EventPersister
{
    private static Logger s_logger = Logger.getLogger(SimpleEventPersister.class.getName());
    
    private static final String SUFFIX = " Events";
    private static final String EXTENSION = ".edb";

    private int m_nextEventID;
    private Map m_eventIDToEventMap;
    private List m_listeners;

    public SimpleEventPersister() {
        m_nextEventID = 1;
        m_eventIDToEventMap = new HashMap();
        m_listeners = new ArrayList();
    }
    
    // implement EventPersister interface
    //

    public void openDatabase(String path, String name) 
        throws EventPersisterException 
    {
        clearEvents(); // Just in case we're already open
        String eventsFileName = constructEventsFileName(path, name);
        FileInputStream istream = null;
        try {
            istream = new FileInputStream(eventsFileName);
            ObjectInputStream ois = new ObjectInputStream(istream);
            DRVersionInfo mapVersionInfo = (DRVersionInfo)ois.readObject();
            m_nextEventID = ois.readInt();
            int numEvents = ois.readInt();
            m_eventIDToEventMap = new HashMap(numEvents);
            for (int i=0; i<numEvents; i++) {
                Event event = (Event)ois.readObject();
                m_eventIDToEventMap.put(new Integer(event.getID()), event);
            }
            ois.close();
            istream.close();
        } catch (FileNotFoundException e) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Couldn't find event db " + eventsFileName, e);
            }
        } catch (IOException e) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Error opening event db " + eventsFileName, e);
            }
        } catch (ClassNotFoundException e) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Error opening event db " + eventsFileName, e);
            }
        } finally {
            if (istream != null) {
                try {
                    istream.close();
                } catch (IOException e) {
                }
            }
        }
    }
    
    private String constructEventsFileName(String path, String mapName) {
        StringBuffer eventsFileName = new StringBuffer(path);
        eventsFileName.append(File.separator);
        eventsFileName.append(mapName);
        eventsFileName.append(SUFFIX);
        eventsFileName.append(EXTENSION);
        return eventsFileName.toString();
    }

    public void newDatabase() throws EventPersisterException {
        clearEvents();
    }

    public void saveDatabase(String path, String name) 
        throws EventPersisterException 
    {
        String eventsFileName = constructEventsFileName(path, name);
        FileOutputStream ostream = null;
        try {
            ostream = new FileOutputStream(eventsFileName);
            ObjectOutputStream oos = new ObjectOutputStream(ostream);
            oos.writeObject(getMapVersionInfo());
            oos.writeInt(m_nextEventID);
            oos.writeInt(m_eventIDToEventMap.values().size());
            Iterator iEvents = m_eventIDToEventMap.values().iterator();
            while (iEvents.hasNext()) {
                oos.writeObject(iEvents.next());
            }
            oos.flush();
            ostream.close();
        } catch (FileNotFoundException e) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Could not find event db " + eventsFileName, e);
            }
            throw new EventPersisterException("Could not find event db " + eventsFileName);
        } catch (IOException e) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Error saving event db " + eventsFileName, e);
            }
            throw new EventPersisterException("Error saving event db " + eventsFileName);
        } finally {
            if (ostream != null) {
                try {
                    ostream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public void closeDatabase() throws EventPersisterException {
        clearEvents();
    }
    
    public void create(Event event) throws EventPersisterException {
        Event eventToStore = (Event)event.clone();
        eventToStore.setID(getNextEventID());
        event.setID(eventToStore.getID());
        store(eventToStore);
        Iterator iListeners = m_listeners.iterator();
        while (iListeners.hasNext()) {
            EventPersisterListener l = (EventPersisterListener)iListeners.next();
            l.eventAdded(event);
        }
    }
 
    private int getNextEventID() {
        return m_nextEventID++;
    }

    private void store(Event event) {
        m_eventIDToEventMap.put(new Integer(event.getID()), event);
    }

    private Event retrieve(int eventID) {
        return (Event)m_eventIDToEventMap.get(new Integer(eventID));
    }

    private Iterator getEventsIterator() {
        return m_eventIDToEventMap.values().iterator();
    }

    private void clearEvents() {
        m_nextEventID = 1;
        m_eventIDToEventMap.clear();
    }

    private int getTotalNumberOfEvents() {
        return m_eventIDToEventMap.values().size();
    }

    /**
     * Removes the event with the given ID.
     *
     * @param eventID the unique identifier of the event to be removed
     * @exception EventPersisterException
     */
    public void remove(int eventID) throws EventPersisterException {
        m_eventIDToEventMap.remove(new Integer(eventID));
        Iterator iListeners = m_listeners.iterator();
        while (iListeners.hasNext()) {
            EventPersisterListener l = (EventPersisterListener)iListeners.next();
            l.eventDeleted();
        }
    }

    /**
     * Removes the given event.
     *
     * @param event the event to be removed
     * @exception EventPersisterException
     */
    public void remove(Event event) throws EventPersisterException {
        remove(event.getID());
    }

    /**
     *    Updates the specified Event in the database.
     *
     * @param event event to be updated, must have been retrieved from the
     *                database, i.e. have a valid ID
     * @exception EventPersisterException
     */
    public void update(Event event) 
        throws EventPersisterException
    {
        Event eventToStore = (Event)event.clone();
        store(eventToStore);
    }

    /**
        Sets the visibility of the specified event.
        @param event Event that is to be modified.
        @param vis Visibility that the event is to be set to.
        @exception EventPersisterException persistent data store error
    */
    public void setVisibility(Event event, int vis)
        throws EventPersisterException {
        setVisibility(event.getID(), vis);
    }

    /**
        Sets the visibility of the specified event.
        @param eventID unique identifier of event that is to have its
               visibility changed
        @param vis Visibility that the event is to be set to.
        @exception EventPersisterException persistent data store error
    */
    public void setVisibility(int eventID, int vis)
        throws EventPersisterException {
        Event event = retrieve(eventID);
        if (event != null) {
            event.setVisibility(vis);
        } else {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Could not get event with ID " + eventID);
            }
        }
    }

    /**
        Sets the resolved time of the specified event.
        @param event Event that is to be modified.
        @param resolvedTime resolved time that the event is to be set to.
        @exception EventPersisterException persistent data store error
    */
    public void setResolvedTime(Event event, Date resolvedTime)
	    throws EventPersisterException {
        setResolvedTime(event.getID(), resolvedTime);
    }

    /**
        Sets the resolved time of the specified event.
        @param eventID unique identifier of event that is to have its
               resolved time changed
        @param resolvedTime resolved time that the event is to be set to.
        @exception EventPersisterException persistent data store error
    */
    public void setResolvedTime(int eventID, Date resolvedTime)
	        throws EventPersisterException {
        Event event = retrieve(eventID);
        if (event != null) {
            event.setResolvedTime(resolvedTime);
        } else {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Could not get event with ID " + eventID);
            }
        }
    }

    /**
     * Begin a EventPersister transaction.
     *
     * @exception EventPersisterException
     */
    public void beginTransaction() 
        throws EventPersisterException
    {
        throw new EventPersisterException("Not implemented");
    }
    
    /**
     * End a EventPersister transaction.
     *
     * @exception EventPersisterException
     */
    public void endTransaction()
        throws EventPersisterException 
    {
        throw new EventPersisterException("Not implemented");
    }

    /**
        Stores the given annotation in the given event.
        @param event Event to store the annotation in
        @param annotation String to store in the var char field
               in the event
        @exception EventPersisterException persistent data store error
    */
    public void addAnnotation(Event event, String annotation) 
        throws EventPersisterException {
       addAnnotation(event.getID(), annotation);
    }

    /**
        Stores the given annotation in the given event.
        @param eventID ID of event to store the annotation in
        @param annotation String to store in the var char field
               in the event
        @exception EventPersisterException persistent data store error
    */
    public void addAnnotation(int eventID, String annotation) 
        throws EventPersisterException {
        Event event = retrieve(eventID);
        if (event != null) {
            event.setAnnotation(annotation);
        } else {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Could not get event with ID " + eventID);
            }
        }
    }

    /**
        Retrives any annotation stored in the given event.
        @param eventID ID of event to retrieve annotation from
        @exception EventPersisterException persistent data store error
        @return annotation contained in the var char field in the event
                   <code>Null</code> if a problem occured.
    */
    public String getAnnotation(int eventID) 
        throws EventPersisterException {
        Event event = retrieve(eventID);
        if (event != null) {
            return event.getAnnotation();
        } else {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Could not get event with ID " + eventID);
            }
        }
        return null;
    }
    
    public void getEventIDs(BasicEventFilter filter,
                            SortBy sortByClause, 
                            TaskInfo resultData)
        throws EventPersisterException
    {
        getEventData(filter, sortByClause, resultData, EventDataReturner.RETURN_ID);
    }

    public void getEvents(BasicEventFilter filter,
                          SortBy sortByClause, 
                          TaskInfo resultData)
        throws EventPersisterException
    {
        getEvents(filter, sortByClause, false, resultData);
    }

    public void getEvents(BasicEventFilter filter,
                          SortBy sortByClause, 
                          boolean isUpgrade,
                          TaskInfo resultData)
        throws EventPersisterException {
        getEventData(filter, sortByClause, resultData, EventDataReturner.RETURN_EVENT);
    }

    private void getEventData(BasicEventFilter filter,
                              SortBy sortByClause, 
                              TaskInfo taskInfo,
                              EventDataReturner returner)
    {
        List eventsToReturn = new ArrayList();
        Iterator iEvents = getEventsIterator();
        while (iEvents.hasNext()) {
            Event event = (Event)iEvents.next();
            if (filter.apply(event)) {
                Event eventToReturn = (Event)event.clone();
                eventsToReturn.add(eventToReturn);
            }
        }
        if (sortByClause != null) {
            Collections.sort(eventsToReturn, new EventComparator(sortByClause));
        }
        for (int i=0; i<eventsToReturn.size() && taskInfo.continueTask(); i++) {
            taskInfo.pushResultData(returner.get((Event)eventsToReturn.get(i)));
        }
        taskInfo.setFinished(true);
    }

    public int countEvents(BasicEventFilter filter) throws EventPersisterException
    {
        if (filter == null) {
            return getTotalNumberOfEvents();
        } else {
            int count = 0;
            Iterator iEvents = getEventsIterator();
            while (iEvents.hasNext()) {
                Event event = (Event)iEvents.next();
                if (filter.apply(event)) {
                    count++;
                }
            }
            return count;
        }
    }

    public int countEvents(Severity severity) throws EventPersisterException {
        int count = 0;
        Iterator iEvents = getEventsIterator();
        while (iEvents.hasNext()) {
            Event event = (Event)iEvents.next();
            if (event.getSeverity().equals(severity)) {
                count++;
            }
        }
        return count;
    }

    public void addEventPersisterListener(EventPersisterListener l) {
        if (!m_listeners.contains(l)) {
            m_listeners.add(l);
        }
    }

    public void removeEventPersisterListener(EventPersisterListener l) {
        m_listeners.remove(l);
    }

    /**
        Returns the severity of the event with the given ID.
        @param eventID the ID of the event to retrieve
        @return the severity of the given event
    */
    public Severity getSeverity(int eventID) 
        throws EventPersisterException {
        Event event = retrieve(eventID);
        if (event != null) {
            return event.getSeverity();
        } else {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Could not get event with ID " + eventID);
            }
        }
        return null;
    }

    /**
     * Retrieves all of the event items for events in the database
     *
     * @return a collection of all events items found by searching for events in the database
     * @exception EventPersisterException
     */
    public Collection getAllEventItems() 
        throws EventPersisterException {
        ArrayList allEventItems = new ArrayList();
        Iterator iEvents = getEventsIterator();
        while (iEvents.hasNext()) {
            Event event = (Event)iEvents.next();
            DRItemID eventItem = event.getSource().getEventItem();
            if (eventItem != null && !allEventItems.contains(eventItem)) 
                allEventItems.add(eventItem);
            Collection affectItems = event.getSource().getAffectedItems();
            if (affectItems != null) {
                Iterator iAffectItems = affectItems.iterator();
                while (iAffectItems.hasNext()) {
                    Object affectedItem = iAffectItems.next();
                    if (!allEventItems.contains(affectedItem))
                        allEventItems.add(affectedItem);
                }
            }
        }
        return allEventItems;
    }

    private DRVersionInfo getMapVersionInfo() {
        DBDatabaseAccessInterface db = (DBDatabaseAccessInterface)
            CFComponentFactory.getComponentFactory().
            getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
        return db.getVersionInfo();
    }

    private static class EventComparator implements Comparator  {

	SortBy m_sortPolicy;
	/**
           Constructs an Event Comparator for sorting based on the specified
           sort policy.
	*/
	EventComparator(SortBy sortPolicy) {
	    m_sortPolicy = sortPolicy;
	}

        public int compare(Object o1,Object o2) {
	    Event event1 = (Event)o1;
	    Event event2 = (Event)o2;
	    Object field1;
	    Object field2;
	    int res;

	    for (int i=0;i < m_sortPolicy.getNumFields();i++)  {
		
		field1 = event1.getValue(m_sortPolicy.getField(i));
		field2 = event2.getValue(m_sortPolicy.getField(i));
		res = com.calvavex.wsd.tns.util.data.Comparator.compare(field1,field2);
		if (res != 0) {
		    // if desired ordering just return the result of comparison
		    if (m_sortPolicy.getAscending(i))  {
			return res;
		    } else {
			// reverse the order returned by comparison operation
			return(res == -1 ? 1:-1);
		    }
		} 
	    }
	    // all of the fields matched so two events are equivalent
	    return 0;
	}
	
    };
}
