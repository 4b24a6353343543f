package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.network.NWDateAndTime;
import com.calvavex.wsd.tns.server.network.NWObjectID;

import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * The MIB transport handler which handles DateAndTime type elements.
 * Internally MIB date and time values are stored using the
 * NWDateAndTime class.
 *
 * @see com.calvavex.wsd.tns.server.network.NWDateAndTime
 */
public class MIBDateAndTime extends MIBDataValue {
    /**
     * The date and time in NWDateAndTime value. 
     */
    private NWDateAndTime m_value = null;
    
    /**
     * DateAndTime not read yet.
     *
     * @param  desc the column descriptor
     */
    public MIBDateAndTime(ColumnDesc desc) {
        super(desc);
    }
    
    /**
     * Updates the DateAndTime value from a single variable binding.
     */
    public void update(SNMPVarBind vb, long sysUpTime) {
        // The binding's value object is stored as is, so it must be an NWDateAndTime. sysUpTime is
        // not used by this type.
        m_value = (NWDateAndTime)vb.getValue();
    }

    /**
     * Updates the date and time from a result vector.
     */
    public void update(Vector varBinds,  long sysUpTime) {
        
        // The cast means this value must be built with a MIBColumnDesc.
        NWObjectID colID = ((MIBColumnDesc)m_descriptor).getOID();
        
        for (Enumeration e = varBinds.elements(); e.hasMoreElements();) {
            SNMPVarBind vb = (SNMPVarBind)e.nextElement();
            // The first binding whose OID starts with the column OID wins and later ones are
            // ignored. If nothing matches, the previous value is kept.
            if (vb.getOID().startsWith(colID)) {
                m_value = (NWDateAndTime)vb.getValue();
                break;
            }
        }
    }
    
    /**
     * Returns the string reprenentation of the value.
     * @return the value of the datetime
     */
    public String toString() {
        // m_value is null until one of the update methods sets it, so this method and the getters
        // below need an update first.
        return m_value.toString();
    }
    
    /**
     * Gets the date and time in the <code>GregorianCalendar</code> format. 
     * @return the date and time in <code>GregorianCalendar</code>
     */
    public GregorianCalendar getGregorianCalendarDate() {
        return m_value.getGregorianCalendarDate();
    }
    
    /**
     * Gets the direction which the local time differs from GMT time.
     * @return '+' if local time ahead GMT time, '-' otherwise
     */
    public char getDirectionFromUTC() {
        return m_value.getDirectionFromUTC();
    }
    
    /**
     * Gets the hours different from the local time to the GMT time.
     * @return the local time ahead/behind (according to <code>getDirectionFromUTC</code>) the GMT time in the number of hours.
     */
    public int getHoursFromUTC() {
        return m_value.getHoursFromUTC();
    }
    /**
     * Gets the minutes different from the local time to the GMT time.
     * @return the local time ahead/behind (according to <code>getDirectionFromUTC</code>) the GMT time in the number of minutes.
     */
    public int getMinutesFromUTC() {
        return m_value.getMinutesFromUTC();
    }
}
