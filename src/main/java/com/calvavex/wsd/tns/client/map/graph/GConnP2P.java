/*
 * Models a point-to-point link between two devices, with each end held by its own interface object
 * that points back to the link. The copy constructor and connect both make new interface objects,
 * and connect then ties each one to the matching new device found in nodeHash by the old device's
 * view item id. Node and device accessors read through the interfaces, so if1 and if2 must be set
 * before they are called. The link's status is the higher of the two interface status values.
 */
package com.calvavex.wsd.tns.client.map.graph;

import com.calvavex.wsd.tns.client.map.common.IHashtable;
import com.calvavex.wsd.tns.client.map.psmsg.ObjectTypes;

public class GConnP2P extends GConnLink
{
    // Interfaces on each end of the connection
    GConnInterface if1 = null;
    GConnInterface if2 = null;

    public GConnP2P()
    {
        super();
    }
    
    public GConnP2P(GConnP2P conn)
    {
        super(conn);
                
        // Give this instance new copies of the two interfaces
        if1 = new GConnInterface(conn.if1);
        if2 = new GConnInterface(conn.if2);
        // The spanning-tree flags are copied explicitly, and both new interfaces are then pointed
        // back at this copy so that its ends do not refer to conn.
        this.setSpanningTreeBlocking(conn.isSpanningTreeBlocking());
        this.setSpanningTreeEnabled(conn.isSpanningTreeEnabled());
        
        if1.setConnLink(this);
        if2.setConnLink(this);
    }

    public GConnP2P(int mt, long ms)
    {
        super(mt, ms);
    }

    public GConnP2P(String n, int mt, long ms)
    {
        super(n, mt, ms);
    }

    public GConnP2P(int mt, long ms, GConnInterface pif1,
                    GConnInterface pif2)
    {
        super(mt, ms);
        if1 = pif1;
        if2 = pif2;
    }

    /**
     * connHash is not read here. Both nodeHash lookups must find a device, because the results are
     * used without a null check when the interfaces are added to them.
     */
    public void connect(GConnLink obj, IHashtable nodeHash, IHashtable connHash)
    {
        GConnP2P p2p = (GConnP2P) obj;
        GConnInterface o_if1 = p2p.if1;
        GConnInterface o_if2 = p2p.if2;
        if1 = new GConnInterface(o_if1);
        if2 = new GConnInterface(o_if2);
        // Get the new devices at each end of the connection
        GDevice o_device1 = o_if1.getDevice();
        GDevice o_device2 = o_if2.getDevice();
        GDevice n_device1 = (GDevice) nodeHash.get(o_device1.getViewItemID().getId());
        GDevice n_device2 = (GDevice) nodeHash.get(o_device2.getViewItemID().getId());
        // tie the device to the interface and put the interface on the device
        if1.setDevice(n_device1);
        if1.setConnLink(this);
        if2.setDevice(n_device2);
        if2.setConnLink(this);
        n_device1.addInterface(if1);
        n_device2.addInterface(if2);
    }

    public String getDescription()
    {
        String objectDescr = getName();
        objectDescr = objectDescr + ", " + getMediaSpeed() + " Mbs " +
                ObjectTypes.getMediaTypeDescription(getMediaType());
        return objectDescr;
    }

    public GNode getNode1()
    {
        return getDevice1();
    }
    
    public GNode getNode2()
    {
        return getDevice2();
    }
    
    public GDevice getDevice1()
    {
        return if1.getDevice();
    }

    public GDevice getDevice2()
    {
        return if2.getDevice();
    }
    
    public GConnInterface getIf1()
    {
        return if1;
    }

    public GConnInterface getIf2()
    {
        return if2;
    }

    public void setIf1(GConnInterface n_if)
    {
        if1 = n_if;
    }

    public void setIf2(GConnInterface n_if)
    {
        if2 = n_if;
    }

    public void setInterfaces(GConnInterface n_if1, GConnInterface n_if2)
    {
        if1 = n_if1;
        if2 = n_if2;
    }

    /**
     * Compares by reference and returns the device at the opposite end, or null when devobj is at
     * neither end. If both ends are the same device, device2 is returned.
     */
    public GDevice getOtherDevice(GDevice devobj)
    {
        if( devobj == getDevice1() )
        {
            return getDevice2();
        }
        if( devobj == getDevice2() )
        {
            return getDevice1();
        }

        return null;
    }

    /**
     * Compares by reference, not by value, so an equal but separate interface object gets null.
     */
    public GConnInterface getOtherInterface(GConnInterface inface)
    {
        if( inface == if1 )
        {
            return if2;
        }
        else
        if( inface == if2 )
        {
            return if1;
        }

        return null;
    }

    /**
     * With interface values 2 and 5, the derived status is set to 5; the returned value is then
     * read back through getCurrentStatusValue.
     */
    public int deriveStatus()
    {
        int st1=if1.getCurrentStatusValue();
        int st2=if2.getCurrentStatusValue();

        setDerivedStatus( Math.max(st1, st2) );
        return getCurrentStatusValue();
    }

    // Create a copy of the current "visual" object
    // A new NetId is not assigned to the object
    // The copy of the single object is returned
    public GNetObject copy()
    {
        return new GConnP2P(this);
    }

    public String toString()
    {
        return new String( "GConnP2P: " + name + " ID " +
                          getViewItemID().getId() +
                          " if1 " + if1 + " if2 " + if2);
    }

    /**
     * Keeps the link's orientation when rebinding it. If if1's current device has the same
     * database id as d1, including both ids being null, then if1 goes to d1 and if2 to d2. For
     * example, if if1 was on a device with d2's id, the ends are swapped so that if1 follows d2.
     */
    public void updateDevicesAtEachEnd(GDevice d1, GDevice d2, GMap map)
    {
        GConnInterface if1 = getIf1();
        GConnInterface if2 = getIf2();

        GDevice oldif1Dev = if1.getDevice();

        GDevice if1Dev = null;
        GDevice if2Dev = null;

        // The DRItemIDs are compared by value. Anything other than an equal id sends if1
        // to d2 and if2 to d1.
        if (oldif1Dev.getDatabaseItemID() == d1.getDatabaseItemID()
                || (oldif1Dev.getDatabaseItemID() != null
                    && oldif1Dev.getDatabaseItemID().equals(d1.getDatabaseItemID()))) {
            if1Dev = d1;
            if2Dev = d2;
        } else {
            if1Dev = d2;
            if2Dev = d1;
        }

        if1.setDevice(if1Dev);
        if2.setDevice(if2Dev);

        // Each interface is registered on its new device so the device lists it, and the link is
        // then added to map.
        if1Dev.addInterface(if1);
        if2Dev.addInterface(if2);

        map.addElement2(this);
    }
}
