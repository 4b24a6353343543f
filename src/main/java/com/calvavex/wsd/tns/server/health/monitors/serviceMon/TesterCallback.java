/*
 * Receives a finished test's ServiceMonResult; TcpTester calls it from a pool thread.
 */
package com.calvavex.wsd.tns.server.health.monitors.serviceMon;

public interface TesterCallback {
	public abstract void serviceMonTestFinished(ServiceMonResult result);
}
