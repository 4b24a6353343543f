/*
 * Holds one trap's data behind TMTrapDataInterface, either copied from another trap or built from
 * an address string and a notification name. The copying constructor reads the source's address,
 * notification, node ID, enterprise and each variable OID/value pair into its own parallel arrays,
 * so later reads come from these fields and not from the source. Node ID and address can be set
 * afterwards. Community is always "public" and the timestamp is always null.
 */
package com.calvavex.wsd.tns.server.device.traplogger;

import com.calvavex.wsd.tns.server.framework.datarep.DRDotDecString;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.network.NWMibVar;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NWTimeticks;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapDataInterface;

public class
TrapHolder
    implements TMTrapDataInterface
{
    public NWObjectID []
    m_oid = new NWObjectID[0];

    public NWMibVar [] 
    m_value;

    DRIpAddress
    m_ipAddr;

    DRDotDecString
    m_notif;

    NWObjectID
    m_enterprise;

    DRNodeID
    m_id;

    public
    TrapHolder (TMTrapDataInterface t)
    {
        m_ipAddr = t.getSourceAddr();
        m_notif = t.getNotifName();
        m_id = t.getNodeID();
        m_enterprise = t.getEnterprise();

        // Both arrays take their size from getNumVars, so index i pairs an OID with its value.
        // With zero variables both arrays are empty.
        m_oid = new NWObjectID[t.getNumVars()];
        m_value = new NWMibVar[t.getNumVars()];

        for (int i = 0; i < m_oid.length; i++)
        {
            m_oid[i] = t.getVarOID(i);
            m_value[i] = t.getVarValue(i);
        }
    }
    
    public 
    TrapHolder (String ipAddr, String notifName)
    {
        m_ipAddr = new DRIpAddress();
        m_ipAddr.setValue(ipAddr);

        m_notif = new DRDotDecString (notifName);
        
        // The enterprise is an NWObjectID built from the notification's number array with a count
        // of its length minus two; for a notification of 9 numbers that count is 7. Here m_oid
        // keeps its zero-length array and m_value stays null.
        m_enterprise = new NWObjectID (
                m_notif.getLongArray(), 
                m_notif.getLongArray().length - 2);
    }

    public 
    void setNodeID(DRNodeID id)
    {
        m_id = id;
    }

    public 
    void setIPAddress(DRIpAddress addr)
    {
        m_ipAddr = addr;
    }

    public DRNodeID getNodeID()
    {
        return m_id;
    }

    public DRDotDecString getNotifName()
    {
        return m_notif;
    }
    
    public String getCommunity()
    {
        return "public";
    }

    public NWObjectID getVarOID(int n)
    {
        return m_oid[n];
    }

    public NWMibVar getVarValue(int n)
    {
        return m_value[n];
    }

    /**
     * Counts from m_oid, so it is 0 for the string-built holder whose m_value is null.
     */
    public int getNumVars()
    {
        return m_oid.length;
    }
    
    public NWTimeticks getTimeStamp()
    {
        return null;
    }

    public DRIpAddress getSourceAddr()
    {
        return m_ipAddr;
    }

    public NWObjectID getEnterprise()
    {
        return m_enterprise;
    }    
}
