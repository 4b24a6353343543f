/*
 * Entry point that sets up logging, then runs the Layer2SummaryInfo tests followed by the
 * Layer2AccelDecoder tests, with DEBUG markers before and after.
 */
package com.calvavex.wsd.tns.server.models.util.accdec.layer2;

import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Layer2TestHarness
{
    private static Logger s_logger =
        Logger.getLogger(Layer2TestHarness.class.getName());

    /****************************************************************
    *
    * main method.
    *
    * @param args not used.
    *
    ****************************************************************/

    public static void main(String[] args)
    {
        // Logging is configured before any message is logged, so the markers here and the output
        // of both test runs go through that configuration.
        LoggingConfigurator.getInstance().initialiseLogging();
        s_logger.log(Level.DEBUG, "Starting Layer2 test harness...");

        Layer2SummaryInfoTest.run();
        Layer2AccelDecoderTest.run();

        s_logger.log(Level.DEBUG, "Finishing Layer2 test harness...");
    }

} /* end of class Layer2TestHarness */
