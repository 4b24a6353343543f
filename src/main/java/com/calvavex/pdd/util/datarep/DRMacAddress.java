package com.calvavex.pdd.util.datarep;

import java.util.Hashtable;

/**
 * This class wraps a mac address.
 * <p>
 *
 *
 */
public class DRMacAddress extends DROctetString
{
    /**
     * Static, so it is never serialized; each JVM holds its own table.
     */
    public static Hashtable s_vendorMacAddresses;

    public String m_vendorValue;
    
    static final long serialVersionUID = 5417107511870021243L;
}
