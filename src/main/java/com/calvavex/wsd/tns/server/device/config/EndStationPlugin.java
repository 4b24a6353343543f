/*
 * Supplies an end station's configuration to the compiler through CompilerPluginIfc: its ID, a new
 * ConfigObject, the main config file, per-monitor config files and monitor objects. Each lookup
 * takes one of two paths, depending on whether a health element was given. With one, the request
 * goes to the health element with the port type and unit index. Without one, files are loaded
 * directly from fixed paths under the models directory. The no-probe main file is chosen by
 * monitoring type, and its path is cached after the first call.
 */
package com.calvavex.wsd.tns.server.device.config;

import com.calvavex.wsd.tns.server.device.core.HealthElement;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;
import com.calvavex.wsd.tns.server.inheritedvalues.MonitoringType;
import com.calvavex.wsd.tns.server.models.health.aggregates.AggregateHealthElement;
import com.calvavex.wsd.tns.util.parse.ConfigFileIfc;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

public class EndStationPlugin implements CompilerPluginIfc, ConfigConstants
{
  /**
   * These paths are relative and are appended directly after the models directory returned by
   * SISystemInfo.
   */
  private static String NO_PROBE_ENDSTATION_FILE = "/health/endstations/NoProbeEndstation.config";
  private static String MINIMALLY_MONITORED_DEVICE_FILE = "/health/MinimallyMonitoredDevice.config";
  private static String SNMP_TRAP_ONLY_MONITORED_DEVICE_FILE = "/health/SnmpTrapOnlyDevice.config";
  private static String NO_PROBE_MONITOR_DIR = "/health/monitors/";
  private HealthElement m_he;
  private ConfigObject m_parent = null;
  private String m_portType = null;
  private String m_portName;
  private int m_unitIndex;
  private DRPortInfo m_portInfo;
  private int m_portIndex;
  /**
   * Path of the no-probe config file, built on first use; it stays null while a health element is
   * present.
   */
  private String m_configFileName = null;
  private MonitoringType m_monitoringType;

  public EndStationPlugin(HealthElement he, int portIndex, DRPortInfo info, 
                          int unitIndex, MonitoringType monitoringType)
  {
    m_he = he;
    m_portIndex = portIndex;
    m_unitIndex = unitIndex;
    m_portInfo = info;

    // A null port info leaves both the port type and the port name null.
    if (info != null) {
      m_portType = ConfigCompiler.getTypeName(info);
    }

    // The name is captured once here; setPortType later changes only the type used for lookups,
    // not the name given to the ConfigObject.
    m_portName = m_portType;
    m_monitoringType = monitoringType;
  }

  public void setPortType(String type)
  {
    m_portType = type;
  }

  public void setParent(ConfigObject parent)
  {
    m_parent = parent;
  }

  public void setPortIndex(int index)
  {
    m_portIndex = index;
  }

  public void setPortInfo(DRPortInfo info)
  {
    m_portInfo = info;
  }

  public ConfigObject getParent()
  {
    return m_parent;
  }

  public String getID()
  {
    String id = null;

    // Without port info, a fixed placeholder string is returned instead of a PortConfigID string.
    if (m_portInfo == null) {
      id = "No ID for EndStation without Probe";
    } else {
      id = (new PortConfigID(m_portInfo, m_portIndex)).toConfigString();
    }

    return id;
  }

  public ConfigObject createConfigObject()
  {
    return new ConfigObject(END_STATION, m_portName);
  }

  public ConfigFileIfc getConfigFile()
  {
    ConfigFileIfc configFile = null;

    if (m_he == null) {
      // The path is computed only on the first call; later calls reuse it, but the file itself is
      // loaded again on every call.
      if (m_configFileName == null) {
        String baseDir = 
          SISystemInfo.getSystemInfo().getRelativePathToModelsDir();

        if (m_monitoringType.equals(MonitoringType.FULL_MONITORING)) {
          m_configFileName = (new StringBuffer()).append(baseDir).append(NO_PROBE_ENDSTATION_FILE)
                                                 .toString();
        } else if (m_monitoringType.equals(MonitoringType.RESPONSE_MONITORING)) {
          m_configFileName = (new StringBuffer()).append(baseDir).append(MINIMALLY_MONITORED_DEVICE_FILE)
                                                 .toString();
        } else {
          m_configFileName = (new StringBuffer()).append(baseDir).append(SNMP_TRAP_ONLY_MONITORED_DEVICE_FILE)
                                                 .toString();
        }
      }

      configFile = AggregateHealthElement.loadConfigFile(m_configFileName, 
                                                         false);
    } else {
      configFile = 
        m_he.getEndStationConfigFile(m_portType, m_unitIndex, m_monitoringType);
    }

    return configFile;
  }

  public ConfigFileIfc getMonitorConfigFile(String monName)
  {
    ConfigFileIfc configFile = null;

    if (m_he == null) {
      String baseDir = 
        SISystemInfo.getSystemInfo().getRelativePathToModelsDir();
      // For a monitor named cpu, this loads baseDir + "/health/monitors/cpu.config".
      configFile = 
        AggregateHealthElement.loadConfigFile(
          (new StringBuffer()).append(baseDir).append(NO_PROBE_MONITOR_DIR)
                              .append(monName).append(".config").toString(), 
          false);
    } else {
      configFile = 
        m_he.getEndStationMonitorConfigFile(monName, m_portType, m_unitIndex);
    }

    return configFile;
  }

  public MonitorIfc getMonitor(String monName)
  {
    return getMonitor(monName, m_portType, m_unitIndex, m_he);
  }

  /**
   * Static, so a monitor can be resolved without a plugin instance; a null health element means
   * loading from the no-probe monitor directory.
   */
  public static MonitorIfc getMonitor(String monName, String portType, 
                                      int unitIndex, HealthElement he)
  {
    MonitorIfc monitor = null;

    if (he == null) {
      String baseDir = 
        SISystemInfo.getSystemInfo().getRelativePathToModelsDir();
      // Unlike getMonitorConfigFile, no ".config" suffix is added: for cpu, the single location is
      // baseDir + "/health/monitors/cpu".
      String[] locations = {
        (new StringBuffer()).append(baseDir).append(NO_PROBE_MONITOR_DIR)
                            .append(monName).toString()
      };
      monitor = AggregateHealthElement.loadMonitor(locations);
    } else {
      monitor = he.getEndStationMonitor(monName, portType, unitIndex);
    }

    return monitor;
  }
}
