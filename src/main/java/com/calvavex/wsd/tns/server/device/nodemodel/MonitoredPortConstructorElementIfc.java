/*
 * Combines the node-model interface and the monitor-source interface for port elements, adding a
 * monitored object built under a given parent, a config file, and a monitor chosen by class name.
 */
package com.calvavex.wsd.tns.server.device.nodemodel;

import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;
import com.calvavex.wsd.tns.server.health.monitors.MonitorSourceIfc;
import com.calvavex.wsd.tns.server.nodemodel.NMInterface;
import com.calvavex.wsd.tns.util.parse.ConfigFileIfc;

public interface MonitoredPortConstructorElementIfc extends NMInterface, MonitorSourceIfc
{
    MonitoredObjectIfc getMonitoredObject(MonitoredObjectIfc parent);

    ConfigFileIfc getConfigFile();

    MonitorIfc getMonitor(String className);
}
