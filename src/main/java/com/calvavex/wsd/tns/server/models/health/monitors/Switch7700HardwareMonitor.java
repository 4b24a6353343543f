/*
 * Derives a health value from four hardware status tables of a switch. setParent creates four data
 * source clients that all share the object from getData(), which this class casts to
 * HardwareMonitorData. That object keeps one map per category (power, fan, module temperature,
 * module fault), each from module number to status. Health and state come from the largest status
 * across all maps. provideHealthDetails builds an explanation with one line per entry whose status
 * is above zero, and isInitialised is true only once all four clients are ready.
 */
package com.calvavex.wsd.tns.server.models.health.monitors;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorLayer;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;
import com.calvavex.wsd.tns.server.health.objects.MonitorHealthDetails;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class represents a hardware monitor for Switch 7700 devices.
 */
public class Switch7700HardwareMonitor extends SimpleMonitorLayer
{
    /**
     * A single empty unit string is passed to the base class.
     */
    private static final String[] S_UNITS =

        { "" };

    private static final String S_BUNDLE =

        "com/coms/wsd/tns/server/models/health/monitors/Switch7700HardwareMonitor";

    // data clients for this monitor
    private DatasourceClientIfc m_HwdevMPowerStatusTableDSC;
    private DatasourceClientIfc m_HwdevMFanStatusTableDSC;
    private DatasourceClientIfc m_HwdevMPSlotEnvironmentTableDSC;
    private DatasourceClientIfc m_HwLswSlotTableDSC;

    /**
     * Construct and initialise this monitor
     */
    public Switch7700HardwareMonitor()
    {
        super(S_BUNDLE, S_UNITS);
    }

    /**
     * Call the DSC's method to find the source
     */
    public void monitorFindSources()
    {
        // All four clients are created in setParent, so calling this, start or stop earlier throws
        // NullPointerException.
        m_HwdevMPowerStatusTableDSC.dscFindSource();
        m_HwdevMFanStatusTableDSC.dscFindSource();
        m_HwdevMPSlotEnvironmentTableDSC.dscFindSource();
        m_HwLswSlotTableDSC.dscFindSource();
    }

    /**
     * Call the DSC's method to start monitoring
     */
    protected void monitorStartSources()
    {
        m_HwdevMPowerStatusTableDSC.dscStartMonitoring();
        m_HwdevMFanStatusTableDSC.dscStartMonitoring();
        m_HwdevMPSlotEnvironmentTableDSC.dscStartMonitoring();
        m_HwLswSlotTableDSC.dscStartMonitoring();
    }

    /**
     * Call the DSC's method to stop monitoring
     */
    protected void monitorStopSources()
    {
        m_HwdevMPowerStatusTableDSC.dscStopMonitoring();
        m_HwdevMFanStatusTableDSC.dscStopMonitoring();
        m_HwdevMPSlotEnvironmentTableDSC.dscStopMonitoring();
        m_HwLswSlotTableDSC.dscStopMonitoring();
    }

    /**
     * Polled data is not handled here.
     */
    public void monitorNewPolledData(DatasourceClientIfc dsc)
    {
    }

    /**
     * Monitor data type
     */
    public int getDataType()
    {
        return 2;
    }

    /**
     * Return true when the DSC's are initialised
     */
    protected boolean isInitialised()
    {
        // Sets STATE_WORKING on every call, before the readiness check and whatever its result.
        setState(STATE_WORKING);

        // Short-circuits on the first missing or uninitialised client, so the result is true only
        // once all four are ready.
        return (m_HwdevMPowerStatusTableDSC != null
                && m_HwdevMPowerStatusTableDSC.dscIsInitialised()
                && m_HwdevMFanStatusTableDSC != null
                && m_HwdevMFanStatusTableDSC.dscIsInitialised()
                && m_HwdevMPSlotEnvironmentTableDSC != null
                && m_HwdevMPSlotEnvironmentTableDSC.dscIsInitialised()
                && m_HwLswSlotTableDSC != null
                && m_HwLswSlotTableDSC.dscIsInitialised());
    }
 
    public void dataSourceFetchComplete(DatasourceClientIfc client, boolean success, Exception e)
    {
        // The base class handles the fetch first; a successful fetch from any one client then sets
        // the state back to STATE_WORKING.
        super.dataSourceFetchComplete(client,success,e);
        if(success) 
        {
            this.setState(STATE_WORKING);
        }
    }

    /**
     * Create the DSC's
     */
    public void setParent(BaseHealthObjectIfc base)
    {
        super.setParent(base);

		// One data object goes to all four clients, so their updates land in the same maps.
		AbstractMonitorData data = getData();

        m_HwdevMPowerStatusTableDSC =
            new HwdevMPowerStatusTableDSC(this, data);

        m_HwdevMFanStatusTableDSC =
            new HwdevMFanStatusTableDSC(this, data);

        m_HwdevMPSlotEnvironmentTableDSC = 
            new HwdevMSlotEnvironmentTableDSC(this, data);

        m_HwLswSlotTableDSC =
            new HwLswSlotTableDSC(this, data);
    }

    /**
     * create a switch hardware monitor data object
     * This allows easy extraction of data.
     */
    public AbstractMonitorData monitorNewMonitorData()
    {
        // The casts of getData() in getModuleFaults and monitorGetHealth expect this type.
        return new HardwareMonitorData();
    }

    /**
     * Provide health details
     */
    protected void provideHealthDetails(MonitorHealthDetails mhd)
    {
        super.provideHealthDetails(mhd);

        // The explanation is the explainText1 resource, a blank line, then the fault lines from
        // getModuleFaults, which may be empty.
        mhd.setExplanationDefault(
                getResourceBundle().getString("explainText1") +
                "\n\n" +
                getModuleFaults());
    }

    /**
     * create the fault list for this device
     */
    private String getModuleFaults()
    {
        // Walks the four maps in turn, each in unspecified HashMap order, so lines within a
        // category are not sorted by module number. Each entry whose status is above zero adds one
        // line ending in a newline; zero or negative values add nothing. Example: temperatures {3
        // -> 50} and power {1 -> 0} give a single explainText2 line for module 3.
        String faults = "";
        Short moduleNo;
        Integer stress;

        HashMap moduleTemperaturesHash =
            ((HardwareMonitorData)getData()).m_moduleTemperatures;

        Collection keys = moduleTemperaturesHash.keySet();

        Iterator temperatureIterator = keys.iterator();

        while (temperatureIterator.hasNext())
        {
            // Keys must be Short and values Integer, as the update methods store them; other types
            // fail these casts.
            moduleNo = (Short)temperatureIterator.next();

            stress =
                (Integer)moduleTemperaturesHash.get(moduleNo);

            if (stress.intValue() > 0)
            {
                faults = faults + createModuleTemperatureFault(moduleNo);
                faults = faults + "\n";
            }
        }

        HashMap moduleFaultsHash =
            ((HardwareMonitorData)getData()).m_moduleFaults;

        keys = moduleFaultsHash.keySet();

        Iterator faultIterator = keys.iterator();

        while (faultIterator.hasNext())
        {
            moduleNo = (Short)faultIterator.next();

            stress =
                (Integer)moduleFaultsHash.get(moduleNo);

            if (stress.intValue() > 0)
            {
                faults = faults + createModuleFault(moduleNo);
                faults = faults + "\n";
            }
        }

        HashMap fanModules =
            ((HardwareMonitorData)getData()).m_fanModules;

        keys = fanModules.keySet();

        Iterator fanIterator = keys.iterator();

        while (fanIterator.hasNext())
        {
            moduleNo = (Short)fanIterator.next();

            stress = (Integer)fanModules.get(moduleNo);

            if (stress.intValue() > 0)
            {
                // The fan text takes no module number, so two faulty fans yield two identical
                // lines.
                faults = faults + createFanFault();
                faults = faults + "\n";
            }
        }

        HashMap powerModules =
            ((HardwareMonitorData)getData()).m_powerModules;

        keys = powerModules.keySet();

        Iterator powerIterator = keys.iterator();

        while (powerIterator.hasNext())
        {
            moduleNo = (Short)powerIterator.next();

            stress = (Integer)powerModules.get(moduleNo);

            if (stress.intValue() > 0)
            {
                faults = faults + createPowerFault(moduleNo);
                faults = faults + "\n";
            }
        }

        return faults;
    }

    /**
     * create a module temperature failure text
     */
    private String createModuleTemperatureFault(Short moduleNo)
    {
        // Formats explainText2 with the module number as its argument, as the power and module
        // texts do with their own keys.
        return ResourceFormatter.get(getResourceBundle(), "explainText2", moduleNo);
    }

    /**
     * create a module fan failure text
     */
    private String createFanFault()
    {
        return getResourceBundle().getString("explainText3");
    }

    /**
     * create a module power failure text
     */
    private String createPowerFault(Short moduleNo)
    {
        return ResourceFormatter.get(getResourceBundle(), "explainText4", moduleNo);
    }

    /**
     * create a module text
     */
    private String createModuleFault(Short moduleNo)
    {
        return ResourceFormatter.get(getResourceBundle(), "explainText5", moduleNo);
    }

    public HealthValue monitorGetHealth(AbstractMonitorData d)
    {
        // Ignores its argument and reads the monitor's own data; the health value is the largest
        // status over all four maps, or 0 when they are empty.
        return new HealthValue(((HardwareMonitorData)getData()).getMaxStress());
    }

    /**
     * inner class that represents monitor data
     */
    class HardwareMonitorData extends SimpleMonitorData
    {
        // hash that holds power, fan, module fault and temperature status information
        HashMap m_powerModules = new HashMap(3);
        /**
         * Each map goes from module number (Short) to latest status (Integer); the initial
         * capacities are only sizing hints.
         */
        HashMap m_fanModules = new HashMap(1);
        HashMap m_moduleTemperatures = new HashMap(8);
        HashMap m_moduleFaults = new HashMap(8);

        /**
         * Construct and initialise this data obj
         */
        public HardwareMonitorData()
        {
        }

        void updatePowerModule(short powerModuleNumber, int status)
        {
            // put replaces any earlier status for the same module, so each map holds one value per
            // module.
            m_powerModules.put(new Short(powerModuleNumber),
                    new Integer(status));
        }

        void updateFanModule(short fanModuleNumber, int status)
        {
            m_fanModules.put(new Short(fanModuleNumber),
                    new Integer(status));
        }

        void updateModuleTemperature(short moduleNumber, int status)
        {
            m_moduleTemperatures.put(new Short(moduleNumber),
                    new Integer(status));
        }

        void updateModuleFault(short moduleNumber, int status)
        {
            m_moduleFaults.put(new Short(moduleNumber),
                    new Integer(status));
        }

        /**
         * get the monitor stress state
         */
        protected int getState()
        {
            // Maps the largest status to 0 when it is 0, to 2 when it is exactly 125, and to 1 for
            // any other value. Example: a max of 60 gives 1 and 125 gives 2; a max above 125 also
            // gives 1.
            int state = 0;

            int stress = getMaxStress();

            if (stress == 0)
            {
                state = 0;
            }
            else
            {
                if (getMaxStress() == 125)
                {
                    state = 2;
                }
                else
                {
                    state = 1;
                }
            }

            return state;
        }

        /**
         * loop through moduleTemperatures, fan, p/s and module fault hashes and return most stressed
         */
        int getMaxStress()
        {
            // Threads a running maximum through all four maps, starting from 0, so negative
            // statuses never raise it and empty maps leave 0. Example: temperatures {1 -> 40} and
            // power {2 -> 125} give 125.
            int maxStress = 0;

            maxStress = getMaxStressForModuleType(m_moduleTemperatures, maxStress);
            maxStress = getMaxStressForModuleType(m_fanModules, maxStress);
            maxStress = getMaxStressForModuleType(m_powerModules, maxStress);
            maxStress = getMaxStressForModuleType(m_moduleFaults, maxStress);

            return maxStress;
        }

        /**
         * loop through hash and return most stressed
         */
        private int getMaxStressForModuleType(HashMap hashMap, int currentMaxStress)
        {
            Collection values = hashMap.values();

            Iterator iterator = values.iterator();

            while (iterator.hasNext())
            {
                Integer moduleStress = (Integer)iterator.next();

                // Only a strictly larger value replaces the running maximum.
                if (moduleStress.intValue() > currentMaxStress)
                {
                    currentMaxStress = moduleStress.intValue();
                }
            }

            return currentMaxStress;
        }
    }
}
