/*
 * Single callback through which a health list asks for a refresh.
 */
package com.calvavex.wsd.tns.client.health.healthBars;

public interface HealthListRefreshListener {
    public void requestRefresh();
}
