package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

import com.calvavex.wsd.tnsext.server.agentupdate.AUModule;

/**
 * This class contains the vendor OTA application device parameters for a defined device.
 * 
 */
public class AUNetworkModule extends AUModule
{
    // Module information
    protected boolean isMaster = false;

    // Used to store the version number prior to the update
    private String m_originalSoftwareVersion = null;


    /**
     * Software version of the network device.
     */
    private AUStatusInfo swVersion;

    /**
     * System up time of the device.
     */
    private AUStatusInfo uptime;

    /**
     * This value indicates the introduction of a new module since the last
     * update was sent.
     */
    private AUStatusInfo state;

    /**
     * Unit number from a device mib.
     */
    private int unit = 0;

    /**
     * This method updates the system up time and compares it with the
     * previous value. An up time of "0" is ignored.
     * 
     * @param sTemp
     *            System up time obtained from the network device
     * @return boolean Flag indicating the result of the update
     */
    public boolean updateTime(String sTemp)
    {
        // An uptime of "0" is rejected without touching the stored uptime. sTemp must not be null.
        if (sTemp.equals("0"))
        {
            return false;
        }
        else
        {
            // The stored uptime changes, and the result comes from comparing the new value with
            // the previous one.
            return uptime.updateAndCompareLessThan(sTemp);
        }
    }

    /**
     * The retry check compares reported versions against this value. If it is left null, any
     * version other than the target counts as an unexpected change.
     */
    public void setOriginalSoftwareVersion(String version)
    {
        m_originalSoftwareVersion = version;
    }

    public String getOriginalSoftwareVersion()
    {
        return m_originalSoftwareVersion;
    }

    /**
     * This method updates the SW version. If the SW version is different from
     * the previous then it updates and notifies Agent Update of the network
     * device change.
     * 
     * @param sTemp
     *            Version of the network device firmware obtained from the
     *            device
     * @return boolean Flag indicating the result of the update
     */
    public boolean updateSWVersion(String sTemp)
    {
        return swVersion.updateAndCompare(sTemp);
    }

    /**
     * This method updates the Module state (1=present). If the state is
     * different from the previous then it updates and notifies Agent Update of
     * the network device change.
     * 
     * @param sTemp
     *            Module state obtained from the network device
     * @return boolean Flag indicating the result of the update
     */
    public boolean updateState(String sTemp)
    {
        return state.updateAndCompare(sTemp);
    }

    /**
     * This constructor creates a network module from an agent update module.
     * 
     * @param copyModule
     *            Module whose upgrade time and unit number are copied
     */
    public AUNetworkModule(AUModule copyModule)
    {
        // All three status holders must exist before the update methods run. Only the upgrade time
        // and unit number come from the source module.
        swVersion = new AUStatusInfo();
        uptime = new AUStatusInfo();
        state = new AUStatusInfo();
        this.setUpgradeTime(copyModule.getUpgradeTime());
        this.setUnitNumber(copyModule.getUnitNumber());
    }

    /*
     * Creates an empty network module.
     */
    public AUNetworkModule()
    {
        // The status holders are created here too, so the update methods never dereference null.
        swVersion = new AUStatusInfo();
        uptime = new AUStatusInfo();
        state = new AUStatusInfo();
    }

    public AUStatusInfo getUptime()
    {
        return uptime;
    }

    public AUStatusInfo getSwVersion()
    {
        return swVersion;
    }

    public AUStatusInfo getState()
    {
        return state;
    }
}
