/*
 * Defines a fixed two-member ranking whose members carry a numeric weight and a localized label,
 * loaded once when the class initializes. Ordering, equality and hashing all derive from the
 * numeric weight alone, and fromValue maps a stored short back to its shared instance.
 */
package com.calvavex.wsd.tns.middleware.device;

import com.calvavex.wsd.tns.server.framework.datarep.DRComparable;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.resource.ResUtil;

import java.io.Serializable;
import java.util.ResourceBundle;

public class Importance  implements DRComparable, Serializable {
    public static final Importance MINOR;
    public static final Importance MAJOR;

    private static Importance s_instances[];
    private short m_value;
    private String m_text;

    static {
        ResourceBundle bundle = ResUtil.getBundle("com/calvavex/wsd/tns/server/device/device",
                                 new TaskResult());

        // Assigning the constants inside the array initializer registers each one for fromValue,
        // in ascending weight order.
        s_instances = new Importance[] {
                        MINOR = new Importance((short)100, ResUtil.get(bundle,"ImportanceMinor")),
                        MAJOR = new Importance((short) 200, ResUtil.get(bundle,"ImportanceMajor")),
                        };
    }

    public short getValue()
    {
        return m_value;
    }

    public String toString()
    {
        return m_text;
    }
    private
    Importance (short value, String text)
    {
        m_value = value;
        m_text = text;
    }

    public int hashCode()
    {
        return (int)m_value;
    }

    public static Importance[] getValues()
    {
        return s_instances;
    }

    /**
     * Orders by weight only, so MINOR (100) sorts before MAJOR (200); a non-Importance argument
     * fails the cast.
     */
    public int compareTo(Object toCompare)  {
        Importance temp =(Importance)toCompare;
        if (m_value < temp.m_value) {
            return -1;
        }
        if (m_value == temp.m_value) {
            return 0;
        }
        return 1;
    }

    /**
     * Linear scan over the registered instances; 200 yields MAJOR, while an unregistered value
     * such as 150 yields null.
     */
    public static Importance fromValue(short value)  {
        Importance imp=null;

        for (int i=0;i <s_instances.length; i++) {
            if (s_instances[i].getValue()== value) {
                imp = s_instances[i] ;
                break;
            }
        }
        return imp;
    }
    public static void main(String[] argv) {
        System.out.println(MINOR);
        System.out.println(MAJOR);
        while (true) {
        }
    }
    public boolean equals(Object o) {
    // instanceof is false for null, so equals(null) returns false before compareTo casts.
    if (!(o instanceof Importance)) {
      return false;
    }
    if ( compareTo(o)!=0) {
      return false;
    }
    return true;
}
}
