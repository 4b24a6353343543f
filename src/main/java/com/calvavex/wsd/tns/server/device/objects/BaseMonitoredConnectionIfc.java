/*
 * Adds to a monitored item a connection's probe devices and their interfaces, the probe item for a
 * device, link info, and callbacks for end status and refresh-rate changes.
 * AbstractMonitoredObject checks for this type so that connections keep every monitor at any
 * monitoring type.
 */
package com.calvavex.wsd.tns.server.device.objects;

import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;

public interface BaseMonitoredConnectionIfc extends MonitoredItemIfc
{
    public boolean canStopMonitoring(ManagedDeviceIfc device);

    public void setMapItemName(String name);

    public void connectionEndStatusChanged(MonitoredDeviceIfc ent);

    public ManagedDeviceIfc getProbe();

    public ManagedDeviceIfc getProbe1();

    public ManagedDeviceIfc getProbe2();

    public DRInterfaceIfc[] getProbe1Interfaces();

    public DRInterfaceIfc[] getProbe2Interfaces();

    public MonitoredItemIfc getProbeItem(ManagedDeviceIfc device);

    public void disconnectLink();

    public void interfaceRefreshRateChanged();

    public DRLinkInfo getLinkInfo();
}
