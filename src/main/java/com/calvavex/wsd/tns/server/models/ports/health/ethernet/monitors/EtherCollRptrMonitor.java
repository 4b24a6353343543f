/*
 * Repeater variant of the collision monitor, built on a CollDSC that extends
 * RptrRMONDatasourceClient. Only the polled columns and the row handling are overridden, so
 * finding the source, creating it and getting its home come from that superclass. Each poll writes
 * the first row's collision rate into the shared SimpleMonitorData. An empty poll is logged and
 * returns without notifying the listener.
 */
package com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors;

import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.RMONDatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorData;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.EtherStatsEntry;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRow;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**Repeater Collision 
 *
 */
public class EtherCollRptrMonitor extends AbstractEtherCollMonitor {	
	private static Logger s_logger = Logger.getLogger(EtherCollRptrMonitor.class.getName());

	//------------------------------------------------------------------------
	//	Static members.
	//------------------------------------------------------------------------
	
	static final ColumnDesc [] S_COLS = new ColumnDesc[]{
		EtherStatsEntry.Collisions
	};

	//------------------------------------------------------------------------
	//	Public methods.
	//	AbstractEtherCollMonitor.
	//------------------------------------------------------------------------

	protected DatasourceClientIfc constructDatasourceClient(
		DRInterfaceIfc monitoredInterface, SimpleMonitorData data) {
		
		// Binds the client to this monitor, which also acts as its listener.
		return this.new CollDSC(this, monitoredInterface, data);
	}

	//------------------------------------------------------------------------
	//	Private classes.
	//------------------------------------------------------------------------

	private class CollDSC extends RptrRMONDatasourceClient {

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
		
		public void dscNewPolledData(NetworkDataSet data) {
			
			NetworkDataRow row = data.next();
			EtherStatsEntry entry;
			
			// A null row is only logged, and the stored value keeps its last reading.
			if (row == null) {
				if (s_logger.isEnabledFor(Level.ERROR)) {
					Object [] params = new Object[] {
						dscGetDataSourceName(),
						EtherCollRptrMonitor.this.getName(),
						EtherCollRptrMonitor.this.getItemName()
					};
					s_logger.log(Level.ERROR,
						Debug.getDebugMessage("MonitorNoDataReturned", params));
				}
				return;
			}
			
			// Throws ClassCastException if the row is not an EtherStatsEntry.
			entry = (EtherStatsEntry)row;
			SimpleMonitorData sData = (SimpleMonitorData)getData();
			// Overwrites the single value with the collision rate.
			sData.setValue(entry.getCollisions().getRateOfChange());
		}
	}	
}
