/*
 * Builds the four message parameters for license state change traps by scanning every varbind and
 * copying values found under four fixed OIDs into fixed slots. OIDs are compared with equals on
 * their string form, so a varbind must match a constant exactly, with no extra instance suffix. A
 * slot whose OID is absent, or whose value has an unexpected type, stays null, except the feature
 * slot, which gets fixed fallback text. If an OID occurs twice, the later varbind overwrites the
 * earlier.
 */
package com.calvavex.wsd.tns.server.device.traplogger.templates;

import com.calvavex.wsd.tns.server.device.traplogger.TrapEventTemplate;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWMibVar;
import com.calvavex.wsd.tns.server.network.NWOctetString;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapDataInterface;

/**
 * <code>LicenseState</code> is an implementation of EventTemplate for the
 * license state change events.
 * 
 */
public class LicenseState
                extends TrapEventTemplate
{

    protected static String LICENSE_SOFTWARE_VARIANT_OID = "1.3.6.1.4.1.43.10.44.1.1.2.1";
 
    protected static String LICENSE_FEATURE_OID = "1.3.6.1.4.1.43.10.44.1.1.4.1";
    
    protected static String LICENSE_OPER_STATE_OID = "1.3.6.1.4.1.43.10.44.1.1.7.1";

    protected static String LICENSE_UNIT_OID = "1.3.6.1.4.1.43.10.44.1.1.8.1";

  
    /**
     * Creates the list of parameters to be used when formatting the message and
     * subject.
     * The order of the objects must match the order in the application
     * resource bundle entry.
     * 
     * @param trapData
     *            trap data
     * 
     * @return a list of parameters.
     */
    protected Object[] createMessageFormatParams( TMTrapDataInterface trapData )
    {
        Object[] result = null;
        
        // Slots 0 to 3 follow the order of the four OID constants; any slot not set below is
        // returned as null.
        result = new Object[4];

        for ( int i = 0; i < trapData.getNumVars(); i++ )
        {
            trapData.getVarOID( i ).toString();

            if ( trapData.getVarOID( i ).toString().equals( LICENSE_SOFTWARE_VARIANT_OID ) )
            {
                NWMibVar varbind = trapData.getVarValue( i );
                if ( varbind instanceof NWInteger )
                {

                    // Only NWInteger values are copied, boxed as Integer; any other type leaves
                    // slot 0 null.
                    int varbind_value = ( ( NWInteger ) varbind ).getInt();
                    result[ 0 ] = new Integer( varbind_value );

                }

            }
            
            if ( trapData.getVarOID( i ).toString().equals( LICENSE_FEATURE_OID ) )
            {
                NWMibVar varbind = trapData.getVarValue( i );
               
                if ( varbind instanceof NWOctetString )
                {
                   

                    // toDisplayString turns the octet string into the text placed in the message.
                    String varbind_value = ( ( NWOctetString ) varbind ).toDisplayString();
                    result[ 1 ] = new String( varbind_value );

                }
                else
                {
                    // Any value that is not an octet string yields this fixed text instead of
                    // leaving the slot null.
                    result[ 1 ] = new String("No features supported");
                }

            }
            
            if ( trapData.getVarOID( i ).toString().equals( LICENSE_OPER_STATE_OID ) )
            {
                NWMibVar varbind = trapData.getVarValue( i );
               
                if ( varbind instanceof NWInteger )
                { 

                    int varbind_value = ( ( NWInteger ) varbind ).getInt();
                    result[ 2 ] = new Integer( varbind_value );

                }

            }
            
            if ( trapData.getVarOID( i ).toString().equals( LICENSE_UNIT_OID ) )
            {
                NWMibVar varbind = trapData.getVarValue( i );
                if ( varbind instanceof NWInteger )
                {

                    int varbind_value = ( ( NWInteger ) varbind ).getInt();
                    result[ 3 ] = new Integer( varbind_value );

                }

            }
        }

        return result;
    }
}
