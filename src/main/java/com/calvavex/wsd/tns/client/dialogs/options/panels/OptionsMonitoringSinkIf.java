package com.calvavex.wsd.tns.client.dialogs.options.panels;

import com.calvavex.wsd.tns.server.commands.options.OptionsMonitoringHandler;

/**
 * Sink interface for receiving monitoring option changes.
 */
public interface OptionsMonitoringSinkIf
{
    /**
     * Name the multiplexer registers under. A sink must be added with exactly this string to
     * receive monitoring option changes.
     */
    public String OPTIONS_MONITORING_SINK = "OptionsMonitoringSink";

    /**
     * Called when the monitoring options change.
     *
     * @param optionsInfo Options Monitoring information
     */

    public void monitoringOptionsChanged(OptionsMonitoringHandler optionsInfo);
}
