package com.calvavex.wsd.tns.server.device.core;

import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;
import com.calvavex.wsd.tns.server.inheritedvalues.MonitoringType;
import com.calvavex.wsd.tns.util.parse.ConfigFileIfc;

/**
 * Looks up config files and monitors for a node profile. Lookups go by monitor name, by unit,
 * port, connection and probe path, or by the two unit names of a connection, trunk or end station.
 */
public interface HealthElement
{
    /**
     * Gets the instance of the config file associated with this monitoring node.
     * @return instance of ConfigFileIfc
     */
    public ConfigFileIfc getConfigFile(int nodeProfileId, MonitoringType mt);

    /**
     * Gets the instance of the interface config associated with this monitoring node
     * interface.
     * @return instance of ConfigFileIfc
     */
    public ConfigFileIfc getInterfaceConfigFile(int nodeProfileId, String unitName, String portName,
                                                String connectionName, String probeName);

    /**
     * Gets the instance of the monitor class associated with this monitoring node
     * interface.
     * @return instance of MonitorIfc
     */
    public MonitorIfc getMonitor(int nodeProfileId, String monitorName);

    /**
     * Variant of getMonitor for a monitor reached through a unit, port, connection and probe, not
     * directly on the node.
     */
    public MonitorIfc getMonitor(int nodeProfileId, String unitName, String portName, String connectionName,
                                 String probeName, String monitorName);

    /**
     * Gets the instance of the monitor config file associated with this monitoring node
     * interface.
     * @return instance of ConfigFileIfc
     */
    public ConfigFileIfc getMonitorConfigFile(int nodeProfileId, String monitorName);

    public ConfigFileIfc getMonitorConfigFile(int nodeProfileId, String unitName, String portName,
                                              String connectionName, String probeName, String monitorName);

    /**
     * Connections are identified by both end unit names plus the connection name.
     */
    public ConfigFileIfc getConnectionConfigFile(String unitName1, String unitName2, String connectionName,
                                                 int nodeProfileId, MonitoringType mt);

    /**
     * Unlike getConnectionConfigFile, this takes a probe name and no MonitoringType.
     */
    public ConfigFileIfc getConnectionMonitorConfigFile(String unitName1, String unitName2, String connectionName,
                                                        String probeName, int nodeProfileId);

    public MonitorIfc getConnectionMonitor(String unitName1, String unitName2, String connectionName,
                                           String probeName, int nodeProfileId);

    /**
     * Trunks use the same two-unit naming as connections.
     */
    public ConfigFileIfc getTrunkConfigFile(String unitName1, String unitName2, String connectionName,
                                            int nodeProfileId, MonitoringType mt);

    public ConfigFileIfc getTrunkMonitorConfigFile(String unitName1, String unitName2, String connectionName,
                                                   String probeName, int nodeProfileId);

    public MonitorIfc getTrunkMonitor(String unitName1, String unitName2, String connectionName, String probeName,
                                      int nodeProfileId);

    /**
     * End stations are identified by a single unit name.
     */
    public ConfigFileIfc getEndStationConfigFile(String unitName, int nodeProfileId, MonitoringType mt);

    public ConfigFileIfc getEndStationMonitorConfigFile(String unitName, String probeName, int nodeProfileId);

    public MonitorIfc getEndStationMonitor(String unitName, String probeName, int nodeProfileId);
}
