package com.calvavex.wsd.tns.server.framework.controller;

import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Test harness test class. This class tests out the test harness instantiation
 * and functions.
 *
 * @see CRTestHarness
 */

public class CRTestHarnessTest 
{

	/** cached class object used to name the logger */
	static Class testHarnessTestClass;

	private static Logger s_logger = Logger.getLogger((testHarnessTestClass==null?(testHarnessTestClass=loadClass("com.calvavex.wsd.tns.server.framework.controller.CRTestHarnessTest")):testHarnessTestClass).getName());
    
    /** 
     * main method
     */
    public static void main(String[] args) 
    {
        LoggingConfigurator.getInstance().initialiseLogging();
        
        s_logger.log(Level.DEBUG, "Testing test harness...");
        
        // get a test harness 
        new CRTestHarness();
        
        // start the controller
        CRController cr = CRTestHarness.startBottleTop();
        if (cr!=null)
        {
            s_logger.log(Level.DEBUG, "\nTestHarnessTest got controller started successfully.\n");
        }
        else
        {
            s_logger.log(Level.DEBUG, "\nTestHarnessTest failed to get controller.\n");
        }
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
