/*
 * Polls ping service-monitor data for a node and records whether the far end of a link is
 * reachable in a shared PortAvailabilityData object. The client is created with no port, finds its
 * source through the ping service-monitor home of the listener's parent object, and receives each
 * poll result in dscNewPolledData. A missing row is logged and reported to the listener, while a
 * returned row sets the availability flag from the entry's status.
 */
package com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors;

import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClient;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.health.monitors.serviceMon.ServiceMonConstantsIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRow;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceFactory;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.serviceMon.ServiceMonEntryIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.serviceMon.ServiceMonHome;

public class LinkAvailabilityIPStateDSC extends DatasourceClient implements
		ServiceMonConstantsIfc {
	public LinkAvailabilityIPStateDSC(DatasourceClientListenerIfc dsl,
			DRIpAddress ipAddress, DRMgmtInfo mgmt,
			PortAvailabilityData cachedData) {

		// The null argument means this client is bound to the node alone, not to a port.
		super(dsl, ipAddress, mgmt, null, cachedData);
	}

	@Override
	public ColumnDesc[] dscGetColumns() {
		System.out.println("Error! - This method should not be called");
		return null;
	}

	@Override
	protected HomeIfc dscCreateHome() {
		return NetworkDataSourceFactory
				.getPingServiceMon((MonitoredObjectIfc) getListener()
						.getParent());
	}

	@Override
	public void dscNewPolledData(NetworkDataSet dataset) {

		NetworkDataRow row = dataset.next();

		// When nothing comes back, portData is left unchanged and the listener is told, so it can
		// react to the missing data.
		if (row == null) {
			Debug.log(this, 2,
					"MonitorNoDataReturned", new Object[] {
							dscGetDataSourceName(), getListener().getName(),
							getListener().getItemName() });

			getListener().dataSourceNoDataReturned(
					this, null);
		} else {

			ServiceMonEntryIfc entry = (ServiceMonEntryIfc) row;
			PortAvailabilityData portData = (PortAvailabilityData) getData();

			// Only a status of 0 counts as available, and any other status marks the link end
			// unavailable.
			portData.linkEndAvailable = entry.getStatus() == 0;
		}

	}

	@Override
	public void dscFindSource() {

		ServiceMonHome home = (ServiceMonHome) dscGetHome();
		// Looks up an existing ping service-monitor source for this node and registers this client
		// to receive its data.
		home.find(getNode(), 0, this);

	}

}
