/*
 * Holds the scalability monitoring settings: the monitoring mode, the automatic monitoring and
 * trap registration switches, the number of devices to fully monitor, and two poll rates. The
 * constructor loads each one from the "options.scalability" section of the "bt" application info
 * in its own try block, so a bad or missing value for one setting falls back to its default
 * without affecting the others. update() writes all six back and then passes this handler to a
 * newly built OptionsMonitoringMux through optionsChanged. updateRefreshRates() changes and stores
 * only the two poll rates and sends no such notification.
 */
package com.calvavex.wsd.tns.server.commands.options;

import com.calvavex.wsd.tns.client.dialogs.options.panels.OptionsMonitoringMux;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.inheritedvalues.MonitoringType;
import com.calvavex.wsd.tns.server.inheritedvalues.MonitoringTypeFactory;
import com.calvavex.wsd.tns.util.systeminfo.SIAppInfo;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class OptionsMonitoringHandler extends OptionsHandler
{
    //===========================================================================================
    private static Logger s_logger = Logger.getLogger(((OptionsMonitoringHandler.handlerClass == null) ? (handlerClass = loadClass("com.calvavex.wsd.tns.server.commands.options.OptionsMonitoringHandler")) : OptionsMonitoringHandler.handlerClass).getName());

    public static final String IMPL_NAME = "com.calvavex.wsd.tns.server.commands.options.OptionsMonitoringHandler";
    /**
     * These are the key strings, but the constructor and update() pass the same text as inline
     * literals rather than these constants, so a change here must be matched there by hand.
     */
    public static final String MONITORING_TYPE = "monitoringType";
    /**
     * These are the stored values for the monitoring mode, mapped one to one onto the
     * MonitoringType constants of the same name.
     */
    public static final String FULL_MONITORING = "fullMonitoring";
    public static final String RESPONSE_MONITORING = "responseMonitoring";
    public static final String SNMP_TRAP_ONLY_MONITORING = "snmpTrapOnlyMonitoring";

    public static final String NUM_DEVICES = "numDeviceToFullyMonitor";

    public static final String CORE_DEVICE_POLL_RATE = "coreDevPollRate";
    public static final String NON_CORE_DEVICE_POLL_RATE = "nonCoreDevPollRate";

    public static final String USE_AUTOMATIC_MONITORING = "useAutomaticMonitoring";
    public static final String AUTOMATIC_TRAP_REGSITRATION = "automaticallyRegisterForTraps";

    /**
     * Defaults used when a numeric setting is null, unparsable, or its read throws.
     */
    private static final int NUM_DEVICES_TO_FULLY_MONITOR_DEFAULT = 500;
    private static final int CORE_DEVICE_DEFAULT_POLL_RATE = 30;
    private static final int NON_CORE_DEVICE_DEFAULT_POLL_RATE = 120;

    /**
     * Public settings filled in by the constructor and written out by update().
     */
    public boolean m_automaticMonitoringMode;
    public boolean m_automaticTrapRegistration;
    public int m_numDevicesToFullyMonitor;
    public int m_coreDevicePollRate;
    public int m_nonCoreDevicePollRate;
    /**
     * This is never null after construction, because every constructor path assigns one of the
     * three types; update() calls equals on it and would throw if it were set to null.
     */
    public MonitoringType m_monitoringMode;

    public static final String MONITORING_SWITCHED_OFF = "monitoringSwitchedOff";
    /**
     * Stored text for the two boolean switches, which loading matches case-sensitively.
     */
    public static final String NO = "no";
    public static final String YES = "yes";

    //===========================================================================================
    public OptionsMonitoringHandler()
    {
        super();

        SIAppInfo appInfo = SIAppInfo.getAppInfo("bt");

        // Each setting has its own try, so an exception from one read resets only that setting to
        // its default.
        try
        {
            String monitorType = appInfo.getProperty("options.scalability", "monitoringType");
            if (monitorType != null && monitorType.length() > 0)
            {
                if (monitorType.equals(FULL_MONITORING))
                {
                    m_monitoringMode = MonitoringType.FULL_MONITORING;
                }
                else if (monitorType.equals(RESPONSE_MONITORING))
                {
                    m_monitoringMode = MonitoringType.RESPONSE_MONITORING;
                }
                else if (monitorType.equals(SNMP_TRAP_ONLY_MONITORING))
                {
                    m_monitoringMode = MonitoringType.SNMP_TRAP_ONLY_MONITORING;
                }
                else
                {
                    // Any other non-empty value, such as "full", is treated as full monitoring
                    // rather than rejected.
                    m_monitoringMode = MonitoringType.FULL_MONITORING;
                }
            }
            else
            {
                m_monitoringMode = MonitoringType.FULL_MONITORING;
            }

        }
        catch (Exception e)
        {
            // Read failures are only logged at DEBUG and are otherwise absorbed, and the default
            // below keeps the mode set.
            if (s_logger.isEnabledFor(Level.DEBUG))
            {
                s_logger.log(Level.DEBUG, "Failed to get the monitoring type from SIAppInfo", e);
            }
            
            m_monitoringMode = MonitoringType.FULL_MONITORING; 
        }

        try
        {
            String autoMon = appInfo.getProperty("options.scalability", "useAutomaticMonitoring");
            if (autoMon != null && autoMon.length() > 0)
            {
                // A non-empty value that is neither "yes" nor "no", such as "true", matches no
                // branch and leaves the field at its Java default of false, not the true used for
                // a missing value.
                if (autoMon.equals(YES))
                {
                    m_automaticMonitoringMode = true;
                }
                else if (autoMon.equals(NO))
                {
                    m_automaticMonitoringMode = false;
                }
            }
            else
            {
                // A missing or empty value means automatic monitoring is on.
                m_automaticMonitoringMode = true;
            }
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.DEBUG))
            {
                s_logger.log(Level.DEBUG, "Failed to get the automatic monitoring value from SIAppInfo", e);
            }
            
            m_automaticMonitoringMode = true; 
        }
        
        try
        {
            String autoTrapReg = appInfo.getProperty("options.scalability", "automaticallyRegisterForTraps");
            if (autoTrapReg != null && autoTrapReg.length() > 0)
            {
                // This has the same outcomes as automatic monitoring: "yes" is on, "no" is off, a
                // missing value is on, and any other text is false.
                if (autoTrapReg.equals(YES))
                {
                    m_automaticTrapRegistration = true;
                }
                else if (autoTrapReg.equals(NO))
                {
                    m_automaticTrapRegistration = false;
                }
            }
            else
            {
                m_automaticTrapRegistration = true;
            }
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.DEBUG))
            {
                s_logger.log(Level.DEBUG, "Failed to get the automatic trap reg value from SIAppInfo", e);
            }
            
            m_automaticTrapRegistration = true; 
        }
        
        try
        {
            String numDevsToMonitor = appInfo.getProperty("options.scalability", "numDeviceToFullyMonitor");
            // The != "" test compares references, so an empty string that is not the same object
            // as the literal passes it; Integer.parseInt then throws NumberFormatException and the
            // catch still gives 500. Null fails the second test and goes straight to the default.
            if (numDevsToMonitor != "" && numDevsToMonitor != null)
            {
                try
                {
                    // There is no range check, so any parseable int, including 0 or -1, is kept as
                    // given, while a value with spaces such as " 500" fails to parse and gets the
                    // default.
                    m_numDevicesToFullyMonitor = Integer.parseInt(numDevsToMonitor);
                }
                catch(NumberFormatException nfe)
                {
                    if (s_logger.isEnabledFor(Level.DEBUG))
                    {
                        s_logger.log(Level.DEBUG, "Failed to parse the num devs to fully monitor value from SIAppInfo", nfe);
                    }
                    m_numDevicesToFullyMonitor = NUM_DEVICES_TO_FULLY_MONITOR_DEFAULT;
                }
            }
            else
            {
                m_numDevicesToFullyMonitor = NUM_DEVICES_TO_FULLY_MONITOR_DEFAULT;
            }
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.DEBUG))
            {
                s_logger.log(Level.DEBUG, "Failed to get the num devs to fully monitor value from SIAppInfo", e);
            }
            
             m_numDevicesToFullyMonitor = NUM_DEVICES_TO_FULLY_MONITOR_DEFAULT;
        }

        try
        {
            String coreDevPollRate = appInfo.getProperty("options.scalability", "coreDevPollRate");
            // Null and empty values are handled the same way as the device count, so "abc" and an
            // unset key both give 30.
            if (coreDevPollRate != "" && coreDevPollRate != null)
            {
                try
                {
                    m_coreDevicePollRate = Integer.parseInt(coreDevPollRate);
                }
                catch(NumberFormatException nfe)
                {
                    if (s_logger.isEnabledFor(Level.DEBUG))
                    {
                        s_logger.log(Level.DEBUG, "Failed to get core dev poll rate from SIAppInfo", nfe);
                    }
                    m_coreDevicePollRate = CORE_DEVICE_DEFAULT_POLL_RATE;
                }
            }
            else
            {
                m_coreDevicePollRate = CORE_DEVICE_DEFAULT_POLL_RATE;
            }
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.DEBUG))
            {
                s_logger.log(Level.DEBUG, "Failed to get core dev poll rate from SIAppInfo", e);
            }
            m_coreDevicePollRate = CORE_DEVICE_DEFAULT_POLL_RATE;
            
        }
        
        try
        {
            String nonCoreDevPollRate = appInfo.getProperty("options.scalability", "nonCoreDevPollRate");
            // The same pattern applies again: "45" is stored as 45, while a missing key gives 120.
            if (nonCoreDevPollRate != "" && nonCoreDevPollRate != null)
            {
                try
                {
                    m_nonCoreDevicePollRate = Integer.parseInt(nonCoreDevPollRate);
                }
                catch(NumberFormatException nfe)
                {
                    if (s_logger.isEnabledFor(Level.DEBUG))
                    {
                        s_logger.log(Level.DEBUG, "Failed to get non core dev poll rate from SIAppInfo", nfe);
                    }
                    m_nonCoreDevicePollRate = NON_CORE_DEVICE_DEFAULT_POLL_RATE;
                }
            }
            else
            {
                m_nonCoreDevicePollRate = NON_CORE_DEVICE_DEFAULT_POLL_RATE;
            }
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.DEBUG))
            {
                s_logger.log(Level.DEBUG, "Failed to get non core dev poll rate from SIAppInfo", e);
            }
            m_nonCoreDevicePollRate = NON_CORE_DEVICE_DEFAULT_POLL_RATE;
        }
    }

    //===========================================================================================
    public void update()
    {
        SIAppInfo appInfo = SIAppInfo.getAppInfo("bt");

        // This starts as "fullMonitoring", so a mode that matches none of the three branches is
        // stored as full monitoring.
        String monitoringMode = FULL_MONITORING;
        
        if (m_monitoringMode.equals(MonitoringType.FULL_MONITORING))
        {
            monitoringMode = FULL_MONITORING;
        }
        else if (m_monitoringMode.equals(MonitoringType.RESPONSE_MONITORING))
        {
            monitoringMode = RESPONSE_MONITORING;
        }
        else if (m_monitoringMode.equals(MonitoringType.SNMP_TRAP_ONLY_MONITORING))
        {
            monitoringMode = SNMP_TRAP_ONLY_MONITORING;
        }
        appInfo.setProperty("options.scalability", "monitoringType", monitoringMode);
        
        // Booleans are stored as "yes" or "no", the only words the constructor recognises for
        // these keys.
        String autoMon = YES;
        if (!m_automaticMonitoringMode)
        {
            autoMon = NO;
        }
        appInfo.setProperty("options.scalability", "useAutomaticMonitoring", autoMon);
        
        String autoTrapReg = YES;
        if (!m_automaticTrapRegistration)
        {
            autoTrapReg = NO;
        }
        appInfo.setProperty("options.scalability", "automaticallyRegisterForTraps", autoTrapReg);
        
        // Integers are written in plain decimal, which Integer.parseInt in the constructor reads
        // back unchanged; for example, 120 is written as "120" and read back as 120.
        String numDevsToMonitor = Integer.toString(m_numDevicesToFullyMonitor);
        appInfo.setProperty("options.scalability", "numDeviceToFullyMonitor", numDevsToMonitor);
        
        String coreDevPollRate = Integer.toString(m_coreDevicePollRate);
        appInfo.setProperty("options.scalability", "coreDevPollRate", coreDevPollRate);
        
        String nonCoreDevPollRate = Integer.toString(m_nonCoreDevicePollRate);
        appInfo.setProperty("options.scalability", "nonCoreDevPollRate", nonCoreDevPollRate);        
        
        // Notify the monitoring mux of the changed options
        MonitoringTypeFactory.getInstance();
        // The mux is built afresh on each update from the component factory with its other two
        // arguments null, and it is given this handler, whose fields now match what was just
        // stored.
        CFComponentFactory factory = CFComponentFactory.getComponentFactory();
        OptionsMonitoringMux optionsMonitoring = new OptionsMonitoringMux(factory, null, null);
        optionsMonitoring.optionsChanged(this);       
    }

    /**
     * Only the two poll rates are changed and stored. Unlike update(), this writes no other key,
     * does not notify OptionsMonitoringMux, and applies no range check to the values.
     */
    public void updateRefreshRates(int coreDevRefreshRate, int nonCoreDevRefreshRate)
    {
        SIAppInfo appInfo = SIAppInfo.getAppInfo("bt");
        
        m_coreDevicePollRate = coreDevRefreshRate;
        m_nonCoreDevicePollRate = nonCoreDevRefreshRate;
        
        String coreDevPollRate = Integer.toString(m_coreDevicePollRate);
        appInfo.setProperty("options.scalability", "coreDevPollRate", coreDevPollRate);
        
        String nonCoreDevPollRate = Integer.toString(m_nonCoreDevicePollRate);
        appInfo.setProperty("options.scalability", "nonCoreDevPollRate", nonCoreDevPollRate);
    }
    
    //==========================================================================================
    static Class handlerClass;

    //==========================================================================================
    static Class loadClass(String className)
    {
        // The checked ClassNotFoundException becomes the unchecked NoClassDefFoundError so this
        // call can run inside the static logger initializer.
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
