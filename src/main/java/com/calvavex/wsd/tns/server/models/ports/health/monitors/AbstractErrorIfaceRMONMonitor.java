package com.calvavex.wsd.tns.server.models.ports.health.monitors;

/**
 *
 * Base class for all RMON based interface monitors that monitor error counts.
 */

public abstract class AbstractErrorIfaceRMONMonitor extends AbstractErrorMonitor {

    /**
     * Every RMON subclass shares this Ethernet error resources bundle.
     */
    private static final String m_resources = "com/calvavex/wsd/tns/server/models/ports/health/ethernet/links/monitors/EtherError";

    public AbstractErrorIfaceRMONMonitor () {
        super(m_resources);
    }
}
