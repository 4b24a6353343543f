/*
 * Standalone entry point that sets up logging, obtains and starts the CRController, then runs
 * three test groups on one DBTest instance. If no controller is returned or startup() reports
 * false, the process exits with status 1 and no tests run.
 */
package com.calvavex.wsd.tns.server.database;

import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/** 
 * 
 * DBDatabase test class
 */
public class DBTest
{
    /**
     * Static initializers run in textual order, so dbTestClass, declared below without an
     * initializer, is still null here. The conditional therefore calls classForName and caches the
     * Class in dbTestClass before the logger is named from it.
     */
    private static Logger s_logger = Logger.getLogger(
            (DBTest.dbTestClass == null ?
                    DBTest.dbTestClass = classForName("com.calvavex.wsd.tns.server.database.DBTest") :
                    DBTest.dbTestClass).getName());

    /**
     * basic tests
     */
    public void doBasicTests()
    {}

    
    /**
     * sink tests
     */
    public void doSinkTests()
    {}

    
    /**
     * merging tests
     */
   public void doMergeTests()
    {}

    public static void main(String[] args) 
    {
        // Logging is initialised first so the log calls that follow go to the configured output.
        LoggingConfigurator.getInstance().initialiseLogging();
        s_logger.log(Level.DEBUG, "\nDBDatabase tests started...\n");

        CRController cr = CRController.getController();
        if (cr == null)
        {
            s_logger.log(Level.DEBUG, "Failed to get controller.");
            System.exit(1);
        }
        s_logger.log(Level.DEBUG, "Got controller");

        if (!cr.startup())
        {
            s_logger.log(Level.DEBUG, "Controller startup failed.");
            System.exit(1);
        }
        s_logger.log(Level.DEBUG, "Controller startup OK.");

        DBTest t = new DBTest();
        
        // The groups run in this fixed order on the same instance after the controller has
        // started.
        t.doBasicTests();
        t.doSinkTests();
        t.doMergeTests();

        s_logger.log(Level.DEBUG, "\nDBDatabase tests ended.\n");
    }

    static Class dbTestClass;

    /**
     * <p>Loads a class by name, reporting a missing class as a
     * NoClassDefFoundError.</p>
     *
     * @param className Name of the class to be loaded.
     * @return Class loaded.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // Turning the checked exception into an Error lets the static logger initializer call
            // this without a try block.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
