/*
 * Exposes a node-available flag through a matching setter and getter.
 */
package com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors;

public interface NodeAvailabilityDataIfc 
{		
	public void setNodeAvailable(boolean nodeAvailable);	
	public boolean isNodeAvailable();
}
