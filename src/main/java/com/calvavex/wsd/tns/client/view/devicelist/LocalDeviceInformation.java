/*
 * ViewItem that holds one device's table attributes: name, IP address, type, unit count, read and
 * write community strings, subnet, contact and location. Every field starts as null and is changed
 * only through its setter, with no checks on the value given. TableClickHandler checks for this
 * type on a double click and runs the device management command only when the single selected item
 * is one of these. Status changes passed to propogateStatus are ignored, because the override does
 * nothing.
 */
package com.calvavex.wsd.tns.client.view.devicelist;

import com.calvavex.wsd.tns.client.view.ViewItem;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;

public class LocalDeviceInformation extends ViewItem
{

    public LocalDeviceInformation()
    {
    }

    public String getDeviceName()
    {
        return m_deviceName;
    }

    public void setDeviceName(String deviceName)
    {
        m_deviceName = deviceName;
    }

    public DRIpAddress getIpAddress()
    {
        return m_ipAddress;
    }

    public void setIpAddress(DRIpAddress ipAddress)
    {
        m_ipAddress = ipAddress;
    }

    public String getDeviceType()
    {
        return m_deviceType;
    }

    public void setDeviceType(String deviceType)
    {
        m_deviceType = deviceType;
    }

    public Integer getUnitCount()
    {
        return m_unitCount;
    }

    public void setUnitCount(Integer unitCount)
    {
        m_unitCount = unitCount;
    }

    public String getReadCommunity()
    {
        return m_readCommunity;
    }

    public void setReadCommunity(String readCommunity)
    {
        m_readCommunity = readCommunity;
    }

    public String getWriteCommunity()
    {
        return m_writeCommunity;
    }

    public void setWriteCommunity(String writeCommunity)
    {
        m_writeCommunity = writeCommunity;
    }

    public DRIpAddress getSubnet()
    {
        return m_subnet;
    }

    public void setSubnet(DRIpAddress subnet)
    {
        m_subnet = subnet;
    }

    public String getContact()
    {
        return m_contact;
    }

    public void setContact(String contact)
    {
        m_contact = contact;
    }

    public String getLocation()
    {
        return m_location;
    }

    public void setLocation(String location)
    {
        m_location = location;
    }

    /**
     * Neither the old nor the new status is used here.
     */
    protected void propogateStatus(int oldStatus, int newStatus)
    {
    }

    private String m_deviceName;
    private DRIpAddress m_ipAddress;
    private String m_deviceType;
    /**
     * An Integer rather than an int, so it stays null until set.
     */
    private Integer m_unitCount;
    private String m_readCommunity;
    private String m_writeCommunity;
    /**
     * Held as a DRIpAddress, the same type as the device address.
     */
    private DRIpAddress m_subnet;
    private String m_contact;
    private String m_location;
}
