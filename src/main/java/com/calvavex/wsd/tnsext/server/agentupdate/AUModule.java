package com.calvavex.wsd.tnsext.server.agentupdate;

/**
 * 
 * This is the AUModule Agent Uploader Module class of the Agentupdate package.
 * 
 */

public class AUModule
{
    private String m_deviceIP;
    private String m_deviceName;
    /**
     * Has no setter, so the name can only be given through a constructor.
     */
    private String m_unitNumber;
    private int m_upgradeTime;
    /**
     * Set only through set3CPartNumber; no constructor takes it.
     */
    private String m_3CPartNumber;

    /**
     * Leaves every String field null and upgradeTime 0.
     */
    public AUModule()
    {
    }
    /**
     * Constructor
     * @param deviceIP
     * @param deviceName
     * @param unitNumber
     */
    public AUModule(String deviceIP, String deviceName, String unitNumber)
    {
        // upgradeTime stays 0 with this constructor.
        m_deviceIP = deviceIP;
        m_deviceName = deviceName;
        m_unitNumber = unitNumber;
    }

    /**
     * Constructor
     * @param deviceIP
     * @param deviceName
     * @param unitNumber
     * @param upgradeTime
     */
    public AUModule(String deviceIP, String deviceName, String unitNumber, int upgradeTime)
    {
        m_deviceIP = deviceIP;
        m_deviceName = deviceName;
        m_unitNumber = unitNumber;
        m_upgradeTime = upgradeTime;
    }
    /**
     * @return Returns the unitNumber.
     */
    public String getUnitNumber()
    {
        return m_unitNumber;
    }
    /**
     * @return Returns the deviceIP.
     */
    public String getDeviceIP()
    {
        return m_deviceIP;
    }
    /**
     * @return Returns the 3CPartNumber.
     */
    public String get3CPartNumber()
    {
        return m_3CPartNumber;
    }
    /**
     * @return Returns the upgradeTime.
     */
    public int getUpgradeTime()
    {
        return m_upgradeTime;
    }
    /**
     * @return Returns the deviceName.
     */
    public String getDeviceName()
    {
        return m_deviceName;
    }
    /**
     * @param unitNumber The unitNumber to set.
     */
    public void setUnitNumber(String unitNumber)
    {
        m_unitNumber = unitNumber;
    }
    /**
     * @param partNumber The 3CPartNumber to set.
     */
    public void set3CPartNumber(String partNumber)
    {
        m_3CPartNumber = partNumber;
    }
    /**
     * @param deviceIP The deviceIP to set.
     */
    public void setDeviceIP(String deviceIP)
    {
        m_deviceIP = deviceIP;
    }
    /**
     * @param upgradeTime The upgradeTime to set.
     */
    public void setUpgradeTime(int upgradeTime)
    {
        m_upgradeTime = upgradeTime;
    }
    
}
