package com.calvavex.wsd.tns.server.trapmgr;

import com.calvavex.wsd.tns.server.framework.datarep.DRDotDecString;
import com.calvavex.wsd.tns.server.network.NWMibVar;

/**
 * A descriptor to point to a specific trap. The simple case
 * is to register for a simple trap. If the trap is more specific,
 * add the first varbind to match.
 */
public class TMTrapDescriptor
{

    public TMTrapDescriptor(DRDotDecString notifName)
    {
        m_notifName = notifName;
        m_filterOnVarbind = false;
    }

    /**
     * With this constructor, the first varbind must also match.
     */
    public TMTrapDescriptor(DRDotDecString notifName, String firstVarbind)
    {
        m_notifName = notifName;
        m_filterOnVarbind = true;
        m_varbindVal = firstVarbind;
    }

    public DRDotDecString getNotifName()
    {
        return m_notifName;
    }

    public boolean matches(TMTrapDataInterface trapData)
    {
        boolean result = false;

        // The notification names must be equal before any varbind test is made.
        if (trapData.getNotifName().compareTo(m_notifName) == 0)
        {
            if (m_filterOnVarbind)
            {
                // With the varbind filter on, a trap that has no varbinds never matches.
                if (trapData.getNumVars() > 0)
                {
                    NWMibVar mibVar = trapData.getVarValue(0);
                    // The comparison uses the value's string form and ignores case. A null filter
                    // string never matches.
                    result = mibVar.toString().equalsIgnoreCase(m_varbindVal);
                }
            } else
            {
                result = true;
            }
        }
        return result;
    }

    private DRDotDecString m_notifName;
    private boolean m_filterOnVarbind;
    private String m_varbindVal;

}
