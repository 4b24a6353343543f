/*
 * Passes port compilation to AbstractPortCompiler and builds MonitoredPort objects for a managed
 * device. The single-port variant takes one DRPortInfo and a port name; the trunk variant takes an
 * array of port infos and a trunk name. Both attach the new port to the parent and then apply the
 * port's config commands through ConfigCompiler.
 */
package com.calvavex.wsd.tns.server.device.config;

import com.calvavex.wsd.tns.server.device.core.HealthElement;
import com.calvavex.wsd.tns.server.device.objects.ManagedDeviceIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredPort;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.util.exception.TaskResult;

/**
 * Compiles port configurations and constructs ports for managed devices.
 */
public final class PortCompiler implements ConfigConstants {

    /**
     * Compiles the port.
     */
    public static ConfigObject compilePort(PortPlugin plugin, TaskResult result) {
        return AbstractPortCompiler.compile(plugin, result);
    }

    public static void constructPortWithoutMonitors(int unitIndex, HealthElement he, ManagedDeviceIfc parent, DRPortInfo portInfo,
                                                    ConfigObject coPort, DRLinkID linkID, String portName, TaskResult result) {
        // The port is added to the parent before its commands are applied, so the commands act on
        // a port that is already attached.
        MonitoredPort mp = new MonitoredPort(parent, portInfo, portName, linkID, null);
        parent.addPort(mp);

        // apply the port's config commands
        ConfigCompiler.applyCommands(coPort, mp, result);
    }

    public static void constructTrunkPort(int unitIndex, ManagedDeviceIfc parent, DRPortInfo[] portsInfo,
                                          ConfigObject coPort, DRLinkID linkID, String trunkName, TaskResult result) {
        // One MonitoredPort stands for the whole trunk, built from every member's port info, and
        // it is attached before its commands run, as in the single-port case.
        MonitoredPort mp = new MonitoredPort(parent, portsInfo, trunkName, linkID, null);
        parent.addPort(mp);
        ConfigCompiler.applyCommands(coPort, mp, result);
    }

}
