/*
 * Exposes one accessor returning DRNodeInfo for a probe.
 */
package com.calvavex.wsd.tns.middleware.health;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

public interface ClientMonitoredLinkIfc {
    DRNodeInfo getProbeInfo();

}
