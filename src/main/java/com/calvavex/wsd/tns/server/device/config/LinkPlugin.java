/*
 * Supplies the per-link values a config compiler plugin needs. From a HealthElement, port info,
 * port and unit indexes and a monitoring type, it builds an ID string and a LINK config object,
 * and it looks up the connection config file, the connection monitor config file and the
 * connection monitor. Each lookup passes the port type together with the family group and
 * if-family type that ConfigCompiler derives from the port info. Calls to setPortInfo or
 * setPortType therefore change later lookups. The port name is fixed at construction and is not
 * changed by setPortType.
 */
package com.calvavex.wsd.tns.server.device.config;

import com.calvavex.wsd.tns.server.device.core.HealthElement;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;
import com.calvavex.wsd.tns.server.inheritedvalues.MonitoringType;
import com.calvavex.wsd.tns.util.parse.ConfigFileIfc;

public final class LinkPlugin implements CompilerPluginIfc, ConfigConstants {

    private HealthElement m_he;                // root
    private ConfigObject m_parent = null;   // parent config object
    /**
     * Used as the type key in every HealthElement lookup below; it starts as the type name
     * ConfigCompiler derives from the port info.
     */
    private String m_portType;            // "name" as defined in .ini file
    /**
     * Set only in the constructor, to the same first value as m_portType; it names the LINK config
     * object and stays put when setPortType changes the type.
     */
    private String m_portName;
    private int m_unitIndex;                // for multi-unit switches
    private DRPortInfo m_portInfo;            // DRPortInfo object
    private int m_portIndex;
    /**
     * Passed only to the connection config file lookup, not to the monitor config file or monitor
     * lookups.
     */
    private MonitoringType m_monitoringType;

    /**
     * Constructor for LinkPlugin.
     */
    public LinkPlugin(HealthElement he, int portIndex, DRPortInfo info,
                      int unitIndex, MonitoringType monitoringType) {

        m_he = he;
        m_portIndex = portIndex;
        m_unitIndex = unitIndex;
        m_portInfo = info;
        // Type and name both start as the type name of the given port info; later only the type
        // can be replaced.
        m_portType = ConfigCompiler.getTypeName(info);
        m_portName = m_portType;
        m_monitoringType = monitoringType;
    }

    /**
     * Sets the name of the type of this link.
     */
    public void setPortType(String type) {
        m_portType = type;
    }

    /**
     * Sets the parent object.
     */
    public void setParent(ConfigObject parent) {
        m_parent = parent;
    }

    /**
     * Sets the port index.
     */
    public void setPortIndex(int index) {
        m_portIndex = index;
    }

    /**
     * Sets the port info.
     */
    public void setPortInfo(DRPortInfo info) {
        m_portInfo = info;
    }

    /**
     * @see com.calvavex.wsd.tns.server.device.config.CompilerPluginIfc#getParent()
     */
    public ConfigObject getParent() {
        return m_parent;
    }

    /**
     * @see com.calvavex.wsd.tns.server.device.config.CompilerPluginIfc#getPortInfo()
     */
    public DRPortInfo getPortInfo() {
        return m_portInfo;
    }

    /**
     * @see com.calvavex.wsd.tns.server.device.config.CompilerPluginIfc#getID()
     */
    public String getID() {
        // Built from the current port info and index on each call, so it reflects setPortInfo and
        // setPortIndex. Attributes the port info does not fill (IFTYPE_INDEX, IFDESCR) stay at the
        // wildcard and are left out of the string.
        return new PortConfigID(m_portInfo, m_portIndex).toConfigString();
    }

    /**
     * @see com.calvavex.wsd.tns.server.device.config.CompilerPluginIfc#createConfigObject()
     */
    public ConfigObject createConfigObject() {
        // Uses the name fixed at construction, not the current port type.
        return new ConfigObject(LINK, m_portName);
    }

    /**
     * @see com.calvavex.wsd.tns.server.device.config.CompilerPluginIfc#getConfigFile()
     */
    public ConfigFileIfc getConfigFile() {
        // The family group and if-family type are recomputed from m_portInfo on every call, here
        // and in the two monitor lookups.
        return m_he.getConnectionConfigFile(m_portType,
                ConfigCompiler.getPortFamilyGroup(m_portInfo),
                ConfigCompiler.getPortIfFamilyType(m_portInfo),
                m_unitIndex, m_monitoringType);
    }

    /**
     * @see com.calvavex.wsd.tns.server.device.config.CompilerPluginIfc#getMonitorConfigFile(String)
     */
    public ConfigFileIfc getMonitorConfigFile(String monName) {
        return m_he.getConnectionMonitorConfigFile(monName,
                m_portType,
                ConfigCompiler.getPortFamilyGroup(m_portInfo),
                ConfigCompiler.getPortIfFamilyType(m_portInfo),
                m_unitIndex);
    }

    /**
     * @see com.calvavex.wsd.tns.server.device.config.CompilerPluginIfc#getMonitor(String)
     */
    public MonitorIfc getMonitor(String monName) {
        return m_he.getConnectionMonitor(monName, m_portType,
                ConfigCompiler.getPortFamilyGroup(m_portInfo),
                ConfigCompiler.getPortIfFamilyType(m_portInfo),
                m_unitIndex);
    }

}
