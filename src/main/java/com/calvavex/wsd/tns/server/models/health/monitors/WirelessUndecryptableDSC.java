package com.calvavex.wsd.tns.server.models.health.monitors;

import com.calvavex.wsd.tns.server.device.objects.ManagedDeviceIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClient;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorData;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRow;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceFactory;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.wireless.Dot11CountersEntry;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.wireless.Dot11CountersHome;

/**
 * Generic Wireless related data source client class.
 */
public class WirelessUndecryptableDSC
    extends DatasourceClient
{
    /**
     * One column is polled. The stored value comes from getUndecryptableFrameRate on the returned
     * entry.
     */
    private static ColumnDesc[] s_columns = new ColumnDesc[]
    {
        Dot11CountersEntry.Undecryptables,
    };

    /**
     * This is the interface index passed to the home's find call, and it selects which row is
     * polled.
     */
    private int m_index;

    /**
     * Client constructor.
     *
     * @param listener The listener to be notified when data is ready.
     * @param device The device the source resides on.
     * @param portInfo The port the source resides on.
     * @param data The data object to contain the polled value.
     */
    public WirelessUndecryptableDSC(DatasourceClientListenerIfc listener, ManagedDeviceIfc device, DRPortInfo portInfo, AbstractMonitorData data)
    {
        // portInfo is dereferenced below, so it must not be null here. The int overload covers
        // callers with only an index.
        super(listener, device, portInfo, data);

        // Remember the port index.
        m_index = portInfo.getIfIndex();
    }

    /**
     * Client constructor.
     *
     * @param listener The listener to be notified when data is ready.
     * @param device The device the source resides on.
     * @param ifIndex The index of the port the source resides on.
     * @param data The data object to contain the polled value.
     */
    public WirelessUndecryptableDSC(DatasourceClientListenerIfc listener, ManagedDeviceIfc device, int ifIndex, AbstractMonitorData data)
    {
        // No port info reaches the superclass, so only the index identifies the port.
        super(listener, device, null, data);

        // Remember the port index.
        m_index = ifIndex;
    }

    /**
     * Called to create the home of the client.
     *
     * @return A home.
     */
    protected HomeIfc dscCreateHome()
    {
        // The home is built from the listener's parent, which must be a MonitoredObjectIfc, not
        // from the device argument.
        return NetworkDataSourceFactory.getDot11Counters((MonitoredObjectIfc)getListener().getParent());
    }

    /**
     * Returns a list of columns this client requires to be polled.
     *
     * @return A list of columns this client requires to be polled.
     */
    protected ColumnDesc[] dscGetColumns()
    {
        // The same shared static array is returned on every call, so callers must not modify it.
        return s_columns;
    }

    /**
     * Called when new data has been found.
     *
     * @param nds The data set.
     */
    protected void dscNewPolledData(NetworkDataSet nds)
    {
        // Only the first row is read and extra rows are ignored.
        NetworkDataRow row = nds.next();
        // An empty set is reported as no data and leaves the stored value unchanged.
        if (row == null)
            getListener().dataSourceNoDataReturned(this, null);
        else
        {
            // Rows from the Dot11Counters home are expected to be Dot11CountersEntry; any other
            // row type fails this cast.
            Dot11CountersEntry entry = (Dot11CountersEntry)row;
            // The data object given to the constructor must be a SimpleMonitorData.
            SimpleMonitorData data = (SimpleMonitorData)getData();

            // Remember the latest polled value.
            data.setValue(entry.getUndecryptableFrameRate());
        }
    }

    /**
     * Called to find the data source of this client.
     */
    public void dscFindSource()
    {
        ((Dot11CountersHome)dscGetHome()).find(getNode(), getMgmtInfo(), m_index, this);
    }
}
