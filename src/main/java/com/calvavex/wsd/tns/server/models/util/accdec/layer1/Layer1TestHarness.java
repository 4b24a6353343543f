/*
 * Entry point that initialises Log4J and then runs seven Layer-1 decoder tests in a fixed order,
 * one static run() call per test class, with a start and a finish DEBUG message around them.
 */
package com.calvavex.wsd.tns.server.models.util.accdec.layer1;

import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Layer1TestHarness {

	private static Logger s_logger =
		Logger.getLogger(Layer1TestHarness.class.getName());

	public static void main(String[] args) {
	    // initialise Log4J
	    LoggingConfigurator.getInstance().initialiseLogging();
	    
		// Logging is configured first so the tests' DEBUG output goes through that setup.
		s_logger.log(Level.DEBUG, "Starting Layer1 test harness...");

		//
		// Test individual packets
		//
		Layer1BridgeInfoTest.run();

		Layer1InterfaceInfoTest.run();

		Layer1PhyInfoTest.run();

		Layer1TrunkInfoTest.run();

		Layer1ModuleInfoTest.run();

		Layer1SummaryInfoTest.run();

		Layer1AccelDecoderTest.run();

		s_logger.log(Level.DEBUG, "Finishing Layer1 test harness...");
	}

}
