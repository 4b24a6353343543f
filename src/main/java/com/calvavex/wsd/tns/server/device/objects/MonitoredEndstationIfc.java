/*
 * Adds read access to the probe device, the probe port and the point-to-point flag of an end
 * station.
 */
package com.calvavex.wsd.tns.server.device.objects;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

public abstract interface MonitoredEndstationIfc extends MonitoredDeviceIfc
{
  public abstract ManagedDeviceIfc getProbeInfo();
  public abstract DRPortInfo getProbePort();
  public abstract boolean isPointToPointLink();
  
}
