package com.calvavex.wsd.tns.server.inheritedvalues;

/**
 * This class is a collection (tuple) of monitoring-specific values.  These
 * monitoring-specific functions include poll rate values, and the "monitor new devices after
 * discovery" value.
 */
public class InheritedMonitoringValueForSubnets extends InheritedMonitoringValue {
    static final long serialVersionUID = 8155809750485799099L;
    private int m_coreDevicesPollRate;
    private int m_nonCoreDevicesPollRate;
    private boolean m_monitorNewDevicesAfterDiscovery;

    /**
     * Constructs a new InheritedMonitoringValueForSubnets object.
     */
    public InheritedMonitoringValueForSubnets() {
        super();
        // Both poll rates start at -1 and the new-device flag at false whenever a constructor does
        // not supply them.
        m_coreDevicesPollRate = -1;
        m_nonCoreDevicesPollRate = -1;
        m_monitorNewDevicesAfterDiscovery = false;
    }

    /**
     * Constructs a new InheritedMonitoringValueForSubnets object.
     *
     * @param useDefaults Specifies whether or not this object is using custom values
     *        or global defaults.
     * @param monitoringType The monitoring type to use for this object.
     */
    public InheritedMonitoringValueForSubnets(boolean useDefaults, MonitoringType monitoringType) {
        super(useDefaults, monitoringType);
        m_coreDevicesPollRate = -1;
        m_nonCoreDevicesPollRate = -1;
        m_monitorNewDevicesAfterDiscovery = false;
    }

    /**
     * Constructs a new InheritedMonitoringValueForSubnets object with no
     * monitorNewDevicesAfterDiscovery value specified.
     *
     * @param useDefaults Specifies whether or not this object is using custom values
     *        or global defaults.
     * @param monitoringType The monitoring type to use for this object.
     * @param coreDevicePollRate The poll rate for core devices in this subnet.
     * @param nonCoreDevicesPollRate The poll rate for non-core devices in this subnet.
     */
    public InheritedMonitoringValueForSubnets(boolean useDefaults,
                                              MonitoringType monitoringType,
                                              int coreDevicePollRate,
                                              int nonCoreDevicesPollRate) {
        super(useDefaults, monitoringType);
        m_coreDevicesPollRate = coreDevicePollRate;
        m_nonCoreDevicesPollRate = nonCoreDevicesPollRate;
        // This form leaves new-device monitoring off.
        m_monitorNewDevicesAfterDiscovery = false;
    }

    /**
     * Constructs a new InheritedMonitoringValueForSubnets object.
     *
     * @param useDefaults Specifies whether or not this object is using custom values
     *        or global defaults.
     * @param monitoringType The monitoring type to use for this object.
     * @param coreDevicePollRate The poll rate for core devices in this subnet.
     * @param nonCoreDevicesPollRate The poll rate for non-core devices in this subnet.
     * @param monitorNewDevicesAfterDiscovery Specifies whether or not to monitor
     *        new devices after discovery has taken place.
     */
    public InheritedMonitoringValueForSubnets(boolean useDefaults,
                                              MonitoringType monitoringType,
                                              int coreDevicePollRate,
                                              int nonCoreDevicesPollRate,
                                              boolean monitorNewDevicesAfterDiscovery) {
        super(useDefaults, monitoringType);
        m_coreDevicesPollRate = coreDevicePollRate;
        m_nonCoreDevicesPollRate = nonCoreDevicesPollRate;
        m_monitorNewDevicesAfterDiscovery = monitorNewDevicesAfterDiscovery;
    }

    /**
     * Mutator (set) method for the CoreDevicesPollRate field.
     *
     * @param coreDevicesPollRate The rate to poll core devices in this subnet at
     */
    public void setCoreDevicesPollRate(int coreDevicesPollRate) {
        m_coreDevicesPollRate = coreDevicesPollRate;
    }

    /**
     * Accessor (get) method for the CoreDevicesPollRate field.
     *
     * @return The rate to poll core devices in this subnet at
     */
    public int getCoreDevicesPollRate() {
        return (m_coreDevicesPollRate);
    }

    /**
     * Mutator (set) method for the NonCoreDevicesPollRate field.
     *
     * @param nonCoreDevicesPollRate The rate to poll non-core nodes in this subnet at
     */
    public void setNonCoreDevicesPollRate(int nonCoreDevicesPollRate) {
        m_nonCoreDevicesPollRate = nonCoreDevicesPollRate;
    }

    /**
     * Accessor (get) method for the NonCoreDevicesPollRate field.
     *
     * @return The rate to poll non-core devices in this subnet at
     */
    public int getNonCoreDevicesPollRate() {
        return (m_nonCoreDevicesPollRate);
    }

    /**
     * Mutator (set) method for the MonitorNewDevicesAfterDiscovery field.
     *
     * @param monitorNewDevicesAfterDiscovery Indicates whether or not new devices
     *        should be monitored after discovery.
     */
    public void setMonitorNewDevicesAfterDiscovery(boolean monitorNewDevicesAfterDiscovery) {
        m_monitorNewDevicesAfterDiscovery = monitorNewDevicesAfterDiscovery;
    }

    /**
     * Accessor (get) method for the MonitorNewDevicesAfterDiscovery field.
     *
     * @return True if new devices should also be monitored.
     */
    public boolean monitorNewDevicesAfterDiscovery() {
        return (m_monitorNewDevicesAfterDiscovery);
    }

    /**
     * Checks instances of this object for equality.
     *
     * @param obj The object to compare this one to.
     *
     * @return True if this object and the parameter object are equal.
     */
    public boolean equals(Object obj) {
        if(obj instanceof InheritedMonitoringValueForSubnets) {
            InheritedMonitoringValueForSubnets values = (InheritedMonitoringValueForSubnets)obj;
            // Equality covers the monitoring type, the defaults flag, both poll rates and the
            // new-device flag.
            if(super.equals(obj) &&
               getCoreDevicesPollRate() == values.getCoreDevicesPollRate() &&
               getNonCoreDevicesPollRate() == values.getNonCoreDevicesPollRate() &&
               monitorNewDevicesAfterDiscovery() == values.monitorNewDevicesAfterDiscovery()) {
                return(true);
            }
        }
        return(false);
    }

    /**
     * Compares the monitoring type, the defaults flag and the new-device flag, leaving out both
     * poll rates.
     */
    public boolean equalsIgnorePollRates(Object obj) {
        // super.equals accepts any InheritedMonitoringValue. The && order makes the instanceof
        // test run before the cast, so the cast is only reached for a subnet value.
        if(super.equals(obj) &&
           obj instanceof InheritedMonitoringValueForSubnets &&
           monitorNewDevicesAfterDiscovery() == ((InheritedMonitoringValueForSubnets)obj).monitorNewDevicesAfterDiscovery()) {
           return (true);
        }
        return(false);
    }

}
