package com.calvavex.wsd.tns.server.device.config;

import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredTrunkIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.inheritedvalues.MonitoringType;
import com.calvavex.wsd.tns.server.nodemodel.NMModel;
import com.calvavex.wsd.tns.util.exception.TaskResult;

/**
 * <p>Title: TrunkCompiler</p>
 * <p>Description: This class performs the actual compiling of the config object tree</p>
 *
 */
public final class TrunkCompiler implements ConfigConstants
{
    /**
     * this compiles a trunk config object. It wraps the portInfos
     * in a TrunkPortPlugin and passes that object to the AbstractPortCompiler
     * @param node the device that it is on
     * @param ports an array of PortInfo Objects. The zero'th element is the
     * physical port. The rest are the logical ports in increasing dlci,vlan, etc order
     * @param mo this is the object for which we wish to create an attach point
     * This should be either the device, an interface, a port, or a trunk, or a connection
     * @param monitoringType the normal,extended, or remote monitoring scheme to use
     * @return a ConfigObject tree representing this trunk
     */
    public static ConfigObject compileTrunk(NMModel node, DRPortInfo[] ports,
                                            MonitoredObjectIfc mo,
                                            MonitoringType monitoringType, TaskResult result)
    {

        ConfigObject coTrunk = null;

        // ports[0] is always the physical port for the trunk
        // a Trunk can never be a single port.
        // The config object for a trunk is the same as for the physical port it
        // is based on. Since, in the case of frame relay or atm, if the
        // interface is operating as a Trunk, I can't represent the
        // port as a different config object (port)from the trunk.
        // The trunk is a different compiler from the port,but
        // they share alot of logic in AbstractPortCompiler.
        // However, they differ in what config objects
        // they will create, and the config files used to get monitors and data
        // the basic classes of ConfigObjects will be the same.
        // this is why we are wrapping the PortInfos in a
        // TrunkPortPlugin

        DRPortInfo port = ports[0];
        // Only ports[0] is used from here on; the logical ports in the rest of the array never
        // reach the plugin. An empty array has already thrown ArrayIndexOutOfBoundsException on
        // the line above.
        TrunkConfigInfo info = getTrunkInfo(node, port);

        // The plugin's port index is the physical port number, and its unit index comes from the
        // same port. So getID and the config lookups all describe ports[0].
        TrunkPortPlugin plugin = new TrunkPortPlugin(info.m_he,
                        port.getPortNum(), port, info.m_unitIndex,
                        monitoringType);


        // The parent made by createFakeConfigObject from mo is set before compiling. That way the
        // plugin already has a parent when AbstractPortCompiler.compile runs.
        ConfigObject coDevice = ConfigCompiler.createFakeConfigObject(mo);
        plugin.setParent(coDevice);
        // This may return null. In that case no context is set and null goes back to the caller.
        coTrunk = AbstractPortCompiler.compile(plugin, result);

        // support monitors and commands that use the real data
        if (coTrunk != null)
        {
            coTrunk.setContext(plugin);
        }

        return coTrunk;

    }

    /**
    * Get some needed info from the node
    * a foundation method.
    * @return a data structure of PortConfig ifno
    */
    private static TrunkConfigInfo getTrunkInfo(NMModel node, DRPortInfo port)
    {
        // a foundation method
        TrunkConfigInfo info = null;
        info = new TrunkConfigInfo();
        info.m_node = node;
        info.m_portInfo = port;

        // This is read from the node on every call, so constructTrunk uses the node's current
        // health element.
        info.m_he = SDToolkit.getHealthElement(info.m_node);
        // This is the same type name TrunkPortPlugin starts with. addMonitors and the plugin's
        // lookups agree unless setPortType is called on the plugin.
        info.m_TrunkType = ConfigCompiler.getTypeName(info.m_portInfo);


        info.m_unitIndex = info.m_portInfo.getUnitNum();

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
     * @param ports the array of interfaces(the physical interface is always the
     * zero'th element)
     * @param coTrunk the already existing ConfigObject tree
     * this will be updated with new
     * monitors UNLESS they have already been assigned after calling to modify
     * a list of monitor
     */
    public static void constructTrunk(MonitoredTrunkIfc mt, NMModel node,
                                      DRPortInfo[] ports,
                                      ConfigObject coTrunk)
    {

       // This result is created here. Anything recorded during construction is not visible to the
       // caller of this overload.
       TaskResult result = new TaskResult();

       constructTrunk(mt, node, ports, coTrunk, result);
    }


    public static void constructTrunk(MonitoredTrunkIfc mt, NMModel node,
                                      DRPortInfo[] ports,
                                      ConfigObject coTrunk,TaskResult result)
    {

       // As in compileTrunk, only the physical port ports[0] is read.
       TrunkConfigInfo info = getTrunkInfo(node, ports[0]);

       ConfigCompiler.addMonitors(info.m_unitIndex, info.m_he, coTrunk,
                                  mt, info.m_TrunkType, result);
       // This runs after addMonitors, so commands are applied to the tree with the new monitors
       // already in place.
       ConfigCompiler.applyCommands(coTrunk, mt, result);

    }

}
