package com.calvavex.pdd.util.datarep;

import java.io.Serializable;

/**
 * This class wraps a dot delimited decimal string
 * <p>
 *
 *
 */
public class DRDotDecString implements DRComparable,
                                       Cloneable,
                                       Serializable
{
    public long[] m_value;
    /**
     * Text form is stored next to the numeric parts, and both are serialized.
     */
    public String m_strValue;
    
    static final long serialVersionUID = -8749410666191473326L;
}
