/*
 * Exposes a trunk's two end devices, the ports of the probe monitoring it and the far-end station;
 * in MonitoredTrunk either probe may be null.
 */
package com.calvavex.wsd.tns.server.device.objects;

import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

/**
 * 
 * Interface to represent logical trunks in the network
 * 
 */
public interface MonitoredTrunkIfc extends BaseMonitoredConnectionIfc {

    public ManagedDeviceIfc getProbe1();

    public ManagedDeviceIfc getProbe2();

    public DRInterfaceIfc[] getProbePorts();

    public DRNodeInfo getEndStation();
}
