/*
 * Builds five message parameters for RMON alarm traps: sample type, the alarmed MIB variable, the
 * sampled value, a threshold and a flag saying whether the variable was decoded to a name. Each
 * slot starts with a default, and one pass over the varbinds overwrites slots whose OID starts
 * with one of the column constants, so OIDs that carry instance suffixes still match. The alarmed
 * variable is translated through a PCMDecoder held in a static field and created on first use.
 */
package com.calvavex.wsd.tns.server.device.traplogger.templates;

import com.calvavex.wsd.tns.server.device.traplogger.PCMDecoder;
import com.calvavex.wsd.tns.server.device.traplogger.TrapEventTemplate;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapDataInterface;

/**
 * Implementation of {@link com.calvavex.wsd.tns.server.device
 * .traplogger.TrapEventTemplate} for RMON Alarm events.
 * 
 */
public class RMONAlarm
    extends TrapEventTemplate
{
    //---------------------------------------------------------------------
    // CONSTANTS
    //---------------------------------------------------------------------

    private static final String ALARM_VARIABLE =
        "1.3.6.1.2.1.16.3.1.1.3";

    private static final String ALARM_SAMPLE_TYPE =
        "1.3.6.1.2.1.16.3.1.1.4";

    private static final String ALARM_VALUE =
        "1.3.6.1.2.1.16.3.1.1.5";

    private static final String ALARM_RISING_THRESHOLD =
        "1.3.6.1.2.1.16.3.1.1.7";
    
    private static final String ALARM_FALLING_THRESHOLD =
        "1.3.6.1.2.1.16.3.1.1.8";

    //---------------------------------------------------------------------
    // Constants for the MessageFormat
    //---------------------------------------------------------------------
    
    private static final Integer SAMPLE_DELTA = new Integer( 2 );

    /**
     * Slot 4 ends up holding one of these two values, chosen after the loop from whether the
     * alarmed variable was decoded.
     */
    private static final Integer OID_CANT_BE_FULLY_DECODED = new Integer(1);

    private static final Integer OID_CAN_BE_FULLY_DECODED = new Integer(2);

    //---------------------------------------------------------------------
    // Data Members
    //---------------------------------------------------------------------
    
    /**
     * The decoder used to translate the MIB variables received in
     * the trap.
     */
    private static PCMDecoder s_decoder = null;

    
    //---------------------------------------------------------------------
    // EventTemplate Interface Implmentation
    //---------------------------------------------------------------------
    
    /**
     * see {@link com.calvavex.wsd.tns.server.device
     * .traplogger.TrapEventTemplate#createMessageFormatParams}
     */
    protected Object[] createMessageFormatParams(
        final TMTrapDataInterface trapData
    )
    {
        
        // default values for our parameters
        final Object[] params = new Object[] {
            SAMPLE_DELTA,
            getUnknownString(),
            getUnknownString(),
            getUnknownString(),
            OID_CANT_BE_FULLY_DECODED
        };
        
        // Tracks decoding across the whole loop; slot 4 is set from it only once every varbind has
        // been seen.
        boolean mibVariableCanBeFullyDecoded = false;


        for( int i = 0; i < trapData.getNumVars(); ++i )
        {
            // parameter 0 = sampleType
            if( trapData.getVarOID( i ).toString().startsWith
                    (ALARM_SAMPLE_TYPE) )
            {
                // The value's text is parsed as a decimal int, so non-numeric text throws
                // NumberFormatException, which is not caught here; with no sample type varbind,
                // slot 0 keeps SAMPLE_DELTA, 2.
                params[0] = new Integer(
                    Integer.parseInt( trapData.getVarValue( i ).toString() )
                );
            }
            // parameter 1 = mibVariable
            else if( trapData.getVarOID( i ).toString().startsWith
                    (ALARM_VARIABLE) )
            {
                // The raw text is the fallback shown when the value is not an object ID or cannot
                // be decoded to a leaf node.
                String alarmVariableStr = trapData.getVarValue( i )
                    .toString();
                
                // Check if the MIB variable can be resolved to leaf node
                if( trapData.getVarValue( i ) instanceof NWObjectID )
                {
                    NWObjectID alarmVariable =
                        (NWObjectID) trapData.getVarValue( i );
                        
                    // Decoding happens only when the decoder can resolve the OID down to a leaf
                    // node; otherwise the raw string stays and the flag remains false.
                    if( getDecoder().canDecodeToLeafNode( alarmVariable ) )
                    {
                        mibVariableCanBeFullyDecoded = true;
                        
                        alarmVariableStr = getDecoder().decode( alarmVariable,
                            false
                        );
                    }
                }
                
                // set the parameter
                params[1] = alarmVariableStr;
                
            }
            // parameter 2 = alarmValue
            else if( trapData.getVarOID( i ).toString().startsWith
                    (ALARM_VALUE) )
            {
                // Parsing and reformatting normalises the number, e.g. text 0042 becomes 42.
                params[2] = String.valueOf(
                    Integer.parseInt( trapData.getVarValue( i ).toString() )
                );
            }
            // parameter 3 = alarmThreshold
            else if ( trapData.getVarOID( i ).toString().startsWith
                        (ALARM_RISING_THRESHOLD) ||
                      trapData.getVarOID( i ).toString().startsWith
                        (ALARM_FALLING_THRESHOLD))
            {
                // Rising and falling thresholds share slot 3; when both are present, the one
                // appearing later in the varbind list is kept.
                params[3] = String.valueOf(
                    Integer.parseInt( trapData.getVarValue( i ).toString() )
                );
            }            
        }
        
        // set the fully decoded flag
        params[4] = ( mibVariableCanBeFullyDecoded )
            ? OID_CAN_BE_FULLY_DECODED
            : OID_CANT_BE_FULLY_DECODED;
        
        return params;
    }

    
    //---------------------------------------------------------------------
    // Utility Methods
    //---------------------------------------------------------------------

    /**
     * Returns the instance of the PCMDecoder to be used to decode the
     * MIB Variable in the Trap Data.
     */
    private PCMDecoder getDecoder()
    {
        // The static field means all RMONAlarm instances share one decoder once the first decode
        // attempt has created it.
        if( s_decoder == null )
            s_decoder = new PCMDecoder();
        
        return s_decoder;
    }
}
