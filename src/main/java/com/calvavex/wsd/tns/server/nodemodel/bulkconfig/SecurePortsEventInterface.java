package com.calvavex.wsd.tns.server.nodemodel.bulkconfig;

/**
 * Designed to notify consumer about result of port security (or 802.1x) status check
 */
public interface SecurePortsEventInterface 
{
    /**
     * Called from SecurePortsEvent.runCommand with that event. Check wasSuccessful before reading
     * getSecurePorts.
     */
    public void handleSecurePortsEvent(SecurePortsEvent event);
}
