package com.calvavex.wsd.tns.server.health.monitors;

import com.calvavex.wsd.tns.server.device.objects.BaseMonitoredConnectionIfc;
import com.calvavex.wsd.tns.server.device.objects.ManagedDeviceIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSource;

/** client of one or more network data sources, passing polled data on to its listener */
public abstract 
class DatasourceClient implements DatasourceClientIfc {	
	private ManagedDeviceIfc m_probe;
	private DRInterfaceIfc m_monitoredInterface;
	private HomeIfc m_home;
	
	private AbstractMonitorData m_data;
	private DatasourceClientListenerIfc m_listener;
	
	private boolean m_useMultipleNetworkDataSources = false;
	private NetworkDataSource[] m_srcs;
	/**
	 * Counts responses since start, both data and errors. It wraps to 1 once it passes the source
	 * count, so with 2 sources it runs 1, 2, 1, 2.
	 */
	private int m_dataSourceResponseCount = 0;
	private boolean m_started;
	
	public DatasourceClient(
			DatasourceClientListenerIfc listener, 
			ManagedDeviceIfc probe, 
			DRInterfaceIfc iface,
			AbstractMonitorData data) {
		this(listener, probe, iface, data, false);
	}
	
	public DatasourceClient(
			DatasourceClientListenerIfc listener, 
			ManagedDeviceIfc probe, 
			DRInterfaceIfc iface,
			AbstractMonitorData data,
			boolean useMultipleNetworkDataSources) {
		m_started = false;
		m_listener = listener;
		m_probe = probe;
		m_monitoredInterface = iface;
		m_data = data;
		m_srcs = null;
		m_home = null;
		m_useMultipleNetworkDataSources = useMultipleNetworkDataSources;
		
		// no probe given: walk up the listener's parents to find one.
		if (m_probe == null) {
			// Every field is assigned above, because the returns below leave the constructor
			// early.
			Object cur = m_listener;

			while (cur != null) {
				if (cur instanceof BaseMonitoredConnectionIfc) {
					m_probe = ((BaseMonitoredConnectionIfc)cur).getProbe();
					return;
				}
				else if (cur instanceof ManagedDeviceIfc) {
					m_probe = ((ManagedDeviceIfc)cur);
					return;
				}
				// Each object on the parent chain that is neither type is cast to
				// BaseHealthObjectIfc. If the chain ends in null, m_probe stays null, and getNode
				// and getMgmtInfo fall back to the listener.
				cur = ((BaseHealthObjectIfc)cur).getParent();
			}
		}
	}
	
	protected abstract ColumnDesc[] dscGetColumns();
	
	/**
	 * extension point.
	 * called by newData with the polled data set.
	 * @param dataSet
	 */
	protected abstract void dscNewPolledData(NetworkDataSet dataSet);

	protected abstract HomeIfc dscCreateHome();
	
	protected DRIpAddress getNode() {
		if (m_probe != null) return m_probe.getAddress();
		else return m_listener.getAddress();
	}
	
	/** management info of the probe, or of the listener when there is no probe */
	protected DRMgmtInfo getMgmtInfo() {
		if (m_probe != null) return m_probe.getMgmtInfo();
		else return m_listener.getMgmtInfo();
	}
	
	protected ManagedDeviceIfc getProbe() { return m_probe; }
	protected DRInterfaceIfc getMonitoredInterface() { return m_monitoredInterface; }
	/** the monitored interface as a port; the client must have been given a DRPortInfo */
	protected DRPortInfo getPort() { return (DRPortInfo)m_monitoredInterface; }
	
	protected DatasourceClientListenerIfc getListener() { return m_listener; }
	
	/**
	 * Only slot 0 is read or written; setSource keeps the existing array length.
	 */
	protected NetworkDataSource getSource() { return m_srcs != null ? m_srcs[0] : null; }
	protected void setSource(NetworkDataSource src) { if (m_srcs == null) m_srcs = new NetworkDataSource[1]; m_srcs[0] = src; }
	protected int getNumberOfSources() { return m_srcs != null ? m_srcs.length : 0; }

	/**
	 * False before any source is found and after stopping, since m_srcs is null then.
	 */
	public boolean haveAllDataSourcesResponded() { return (m_srcs != null) ? (m_srcs.length == m_dataSourceResponseCount) : false; }
	
	
	public void dataPollingError(Exception e) {
		// An error counts as a response, so haveAllDataSourcesResponded can still become true when
		// a source fails.
		incrementDataSourceResponseCount();
		getListener().dataPollingError(this, e);
	}

	
	public AbstractMonitorData getData() { return m_data; }
	public long getUpdateRate() { return getListener().getUpdateRate(); }

	//**************************************************************************************************************************************
	//**************** Series of calls that make life much easier when calling the super methods who deal with the source *******************
	public void dataSourceFound(NetworkDataSource[] srcs, Exception e) {
		boolean success = false;
		// A null or empty array leaves m_srcs unchanged and reports success as false.
		if ((srcs != null) && (srcs.length != 0)) {
			if (m_useMultipleNetworkDataSources) {
				m_srcs = srcs;
			}
			else {
				// note even if two data sources, we use ONLY the first data source
				m_srcs = new NetworkDataSource[1];
				m_srcs[0] = srcs[0];
			}
			success = true;
			// dscDataSourceAdded runs for every kept source before the fetch-complete
			// notification.
			for(int i = 0; i < m_srcs.length; i++)
				dscDataSourceAdded(m_srcs[i]);
		}
		dscDataSourceFetchComplete(success, e);
	}
	
	public void dscStartMonitoring() {
		// Repeat calls are ignored while started. This requires dataSourceFound to have set m_srcs
		// first.
		if (!m_started) {
			m_dataSourceResponseCount = 0;
			for(int i = 0; i < m_srcs.length; i++) {
				m_srcs[i].addPolledDataListener(this);
				m_srcs[i].startPolling();
			}
			m_started = true;
			getListener().dataSourceStarted(this);
		}
	}
	
	public void dscStopMonitoring() {
		// Stopping discards the sources, so a new dataSourceFound is needed before monitoring can
		// start again.
		if (m_srcs != null) {
			for(int i = 0; i < m_srcs.length; i++)
				m_srcs[i].removePolledDataListener(this);
			m_srcs = null;
			m_dataSourceResponseCount = 0;
			m_started = false;
			getListener().dataSourceStopped(this);
		}
	}
	
	public boolean dscIsInitialised() { return getSource() != null; }
	
	/** extension point */
	public void dscDataSourceAdded(NetworkDataSource src) {}
	
	/** extension point. clears the cached home and informs the listener. */
	public void dscDataSourceFetchComplete (boolean success, Exception e)
	{
		m_home = null;
		getListener().dataSourceFetchComplete(this, success, e);
	}
	
	protected void dscClearHome() {
		m_home = null;
	}
	
	/** get home. NOT necessarily the same as source */
	protected HomeIfc dscGetHome() {
		// Created lazily and cached until cleared or replaced.
		if (m_home == null)
			m_home = dscCreateHome();
			
		return m_home;
	}
	
	protected void dscSetHome(HomeIfc home) {
		m_home = home;
	}
	
	/** if necessary for some reason, the derived class can override this */
	protected String dscGetDataSourceName() {
		return dscGetHome().getClass().toString();
	}

	public void newData(NetworkDataSet data) {
		// The response is counted first. If the listener is disabled, monitoring stops and the
		// count resets to 0, so neither dscNewPolledData nor the listener sees this data.
		incrementDataSourceResponseCount();
		if (m_listener.isDisabled()) {
			dscStopMonitoring();
			return;
		}
		dscNewPolledData(data);
		getListener().newData(this);
	}
	
	private void incrementDataSourceResponseCount() {
		m_dataSourceResponseCount += 1;
		// Example: with 3 sources, a fourth response sets the count back to 1.
		if ((m_srcs != null) && (m_dataSourceResponseCount > m_srcs.length))
			m_dataSourceResponseCount = 1; 
	}
	
	public ColumnDesc[] getColumns() {
		return dscGetColumns();
	}
}
