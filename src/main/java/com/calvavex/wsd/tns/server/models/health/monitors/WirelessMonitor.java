package com.calvavex.wsd.tns.server.models.health.monitors;

import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorLayer;
import com.calvavex.wsd.tns.server.health.objects.AbstractHealthObject;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;

/**
 * Generic Wireless related monitor class.
 */
public abstract class WirelessMonitor
    extends SimpleMonitorLayer
{
    /**
     * This is null until setParent supplies it through getDSC.
     */
    private DatasourceClientIfc m_client;

    /**
     * Monitor constructor.
     *
     * @param props The properties resource of the monitor.
     */
    public WirelessMonitor(String props)
    {
        // Every subclass exposes a single data item, named "frames/s".
        super(props, new String[]{"frames/s"});
    }

    /**
     * Called to set the parent of the monitor.
     *
     * @param parent The new parent.
     */
    public void setParent(BaseHealthObjectIfc parent)
    {
        // getDSC runs on every call, so a new parent replaces the client. The previous client is
        // not stopped here.
        super.setParent(parent);

        // Create the data source client for the component health monitor.
        m_client = getDSC(parent);
    }

    /**
     * Returns the datasource to be used by this monitor.
     *
     * @param parent The health object that is the parent of the monitor.
     * @return The datasource to be used by this monitor.
     */
    protected abstract DatasourceClientIfc getDSC(BaseHealthObjectIfc parent);

    /**
     * Returns a flag indicating whether all child monitors OR sources have been initialised.
     *
     * @return A flag indicating whether all child monitors OR sources have been initialised.
     */
    protected boolean isInitialised()
    {
        // A monitor with no parent yet reports itself uninitialised instead of failing.
        return m_client != null && m_client.dscIsInitialised();
    }

    /**
     * Called to start all sources feeding the monitor.
     */
    protected void monitorStartSources()
    {
        // Start, stop and find assume setParent has run, or m_client throws NullPointerException.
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
        // Update our state according to the parent's state.
        AbstractHealthObject ho = (AbstractHealthObject)getParent();
        int status = ho.getState();
        // Only parent state 3 is mapped, to 4. Other parent states leave this monitor's state
        // unchanged.
        if (status == STATE_SELF_DISABLED)
            setState(STATE_FORCED_DISABLED);
    }

    /**
     * Called to determine if the data for this monitor should be based upon a poll value
     * delta i.e. current value - previous value.
     *
     * @return A flag indicating whether the data for this monitor should be based upon a poll value delta i.e. current value - previous value.
     */
    protected boolean isDataDeltaBased()
    {
        // Values are rates worked out from the change of a counter between successive polls, so the
        // first round only gives a baseline. For example, counters of 1500 then 1800 a minute apart
        // give 5 a second.
        return true;
    }
}
