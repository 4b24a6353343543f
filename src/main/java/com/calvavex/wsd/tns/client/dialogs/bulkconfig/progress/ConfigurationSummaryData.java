package com.calvavex.wsd.tns.client.dialogs.bulkconfig.progress;

import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplateType;
import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReport;

/**
 * Class: com.calvavex.wsd.tns.client.dialogs.bulkconfig.progress.ConfigurationSummaryData
 * 
 * Used to store configuration summary data.  This saves us from 
 * storing too much info in the summary dialog itself.  Everything is
 * controlled by this data object.  
 */ 
public class ConfigurationSummaryData {

    /**
     * The type of configuration executed
     */ 
    private ConfigurationTemplateType m_type;

    /**
     * Boolean which specified if the entire configuration
     * encountered an error and whatnot
     */ 
    private boolean m_success;

    /**
     * The total devices which should have been configured
     */ 
    private int m_totalDevices;

    /**
     * The total # of devices which failed
     */
    private int m_failedDevices;

    /**
     * The generated report
     */
    private GeneratedReport m_report;

    /**
     * Summary data with initial setup information
     * @param type - type of configuration template used
     * @param totalDevices - The # of devices to be configured
     */
    public ConfigurationSummaryData(ConfigurationTemplateType type, int totalDevices) {
        m_type = type;
        // A new summary starts with no failures, so isSuccess() is true until failDevice() or
        // setFailedDevices() records one.
        m_success = true;
        m_totalDevices = totalDevices;
        m_failedDevices = 0;

        m_report = null;
    }

    /**
     * Retrive the template type used by this configuration
     */ 
    public ConfigurationTemplateType getType() {
        return m_type;
    }

    /**
     * @return The total # of devices configured
     */
    public int getTotalDevices() {
        return m_totalDevices;
    }

    /**
     * @return true if # of failed devices = 0
     */
    public boolean isSuccess() {
        // Success is derived from the failure count alone.
        return (m_failedDevices == 0);
    }

    /**
     * @return the # of failed devices
     */
    public int getFailedDevices() {
        return m_failedDevices;
    }

    
    /**
     * Retrieve the generated report.
     * @return the generated report, or null if none has been set
     */ 
    public GeneratedReport getReport() {
        // Returns null until setReport() has been called.
        return m_report;
    }

    /**
     * Set the report to be given to the launcher
     */
    public void setReport(GeneratedReport report) {
        m_report = report;
    }

    /**
     * Sets the number of failed devices in this configuration
     * job.  
     * 
     * @param failedDevices - Number of failed devices
     * @return - True if the failed devices was less than or equal to the total number of devices
     * in this job.  If not, rejected.
     */
    public boolean setFailedDevices(int failedDevices) {
        // The accepted range is 0 to m_totalDevices inclusive. A rejected value leaves the state
        // unchanged.
        if (failedDevices < 0 || failedDevices > m_totalDevices) {
            return false;
        }

        m_failedDevices = failedDevices;
        m_success = (failedDevices == 0);

        return true;
    }

    /**
     * @return True if the number of failed devices < total # of devices
     */
    public boolean failDevice() {
        // Worked example: with 3 devices, the fourth call returns false and the count stays at 3.
        // With 0 devices, every call returns false.
        if (m_failedDevices < m_totalDevices) {
            m_failedDevices++;
            m_success = false;

            return true;
        } else {
            return false;
        }
    }
}
