package com.calvavex.wsd.tns.server.device.config;

import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredVPNTunnelIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.inheritedvalues.MonitoringType;
import com.calvavex.wsd.tns.server.nodemodel.NMModel;
import com.calvavex.wsd.tns.util.exception.TaskResult;

/**
 * <p>Title: VPNTunnelCompiler</p>
 * <p>Description: This class performs the actual compiling of the config object tree for a tunnel</p>
 *
 */
public class VPNTunnelCompiler implements ConfigConstants
{

    /**
     * this compiles a tunnel config object. It wraps the VPN infos
     * in a VPNTunnelPlugin and passes that object to the InterfaceCompiler
     * @param node the device that it is on
     * @param mo this is the object for which we wish to create an attach point
     * This should be either the device, an an interface
     * or a port, or a trunk, or a connection
     * @param monitoringType the normal,extended, or remote monitoring scheme to use
     * @return a ConfigObject tree representing this tunnel
     */
    public static ConfigObject compileTunnel(NMModel node,
                                           DRVPNInfo vpnInfo,
                                           DRConfiguredVPNInfo configuredVPNInfo,
                                           MonitoredObjectIfc mo,
                                           MonitoringType monitoringType,
                                           TaskResult result)
    {

        ConfigObject coTunnel = null;


        // A tunnel config object has no physical port
        // so we can make up a little phony config obj that will be used as the
        // parent for things that go through the tunnel config

        TunnelConfigInfo info = getTunnelInfo(node, configuredVPNInfo);

        // configuredVPNInfo must not be null, because the plugin reads its ID and object name from
        // it. The unit index is always 1, the TunnelConfigInfo default.
        VPNTunnelPlugin plugin = new VPNTunnelPlugin(info.m_he,
                        configuredVPNInfo, vpnInfo,
                        info.m_unitIndex,
                        monitoringType);


        // As for trunks, the parent from createFakeConfigObject is set before compiling. The
        // plugin therefore has it when compileInterface runs.
        ConfigObject coDevice = ConfigCompiler.createFakeConfigObject(mo);
        plugin.setParent(coDevice);
        // Tunnels go through InterfaceCompiler, not AbstractPortCompiler. A null result is
        // returned as it is, with no context set.
        coTunnel = InterfaceCompiler.compileInterface(plugin, result);

        // support monitors and commands that use the real data
        if (coTunnel != null)
        {
            coTunnel.setContext(plugin);
        }

        return coTunnel;

    }

    /**
    * Get some needed info from the node
    * a foundation method. This really isn't needed for a tunnel
    * but it makes consistency with other compilers so I will keep it
    * @return a data structure of PortConfig ifno
    */
    private static TunnelConfigInfo getTunnelInfo(NMModel node,
                                                  DRConfiguredVPNInfo configuredVPNInfo)
    {
        // a foundation method
        TunnelConfigInfo info = null;
        info = new TunnelConfigInfo();
        info.m_node = node;
        info.m_configuredVPNInfo = configuredVPNInfo;
        // m_unitIndex is not set here, so it keeps its default of 1.
        info.m_he = SDToolkit.getHealthElement(info.m_node);

        return info;

    }

    /**
     * This will add new monitors(if necceary) to an already existing config tree
     * It assumes that the config tree is properly linked with monitors.
     * We will combine pervious monitors with the new monitors and return a
     * new list. This list will be sent to the monitor load server to use.
     * We will never remove monitors. We will just take care of adding and
     * updating.
     * @param node the device
     * @param coTunnel the already existing ConfigObject tree
     * @param ml this will be updated with new
     * monitors UNLESS they have already been assigned after calling to modify
     * a list of monitors
     */

    public static void constructTunnel(MonitoredVPNTunnelIfc ml,
                                       NMModel node,
                                       DRConfiguredVPNInfo configuredVPNInfo,
                                       ConfigObject coTunnel,
                                       TaskResult result)
    {

    	// This is rebuilt from the node, so the health element is the node's current one and the
    	// unit index is again 1.
    	TunnelConfigInfo info = getTunnelInfo(node, configuredVPNInfo);
    	// Unlike the trunk path, no type name is passed to addMonitors.
    	ConfigCompiler.addMonitors(info.m_unitIndex, info.m_he, coTunnel,
                                  ml, result);
       // This runs after addMonitors, so commands see the tree with the added monitors.
       ConfigCompiler.applyCommands(coTunnel, ml, result);

    }

}
