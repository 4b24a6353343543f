package com.calvavex.wsd.tns.server.device.traplogger.templates;

import com.calvavex.wsd.tns.server.device.traplogger.TrapEventTemplate;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapDataInterface;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Implementation of {@link TrapEventTemplate} for processing of secure 
 * violation traps.
 * 
 */
public class SecureViolation extends TrapEventTemplate
{
    /**
     * static variable for logging
     */
    private static Logger s_logger =
        Logger.getLogger( SecureViolation.class.getName() );

    /**
     * The variable index indicating the OID of the secure port state.
     */
    private static final int VAR_INDEX_ADDR_ROW_STATUS = 0;

    /**
     * see {@link com.calvavex.wsd.tns.server.device
     * .traplogger.TrapEventTemplate#createMessageFormatParams}
     */
    protected Object[] createMessageFormatParams( TMTrapDataInterface trapData )
    {
        // Both slots default to the unknown string, so a trap with no varbinds still formats.
        final Object[] result = new Object[2];

        result[VAR_INDEX_ADDR_ROW_STATUS] = getUnknownString();
        result[VAR_INDEX_ADDR_ROW_STATUS + 1] = getUnknownString();

        if( trapData.getNumVars() != 0 )
        {
            // Index 0 is used both as the varbind index and as the first result slot.
            NWObjectID objectId = trapData.getVarOID( VAR_INDEX_ADDR_ROW_STATUS );

            if( objectId != null )
            {
                // the 8th and 7th numbers from the end of the first
                // variable's OID are used here

                long[] oid = objectId.getLongArray();
                // The values come from the 8th and 7th arcs from the end of the first varbind's
                // OID, which needs at least eight arcs. An OID ending .5.2.0.1.2.3.4.5 gives 5 and
                // 2.
                result[VAR_INDEX_ADDR_ROW_STATUS] = new Long
                    ( oid[oid.length-8] );
                result[VAR_INDEX_ADDR_ROW_STATUS + 1] = new Long
                    ( oid[oid.length-7] );
            }
            else if( s_logger.isEnabledFor( Level.ERROR ) )
            {
                s_logger.log( Level.ERROR, "Missing varbind" );
            }
        }

        return result;
    }
}
