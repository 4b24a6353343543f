/*
 * Polls the operational status of one modem port and folds it into usage data shared by every port
 * client of a DialInOutUsageMonitor. Each poll reads the first row, records the port as up or down
 * under its ifIndex, then recomputes the usage percentage. An empty result is reported to the
 * listener instead.
 */
package com.calvavex.wsd.tns.server.models.ras1500.health.monitors;

import com.calvavex.wsd.tns.server.device.objects.ManagedDeviceIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClient;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.InterfaceHome;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRow;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceFactory;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.VaryingSpeedInterfaceEntry;

public class DialInOutUsageDSC extends DatasourceClient {
	/**
	 * Only the Operational column is requested, and the static array is shared by every instance.
	 */
	private static ColumnDesc[] s_columns = {
		VaryingSpeedInterfaceEntry.Operational,
	};

	/**
	 * Constructor
	 * @param listener
	 * @param device
	 * @param port
	 * @param data
	 */
    public DialInOutUsageDSC(DatasourceClientListenerIfc listener, ManagedDeviceIfc device, DRPortInfo port, DialInOutUsageData data) {
    	super(listener, device, port, data);
    }

	/**
	 * @see com.calvavex.wsd.tns.server.health.monitors.AbstractSimpleDSC#dscGetColumns()
	 */
	protected ColumnDesc[] dscGetColumns() {
		return(s_columns);
	}

	/**
	 * @see com.calvavex.wsd.tns.server.health.monitors.AbstractSimpleDSC#dscCreateHome()
	 */
	protected HomeIfc dscCreateHome() {
		// The home is reached through the listener's parent, so the monitor's parent must already
		// be set. The result must be an InterfaceHome, because dscFindSource casts it to one.
		return(NetworkDataSourceFactory.getVaryingSpeedIfData((MonitoredObjectIfc)getListener().getParent()));
	}

	/**
	 * @see com.calvavex.wsd.tns.server.health.monitors.DatasourceClient#dscNewPolledData(com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet)
	 */
	protected void dscNewPolledData(NetworkDataSet nds) {
		NetworkDataRow row = nds.next();
		
		if (row == null) {
			getListener().dataSourceNoDataReturned(this, null);
		} else {
			// Example: with four ports on the node and three reporting up, the shared set holds
			// three ifIndex values, so m_usedConnections is 3 and update() stores 75.0. A repeated
			// up report for the same port leaves the count unchanged.
			boolean up = ((VaryingSpeedInterfaceEntry)row).getOperational();
			DialInOutUsageData data = (DialInOutUsageData)getData();
			data.setUpState((DRPortInfo)getMonitoredInterface(), up);
			data.update();
		}
	}

	/**
	 * @see com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc#dscFindSource()
	 */
	public void dscFindSource() {
		((InterfaceHome)dscGetHome()).find(getNode(), getMgmtInfo(), getMonitoredInterface(), this);
	}
}
