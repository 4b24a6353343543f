package com.calvavex.wsd.tns.server.models.util.accdec.hub;

import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Test harness for the hub accelerator decoder classes.
 */
public class HADTestHarness {

	/** 
	 * Test logger.
	 */
	private static Logger s_logger = Logger.getLogger(HADTestHarness.class.getName());

	/**
	 * Method for performing the tests
	 */
	public static void main(String argv[]) {

		// initialise logging
		LoggingConfigurator.getInstance().initialiseLogging();

		// log something
		s_logger.log(Level.DEBUG, "Starting test harness...");

		// perform the HADSwitchInfo test
		HADTestHADSwitchInfo.run();

		// log something
		s_logger.log(Level.DEBUG, "Finishing test harness...");
	}
}
