/*
 * Watches the connection state of a single modem port and uses it to turn monitoring of its parent
 * health object on or off. setParent builds the one inner data source client, which reads the
 * ConnectionState column and stores the first row's value. monitorNewPolledData compares that
 * stored value with PORT_CONNECTED and then restarts the parent, stops the parent, or shuts down
 * the parent's child interface monitors. The monitor is hidden from clients, its own data value is
 * always reset to 0.0, and it stops itself only for three shutdown reasons.
 */
package com.calvavex.wsd.tns.server.models.ras1500.health.monitors;

import com.calvavex.wsd.tns.server.device.objects.ManagedDeviceIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.AbstractSimpleDSC;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.health.monitors.InterfaceMonitor;
import com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorData;
import com.calvavex.wsd.tns.server.health.objects.AbstractHealthObject;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRow;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceFactory;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.modem.UsrModemPortConnection;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.modem.UsrModemPortConnectionEntry;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ModemConnectionMonitor extends InterfaceMonitor {
	/**
	 * The logger is named after this class, found through the static loadClass helper during class
	 * initialisation.
	 */
	private static Logger s_logger = Logger.getLogger(loadClass("com.calvavex.wsd.tns.server.models.ras1500.health.monitors.ModemConnectionMonitor").getName());
	/**
	 * These codes are compared with the polled ConnectionState value after it is cast to int; only
	 * PORT_CONNECTED is ever tested.
	 */
	private final int PORT_DISABLED		 = 0;
	private final int PORT_INITIALISING	 = 1;
	private final int PORT_AVAILABLE	 = 2;
	private final int PORT_CONNECTING	 = 3;
	private final int PORT_CONNECTED	 = 4;
	private final int PORT_DISCONNECTING = 5;
	private final int PORT_DISCONNECTED	 = 6;

	/**
	 * A single column is fetched per poll.
	 */
	private static final ColumnDesc[] S_COLS = {
		UsrModemPortConnectionEntry.ConnectionState
	};

	private static final String[] S_UNITS = { "state" };
	private static final String S_BUNDLE = "com/coms/wsd/tns/server/models/ras1500/health/monitors/ModemConnection";

	/**
	 * Starts as PORT_DISABLED, so until a row arrives every poll takes the not-connected branch.
	 */
	private int m_connectionState = PORT_DISABLED;
	/**
	 * Null until setParent runs. monitorStartSources, monitorStopSources and monitorFindSources
	 * dereference it without a check, so setParent must come first, while isInitialised tolerates
	 * null.
	 */
	private DatasourceClientIfc m_client;

	/**
	 * Constructor
	 */
	public ModemConnectionMonitor() {
		super(S_BUNDLE, S_UNITS);
	}

	/**
	 * @see com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorLayer#shouldStartMonitoring()
	 */
	public boolean shouldStartMonitoring() {
		return(getEnabledConfig() == AUTO);
	}
	
	/**
	 * Set the connection state to the state of the modem
	 * @param state
	 */
	private void setConnectionState(int state) {
		m_connectionState = state;
	}

	/**
	 * @see com.calvavex.wsd.tns.server.health.objects.AbstractHealthObject#isVisibleToClient(int)
	 */
	public boolean isVisibleToClient(int clientTypes) {
		// Always hidden from clients, whatever client types are asked about.
		return(false);
	}

	/**
	 * @see com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorLayer#monitorStartSources()
	 */
	protected void monitorStartSources() {
		m_client.dscStartMonitoring();
	}

	/**
	 * @see com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorLayer#monitorStopSources()
	 */
	protected void monitorStopSources() {
		m_client.dscStopMonitoring();
	}
	
	/**
	 * @see com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorLayer#isInitialised()
	 */
	protected boolean isInitialised() {
		return(m_client != null && m_client.dscIsInitialised());
	}

	/**
	 * @see com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorLayer#monitorFindSources()
	 */
	public void monitorFindSources() {
		m_client.dscFindSource();
	}

	/**
	 * @see com.calvavex.wsd.tns.server.health.monitors.InterfaceMonitor#constructDatasourceClient(ManagedDeviceIfc, DRInterfaceIfc, AbstractMonitorData)
	 */
	public DatasourceClientIfc constructDatasourceClient(ManagedDeviceIfc device, DRInterfaceIfc monitoredInterface, AbstractMonitorData data) {
		return(new ModemConnectionDSC(this, device, monitoredInterface, data, S_COLS));
	}

	/**
	 * @see com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorLayer#setParent(com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc)
	 */
	public void setParent(BaseHealthObjectIfc parent) {
		super.setParent(parent);
		// Runs after super.setParent, which the client's home lookup through
		// getListener().getParent() depends on. parent.getParent() must be a ManagedDeviceIfc.
		m_client = constructDatasourceClient((ManagedDeviceIfc)parent.getParent(), getInterfaceInfo(), getData());
	}

	/**
	 * @see com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorLayer#dataSourceFetchComplete(com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc, boolean, java.lang.Exception)
	 */
	public void dataSourceFetchComplete(DatasourceClientIfc client, boolean isSuccess, Exception e) {
		if (isSuccess) {
			super.dataSourceFetchComplete(client, isSuccess, e);
		} else {
			// A failed fetch self-disables this monitor instead of passing through to the
			// superclass.
			setState(STATE_SELF_DISABLED);
		}
	}
	
	/**
	 * @see com.calvavex.wsd.tns.server.health.monitors.AbstractDSCListener#dataSourceNoDataReturned(com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc, java.lang.Exception)
	 */
	public void dataSourceNoDataReturned(DatasourceClientIfc client, Exception e) {
		// An empty poll, which the inner client reports after logging it, also self-disables the
		// monitor.
		setState(STATE_SELF_DISABLED);
	}
	
	/**
	 * @see com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorLayer#stopMonitoring(int)
	 */
	public void stopMonitoring(int reason) {
		// Any other reason leaves the monitor running, including SHUTDOWN_NOT_CONNECTED, which
		// this monitor itself sends to its parent.
		if (reason == SHUTDOWN ||
			reason == SHUTDOWN_TEMPORARY ||
			reason == SHUTDOWN_IP_DOWN)
			super.stopMonitoring(reason);
	}

	/**
	 * When new data is available, set the parent state based on the data.
	 * @param dsc
	 */
	public void monitorNewPolledData(DatasourceClientIfc dsc) {
		AbstractHealthObject ho = (AbstractHealthObject)getParent();
		int state = ho.getState();

		// If the port is connected and the parent is in STATE_NO_CONNECTION, the parent's
		// monitoring is restarted. If the port is connected and the parent is in any other state,
		// nothing is done.
		if (m_connectionState == PORT_CONNECTED)
		{
			if (state == STATE_NO_CONNECTION)
			{
				ho.startMonitoring(); // Restart the monitoring below the modem interface
			}
		}
		else
		{
			// If the port is not connected and the parent is already in STATE_NO_CONNECTION, only
			// child interface monitors are shut down, and the early return skips the parent stop
			// below.
			if (state == STATE_NO_CONNECTION)
			{
				BaseHealthObjectIfc[] b = ho.getChildren(CHILD_MONITOR); // get child monitors
				for (int i = 0; i < b.length; i++) {
					// This class is itself an InterfaceMonitor, so if it is among these children
					// it also receives SHUTDOWN, a reason its own stopMonitoring accepts.
					if (b[i] instanceof InterfaceMonitor) {
						InterfaceMonitor portMonitor = (InterfaceMonitor)b[i];
						portMonitor.stopMonitoring(SHUTDOWN);
					}
				}
				return;
			}
			// If the port is not connected and the parent is in any other state, the parent is
			// stopped with SHUTDOWN_NOT_CONNECTED.
			ho.stopMonitoring(SHUTDOWN_NOT_CONNECTED);
		}
	}

	/**
	 * A data source client.
	 */
	private final class ModemConnectionDSC extends AbstractSimpleDSC {
		/**
		 * Constructor
		 * @param listener		a DatasourceClientListenerIfc
		 * @param device		a ManagedDeviceIfc
		 * @param monitoredInterface	a DRInterfaceIfc
		 * @param data			the data
		 * @param cols			the columns to fetch
		 */
		public ModemConnectionDSC(DatasourceClientListenerIfc listener, ManagedDeviceIfc device, DRInterfaceIfc monitoredInterface, AbstractMonitorData data, ColumnDesc[] cols) {
			super(listener, device, monitoredInterface, data, cols);
		}

		/**
		 * Returns a home interface for the network data source
		 * 
		 * @return	a HomeInterfaces
		 * @see com.calvavex.wsd.tns.server.health.monitors.AbstractSimpleDSC#dscCreateHome()
		 */
		protected HomeIfc dscCreateHome() {
			// The home is obtained from the outer monitor's parent, so it depends on setParent
			// having run.
			return(NetworkDataSourceFactory.getUsrModemPortConnection((MonitoredObjectIfc)getListener().getParent()));
		}

		/**
		 * start the search for the remote interface
		 */
		public void dscFindSource() {
			((UsrModemPortConnection)dscGetHome()).find(getNode(), getMgmtInfo(), getMonitoredInterface(), this);
		}

		/**
		 * a network data set has been returned, so do something with it
		 * 
		 * @param dataSet
		 * @see com.calvavex.wsd.tns.server.health.monitors.DatasourceClient#dscNewPolledData(com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet)
		 */
		public void dscNewPolledData(NetworkDataSet dataSet) {
			// Only the first row is read. Whichever branch runs, the data value is then set to
			// 0.0, so this monitor's value carries no measurement.
			NetworkDataRow row = dataSet.next();

			if (row == null) {
				if (s_logger.isEnabledFor(Level.ERROR)) {
					// The data source name fills the first message parameter; the other two are
					// left empty.
					Object[] params = new Object[]{ dscGetDataSourceName(), "", "" };
					s_logger.log(Level.ERROR, Debug.getDebugMessage("MonitorNoDataReturned", params));
				}
				getListener().dataSourceNoDataReturned(this, null);
			} else {
				UsrModemPortConnectionEntry entry = (UsrModemPortConnectionEntry)row;				
				// The polled value is cast to int before being stored for monitorNewPolledData to
				// read.
				setConnectionState((int)entry.getConnectionState());
			}
			
			((SimpleMonitorData)getData()).setValue(0.0);
		}
	}

	/**
	 * A missing class surfaces as NoClassDefFoundError. Because the static logger field calls this
	 * helper, such an error would fail class initialisation.
	 */
	static Class loadClass(String className) {
		try {
			return(Class.forName(className));
		} catch (ClassNotFoundException e) {
			throw(new NoClassDefFoundError(e.getMessage()));
		}
	}
}
