/*
 * Keeps at most one DRSecurityZoneInfo per interface index, in a Hashtable keyed by each zone's
 * getIfIndex value. The copy constructor, which clone uses, fills the new table with clones of
 * every zone, so the copy and the source share no zone objects.
 */
package com.calvavex.wsd.tns.server.framework.datarep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

public class DRSecurityZoneTable implements Serializable
{
    // Security zones keyed by interface index.
    private Hashtable m_securityZones = new Hashtable();


    public DRSecurityZoneTable()
    {
    }


    public DRSecurityZoneTable(DRSecurityZoneTable old)
    {
        // Copy security zone table.
        Collection oldSecurityZones = old.m_securityZones.values();

        for (Iterator iterator = oldSecurityZones.iterator(); iterator.hasNext();)
        {
            DRSecurityZoneInfo securityZone = (DRSecurityZoneInfo)iterator.next();

            m_securityZones.put(new Integer(securityZone.getIfIndex()), securityZone.clone());
        }
    }


    public Object clone()
    {
        return new DRSecurityZoneTable(this);
    }


    private void writeObject(ObjectOutputStream out)
        throws IOException
    {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
    }


    public boolean addSecurityZone(DRSecurityZoneInfo securityZone)
    {
        Integer securityZoneKey = new Integer(securityZone.getIfIndex());

        // Hashtable.put returns the previous value for the key, so this is true for a new index
        // and false when an existing zone was replaced; the new zone is stored in both cases.
        return m_securityZones.put(securityZoneKey,securityZone) == null;
    }


    public boolean removeSecurityZone(DRSecurityZoneInfo securityZone)
    {
        // A zone stored under the same index that does not equal the argument is left in place,
        // and false is returned.
        Integer securityZoneKey = new Integer(securityZone.getIfIndex());

        // Make sure this security zone exists before removing it.
        if(!securityZone.equals(m_securityZones.get(securityZoneKey)))
            return false;

        // Remove security zone.
        m_securityZones.remove(securityZoneKey);

        return true;
    }


    public boolean hasSecurityZones()
    {
        return m_securityZones.values().size() != 0;
    }


    public Collection getAllSecurityZones()
    {
        // values() is a live view backed by the table: later changes show through it, and removing
        // from it removes table entries.
        return m_securityZones.values();
    }


    public DRSecurityZoneInfo getSecurityZoneForInterface(int ifIndex)
    {
        return (DRSecurityZoneInfo)m_securityZones.get(new Integer(ifIndex));
    }


    public void clearAllSecurityZones()
    {
        m_securityZones.clear();
    }

}
