/*
 * Collects the ifTable Operational and Enabled columns for one monitored interface on a probe and
 * copies them into a PortAvailabilityData object. dscCreateHome supplies the probe's ifTable home.
 * dscFindSource hands this client to that home's find, along with the node, management info and
 * interface. Polled results later reach dscNewPolledData. When no row comes back, the client logs
 * an error and notifies the listener, leaving the data object untouched.
 */
package com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors;

import com.calvavex.wsd.tns.server.device.objects.ManagedDeviceIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClient;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.InterfaceEntry;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.InterfaceHome;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRow;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceFactory;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * <p>IfaceAvailabilityDSClient - Class that provides data collection 
 * for the iftable Operational and Enabled state data to be pulled
 * so that port availability can be determined.
 */

public class IfaceAvailabilityDSClient extends DatasourceClient
{
	private static Logger s_logger = Logger.getLogger(IfaceAvailabilityDSClient.class.getName());

	/**
	 * The row is read only for its enabled and operational state, which matches these two columns.
	 */
	private static final ColumnDesc[] M_IFACE_COLS = 
	{ 
		InterfaceEntry.Operational,
		InterfaceEntry.Enabled
	};

	public IfaceAvailabilityDSClient(
		DatasourceClientListenerIfc listener,
		ManagedDeviceIfc probe, 
		DRInterfaceIfc monitoredInterface,
		PortAvailabilityData data)
	{
		super(listener, probe, monitoredInterface, data);
	}

	protected HomeIfc dscCreateHome() 
	{
		return NetworkDataSourceFactory.getIfTable(getProbe());
	}

	/**
	 * The InterfaceHome cast depends on dscGetHome returning the ifTable home made by
	 * dscCreateHome.
	 */
	public void dscFindSource() 
	{
		((InterfaceHome)dscGetHome()).find(getNode(), getMgmtInfo(), getMonitoredInterface(), this);
	}
	
	public ColumnDesc[] dscGetColumns() 
	{
		return M_IFACE_COLS;
	}

	public void dscNewPolledData(NetworkDataSet dataSet) 
	{
		NetworkDataRow row;

		// Only the first row is used; any further rows in the set are ignored.
		row = dataSet.next();

		if (row == null)
		{
			if(s_logger.isEnabledFor(Level.ERROR))
			{
				Object[] args = new Object[] { dscGetDataSourceName(), getListener().getName(), getListener().getItemName() }; 
				s_logger.log(Level.ERROR,Debug.getDebugMessage("MonitorNoDataReturned", args));
			}

			// No setter on the data object runs in this branch, so it keeps whatever values it
			// already held.
			getListener().dataSourceNoDataReturned(this, null);
		}
		else
		{
			InterfaceEntry entry = (InterfaceEntry)row;
			// This cast matches the PortAvailabilityData type that the constructor requires.
			PortAvailabilityData data = (PortAvailabilityData)getData();
			
			data.setIsEnabled(entry.getEnabled());
			data.setIfOperStatus(entry.getOperStatus());
		}
	}
}
