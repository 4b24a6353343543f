package com.calvavex.wsd.tns.server.framework.controller;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A simple test harness class. This class performs a standard set of
 * operations that most test classes need to perform.
 */
public class CRTestHarness 
{

	/** cached class object used to name the logger */
	static Class testHarnessClass;

	private static Logger s_logger = Logger.getLogger((testHarnessClass==null?(testHarnessClass=loadClass("com.calvavex.wsd.tns.server.framework.controller.CRTestHarness")):testHarnessClass).getName());

	/**
	 * Constructor.
	 */
	public CRTestHarness() 
	{
	}

	/**
	 * Obtain the controller and start the system up to a base level.
	 * @return The controller object or null.
	 */
	public static CRController startBottleTop() 
	{
        boolean loggingDebug = s_logger.isEnabledFor(Level.DEBUG);
	    
		// create and start the controller
		if (loggingDebug) s_logger.log(Level.DEBUG, "\nStarting Controller.\n");
		
		// get a reference to it
		CRController cr = CRController.getController();
		if (cr == null) 
		{
		    if (loggingDebug) s_logger.log(Level.DEBUG, "Failed to get controller.");
			System.exit(1);
		}
        
		if (loggingDebug) s_logger.log(Level.DEBUG, "Got controller");
		
		// get the controller started
		if (!cr.startup()) 
		{
		    if (loggingDebug) s_logger.log(Level.DEBUG, "Controller startup failed.");
			System.exit(1);
		}
        
		if (loggingDebug) s_logger.log(Level.DEBUG, "Controller startup OK.");
		
		// return the controller
		return cr;
	}
	
	/*====================== INTERNAL CLASS METHODS ======================*/
	
    /**
     * Loads the named class.
     * @param className The class name requested.
     * @return The loaded class.
     * @exception NoClassDefFoundError if the class cannot be found.
     */
    static Class loadClass(String className)
    {
        try 
        {
            return Class.forName(className);
        } 
        catch (ClassNotFoundException e) 
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }    
}
