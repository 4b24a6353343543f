package com.calvavex.wsd.tns.baseapiprivate.database;

import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/*****************************************************************************
 * This class provides a mapping from device SysOIDs to 3Ccodes.
 *
 *****************************************************************************/

public class BaseApi_DBProductMap 
{

    /** Single instance of logger */
	private static Logger s_logger = Logger.getLogger((BaseApi_DBProductMap.s_productMapClass == null ? 
            (BaseApi_DBProductMap.s_productMapClass = loadClass("com.calvavex.wsd.tns.baseapiprivate.database.BaseApi_DBProductMap")) : BaseApi_DBProductMap.s_productMapClass ).getName() );
     
    /** Hashtable that holds sysOID to 3Ccode maps */
    private static Hashtable s_hTypeTo3CMap = getTypeTo3CMap();

    
    // ***********************************************************************
    // Public methods
    // ***********************************************************************

    /**
     * Empty private constructor prevents instantiation.
     */
    private BaseApi_DBProductMap()
    {
    }
	
	
    /**
	 * Get the 3Ccode for a type
	 *
	 * @param uniqueType device type oid
	 */
    public static String getProductNumber (String uniqueType) 
    {
	String result = null;
	    
        // A null key would throw in Hashtable.get, so a null type returns null instead.
        if (uniqueType != null)
        {
	    result = (String) s_hTypeTo3CMap.get(uniqueType);
        }
	return result;
    }

    
    // ***********************************************************************
    // Private methods
    // ***********************************************************************
    
    /**
     * Retrieve the resource bundles and get the sysoid to 3ccode map.
     * This map enables the lookup of the 3Ccode for a sysoid.
     *
     * @return A hashtable containing the map type -> 3Ccode.
     */
    private static Hashtable getTypeTo3CMap()
    {
        // Built once during class initialisation and never reloaded. If the bundle is missing, the
        // map stays empty and every lookup returns null.
        Hashtable typeTo3CMap = new Hashtable();
       
        // Get common resource handler
        try
        {
        	/**
        	 * A ResourceHandler for product mappings
        	 */
            ResourceHandler rb = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.baseapiprivate.database.ProductMap");
            Enumeration typeList = rb.getKeys();

            String type, threeC;
            
            // Build the hashtable
            while (typeList.hasMoreElements())
            {
                // Keys are taken as sysOIDs, and each value is the 3Ccode returned for that key.
                type = (String)typeList.nextElement();

                // Get the 3C code in the resource file for this type
                threeC = rb.getString(type);

                // Store it in the hashtable
                typeTo3CMap.put(type,threeC);
            }
        }
        catch(MissingResourceException e) 
        {
            // s_logger is declared before s_hTypeTo3CMap, so it is already set when this runs
            // during class initialisation. Swapping the two declarations would leave it null here.
            if (s_logger.isEnabledFor(Level.DEBUG))
            {
                s_logger.log(Level.DEBUG, "Couldn't initialise due to missing resource - com.calvavex.wsd.tns.baseapiprivate.database.ProductMap", e);
            }
        }

        return typeTo3CMap;
    }
    
    
    /**
     * Load class
     */
    static Class loadClass (String className)
    {
        Class myClass = null;
	    try
	    {
	    	myClass = Class.forName (className);
	    }
    	catch (ClassNotFoundException e1)						  
	    {
	    	// The checked exception becomes an Error so this method can be called from a static
	    	// field initialiser. Only the message is kept.
	    	throw new NoClassDefFoundError (e1.getMessage ());
	    }	    
		return myClass;
    }

    
    /**
     * A Class representing this
     */
	static Class s_productMapClass;
}
