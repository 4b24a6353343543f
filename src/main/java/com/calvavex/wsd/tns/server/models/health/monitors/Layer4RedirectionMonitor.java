package com.calvavex.wsd.tns.server.models.health.monitors;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRLayer4Info;
import com.calvavex.wsd.tns.server.framework.datarep.DRLicensedFeatureInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLicensedFeatureState;
import com.calvavex.wsd.tns.server.framework.datarep.DRLicensedFeatureType;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.AbstractSimpleDSC;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorLayer;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;
import com.calvavex.wsd.tns.server.health.objects.MonitorHealthDetails;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.Layer4RedirectCacheRedirectionStatus;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.Layer4RedirectEntry;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.Layer4RedirectHome;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRow;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSource;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceFactory;
import com.calvavex.wsd.tns.server.networkrules.Layer4CapableDevicesImpl;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Monitors the Layer4 web cache redirection status of a device.
 *
 */
public class Layer4RedirectionMonitor extends SimpleMonitorLayer
{
	private static final ColumnDesc[] S_COLS = 
	{
		Layer4RedirectEntry.CacheRedirectionStatus,
	};
	
	private static final String S_BUNDLE =
		"com/coms/wsd/tns/server/models/health/monitors/Layer4Redirection";
	
	private static Logger s_logger = 
		Logger.getLogger(Layer4RedirectionMonitor.class.getName());

	/**
	 * One unit entry, left empty.
	 */
	private static final String[] S_UNITS = { "" };		// No units!

	
	private DatasourceClientIfc m_client;
	private DBDatabaseAccessInterface m_db;
	
	/**
	 * Layer4RedirectionMonitor constructor.
	 */
	public Layer4RedirectionMonitor()
	{
		super(S_BUNDLE, S_UNITS);
		
		// m_db stays null when no component factory is available.
		CFComponentFactory cf = CFComponentFactory.getComponentFactory();
		if (cf!=null)
		{
			m_db = (DBDatabaseAccessInterface)
				cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess",
						false);
		}
	}

	/**
	 * Construct the datasoure client for this monitor, using the specified monitor data
	 * @param data The monitor data
	 * @return A newly constructed datasource client
	 */
	public DatasourceClientIfc constructDatasourceClient(AbstractMonitorData data)
	{
		return new Layer4RedirectDSC(this, data, S_COLS);
	}

	/**
	 * Set the ownership of of the health object with the specified parent.
	 * @param parent The parent of this health object
	 */
	public void setParent(BaseHealthObjectIfc parent)
	{
		super.setParent(parent);
		// The client only exists once a parent is set, so the find/start/stop calls below rely on
		// setParent having run first. isInitialised checks for null for this reason.
		m_client = constructDatasourceClient(getData());
	}

	/**
	 * Is this valid parent item for this monitor?
	 * @param parent The parent
	 * @return true if the parent's node supports Layer4 redirection, otherwise false
	 */
	public boolean isValidParentForMonitor(MonitoredObjectIfc parent)
	{
		boolean isValidParent = false;
		
		// Without the database component, no parent is accepted.
		if (m_db != null)
		{
			DRNodeID sID = m_db.getNodeID(parent.getNodeInfo());
			DRNodeInfo nodeInfo = m_db.getNodeInfo(sID);
			if (nodeInfo != null)
			{
				// Only Layer4 capable devices are valid parents
				DRLayer4Info l4Info = nodeInfo.getLayer4Info();
				if ((l4Info != null) && (supportLayer4(nodeInfo, l4Info)))
					isValidParent = true;
			}
		}
		return isValidParent;
	}
	/**
	 * Find the raw data sources for this monitor
	 */
	public void monitorFindSources()
	{
		m_client.dscFindSource();
	}

	/**
	 * Start the monitoring specific parts of the raw data sources
	 */
	protected void monitorStartSources()
	{
		m_client.dscStartMonitoring();
	}

	/**
	 * Stop the monitoring specific parts of the raw data sources
	 */
	protected void monitorStopSources()
	{
		m_client.dscStopMonitoring();
	}

	/**
	 * Get the datatype for this monitor
	 * @return The data type (1)
	 */
	public int getDataType()
	{
		return 1;
	}
	
	/**
	 * Is our data source client initialised
	 * @return true if it is, otherwise false
	 */
	protected boolean isInitialised()
	{
		// False before setParent has built the client.
		return (m_client!=null && m_client.dscIsInitialised());
	}

	/**
	 * New raw data has been gathered from the node on which this parent exists
	 * @param rawDataSource The raw data source that now has new data
	 */
	public void monitorNewPolledData(DatasourceClientIfc rawDataSource)
	{
		// Nothing to do here
	}

	/**
	 * Provide the health details
	 * @param details The health details to provide to
	 */
	protected void provideHealthDetails(MonitorHealthDetails details)
	{
		super.provideHealthDetails(details);
		
		Layer4RedirectionStatusData data = 
			(Layer4RedirectionStatusData)monitorGetMonitorData();
		
		int numCaches = data.getNumberOfWebCaches();
		Layer4RedirectCacheRedirectionStatus status = 
			Layer4RedirectCacheRedirectionStatus.ENABLED_REDIRECTING;
		DRIpAddress cacheAddress = null;
		// Stops at the first cache whose status is null or not redirecting, so status and
		// cacheAddress describe that cache. With no caches, or all redirecting, status stays
		// ENABLED_REDIRECTING and "explain.ok" is used.
		for (int i=0; i<numCaches; i++)
		{
			status = data.getRedirectionStatus(i);
			cacheAddress = data.getWebCacheAddress(i);
			if (status == null ||
				!status.equals(Layer4RedirectCacheRedirectionStatus.ENABLED_REDIRECTING))
				break;
		}
		
		// A null status means a slot not yet filled by a poll. It is reported as ok.
		if (status != null)
		{
			if (status.equals(Layer4RedirectCacheRedirectionStatus.ENABLED_REDIRECTING))
			{
				details.setExplanationResource("explain.ok");
			}
			else if (status.equals(Layer4RedirectCacheRedirectionStatus.
					ENABLED_HEALTH_CHECK_OK_NOT_REDIRECTING))
			{
				details.setExplanationResource("explain.enabledHealthCheckOKNotRedirecting");
				if (isASwitch4400())
					details.appendExplanationResource("remedy.enabledHealthCheckOKNotRedirecting.Tempest");
			}
			else if (status.equals(Layer4RedirectCacheRedirectionStatus.
					ENABLED_HEALTH_CHECK_FAILED))
			{
				// cacheAddress is the address of the first cache that failed, taken from the loop
				// above.
				details.setExplanationResource("explain.enabledHealthCheckFailed",
								getParentItem().getName(), cacheAddress);
				if (isASwitch4400())
					details.appendExplanationResource("remedy.enabledHealthCheckFailed.Tempest");
			}
			else if (status.equals(Layer4RedirectCacheRedirectionStatus.
					DISABLED_NOT_REDIRECTING))
			{
				// Gets its own explanation, but update() does not count this status as unhealthy,
				// so health stays at 0 for it.
				details.setExplanationResource("explain.disabledNotRedirecting");
			}
			else
			{
				details.setExplanationResource("explain.ok");
			}
		}
		else
		{
			details.setExplanationResource("explain.ok");
		}
	}

	/**
	 * Construct a new monitor data object
	 * @return The new monitor data object
	 */
	public AbstractMonitorData monitorNewMonitorData()
	{
		return
			new Layer4RedirectionStatusData();
	}
	
	/**
	 * Get the health for the specified monitor data
	 * @param d The monitor data
	 * @return 0 if the data value is 0, otherwise 125
	 */
	public HealthValue monitorGetHealth(AbstractMonitorData d)
	{
		Layer4RedirectionStatusData data =
			(Layer4RedirectionStatusData)d;
		// Value 0 (all caches healthy) maps to health 0; value 1 maps to 125.
		return new HealthValue( (data.getValue()==0 ? 0 : 125) );
	}
	
	private boolean isASwitch4400()
	{
		Layer4CapableDevicesImpl l4Devices = new Layer4CapableDevicesImpl();
		return l4Devices.IsSwitch(getNodeInfo(),1);
	}

	private boolean supportLayer4(DRNodeInfo node, DRLayer4Info l4Info)
	{
		// Test if we support layer 4
		boolean ret = !l4Info.getL4AgentUpgradeReq() && l4Info.getL4RedirectionEnabled();

		if (ret)
		{
			// Even if we support Layer4, do we have an active feature???
			DRLicensedFeatureInfo f = node.getLicensedFeature(DRLicensedFeatureType.L4_REDIRECT);
			// A node with no L4_REDIRECT licence record keeps its Layer4 support. Only a record in
			// a state other than ACTIVE removes it.
			if (f != null)
			{
				if (!f.getState().equals(DRLicensedFeatureState.ACTIVE))
					ret = false;
			}
		}
		return ret;
	}

	/**
	 * The monitor data: web cache addresses and their redirection statuses
	 */
	private static class Layer4RedirectionStatusData
		extends SimpleMonitorData
	{
		private DRIpAddress[] m_webCaches;
		private Layer4RedirectCacheRedirectionStatus[] m_redirectionStatuses;

		/**
		 * Set the number of web caches
		 * @param num The number of web caches
		 */
		void setNumberOfWebCaches(int num)
		{
			// Both arrays always have the same length, and index i in one matches index i in the
			// other.
			m_webCaches = new DRIpAddress[num];
			m_redirectionStatuses = new Layer4RedirectCacheRedirectionStatus[num];
		}

		/**
		 * Get the number of web caches
		 * @return The number of web caches
		 */
		int getNumberOfWebCaches()
		{
			return (m_webCaches != null ? m_webCaches.length : 0);
		}

		/**
		 * Get the redirection status
		 * @param cache The cache id
		 * @return The redirection status or null if unknown
		 */
		Layer4RedirectCacheRedirectionStatus getRedirectionStatus(int cache)
		{
			// cache must be below getNumberOfWebCaches() when the arrays exist.
			return (m_redirectionStatuses != null ? m_redirectionStatuses[cache] : null);
		}

		/**
		 * Get the web cache address
		 * @param cache The cache id
		 * @return The address or null if unknown
		 */
		DRIpAddress getWebCacheAddress(int cache)
		{
			return (m_webCaches != null ? m_webCaches[cache] : null);
		}

		/**
		 * Update this
		 * @param webCacheAddr The web cache address
		 * @param status The redirection status
		 */
		void update(DRIpAddress webCacheAddr, Layer4RedirectCacheRedirectionStatus status)
		{
			// Rebuilds the monitor value from the stored statuses. Value 0 means no known cache is
			// enabled-but-not-redirecting or failing its health check; otherwise it is 1. Slots
			// are filled in arrival order, so the first null slot ends the stored list.
			boolean found = false, healthOK = true;
			Layer4RedirectCacheRedirectionStatus s;

			int i;
			for (i=0; i<m_webCaches.length && m_webCaches[i] != null; i++)
			{
				// Only the first slot holding this address is overwritten.
				if (!found && m_webCaches[i].equals(webCacheAddr))
				{
					m_redirectionStatuses[i] = status;
					found = true;
				}
	
				// A disabled, not redirecting cache still counts as healthy here; only the two
				// enabled-but-not-redirecting statuses clear healthOK.
				if (healthOK)
				{
					s = m_redirectionStatuses[i];
					healthOK = (!s.equals(Layer4RedirectCacheRedirectionStatus.
							ENABLED_HEALTH_CHECK_OK_NOT_REDIRECTING)
							&& !s.equals(Layer4RedirectCacheRedirectionStatus.
									ENABLED_HEALTH_CHECK_FAILED));
				}
			}

			// A cache seen for the first time goes into the first empty slot, after the loop. Its
			// status is counted towards the value here as well.
			if (!found)
			{
				m_webCaches[i] = webCacheAddr;
				m_redirectionStatuses[i] = status;
				healthOK = healthOK
					&& !Layer4RedirectCacheRedirectionStatus.
						ENABLED_HEALTH_CHECK_OK_NOT_REDIRECTING.equals(status)
					&& !Layer4RedirectCacheRedirectionStatus.
						ENABLED_HEALTH_CHECK_FAILED.equals(status);
			}
			
			setValue(healthOK ? 0 : 1);
		}
	}
	
	/**
	 * The datasource client
	 */
	protected class Layer4RedirectDSC extends AbstractSimpleDSC
	{
		/**
		 * Constructor
		 * @param listener Listen for datasource client events
		 * @param data The data to hold the raw data
		 * @param cols The columns required from the data source
		 */
		public Layer4RedirectDSC(
				DatasourceClientListenerIfc listener,
				AbstractMonitorData data,
				ColumnDesc[] cols)
		{
			super(listener, null, null, data, cols, true);
		}

		/**
		 * Create a home
		 * @return A Layer4 redirect home
		 */
		protected HomeIfc dscCreateHome()
		{
			return NetworkDataSourceFactory.getLayer4Redirect(getProbe());
		}

		/**
		 * Find the data source - call Home.find()
		 */
		public void dscFindSource()
		{
			((Layer4RedirectHome)dscGetHome()).find(getNode(), getMgmtInfo(), null, this);
		}

		/**
		 * Deal with a raw data source being found
		 * @param sources The raw data source that's been found or null if it can't be found
		 * @param e The error if one occurred
		 */
		public void dataSourceFound(NetworkDataSource[] sources, Exception e)
		{
			super.dataSourceFound(sources, e);
			int numberOfSources = getNumberOfSources();
			// Sizes the arrays to one slot per found source. Each resize drops every stored
			// address and status. When no sources are found, the existing arrays are kept.
			if (numberOfSources > 0)
			{
				Layer4RedirectionStatusData data =
					(Layer4RedirectionStatusData)getData();
				data.setNumberOfWebCaches(numberOfSources);
			}
		}

		/**
		 * New data has been polled for the specified raw data source
		 * @param dataSet The dataset that has been polled for
		 */
		public void dscNewPolledData(NetworkDataSet dataSet)
		{
			// Only the first row of the polled data set is used; each row updates one cache.
			NetworkDataRow row = dataSet.next();
			if (row != null)
			{
				Layer4RedirectEntry entry = (Layer4RedirectEntry)row;
				Layer4RedirectionStatusData data =(Layer4RedirectionStatusData)getData();
				data.update(entry.getCacheIpAddress(), entry.getCacheRedirectionStatus());
			}
			else
			{
				// A bit of a rarity but ...
				if (s_logger.isEnabledFor(Level.ERROR))
				{
					Object[] params =
					{
						dscGetDataSourceName(),
						Layer4RedirectionMonitor.this.getName(),
						Layer4RedirectionMonitor.this.getItemName()
					};
					s_logger.log(Level.ERROR, Debug.getDebugMessage("MonitorNoDataReturned", params));
				}
			}
		}
	}
}
