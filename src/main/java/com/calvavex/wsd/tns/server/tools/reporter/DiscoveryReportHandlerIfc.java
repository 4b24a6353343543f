package com.calvavex.wsd.tns.server.tools.reporter;

import java.util.Vector;

/**
 * Receives the discovery reports once they have been retrieved.
 */
public interface DiscoveryReportHandlerIfc {

    /**
     * Notification that discovery reports were retrieved.
     *
     * @param errorTxtArr      the retrieved reports.
     */
    void discoveryReportsRetrieved (Vector errorTxtArr);
}
