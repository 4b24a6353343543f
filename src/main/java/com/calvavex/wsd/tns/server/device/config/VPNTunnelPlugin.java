package com.calvavex.wsd.tns.server.device.config;

import com.calvavex.wsd.tns.server.device.core.HealthElement;
import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIfTypeFamily;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;
import com.calvavex.wsd.tns.server.inheritedvalues.MonitoringType;
import com.calvavex.wsd.tns.util.parse.ConfigFileIfc;

/**
 * <p>Title: VPNTunnelPlugin</p>
 * <p>Description: Plugin for tunnels</p>
 * @see CompilerPluginIfc
 *
 */
public class VPNTunnelPlugin implements CompilerPluginIfc,
                                                ConfigConstants
{

    private HealthElement m_he;
    private ConfigObject m_parent = null;
    private int m_unitIndex;
    private MonitoringType m_monitoringType;
    private DRConfiguredVPNInfo m_configuredVPNInfo; //used for tunnels
    private DRVPNInfo m_vpnInfo;

    /**
     * constructor
     *
     * @param configuredVPNInfo the configured VPN info we are working with
     */
    public VPNTunnelPlugin(HealthElement he,
                           DRConfiguredVPNInfo configuredVPNInfo,
                           DRVPNInfo vpnInfo,
                           int unitIndex,
                           MonitoringType monitoringType)
    {
        // Every config file and monitor lookup uses this unit index. Tunnels compiled by
        // VPNTunnelCompiler pass 1.
        m_he = he;
        m_unitIndex = unitIndex;

        // if this is a tunnel we need the configured vpn info
        m_configuredVPNInfo = configuredVPNInfo;

        m_vpnInfo = vpnInfo;

        m_monitoringType = monitoringType;
    }

    /**
     * @param parent is the parent config object
     */
    public void setParent(ConfigObject parent)
    {
        m_parent = parent;
    }

    /**
     * return the parent
     */
    public ConfigObject getParent()
    {
        return m_parent;
    }

    /**
     * get the unit index
     * @return the unit index
     */
    public int getUnitIndex()
    {
        return m_unitIndex;
    }

    /**
     * set the unit index
     * @param unitIndex the new unit index
     */
    public void setUnitIndex(int unitIndex)
    {
        // This affects every later getConfigFile, getMonitorConfigFile and getMonitor call.
        m_unitIndex = unitIndex;
    }

    /**
     * get the m_configuredVPNInfo we are currently working with
     */
    public DRConfiguredVPNInfo getConfiguredVPNInfo()
    {
        return m_configuredVPNInfo;
    }

    /**
     * set the configured vpn info
     * @param configuredVPNInfo the new configured VPN info
     */
    public void setConfiguredVPNInfo(DRConfiguredVPNInfo configuredVPNInfo)
    {
        // This also changes the ID and the name that later createConfigObject calls use.
        m_configuredVPNInfo = configuredVPNInfo;
    }

    /**
     * get the VPNInfo we are currently working with
     */
    public DRVPNInfo getVpnInfo()
    {
        return m_vpnInfo;
    }

    /**
     * set the VPN info
     * @param vpnInfo the new VPN info
     */
    public void setVpnInfo(DRVPNInfo vpnInfo)
    {
        m_vpnInfo = vpnInfo;
    }

    /**
     * get the InterfaceConfigID of the DRConfiguredVPNInfo
     * @return InterfaceConfigID
     */
    public String getID()
    {
        // use the InterfaceConfigID for the Configured VPN info
        return (new InterfaceConfigID(m_configuredVPNInfo)).toConfigString();
    }

    public ConfigObject createConfigObject()
    {
        // The object is labelled with the configured VPN name. A null configured VPN info throws
        // NullPointerException here and in getID.
        return new ConfigObject(VPN, m_configuredVPNInfo.getName());
    }

    public ConfigFileIfc getConfigFile()
    {
        // Tunnels are looked up as connections. The family name of if type -4 is passed for all
        // three type arguments. Only this lookup takes the monitoring type.
        return m_he.getConnectionConfigFile(DRIfTypeFamily.
                                       getFamilyForIfType(-4).getName(),
                                       DRIfTypeFamily.
                                       getFamilyForIfType(-4).getName(),
                                       DRIfTypeFamily.
                                       getFamilyForIfType(-4).getName(),
                                       m_unitIndex,
                                       m_monitoringType);
    }

    public ConfigFileIfc getMonitorConfigFile(String monName)
    {
        // This uses the same three family arguments as getConfigFile, but no monitoring type. Keep
        // it in step with getMonitor so a monitor and its config file are found the same way.
        return m_he.getConnectionMonitorConfigFile(monName,
                DRIfTypeFamily.getFamilyForIfType(-4).getName(),
                DRIfTypeFamily.getFamilyForIfType(-4).getName(),
                DRIfTypeFamily.getFamilyForIfType(-4).getName(),
                m_unitIndex);

    }

    public MonitorIfc getMonitor(String monName)
    {
        // The family is resolved from DRIfTypeFamily three times on each call. The unit index is
        // the one set by the constructor or setUnitIndex.
        return m_he.getConnectionMonitor(monName,
                                         DRIfTypeFamily.getFamilyForIfType(-4).
                                         getName(),
                                         DRIfTypeFamily.getFamilyForIfType(-4).
                                         getName(),
                                         DRIfTypeFamily.getFamilyForIfType(-4).
                                         getName(),
                                         m_unitIndex);

    }

}
