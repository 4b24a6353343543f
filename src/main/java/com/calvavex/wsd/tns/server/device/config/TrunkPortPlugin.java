/*
 * Adapts one trunk's physical port to the CompilerPluginIfc contract so a port compiler can build
 * and monitor its config object. The constructor captures the health element, port info, unit
 * index and monitoring type, and derives the port type name from the port info. That type name
 * keys every trunk config file and monitor lookup, together with the port's family group and
 * interface family type, which are recomputed from the current port info on each call. The parent
 * starts null, so setParent must be called before a compiler reads getParent.
 */
package com.calvavex.wsd.tns.server.device.config;

import com.calvavex.wsd.tns.server.device.core.HealthElement;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;
import com.calvavex.wsd.tns.server.inheritedvalues.MonitoringType;
import com.calvavex.wsd.tns.util.parse.ConfigFileIfc;

/**
 * <p>Title: TrunkPortPlugin</p>
 * <p>Description: Plugin for trunk ports</p>
 * @see CompilerPluginIfc
 *
 */
public final class TrunkPortPlugin implements CompilerPluginIfc,
                                                   ConfigConstants
{

    private HealthElement m_he;
    private ConfigObject m_parent = null;
    private String m_portType; // what type is it? TrunkPort
    private String m_portName; // the name user sees in copy and monitor dialog
    private int m_unitIndex;
    private DRPortInfo m_portInfo;
    private int m_portIndex;
    private MonitoringType m_monitoringType;


    /**
     * constructor
     *
     * @param info the DRPortInfo we are working wtih
     */
    public TrunkPortPlugin(HealthElement he,
                           int portIndex,
                           DRPortInfo info,
                           int unitIndex,
                           MonitoringType monitoringType
            )
    {
        m_he = he;
        m_portIndex = portIndex;
        m_unitIndex = unitIndex;
        m_portInfo = info;
        m_portType = ConfigCompiler.getTypeName(info);
        // The display name is copied once here, so a later setPortType changes file and monitor
        // lookups but not the name on config objects created afterwards.
        m_portName = m_portType;
        m_monitoringType = monitoringType;
    }


    /**
     * Affects getConfigFile, getMonitorConfigFile and getMonitor, which all pass m_portType as the
     * trunk type.
     */
    public void setPortType(String type)
    {
        m_portType = type;
    }

    public void setParent(ConfigObject parent)
    {
        m_parent = parent;
    }

    /**
     * @param index index of logical port
     */
    public void setPortIndex(int index)
    {
        m_portIndex = index;
    }

    /**
      * @param info the new PortInfo for plugin
      */
    public void setPortInfo(DRPortInfo info)
    {
        m_portInfo = info;
    }

    /**
     * return the parent
     */
    public ConfigObject getParent()
    {
        return m_parent;
    }

    /**
     * get the port info we are currently working with
     */
    public DRPortInfo getPortInfo()
    {
        return m_portInfo;
    }

    /**
     * get the PortConfigID of the DRPortInfo
     * @return PortConfig ID
     */
    public String getID()
    {
       // The ID combines the port info with m_portIndex, so setPortIndex or setPortInfo yields a
       // different ID for the same plugin.
       return new PortConfigID(m_portInfo, m_portIndex).
               toConfigString();

    }

    public ConfigObject createConfigObject()
    {
        // Every object created is of the TRUNK kind and carries the name fixed at construction.
        return new ConfigObject(TRUNK, m_portName);
    }

    public ConfigFileIfc getConfigFile()
    {
        // Only this lookup passes the monitoring type; the two monitor lookups below select by
        // monitor name, type, family group, family type and unit alone.
        return m_he.getTrunkConfigFile(m_portType,
                                       ConfigCompiler.getPortFamilyGroup(
                                               m_portInfo),
                                       ConfigCompiler.getPortIfFamilyType(
                                               m_portInfo),
                                       m_unitIndex,
                                       m_monitoringType);
    }

    public ConfigFileIfc getMonitorConfigFile(String monName)
    {
        return m_he.getTrunkMonitorConfigFile(monName,
                                              m_portType,
                                              ConfigCompiler.getPortFamilyGroup(
                                                      m_portInfo),
                                              ConfigCompiler.
                                              getPortIfFamilyType(
                                                      m_portInfo),
                                              m_unitIndex);
    }

    public MonitorIfc getMonitor(String monName)
    {
        return m_he.getTrunkMonitor(monName,
                                    m_portType,
                                    ConfigCompiler.getPortFamilyGroup(
                                            m_portInfo),
                                    ConfigCompiler.getPortIfFamilyType(
                                            m_portInfo),
                                    m_unitIndex);
    }


}
