package com.calvavex.wsd.tns.baseapiprivate.transactionlog;

import com.calvavex.wsd.tns.baseapipublic.transactionlog.BaseApi_DevHistoryInterface;

import java.util.Vector;

/**
 * Class implementation for storing device activity history.
 * It stores the device name, IP address, type, unit or slot information
 * and activities for a device.
 */
public class BaseApi_DevHistory implements BaseApi_DevHistoryInterface {
    /**
     * All fields are plain references set from the caller, with no validation.
     */
    private String m_deviceName = null;
    private String m_ipAddress = null;
    private String m_deviceType = null;
    /**
     * Read by getUnitOrSlotInfo and written by setUnit.
     */
    private String m_unitOrSlotInfo = null;
    private Vector m_activities;

    /**
     * Constructor.  Stores name and IP address information for a device,
     * along with its activities.
     */
    public BaseApi_DevHistory(
                        String deviceName,
                        String ipAddress,
                        String deviceType,
                        String unitOrSlotInfo,
                        Vector activities
                ) {
        m_deviceName = deviceName;
        m_ipAddress = ipAddress;
        m_deviceType = deviceType;
        m_unitOrSlotInfo = unitOrSlotInfo;
        // The Vector is kept as the same object, not copied. Changes made by the caller, or
        // through getActivities, are shared.
        m_activities = activities;
    }

    /**
     * Gets the device's name.
     */
    public String getName() { return m_deviceName; }

    /**
     * Sets the device's name.
     */
    public void setName(String name) { m_deviceName = name; }

    /**
     * Gets the device's IP address.
     */
    public String getIpAddress() { return m_ipAddress; }

    /**
     * Sets the device's IP address.
     */
    public void setIpAddress(String ip) {m_ipAddress = ip; }

    /**
     * Gets the device's type.
     */
    public String getType() { return m_deviceType; }

    /**
     * Sets the device's type.
     */
    public void setType(String type) { m_deviceType = type; }

    /**
     * Gets the unit or slot information for the device.
     */
    public String getUnitOrSlotInfo() { return m_unitOrSlotInfo; }

    /**
     * Sets the device's unit.
     */
    public void setUnit(String unit) { m_unitOrSlotInfo = unit; }

    /**
     * Gets the activities for the device.
     */
    public Vector getActivities() { return m_activities; }
}
