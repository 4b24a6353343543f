package com.calvavex.wsd.tns.server.device.objects;

import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;

import java.util.Hashtable;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 *  FactoryUtil is a utility. It can be used by both the ManagedDeviceFactory and 
 *  the MonitorFactory to retrieve the appropriate implementation class for the
 *  managed device or monitor.
 *
 */

public class FactoryUtil{
    
    // Return the appropriate Class override for a managed device, a monitor
    // or other.
    // If none found, return the defaultImplementor.

    /**
     * Entry point call back for returning the appropriate Class override for 
     * a managed device, a monitor or other.
     */
    static public interface OverrideIfc
    {
        /**
         * @param parent
         * @param className
         * @return The overriding class, or null if no override is to be applied.
         */
        String getOverride(BaseHealthObjectIfc parent, String className);
    }

    /**
     * Retrieves the appropriate implementation class to use by invoking the
     * supplied calback for identifying an override and returning the class.
     * Not cacheing.
     * 
     * @param parent            The parent monitored object (to identify the override)
     * @param overrideIfc       The callback for retrieving the appropriate
     * 							override (if any) for the implementor
     * @param implementationIfc The interface of the calling class.
     * @param defaultImplementor    Implementation to use if no override is found.
     * 
     * @return The implementor object of the appropriate class type.
     */
    static public Object getImplementation(
        BaseHealthObjectIfc parent,
        OverrideIfc overrideIfc,
        Class      implementationIfc, 
        Class      defaultImplementor)
    {      
        // Caching is off here, so every call creates a new instance.
        return getImplementation(
            parent, overrideIfc, implementationIfc, defaultImplementor, false);
    }
    
    /**
     * Retrieves the appropriate implementation class to use by invoking the
     * supplied calback for identifying an override and returning the class.
     * 
     * @param parent            The parent monitored object (to identify the override)
     * @param overrideIfc       The callback for retrieving the appropriate
     * 							override (if any) for the implementor
     * @param implementationIfc The interface of the calling class.
     * @param defaultImplementor    Implementation to use if no override is found.
     * @param cacheing			true if already created implementors are to be reused
     * 
     * @return The implementor object of the appropriate class type.
     */
    static public Object getImplementation(
        BaseHealthObjectIfc parent,
        OverrideIfc overrideIfc,
        Class      implementationIfc, 
        Class      defaultImplementor,
		boolean cacheing)
    {
        String className = null;
        String classNameIn = null;
        Object implementor = null;
        Class implementorClass = defaultImplementor;

        // With a null parent no override is looked up, className stays null and the default
        // implementor is used.
        if (parent != null) 
        {
            classNameIn = implementationIfc.getName();
            
            // Remove the package name
            int nIndex = classNameIn.lastIndexOf('.');
            // Keeps only the simple name, e.g. "a.b.Foo": lastIndexOf gives 3 and substring(4)
            // gives "Foo". With no '.', lastIndexOf is -1 and the whole name is kept.
            className = classNameIn.substring(nIndex + 1);

            // Check to see if an override is specified for this implementation.
            // If none found, the default implementor is used.
            className = overrideIfc.getOverride(parent, className);
        }
                    
        String errMsg = null;
        try
        {
            // The override name goes to Class.forName as returned, so the callback must supply a
            // fully qualified class name.
            if ( className != null )
            {
                // Load the proper implementation class.
                implementorClass = Class.forName(className);
            } 

            if ( implementorClass != null )
            {
            	// The cache is keyed by the implementor class alone, so every caller that resolves
            	// to the same class shares one instance, whatever the interface or parent.
            	if (cacheing)
            		implementor = m_hImplementors.get(implementorClass);
            	if (implementor == null)
            	{
	                implementor = implementorClass.newInstance();
	
	                if (cacheing)
	                	m_hImplementors.put(implementorClass, implementor);
            	}
            }
        }       
        catch (ClassNotFoundException e) 
        {
            errMsg = "getImplementation: Unable to load class '" + className + "'";
        }
        catch (IllegalAccessException iae) 
        {
            errMsg = "getImplementation: IllegalAccessException trying to "
                + "instantiate class '" + implementorClass + "'";
        }
        catch (InstantiationException ie) 
        {
            errMsg = "getImplementation: InstantiationException trying to "
                + "instantiate class '" + implementorClass + "'";
        }
        
        // Null here when there was neither a default nor an override, or when loading or
        // instantiating failed. This message then replaces any set above.
        if ( implementor == null  )
        {
            errMsg = "getImplementation: Default implementor is null '"
                + implementationIfc + "'";
        }

        if ( errMsg != null )
        {
            if ( s_logger.isEnabledFor( Level.ERROR ) )
            {
                s_logger.log( Level.ERROR, errMsg );
            }
        }

        // Null on any failure, so callers must check. Exceptions other than those caught, such as
        // ones thrown by the constructor, propagate to the caller.
        return implementor;
    }

    /***************************************************************************
    *   c  l  a  s  s      d  a  t  a
    */
	
	private static Hashtable m_hImplementors = new Hashtable(10);

    private static Logger s_logger = Logger.getLogger(FactoryUtil.class);

    /***************************************************************************
     * S  U  P  P  O  R  T    M  E  T  H  O  D  S
     */   
    static Class classForName( String className )
    {
        try
        {
            return Class.forName( className );
        }
        catch ( java.lang.ClassNotFoundException e )
        {
            // Turns the checked exception into an Error so callers need no try block.
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }
}
