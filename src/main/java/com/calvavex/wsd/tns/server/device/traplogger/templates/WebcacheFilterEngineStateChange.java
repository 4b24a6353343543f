/*
 * Builds the one message-format parameter for a filter engine state change trap. It walks the
 * varbinds in order, and the first one whose OID equals the fixed status OID and holds an integer
 * becomes the only element of the returned array.
 */
package com.calvavex.wsd.tns.server.device.traplogger.templates;

import com.calvavex.wsd.tns.server.device.traplogger.TrapEventTemplate;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWMibVar;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapDataInterface;

public class WebcacheFilterEngineStateChange extends TrapEventTemplate
{
    private static final String FILTER_ENGINE_STATUS_OID =
        "1.3.6.1.4.1.43.37.14.8.0";

    /**
    * {@inheritDoc}
    */
    protected Object[] createMessageFormatParams(TMTrapDataInterface trapData)
    {
        Object result[] = null;

        for (int i = 0; i < trapData.getNumVars(); i++)
        {
            if (trapData.getVarOID(i).toString().equals(
                FILTER_ENGINE_STATUS_OID))
            {
                NWMibVar var = trapData.getVarValue(i);
                if (var instanceof NWInteger)
                {
                    int value = ((NWInteger) var).getInt();
                    result = new Object[1];
                    result[0] = new Integer(value);
                    return result;
                }
            }
        }

        // Still null here when the trap has no varbinds or none of them matched with an integer
        // value.
        return result;
    }
}
