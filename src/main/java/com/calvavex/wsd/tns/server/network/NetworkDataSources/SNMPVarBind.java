/*
 * Pairs an SNMP object identifier with an optional value, either given directly or built from a
 * response value, and supports comparing and copying both parts.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.framework.datarep.DRComparable;
import com.calvavex.wsd.tns.server.network.NWMibVar;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NWValueInfo;

public class SNMPVarBind implements Cloneable {

    private NWObjectID m_oid = null;
    private NWMibVar m_val = null;

    public SNMPVarBind(NWObjectID oid, NWMibVar value) {
        m_oid = oid;
        m_val = value;
    }

    /**
     * Clones the MIB node's OID before appending the raw index, so the append changes only this
     * varbind's copy and leaves the node's OID as it was.
     */
    SNMPVarBind(NWValueInfo vb) {
        m_oid = (NWObjectID) vb.getMibNode().getOID().clone();
        m_oid.append(vb.getRawIndex());
        m_val = vb.getRawValue();
    }

    public SNMPVarBind(NWObjectID oid) {
        m_oid = oid;
        m_val = null;
    }

    public NWObjectID getOID() {
        return m_oid;
    }

    public NWMibVar getValue() {
        return m_val;
    }

    public void setValue(NWMibVar value) {
        m_val = value;
    }

    /**
     * Set the object identifier for this varbind.
     * @param oid The oid to use for this varbind.
     */
    public void setOID(NWObjectID oid) {
        m_oid = oid;
    }

    /**
     * Equal when the OIDs compare equal and the values either are both null or compare equal as
     * DRComparable values.
     */
    public boolean equals(Object obj) {
        SNMPVarBind vb = (SNMPVarBind) obj;
        return (m_oid.compareTo(vb.m_oid) == 0) &&
               (m_val == null ? vb.m_val == null
                              : ((DRComparable) m_val).compareTo(vb.m_val) == 0);
    }

    /**
     * Copies the OID and, if present, the value, so the clone shares neither with this varbind; a
     * null value stays null.
     */
    public Object clone() {
        return new SNMPVarBind((NWObjectID) m_oid.clone(),
                             m_val == null ? null : (NWMibVar) m_val.clone());
    }
}
