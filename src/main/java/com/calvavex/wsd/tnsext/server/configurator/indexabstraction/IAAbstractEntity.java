package com.calvavex.wsd.tnsext.server.configurator.indexabstraction;

/**
 * Abstract Entity.
 *
 * This class holds all the information about the entities in the index abstraction layer.
 *
 */
public abstract class IAAbstractEntity implements Comparable
{
    /**
     * Ctor.
     * @param type The entity type
     * @param abstrIndex Index to interpret
     * @param rawIndex Raw form of index
     */
    IAAbstractEntity(String type, String abstrIndex, String rawIndex)
    {
        m_type = type;
        m_abstrIndex = abstrIndex;
        // The raw index is parsed once here, so compareTo can order numerically without reparsing.
        m_rawIndex = new DotDecString(rawIndex);
    }

    /**
     * Get the entity type
     *
     * @return The type
     */
    public String getType() { return m_type;    }

    /**
     * Get the abstract index
     *
     * @return The abstract index
     */
    public String getAbstrIndex()   { return m_abstrIndex;    }

    /**
     * Get the bridge port
     *
     * @return The bridge port
     */
    public String getBridgePort()   { return m_bridgePort;  }

    /**
     * Set the bridge port
     *
     * @param index The new index.
     */
    public void setBridgePort(String index) { m_bridgePort = index; }

    /**
     * Get the interface index
     *
     * @return The index
     */
    public String getIfIndex()  { return m_ifIndex; }

    /**
     * Set the interface index
     *
     * @param index New index
     */
    public void setIfIndex(String index) { m_ifIndex = index; }

    /**
     * @see java.lang.Comparable
     */
    public int compareTo(Object entity2)
    {
        // Only the parsed raw index is compared and the type is ignored, so entities of different
        // types with an equal raw index compare as equal. Arguments that are not IAAbstractEntity
        // throw ClassCastException.
        return m_rawIndex.compareTo(((IAAbstractEntity)entity2).m_rawIndex);
    }

    public static final String PORT_ENTITY = "PORT";
    public static final String TRUNK_ENTITY = "TRUNK";
    public static final String SERIAL_ENTITY = "SERIAL";
    public static final String MGMT_ENTITY = "MGMT";
    public static final String VLAN_ENTITY = "VLAN";
    public static final String VLT_ENCAPSULATION_ENTITY = "VLT";
    public static final String DOT1Q_ENCAPSULATION_ENTITY = "DOT1Q";

    // Variables
    protected String m_type;
    /**
     * ifIndex and bridge port stay null until their setters run; the helper indexes them only when
     * they are non-null.
     */
    protected String m_ifIndex;
    protected String m_bridgePort;
    protected String m_abstrIndex;
    protected DotDecString m_rawIndex;

    //===========================================================================
    //============================= Protected Inner Class =======================
    //===========================================================================
    /**
     * A string of dot separated positive decimal numbers.
     *
     * This is a helper class that parses a string of dot separated positive decimal numbers.
     * Its purpose is to parse string out of an SNMP object ID and perform numeric comparison on them.
     *
     * This class does not report syntax errors; an invalid string leaves the value unset. It is assumed
     * that validation was done earlier (see the uses of this class ).
     */
    protected class DotDecString
    {
        protected long[] m_value; // the numeric representation

        /**
         * Ctor.
         * @param value A string of dot separated positive decimal numbers which can be parsed.
         */
        public DotDecString(String value)
        {
            // Validate first
            boolean valid = true;
            // An empty string gives zero fields, which sorts before any non-empty index.
            if (value.length() == 0)
            {
                // empty string is valid
                m_value = new long[0];
            }
            else
            {
                // validate the string
                int dotCount = 0;
                // Starting with dot=true makes a leading dot count as a double dot, so ".1" is
                // rejected.
                boolean dot=true;
                for (int i=0;i<value.length() && valid; i++)
                {
                    char ch = value.charAt(i);
                    if (ch == '.')
                    {
                            if (dot)
                                valid = false; // <-- double dot; not valid
                            dot = true;
                            dotCount++;
                    }
                    else
                    {
                        if (ch < '0' || ch > '9')
                            valid = false;   // <-- not a number
                        dot = false;
                    }
                }

                // A trailing dot is rejected, e.g. "1.2.".
                if (dot)
                    valid = false; // <-- last char was a dot

                // It is valid
                if (valid)
                {
                    // Parse the string
                    m_value = new long[dotCount+1];
                    // Parsing runs right to left. Each field is built from its last digit with a
                    // factor that grows by ten, then stored at pos, which counts down from
                    // dotCount. Example: for "1.23", dotCount is 1, "23" = 3*1 + 2*10 = 23 goes
                    // into slot 1, and 1 goes into slot 0.
                    int pos = dotCount;
                    long factor;
                    long digit;

                    for (int i=value.length()-1;i>=0;i--)
                    {
                        digit = 0;
                        factor = 1;

                        // The inner loop stops on a dot; the outer loop's i-- then steps past it.
                        while (i>=0 && value.charAt(i)!='.')
                        {
                            digit += (((int)value.charAt(i))-((int)'0'))*factor;
                            i--;
                            factor*=10;
                        }

                        m_value[pos] = digit;
                        pos--;
                    }
                }
            }
        }

        /**
         * @see java.lang.Comparable
         */
        public int compareTo(Object obj)
        {
            DotDecString oid2 = (DotDecString)obj;
            long value2[] = oid2.m_value;

            // Fields are compared as numbers, so "1.10" sorts after "1.9". When the shared prefix
            // is equal, the shorter index sorts first, e.g. "1.2" before "1.2.0".
            int len=(value2.length<m_value.length)?value2.length:m_value.length;
            for (int i=0;i<len;i++)
            {
                if (m_value[i] < value2[i])
                    return -1;
                else if (m_value[i] > value2[i])
                    return 1;
            }

            if (m_value.length < value2.length)
                return -1;
            else if (m_value.length > value2.length)
                return 1;

            return 0;
        }
    }
}
