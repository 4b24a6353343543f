package com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors;

import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClient;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.InterfaceEntry;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.InterfaceHome;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRow;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceFactory;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.PortUtilization;

import java.util.Vector;

/**
 * This class implements the Ethernet utilization data source client using
 * the MIB-II interface. Its subclasses EtherUtilIfaceMibIIFDMonitor and
 * EtherUtilIfaceMibIIHDMonitor are used for full duplex and half duplex ports.
 *
 * <p>See
 * {@link com.calvavex.wsd.tns.server.network.NetworkDataSources.InterfaceEntry InterfaceEntry}
 * for information on the data source itself.</p>
 *
 */
public class EtherUtilIfaceMibIIMonitor extends AbstractEtherUtilMonitor
{
	/**
	 * The single utilization column supplies both the inbound and outbound values.
	 */
	static final ColumnDesc[] S_COLS = { InterfaceEntry.Utilization };

	/**
	 * Constructs Vector of datasource clients that this instance should
	 * start based on the port type of the interface to monitor.
	 *
	 * @return Vector instance.
	 */
	protected Vector constructDatasourceClients(UtilData data)
	{
		// Always exactly one client. The FD and HD subclasses add nothing, so full or half duplex
		// is decided by isPortFullDuplex when this runs, not by the subclass chosen.
		Vector v = new Vector(1, 1);
		v.addElement(new UtilMibIIDSC(this, getAddress(getPortInfo()), getMgmtInfo(), getPortInfo(),
		                              isPortFullDuplex(), data));

		return v;
	}

	/**
	 * Inner class that implements the physical data source client.
	 *
     */
	public class UtilMibIIDSC extends DatasourceClient
	{
    	/**
    	 * Whether the monitored port is full duplex.
    	 */
    	private boolean m_bFullDuplex;

        /**
         * Holds whether or not data from this dsc is valid
         */
        private boolean m_bWorking;

        public void dscFindSource()
        {
            ((InterfaceHome) dscGetHome()).find(getNode(), getMgmtInfo(), getPort(), this);
        }

		public UtilMibIIDSC(DatasourceClientListenerIfc listener, DRIpAddress address,
		                    DRMgmtInfo mgmtInfo, DRPortInfo portInfo, boolean bFullDuplex, AbstractMonitorData data)
		{
			super(listener,address,mgmtInfo,portInfo,data);
        	m_bFullDuplex = bFullDuplex;
            // Stays false until the first non-empty poll. The empty-row path never resets it, so
            // once true it stays true.
            m_bWorking = false;
		}

        public ColumnDesc[] dscGetColumns()
        {
            return S_COLS;
        }

		protected HomeIfc dscCreateHome()
		{
			return NetworkDataSourceFactory.getIfTable((MonitoredObjectIfc) getListener().getParent());
		}

		public void dscNewPolledData(NetworkDataSet data)
		{
			// Get the row of data
			NetworkDataRow row = data.next();

			// And validate the data
			if (null == row)
			{
				Debug.log(this, 2, "MonitorNoDataReturned",
				          new Object[] { dscGetDataSourceName(), EtherUtilIfaceMibIIMonitor.this.getName(),
				                         EtherUtilIfaceMibIIMonitor.this.getItemName() });
				return;
			}

			// Get the data itself
			PortUtilization utilization = ((InterfaceEntry) row).getUtilization();
			UtilData uData = getUtilData();
			// inUtil and outUtil must be set before calculateUtilization, which uses them together
			// with the duplex flag captured at construction.
			uData.inUtil = utilization.getInValue();
			uData.outUtil = utilization.getOutValue();
			uData.calculateUtilization(m_bFullDuplex);
			m_bWorking = true;
		}

        /**
         * Return the port we are closely monitoring
         */
        public DRPortInfo getPortInfo()
        {
            return super.getPort();
        }

        private UtilData getUtilData()
        {
            return (UtilData) getData();
        }

		/**
		 * Callers should check this before trusting getInUtil or getOutUtil, since those return
		 * whatever UtilData holds before the first poll.
		 */
		public boolean isWorking()
		{
			return m_bWorking;
		}

		/**
		 * Returns the total inbound utilization for this interface
		 *
		 * @return total inbound utilization
		 */
		public double getInUtil()
		{
			// Returns the last stored value, not a fresh poll.
			return getUtilData().inUtil;
		}

		/**
		 * Returns the total outbound utilization for this interface
		 *
		 * @return total outbound utilization
		 */
		public double getOutUtil()
		{
			return getUtilData().outUtil;
		}


	} // inner class

}
