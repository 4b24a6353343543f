package com.calvavex.wsd.tns.server.framework.datarep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Describes a security zone on an L3 interface, with an optional VLAN tag.
 */
public class DRSecurityZoneInfo implements DRCloneable, Serializable {

    /**
     * The index of the L3 interface to which this security zone belongs.
     */
    private int m_ifIndex;

    /**
     * The name of the security zone
     */
    private String m_name;

    /**
     * The VLAN tag of the security zone
     */
    private DRDot1QVLANID m_vlanID;

    /**
     * The IfIndex of the virtual interface to which the traffic on this security zone's VLAN, if any, is directed.
     *
     * If this security zone doesn't have VLAN tag virtualInterfaceIfIndex is
     * set to be <= 0.
     */
    private int m_virtualInterfaceIfIndex;

    /**
     * Constructs a DRSecurityZoneInfo with default values.
     */
    public DRSecurityZoneInfo() {
        // -1 marks the indexes as unset. A virtual interface index of 0 or less also means the
        // zone has no VLAN tag.
        m_ifIndex = -1;
        m_name = null;
        m_vlanID = null;
        m_virtualInterfaceIfIndex = -1;
    }

    /**
     * Copy constructor for DRSecurityZoneInfo objects.
     *
     * @param old Duplicate of this object is created.
     */
    public DRSecurityZoneInfo(DRSecurityZoneInfo old) {
        m_ifIndex = old.m_ifIndex;
        // Strings are immutable...
        m_name = old.m_name;
        // The VLAN ID object is shared with the original, not cloned.
        m_vlanID = old.m_vlanID;
        m_virtualInterfaceIfIndex = old.m_virtualInterfaceIfIndex;
    }

    /**
     * Clones this DRSecurityZoneInfo instance.
     */
    public Object clone() {
        return new DRSecurityZoneInfo(this);
    }

    /**
     * writeObject
     * Override serialization
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }

    /**
     * readObject
     * Override deserialization
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
    }

    public int getIfIndex() {
        return m_ifIndex;
    }

    public void setIfIndex(int ifIndex) {
        m_ifIndex = ifIndex;
    }

    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        m_name = name;
    }

    public DRDot1QVLANID getVlanID() {
        return m_vlanID;
    }

    public void setVlanID(DRDot1QVLANID vlanID) {
        m_vlanID = vlanID;
    }

    public int getVirtualInterfaceIfIndex() {
        return m_virtualInterfaceIfIndex;
    }

    /**
     * Use a value of 0 or less when the zone has no VLAN tag.
     */
    public void setVirtualInterfaceIfIndex(int virtualInterfaceIfIndex) {
        m_virtualInterfaceIfIndex = virtualInterfaceIfIndex;
    }
    
    /**
     * Compares this object to the specified object.
     *
     * @param obj the object to compare with.
     * @return    true if the objects are the same, false otherwise.
     */
    public boolean equals(Object obj)
    {
        // instanceof is false for null, so equals(null) returns false. All four fields must match,
        // and a null name or VLAN ID equals only null.
        if (!(obj instanceof DRSecurityZoneInfo))
        {
            return false;
        }

        DRSecurityZoneInfo securityZone = (DRSecurityZoneInfo)obj;

        return (this.m_ifIndex == securityZone.m_ifIndex &&
                (this.m_name == securityZone.m_name ||
                 (this.m_name != null && this.m_name.equals(securityZone.m_name))) &&

                (this.m_vlanID == securityZone.m_vlanID ||
                 (this.m_vlanID != null && this.m_vlanID.equals(securityZone.m_vlanID))) &&

                this.m_virtualInterfaceIfIndex == securityZone.m_virtualInterfaceIfIndex);
    }

}
