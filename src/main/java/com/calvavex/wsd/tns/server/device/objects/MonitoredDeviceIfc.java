/*
 * Declares setters and getters for a device's link and VPN lists.
 */
package com.calvavex.wsd.tns.server.device.objects;

import java.util.Vector;

public abstract interface MonitoredDeviceIfc extends MonitoredItemIfc
{

  public abstract void setLinks(Vector links);

  public abstract Vector getLinks();
  public abstract void setVPNs(Vector vpns);
  public abstract Vector getVPNs();
	
	
}
