/*
 * Configures logging and then runs the switch decoder checks in a fixed order: the port info, port
 * trunk, VLAN and module compounds, then the full switch decoder, between debug start and finish
 * messages.
 */
package com.calvavex.wsd.tns.server.models.util.accdec.swtch;

import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class SADTestHarness
{
   private static Logger s_logger = Logger.getLogger(
      SADTestHarness.class.getName());
   
   public static void main(String[] args)
   {
      // Set up logging before the tests run.
      LoggingConfigurator.getInstance().initialiseLogging();
      s_logger.log(Level.DEBUG, "Starting test harness...");
      SADTestSADPortInfoCompound.run();
      SADTestSADPortTrunkInfoCompound.run();
      SADTestSADVlanInfoCompound.run();
      SADTestSADModuleInfoCompound.run();
      SADTestSADSwitchAccelDecoder.run();
      s_logger.log(Level.DEBUG, "Finishing test harness...");
   }
}
