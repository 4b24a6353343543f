package com.calvavex.wsd.tns.server.models.health.monitors;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNcpInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNcpToPhoneMap;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClient;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorLayer;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;
import com.calvavex.wsd.tns.server.health.objects.HealthEventGenerator;
import com.calvavex.wsd.tns.server.health.objects.MonitorHealthDetails;
import com.calvavex.wsd.tns.server.idserver.IDItemDetails;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRow;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceFactory;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.voice.PhoneStatusEntry;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.voice.PhoneStatusHome;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class PhoneStatusMonitor extends SimpleMonitorLayer {
	private static Logger s_logger = Logger.getLogger(PhoneStatusMonitor.class
			.getName());

	/**
	 * The key for this Monitor's resource bundle file
	 */
	private static final String BUNDLE_NAME = "com/calvavex/wsd/tns/server/models/health/monitors/PhoneStatus";

	private static final String UNKNOWN_STATUS_SUFFIX = ".unknown";
	private static final String LOWB_STATUS_SUFFIX = ".lowB";
	private static final String OFFLINE_STATUS_SUFFIX = ".offline";
	private static final String INVALID_STATUS_SUFFIX = ".invalid";
	private static final String PHONE_NOT_FOUND_SUFFIX = ".phoneNotFound";
	private static final String LIST_NOT_RETRIEVED_SUFFIX = ".listNotRetrieved";

	private static final String NO_NCP_ON_MAP_TITLE = "title.noNcpOnMap";
	private static final String NO_NCP_ON_MAP_EXPL = "explain.noNcpOnMap";

	/**
	 * Health levels returned for HIGH_DATA, WARN_DATA and OK_DATA; PingDependentMonitor treats a
	 * health of 125 or more as unavailable.
	 */
	private static final HealthValue HIGH_STRESS = new HealthValue(
			125);
	private static final HealthValue WARNING_STRESS = new HealthValue(
			99);
	private static final HealthValue LOW_STRESS = new HealthValue(
			0);

	/**
	 * Looked up once when the class loads and shared by every instance.
	 */
	private static final DBDatabaseAccessInterface s_db = (DBDatabaseAccessInterface) CFComponentFactory
			.getComponentFactory().getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);

	private static final String APP_NAME = SISystemInfo.getSystemInfo()
			.getFullAppName();

	/**
	 * The actual data provider.
	 */
	private DatasourceClientIfc m_client;

	/**
	 * Empty contructor
	 */
	public PhoneStatusMonitor() {
		super(BUNDLE_NAME, new String[0]);

		// The status comes from the NCP's phone list, so this monitor does not rely on SNMP or IP
		// reachability of the phone.
		m_dependsOnSNMP = false;
		m_dependsOnIP = false;
	}

	public boolean isValidParentForMonitor(MonitoredObjectIfc parent) {

		// The monitor is added only to devices whose node info carries phone info.
		if (parent.getNodeInfo().getPhoneInfo() != null) {
			if (s_logger.isEnabledFor(Level.DEBUG)) {
				s_logger.log(Level.DEBUG, "Device has phone info - add the monitor");
			}
			return true;
		} else {
			if(s_logger.isEnabledFor(Level.DEBUG)){
				s_logger.log(Level.DEBUG, "Device does not have phone info - don't add the monitor");
			}
			return false;
		}
	}

	public void setParent(BaseHealthObjectIfc parent) {
		super.setParent(parent);
		// The client is built only after super.setParent, because it reads the node info and
		// parent device; setting a new parent replaces the client.
		m_client = constructDatasourceClient(this, getData());
	}

	public AbstractMonitorData monitorNewMonitorData() {
		return new PhoneStatusData();
	}

	/**
	 * When this method is invoked, all data providers will have been polled
	 * during this polling cycle and the most recent values for these data
	 * providers will be cached as part of the monitor data.
	 */
	public void monitorCheckForEvents() {
		super.monitorCheckForEvents();

		PhoneStatusData data = (PhoneStatusData) getData();
		// Runs after the superclass checks so events for this cycle are already raised before
		// monitoring stops.
		if (data.getStatusRetrievalResult() == PhoneStatusData.FAILED_TO_FIND_NCP) {
			//If we couldn't find the NCP node, stop monitoring
			stopMonitoring(SHUTDOWN_SELF_DISABLE);
		}
	}

	protected void provideNotWorkingDetails(MonitorHealthDetails details) {
		PhoneStatusData data = (PhoneStatusData) getData();
		// The no-NCP title and explanation are used only when the state is 3 and the last result
		// was FAILED_TO_FIND_NCP; otherwise the superclass texts apply.
		if (getState() == STATE_SELF_DISABLED
				&& data.getStatusRetrievalResult() == PhoneStatusData.FAILED_TO_FIND_NCP) {
			// Same slot order as in provideHealthDetails (status, app name, NCP id, NCP name);
			// only the app name is filled because no status or NCP is known.
			String[] params = new String[] { "", APP_NAME, "", "" };
			details.setTitleResource(NO_NCP_ON_MAP_TITLE);
			details.setExplanationResource(NO_NCP_ON_MAP_EXPL, params);
		} else {
			super.provideNotWorkingDetails(details);
		}

		// Set after either branch so the help text always takes the app name.
		details.setHelpResource(details.getDefaultHelpTextKey(), APP_NAME);
	}
	
	protected Event createEvent(MonitorHealthDetails eventDetails, HealthEventGenerator h, boolean resolved, boolean ignoreHistoricalData) {
		Event e = super.createEvent(eventDetails, h, resolved, ignoreHistoricalData);
		
		// Every event from this monitor is flagged as affecting the voice network.
		e.getSource().setEventAffectsVoiceNetwork(true);
		
		return e;
	}

	/**
	 * Creates a MonitorHealthDetails object which contains details about the
	 * Monitor's health and error state.
	 * 
	 * @param details
	 *            an empty MonitorHealthDetails object to be filled
	 */
	protected void provideHealthDetails(MonitorHealthDetails details) {
		super.provideHealthDetails(details);

		// Get the data to be used (Latest values of data providers)
		PhoneStatusData data = (PhoneStatusData) getData();

		// Extract the message for the data providers.
		StringBuffer titleResource = new StringBuffer(
				details.getDefaultTitleKey());
		StringBuffer explResource = new StringBuffer(
				details.getDefaultExplainTextKey());

		int statusRetrieval = data.getStatusRetrievalResult();
		// Each key is the default key plus a suffix, e.g. default title key "K" with status
		// "Offline" becomes "K.offline"; "Online" and "IP Online" keep the default keys.
		switch (statusRetrieval) {
		case PhoneStatusData.GOT_VALID_PHONE_STATUS:
			String statusString = data.getStatusString();
			if (statusString == null) { // no status recorded yet
				titleResource.append(UNKNOWN_STATUS_SUFFIX);
				explResource.append(UNKNOWN_STATUS_SUFFIX);
			} else if (statusString.equalsIgnoreCase(PhoneStatusData.STATUS_ONLINE_STRING)
					|| statusString.equalsIgnoreCase(PhoneStatusData.STATUS_IP_ONLINE_STRING)) {
			} else if (statusString
					.equalsIgnoreCase(PhoneStatusData.STATUS_LOW_BANDWIDTH_STRING)) {
				titleResource.append(LOWB_STATUS_SUFFIX);
				explResource.append(LOWB_STATUS_SUFFIX);
			} else if (statusString
					.equalsIgnoreCase(PhoneStatusData.STATUS_OFFLINE_STRING)) {
				titleResource.append(OFFLINE_STATUS_SUFFIX);
				explResource.append(OFFLINE_STATUS_SUFFIX);
			} else { // unknown status or other invalid string
				// Every other string that reaches this branch gets the ".unknown" texts too, but
				// only "Unknown" and "IP Unknown" do so without an error log; updateStatus already
				// routes unlisted strings to PHONE_STATUS_INVALID.
				if (!statusString
						.equalsIgnoreCase(PhoneStatusData.STATUS_UNKNOWN_STRING)
						&& !statusString
								.equalsIgnoreCase(PhoneStatusData.STATUS_IP_UNKNOWN_STRING)) {
					if (s_logger.isEnabledFor(Level.ERROR)) {
						s_logger.log(Level.ERROR, new StringBuffer()
								.append("Should not get there for state: ")
								.append(data.getStatusString()).toString());
					}
				}
				titleResource.append(UNKNOWN_STATUS_SUFFIX);
				explResource.append(UNKNOWN_STATUS_SUFFIX);
			}
			break;
		case PhoneStatusData.PHONE_STATUS_INVALID:
			titleResource.append(INVALID_STATUS_SUFFIX);
			explResource.append(INVALID_STATUS_SUFFIX);
			break;
		case PhoneStatusData.PHONE_NOT_IN_LIST:
			titleResource.append(PHONE_NOT_FOUND_SUFFIX);
			explResource.append(PHONE_NOT_FOUND_SUFFIX);
			break;
		case PhoneStatusData.FAILED_TO_GET_LIST:
			titleResource.append(LIST_NOT_RETRIEVED_SUFFIX);
			explResource.append(LIST_NOT_RETRIEVED_SUFFIX);
			break;
		// FAILED_TO_FIND_NCP and any unexpected code land here and get the ".invalid" texts.
		default:
			titleResource.append(INVALID_STATUS_SUFFIX);
			explResource.append(INVALID_STATUS_SUFFIX);
			break;
		}

		// Empty strings keep the NCP slots non-null when the NCP cannot be determined.
		String ncpIdAsString = "";
		String ncpName = "";

		DRNodeID ncpId = getNcpNodeID();
		if (ncpId != null) {
			ncpIdAsString = ncpId.toIDString();
			ncpName = IDItemDetails.getName(ncpId);
		}

		// Return the measurement details as title and explanation texts.
		String[] params = new String[] { data.getStatusString(), APP_NAME,
				ncpIdAsString, ncpName };

		details.setHelpResource(details.getDefaultHelpTextKey(), APP_NAME);
		details.setTitleResource(titleResource.toString());
		details.setExplanationResource(explResource.toString(), params);

		// If details is not ok, then it is not working!
		if (!details.isOk()) {
			details.setDescriptionResource(titleResource.toString());
		}
	}

	// ********************************************************************************************
	// *** Start of DatasourceClientListenerIfc methods
	// **********************************
	// ********************************************************************************************

	/**
	 * Does nothing; the status is updated by the data source client itself.
	 */
	public void monitorNewPolledData(DatasourceClientIfc dsc) {
	}

	// ********************************************************************************************
	// *** End of DatasourceClientListenerIfc methods
	// **********************************
	// ********************************************************************************************

	// ********************************************************************************************
	// *** Start of Monitor method overridings
	// ****************************************
	// ********************************************************************************************

	protected boolean isInitialised() {
		// False until setParent has built the client; the find, start and stop methods dereference
		// m_client and so also require setParent to have run.
		boolean init = (m_client != null && m_client.dscIsInitialised());

		return init;
	}

	public void monitorFindSources() {
		m_client.dscFindSource();
	}

	protected void monitorStopSources() {
		m_client.dscStopMonitoring();
	}

	protected void monitorStartSources() {
		m_client.dscStartMonitoring();
	}

	/**
	 * Exact double comparisons hold because the value is only ever set from the three constants in
	 * PhoneStatusData.
	 */
	public HealthValue monitorGetHealth(AbstractMonitorData d) {
		PhoneStatusData data = (PhoneStatusData) d;
		if (data.getValue() == PhoneStatusData.OK_DATA) {
			return new HealthValue(LOW_STRESS);
		}
		else if (data.getValue() == PhoneStatusData.HIGH_DATA) {
			return new HealthValue(HIGH_STRESS);
		}
		else if (data.getValue() == PhoneStatusData.WARN_DATA) {
			return new HealthValue(WARNING_STRESS);
		}
		else {
			if(s_logger.isEnabledFor(Level.WARN)){
				s_logger.log(Level.WARN, new StringBuffer().append("Unknown phone status: ").append(data.getValue()).toString());
			}
			return new HealthValue(HIGH_STRESS);
		}
	}

	public int getDataType() {
		return 2;
	}
	// ********************************************************************************************
	// *** End of Monitor method overridings
	// ****************************************
	// ********************************************************************************************

	/**
	 * Creates the data source client that polls the status of this phone.
	 */
	protected DatasourceClientIfc constructDatasourceClient(
			DatasourceClientListenerIfc listener, AbstractMonitorData data) {
		DRNodeInfo node = getNodeInfo();

		DRNcpInfo ncpInfo = getNcpInfo();
		// A null NCP is only logged; the client is still built with it.
		if (ncpInfo == null && s_logger.isEnabledFor(Level.WARN)) {
			s_logger.log(Level.WARN, "The NCP info for this node is null");
		}

		// The first MAC address identifies the phone here and in getNcpNodeID, so both lookups are
		// keyed the same way.
		DRMacAddress macAddr = node.getMacAddressAt(0);

		return new PhoneStatusDSC(listener, macAddr, ncpInfo, data);
	}

	/**
	 * Returns the NCP node ID from the NCP mapping of the database server or null if it couldn't be determined
	 */
	private DRNodeID getNcpNodeID(){
		// Queried from the database on every call, so the NCP shown in the texts follows the
		// current map.
		DRNcpToPhoneMap map = s_db.getNcpToPhoneMap();

		// Get the NCP's IP address that is associated with the phone from the
		// map found on the DB server.

		if (map != null) {
			DRIpAddress ncpIp = map.getServer(getNodeInfo()
					.getMacAddressAt(0));
			DRNodeID ncpID = null;

			//Get the ID of the NCP node whose IP address we acquired
			if (ncpIp != null) {
				ncpID = s_db.getNodeID(ncpIp);
			}

			return ncpID;
		} else {
			return null;
		}
	}

	/**
	 * returns the NCP information for the parent
	 * 
	 * @return the NCP information, or null if it couldn't be determined
	 */
	private DRNcpInfo getNcpInfo() {
		DRNcpInfo ncpInfo = null;

		// Get the DRNodeInfo from the node table.
		DRNodeInfo ncp = s_db.getNodeInfo(getNcpNodeID());

		// If we got the NCP's node, then get its NCP data.
		if (ncp != null) {
			ncpInfo = ncp.getNcpInfo();
		}

		return ncpInfo;
	}

	/**
	 * Class that will get new data for the Monitor.
	 */
	private class PhoneStatusDSC extends DatasourceClient {

		/*
		 * FIELDS
		 */
		DRMacAddress m_phoneMac;

		DRNcpInfo m_parentNcp;

		/*
		 * CONSTRUCTORS
		 */

		public PhoneStatusDSC(DatasourceClientListenerIfc listener,
				DRMacAddress phoneMac, DRNcpInfo parentNcp, AbstractMonitorData data) {

			super(listener, null, null, data);

			// Keep the phone to look up and the NCP that reports its status.
			m_phoneMac = phoneMac;
			m_parentNcp = parentNcp;
		}

		/*
		 * Monitor methods
		 */

		/**
		 * Invoked when new data has been recieved from the data model
		 */
		public void dscNewPolledData(NetworkDataSet dataSet) {
			if (s_logger.isEnabledFor(Level.DEBUG)) {
				s_logger.log(Level.DEBUG,
						new StringBuffer().append("New data came in for phone ")
								.append(m_phoneMac).toString());
			}

			// Only the first row is read; further rows are ignored. An empty set leaves the stored
			// status unchanged.
			NetworkDataRow row = dataSet.next();
			if (row == null) { // If the dataset contains no data, tell the
				// listener
				getListener().dataSourceNoDataReturned(this, null);
			} else {

				PhoneStatusEntry entry = (PhoneStatusEntry) row;

				PhoneStatusData data = (PhoneStatusData) getData();
				// The entry's status is looked up by this phone's MAC address.
				data.updateStatus(entry.wasListSuccessfullyRetreived(), entry
						.wasNcpNodeFound(), entry.getStatusString(m_phoneMac));

			}
		}

		/**
		 * Return the home defining the data returned by the data source
		 */
		protected HomeIfc dscCreateHome() {
			return NetworkDataSourceFactory.getPhoneStatus((MonitoredObjectIfc) PhoneStatusMonitor.this.getParentDevice());
		}

		/**
		 * Find the data source
		 */
		public void dscFindSource() {
			((PhoneStatusHome) dscGetHome()).find(m_phoneMac, m_parentNcp,
					this);
		}

		/**
		 * Return the column descriptions for this datasource
		 * 
		 * @return The column descriptions for this datasource
		 */
		public ColumnDesc[] dscGetColumns() {
			return null;
		}
	}

	/**
	 * Monitor data holding the most recent phone status.
	 */
	private class PhoneStatusData extends SimpleMonitorData {
		// ********************************************************************************************
		// *** Static Variables
		// *
		// *
		// ********************************************************************************************

		/**
		 * Value for a healthy phone.
		 */
		static final double OK_DATA = 0;

		/**
		 * Value for a phone in a warning state.
		 */
		static final double WARN_DATA = 1;

		/**
		 * Value for a phone in a high stress state.
		 */
		static final double HIGH_DATA = 2;

		/**
		 * The code indicating that a valid phone status string was recieved.
		 */
		public static final int GOT_VALID_PHONE_STATUS = 0;

		/**
		 * The code indicating that an invalid phone status string was recieved.
		 */
		public static final int PHONE_STATUS_INVALID = 1;

		/**
		 * The code indicating that the phone was not in the list of phones
		 * recieved from the NCP.
		 */
		public static final int PHONE_NOT_IN_LIST = 2;

		/**
		 * The code indicating that the list of phones was not recieved from the
		 * NCP.
		 */
		public static final int FAILED_TO_GET_LIST = 3;

		/**
		 * The code indicating that no node equating to the NCP could be found
		 * on the DB host and thus the status will not be updated.
		 */
		public static final int FAILED_TO_FIND_NCP = 4;

		/**
		 * The String indicating that the status of the phone is
		 * unknown.
		 */
		public static final String STATUS_UNKNOWN_STRING = "Unknown";

		/**
		 * The String indicating that the status of the phone is
		 * unknown.
		 */
		public static final String STATUS_IP_UNKNOWN_STRING = "IP Unknown";

		/**
		 * The String indicating that the phone is online in low
		 * bandwidth mode.
		 */
		public static final String STATUS_LOW_BANDWIDTH_STRING = "LowB-NoRpt";

		/**
		 * The String indicating that the phone is offline.
		 */
		public static final String STATUS_OFFLINE_STRING = "Offline";

		/**
		 * The String indicating that the phone is online.
		 */
		public static final String STATUS_ONLINE_STRING = "Online";

		/**
		 * The String indicating that the phone is online.
		 */
		public static final String STATUS_IP_ONLINE_STRING = "IP Online";

		// ********************************************************************************************
		// *** Protected/Private Variables
		// *
		// *
		// ********************************************************************************************

		/**
		 * The code indicating the result of retrieving the current status of
		 * the phone from the NCP.
		 */
		private int m_statusRetrievalResult;

		/**
		 * The most recent status of the phone.
		 */
		private String m_statusString;

		// ********************************************************************************************
		// *** Protected/Private Methods
		// *
		// *
		// ********************************************************************************************

		/**
		 * Records the result of the latest status retrieval and updates the
		 * data value accordingly.
		 */
		void updateStatus(
						boolean wasListRetrieved,
						boolean wasNcpNodeFound,
						String statusString) {

			// Precedence is fixed here: a missing NCP node wins over a failed list fetch, and both
			// win over any status string, so a reply that failed both ways is reported as
			// FAILED_TO_FIND_NCP.
			if(!wasNcpNodeFound){
				m_statusRetrievalResult = PhoneStatusData.FAILED_TO_FIND_NCP;
				m_statusString = null;
			}
			else if (!wasListRetrieved) {
				m_statusRetrievalResult = PhoneStatusData.FAILED_TO_GET_LIST;
				m_statusString = null;
			} else {
				// The string is kept even when it is not recognised, so it shows as the first
				// explanation parameter.
				m_statusString = statusString;

				// A null string means this phone's MAC was not in the NCP's list.
				if(statusString==null){
					m_statusRetrievalResult = PhoneStatusData.PHONE_NOT_IN_LIST;
				}
				else if (statusString
						.equalsIgnoreCase(PhoneStatusData.STATUS_UNKNOWN_STRING)
						|| statusString
								.equalsIgnoreCase(PhoneStatusData.STATUS_IP_UNKNOWN_STRING)
						|| statusString
								.equalsIgnoreCase(PhoneStatusData.STATUS_ONLINE_STRING)
						|| statusString
								.equalsIgnoreCase(PhoneStatusData.STATUS_IP_ONLINE_STRING)
						|| statusString
								.equalsIgnoreCase(PhoneStatusData.STATUS_LOW_BANDWIDTH_STRING)
						|| statusString
								.equalsIgnoreCase(PhoneStatusData.STATUS_OFFLINE_STRING)) {
					// These six strings, compared without regard to case, must match the ones
					// handled in inferState and provideHealthDetails, or a status is classed valid
					// here but logged as unexpected there.
					m_statusRetrievalResult = PhoneStatusData.GOT_VALID_PHONE_STATUS;
				} else {
					m_statusRetrievalResult = PhoneStatusData.PHONE_STATUS_INVALID;
				}
			}

			inferState();
		}

		/**
		 * Sets the data value from the retrieval result and status string.
		 */
		void inferState() {
			
			switch (m_statusRetrievalResult) {
			case PhoneStatusData.FAILED_TO_FIND_NCP:
				// The value is deliberately left as it was, so health keeps its previous reading;
				// monitorCheckForEvents stops monitoring when this result is seen.
				break;
			case PhoneStatusData.FAILED_TO_GET_LIST:
				setValue(PhoneStatusData.HIGH_DATA);
				break;
			// Mapping to health: Online, IP Online and LowB-NoRpt give OK_DATA (health 0), Unknown
			// and IP Unknown give WARN_DATA (99), Offline gives HIGH_DATA (125).
			case PhoneStatusData.GOT_VALID_PHONE_STATUS:
				if (m_statusString
						.equalsIgnoreCase(PhoneStatusData.STATUS_ONLINE_STRING)
						|| m_statusString
								.equalsIgnoreCase(PhoneStatusData.STATUS_IP_ONLINE_STRING)) {
					setValue(PhoneStatusData.OK_DATA);
				} else if (m_statusString
						.equalsIgnoreCase(PhoneStatusData.STATUS_LOW_BANDWIDTH_STRING)) {
					// Low bandwidth is healthy for the value, yet it still gets its own ".lowB"
					// title and explanation.
					setValue(PhoneStatusData.OK_DATA);
				} else if (m_statusString
						.equalsIgnoreCase(PhoneStatusData.STATUS_OFFLINE_STRING)) {
					setValue(PhoneStatusData.HIGH_DATA);
				} else if (m_statusString
						.equalsIgnoreCase(PhoneStatusData.STATUS_UNKNOWN_STRING)
						|| m_statusString
								.equalsIgnoreCase(PhoneStatusData.STATUS_IP_UNKNOWN_STRING)) {
					setValue(PhoneStatusData.WARN_DATA);
				} else { // unknown status or other invalid string
					if (s_logger.isEnabledFor(Level.ERROR)) {
						s_logger.log(Level.ERROR, new StringBuffer().append(
								"Should not get get for state: ").append(
								m_statusString).toString());
					}
					setValue(PhoneStatusData.HIGH_DATA);
				}
				break;
			case PhoneStatusData.PHONE_STATUS_INVALID:
				setValue(PhoneStatusData.WARN_DATA);
				break;
			case PhoneStatusData.PHONE_NOT_IN_LIST:
			default:
				setValue(PhoneStatusData.HIGH_DATA);
				break;

			}
		}

		// ********************************************************************************************
		// *** Public Methods
		// *
		// ********************************************************************************************

		int getStatusRetrievalResult() {
			return m_statusRetrievalResult;
		}

		String getStatusString() {
			return m_statusString;
		}
	}
}
