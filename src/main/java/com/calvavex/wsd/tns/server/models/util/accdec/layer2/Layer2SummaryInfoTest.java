/*
 * Runs two Layer2SummaryInfo decodes, each on its own ADBuffer built from a char array. One decode
 * passes the read flag as true and the other as false, and each logs the decoded object's toString
 * at DEBUG between start and end markers.
 */
package com.calvavex.wsd.tns.server.models.util.accdec.layer2;

import com.calvavex.wsd.tns.server.models.util.accdec.ADBuffer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Layer2SummaryInfoTest
{
    private static Logger s_logger =
        Logger.getLogger(Layer2SummaryInfoTest.class.getName());

    /****************************************************************
    *
    * run layer 2 summary info tests.
    *
    ****************************************************************/

    public static void run()
    {

        ADBuffer accelBuff;
        Layer2SummaryInfo layer2Summary;

        s_logger.log(Level.DEBUG, "*** - Starting Layer2SummaryInfo test...");

        /* With name decoding */

        s_logger.log(Level.DEBUG, "With name decoding.");

        char[] TEST_STRING_1 = { /* This is an empty string */
        };

        accelBuff = new ADBuffer(String.valueOf(TEST_STRING_1));
        // Each case gets a fresh buffer and a fresh Layer2SummaryInfo, so the two cases share no
        // object.
        layer2Summary = new Layer2SummaryInfo();

        // Passing true is the case logged as name decoding; the second case passes false.
        layer2Summary.read(accelBuff, true);

        s_logger.log(Level.DEBUG, layer2Summary.toString());

        /* Without name decoding */

        s_logger.log(Level.DEBUG, "Without name decoding.");

        char[] TEST_STRING_2 = { /* This is an empty string */
        };

        accelBuff = new ADBuffer(String.valueOf(TEST_STRING_2));
        layer2Summary = new Layer2SummaryInfo();

        layer2Summary.read(accelBuff, false);

        s_logger.log(Level.DEBUG, layer2Summary.toString());

        s_logger.log(Level.DEBUG, "*** - Ending Layer2SummaryInfo test...");
    }
}
