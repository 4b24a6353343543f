package com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors;

import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.RMONDatasourceClient;
import com.calvavex.wsd.tns.server.health.monitors.RMONDatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.models.ports.health.monitors.AbstractUtilMonitor;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.EtherStatsEntry;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.EtherStatsHome;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRow;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceFactory;

import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/** This monitor gets utilisation information from the RMON stats table
 *  and renders decisions of the current health.*/
public class AbstractEtherUtilIfaceRMONMonitor extends AbstractUtilMonitor {

	private static Logger s_logger = Logger.getLogger(AbstractEtherUtilIfaceRMONMonitor.class.getName());

	/** Constructor. */
	public AbstractEtherUtilIfaceRMONMonitor() {
		// m_resources is a static constant, so it can be passed to super before the instance
		// exists.
		super(m_resources);
	}
	
	/** Creates data source clients that will update the utilization, octets and packet
     *  data in the utilization monitor
	 * @param data Data object that this DSC will populate
	 * @see com.calvavex.wsd.tns.server.models.ports.health.monitors.AbstractUtilMonitor#constructDatasourceClients(com.calvavex.wsd.tns.server.models.ports.health.monitors.AbstractUtilMonitor.UtilData)
	 */
	protected Vector constructDatasourceClients(UtilData data) {

        // The vector holds a single RMON client, sized for one and growing by one if more are
        // added.
        Vector v = new Vector(1, 1);

        // this is the client that will interrogate the RMON etherStats table
        v.addElement(new UtilRMONDSC(this, getInterfaceInfo(), data));

		return v;
	}
	
	/** The Datasource Client that will interrogate the RMON data source for utilization information. */
	public class UtilRMONDSC extends RMONDatasourceClient {
	    
		/**
		 * Constructor.
		 * @param listener Entity to be notified when the state of the monitoring client changes
		 * @param monitoredInterface Interface object this DSC will interrogate
		 * @param data data object that this DSC will populate
		 */
		public UtilRMONDSC(RMONDatasourceClientListenerIfc listener, DRInterfaceIfc monitoredInterface, AbstractMonitorData data) {
			super(listener, monitoredInterface, data);
		}
		/**
		 * This flag is set true on the first row received and is never reset in this class. A
		 * later empty poll therefore still reports the client as working.
		 */
		private boolean m_bWorking = false;

		/** Returns true if the DSC was able to successfully find, create and start
         *  monitoring the RMON stats table.
		 * @return True if this DSC is healthy and updating the data object successfully
		 */
		public boolean isWorking() {
			return m_bWorking;
		}

	    /**
	     * Accessor to obtain the information object describing the monitored interface object
	     * @return The monitored interface
	     */
	    public DRInterfaceIfc getInterfaceInfo() {
	        return super.getMonitoredInterface();
	    }
	    
	    /** Returns the current utilization value. */
	    public double getUtil() {
	    	return getUtilData().getUtil();
	    }

	    public double getOctets() {
	    	return getUtilData().getOctets();
	    }
	    
	    public double getPackets() {
	    	return getUtilData().getPackets();
	    }
   
		/** Returns the NetworkDataSources columns required by this RMON data source client. */
		public ColumnDesc[] dscGetColumns() {
			return S_COLS;
		}
		
	    /** Resolves to a single RMON etherStats row. */
		public void dscFindSource() {
			((EtherStatsHome)dscGetHome()).find(getNode(), getMgmtInfo(), getMonitoredInterface(), 
				LinkMonitorUtils.getProbeBooleanProperty(AbstractEtherUtilIfaceRMONMonitor.this.getLink(), 
					"SUPPORTS_HCRMON_ETHERSTATS"), this);
		}

		/** Attempts to create an etherStats row. */
		public void dscCreateSource() {
			((EtherStatsHome)dscGetHome()).create(getNode(), getMgmtInfo(), getMonitoredInterface(), 
				LinkMonitorUtils.getProbeBooleanProperty(AbstractEtherUtilIfaceRMONMonitor.this.getLink(), 
					"SUPPORTS_HCRMON_ETHERSTATS"), this);
		}

		/**
		 * This is the etherStats home on this client's probe. Find and create cast it to
		 * EtherStatsHome, so the two must match.
		 */
		protected HomeIfc dscCreateHome() {
			return NetworkDataSourceFactory.getEtherStats(getProbe());
		}

		/**
		 * @see com.calvavex.wsd.tns.server.health.monitors.DatasourceClient#dscNewPolledData()
		 */
		public void dscNewPolledData(NetworkDataSet dataSet) {

			// Only the first row is read; any further rows are ignored.
			NetworkDataRow row = dataSet.next();
			
			// An empty poll only logs. The listener is not told and the data is not updated, so
			// the previous values remain.
			if (row == null) {
	
				// log an appropriate error
				if (s_logger.isEnabledFor(Level.ERROR)) {
					Object[] params = { dscGetDataSourceName(), AbstractEtherUtilIfaceRMONMonitor.this.getName(),
						AbstractEtherUtilIfaceRMONMonitor.this.getItemName() };
					s_logger.log(Level.ERROR, Debug.getDebugMessage("MonitorNoDataReturned", params));
				}
			}
			else {
				EtherStatsEntry ee = (EtherStatsEntry) row;
				UtilData data = getUtilData();

				// Utilisation is stored as reported, while octets and packets are stored as rates
				// of change.
				data.update(ee.getUtilization(), ee.getOctets().getRateOfChange(),
				            ee.getPkts().getRateOfChange());

				// The flag is set only after the data has been updated.
				m_bWorking = true;
			}
		}
	    /**
	     * The constructor takes AbstractMonitorData, so this cast is not checked at compile time.
	     * It only succeeds if the data passed in was UtilData.
	     */
	    private UtilData getUtilData()
	    {
	        return (UtilData) getData();
	    }

	}
	
	/** Monitored data items and the corresponding RMON data rows */
	private static final ColumnDesc[] S_COLS = {
    	EtherStatsEntry.Utilization,
    	EtherStatsEntry.Octets,
    	EtherStatsEntry.Pkts
	};

	/**
	 * This is the same bundle path the MIB-II utilisation monitor uses.
	 */
	private static final String m_resources =
		"com/calvavex/wsd/tns/server/models/ports/health/ethernet/links/monitors/EtherUtil";
}
