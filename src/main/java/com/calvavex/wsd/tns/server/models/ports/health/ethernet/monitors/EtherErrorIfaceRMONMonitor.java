/*
 * Polls the RMON Ethernet statistics row for one monitored interface and turns its counters into
 * per-second rates stored in the monitor's ErrorData. The monitor builds an ErrorDSC that captures
 * two flags when it is constructed: full duplex, and whether oversize counters are trusted.
 * Together these flags choose which of four column sets is requested. They also decide, when a row
 * arrives, whether collisions are read and how the total error rate is derived. Finding and
 * creating the data source both go through the EtherStats home, passing the link's
 * SUPPORTS_HCRMON_ETHERSTATS probe property.
 */
package com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors;

import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.RMONDatasourceClient;
import com.calvavex.wsd.tns.server.health.monitors.RMONDatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.models.ports.health.monitors.AbstractErrorIfaceRMONMonitor;
import com.calvavex.wsd.tns.server.models.ports.health.monitors.ErrorData;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.EtherStatsEntry;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.EtherStatsHome;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRow;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceFactory;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class EtherErrorIfaceRMONMonitor extends AbstractErrorIfaceRMONMonitor
{
	private static Logger s_logger = Logger.getLogger(
		EtherErrorIfaceRMONMonitor.class.getName());

	/**
	 * Full-duplex columns leave out Collisions, because the collision rate is never read in full
	 * duplex and is reported as NaN instead.
	 */
	private static final ColumnDesc[] S_COLUMNS_FD = { EtherStatsEntry.Errors,
		EtherStatsEntry.Pkts, EtherStatsEntry.Fragments, EtherStatsEntry.Jabbers,
		EtherStatsEntry.CRCAlignErrors, EtherStatsEntry.UndersizePkts,
		EtherStatsEntry.OversizePkts };

	/**
	 * Half-duplex columns are the full-duplex set plus Collisions, eight in all.
	 */
	private static final ColumnDesc[] S_COLUMNS_HD = { EtherStatsEntry.Errors,
		EtherStatsEntry.Pkts, EtherStatsEntry.Collisions, EtherStatsEntry.Fragments,
		EtherStatsEntry.Jabbers, EtherStatsEntry.CRCAlignErrors,
		EtherStatsEntry.UndersizePkts, EtherStatsEntry.OversizePkts };

	/**
	 * Errors and OversizePkts are omitted because, in this mode, the error total is summed from
	 * the four remaining error counters.
	 */
	private static final ColumnDesc[] S_COLUMNS_FD_NO_OVERSIZE = {
		EtherStatsEntry.Pkts, EtherStatsEntry.Fragments, EtherStatsEntry.Jabbers,
		EtherStatsEntry.CRCAlignErrors, EtherStatsEntry.UndersizePkts };

	private static final ColumnDesc[] S_COLUMNS_HD_NO_OVERSIZE = {
		EtherStatsEntry.Pkts, EtherStatsEntry.Collisions, EtherStatsEntry.Fragments,
		EtherStatsEntry.Jabbers, EtherStatsEntry.CRCAlignErrors, EtherStatsEntry.UndersizePkts };

	protected DatasourceClientIfc constructDatasourceClient(
		DRInterfaceIfc monitoredInterface,	ErrorData data)
	{
		// Duplex is read once here, so the client keeps this value for its whole life; a different
		// duplex setting needs a new client.
		return new ErrorDSC( this, monitoredInterface, data, isPortFullDuplex());
	}

	private class ErrorDSC extends RMONDatasourceClient
	{
		private boolean m_bFullDuplex;
		private boolean m_countsOversizePktsCorrectly;

		public ErrorDSC( RMONDatasourceClientListenerIfc listener,
			DRInterfaceIfc monitoredInterface, AbstractMonitorData data, boolean bFD)
		{
			super( listener, monitoredInterface, data);
			m_bFullDuplex = bFD;
			m_countsOversizePktsCorrectly = EtherErrorIfaceRMONMonitor.this.countsOversizePacketsCorrectly();
		}

		/**
		 * Chooses one of four arrays. For example, half duplex with untrusted oversize counts
		 * gives S_COLUMNS_HD_NO_OVERSIZE, which has six columns.
		 */
		public ColumnDesc[] dscGetColumns()
		{
			ColumnDesc[] cols = null;
			if (m_bFullDuplex)
			{
				cols = m_countsOversizePktsCorrectly ? S_COLUMNS_FD : 
					S_COLUMNS_FD_NO_OVERSIZE;
			}
			else
			{
				cols = m_countsOversizePktsCorrectly ? S_COLUMNS_HD : 
					S_COLUMNS_HD_NO_OVERSIZE;
			}
			return cols;
		}

		public void dscFindSource()
		{
			((EtherStatsHome) dscGetHome()).find(getNode(), getMgmtInfo(),
				getMonitoredInterface(),
				LinkMonitorUtils.getProbeBooleanProperty(EtherErrorIfaceRMONMonitor.this.getLink(),
				"SUPPORTS_HCRMON_ETHERSTATS"), this);
		}

		public void dscCreateSource()
		{
			((EtherStatsHome) dscGetHome()).create(getNode(), getMgmtInfo(),
				getMonitoredInterface(),
				LinkMonitorUtils.getProbeBooleanProperty(EtherErrorIfaceRMONMonitor.this.getLink(),
				"SUPPORTS_HCRMON_ETHERSTATS"), this);
		}

		protected HomeIfc dscCreateHome()
		{
			return NetworkDataSourceFactory.getEtherStats( getProbe());
		}

		public void dscNewPolledData( NetworkDataSet dataSet)
		{
			// Only the first row of the data set is used; any further rows are ignored.
			NetworkDataRow row = dataSet.next();
			if ( row == null)
			{
				// With no row, only an error is logged and ErrorData is not updated, so it keeps
				// its previous values.
				if ( s_logger.isEnabledFor( Level.ERROR))
				{
					Object[] params = new Object[3];
					params[0] = dscGetDataSourceName();
					params[1] = EtherErrorIfaceRMONMonitor.this.getName();
					params[2] = EtherErrorIfaceRMONMonitor.this.getItemName();
					s_logger.log( Level.ERROR, Debug.getDebugMessage(
						"MonitorNoDataReturned", params));
				}
			}
			else
			{
				EtherStatsEntry entry = (EtherStatsEntry) row;
				ErrorData data = getErrorData();
				// NaN marks collisions as not applicable in full duplex, which matches the column
				// sets that leave Collisions out.
				double collisions = m_bFullDuplex ? Double.NaN :
					entry.getCollisions().getRateOfChange();
				double errors;
				double overs;
				if (m_countsOversizePktsCorrectly)
				{
					overs = entry.getOversizePkts().getRateOfChange();
					errors = entry.getErrors().getRateOfChange();
				}
				else
				{
					// Oversize counts are unreliable, so total errors are summed from the other counters
					overs = Double.NaN;
					// Example: fragments 1.0, jabbers 0.5, CRC/align 2.0 and undersize 0.5 per
					// second give an error rate of 4.0 per second.
					errors = entry.getFragments().getRateOfChange() + 
						entry.getJabbers().getRateOfChange() +
						entry.getCRCAlignErrors().getRateOfChange() +
						entry.getUndersizePkts().getRateOfChange();
				}
				// Arguments are positional doubles in this order: packets, errors, collisions,
				// jabbers, CRC/align, fragments, undersize, oversize. Swapping any two would
				// silently misfile a rate.
				data.update(
					entry.getPkts().getRateOfChange()
					, errors,
					collisions,
					entry.getJabbers().getRateOfChange(),
					entry.getCRCAlignErrors().getRateOfChange(),
					entry.getFragments().getRateOfChange(),
					entry.getUndersizePkts().getRateOfChange(),
					overs);
			}
		}

		private ErrorData getErrorData()
		{
			// The cast holds because constructDatasourceClient always passes an ErrorData as the
			// data.
			return (ErrorData) getData();
		}
	}
}
