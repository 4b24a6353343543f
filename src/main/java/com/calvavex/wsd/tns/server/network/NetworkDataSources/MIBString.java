package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NWOctetString;

import java.util.Enumeration;
import java.util.Vector;

/** 
 * The MIB transport handler which can handle Octet String data.
 *  
 */
public class MIBString extends MIBDataValue {
    
    /**
     * The value of the string.
     */
    private String m_value = "";
    
    /**
     * Constructs the MIB String from the column descriptor.
     * @param  desc  the MIB column descriptor
     */
    public MIBString(ColumnDesc desc) {
        super(desc);
    }
    
    /**
     * Updates the string value from a single variable binding.
     */
    public void update(SNMPVarBind vb, long sysUpTime) {
        
        
        // The octet string is stored as text. sysUpTime is ignored.
        m_value = ((NWOctetString)vb.getValue()).toString();
    }

    /**
     * Updates the MIB String from a varBind list.
     */
    public void update(Vector varBinds, long sysUpTime) {
        
        NWObjectID colID = ((MIBColumnDesc)m_descriptor).getOID();

        for (Enumeration e = varBinds.elements(); e.hasMoreElements();) {
            SNMPVarBind vb = (SNMPVarBind)e.nextElement();
            // The first prefix match wins. With no match, the value stays as it was, starting as
            // the empty string.
            if (vb.getOID().startsWith(colID)) {
                m_value = ((NWOctetString)vb.getValue()).toString();
                break;
            }
        }

    }
    
    /**
     * Gets the string representation of the string value. 
     * @return the string value of the MIB String.
     */
    public String toString() {
        return m_value;
    }
}
