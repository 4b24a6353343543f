/*
 * Console entry point that sets up logging, then runs the port-compound, repeater and decoder test
 * classes one after another between start and finish log markers.
 */
package com.calvavex.wsd.tns.server.models.util.accdec.hub.trillian;

import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class TADTestHarness
{
    private static Logger s_logger = Logger.getLogger(TADTestHarness.class.getName());

    public static void main(String[] args)
    {
	// Configured first so every later log call has its settings.
	LoggingConfigurator.getInstance().initialiseLogging();

	s_logger.log(Level.DEBUG, "Starting test harness...");

	TADTestTADPortInfoCompound.run();
	TADTestTADRepeaterInfo.run();
	TADTestTADTrillianAccelDecoder.run();
	
	s_logger.log(Level.DEBUG, "Finishing test harness...");

    }
}
