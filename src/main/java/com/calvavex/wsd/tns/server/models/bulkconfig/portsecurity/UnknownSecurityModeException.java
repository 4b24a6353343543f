/*
 * Checked exception that keeps the security mode value which could not be mapped.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.portsecurity;

public class UnknownSecurityModeException extends Exception
{
    private int m_mode;

    public UnknownSecurityModeException(int mode)
    {
        m_mode = mode;
    }

    public int getUnknownMode()
    {
        return m_mode;
    }
}
