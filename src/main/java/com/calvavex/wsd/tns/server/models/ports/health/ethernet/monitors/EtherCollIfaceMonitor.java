/*
 * Measures the collision rate on one interface from the Collisions column of an RMON EtherStats
 * entry. The monitor builds a CollDSC that is bound to the monitored interface and a
 * SimpleMonitorData, and it passes itself as the listener. CollDSC finds or creates the EtherStats
 * entry through the home fetched for the probe. Each poll then writes the collision counter's rate
 * of change into the SimpleMonitorData as its single value. An empty poll is only logged, and the
 * listener is not notified.
 */
package com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors;

import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.RMONDatasourceClient;
import com.calvavex.wsd.tns.server.health.monitors.RMONDatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorData;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.EtherStatsEntry;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.EtherStatsHome;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRow;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceFactory;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/** interface Collision 
 *
 */
public class EtherCollIfaceMonitor extends AbstractEtherCollMonitor {
	private static Logger s_logger = Logger.getLogger(EtherCollIfaceMonitor.class.getName());

	//------------------------------------------------------------------------
	//	Static members.
	//------------------------------------------------------------------------
	
	private static final ColumnDesc [] S_COLS = new ColumnDesc[]{
			EtherStatsEntry.Collisions
	};
	
	//------------------------------------------------------------------------
	//	Public methods.
	//	AbstractEtherCollMonitor.
	//------------------------------------------------------------------------

	protected DatasourceClientIfc constructDatasourceClient(
		DRInterfaceIfc monitoredInterface, SimpleMonitorData data) {
		
		// Creating the client as an inner instance lets it reach getLink, getName and getItemName
		// on this monitor.
		return this.new CollDSC(this, monitoredInterface, data);
	}

	//------------------------------------------------------------------------
	//	Private classes.
	//------------------------------------------------------------------------

	private class CollDSC extends RMONDatasourceClient {

		//--------------------------------------------------------------------
		//	Public methods.
		//--------------------------------------------------------------------
		
		public CollDSC(RMONDatasourceClientListenerIfc listener,
			DRInterfaceIfc monitoredInterface, SimpleMonitorData data) {

			super(listener, monitoredInterface, data);
		}
			
		//--------------------------------------------------------------------
		//	Overridden methods.
		//	RMONDatasourceClient.
		//--------------------------------------------------------------------
		
		public ColumnDesc[] dscGetColumns() {
		
			return S_COLS;
		}
		
		/**
		 * Looks up an existing entry for the node, management info and monitored interface,
		 * reading the high-capacity flag from the link's probe properties on every call, and
		 * passes this client as the callback.
		 */
		public void dscFindSource() {
				
			((EtherStatsHome)dscGetHome()).find(
				getNode(), 
				getMgmtInfo(), 
				getMonitoredInterface(),
				LinkMonitorUtils.getProbeBooleanProperty(EtherCollIfaceMonitor.this.getLink(), "SUPPORTS_HCRMON_ETHERSTATS"),
				this
			);
		}
		
		/**
		 * Creates the entry using the same node, management info, interface and flag as
		 * dscFindSource.
		 */
		public void dscCreateSource() {
	
			((EtherStatsHome)dscGetHome()).create(
				getNode(), getMgmtInfo(), getMonitoredInterface(),LinkMonitorUtils.getProbeBooleanProperty(EtherCollIfaceMonitor.this.getLink(), "SUPPORTS_HCRMON_ETHERSTATS"),  this
			);
		}

		protected HomeIfc dscCreateHome() {
			
			// Gets the EtherStats home for this client's probe, which dscFindSource and
			// dscCreateSource cast to EtherStatsHome.
			return NetworkDataSourceFactory.getEtherStats(getProbe());
		}
		
		public void dscNewPolledData(NetworkDataSet data) {
			// Only the first row is read.
			NetworkDataRow row = data.next();
			EtherStatsEntry entry;
			
			// On a null row the error is logged and the method returns without calling the
			// listener, so SimpleMonitorData keeps its last value.
			if (row == null) {
				if (s_logger.isEnabledFor(Level.ERROR)) {
					Object [] params = new Object[] {
						dscGetDataSourceName(),
						EtherCollIfaceMonitor.this.getName(),
						EtherCollIfaceMonitor.this.getItemName()
					};
					s_logger.log(Level.ERROR,
						Debug.getDebugMessage("MonitorNoDataReturned", params));
				}
				return;
			}
			
			// Throws ClassCastException if the row is not an EtherStatsEntry.
			entry = (EtherStatsEntry)row;
			SimpleMonitorData sData = (SimpleMonitorData)getData();
			// Stores the collision rate as the monitor's single value, and each successful poll
			// overwrites the previous one.
			sData.setValue(entry.getCollisions().getRateOfChange());
		}
	}
}
