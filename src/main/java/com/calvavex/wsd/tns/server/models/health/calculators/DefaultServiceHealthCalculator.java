package com.calvavex.wsd.tns.server.models.health.calculators;

import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectConstsIfc;
import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.health.calculators.HealthMap;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.ServiceMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.serviceMon.ServiceMonConstantsIfc;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Base class for all service health calculators. It provides
 * default health and status calculations for service monitors. This is the
 * default calculator used by the ServiceMonitor.
 */
public class DefaultServiceHealthCalculator implements ClientHealthObjectConstsIfc,
            ServiceHealthCalculatorIfc, PingHealthCalculatorIfc, 
            ServiceHTTPHealthCalculatorIfc, FTPHealthCalculatorIfc,
            POP3HealthCalculatorIfc, NFSHealthCalculatorIfc,
            SMTPHealthCalculatorIfc,ServiceMonConstantsIfc {
    /** Logger used for outputting information */
    private static Logger s_logger
        = Logger.getLogger(DefaultServiceHealthCalculator.class.getName());

    /**
     * Calculate the health using the given data using the map as a hint to
     * perform this task. If we are using, for example, SNMP data, then the
     * map might contain the OIDs that we want.
     * <br><em>Subclasses of this class should simple ignore the
     * MonitorDataMap value, as it's basically specific to SNMP and the
     * ServiceMonitor does not need one.</em>
     * 
     * @param data The data used by this health calculator
     * @param map A map (perhaps of OIDs) that instruct the health calculator
     *        on how to retrieve the relevant information.
     * @return Always null; service monitors do not use this method
     */
    public HealthValue calculateHealth(AbstractMonitorData data, HealthMap map) {
        // Always null; service monitor health comes from calculateHealth(ServiceMonitorData)
        // instead.
        return null;
    }

    /**
     * Returns the calculated health for the given service monitor data. There
     * are many different ways that the health can get calculated depending on
     * the returned status and also on the service type.
     * 
     * @param data The monitor data
     * @return The calculated health
     */
    public HealthValue calculateHealth(ServiceMonitorData data) {
        // Stays null for any status other than 0 to 3, so callers must handle a null result.
        HealthValue value = null;

        if (data.status == 0) {
            // We have value. Use the ratio of this value to the threshold
            // to determine the healthValue
            double threshold = data.threshold;
            if (threshold == 0.0) {
                // Set it to 'Poor' health if threshold is exactly zero
                // to prevent divide-by-zero errors.
                value = new HealthValue(125);
            }
            else {
                // Health is the value as a percentage of the threshold, truncated toward zero.
                // Value 30 with threshold 120 gives 25, and value 150 with threshold 100 gives
                // 150, so results above 100 are possible.
                int h = (int)(((data.getValue()*100)/threshold));
                value = new HealthValue(h);
            }
        }
        else if (data.status == 2) {
            // The node appears to be down
            if (s_logger.isEnabledFor(Level.DEBUG)) {
                s_logger.log(Level.DEBUG, "\tTimeout");
            }
            value = new HealthValue(125);
        }
        else if (data.status == 3) {
            // There's something wrong
            if (s_logger.isEnabledFor(Level.DEBUG)) {
                s_logger.log(Level.DEBUG, "\tProtocolError");
            }
            // A protocol error scores 75, unlike a timeout or connection error, which both score
            // 125.
            value = new HealthValue(75);
        }
        else if (data.status == 1) {
            // There's something wrong
            if (s_logger.isEnabledFor(Level.DEBUG)) {
                s_logger.log(Level.DEBUG, "\tConnectionError");
            }
            // A connection error scores the same as a timeout.
            value = new HealthValue(125);
        }

        // What about Warnings?
        // We can check the serviceName and decide on a per service basis
        // whether we need to take note of it.

        return value;
    }
}
