/*
 * Repeater variant of the broadcast and multicast monitor, built on RptrBcastDSC, which extends
 * RptrRMONDatasourceClient. Only the column set and the handling of polled rows are overridden
 * here, so finding the EtherStats source, creating it and getting its home all come from that
 * superclass. Each poll takes the first EtherStats row and feeds its total, broadcast and
 * multicast packet rates into the shared BcastData. An empty poll is logged and reported to the
 * monitor, which is registered as the client's listener.
 */
package com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors;

import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.RMONDatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.models.ports.health.monitors.AbstractBcastIfaceRMONMonitor;
import com.calvavex.wsd.tns.server.models.ports.health.monitors.AbstractBcastMonitor;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.EtherStatsEntry;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRow;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/** Repeater 
 */
public class EtherBcastRptrMonitor extends AbstractBcastIfaceRMONMonitor {
	/**
	 * Logger named after this class, used only for the empty-poll error.
	 */
	private static Logger s_logger = Logger.getLogger(EtherBcastRptrMonitor.class.getName());

	//------------------------------------------------------------------------
	//	Static methods and constants.
	//------------------------------------------------------------------------
	
	private static final String m_resources = "com/calvavex/wsd/tns/server/models/ports/health/ethernet/links/monitors/EtherBcast";
	
	//------------------------------------------------------------------------
	//	Public methods.
	//------------------------------------------------------------------------
	
	public EtherBcastRptrMonitor() {
		// Uses the same resource base as the interface broadcast monitor.
		super(m_resources);
		
	}
	
	//------------------------------------------------------------------------
	//	Overridden methods.
	//	AbstractBcastMonitor.
	//------------------------------------------------------------------------
	
	protected DatasourceClientIfc constructDatasourceClient(
		DRInterfaceIfc monitoredInterface, AbstractBcastMonitor.BcastData data) {
		
		// The client is bound to this monitor, so it can call getName and getItemName for its log
		// message.
		return this.new RptrBcastDSC(this, monitoredInterface, data);
	}

	//------------------------------------------------------------------------
	//	Private classes.
	//------------------------------------------------------------------------

	private class RptrBcastDSC extends RptrRMONDatasourceClient {

		//--------------------------------------------------------------------
		//	Public methods.
		//--------------------------------------------------------------------
	
		public RptrBcastDSC(RMONDatasourceClientListenerIfc listener,
			DRInterfaceIfc monitoredInterface, AbstractMonitorData data) {

			super(listener, monitoredInterface, data);
		}
			
		//--------------------------------------------------------------------
		//	Overridden methods.
		//	RMONDatasourceClient.
		//--------------------------------------------------------------------
		
		public ColumnDesc[] dscGetColumns() {
		
			// S_COLS is not declared in this file, so it resolves from an inherited or enclosing
			// type.
			return S_COLS;
		}
		
		public void dscNewPolledData(NetworkDataSet data) {
			
			// Only the first row of the polled set is used.
			NetworkDataRow row = data.next();
			EtherStatsEntry entry;
			
			// A null row means the poll returned nothing, so the listener is told and BcastData
			// keeps its previous values.
			if (row == null) {
				if (s_logger.isEnabledFor(Level.ERROR)) {
					Object [] params = new Object[] {
						dscGetDataSourceName(),
						EtherBcastRptrMonitor.this.getName(),
						EtherBcastRptrMonitor.this.getItemName()
					};
					s_logger.log(Level.ERROR,
						Debug.getDebugMessage("MonitorNoDataReturned", params));
				}
				getListener().dataSourceNoDataReturned(this, null);
				return;
			}
			
			// Throws ClassCastException if the row is not an EtherStatsEntry.
			entry = (EtherStatsEntry)row;
			AbstractBcastMonitor.BcastData bData = getBcastData();
			// The rates are passed as total, broadcast, multicast, the same order the interface
			// variant uses.
			bData.update(
				entry.getPkts().getRateOfChange(),
				entry.getBroadcastPkts().getRateOfChange(),
				entry.getMulticastPkts().getRateOfChange()
			);
		}
		
		//--------------------------------------------------------------------
		//	Private methods.
		//--------------------------------------------------------------------
	
		private AbstractBcastMonitor.BcastData getBcastData() {
			
			// The cast holds because constructDatasourceClient supplies a BcastData.
			return (AbstractBcastMonitor.BcastData)getData();
		}
	}
}
