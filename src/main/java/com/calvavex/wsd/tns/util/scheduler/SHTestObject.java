/*
 * Serves as a test command for the scheduler. When run, it logs its attached data at DEBUG level.
 */
package com.calvavex.wsd.tns.util.scheduler;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The Callback test class for the Scheduler.
 * @see SHScheduler
 */
public class SHTestObject extends CMCommand
{
    private static Logger s_logger = Logger.getLogger( 
				((SHTestObject.s_class == null) ? (s_class = SHTestObject.loadClass("com.calvavex.wsd.tns.util.scheduler.SHTestObject")) : SHTestObject.s_class).getName() 
			);

    public void runCommand()
    {
        // Checking the level first avoids building the message when DEBUG is off.
        if(s_logger.isEnabledFor(Level.DEBUG))
        {
		    // The data is cast to String, so any other non-null type throws ClassCastException
		    // here.
		    s_logger.log(Level.DEBUG, "Well, I've been called.  Whoop, I'm sure... Oh yeah... data and stuff - " + (String)m_data);
        }
    }

	static Class s_class;
	
	/**
	 * Wraps the checked exception so that the static logger initialiser can call this method.
	 */
	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException ex)
		{
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
