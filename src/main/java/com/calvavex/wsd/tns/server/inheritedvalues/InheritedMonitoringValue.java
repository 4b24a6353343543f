package com.calvavex.wsd.tns.server.inheritedvalues;

import java.io.Serializable;

/**
 * This class is a collection (tuple) of monitoring-specific values.
 */
public class InheritedMonitoringValue implements InheritableValue, Serializable {
    static final long serialVersionUID = 6621408653685031253L;
    private boolean m_useDefaults;
    private MonitoringType m_monitoringType;

    /**
     * Constructs a new InheritedMonitoringValue object.
     */
    public InheritedMonitoringValue() {
        // Defaults to full monitoring, flagged as using defaults.
        m_useDefaults = true;
        m_monitoringType = MonitoringType.FULL_MONITORING;
    }

    /**
     * Constructs a new InheritedMonitoringValue object with the specified values.
     *
     * @param useDefaults Specifies whether or not this object is using custom values
     *        or global defaults
     * @param monitoringType The monitoring type
     */
    public InheritedMonitoringValue(boolean useDefaults, MonitoringType monitoringType) {
        m_useDefaults = useDefaults;
        m_monitoringType = monitoringType;
    }

    /**
     * Mutator (set) method for the UseDefaults field.
     *
     * @param useDefaults boolean UseDefaultorCustom
     */
    public void setUseDefaults(boolean useDefaults) {
        m_useDefaults = useDefaults;
    }

    /**
     * Indicates whether or not this object is using global defaults, or
     * is inheritnig custom values.
     *
     * @return boolean UseDefaults flag
     */
    public boolean isUsingDefaults() {
        return (m_useDefaults);
    }

    /**
     * Mutator (set) method for the MonitoringType field.
     *
     * @param monitoringType MonitoringType object
     */
    public void setMonitoringType(MonitoringType monitoringType) {
        m_monitoringType = monitoringType;
    }

    /**
     * Accessor (get) method for the MonitoringType field.
     *
     * @return MonitoringType object
     */
    public MonitoringType getMonitoringType() {
        return (m_monitoringType);
    }

    public boolean equals(Object obj) {
        if(obj instanceof InheritedMonitoringValue) {
            InheritedMonitoringValue values = (InheritedMonitoringValue)obj;
            // This calls equals on this object's monitoring type, so that type must not be null.
            // Any subclass instance passes the instanceof test, so only the type and the defaults
            // flag are compared here; subclasses add their own fields.
            if(getMonitoringType().equals(values.getMonitoringType()) &&
               isUsingDefaults() == values.isUsingDefaults()) {
                return(true);
            }
        }
        return(false);
    }
}
