package com.calvavex.wsd.tns.server.models.health.monitors;

import com.calvavex.wsd.tns.server.device.objects.ManagedDeviceIfc;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorLayer;
import com.calvavex.wsd.tns.server.health.objects.AbstractHealthObject;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;

/**
 * Generic Wireless related monitor class.
 */
public class WirelessClientsMonitor
    extends SimpleMonitorLayer
{
    /**
     * Thresholds are derived from the device's maximum client count once, on the first poll. Later
     * polls leave them alone.
     */
    private boolean m_thresholdSet = false;
    private WirelessClientsDSC m_client;

    /**
     * Monitor constructor.
     */
    public WirelessClientsMonitor()
    {
        super("com/calvavex/wsd/tns/server/models/health/monitors/WirelessClients", new String[]{"clients"});
    }

    /**
     * Called to set the parent of the monitor.
     *
     * @param parent The new parent.
     */
    public void setParent(BaseHealthObjectIfc parent)
    {
        // The parent's own parent must be a ManagedDeviceIfc, or the cast when building the client
        // throws.
        super.setParent(parent);

        // Create the data source client for the component health monitor.
        m_client = new WirelessClientsDSC(this, (ManagedDeviceIfc)parent.getParent(), getData());
    }

    /**
     * Returns a flag indicating whether all child monitors OR sources have been initialised.
     *
     * @return A flag indicating whether all child monitors OR sources have been initialised.
     */
    protected boolean isInitialised()
    {
        // There is no client until setParent has run. The start, stop and find methods dereference
        // it unchecked, so they must not run before then.
        return m_client != null && m_client.dscIsInitialised();
    }

    /**
     * Called to start all sources feeding the monitor.
     */
    protected void monitorStartSources()
    {
        m_client.dscStartMonitoring();
    }

    /**
     * Called to stop all sources feeding the monitor.
     */
    protected void monitorStopSources()
    {
        m_client.dscStopMonitoring();
    }

    /**
     * Called to find all sources feeding the monitor.
     */
    public void monitorFindSources()
    {
        m_client.dscFindSource();
    }

    /**
     * Called when a data source for the monitor has new data.
     *
     * @param dsc The data source that has new data.
     */
    public void monitorNewPolledData(DatasourceClientIfc dsc)
    {
        // Only the first poll sets the thresholds, because getMaxClients is read after data has
        // arrived.
        if (!m_thresholdSet)
        {
            // Set the maximum threshold.
            setMaxClients(m_client.getMaxClients());

            // The thresholds have been set.
            m_thresholdSet = true;
        }

        // Update our state according to the parent's state.
        AbstractHealthObject ho = (AbstractHealthObject)getParent();
        int status = ho.getState();
        // Only parent state 3 is mapped, to 4. Any other parent state leaves this monitor's state
        // as it was.
        if (status == STATE_SELF_DISABLED)
            setState(STATE_FORCED_DISABLED);
    }

    /**
     * Get the raw value of the specified monitor data.
     *
     * @param data The data item to get the raw value of.
     * @param smart A flag set when a smart conversion is required.
     */
    public Object monitorGetRawValue(AbstractMonitorData data, boolean smart)
    {
        // The cast drops any fractional part, so 12.9 becomes 12.
        return new Integer((int)((SimpleMonitorData)data).getValue());
    }

    /**
     * Set the default max. number of clients for the AP.
     */
    private void setMaxClients(int clients)
    {
        // Change the maximum and default thresholds.
        setMaximumThreshold(clients);
        // The default is 20% of the maximum, truncated. For example, 37 clients gives 7 and 4
        // clients gives 0.
        setDefaultThreshold((int)(clients * 0.2));

        // Maintain the threshold configuration.
        int thresholdConfiguration = getThresholdConfiguration();
        // The configuration is read before and written back after this call, so updating the
        // default cannot leave a different configuration in place.
        updateDefaultThreshold();
        setThresholdConfiguration(thresholdConfiguration);

        // When using custom thresholds ensure the custom threshold is not beyond the new max.
        if (getThresholdConfiguration() == 2)
        {
            // Only configuration 2 is checked. A custom threshold above the new maximum is lowered
            // to it.
            if (getCustomThreshold() > getMaximumThreshold())
                setCustomThreshold(clients);
        }
    }
}
