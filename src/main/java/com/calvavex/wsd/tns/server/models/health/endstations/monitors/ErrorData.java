package com.calvavex.wsd.tns.server.models.health.endstations.monitors;

import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;

public class ErrorData extends AbstractMonitorData {
    /** Holds value of property errorRate. */
    private double m_errors = 0;

    /** Holds value of property packetRate. */
    private double m_packets = 0;

    /**
     * Set the value of the property errorRate.
     *
     * @param value
     *            The error rate.
     */
    public void setErrorRate(double value) {
        m_errors = value;
    }

    /**
     * Get the value of the property errorRate.
     *
     * @return The error rate.
     */
    public double getErrorRate() {
        return m_errors;
    }

    /**
     * Set the value of the property packetRate, and with it the monitored value: the percentage
     * of packets that are errors (the error rate is set first).
     *
     * @param value
     *            The packet rate.
     */
    public void setPacketRate(double value) {
        m_packets = value;
        m_data[0].setValue((float)getErrorPercent());
    }

    /**
     * Get the value of the property packetRate.
     *
     * @return The packet rate.
     */
    public double getPacketRate() {
        return m_packets;
    }

    /**
     * Calculate the percentage of packets that are errors.
     *
     * @return the calculated percentage.
     */
    public double getErrorPercent() {
        double ret;
        // For example, 5 errors in 200 packets gives 2.5. The result is capped at 100, so 300
        // errors in 200 packets also gives 100.
        if (m_packets > 0.0D) {
            ret = 100.0D * m_errors / m_packets;
            if (ret > 100.0D)
                ret = 100D;
        } else {
            // With no packets, any errors count as 100% and no errors counts as 0%, which avoids
            // dividing by zero.
            if (m_errors > 0.0D)
                ret = 100D;
            else
                ret = 0D;
        }

        return ret;
    }

    public double getValue() {
        return getErrorPercent();
    }
}
