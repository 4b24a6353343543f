/*
 * Node-model element that holds one port's info and hands out a new PortConfigFile. The monitored
 * object, monitor and monitor config lookups all return null, so callers get no monitor from this
 * element.
 */
package com.calvavex.wsd.tns.server.device.nodemodel;

import com.calvavex.wsd.tns.server.device.config.test.PortConfigFile;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;
import com.calvavex.wsd.tns.server.nodemodel.NMElement;
import com.calvavex.wsd.tns.util.parse.ConfigFileIfc;

public class MonitoredPortConstructorElement extends NMElement implements MonitoredPortConstructorElementIfc
{
    public MonitoredPortConstructorElement(DRPortInfo port)
    {
        m_port = port;
    }

    public DRPortInfo getPortInfo()
    {
        return m_port;
    }

    public void setPortInfo(DRPortInfo port)
    {
        m_port = port;
    }

    public MonitoredObjectIfc getMonitoredObject(MonitoredObjectIfc parent)
    {
        return null;
    }

    public ConfigFileIfc getConfigFile()
    {
        // Creates a fresh PortConfigFile on every call, so no two callers share one instance.
        return new PortConfigFile();
    }

    public MonitorIfc getMonitor(String className)
    {
        return null;
    }

    public ConfigFileIfc getMonitorConfigFile(String monitorName)
    {
        return null;
    }

    /**
     * Set by the constructor and replaced by setPortInfo; null if either was given null.
     */
    DRPortInfo m_port = null;
}
