/*
 * Holds an octet-string column value as text, taken from one variable binding or from the first
 * binding in a list whose OID falls under this column's OID.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NWOctetString;

import java.util.Enumeration;
import java.util.Vector;

public class NodeAddress extends MIBDataValue {

    /**
     * Stays null until an update matches, so toString returns null before then.
     */
    private String m_value;

    public NodeAddress(ColumnDesc desc) {
        super(desc);
    }
    
    public void update(SNMPVarBind vb, long sysUpTime) {
        NWOctetString octs = (NWOctetString)vb.getValue();
        m_value = octs.toString();
    }

    public void update(Vector varBinds,  long sysUpTime) {
        NWObjectID oid = ((MIBColumnDesc)m_descriptor).getOID();

        for (Enumeration e=varBinds.elements();e.hasMoreElements();) {
            SNMPVarBind vb = (SNMPVarBind)e.nextElement();
            // Only the first matching binding counts; later ones are ignored.
            if (vb.getOID().startsWith(oid)) {
                NWOctetString octs = (NWOctetString)vb.getValue();
                m_value = octs.toString();
                break;
            }
        }
    }
    
    public String toString() {
        return m_value;
    }
}
