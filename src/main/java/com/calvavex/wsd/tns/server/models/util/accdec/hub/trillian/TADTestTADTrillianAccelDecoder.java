/*
 * Exercises TADTrillianAccelDecoder by hand and writes the values it exposes to a log4j logger at
 * DEBUG level. run builds one decoder with the no-argument constructor and then five more, each
 * from a hex string passed through ADAccelDecoder.convertStringHexToOctet, and hands each one to
 * display. display reads a decoder in a fixed order: unit-wide fields first, then five switch
 * ports by index, then as many ports and repeaters as the decoder reports, with one log line per
 * value. Nothing is compared with expected values, so the log output is the only result.
 */
package com.calvavex.wsd.tns.server.models.util.accdec.hub.trillian;

import com.calvavex.wsd.tns.server.models.util.accdec.ADAccelDecoder;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
Test driver class for TADTrillianAccelDecoder
*/
public class TADTestTADTrillianAccelDecoder
{
    /**
     * Static logger keyed by this class's name. Every message in this class is logged at DEBUG, so
     * log4j drops all of them unless the effective level for this logger is DEBUG or lower.
     */
    private static Logger s_logger = Logger.getLogger(TADTestTADTrillianAccelDecoder.class.getName());


    // ===== PUBLIC METHODS ===========================================================================================


    /**
    "main" method that runs a testing regime...or at least some tests
    */
    public static void run()
    {
        // The start and finish markers bracket all six displays, which makes one run easy to pick
        // out of a shared log.
        s_logger.log(Level.DEBUG, "Starting TADTrillianAccelDecoder test...");

        // This decoder gets no input data. Displaying it shows what each accessor returns on a
        // decoder built with the no-argument constructor, before any decoded values are involved.
        TADTrillianAccelDecoder accelDecoder = new TADTrillianAccelDecoder();
        display(accelDecoder);


        // Each of the five blocks that follow does the same three steps: convert a hex string,
        // build a fresh decoder from the result, and display it. The locals hexOctetString,
        // octetString and accelDecoder are reused, so each new decoder replaces the previous one.
        String hexOctetString = "0101021B9646010105020101070302010004020A01020304081415171A1B05020E3136312E37312E35352E31303800060101020D01010064000A0102440F0B020731304D627073000C010101660101020064000A01029F1E0B02083130304D627073000C0101016601010300650281180001440F0048020A82DB0002440F0048020AD53C0003440F0048020A23550004440F004C020A56110005440F004C020A50010006440F004C020AFF410007440F004C020A3FBA0008440F004C020AC53E0009440F004C020A47EF000A440F004C020A3C99000B440F004C020AFB77000C440F004C020AB4C6000D440F004C020A52D6000E440F004C020A5E27000F440F004C020AADF00010440F004C020A80A80011440F004C020A9A950012440F004C020A37A10013440F004D020A28120014440F004C020A817C0015440F004C020A04010016440F004C020AD0A90017440F004C020A99D60018440F004C020A775B0019440F012C0100ED50001A9F1E014C0811C96B0BB9440F016C010000000C1D9F1E016C01000000";
        // The static helper on ADAccelDecoder turns the hex text into the string form that the
        // TADTrillianAccelDecoder constructor takes. The constructor is never given the hex text
        // directly.
        String octetString = ADAccelDecoder.convertStringHexToOctet( hexOctetString );
        // The constructor receives the converted string, and display then reads every field from
        // this instance.
        accelDecoder = new TADTrillianAccelDecoder( octetString );
        display(accelDecoder);

        // Same sequence as the first block, with different input, so the differences between the
        // logged outputs come only from the data.
        hexOctetString = "0101021C8E46010105020101060302010004020A01020304081415171A1B05020E3136312E37312E35352E31303900060101020D01010064000A010226EC0B020731304D627073000C010101660101020064000A010231590B02083130304D627073000C0101016601010300650280A0000126EC0048020ACBBB000226EC0048020AEF80000326EC0048020AB44B000426EC004C020ACF95000526EC004C020A17E7000626EC004C020A0CCF000726EC004C020A2886000826EC004C020AB7D8000926EC004C020A1C7F000A26EC004C020A6E6D000B26EC004C020A241C000C26EC004C020A396F000D26EC032C0100FDC1000E26EC014E0A08A4B50BB926EC016C010000000C1D3159016C01000000";
        octetString = ADAccelDecoder.convertStringHexToOctet( hexOctetString );
        accelDecoder = new TADTrillianAccelDecoder( octetString );
        display( accelDecoder );

        hexOctetString = "0101021CA446010105020101060302010004020A01020304081415171A1B05020E3136312E37312E35352E31303600060101020D01010064000A010224850B020731304D627073000C010101660101020064000A0102DD370B02083130304D627073000C0101016601010300650280A0000124850048020A8814000224850048020A2524000324850048020A9F1B00042485004C020A1A4500052485004C020AC76E00062485004C020A8A2A00072485004C020AF0FB00082485004C020ADB7600092485004C020A5CCB000A2485004C020AC858000B2485004C020A6834000C2485004C020A9ED8000DDD37014C08110C35000E2485032C01002CA00BB92485016C010000000C1DDD37016C01000000";
        octetString = ADAccelDecoder.convertStringHexToOctet( hexOctetString );
        accelDecoder = new TADTrillianAccelDecoder( octetString );
        display( accelDecoder );


        // This block and the next repeat the same convert, construct and display steps on two
        // further inputs.
        hexOctetString = "0101021CBC46010105020101070302010004020A01020304081415171A1B050208302E302E302E3000060101020D01010064000A010213C40B020731304D627073000C010101660101020064000A01029F660B02083130304D627073000C010101660101030065028118000113C40048020A6C50000213C40048020AD9E1000313C40048020A8727000413C4004C020AF9FE000513C4004C020AA5D1000613C4004C020A2110000713C4004C020A95EB000813C4004C020A52DB000913C4004C020A59D5000A13C4004C020A6CB0000B13C4004C020AE617000C13C4004C020A58BA000D13C4004C020A28FE000E13C4004C020ADD33000F13C4004C020A9D9F001013C4004C020A8074001113C4004C020A857D001213C4004C020AC50A001313C4004C020A02DF001413C4004C020A645A001513C4004C020A979D001613C4004C020A2645001713C4004C020AA68D001813C4004C020A5AF5001913C4012C010055BA001A9F66014C020FBE2F0BB913C4016C010000000C1D9F66016C01000000";
        octetString = ADAccelDecoder.convertStringHexToOctet( hexOctetString );
        accelDecoder = new TADTrillianAccelDecoder( octetString );
        display( accelDecoder );

        hexOctetString = "0101021CD346010105020101070302010004020A01020304081415171A1B050208302E302E302E3000060101020D01010064000A010283F30B020731304D627073000C010101660101020064000A010232ED0B02083130304D627073000C010101660101030065028118000183F30048020A5BCE000283F30048020A84C1000383F30048020A91D9000483F3004C020AC451000583F3004C020A86D2000683F3004C020A9747000783F3004C020AF36B000883F3004C020AAB06000983F3004C020A3866000A83F3004C020A1F46000B83F3004C020ADC8C000C83F3004C020A5576000D83F3004C020AF7B8000E83F3004C020AB762000F83F3004C020A37AD001083F3004C020AA339001183F3004C020A0F79001283F3004C020AB144001383F3004C020A7C79001483F3004C020A493B001583F3004C020AFBFE001683F3004C020A2A0B001783F3004C020AA6C0001832ED004D020FA4AF001983F3032C0100044D001A83F3012C0100277F0BB983F3016C010000000C1D32ED016C01000000";
        octetString = ADAccelDecoder.convertStringHexToOctet( hexOctetString );
        accelDecoder = new TADTrillianAccelDecoder( octetString );
        display( accelDecoder );


        // This is logged only after the last display call returns, so an exception thrown from a
        // decoder accessor leaves the finish marker out of the log.
        s_logger.log(Level.DEBUG, "Finishing TADTrillianAccelDecoder test...");

    } // end run()



    /**
     * Writes one decoder's fields to the log as label-and-value lines. Tabs indent per-port and
     * per-repeater values under their headings. Each accessor result is appended to a
     * StringBuffer, so what is logged is that object's string form.
     */
    private static void display( TADTrillianAccelDecoder accelDecoder )
    {
        StringBuffer msgBuffer = new StringBuffer();

        // The unit count comes first, followed by unit-wide fields that take no index.
        msgBuffer.append( "numUnits = " ).append( accelDecoder.getNumUnits() );
        // Two statements share this line. The second creates a fresh buffer, which keeps the
        // numUnits text out of the unitName message. Every later message follows the same pattern
        // of a new buffer per logged line.
        s_logger.log( Level.DEBUG, msgBuffer.toString());        msgBuffer = new StringBuffer();
        msgBuffer.append( "\t\tunitName = " ).append( accelDecoder.unitName() );
        s_logger.log( Level.DEBUG, msgBuffer.toString());
        msgBuffer = new StringBuffer();
        msgBuffer.append( "\t\tunitType = " ).append( accelDecoder.unitType() );
        s_logger.log( Level.DEBUG, msgBuffer.toString());
        msgBuffer = new StringBuffer();
        msgBuffer.append( "\t\tunitIpAddress = " ).append( accelDecoder.unitIpAddress() );
        s_logger.log( Level.DEBUG, msgBuffer.toString());
        msgBuffer = new StringBuffer();
        msgBuffer.append( "\t\tunitRbsState = " ).append( accelDecoder.unitRBSState() );
        s_logger.log( Level.DEBUG, msgBuffer.toString());
        msgBuffer = new StringBuffer();
        msgBuffer.append( "\t\tsystemChangeTime = " ).append( accelDecoder.systemChangeTime() );
        s_logger.log( Level.DEBUG, msgBuffer.toString());
        msgBuffer = new StringBuffer();
        msgBuffer.append( "\t\twebSupport = " ).append( accelDecoder.webSupport() );
        s_logger.log( Level.DEBUG, msgBuffer.toString());
        msgBuffer = new StringBuffer();
        msgBuffer.append( "\t\ttelnetSupport = " ).append( accelDecoder.telnetSupport() );
        s_logger.log( Level.DEBUG, msgBuffer.toString());
        msgBuffer = new StringBuffer();
        msgBuffer.append( "\t\tloadBalancingSupport = " ).append( accelDecoder.loadBalancingSupport() );
        s_logger.log( Level.DEBUG, msgBuffer.toString());
        msgBuffer = new StringBuffer();
        msgBuffer.append( "\t\tsecuritySupport = " ).append( accelDecoder.securitySupport() );
        s_logger.log( Level.DEBUG, msgBuffer.toString());
        msgBuffer = new StringBuffer();
        msgBuffer.append( "\t\tresilienceSupport = " ).append( accelDecoder.resilienceSupport() );
        s_logger.log( Level.DEBUG, msgBuffer.toString());
        msgBuffer = new StringBuffer();
        msgBuffer.append( "\t\trmonSupport = " ).append( accelDecoder.rmonSupport() );
        s_logger.log( Level.DEBUG, msgBuffer.toString());
        msgBuffer = new StringBuffer();
        msgBuffer.append( "\t\tswitchSupport = " ).append( accelDecoder.switchSupport() );
        s_logger.log( Level.DEBUG, msgBuffer.toString());
        msgBuffer = new StringBuffer();
        msgBuffer.append( "\t\tswitchActive = " ).append( accelDecoder.switchActive() );
        s_logger.log( Level.DEBUG, msgBuffer.toString());

        // Unlike the port and repeater loops, this bound is the literal 5 and is not read from the
        // decoder, so switch ports 1 through 5 are queried whatever the decoder holds. Indices
        // start at 1 and the bound is inclusive.
        for (short portIdx=1; portIdx<=5; portIdx++)
        {
            msgBuffer = new StringBuffer();
            msgBuffer.append( "\tSWITCH PORT " ).append( portIdx );
            s_logger.log( Level.DEBUG, msgBuffer.toString());

            msgBuffer = new StringBuffer();
            // All four switch accessors take the same short portIdx, so each heading groups the
            // four values for one index.
            msgBuffer.append( "\t\tswitchAdminState = " ).append( accelDecoder.switchAdminState( portIdx ));
            s_logger.log( Level.DEBUG, msgBuffer.toString());
            msgBuffer = new StringBuffer();
            msgBuffer.append( "\t\tswitchLinkState = " ).append( accelDecoder.switchLinkState( portIdx ));
            s_logger.log( Level.DEBUG, msgBuffer.toString());
            msgBuffer = new StringBuffer();
            msgBuffer.append( "\t\tswitchMediaType = " ).append( accelDecoder.switchMediaType( portIdx ));
            s_logger.log( Level.DEBUG, msgBuffer.toString());
            msgBuffer = new StringBuffer();
            msgBuffer.append( "\t\tswitchIfIndex = " ).append( accelDecoder.switchIfIndex( portIdx ));
            s_logger.log( Level.DEBUG, msgBuffer.toString());
        }

        // The port count is read once and used as the loop bound. A count of 0 skips the loop and
        // logs only the numPorts line.
        int numPorts = accelDecoder.getNumPorts();
        msgBuffer = new StringBuffer();
        msgBuffer.append( "numPorts = " ).append( numPorts );
        s_logger.log( Level.DEBUG, msgBuffer.toString());


        // Ports are addressed from 1 up to and including numPorts. For example, numPorts = 3 logs
        // PORT 1, PORT 2 and PORT 3, each followed by twelve values.
        for (short portIdx=1; portIdx<=numPorts; portIdx++)
        {
            msgBuffer = new StringBuffer();
            msgBuffer.append( "\tPORT " ).append( portIdx );
            s_logger.log( Level.DEBUG, msgBuffer.toString());

            msgBuffer = new StringBuffer();
            msgBuffer.append( "\t\tportSecurity = " ).append( accelDecoder.portSecurity( portIdx ));
            s_logger.log( Level.DEBUG, msgBuffer.toString());
            msgBuffer = new StringBuffer();
            msgBuffer.append( "\t\tportAdminState = " ).append( accelDecoder.portAdminState( portIdx ));
            s_logger.log( Level.DEBUG, msgBuffer.toString());
            msgBuffer = new StringBuffer();
            msgBuffer.append( "\t\tportPartitionState = " ).append( accelDecoder.portPartitionState( portIdx ));
            s_logger.log( Level.DEBUG, msgBuffer.toString());
            msgBuffer = new StringBuffer();
            msgBuffer.append( "\t\tportLinkState = " ).append( accelDecoder.portLinkState( portIdx ));
            s_logger.log( Level.DEBUG, msgBuffer.toString());
            msgBuffer = new StringBuffer();
            msgBuffer.append( "\t\tportResilienceState = " ).append( accelDecoder.portResilienceState( portIdx ));
            s_logger.log( Level.DEBUG, msgBuffer.toString());
            msgBuffer = new StringBuffer();
            msgBuffer.append( "\t\tportConnectorType = " ).append( accelDecoder.portConnectorType( portIdx ));
            s_logger.log( Level.DEBUG, msgBuffer.toString());
            msgBuffer = new StringBuffer();
            msgBuffer.append( "\t\tportMediaType = " ).append( accelDecoder.portMediaType( portIdx ));
            s_logger.log( Level.DEBUG, msgBuffer.toString());
            msgBuffer = new StringBuffer();
            msgBuffer.append( "\t\tportDowngradeState = " ).append( accelDecoder.portDowngradeState( portIdx ));
            s_logger.log( Level.DEBUG, msgBuffer.toString());
            msgBuffer = new StringBuffer();
            // The label reads portMgmtCardFitted, but the value comes from mgmtCardFitted called
            // with the port index.
            msgBuffer.append( "\t\tportMgmtCardFitted = " ).append( accelDecoder.mgmtCardFitted( portIdx ));
            s_logger.log( Level.DEBUG, msgBuffer.toString());
            msgBuffer = new StringBuffer();
            // Both a repeater ifIndex and a port ifIndex are logged for each port, so the two
            // numbering schemes can be compared line by line.
            msgBuffer.append( "\t\tportRptrIfIndex = " ).append( accelDecoder.portRptrIfIndex( portIdx ));
            s_logger.log( Level.DEBUG, msgBuffer.toString());
            msgBuffer = new StringBuffer();
            msgBuffer.append( "\t\tportIfIndex = " ).append( accelDecoder.portIfIndex( portIdx ));
            s_logger.log( Level.DEBUG, msgBuffer.toString());
            msgBuffer = new StringBuffer();
            msgBuffer.append( "\t\tportFunction = " ).append( accelDecoder.portFunction( portIdx ));
            s_logger.log( Level.DEBUG, msgBuffer.toString());
            msgBuffer = new StringBuffer();
            msgBuffer.append( "\t\tportRepState = " ).append( accelDecoder.portRepState( portIdx ));
            s_logger.log( Level.DEBUG, msgBuffer.toString());
        }

        // The repeater count sets how many speeds the next loop tries. It does not set which
        // repeaters are looked up.
        int numRptrs = accelDecoder.getNumRptrs();
        msgBuffer = new StringBuffer();
        msgBuffer.append( "numRptrs = " ).append( numRptrs );
        s_logger.log( Level.DEBUG, msgBuffer.toString());

        // speed starts at 10 and is multiplied by 10 each time round, so repeater 1 is looked up
        // with 10, repeater 2 with 100, and repeater 3 with 1000. rptrIdx serves only as the
        // heading number and as the loop bound.
        for (short rptrIdx=1, speed=(short)10; rptrIdx<=numRptrs; rptrIdx++, speed*=10)
        {
            msgBuffer = new StringBuffer();
            msgBuffer.append( "\tREPEATER " ).append( rptrIdx );
            s_logger.log( Level.DEBUG, msgBuffer.toString());

            msgBuffer = new StringBuffer();
            // The repeater is found indirectly. rptrIfIndexBySpeed maps the speed to an ifIndex,
            // and that ifIndex is passed to rptrName. The lookup is repeated separately for the
            // state and type lines that follow.
            msgBuffer.append( "\t\trptrName (by ifIndex) = " ).append( accelDecoder.rptrName(accelDecoder.rptrIfIndexBySpeed(speed)));
            s_logger.log( Level.DEBUG, msgBuffer.toString());
            msgBuffer = new StringBuffer();
            // A second call with the same speed keeps this value tied to the same repeater as the
            // name line above.
            msgBuffer.append( "\t\trptrState (by ifIndex) = " ).append( accelDecoder.rptrState(accelDecoder.rptrIfIndexBySpeed(speed)));
            s_logger.log( Level.DEBUG, msgBuffer.toString());
            msgBuffer = new StringBuffer();
            // Same lookup a third time. If rptrIfIndexBySpeed found no match for a speed, all
            // three accessors receive whatever it returned.
            msgBuffer.append( "\t\trptrType (by ifIndex) = " ).append( accelDecoder.rptrType(accelDecoder.rptrIfIndexBySpeed(speed)));
            s_logger.log( Level.DEBUG, msgBuffer.toString());

        }


    } // end display()



} // end TADTestTADTrillianAccelDecoder
