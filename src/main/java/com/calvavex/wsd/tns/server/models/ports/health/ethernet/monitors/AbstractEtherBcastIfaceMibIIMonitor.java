package com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors;

import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClient;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;
import com.calvavex.wsd.tns.server.health.objects.MonitorHealthDetails;
import com.calvavex.wsd.tns.server.models.ports.health.monitors.AbstractBcastIfaceMibIIMonitor;
import com.calvavex.wsd.tns.server.models.ports.health.monitors.AbstractBcastMonitor;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.InterfaceEntry;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.InterfaceHome;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRow;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceFactory;
import com.calvavex.wsd.tns.util.format.Formatter;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/** Abstract monitor that retrieves the MIB-II Interface data
 *  and determines the percentage of Multicast/Broadcast packets
 */
public abstract class AbstractEtherBcastIfaceMibIIMonitor extends AbstractBcastIfaceMibIIMonitor {

	private static Logger s_logger = Logger.getLogger(AbstractEtherBcastIfaceMibIIMonitor.class.getName());

	/** Columns of interest in MIB-II Interface table. */
	private static final ColumnDesc[] S_COLS = {
	        InterfaceEntry.NUcastPkts,
	        InterfaceEntry.UcastPkts
	};

	/** Constructs the monitor.
	 * @param resources Resource bundle describing the monitor
	 */
	public AbstractEtherBcastIfaceMibIIMonitor(String resources) {
		super(resources);
	}
		
	/** Monitor data source client that will retrieve and interpret the MIB-II Interface table information */
	private class BcastDSC extends DatasourceClient {

		/** Constructor.
		 * @param listener Entity that wishes to know the outcome of data source client operations
		 * @param monitoredInterface Link object that this data source client will provide information for
		 */
		public BcastDSC(DatasourceClientListenerIfc listener, DRInterfaceIfc monitoredInterface, BcastData data) {
			super(listener, null, monitoredInterface, data);
		}

		/**
		 * @see com.calvavex.wsd.tns.server.health.monitors.DatasourceClient#dscCreateHome()
		 */
		protected HomeIfc dscCreateHome() {
			// The home is the MIB-II interface table on this client's probe. dscFindSource casts
			// it to InterfaceHome, so the two must stay in step.
			return NetworkDataSourceFactory.getIfTable(getProbe());
		}

		/** Finds the appropriate source of statistics information on the device.
		 */
		public void dscFindSource() {
			((InterfaceHome)dscGetHome()).find(getNode(), getMgmtInfo(), getMonitoredInterface(), this);
		}

		/** Returns the NetworkDataSources columns required by this monitor data source client.
		 */
		public ColumnDesc[] dscGetColumns() {
			// The shared static array is returned directly, so every client sees the same columns
			// and none may change its contents.
			return S_COLS;
		}

		/** Processes new data and determines the percentage broadcast traffic observed 
		 * and then updates the monitor data to stored this information.
		 * @param ds The data set.
		 */
		public void dscNewPolledData(NetworkDataSet ds) {

			// Only the first row of the data set is read; any further rows are ignored.
			NetworkDataRow row = ds.next();

			//
			// row should never be null unless this row has been destroyed, which is possible
			// if the table is being changed by SNMP set operations.
			//
			if (row == null) {

				// log an appropriate error
				if (s_logger.isEnabledFor(Level.ERROR)) {
					// The parameters are built only when ERROR is enabled, so nothing is formatted
					// on empty polls while that level is off.
					Object[] params = { dscGetDataSourceName(), AbstractEtherBcastIfaceMibIIMonitor.this.getName(),
						AbstractEtherBcastIfaceMibIIMonitor.this.getItemName() };
					s_logger.log(Level.ERROR, Debug.getDebugMessage("MonitorNoDataReturned", params));
				}

				// let listener know there's no data
				getListener().dataSourceNoDataReturned(this, null);
			}
			else {
				// The cast holds because the home is the interface table. The update takes the
				// unicast rate first, then the non-unicast rate, and both are rates of change, not
				// raw counters.
				InterfaceEntry ie= (InterfaceEntry) row;

				// access entry for stored data
				BcastData data = (BcastData) getData();

                // storing the data will cause monitor listeners to be told
				data.update(ie.getUcastPkts().getRateOfChange(), ie.getNUcastPkts().getRateOfChange());
			}
		}
				
	}
	
	/** Constructs a data source client that will find/create/start/stop the stats table and update the monitor.
     * @param monitoredInterface Identifies the interface this monitor is monitoring
     * @param data Monitor data to populate
	 */
	protected DatasourceClientIfc constructDatasourceClient( DRInterfaceIfc monitoredInterface, BcastData data) {
		// Only BcastData is accepted, so monitorNewMonitorData must keep returning BcastData.
		return new BcastDSC(this, monitoredInterface, data);
	}

	/** Retrieves all the network data (MIB-II Interface table rows) concerning this monitor's
     *  Interface object.
     *  @param parent Health object parenting this monitor
	 */
	public void setParent(BaseHealthObjectIfc parent) {
		// super.setParent must run first, as the interface info and data are read after it. Each
		// call builds a new client that replaces the previous one.
		super.setParent(parent);
		m_client = constructDatasourceClient(getInterfaceInfo(),(BcastData) getData());
	}

	/** Creates a new monitor data object for this monitor.
	 * @return new data object
	 */
	public AbstractMonitorData monitorNewMonitorData() {
		// This must stay BcastData, because setParent and provideHealthDetails cast the monitor
		// data to that type.
		return new BcastData();
	}

	/** Constructs details of this monitors health.
	 * @param details Details created will be placed here
	 */
	protected void provideHealthDetails(MonitorHealthDetails details) {
		super.provideHealthDetails(details);
		// The count and percentage explanation is only added when health is not OK.
		if (!details.isOk()) {
			BcastData data = (BcastData) monitorGetMonitorData();
			double percent = data.getBroadcastPercent();
			details.setExplanationResource("explain.onecount", 
				Formatter.format(data.getNonUnicasts()), Formatter.format(percent));
		}
		// An empty string means there is no extra remedy. Any other text is appended even when
		// health is OK.
		String additionalRemedy = super.getAdditionalRemedy();
		if (!additionalRemedy.equals("")) {
			details.appendExplanationText(additionalRemedy);
		}
	}
}
