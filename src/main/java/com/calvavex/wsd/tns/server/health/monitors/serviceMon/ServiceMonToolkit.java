/*
 * Supplies one static ThreadPoolDaemon, created with the name ServiceMonitors and MAX_THREADS of
 * 5, to which TcpTester adds its checks.
 */
package com.calvavex.wsd.tns.server.health.monitors.serviceMon;

import com.calvavex.wsd.tns.util.thread.ThreadPoolDaemon;

public class ServiceMonToolkit {

    private static final int MAX_THREADS = 5;
    private static final String POOL_NAME = "ServiceMonitors";

    private static ThreadPoolDaemon m_poolDaemon = new ThreadPoolDaemon(POOL_NAME, MAX_THREADS);

    public static ThreadPoolDaemon getPoolDaemon() {
	return m_poolDaemon;
    }
}
