package com.calvavex.pdd.sd.datarep;

/**
 * This is the base class for other persistent ID classes that consist of just a MAC address string.
 * <p>
 *
 *
 */
public class MACAddress extends AbstractPersistentID
{
    /**
     * Stored as plain text, unlike DRMacAddress, which holds the octet bytes.
     */
    public String m_address;
    
    static final long serialVersionUID = -6176998563091125132L;
}
