package com.calvavex.wsd.tns.server.device.traplogger.templates;

import com.calvavex.wsd.tns.server.device.traplogger.TrapEventTemplate;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapDataInterface;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Implementation of {@link TrapEventTemplate} for processing of 
 * resResilienceSwitch traps.
 * 
 */
public class ResResilienceSwitch
    extends TrapEventTemplate
{

    //---------------------------------------------------------------------
    // CONSTANTS
    //---------------------------------------------------------------------

    /**
     * The variable index indicating the OID of the main state.
     */
    private static final int VAR_INDEX_MAIN_STATE = 0;

    /**
     * The variable index indicating the OID of the standby state.
     */
    private static final int VAR_INDEX_STANDBY_STATE = 1;

    //---------------------------------------------------------------------
    // Data Members
    //---------------------------------------------------------------------
    
    /**
     * The logger.
     */
    private static Logger s_logger =
        Logger.getLogger( ResResilienceSwitch.class.getName() );
    

    //---------------------------------------------------------------------
    // EventTemplate Implementation
    //---------------------------------------------------------------------
    
    /**
     * see
     * {@link com.calvavex.wsd.tns.server.device
     * .traplogger.TrapEventTemplate#createMessageFormatParams}
     */
    protected Object[] createMessageFormatParams(
        final TMTrapDataInterface trapData )
    {
        // Both slots default to the unknown string, so a trap with no varbinds still formats.
        final Object[] result = new Object[2];

        result[VAR_INDEX_MAIN_STATE] = getUnknownString();
        result[VAR_INDEX_STANDBY_STATE] = getUnknownString();
        
        if( trapData.getNumVars() != 0 )
        {
            // Index 0 is used both as the varbind index and as a result slot.
            final NWObjectID objectId = trapData.getVarOID( VAR_INDEX_MAIN_STATE );

            if( objectId != null )
            {
                // the pre-last and last numbers of the first
                // variable's OID are used here

                long[] oid = objectId.getLongArray();
                // The states come from the last two arcs of the first varbind's OID, not from its
                // value. An OID ending .3.1 gives main 3 and standby 1. The OID needs at least two
                // arcs.
                result[VAR_INDEX_MAIN_STATE] = new Long
                    ( oid[oid.length-2]);
                result[VAR_INDEX_STANDBY_STATE] = new Long
                    ( oid[oid.length-1]);
            }
            else if( s_logger.isEnabledFor( Level.ERROR ) )
            {
                s_logger.log( Level.ERROR, "Missing varbind" );
            }
        }
    
        return result;
    }
}
