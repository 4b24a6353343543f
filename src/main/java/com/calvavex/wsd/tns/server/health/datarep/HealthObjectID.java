/*
 * Identifies a health object by a numeric type, a device DRItemID and three PersistentIDs for
 * unit, port and monitor. Equality and hashing cover all five parts, and the hash is computed on
 * first use and then cached. The ID setters turn a null into a fresh WildCardID, so after
 * construction only the device ID can be null. The copy constructor gives the copy its own IfIndex
 * port and shares every other part with the source.
 */
package com.calvavex.wsd.tns.server.health.datarep;

import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class HealthObjectID implements Serializable {
    static final long serialVersionUID = -2437152047090483040L;

    /**
     * This is the only part with no wildcard default, so it may stay null; hashCode then skips it
     * and toString prints "null".
     */
    private DRItemID m_deviceID;
    private PersistentID m_unitID = new WildCardID();
    private PersistentID m_portID = new WildCardID();
    private PersistentID m_monitorID = new WildCardID();
    private int m_type;

    private String m_stringRep = null;

    /**
     * The volatile flag is written after m_hashCode, so a thread that reads it as true also sees
     * the stored hash.
     */
    private volatile boolean m_hashCodeSet = false;
    private int m_hashCode;

    //=============================================================================
    // Parameters: technologyClass - the type of HealthObjectID
    //             anID - the DRItemID of a Device
    //             p_unitID - the PersistentID of a Unit on the Device
    //             p_portID - the PersistentID of a Port on the Unit
    //             p_monitorID - the PersistentID of a Monitor on the Device
    //=============================================================================

    public HealthObjectID(int technologyClass, DRItemID anID, PersistentID p_unitID, PersistentID p_portID, PersistentID p_monitorID) {
        // Routing the arguments through the setters applies the null-to-WildCardID rule to the
        // caller's unit, port and monitor IDs.
        setType(technologyClass);
        setDeviceID(anID);
        setUnitID(p_unitID);
        setPortID(p_portID);
        setMonitorID(p_monitorID);
    }

    /**
     * The type and the ID references are copied, but the cached hash is not, so the copy computes
     * its own hash on first use.
     */
    public HealthObjectID(HealthObjectID anID) {
        setType(anID.getType());
        setDeviceID(anID.getDeviceID());
        setUnitID(anID.getUnitID());
        setMonitorID(anID.getMonitorID());
        // An IfIndex port is copied into a new IfIndex holding the same number; a port ID of any
        // other type is shared with the source.
        if (anID.getPortID() instanceof IfIndex) {
            setPortID(new IfIndex((IfIndex) anID.getPortID()));
        } else {
            setPortID(anID.getPortID());
        }
    }

    /**
     * Default serialization writes every non-static field, including the cached hash and its flag,
     * so a deserialized ID keeps its cached value.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
    }

    /**
     * Sums the type and the hashes of the non-null parts, then caches the total. The sum ignores
     * order, so swapping two parts gives the same hash, and overflow wraps silently. Example: type
     * 3 with part hashes 10, 20, 30 and 40 gives 103.
     */
    public int hashCode() {
        if (!m_hashCodeSet) {
            int hashCode = m_type;
            if (m_deviceID != null) {
                hashCode += m_deviceID.hashCode();
            }
            if (m_unitID != null) {
                hashCode += m_unitID.hashCode();
            }
            if (m_portID != null) {
                hashCode += m_portID.hashCode();
            }
            if (m_monitorID != null) {
                hashCode += m_monitorID.hashCode();
            }
            m_hashCode = hashCode;
            m_hashCodeSet = true;
        }

        return m_hashCode;
    }

    public boolean equals(Object anObject) {
        // A null argument fails the instanceof test and yields false.
        if (!(anObject instanceof HealthObjectID)) {
            return false;
        }
        HealthObjectID aCompId = (HealthObjectID) anObject;

        // Rejects pairs in which a part is null on one side only.
        if ((getDeviceID() == null) != (aCompId.getDeviceID() == null)) {
            return false;
        } else if ((getUnitID() == null) != (aCompId.getUnitID() == null)) {
            return false;
        } else if ((getPortID() == null) != (aCompId.getPortID() == null)) {
            return false;
        } else if ((getMonitorID() == null) != (aCompId.getMonitorID() == null)) {
            return false;
        }

        // Each part is compared with its own equals, so an IfIndex port never equals a PortIndex
        // port that holds the same number.
        return getType() == aCompId.getType() &&
               getDeviceID().equals(aCompId.getDeviceID()) &&
               getUnitID().equals(aCompId.getUnitID()) &&
               getPortID().equals(aCompId.getPortID()) &&
               getMonitorID().equals(aCompId.getMonitorID());
    }

    public DRItemID getDeviceID() {
        return m_deviceID;
    }

    public PersistentID getUnitID() {
        return m_unitID;
    }

    public PersistentID getPortID() {
        return m_portID;
    }

    public PersistentID getMonitorID() {
        return m_monitorID;
    }

    public int getType() {
        return m_type;
    }

    public void setDeviceID(DRItemID anID) {
        m_deviceID = anID;
    }

    public void setUnitID(PersistentID p_unitID) {
        // Every null is given its own new WildCardID; setPortID and setMonitorID follow the same
        // rule.
        if (p_unitID == null) {
            m_unitID = new WildCardID();
        } else {
            m_unitID = p_unitID;
        }
    }

    public void setPortID(PersistentID anID) {
        if (anID == null) {
            m_portID = new WildCardID();
        } else {
            m_portID = anID;
        }
    }

    public void setMonitorID(PersistentID p_monitorID) {
        if (p_monitorID == null) {
            m_monitorID = new WildCardID();
        } else {
            m_monitorID = p_monitorID;
        }
    }

    public void setType(int technologyClass) {
        m_type = technologyClass;
    }

    public String toString() {
        // Builds text such as "HealthObjectID: TYPE=2, DeviceID=…, UnitID=…" with the device shown
        // through toIDString and the other parts through their own toString. The 32 is only the
        // initial capacity.
        StringBuffer aBuffer = new StringBuffer(32);

        aBuffer.append("HealthObjectID: TYPE=" + getType());
        aBuffer.append(", DeviceID=" + (getDeviceID() == null ? "null" : getDeviceID().toIDString()));
        aBuffer.append(", UnitID=" + getUnitID());
        aBuffer.append(", PortID=" + getPortID());
        aBuffer.append(", MonitorID=" + getMonitorID());

        return aBuffer.toString();
    }
}
