package com.calvavex.wsd.tnsext.shelf.util;

import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Simple test class for the Pathnames class where it prints out
 * various of the real-time paths and properties. Useful for running 
 * from different environments to test that everything has been 
 * constructed properly.
 */
public class TestShelfUtilPathnames
{
	// Logger Settings ---------------------------------------
	private static Logger s_logger = Logger.getLogger(TestShelfUtilPathnames.class.getName());
	//--------------------------------------------------------
	
    public static void main(String[] args)
    {
        // -- Initialise the logging
        
		// Define the logging settings...
		//-------------------------------
		LoggingConfigurator.getInstance().initialiseLogging();
		//-------------------------------
		
        
        // Start the Controller and wait for services to load...
        CRController cr = CRController.getController();
        // The controller must be running first, because Pathnames gets the base path from the
        // BaseApi system interface.
        cr.startup();
        
        // Test the Pathnames methods...
        long startTime = System.currentTimeMillis();
        // Timed on the first call, which includes the BaseApi lookup. The data path and drive
        // calls below reuse the cached base path.
        String basePath = Pathnames.get3NSBasePath();
        
        // Some instrumentation to check
        // if other methods are quicker
        long intervalTime = System.currentTimeMillis() - startTime;
        s_logger.log(Level.DEBUG,"Pathnames.get3NSBasePath() -> \"" 
                + basePath + "\" (in " + intervalTime + " millisec.)");
        
        s_logger.log(Level.DEBUG,"Pathnames.get3NSDataDirPath() -> \"" 
                + Pathnames.get3NSDataDirPath() + "\"");
        
        s_logger.log(Level.DEBUG,"Pathnames.get3NSInstallDrive() -> \"" 
                + Pathnames.get3NSInstallDrive() + "\"");
        
        
        // Ends the JVM whatever threads the controller has started.
        System.exit(0);
    }
}
