/*
 * Supplies the per-port values a config compiler plugin needs. From a HealthElement, a DRPortInfo,
 * a port index and a unit index, it builds an ID string and a PORT config object, and it looks up
 * the interface config file, the monitor config file and the monitor. Port name and type can each
 * be changed after construction. Every lookup passes both of them with the unit index and the
 * family group and if-family type that ConfigCompiler derives from the current port info.
 */
package com.calvavex.wsd.tns.server.device.config;

import com.calvavex.wsd.tns.server.device.core.HealthElement;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;
import com.calvavex.wsd.tns.util.parse.ConfigFileIfc;

public final class PortPlugin implements CompilerPluginIfc, ConfigConstants {

    private HealthElement m_he;                // root
    private ConfigObject m_parent = null;   // parent config object
    /**
     * The constructor always replaces these 'UNKNOWN' values with the type name of the port info.
     */
    private String m_portType = "UNKNOWN";          // "name" as defined in .ini file
    private String m_portName = "UNKNOWN";
    private int m_unitIndex;                // for multi-unit switches
    private DRPortInfo m_portInfo;            // DRPortInfo object
    private int m_portIndex;

    /**
     * Constructor for PortPlugin.
     */
    public PortPlugin(HealthElement he, int portIndex, DRPortInfo info, int unitIndex) {
        m_he = he;
        m_portIndex = portIndex;
        m_unitIndex = unitIndex;
        m_portInfo = info;
        // Name and type start equal; setPortName and setPortType then change them independently.
        m_portType = ConfigCompiler.getTypeName(info);
        m_portName = m_portType;
    }

    /**
     * Sets the name of this port.
     */
    public void setPortName(String name) {
        m_portName = name;
    }

    /**
     * Sets the name of the type of this port.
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
        // Rebuilt from the current info and index on each call; IFTYPE_INDEX and IFDESCR stay at
        // '.*' and are left out of the string.
        return new PortConfigID(m_portInfo, m_portIndex).toConfigString();
    }

    /**
     * @see com.calvavex.wsd.tns.server.device.config.CompilerPluginIfc#createConfigObject()
     */
    public ConfigObject createConfigObject() {
        // Named by the current port name, so setPortName must run before this to take effect.
        return new ConfigObject(PORT, m_portName);
    }


    /**
     * @see com.calvavex.wsd.tns.server.device.config.CompilerPluginIfc#getConfigFile()
     */
    public ConfigFileIfc getConfigFile() {
        // Keys are the unit index, the current name and type, and the family group and if-family
        // type recomputed from m_portInfo on each call.
        return m_he.getInterfaceConfigFile(m_unitIndex,
                m_portName,
                m_portType,
                ConfigCompiler.getPortFamilyGroup(m_portInfo),
                ConfigCompiler.getPortIfFamilyType(m_portInfo));
    }

    /**
     * @see com.calvavex.wsd.tns.server.device.config.CompilerPluginIfc#getMonitorConfigFile(String)
     */
    public ConfigFileIfc getMonitorConfigFile(String monName) {
        return m_he.getMonitorConfigFile(m_unitIndex,
                monName,
                m_portName,
                m_portType,
                ConfigCompiler.getPortFamilyGroup(m_portInfo),
                ConfigCompiler.getPortIfFamilyType(m_portInfo));
    }

    /**
     * @see com.calvavex.wsd.tns.server.device.config.CompilerPluginIfc#getMonitor(String)
     */
    public MonitorIfc getMonitor(String monName) {
        // Passes the same arguments, in the same order, that MonitorCompiler.constructPortMonitor
        // gives HealthElement.getMonitor, using this plugin's own name and type.
        return m_he.getMonitor(m_unitIndex,
                monName,
                m_portName,
                m_portType,
                ConfigCompiler.getPortFamilyGroup(m_portInfo),
                ConfigCompiler.getPortIfFamilyType(m_portInfo));
    }
}
