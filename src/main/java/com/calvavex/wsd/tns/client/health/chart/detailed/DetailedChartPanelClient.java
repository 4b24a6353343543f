/*
 * Receives a DetailedChartPanel's notice when a double-click shows or hides its controls.
 */
package com.calvavex.wsd.tns.client.health.chart.detailed;

public interface DetailedChartPanelClient
{
    public void showControls( boolean show );
}
