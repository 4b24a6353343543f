package com.calvavex.wsd.tns.server.network.NetworkDataSources;

/**
 * An exception used for passing SNMP errors back to user
 */
public class SNMPException extends Exception
{
    /**
     * Exception message stays null because no message is passed to Exception.
     */
    private int m_snmpError;

    public SNMPException(int snmpError)
    {
        m_snmpError = snmpError;
    }
}
