package com.calvavex.wsd.tns.server.events;

import com.calvavex.wsd.tns.server.events.devicedown.DownDeviceEventCorrelator;
import com.calvavex.wsd.tns.server.events.nbx.VoiceNetworkEventCorrelator;
import com.calvavex.wsd.tns.util.events.server.EventProcessor;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Priority;

/**
 * A factory for generating correlators and processors for the NWOSS event
 * filtration system.
 */
public class MasterCorrelatorFactory
{
	private static org.apache.log4j.Logger s_logger =
		org.apache.log4j.Logger.getLogger(
			MasterCorrelatorFactory.class.getName());
	/**
	 * Registry of processor classes. It is also the lock for s_instance, for the registry and for
	 * building an instance, so those never change under a running constructor.
	 */
	private static Vector s_classes = new Vector();
	private static MasterCorrelatorFactory s_instance = null;
	private HashMap m_processors = new HashMap();
	
    /**
     * Each token of IDS_Correlator_Keys is itself a resource key, and its value is a class name. A
     * missing class is logged and skipped, and the remaining keys still load.
     */
    static 
    {
        ResourceHandler rh = ResourceHandler.getResourceHandler(
            "com.calvavex.wsd.tns.server.events.Correlators");
        StringTokenizer st = new StringTokenizer(
            rh.getString("IDS_Correlator_Keys"));
        while(st.hasMoreElements())
        {
            String correlator = rh.getString((String)st.nextElement());
            try 
            {
                MasterCorrelatorFactory.addProcessorClass(Class.forName(correlator));
            } 
            catch(ClassNotFoundException e) 
            {
                s_logger.log(Priority.ERROR, 
                    "MasterCorrelatorFactory: Correlator class " + 
                    correlator + " not found.");
            }
        }
    }
	
	/**
	 * Recreates a singleton event correlator factory object.  Any
	 * event processors created with previous factories will no longer
	 * be supported by this factory.  The method would be used after
	 * new event processor classes are registered, via addProcessorClass(),
	 * to reinitialize the NWOSS platform with a new correlator object.
	 * 
	 * @return the new correlator factory instance
	 */
    public static MasterCorrelatorFactory recreateInstance()
    {
        // The new instance builds a processor for every registered class, and the previous
        // instance's processors are removed from the event service, so they are replaced.
        synchronized(s_classes)
        {
            if(s_instance != null)
                for(Iterator i = s_instance.m_processors.values().iterator(); i.hasNext(); )
                    EventServerToolkit.getEventService().removeEventProcessor((EventProcessor)i.next());
            s_instance = new MasterCorrelatorFactory();
            return s_instance;
        }
    }


	/**
	 * Gets the one and only factory object for generating and maintaining
	 * event processor objects.  
	 * @return the factory instance
	 */
	public static MasterCorrelatorFactory getInstance()
	{
 		synchronized(s_classes)
		{
			if(s_instance == null)
				s_instance = new MasterCorrelatorFactory();
				
			return s_instance;
		}
	}

	/**
	 * Registers an event processor class to the system upon the next
	 * initialization or reinitializaion of the factory object.
	 */
	public static void addProcessorClass(Class c)
	{
		synchronized(s_classes)
		{
			// Classes not assignable to EventProcessor are dropped without logging. Subclasses and
			// implementers are accepted. Duplicates are not checked, so adding a class twice lists
			// it twice.
			if((eventProcessorClass == null ? (eventProcessorClass = classForName("com.calvavex.wsd.tns.util.events.server.EventProcessor")) : eventProcessorClass).isAssignableFrom(c))
			{
				s_classes.add(c);
				// When a factory already exists, the new class gets its processor at once rather
				// than waiting for recreateInstance().
				if(s_instance != null)
					s_instance.createProcessor(c);
			}
		}
	}
	
	/**
	 * Gets the event processor of a particular class from an instantiated 
	 * factory, otherwise null if no such processor has been instantiated.
	 * 
	 * @param c the event processor class
	 * @return the event processor or null if none
	 */
	public EventProcessor getEventProcessor(Class c)
	{
		return (EventProcessor)m_processors.get(c);
	}
	
	/**
	 * Gets the event counter for this instantiated factory object, if
	 * it exists, otherwise null.
	 * @return the event counter or null
	 */
	public EventCounter getEventCounter()
	{
    	// All getters cache their Class lazily and look it up by class key. Null means the
    	// processor was never created or failed isEventProcessorValid(). A missing class throws
    	// NoClassDefFoundError here.
    	return (EventCounter)m_processors.get(
			eventCounterClass == null ? (eventCounterClass = classForName("com.calvavex.wsd.tns.server.events.EventCounter")) : eventCounterClass);
	}

	/**
	 * Gets the chronic event correlator for this instantiated factory object,
	 * if it exists, otherwise null.
	 * @return the chronic event correlator or null
	 */
	public ChronicEventCorrelator getChronicEventCorrelator()
	{
    	return (ChronicEventCorrelator)m_processors.get(
			chronicEventCorrelatorClass == null ? (chronicEventCorrelatorClass = classForName("com.calvavex.wsd.tns.server.events.ChronicEventCorrelator")) : chronicEventCorrelatorClass);
	}

	/**
	 * Gets the ignored event suppressor for this instantiated factory object,
	 * if it exists, otherwise null.
	 * @return the ignored event suppressor or null
	 */
	public IgnoredEventSuppressor getIgnoredEventSuppressor()
	{
	    return (IgnoredEventSuppressor)m_processors.get(
	        ignoredEventSuppressorClass == null ? (ignoredEventSuppressorClass = classForName("com.calvavex.wsd.tns.server.events.IgnoredEventSuppressor")) : ignoredEventSuppressorClass);
	}

    /**
     * Gets the down device event correlator for this instantiated factory object,
     * if its exists, otherwise null.
     * @return the down device event correlator or null
     */
    public DownDeviceEventCorrelator getDownDeviceEventCorrelator()
    {
         return (DownDeviceEventCorrelator)m_processors.get(
             downDeviceEventCorrelatorClass == null ? (downDeviceEventCorrelatorClass = classForName("com.calvavex.wsd.tns.server.events.devicedown.DownDeviceEventCorrelator")) : downDeviceEventCorrelatorClass);
    }
    
	/**
	 * Gets the slow service correlator for this instantiated factory object.
	 * @return the slow service correlator or null
	 */
	public SlowServiceCorrelator getSlowServiceCorrelator()
	{
        return (SlowServiceCorrelator)m_processors.get(
            slowServiceCorrelatorClass == null ? (slowServiceCorrelatorClass = classForName("com.calvavex.wsd.tns.server.events.SlowServiceCorrelator")) : slowServiceCorrelatorClass);
	}

    /**
     * Gets the voice network event correlator for this instantiated factory object,
     * if its exists, otherwise null.
     * @return the voice network event correlator or null
     */
    public VoiceNetworkEventCorrelator getVoiceNetworkEventCorrelator()
    {
         return (VoiceNetworkEventCorrelator)m_processors.get(
             voiceNetworkEventCorrelatorClass == null ? (voiceNetworkEventCorrelatorClass = classForName("com.calvavex.wsd.tns.server.events.nbx.VoiceNetworkEventCorrelator")) : voiceNetworkEventCorrelatorClass);
    }

	/**
	 * Gets the trap registration status event processor for this instantiated 
	 * factory object, if it exists, otherwise null.
	 * 
	 * @return trap registration status event processor
	 */
	public TrapRegistrationStatusEventProcessor getTrapRegistrationStatusEventProcessor()
	{
    	return (TrapRegistrationStatusEventProcessor)m_processors.get(
			trapRegistrationStatusEventProcessorClass == null ? (trapRegistrationStatusEventProcessorClass = classForName("com.calvavex.wsd.tns.server.events.TrapRegistrationStatusEventProcessor")) : trapRegistrationStatusEventProcessorClass);
	}

	/**
	 * Only reached from getInstance() and recreateInstance(), which already hold s_classes. The
	 * nested lock is re-entrant and keeps the registry stable while iterating.
	 */
	private MasterCorrelatorFactory()
	{
		synchronized(s_classes)
		{
	        for(int i = 0; i < s_classes.size(); i++)
	        {
	            Class c = (Class)s_classes.get(i);
	            createProcessor(c);
	        }
		}
	}
	
	/**
	 * Any exception, such as no accessible no-arg constructor, is logged and the class skipped.
	 * The factory keeps working with whatever processors it could build.
	 */
	private void createProcessor(Class c)
	{
        try
        {
            // An invalid processor is neither registered with the event service nor stored, so its
            // getter returns null.
            EventProcessor p = (EventProcessor)c.newInstance();
			if(p.isEventProcessorValid())
            {
				// The processor is registered before it is stored. If registration throws, the map
				// never holds it.
				EventServerToolkit.getEventService().addEventProcessor(p);
				m_processors.put(c, p);
			}
        }
        catch(Exception e) 
        {
            if(s_logger.isEnabledFor(org.apache.log4j.Level.ERROR))
                s_logger.log(org.apache.log4j.Level.ERROR,
                    "Could not create event processor " + c + " ", e);
        }
    }

	/**
	 * Lazily filled caches read and written without a lock. A race only repeats Class.forName for
	 * the same name.
	 */
	static Class eventProcessorClass;
	static Class eventCounterClass;
	static Class chronicEventCorrelatorClass;
	static Class	 ignoredEventSuppressorClass;
	static Class downDeviceEventCorrelatorClass;
	static Class slowServiceCorrelatorClass;
	static Class voiceNetworkEventCorrelatorClass;
	static Class trapRegistrationStatusEventProcessorClass;
	
 	static Class classForName(String className)
	{
		try
		{
		    return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
		    // Turns the checked exception into an Error so the getters need no throws clause.
		    throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
