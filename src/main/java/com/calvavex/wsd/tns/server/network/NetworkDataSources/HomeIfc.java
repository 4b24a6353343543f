/*
 * Empty marker interface with no methods, extended by HardwareResilienceHome.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources;

public interface HomeIfc {
}
