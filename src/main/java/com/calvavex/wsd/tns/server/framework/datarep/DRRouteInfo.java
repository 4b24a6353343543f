package com.calvavex.wsd.tns.server.framework.datarep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * One routing entry: interface index, route type, destination subnet and mask, and next hop.
 */
public class DRRouteInfo implements DRCloneable, Serializable
{
    // Serial version UID for serialization.
    static final long serialVersionUID = -660076222507499805L;

    /**
     * Route type - other
     */
    public static final int TYPE_OTHER = 1;

    /**
     * Route type - reject
     */
    public static final int TYPE_REJECT = 2;

    /**
     * Route type - local
     */
    public static final int TYPE_LOCAL = 3;

    /**
     * Route type - remote
     */
    public static final int TYPE_REMOTE = 4;

    /**
     * The index of the network interface for this route.
     */
    private int m_ifIndex;

    /**
     * The type of this route. Possible values are:
     *  other, reject, local, remote
     */
    private int m_routeType;

    /**
     * The destination IP address for this route.
     */
    private DRIpAddress m_subnetAddress;

    /**
     * The destination IP address mask for this route.
     */
    private DRIpAddress m_subnetMask;

    /**
     * The IP address of the next hop for this route
     * The semantic is specific to the route type.
     */
    private DRIpAddress m_nextHop;

    /**
     * String which is used to concatenate label strings
     */
    private static String ROUTE_CONJUNCTIVE = "/";

    /**
     * Constructs a DRRouteInfo with default values.
     */
    public DRRouteInfo()
    {
        // An interface index of -1 marks it as unset. The next hop is not assigned here and keeps
        // its default of null.
        m_ifIndex = -1;
        m_routeType = TYPE_OTHER;
        m_subnetAddress = null;
        m_subnetMask = null;
    }

    /**
     * Copy constructor for DRRouteInfo objects.
     *
     * @param old Duplicate of this object is created.
     */
    public DRRouteInfo(DRRouteInfo old)
    {
        // Each address is cloned, so the copy shares no address objects with the original; null
        // fields stay null.
        m_ifIndex = old.m_ifIndex;
        m_routeType = old.m_routeType;
        // clone the IP: address, mask and next hop.
        if (old.m_subnetAddress != null)
            m_subnetAddress = (DRIpAddress)old.m_subnetAddress.clone();
        else
            m_subnetAddress = null;

        if (old.m_subnetMask != null)
            m_subnetMask = (DRIpAddress)old.m_subnetMask.clone();
        else
            m_subnetMask = null;

        if (old.m_nextHop != null)
            m_nextHop = (DRIpAddress)old.m_nextHop.clone();
        else
            m_nextHop = null;
    }

    /**
     * Clones this DRRouteInfo instance
     *
     * @return cloned instance
     * NB. This clone is a "deep" clone, i.e. cloned objects are independent(!)
     */
    public Object clone()
    {
        // Deep copy through the copy constructor, which is what DRRouteTable relies on when it
        // copies its routes.
        return new DRRouteInfo(this);
    }

    /**
     * writeObject
     * Override serialization
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // Uses default field serialization; the static ROUTE_CONJUNCTIVE is not written.
        out.defaultWriteObject();
    }

    /**
     * readObject
     * Override deserialization
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
    }

    /**
     * Retrives the Network interface index for this entry.
     * @return The network interface index for this route.
     */
    public int getIfIndex()
    {
        return m_ifIndex;
    }

    /**
     * Sets the Network interface index for this entry.
     * @param ifIndex The new network interface index for this route.
     */
    public void setIfIndex(int ifIndex)
    {
        m_ifIndex = ifIndex;
    }

    /**
     * Retrieves the route type for this entry.
     * @return The route type for this route.
     */
    public int getRouteType()
    {
        return m_routeType;
    }

    /**
     * Sets the route type for this entry.
     * @param routeType The route type for this route.
     */
    public void setRouteType(int routeType)
    {
        // Any int is accepted; nothing limits it to the TYPE_ constants.
        m_routeType = routeType;
    }

    /**
     * Retrieves the destination IP address for this entry.
     * @return The destination IP address for this route.
     */
    public DRIpAddress getSubnetAddress()
    {
        return m_subnetAddress;
    }

    /**
     * Sets the destination IP address for this entry.
     * @param subnetAddress - the destination IP address for the route.
     */
    public void setSubnetAddress(DRIpAddress subnetAddress)
    {
        // Stores the given object itself. Only the copy constructor makes independent copies.
        m_subnetAddress = subnetAddress;
    }

    /**
     * Retrieves the IP address mask of this IP net.
     * @return the IP address mask of this IP net.
     */
    public DRIpAddress getSubnetMask()
    {
        return m_subnetMask;
    }

    /**
     * Sets the IP address mask of this IP net.
     * @param subnetMask the IP address mask of this IP net.
     */
    public void setSubnetMask(DRIpAddress subnetMask)
    {
        m_subnetMask = subnetMask;
    }

    /**
     * Retrieves the next hop for this entry.
     * The semantic of the field is specific to the route type.
     * @return The next hop IP address.
     */
    public DRIpAddress getNextHop()
    {
        return m_nextHop;
    }

    /**
     * Sets the next hop for this entry.
     * The semantic of the field is specific to the route type.
     * @param nextHop The IP address of the next hop.
     */
    public void setNextHop(DRIpAddress nextHop)
    {
        m_nextHop = nextHop;
    }

    /**
     * Retrieves an identification for this route.
     * The identification is a text string based on the subnet address and mask.
     *
     * @return A String.
     */
    public String getRouteDescription() {
        // Needs both the subnet address and the mask to be set. The result is the address text,
        // "/", then the mask text.
        return m_subnetAddress.toString() + ROUTE_CONJUNCTIVE +
                m_subnetMask.toString();
    }

    /**
     * Returns a String object representing this
     * DRRouteInfo object's value.
     * @return Specific value as textual value
     */
    public String toString() {
        // Null fields print as "null", so this is safe on a default-constructed route.
        StringBuffer buffer = new StringBuffer("com.calvavex.wsd.tns.server.framework.datarep.DRRouteInfo( ");

        buffer.append("m_ifIndex=").append(m_ifIndex).append(", ");
        buffer.append("m_routeType=").append(m_routeType).append(", ");
        buffer.append("m_subnetAddress=").append(m_subnetAddress).append(", ");
        buffer.append("m_subnetMask=").append(m_subnetMask).append(", ");
        buffer.append("m_nextHop=").append(m_nextHop).append(" )");

        return buffer.toString();
    }

    /**
     * Compares this object to the specified object.
     *
     * @param obj the object to compare with.
     * @return    true if the objects are the same, false otherwise.
     */
    public boolean equals(Object obj)
    {
        // instanceof is false for null, so equals(null) returns false.
        if (!(obj instanceof DRRouteInfo))
        {
            return false;
        }

        DRRouteInfo route = (DRRouteInfo)obj;

        // All five fields must match. A null field equals only null, and other fields are compared
        // with equals. DRRouteTable's duplicate check and removal depend on this.
        return (this.m_ifIndex == route.m_ifIndex &&
                this.m_routeType == route.m_routeType &&
                (this.m_subnetAddress == route.m_subnetAddress ||
                 (this.m_subnetAddress != null && this.m_subnetAddress.equals(route.m_subnetAddress))) &&
                (this.m_subnetMask == route.m_subnetMask ||
                 (this.m_subnetMask != null && this.m_subnetMask.equals(route.m_subnetMask))) &&
                (this.m_nextHop == route.m_nextHop ||
                 (this.m_nextHop != null && this.m_nextHop.equals(route.m_nextHop))));
    }

    /**
     * Find out if this route can route traffic to given ipAddress
     * @param ipAddress traffic destination
     * @return true if this route can route traffic to given ipAddress, false otherwise
     */
    public boolean canRouteTo(DRIpAddress ipAddress) {

        // apply subnet mask to ipAddress and return true if result is same as subnet address
        return (ipAddress.getAsInt() & m_subnetMask.getAsInt()) == m_subnetAddress.getAsInt();
    }
}
