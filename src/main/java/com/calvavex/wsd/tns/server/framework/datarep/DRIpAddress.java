package com.calvavex.wsd.tns.server.framework.datarep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * An IP address derived from DRDotDecString, restricted to four
 * components in the range 0-255.
 */

public class DRIpAddress extends DRDotDecString {

    static final long serialVersionUID = -8484416920508327785L;
    private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException 
    {
        out.defaultWriteObject();
    }

    private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, 
                                                                                java.lang.ClassNotFoundException
    {
        in.defaultReadObject();
    }

    /**
     * Set the value of this Object from a String representation.
     * The expected format for value is d.d.d.d, where d is an integer
     * between 0..255.
     */
    public boolean setValue(String value)
    {
        boolean res = false;
        long [] oldVal = m_value;

        res = super.setValue(value);
        if (res) {
            if (m_value.length == 4) {
                for (int i = 0; i < 4; i++)
                    if ((m_value[i] > 255) || (m_value[i] < 0))
                        res = false;
            } else
                res = false;
            
        }
        if (!res) {
            m_value = oldVal;
            m_strValue = null;
        }
        return res;
    }

    public boolean setValue(long[] value)
    {
        boolean res = false;

        // Checks run before super.setValue(), so a rejected array changes nothing.
        if (value.length == 4) {
            int i = 0;
            for (i = 0; i < 4; i++) {
                if ((value[i] > 255) || (value[i] < 0))
                    break;
            }
            if (i == 4) {
                super.setValue(value);
                return (true);
            } else
                return (false);
        }
        return(res);
    }
    
    public Object clone()
    {
        DRIpAddress newVal = new DRIpAddress();
        // Needs m_value set; with a null array setValue() throws on value.length.
        newVal.setValue(m_value);
        return (newVal);
    }


   
    /**
     * @return a 32 bit integer representation of this ip address
     */
    public int getAsInt()
    {
       int intVal = 0;
       if (m_value != null) {
            intVal = (int)
                (
                 m_value[3] | 
                 (m_value[2] << 8) |
                 (m_value[1] << 16) | 
                 (m_value[0] << 24)
                 );
        }
        return intVal;
    }
    public void setAsInt(int intVal)
    {
        if (m_value == null)
            m_value = new long[4];
        long lval = intVal;
        lval = lval & 0xFFFFFFFF;
        // Masking with 0xFF keeps one octet each and drops sign extension; -1 becomes
        // 255.255.255.255.
        m_value[0] = (lval >> 24) & 0xFF;
        m_value[1] = (lval >> 16) & 0xFF;
        m_value[2] = (lval >> 8) & 0xFF;
        m_value[3] = lval & 0xFF;
        m_strValue = null;
    }
    
    public void increment()
    {
        int intVal = getAsInt();
        intVal++;
        setAsInt(intVal);
    }
    
    public void decrement()
    {
        int intVal = getAsInt();
        intVal--;
        setAsInt(intVal);
    }
    
    public int hashCode()
    {
        return (getAsInt());
    }

    /**
     * Two DRIpAddress instances are equal if compareTo() reports them
     * as equal.
     */
    public boolean equals(Object obj)
    {
        if (! (obj instanceof DRIpAddress))
            return false;
        
        return ((compareTo(obj) == 0) ? true : false);
    }

    /**
     * Normalise this IP address by applying the given mask (logical AND).
     * @param netMask the mask to apply.
     */
    public void normalise(DRIpAddress netMask)
    {
        int newVal = getAsInt() & netMask.getAsInt();
        setAsInt(newVal);
    }
    
        
}
