package com.calvavex.wsd.tns.server.commands.wirelesslinks;

import java.io.Serializable;

/**
 * One wireless client associated with an access point, as listed by the wireless links dialog.
 */
public class WirelessClientInfo implements Serializable
{
    private String m_deviceName;
    private String m_macAddress;
    private String m_ipAddress;
    private String m_userName;

    /**
     * @param deviceName    Name shown in the list.
     * @param macAddress    MAC address of the client.
     * @param ipAddress     IP address, or null when not known.
     * @param userName      Authenticated user, or null when not known.
     */
    public WirelessClientInfo(String deviceName, String macAddress, String ipAddress, String userName)
    {
        m_deviceName = deviceName;
        m_macAddress = macAddress;
        m_ipAddress = ipAddress;
        m_userName = userName;
    }

    public String getDeviceName()
    {
        return m_deviceName;
    }

    public String getMacAddress()
    {
        return m_macAddress;
    }

    public String getIpAddress()
    {
        return m_ipAddress;
    }

    public String getUserName()
    {
        return m_userName;
    }
}
