/*
 * Wraps raw bytes beside a string form and a dash flag; nothing here keeps m_value and m_strValue
 * in step.
 */
package com.calvavex.pdd.util.datarep;

import java.io.Serializable;

/**
 * This class wraps a octet string.
 * <p>
 *
 *
 */
public class DROctetString implements DRComparable,
                                      Serializable
{
    public byte[]  m_value;
    public boolean m_bUseDashes;
    public String  m_strValue;

    static final long serialVersionUID = -4307798251634593673L;
}
