/*
 * Holds one reported mismatch between the VLANs of two devices, where each side is a device, a
 * VLAN name and a VLAN ID. Equality and hashing ignore which device is side 1 and which is side 2.
 * As a result, a hash-based collection keeps the same mismatch, found from either end, only once.
 */
package com.calvavex.wsd.tns.server.tools.vlan;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;

import java.io.Serializable;

/**
 * Each occurrence of this class represents a pair of VLANs on two devices
 * whose VLAN IDs are inconsistent.
 * 
 */
public class InstanceOfInconsistentVLANIDs implements Serializable
{
    static final long serialVersionUID = 6111216730518384175L;
    private DRNodeID m_device1;
    private String m_vlanName1;
    private int m_vlanID1;
    private DRNodeID m_device2;
    private String m_vlanName2;
    private int m_vlanID2;

    public InstanceOfInconsistentVLANIDs(DRNodeID device1, String vlanName1, int vlanID1,
            DRNodeID device2, String vlanName2, int vlanID2)
    {
        m_device1=device1;
        m_vlanName1=vlanName1;
        m_vlanID1=vlanID1;
        m_device2=device2;
        m_vlanName2=vlanName2;
        m_vlanID2=vlanID2;
    }

    public DRNodeID getDevice1() { return m_device1; }
    public String getVLANName1(){ return m_vlanName1; }
    public int getVLANID1(){ return m_vlanID1; }
    public DRNodeID getDevice2() { return m_device2; }
    public String getVLANName2(){ return m_vlanName2; }
    public int getVLANID2(){ return m_vlanID2; }

    /**
     * Two instances are equal when all six fields match directly, or when side 1 of one matches
     * side 2 of the other and side 2 matches side 1. Names are compared with String.equals, so the
     * comparison is case-sensitive.
     */
    public boolean equals(Object o)
    {
        InstanceOfInconsistentVLANIDs i=(InstanceOfInconsistentVLANIDs)o;
        if (m_device1.equals(i.m_device1) &&
                m_vlanName1.equals(i.m_vlanName1) &&
                m_vlanID1==i.m_vlanID1 &&
                m_device2.equals(i.m_device2) &&
                m_vlanName2.equals(i.m_vlanName2) &&
                m_vlanID2==i.m_vlanID2)
            return true;

        // The same pair with the two sides swapped is also equal
        if (m_device1.equals(i.m_device2) &&
                m_vlanName1.equals(i.m_vlanName2) &&
                m_vlanID1==i.m_vlanID2 &&
                m_device2.equals(i.m_device1) &&
                m_vlanName2.equals(i.m_vlanName1) &&
                m_vlanID2==i.m_vlanID1)
            return true;

        return false;
    }

    /**
     * Consistent with equals: the order of the two sides does not matter.
     */
    public int hashCode()
    {
        // Each side is hashed on its own and the two results are added. Addition does not depend
        // on order, so a swapped pair gets the same hash; for example, side hashes 7 and 12 give
        // 19 either way.
        int h1=(m_device1.hashCode()*31+m_vlanName1.hashCode())*31+m_vlanID1;
        int h2=(m_device2.hashCode()*31+m_vlanName2.hashCode())*31+m_vlanID2;
        return h1+h2;
    }
}
