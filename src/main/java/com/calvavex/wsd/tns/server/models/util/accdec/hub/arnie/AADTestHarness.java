package com.calvavex.wsd.tns.server.models.util.accdec.hub.arnie;

import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 *
 * This is a test harness for all test classes consituting the Arnie and Accelar
 * accel decoder.
 *
 *
 */
public class AADTestHarness {

  private static Logger s_logger;

  static {
    s_logger = Logger.getLogger(AADTestHarness.class.getName());
  }

  public static void main(String[] args) {

    // Set the properties
    LoggingConfigurator configurator = LoggingConfigurator.getInstance();
    configurator.initialiseLogging();

    s_logger.log(Level.DEBUG,"Starting test harness...");

    AADTestAADPortInfoCompound.run();
    AADTestAADExtPortInfoCompound.run();
    AADTestAADRepeaterInfo.run();
    AADTestAADExtRepeaterInfo.run();
    AADTestAADArnieAccelDecoder.run();

    s_logger.log(Level.DEBUG,"Finishing test harness...");

  }

}
