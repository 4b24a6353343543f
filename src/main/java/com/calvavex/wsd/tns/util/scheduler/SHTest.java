/*
 * Runs a manual scheduler test from main. It starts the controller, connects a user and obtains
 * the scheduler through the controller. It then schedules one immediate single callback and, after
 * a pause, three repeating callbacks. After twenty seconds it unschedules all three. The process
 * exits with status 1 if the connection or the interface lookup fails.
 */
package com.calvavex.wsd.tns.util.scheduler;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.controller.CRContextInfo;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The test class for the Scheduler.
 * @see SHScheduler
 */
public class SHTest
{
    /**
     * The logger name comes from the class object, which is looked up once through loadClass and
     * cached in s_class.
     */
    private static Logger s_logger = Logger.getLogger( 
				((SHTest.s_class == null) ? (s_class = SHTest.loadClass("com.calvavex.wsd.tns.util.scheduler.SHTest")) : SHTest.s_class).getName()
			);

    public static void main(String[] args)
    {
        LoggingConfigurator.getInstance()
                           .initialiseLogging();

        s_logger.log(Level.DEBUG, "\nScheduler tests started.\n");

        CRController cr = CRController.getController();
        s_logger.log(Level.DEBUG, "Controller got.");

        cr.startup();
        s_logger.log(Level.DEBUG, "Controller started.");

        String user = "Alex Q Sample";
        CRContextInfo id = null;
        try
        {
            // Any exception is logged and leaves id null, which leads to the exit below.
            id = cr.connect(user);
        }
        catch(Exception e)
        {
            s_logger.log(Level.DEBUG,
                         "Remote Exception occurred in call to"
                         + " CRController.connect()", e);
        }

        if(id == null)
        {
            s_logger.log(Level.DEBUG, "user failed to connect");

            System.exit(1);
        }
        s_logger.log(Level.DEBUG, "User connected");

        SHSchedulerInterface sh = (SHSchedulerInterface)
          cr.getComponent(id,
                          "com.calvavex.wsd.tns.util.scheduler.SHScheduler",
                          false);

        if(sh == null)
        {
            s_logger.log(Level.DEBUG, "failed to get interface");

            System.exit(1);
        }

        s_logger.log(Level.DEBUG, "Got interface on scheduler");

        CMCommandQueue q = new CMCommandQueue("Call me back!");

        if(q == null)
        {
            s_logger.log(Level.DEBUG, "failed to get queue");

            System.exit(1);
        }

        s_logger.log(Level.DEBUG, "Got queue.");

        // Test call back
        SHTestObject cbInfo = new SHTestObject();
        cbInfo.setData("Can you tell I was in a bad mood when I wrote the " +
                       "class?");
        // With a delay of 0 the next time equals the current time, so the command fires on the
        // scheduler's first poll, about 100 ms later, well inside the one-second sleep.
        sh.scheduleCallback(cbInfo,0,false);
        s_logger.log(Level.DEBUG, "Sent callback.");

        // Do the test list.
        try{Thread.sleep(1000);}catch(InterruptedException e){}
        s_logger.log(Level.DEBUG, "\nStarting Repeat test calls...");

        SHTestObject cbInfo13 = new SHTestObject();
        cbInfo13.setData("Fizz");

        SHTestObject cbInfo15 = new SHTestObject();
        cbInfo15.setData("Buzz");

        SHTestObject cbInfo11 = new SHTestObject();
        cbInfo11.setData("Tick");

        // The list stays sorted by next time, so the 1000 ms entry scheduled last is placed at the
        // front, ahead of the 3000 and 6000 ms entries. Each repeat is re-added from the time it
        // was collected, so over the 20-second wait the three fire roughly every 1, 3 and 6
        // seconds with some drift.
        sh.scheduleCallback(cbInfo13,3000,true);
        sh.scheduleCallback(cbInfo15,6000,true);
        sh.scheduleCallback(cbInfo11,1000,true);

        //Now wait for repeats to drop and then finish off the test.
        try { Thread.sleep(20000); } catch(InterruptedException ie) {}
        s_logger.log(Level.DEBUG, "\nStopping callbacks...\n");

        // Unscheduling removes every list entry that holds the given command.
        sh.unscheduleCallback(cbInfo11);
        sh.unscheduleCallback(cbInfo13);
        sh.unscheduleCallback(cbInfo15);
        s_logger.log(Level.DEBUG, "\nCallbacks stopped...\n");
    }

	/**
	 * Cache for the class object used to name the logger.
	 */
	static Class s_class;
	
	/**
	 * Turns the checked ClassNotFoundException into an error, so the call can appear in a static
	 * field initialiser.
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
