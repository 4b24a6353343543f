/*
 * Runs a logging-only check of Layer1AccelDecoder: each of three cases turns a char array into a
 * String, builds a decoder from it, and logs its toString and, for the first two cases, the result
 * of every per-port accessor. The logger is named after the decoder class, which is resolved by
 * name through classForName and cached in a static field. Nothing is asserted, so a maintainer
 * must read the DEBUG output to judge results, and run() only emits that output when DEBUG is
 * enabled for the decoder's logger category.
 */
package com.calvavex.wsd.tns.server.models.util.accdec.layer1;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This is a test class 
 */
public class Layer1AccelDecoderTest {

    /**
     * The ternary resolves the class only when the cache field is still null and stores it there,
     * so the logger gets the decoder's fully qualified name rather than this test's. The cache
     * field is declared below without an initializer, so the value stored during this initializer
     * is not overwritten.
     */
    private static Logger s_logger =
        Logger.getLogger( ( ( Layer1AccelDecoderTest.layer1AccelDecoderClass == null )
                ? ( layer1AccelDecoderClass =
                Layer1AccelDecoderTest.classForName( "com.calvavex.wsd.tns.server.models.util.accdec.layer1.Layer1AccelDecoder" ) )
                : Layer1AccelDecoderTest.layer1AccelDecoderClass ).getName() );

    // Cached class of the decoder under test, resolved lazily for the logger name
    static Class layer1AccelDecoderClass;

    /**
     *Main Accelerator Decoder Test
     */  
    public static void run() {

        s_logger.log(Level.DEBUG, "*** - Starting Layer1AccelDecoder test...");

        // Test #1 - A single port
        s_logger.log(Level.DEBUG, "Single port test");

        char[] tmpBuffer1 = {
        };

        String accelMibObject1 = String.valueOf(tmpBuffer1);
        // The decoder receives the whole MIB object as one String; the accessors below then look
        // up ports by the index passed, here 100.
        Layer1AccelDecoder accDec1 = new Layer1AccelDecoder(accelMibObject1);
        s_logger.log(Level.DEBUG, accDec1.toString());

        // Testing the decoder methods
        s_logger.log(Level.DEBUG, "Methods");
        // Each call's result is concatenated into the message, so getSpeed is logged under the
        // label getEgressSpeed and any accessor exception aborts the rest of run().
        s_logger.log(Level.DEBUG, "getDuplex(100) = " + accDec1.getDuplex(100));
        s_logger.log(Level.DEBUG, "getIfIndex(100) = " + accDec1.getIfIndex(100));
        s_logger.log(Level.DEBUG, "getJackType(100) = " + accDec1.getJackType(100));
        s_logger.log(Level.DEBUG, "getEgressSpeed(100) = " + accDec1.getSpeed(100));
        s_logger.log(Level.DEBUG, "getAdminStatus(100) = " + accDec1.getAdminStatus(100));
        s_logger.log(Level.DEBUG, "getTrunkIndex(100) = " + accDec1.getTrunkIndex(100));
        s_logger.log(Level.DEBUG, "getTrunkmembers(100) = " + accDec1.getTrunkMembers(100));

        // Test #2 - Multi port
        s_logger.log(Level.DEBUG, "Multi (3) port test");

        char[] tmpBuffer2 = {
        };

        String accelMibObject2 = String.valueOf(tmpBuffer2);
        // The same accessor set is repeated for indices 101, 102 and 103, one block per port, so
        // all three entries of this buffer are read.
        Layer1AccelDecoder accDec2 = new Layer1AccelDecoder(accelMibObject2);
        s_logger.log(Level.DEBUG, accDec2.toString());

        // Testing the decoder methods
        s_logger.log(Level.DEBUG, "Methods");
        s_logger.log(Level.DEBUG, "getDuplex(101) = " + accDec2.getDuplex(101));
        s_logger.log(Level.DEBUG, "getIfIndex(101) = " + accDec2.getIfIndex(101));
        s_logger.log(Level.DEBUG, "getJackType(101) = " + accDec2.getJackType(101));
        s_logger.log(Level.DEBUG, "getEgressSpeed(101) = " + accDec2.getSpeed(101));
        s_logger.log(Level.DEBUG, "getAdminStatus(101) = " + accDec2.getAdminStatus(101));
        s_logger.log(Level.DEBUG, "getTrunkIndex(101) = " + accDec2.getTrunkIndex(101));
        s_logger.log(Level.DEBUG, "getTrunkmembers(101) = " + accDec2.getTrunkMembers(101));
        s_logger.log(Level.DEBUG, "getDuplex(102) = " + accDec2.getDuplex(102));
        s_logger.log(Level.DEBUG, "getIfIndex(102) = " + accDec2.getIfIndex(102));
        s_logger.log(Level.DEBUG, "getJackType(102) = " + accDec2.getJackType(102));
        s_logger.log(Level.DEBUG, "getEgressSpeed(102) = " + accDec2.getSpeed(102));
        s_logger.log(Level.DEBUG, "getAdminStatus(102) = " + accDec2.getAdminStatus(102));
        s_logger.log(Level.DEBUG, "getTrunkIndex(102) = " + accDec2.getTrunkIndex(102));
        s_logger.log(Level.DEBUG, "getTrunkmembers(102) = " + accDec2.getTrunkMembers(102));
        s_logger.log(Level.DEBUG, "getDuplex(103) = " + accDec2.getDuplex(103));
        s_logger.log(Level.DEBUG, "getIfIndex(103) = " + accDec2.getIfIndex(103));
        s_logger.log(Level.DEBUG, "getJackType(103) = " + accDec2.getJackType(103));
        s_logger.log(Level.DEBUG, "getEgressSpeed(103) = " + accDec2.getSpeed(103));
        s_logger.log(Level.DEBUG, "getAdminStatus(103) = " + accDec2.getAdminStatus(103));
        s_logger.log(Level.DEBUG, "getTrunkIndex(103) = " + accDec2.getTrunkIndex(103));
        s_logger.log(Level.DEBUG, "getTrunkmembers(103) = " + accDec2.getTrunkMembers(103));

        // Test #3 - Real data
        s_logger.log(Level.DEBUG, "Real port test");

        // Only toString is logged for this case; no accessor is called on accDec3.
        char[] tmpBuffer3 = {
        };

        String accelMibObject3 = String.valueOf(tmpBuffer3);
        Layer1AccelDecoder accDec3 = new Layer1AccelDecoder(accelMibObject3);
        s_logger.log(Level.DEBUG, accDec3.toString());
        s_logger.log(Level.DEBUG, "*** - Ending Layer1AccelDecoder test...");
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so
     * the call can sit in a static field initializer, which cannot throw checked exceptions.
     * Because it is an Error, a missing class makes loading this test class fail with that error
     * itself rather than a wrapped one.
     */
    static Class classForName( String className ) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
