/*
 * Holds the top-level monitoring settings. It extends the subnet tuple (monitoring type, defaults
 * flag, core and non-core poll rates, new-device flag) with an automatic-mode flag, an SNMP-trap
 * flag and a count of devices to fully monitor. It declares no equals, so the inherited subnet
 * equality does not compare these three added fields.
 */
package com.calvavex.wsd.tns.server.inheritedvalues;

/**
 * This class is a collection (tuple) of monitoring-specific values for the
 * top level object.
 */
public class InheritedMonitoringValueForTopLevel extends InheritedMonitoringValueForSubnets {
    private boolean m_useAutomatic;
    private boolean m_registerForSnmpTraps;
    /**
     * The no-arg constructor does not set this, so it reads 0 until it is set.
     */
    private int m_numDevicesToFullyMonitor;

    /**
     * Both flags start true, and super sets the poll rates to -1 and the new-device flag to false.
     */
    public InheritedMonitoringValueForTopLevel() {
        super();
        m_useAutomatic = true;
        m_registerForSnmpTraps = true;
    }

    public InheritedMonitoringValueForTopLevel(boolean useDefaults,
                                               MonitoringType monitoringType,
                                               int coreDevicePollRate,
                                               int nonCoreDevicesPollRate,
                                               boolean useAutomaticMode,
                                               boolean registerForTraps,
                                               int numDevsToFullyMonitor) {
        // The four-argument super constructor leaves monitorNewDevicesAfterDiscovery false,
        // because this constructor takes no parameter for it.
        super(useDefaults, monitoringType, coreDevicePollRate, nonCoreDevicesPollRate);
        m_useAutomatic = useAutomaticMode;
        m_registerForSnmpTraps = registerForTraps;
        m_numDevicesToFullyMonitor = numDevsToFullyMonitor;
    }

    public void setUseAutomaticMode(boolean useAutomaticMode) {
        m_useAutomatic = useAutomaticMode;
    }

    public boolean isUsingAutomaticMode() {
        return m_useAutomatic;
    }

    public void setRegisterForTraps(boolean registerForTraps) {
        m_registerForSnmpTraps = registerForTraps;
    }

    public boolean isRegisteringForTraps() {
        return m_registerForSnmpTraps;
    }

    public void setNumDevicesToFullyMonitor(int numDevsToFullyMonitor) {
        m_numDevicesToFullyMonitor = numDevsToFullyMonitor;
    }

    public int getNumDevicesToFullyMonitor() {
        return (m_numDevicesToFullyMonitor);
    }
}
