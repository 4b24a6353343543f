/*
 * Declares how a node-model element supplies a monitored object, its own config file, and a config
 * file chosen by monitor name.
 */
package com.calvavex.wsd.tns.server.device.nodemodel;

import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.util.parse.ConfigFileIfc;

public interface MonitoredObjectConstructorElementIfc
{
    MonitoredObjectIfc getMonitoredObject();

    ConfigFileIfc getConfigFile();

    ConfigFileIfc getConfigFile(String monitorName);
}
