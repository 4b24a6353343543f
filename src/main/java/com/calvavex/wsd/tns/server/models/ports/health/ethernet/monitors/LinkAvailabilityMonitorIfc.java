/*
 * Lets listeners register and unregister for a link's availability changes, and reports current
 * availability.
 */
package com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors;

public interface LinkAvailabilityMonitorIfc 
{
  public void addLinkAvailabilityListener(LinkAvailabilityListenerIfc listener);
  public void removeLinkAvailabilityListener(LinkAvailabilityListenerIfc listener);
  
  public boolean isLinkAvailable();
}
