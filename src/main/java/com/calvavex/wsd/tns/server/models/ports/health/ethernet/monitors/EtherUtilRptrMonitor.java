package com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors;

import com.calvavex.wsd.tns.server.device.objects.ManagedDeviceIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredLinkIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.health.monitors.RMONDatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.models.ports.health.monitors.AbstractUtilMonitor;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.EtherStatsEntry;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.InterfaceEntry;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.InterfaceHome;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRow;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceFactory;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.PortUtilization;

import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * <p>
 * Title: EtherUtilRptrMonitor
 * </p>
 * <p>
 * Description: A class for monitoring one directional Port Utilization for a
 * shared medium physical or layer two link.
 * </p>
 */

public class EtherUtilRptrMonitor extends AbstractUtilMonitor {
	
	/**
	 * Shared by both inner clients to log polls that return no rows.
	 */
	private static Logger s_logger = Logger.getLogger(EtherUtilRptrMonitor.class.getName());

	/**
	 * RMON gives one utilization and combined octet and packet counters with no in/out split. The
	 * poll handler reads exactly these three columns.
	 */
	private static final ColumnDesc[] S_COLS_RMON = 
	{
		EtherStatsEntry.Utilization,
		EtherStatsEntry.Octets,
		EtherStatsEntry.Pkts
	};
	private static final String m_resources = "com/calvavex/wsd/tns/server/models/ports/health/ethernet/links/monitors/EtherUtil";
	
	/**
	 * Unicast and non-unicast counters are both needed in each direction, because dscNewPolledData
	 * adds them to get packet rates.
	 */
	private static final ColumnDesc[] S_COLS_MIB = 
	{
		InterfaceEntry.Utilization,
		InterfaceEntry.InNUcastPkts,
		InterfaceEntry.InUcastPkts,
		InterfaceEntry.InOctets,
		InterfaceEntry.OutNUcastPkts,
		InterfaceEntry.OutUcastPkts,
		InterfaceEntry.OutOctets
	};
	
	/**
	 * Null until the probe property is first read. The value is then kept for the life of the
	 * monitor, so later changes to the property are not seen.
	 */
	private Boolean m_useIfTable = null;
	
	/**
	 *  EtherUtilRptrMonitor - Constructor
	 *
	 */
	public EtherUtilRptrMonitor()
	{
		super(m_resources);
	}
	
	/**
	 * Builds exactly one datasource client, chosen by useIfTable. The client writes its results
	 * into the supplied data object.
	 */
	protected Vector constructDatasourceClients(
		AbstractUtilMonitor.UtilData data)
	{
		DatasourceClientIfc client = null;
		Vector v = new Vector(1,1);
		
		// We have the option of using the IfTable instead of RMON.
		// The IfTable gives us more data to work with and more
		// granularity for reporting.  The probe property
		// USE_IFTABLE_FOR_UTILIZATION selects the source; when it is
		// not set the IfTable is used.
		
		
		if (useIfTable())
			client = new UtilMibRptrDSC(this, getInterfaceInfo(), data);
		else
			client = new UtilRMONDSC(this, getInterfaceInfo(), data);

		v.addElement(client);
		return v;
	}
	
	/**
	 * useIfTable - reads the USE_IFTABLE_FOR_UTILIZATION property of
	 * the link's probe to determine if the ifTable is used instead of
	 * RMON.  The result is cached; if the property is not set the
	 * ifTable is used.
	 * 
	 * @return boolean
	 */
	private boolean useIfTable()
	{
    	if (m_useIfTable == null)    	
    	{
			// The parent device must be a MonitoredLinkIfc, or this cast throws
			// ClassCastException.
			MonitoredLinkIfc link=(MonitoredLinkIfc)getParentDevice();
			ManagedDeviceIfc probe=link.getProbe();
			
			String value = probe.getProperty("USE_IFTABLE_FOR_UTILIZATION");

			// new Boolean(String) is true only for "true" in any case. Any other value that is
			// set, such as "yes" or "1", selects RMON.
			if (value != null)
				m_useIfTable = new Boolean(value);
			else
				m_useIfTable = Boolean.TRUE;
    	}
    	
		return (m_useIfTable.booleanValue());
	}
	
	/**
	 * Layer Two Ether Util Monitors are all directional
	 * @return boolean
	 */
	public boolean isDirectional() 
	{
		// Always true, whichever source was selected.
		return true;
	}

	/**
	 * <p>Title: UtilMibRptrDSC</p>
	 * <p>Description: Class that performs data collection of ifTable data for utilization.</p>
	 * 
	 */
	private class UtilMibRptrDSC extends RptrDatasourceClient
	{
		/**
		 * The listener is this monitor. The data object is later read back through getData and
		 * cast to UtilData.
		 */
		public UtilMibRptrDSC(DatasourceClientListenerIfc listener,
						DRInterfaceIfc monitoredInterface,
	                    AbstractMonitorData data)
		{
			super(listener, monitoredInterface, data);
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
			return S_COLS_MIB;
		}

		/**
		 * Return a home object used to search for this datasource.
		 * NOTE: Implementing classes should call NetworkDataSourceFactory
		 * 
		 * @return HomeIfc
		 */
		protected HomeIfc dscCreateHome() 
		{
			// Searches the ifTable of the probe held by the base client.
			return NetworkDataSourceFactory.getIfTable(getProbe());
		}
		
		/**
		 * Method called by parents that triggers the searching for the datasource
		 * implementation. This method calls dscGetHome().find( ... )
		 * passing in itself as the client.
		 */
		public void rptrFindDatasource()
		{
			((InterfaceHome)dscGetHome()).find(getNode(), getMgmtInfo(), getMonitoredInterface(), this);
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
			
			// Only the first row is used. With no row the error is logged, the listener is not
			// told, and the data object keeps its previous values.
			if (row == null)
			{
				if(s_logger.isEnabledFor(Level.ERROR))
				{
					Object[] args = new Object[] {dscGetDataSourceName(), EtherUtilRptrMonitor.this.getName(), EtherUtilRptrMonitor.this.getItemName() }; 
						s_logger.log(Level.ERROR,Debug.getDebugMessage("MonitorNoDataReturned", args));
				}
			}
			else
			{
				InterfaceEntry entry = (InterfaceEntry)row;
				PortUtilization util = entry.getUtilization();
			
				UtilData data = getUtilData();
				
				// Extend the IfTable to get Packets/sec data metrics as well.
				// This isn't actually based on a standard, but it is consistent
				// with what is done with RMON
			
				double inPacketsPerSecond = 
					entry.getInUcastPkts().getRateOfChange() + 
					entry.getInNUcastPkts().getRateOfChange();
					
				double outPacketsPerSecond = 
					entry.getOutUcastPkts().getRateOfChange() + 
					entry.getOutNUcastPkts().getRateOfChange();
					
				// Arguments are total, in and out utilization, then in and out octet rates, then
				// in and out packet rates. For example, 120 unicast plus 8 non-unicast packets per
				// second gives an in rate of 128.
				data.update(
					util.getValue(), 
					util.getInValue(), 
					util.getOutValue(),
					entry.getInOctets().getRateOfChange(), 
					entry.getOutOctets().getRateOfChange(),
					inPacketsPerSecond,
					outPacketsPerSecond);
			}
		}
		
		/**
		 * Relies on constructDatasourceClients having passed a UtilData.
		 */
		private UtilData getUtilData()
		{
			return (UtilData)getData();
		}

	} // End of UtilMibRptrDSC class

	/**
	 * <p>Title: UtilRMONDSC</p>
	 * <p>Description: Class that performs data collection of RMON data for utilization.</p>
	 * 
	 */
	private class UtilRMONDSC extends RptrRMONDatasourceClient
	{
		public UtilRMONDSC(RMONDatasourceClientListenerIfc listener,
						DRInterfaceIfc monitoredInterface,
	                      AbstractMonitorData data)
		{
			super(listener, monitoredInterface, data);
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
			return S_COLS_RMON;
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
			
			// As in the ifTable client, only the first row is read, and an empty set is logged but
			// not passed to the listener.
			if (row == null)
			{
				if(s_logger.isEnabledFor(Level.ERROR))
				{
					Object[] args = new Object[] { dscGetDataSourceName(), EtherUtilRptrMonitor.this.getName(), EtherUtilRptrMonitor.this.getItemName() }; 
						s_logger.log(Level.ERROR,Debug.getDebugMessage("MonitorNoDataReturned", args));
				}
			}
			else
			{
				EtherStatsEntry entry = (EtherStatsEntry)row;
			
				UtilData data = getUtilData();
				
				// RMON supplies only combined figures: utilization, octet rate and packet rate.
				data.update(
					entry.getUtilization(), 
					entry.getOctets().getRateOfChange(), 
					entry.getPkts().getRateOfChange());
			}
		}
		
		private UtilData getUtilData()
		{
			return (UtilData)getData();
		}

	} // End of UtilRMONDSC class

} // End of EtherUtilRptrMonitor class
