/*
 * Watches a DNS service on a device by turning the status and serviceFlag of each
 * ServiceMonitorData sample into six event generators, one per DNS error it can diagnose, layered
 * on the base service monitor. monitorCheckForEvents sets every generator from the current sample
 * and in some cases rewrites the sample before the base checks run. getWhatsWrongEventGenerator
 * then picks the first generator that reports a problem. Health comes from a DNS-specific
 * calculator, and the raw value of an error sample is a resource text chosen by its flag code.
 */
package com.calvavex.wsd.tns.server.models.health.monitors;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.device.config.settings.SettingNamesIfc;
import com.calvavex.wsd.tns.server.health.calculators.HealthCalculatorFactory;
import com.calvavex.wsd.tns.server.health.calculators.MapMonitorHealthCalculatorIfc;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.DeviceServiceMonitor;
import com.calvavex.wsd.tns.server.health.monitors.ServiceMonitorData;
import com.calvavex.wsd.tns.server.health.objects.HealthEventGenerator;
import com.calvavex.wsd.tns.server.models.health.calculators.DNSHealthCalculator;
import com.calvavex.wsd.tns.server.models.health.calculators.DNSHealthCalculatorIfc;
import com.calvavex.wsd.tns.util.events.middleware.Severity;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
* Represents a DNS monitor.
*
*/
public class DNSMonitor extends DeviceServiceMonitor implements SettingNamesIfc
{
    private static Logger s_logger = Logger.getLogger(DNSMonitor.class.getName());

    private boolean m_bSpottedNotImplemented = false;
    private boolean m_bSpottedRefused = false;

    // The errors we can diagnose
    private HealthEventGenerator m_invalidResponseGenerator;
    private HealthEventGenerator m_formatErrorGenerator;
    private HealthEventGenerator m_nameErrorGenerator;
    private HealthEventGenerator m_notImplErrorGenerator;
    private HealthEventGenerator m_refusedErrorGenerator;
    private HealthEventGenerator m_serverFailureErrorGenerator;

    /**
    * Creates a DNSMonitor object
    */
    public DNSMonitor()
    {
        super("com/calvavex/wsd/tns/server/models/health/monitors/DNS", 0);

        // Only the not-implemented and refused generators use WARNING severity and the rest use
        // EVENT; all six are registered below so the base monitor sees them.
        m_formatErrorGenerator =
            new HealthEventGenerator(this, Severity.EVENT, ".formatError", false);
        m_nameErrorGenerator =
            new HealthEventGenerator(this, Severity.EVENT, ".nameError", false);
        m_notImplErrorGenerator =
            new HealthEventGenerator(this, Severity.WARNING, ".notImplemented", false);
        m_refusedErrorGenerator =
            new HealthEventGenerator(this, Severity.WARNING, ".refused", false);
        m_serverFailureErrorGenerator =
            new HealthEventGenerator(this, Severity.EVENT, ".serverError", false);
        m_invalidResponseGenerator =
            new HealthEventGenerator(this, Severity.EVENT, ".invalidResponse", false);

        registerEventGenerator(m_formatErrorGenerator);
        registerEventGenerator(m_nameErrorGenerator);
        registerEventGenerator(m_notImplErrorGenerator);
        registerEventGenerator(m_refusedErrorGenerator);
        registerEventGenerator(m_serverFailureErrorGenerator);
        registerEventGenerator(m_invalidResponseGenerator);
    }

    public int getDefaultPortNumber() {
        return 53;
    }

    public MapMonitorHealthCalculatorIfc 
        monitorConstructHealthCalculator() 
    {
        // The class passed here must implement DNSHealthCalculatorIfc, because monitorGetHealth
        // casts the calculator to it.
        return HealthCalculatorFactory.getServiceHealthCalculator(this, DNSHealthCalculator.class);
    }

    protected HealthEventGenerator getWhatsWrongEventGenerator() {
        // Generators are checked in a fixed priority: invalid response, format, name, refused,
        // then server failure, and the first whose isntGood is true wins. The not-implemented
        // generator is never chosen here, so that case falls through to the base class.
        if (m_invalidResponseGenerator.isntGood()) {
            return m_invalidResponseGenerator;
        } else if (m_formatErrorGenerator.isntGood()) {
            return m_formatErrorGenerator;
        } else if (m_nameErrorGenerator.isntGood()) {
            return m_nameErrorGenerator;
        } else if (m_refusedErrorGenerator.isntGood()) {
            return m_refusedErrorGenerator;
        } else if (m_serverFailureErrorGenerator.isntGood()) {
            return m_serverFailureErrorGenerator;
        } else
            return super.getWhatsWrongEventGenerator();
    }
    
    public void monitorCheckForEvents()
    {
        ServiceMonitorData data = getServiceData();

        // status 4 carries a DNS error in serviceFlag
        if (data.status == 4) {
            // Each generator gets false only when serviceFlag equals its own code (1 format, 2
            // server failure, 3 name, 5 refused, 6 invalid response) and true otherwise. For
            // example, flag 3 sets only the name generator to false. Under status 4 the
            // not-implemented generator is set true whatever the flag.
            m_invalidResponseGenerator.setErrorState(data.serviceFlag != 6);
            m_formatErrorGenerator.setErrorState(data.serviceFlag != 1);
            m_nameErrorGenerator.setErrorState(data.serviceFlag != 3);
            m_notImplErrorGenerator.setErrorState(true); // we always assume this is fine
            m_refusedErrorGenerator.setErrorState(data.serviceFlag != 5);
            m_serverFailureErrorGenerator.setErrorState(data.serviceFlag != 2);

            // A refused response clears the status and flag
            if (data.serviceFlag == 5) {
                // Only a refused response resets the sample to status 0 and flag 0 before the base
                // checks, so the base monitor sees an ordinary result. For any other status-4 flag
                // the base checks are skipped for this sample.
                data.status = 0;
                data.serviceFlag = 0;
                super.monitorCheckForEvents();
            }
        } else {
            // Now we make out that it was all ok
            if (data.serviceFlag == 4) {

                // Outside status 4, flag 4 is the only code that sets a generator false. The flag
                // is then zeroed, so the base checks below see no error code.
                m_notImplErrorGenerator.setErrorState(false);

                // clear the not implemented flag
                data.serviceFlag = 0; 
            } else {
                // otherwise the notImpl generator is set ok
                m_notImplErrorGenerator.setErrorState(true);
            }

            // Every other error generator is set true here, so a sample outside status 4 resets
            // whatever an earlier status-4 sample left on them before the base checks run.
            m_invalidResponseGenerator.setErrorState(true);

            m_formatErrorGenerator.setErrorState(true);
            m_nameErrorGenerator.setErrorState(true);
            m_refusedErrorGenerator.setErrorState(true);
            m_serverFailureErrorGenerator.setErrorState(true);
            super.monitorCheckForEvents();
        }
    }

    public synchronized HealthValue monitorGetHealth(ServiceMonitorData data)
    {
        // Synchronized; the sample and this monitor are handed to the calculator built by
        // monitorConstructHealthCalculator.
        return ((DNSHealthCalculatorIfc)getHealthCalculator()).calculateHealth(data, this);
    }

    private String getServiceFlagType(int type) {
        String flagType;
        // Codes 1 to 6 map to the suffixes used in resource keys. Any other code, such as 0, is
        // logged and treated as serverError.
        switch (type) {
            case 1:
                flagType = "formatError";
                break;
            case 2:
                flagType = "serverError";
                break;
            case 3:
                flagType = "nameError";
                break;
            case 4:
                flagType = "notImplemented";
                break;
            case 5:
                flagType = "refused";
                break;
            case 6:
                flagType = "invalidResponse";
                break;

            default:
            {
                if (s_logger.isEnabledFor(Level.ERROR) )
                {
                    Object[] params = {""+type};
                    s_logger.log(Level.ERROR, Debug.getDebugMessage("DNSUnknownServiceFlag", params));
                }

                // Mark as service failure
                flagType = "serverError";

            }
        }

        return flagType;
    }

    public Object monitorGetRawValue(AbstractMonitorData data, boolean smart) 
    {
        ServiceMonitorData d = (ServiceMonitorData)data;

        Object value = null;
        
        int flag = d.serviceFlag;
        // A status-4 sample or flag 4 alone selects a resource text. For example, flag 3 reads the
        // key raw.nameError, and status 4 with flag 0 logs and then reads raw.serverError.
        if (d.status == 4 ||
            flag == 4) {

            // Get the associated resource, given the service flag
            value = ResourceFormatter.get(getResourceBundle(), "raw." + getServiceFlagType(flag));
        } else {
            value = super.monitorGetRawValue(data, smart);
        }

        return value;
    }
}
