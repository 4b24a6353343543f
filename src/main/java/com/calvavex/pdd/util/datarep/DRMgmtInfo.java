package com.calvavex.pdd.util.datarep;

import java.io.Serializable;

/**
 * This class represents the management info of a device.
 * <p>
 *
 *
 */
public class DRMgmtInfo implements DRCloneable,
                                   Serializable
{
    public String m_sysOid;
    public String m_sysDesc;
    public String m_sysName;

    // snmp settings (default true)
    public int    m_snmpRetries;

    public int    m_snmpTimeout;

    public int    m_snmpDefault;
    public String m_snmpRead;

    public String m_snmpWrite;

    // specified snmp settings
    public String m_snmpSpecifiedRead;
    public String m_snmpSpecifiedWrite;

    // http settings (default true)
    public int    m_httpRetries;

    public int    m_httpTimeout;

    public int    m_httpDefault;
    public String m_httpUser;
    public String m_httpPassword;
    
    // specified http settings
    public String m_httpSpecifiedUser;
    public String m_httpSpecifiedPassword;
    
    /**
     * Every field is a primitive or a String, so default serialization needs no extra handling.
     * Retries and timeouts are stored separately for SNMP and HTTP.
     */
    static final long serialVersionUID = -4107197184310002056L;
}
