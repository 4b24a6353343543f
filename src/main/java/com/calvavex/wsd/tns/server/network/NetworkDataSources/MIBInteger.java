package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWObjectID;

import java.util.Enumeration;
import java.util.Vector;

/** 
 * The MIB transport handler to handle Integer based data.
 *  
 */
public class MIBInteger extends MIBDataValue {
    /**
     * The value of the integer.
     */
    private long m_value = 0L;
    
    /**
     * Construct the MIB Integer type data structure.
     * @param  desc  the MIB column descriptor
     */
    public MIBInteger(ColumnDesc desc) {
        super(desc);
    }
    
    /**
     * Updates the integer value from a single variable binding.
     */
    public void update(SNMPVarBind vb, long sysUpTime) {
        // Only the integer is kept. sysUpTime is ignored for this type.
        m_value = ((NWInteger)vb.getValue()).getInt();
    }

    /**
     * Updates the MIB Integer from a varBind list.
     */
    public void update(Vector varBinds, long sysUpTime) {

        NWObjectID col = ((MIBColumnDesc)m_descriptor).getOID();

        for (Enumeration e = varBinds.elements(); e.hasMoreElements();) {
            SNMPVarBind vb = (SNMPVarBind)e.nextElement();
            // The first binding whose OID begins with the column OID is taken. With no match, the
            // earlier value is kept, which starts at 0.
            if (vb.getOID().startsWith(col)) {
                m_value = ((NWInteger)vb.getValue()).getInt();
                break;
            }
        }
    }
    
    /**
     * Prints out the string representation of the Integer.
     * @return the string representation of the Integer.
     */
    public String toString() {
        return "Value = " + m_value;
    }
    
    /**
     * Gets the value of the integer. 
     * @return the value of the Integer in long type.
     */
    public long getValue() {
        return m_value;
    }
}
