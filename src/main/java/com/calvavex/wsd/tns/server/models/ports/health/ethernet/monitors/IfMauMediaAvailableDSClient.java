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
 * <p>IfMauMediaAvailableDSClient - Class that provides data collection of the
 * InterfaceEntry MauMediaAvailable object.
 */

public class IfMauMediaAvailableDSClient extends DatasourceClient
{
	private static Logger s_logger = Logger.getLogger(IfMauMediaAvailableDSClient.class.getName());

	/**
	 * Only MauMediaAvailable is requested, and dscNewPolledData reads no other column from the
	 * row.
	 */
	private static final ColumnDesc[] M_IFACE_COLS = 
	{ 
		InterfaceEntry.MauMediaAvailable
	};

	/**
	 * IfMauMediaAvailableDSClient - Creates data sources client
	 */
	public IfMauMediaAvailableDSClient(
		DatasourceClientListenerIfc listener,
		ManagedDeviceIfc probe, 
		DRInterfaceIfc monitoredInterface,
		PortAvailabilityData data)
	{
		// The data object must be a PortAvailabilityData, because dscNewPolledData casts getData()
		// to that type.
		super(listener, probe, monitoredInterface, data);
	}

	/**
	 * Return a home object used to search for this datasource.
	 * NOTE: Implementing classes should call NetworkDataSourceFactory
	 * 
	 * @return HomeIfc
	 */
	protected HomeIfc dscCreateHome() 
	{
		// Looks the entry up in the probe's ifTable, so the probe must expose ifTable data for
		// this interface.
		return NetworkDataSourceFactory.getIfTable(getProbe());
	}
	
	/**
	 * Method called by parents that triggers the searching for the datasource
	 * implementation. This method calls dscGetHome().find( ... )
	 * passing in itself as the client.
	 */
	public void dscFindSource() 
	{
		((InterfaceHome)dscGetHome()).find(getNode(), getMgmtInfo(), getMonitoredInterface(), this);
	}
	
	/**
	 * Return the column descriptions used for this datasource. After the data
	 * is polled the dscNewPolledData method of the client should be downcasted to 
	 * the correct NetworkDataSet inter that represents the return data.
	 * These methods should be used treat the data appropriately.
	 * 
	 * @return ColumnDesc[]
	 */
	public ColumnDesc[] dscGetColumns() 
	{
		return M_IFACE_COLS;
	}
	
	/**
	 * Method that is called once the data is polled from a given datasource.
	 * Here the dataset must be downcasted to its implemented NetworkDataSet.
	 * Once here the results should be placed within the correct object fields 
	 * in the data object.  Once this method is called it is up to the parent 
	 * to allow the AbstractMonitorData object to be able to compile internally
	 * its results.
	 * 
	 * @param NetworkDataSet dataSet
	 */
	public void dscNewPolledData(NetworkDataSet dataSet) 
	{
		NetworkDataRow row;

		row = dataSet.next();

		// Only the first row is used. An empty set is logged when error logging is on, and the
		// listener is told in every case, with null as the second argument.
		if (row == null)
		{
			if(s_logger.isEnabledFor(Level.ERROR))
			{
				Object[] args = new Object[] { dscGetDataSourceName(), getListener().getName(), getListener().getItemName() }; 
				s_logger.log(Level.ERROR,Debug.getDebugMessage("MonitorNoDataReturned", args));
			}

			getListener().dataSourceNoDataReturned(this, null);
		}
		else
		{
			InterfaceEntry entry = (InterfaceEntry)row;
			PortAvailabilityData data = (PortAvailabilityData)getData();
			
			// Sets only the media state. The enabled and operational fields in the data object
			// keep whatever they held before.
			data.setMauMediaAvailable(entry.getMauMediaAvailable());
		}
	}
}
