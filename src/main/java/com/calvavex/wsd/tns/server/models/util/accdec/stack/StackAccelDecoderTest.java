/*
 * Builds a StackAccelDecoder from each of three test strings and logs every field it reports.
 * printDecoderInfo calls all eight getters and treats a field as present when the result differs
 * from that getter's sentinel, ACCEL_ERROR for integers and null for strings. It then logs either
 * the value or a not-present line.
 */
package com.calvavex.wsd.tns.server.models.util.accdec.stack;

import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class StackAccelDecoderTest
{
    private static Logger s_logger =
        Logger.getLogger(StackAccelDecoderTest.class.getName());
    /*****************************************************************
     *
     * Print out sample information from the supplied stackAccelDecoder
     * object.
     * 
     *****************************************************************/
    private static void printDecoderInfo(StackAccelDecoder testStackAccelDecoder) {
        // The getters only read state the constructor already set, so fetching them all up front
        // gives the same values as calling each one where it is logged.
        int sysChangeTime    = testStackAccelDecoder.systemChangeTime();
        int unitRbsState     = testStackAccelDecoder.unitRBSState(); 
        int unitType         = testStackAccelDecoder.unitType(); 
        int numUnits         = testStackAccelDecoder.getNumUnits();
        long switchState      = testStackAccelDecoder.getSwitchState(); 

        String unitName      = testStackAccelDecoder.getUnitName();
        String unitAddr      = testStackAccelDecoder.getUnitIpAddress();
        String unitCaps      = testStackAccelDecoder.getUnitCapabilities(); 


        if (sysChangeTime != StackAccelDecoder.ACCEL_ERROR)
        {
            s_logger.log(Level.DEBUG, "SysChangeTime = " + sysChangeTime);
        }
        else
        {
            s_logger.log(Level.DEBUG, "SysChangeTime not present");
        }

        if (unitRbsState != StackAccelDecoder.ACCEL_ERROR)
        {
            s_logger.log(Level.DEBUG, "UnitRBSState = " + unitRbsState);
        }
        else
        {
            s_logger.log(Level.DEBUG, "UnitRBSState not present");
        }

        if (unitType != StackAccelDecoder.ACCEL_ERROR)
        {
            s_logger.log(Level.DEBUG, "UnitType = " + unitType);
        }
        else
        {
            s_logger.log(Level.DEBUG, "UnitType not present");
        }

        // getNumUnits returns 0, not ACCEL_ERROR, when the count was not decoded, so an absent
        // count takes this branch and logs NumUnits = 0.
        if (numUnits != StackAccelDecoder.ACCEL_ERROR)
        {
            s_logger.log(Level.DEBUG, "NumUnits = " + numUnits);
        }
        else
        {
            s_logger.log(Level.DEBUG, "NumUnits not present");
        }

        // getSwitchState returns a long, so the sentinel is widened to -1L for the comparison.
        if (switchState != (long) StackAccelDecoder.ACCEL_ERROR)
        {
            s_logger.log(Level.DEBUG, "SwitchState = " + switchState);
        }
        else
        {
            s_logger.log(Level.DEBUG, "SwitchState not present");
        }

        // Trimming changes only this local reference used for logging; the decoder's stored string
        // is not altered.
        if (unitAddr != null)
        {
            /* Strip any surrounding whitespace */

            unitAddr = unitAddr.trim();

            s_logger.log(Level.DEBUG, "UnitAddr = " + unitAddr);
        }
        else
        {
            s_logger.log(Level.DEBUG, "UnitAddr not present");
        }

        if (unitCaps != null)
        {
            /* Strip any surrounding whitespace */

            unitCaps = unitCaps.trim();

            s_logger.log(Level.DEBUG, "UnitCaps = " + unitCaps);
        }
        else
        {
            s_logger.log(Level.DEBUG, "UnitCaps not present");
        }
        if (unitName != null)
        {
            /* Strip any surrounding whitespace */

            unitName = unitName.trim();

            s_logger.log(Level.DEBUG, "UnitName = " + unitName);
        }
        else
        {
            s_logger.log(Level.DEBUG, "UnitName not present");
        }
    }

    /**
     * Each test constructs a new decoder, which does all its decoding in the constructor, and
     * prints its fields straight away.
     */
    public static void main(String[] args)
    {
        // Logging is configured first so the DEBUG lines below are written under that
        // configuration.
        LoggingConfigurator.getInstance().initialiseLogging();
        s_logger.log(Level.DEBUG, "Starting StackAccelDecoder test harness...");

        StackAccelDecoder testStackAccelDecoder;

        s_logger.log(Level.DEBUG, "Test 1");

        char[] TEST_STRING_1 = 
        {
        };
        
        testStackAccelDecoder = new StackAccelDecoder(String.valueOf(TEST_STRING_1));
        printDecoderInfo(testStackAccelDecoder);
 
        s_logger.log(Level.DEBUG, "Test 1");

        char[] TEST_STRING_2 = 
        {
        };

        testStackAccelDecoder = new StackAccelDecoder(String.valueOf(TEST_STRING_2));
        printDecoderInfo(testStackAccelDecoder);

        s_logger.log(Level.DEBUG, "Test 3 - 'real' data");

        char[] TEST_STRING_3 = 
        {
        };

        // This decoder replaces the previous one; nothing carries over, since each decoder holds
        // only the fields of its own string.
        testStackAccelDecoder = new StackAccelDecoder(String.valueOf(TEST_STRING_3));
        printDecoderInfo(testStackAccelDecoder);

        s_logger.log(Level.DEBUG, "Finishing StackAccelDecoder test harness...");
    }
} /* end of class StackAccelDecoderTest. */
