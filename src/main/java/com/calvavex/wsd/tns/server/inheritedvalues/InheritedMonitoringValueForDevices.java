package com.calvavex.wsd.tns.server.inheritedvalues;

/**
 * This class is a collection (tuple) of monitoring-specific values.  These
 * monitoring-specific functions include poll rate values.
 */
public class InheritedMonitoringValueForDevices extends InheritedMonitoringValue {
    private int m_pollRate;

    /**
     * Constructs a new InheritedMonitoringValueForDevices object.
     */
    public InheritedMonitoringValueForDevices() {
        super();
        // The poll rate starts at -1 until it is set.
        m_pollRate = -1;
    }

    /**
     * Constructs a new InheritedMonitoringValueForDevices object with the specified values.
     *
     * @param useDefaults Specifies whether or not this object is using custom values
     *        or global defaults
     * @param monitoringType The monitoring type
     * @param pollRate The poll rate to use
     */
    public InheritedMonitoringValueForDevices(boolean useDefaults, MonitoringType monitoringType, int pollRate) {
        super(useDefaults, monitoringType);
        m_pollRate = pollRate;
    }

    /**
     * Mutator (set) method for the PollRate field.
     *
     * @param pollRate The poll rate value to set for this object
     */
    public void setPollRate(int pollRate) {
        m_pollRate = pollRate;
    }

    /**
     * Accessor (get) method for the PollRate field.
     *
     * @return PollRate The rate to poll this device at
     */
    public int getPollRate() {
        return (m_pollRate);
    }

    public boolean equals(Object obj) {
        if(obj instanceof InheritedMonitoringValueForDevices) {
            InheritedMonitoringValueForDevices values = (InheritedMonitoringValueForDevices)obj;
            // super.equals checks the monitoring type and the defaults flag, and the poll rate
            // must also match. From this side, a plain InheritedMonitoringValue is never equal to
            // one of these.
            if(super.equals(obj) &&
               getPollRate() == values.getPollRate()) {
                return(true);
            }
        }
        return(false);
    }
}
