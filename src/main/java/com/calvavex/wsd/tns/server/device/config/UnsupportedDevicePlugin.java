package com.calvavex.wsd.tns.server.device.config;

import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;
import com.calvavex.wsd.tns.server.models.health.aggregates.AggregateHealthElement;
import com.calvavex.wsd.tns.util.parse.ConfigFileIfc;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

/**
 * <p>Title: UnsupportedDevicePlugin</p>
 * <p>Description: Plugin for unsupported devices.
 * When we create a config tree and load the monitors for it, we use this plugin
 * to do so.
 * </p>
 * @see CompilerPluginIfc
 *
 */

public final class UnsupportedDevicePlugin implements CompilerPluginIfc,
                                                      ConfigConstants
{

    private static final String UNSUP_CONFIG_FILENAME_REL =
                                 "/health/unsupported/Device.config";

    /**
     * This field is static, yet every constructor sets it. Each instance writes the same path, so
     * repeated construction changes nothing.
     */
    private static String s_unsupportedConfigFilename = null;
    /**
     * This is read once when the class loads; every path in this class starts with it.
     */
    private static final String MODELS_DIR =
            SISystemInfo.getSystemInfo().getRelativePathToModelsDir();

    public UnsupportedDevicePlugin()
    {
        s_unsupportedConfigFilename = MODELS_DIR +
                                      UNSUP_CONFIG_FILENAME_REL;
    }

    public ConfigFileIfc getConfigFile()
    {
        return AggregateHealthElement.loadConfigFile(
                s_unsupportedConfigFilename, false);
    }


    /*
     * @param monName name of monitor
     * @return the right config file
     */
    public ConfigFileIfc getMonitorConfigFile(String monName)
    {
        // The unsupported-device folder is listed before the shared monitor folder. Keep this list
        // the same as the one in getMonitor.
        String[] locations =
                {MODELS_DIR + "/health/unsupported/monitors/" + monName,
                MODELS_DIR + "/health/monitors/" + monName};

        return AggregateHealthElement.loadConfigFile(locations, ".config");
    }

    /**
     * @param monName monitor name
     * @return a monitor. It might be monitor config is not in the right place
     * Anybody using this should do error checking to see if returned null
     */
    public MonitorIfc getMonitor(String monName)
    {
        String[] locations =
                {MODELS_DIR + "/health/unsupported/monitors/" + monName,
                MODELS_DIR + "/health/monitors/" + monName};

        return AggregateHealthElement.loadMonitor(locations);

    }

    public ConfigObject createConfigObject()
    {
        return new ConfigObject(DEVICE, "Unsupported");
    }

    public ConfigObject getParent()
    {
        // A device plugin has no parent and no ID, so callers get null from both.
        return null;
    }

    public String getID()
    {
        return null;
    }


}
