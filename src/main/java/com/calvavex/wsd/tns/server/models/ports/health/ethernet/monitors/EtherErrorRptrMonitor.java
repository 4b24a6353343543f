/*
 * Polls RMON Ethernet statistics for a repeater and feeds per-second packet, error, collision and
 * error-type rates into ErrorData. ErrorRptrDSC fixes at construction whether oversize counters
 * are trusted. That flag picks the column set and decides whether total errors come from the
 * Errors counter or are summed from fragments, jabbers, CRC/align and undersize. Unlike the
 * interface monitor, collisions are always requested and always reported.
 */
package com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors;

import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.RMONDatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.models.ports.health.monitors.AbstractErrorIfaceRMONMonitor;
import com.calvavex.wsd.tns.server.models.ports.health.monitors.ErrorData;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.EtherStatsEntry;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRow;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class EtherErrorRptrMonitor extends AbstractErrorIfaceRMONMonitor
{
	private static Logger s_logger = Logger.getLogger(
		EtherErrorRptrMonitor.class.getName());

	/**
	 * Eight columns with both Errors and OversizePkts, used when oversize counts are trusted.
	 */
	private static final ColumnDesc[] S_COLS = new ColumnDesc[8];
	static
	{
		S_COLS[0] = EtherStatsEntry.Errors;
		S_COLS[1] = EtherStatsEntry.Pkts;
		S_COLS[2] = EtherStatsEntry.Collisions;
		S_COLS[3] = EtherStatsEntry.Fragments;
		S_COLS[4] = EtherStatsEntry.Jabbers;
		S_COLS[5] = EtherStatsEntry.CRCAlignErrors;
		S_COLS[6] = EtherStatsEntry.UndersizePkts;
		S_COLS[7] = EtherStatsEntry.OversizePkts;
	}

	/**
	 * Six columns without Errors and OversizePkts; the error total is then computed from the other
	 * counters.
	 */
	private static final ColumnDesc[] S_COLS_NO_OVERSIZE = new ColumnDesc[6];
	static
	{
		S_COLS_NO_OVERSIZE[0] = EtherStatsEntry.Pkts;
		S_COLS_NO_OVERSIZE[1] = EtherStatsEntry.Collisions;
		S_COLS_NO_OVERSIZE[2] = EtherStatsEntry.Fragments;
		S_COLS_NO_OVERSIZE[3] = EtherStatsEntry.Jabbers;
		S_COLS_NO_OVERSIZE[4] = EtherStatsEntry.CRCAlignErrors;
		S_COLS_NO_OVERSIZE[5] = EtherStatsEntry.UndersizePkts;
	}

	protected DatasourceClientIfc constructDatasourceClient(
		DRInterfaceIfc monitoredInterface,	ErrorData data)
	{
		return new ErrorRptrDSC( this, monitoredInterface, data);
	}

	private class ErrorRptrDSC extends RptrRMONDatasourceClient
	{
		private boolean m_countsOversizePktsCorrectly;

		public ErrorRptrDSC( RMONDatasourceClientListenerIfc listener,
			DRInterfaceIfc monitoredInterface, AbstractMonitorData data)
		{
			super( listener, monitoredInterface, data);
			m_countsOversizePktsCorrectly = EtherErrorRptrMonitor.this.countsOversizePacketsCorrectly();
		}

		public ColumnDesc[] dscGetColumns()
		{
			// The flag is captured in the constructor, so the column set stays the same for the
			// life of this client.
			return m_countsOversizePktsCorrectly ? S_COLS : S_COLS_NO_OVERSIZE;
		}

		public void dscNewPolledData( NetworkDataSet dataSet)
		{
			// Only the first row is consumed.
			NetworkDataRow row = dataSet.next();
			if ( row == null)
			{
				// A missing row only logs an error; ErrorData keeps its last values.
				if ( s_logger.isEnabledFor( Level.ERROR))
				{
					Object[] params = new Object[3];
					params[0] = dscGetDataSourceName();
					params[1] = EtherErrorRptrMonitor.this.getName();
					params[2] = EtherErrorRptrMonitor.this.getItemName();
					s_logger.log( Level.ERROR, Debug.getDebugMessage(
						"MonitorNoDataReturned", params));
				}
			}
			else
			{
				EtherStatsEntry entry = (EtherStatsEntry) row;
				ErrorData data = getErrorData();
				double overs;
				double errors;
				if (m_countsOversizePktsCorrectly)
				{
					overs = entry.getOversizePkts().getRateOfChange();
					errors = entry.getErrors().getRateOfChange();
				}
				else
				{
					// Oversize counts are unreliable, so total errors are summed from the other counters
					overs = Double.NaN;
					// Example: 0.2 + 0.0 + 1.3 + 0.5 per second of fragments, jabbers, CRC/align
					// and undersize gives 2.0 errors per second.
					errors = entry.getFragments().getRateOfChange() + 
						entry.getJabbers().getRateOfChange() +
						entry.getCRCAlignErrors().getRateOfChange() +
						entry.getUndersizePkts().getRateOfChange();
				}
				// Same positional order as the interface monitor's update call, but the collision
				// rate is always real here, never NaN.
				data.update(
					entry.getPkts().getRateOfChange()
					, errors,
					entry.getCollisions().getRateOfChange(),
					entry.getJabbers().getRateOfChange(),
					entry.getCRCAlignErrors().getRateOfChange(),
					entry.getFragments().getRateOfChange(),
					entry.getUndersizePkts().getRateOfChange(),
					overs);
			}
		}

		private ErrorData getErrorData()
		{
			// Safe to cast because constructDatasourceClient always supplies ErrorData.
			return (ErrorData) getData();
		}
	}
}
