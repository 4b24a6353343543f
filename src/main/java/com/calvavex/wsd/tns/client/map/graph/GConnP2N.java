package com.calvavex.wsd.tns.client.map.graph;

import com.calvavex.wsd.tns.client.map.common.IHashtable;
import com.calvavex.wsd.tns.client.map.psmsg.ObjectTypes;

/**
 * This is a link from one device interface to a network. node1 is the interface's device and node2
 * is the network.
 */
public class GConnP2N extends GConnLink
{
    // The interface at one end of the connection
    GConnInterface ifn = null;
    // The network at the other end of the connection
    GNet net = null;

    public GConnP2N()
    {
        super();
    }
    
    public GConnP2N(GConnP2N conn)
    {
        super(conn);

        // Give this instance a new copy of the interface; the network is shared
        ifn = new GConnInterface(conn.ifn);
        ifn.setConnLink(this);
        net = conn.net;
    }

    public GConnP2N(GConnInterface pif, GNet vnet)
    {
        // The media type and speed are taken from the network.
        super(vnet.getMediaType(), vnet.getMediaSpeed());
        ifn = pif;
        net = vnet;
    }

    public GConnP2N(String n, int mt, long ms)
    {
        super (n,mt,ms);
    }

    public GConnP2N(int mt, long ms)
    {
        super (mt,ms);
    }

    public String getDescription()
    {
        String objectDescr = getName();
        objectDescr = objectDescr + ", " + getMediaSpeed() + " Mbs " +
        		ObjectTypes.getMediaTypeDescription(getMediaType());
        return objectDescr;
    }

    // Computes the end points between the device and the network,
    // clipped at the nodes, then updates the bounds
    public void calcPoints()
    {
        GDevice device = getDevice();
        GNet net = getNet();
        // The end points start at the two centres and are clipped at the network and then at the
        // device. Setting placed marks the points as computed.
        device.getCenter(p1);
        net.getCenter(p2);
        net.clipLine(p1, p2);
        device.clipLine(p1, p2);
        calcBounds();
        placed = true;
    }

    public void connect(GConnLink obj, IHashtable nodeHash, IHashtable connHash)
    {
        GConnP2N p2n = (GConnP2N) obj;
        GConnInterface o_ifn = p2n.ifn;
        // The interface is copied, not shared. The copy is attached to the new device and to this
        // link, and the network found by id also gets this link.
        ifn = new GConnInterface(o_ifn);
        // Get the new device at each end of the connection
        GDevice o_device = o_ifn.getDevice();
        GDevice n_device = (GDevice) nodeHash.get(o_device.getViewItemID().getId());
        // tie the device to the interface and put the interface on the device
        ifn.setDevice(n_device);
        ifn.setConnLink(this);
        n_device.addInterface(ifn);
        net = (GNet) nodeHash.get(p2n.net.getViewItemID().getId());
        net.addLink(this);
    }

    public GNode getNode1()
    {
        return getDevice();
    }
    
    public GNode getNode2()
    {
        return getNet();
    }
    
    public GDevice getDevice()
    {
        return ifn.getDevice();
    }

    public GNet getNet()
    {
        return net;
    }

    public GConnInterface getIf()
    {
        return ifn;
    }

    public void setNet(GNet n)
    {
        net = n;
    }

    public void setIf(GConnInterface inface)
    {
        ifn = inface;
    }

    public int deriveStatus()
    {
        // The derived status is the interface's current value, so ifn must be non-null.
        setDerivedStatus( ifn.getCurrentStatusValue() );
        return getCurrentStatusValue();
    }

    // Create a copy of the current "visual" object
    // A new NetId is not assigned to the object
    // The copy of the single object is returned
    public GNetObject copy()
    {
        return new GConnP2N(this);
    }

    public String toString()
    {
        return new String("GConnP2N: " + name + " ID " +
         getViewItemID().getId() + " net " + net + " IF " + ifn);
    }

}
