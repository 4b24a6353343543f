/*
 * Defines three shared monitoring kinds, each identified by an int, and compares them by that int
 * rather than by identity.
 */
package com.calvavex.wsd.tns.server.inheritedvalues;

import java.io.Serializable;

public class MonitoringType implements Serializable{
   
    static final long serialVersionUID = 1892444096638617235L;
    public static final MonitoringType FULL_MONITORING = new MonitoringType(1);
    public static final MonitoringType RESPONSE_MONITORING = new MonitoringType(2);
    public static final MonitoringType SNMP_TRAP_ONLY_MONITORING = new MonitoringType(3);
   
    private int m_value;
   
    /**
     * The constructor is public, so a new MonitoringType(1) is a separate object yet equals
     * FULL_MONITORING and has the same hash.
     */
    public MonitoringType(int v) {
        m_value = v;
    }
   
    public boolean equals(Object obj)
    {
        if (obj instanceof MonitoringType && ((MonitoringType)obj).m_value == m_value) {
            return true;
        }
       
        return false;
    }

    public int hashCode()
    {
        return m_value;
    }
}
