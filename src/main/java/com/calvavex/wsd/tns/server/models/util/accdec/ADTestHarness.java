package com.calvavex.wsd.tns.server.models.util.accdec;

import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

///////////////////////////////////////////////////////////////////////////////
// Class Name:      ADTestHarness.java
// Description:     This class is a manual test class.
///////////////////////////////////////////////////////////////////////////////
public class ADTestHarness
{
	private static Logger s_logger = 
		Logger.getLogger(ADTestHarness.class.getName());


	public ADTestHarness()
	{
		;
	}


	///////////////////////////////////////////////////////////////////////////
	// Method Name:      main
	// Description:      Executes the Test.
	// Argument:         args
	///////////////////////////////////////////////////////////////////////////
	public static void main (String[] args)
	{
		// Initialize logging.
		LoggingConfigurator.getInstance().initialiseLogging();

		s_logger.log(Level.DEBUG, "Starting test harness...");

		ADTestADStatusTable.run();
		ADTestADBuffer.run();
		ADTestADUtils.run();

		s_logger.log(Level.DEBUG, "Finishing test harness...");
	}

}
