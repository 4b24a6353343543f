package com.calvavex.wsd.tns.server.device.traplogger.templates;

import com.calvavex.wsd.tns.server.device.traplogger.TrapEventTemplate;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWMibVar;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapDataInterface;

public class WebCacheFTPStatus extends TrapEventTemplate
{
    // proprietary OID
    private static final String WEBCACHE_FTP_STATUS_OID =
        "1.3.6.1.4.1.43.37.14.6.0";

    /**
     * Result stays null when the status varbind is missing or not an integer.
     */
    protected Object[] createMessageFormatParams(
        TMTrapDataInterface trapData)
    {
        // initialize to null signifying there was a problem
        // parsing the trap
        Object result[] = null;

        for (int i = 0; i < trapData.getNumVars(); i++)
        {
            //
            // Compare this variable's OID to the WebCache FTP status OID.
            //
            if (trapData.getVarOID(i).toString().equals(WEBCACHE_FTP_STATUS_OID))
            {
                //
                // If this is the OID, we store this value for later
                // insertion into the event message.
                //
                // first, check to make sure that what is returned in the
                // varbind is kind of what is supposed to be returned.
                NWMibVar var = trapData.getVarValue(i);
                // A non-integer value is skipped and the loop goes on, so a later varbind with
                // this OID can still be used.
                if (var instanceof NWInteger)
                {
                    int value = ((NWInteger) var).getInt();
                    // create the objects to insert into the message format
                    // from the MIB value.
                    result = new Object[1];
                    result[0] = new Integer(value);
                    // The first integer value found wins.
                    return result;
                }
            }
        }
        return result;
    }
}
