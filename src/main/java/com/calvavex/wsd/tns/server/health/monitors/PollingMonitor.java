package com.calvavex.wsd.tns.server.health.monitors;

import com.calvavex.wsd.tns.middleware.health.HealthTolerance;
import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;
import com.calvavex.wsd.tns.server.health.objects.MonitorHealthDetails;
import com.calvavex.wsd.tns.server.models.health.monitors.IPAvailabilityListenerIfc;
import com.calvavex.wsd.tns.server.models.health.monitors.IPMonitorIfc;
import com.calvavex.wsd.tns.server.models.health.monitors.SNMPAvailabilityListenerIfc;
import com.calvavex.wsd.tns.server.models.health.monitors.SNMPMonitorIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.DataSourceDeletedException;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.DeviceTimedOutException;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.text.NumberFormat;
import java.util.ResourceBundle;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/*
 * Class PollingMonitor
 * 
 * Base class for monitors that get their data by polling data source clients. It counts the
 * responding data source clients, dispatches new data once all of them have responded, and
 * suspends itself while the IP or SNMP monitor it depends on is unavailable.
 */

public abstract class PollingMonitor extends AbstractMonitor implements DatasourceClientListenerIfc, 
																		RMONDatasourceClientListenerIfc, 
																		PollingMonitorIfc, 
																		SNMPAvailabilityListenerIfc, 
																		IPAvailabilityListenerIfc
{

   private static Logger s_logger = Logger.getLogger(PollingMonitor.class.getName());
   private static ResourceBundle s_stateResources = null;
   private static NumberFormat s_nf; // for quicker formatting.
   // save our polling rate.
   private long m_updateRate = 0;

   private int m_dscs = 0; // count of active DSC interfaces.
   protected int m_dscsReceived = 0; // count of received DSC interfaces.
   protected boolean m_initialPollReceived = false; // have we received one.

   // management information
   protected DRMgmtInfo m_mgmtInfo = null;

	// used to check the availability of the snmp monitor for this monitor.
	protected SNMPMonitorIfc m_snmpMonitor = null;
	// used to check availability of ip monitor for this monitor.
	protected IPMonitorIfc m_ipMonitor = null;

   static
   {
      if (s_stateResources == null)
      {
         TaskResult r = new TaskResult();
         s_stateResources = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/server/health/monitors/Monitor", r);
      }
      // set up for all uses later
      s_nf = NumberFormat.getInstance();
      s_nf.setMaximumFractionDigits(2);
      s_nf.setGroupingUsed(false);
   }

   /**
    * Get our polling rate.
    * 
    * @return the polling rate of this monitor.
    */

   public long getUpdateRate()
   {
      return m_updateRate;
   }

   /**
    * Set the polling rate for this polling monitor.
    * 
    * @param updateRate - the rate we poll for data.
    */

   public void setUpdateRate(long updateRate)
   {
      m_updateRate = updateRate;
   }

   /**
    * Called by a datasource client when a dsc has new data. This receives a fresh set of data for
    * its dsc, and processes it. It should calculate everything that needs to be calculated.
    * 
    * @param dsc - the DSC which provides the new data.
    */

   public void newData(DatasourceClientIfc dsc)
   {
      // State 4 is set by stopMonitoring for reasons 0 and 7 and for unknown reasons, and polled
      // data is ignored entirely while in it.
      if (getState() != STATE_FORCED_DISABLED)
      {
         monitorNewPolledData(dsc);

         // new data arrived, so these not-working states become working again
         switch (getState())
         {
            // Only these not-working states are revived by fresh data; states 10, 11, 15, 17 and
            // 22 stay until their own restart path runs.
            case STATE_INITIALISING:
            case STATE_SELF_DISABLED:
            case STATE_COULDNT_FIND_TABLE:
            case STATE_COULDNT_CREATE_TABLE:
            case STATE_NO_DATA_RETURNED:
            case STATE_TABLE_DELETED:
               setState(STATE_WORKING);
               break;
         }
            // Because of the short-circuit, responses are not counted at all while the monitor is
            // disabled, so the round counter does not advance then.
            dispatchDataAndCheckForEvents(!isDisabled() && isNewDataReady(dsc));
      }
   }

   protected void dispatchDataAndCheckForEvents(final boolean dispatch)
   {
      if (dispatch)
         monitorDataUpdated();

      // Events and cached health wait until at least one full round of responses has arrived.
      if (m_initialPollReceived)
      {
         monitorCheckForEvents();
         updateCachedHealthLater();
      }
   }
      
   public void dataPollingError(DatasourceClientIfc dsc, Exception e)
   {
        // An error still counts as a response, so a failing client cannot hold a round open
        // forever.
        incrementDSCResponseCount(dsc);
      
        if ( isInitialising() || isWorking() || isGatheringData() ) 
        {
            // A deleted source gives state 21, a timeout leaves the state unchanged, and any other
            // error, including null, gives state 3.
            if ( ( e != null ) && ( e instanceof DataSourceDeletedException) )
            {
                setState( STATE_TABLE_DELETED );
            }
            else if ( ( e == null ) || !( e instanceof DeviceTimedOutException ) )
            {
                setState( STATE_SELF_DISABLED );
            }
        }
   }

	/**
	 * Check if we're initialized.
	 * 
	 * @return false by default.
	 */

   protected boolean isInitialised()
   {
      return false;
   }

   /**
    * Start and stop the data sources of this monitor.
    */

   protected abstract void monitorStartSources();

   protected abstract void monitorStopSources();

   public boolean shouldStartMonitoring()
   {
      // Start if flag says to go
      if (!super.shouldStartMonitoring())
         return false;
      // Monitors of type 1 and 10 only start when they are visible to the client
      if (((getMonitorType() == PORT_MONITOR) || (getMonitorType() == INTERFACE_MONITOR))
               && (!isVisibleToClient(-1)))
         return false;
      return true;
   }

   
   public void startMonitoring()
   {
      // Reset all events
      reclaimOutstandingEvents();
      // Outstanding events are reclaimed before the generators are reset, so none are resolved by
      // the reset.
      resetAllEventGeneratorsWithoutResolvingEvents();
      // If we are not initialised, find the sources
      if (!isInitialised())
      {
         // Starting in state 0 lets the first new data move the monitor to working through the
         // switch in newData.
         setState(STATE_INITIALISING);
         preStartMonitoringInitialization();
         monitorFindSources();
      } else {
            if( !isWorking() ) 
                setState( STATE_INITIALISING );
            
        monitorStartSources();
      }
   }

   // Register as availability listener for the monitors we depend on
   protected void preStartMonitoringInitialization()
   {
      // I should only register if i depend on IP, SNMP, etc.
      if( m_dependsOnIP )
            registerAsIPAvailabilityListener();
        
      if( m_dependsOnSNMP )
            registerAsSNMPAvailabilityListener();
   }

   /**
    * The SNMP monitor is looked up once, first on the probe device and then on its parent, and is
    * reused afterwards; getParent() must be non-null.
    */
   protected void registerAsSNMPAvailabilityListener()
   {
      if (m_snmpMonitor == null)
      {
         MonitoredObjectIfc probeDevice = (MonitoredObjectIfc) getParent().getProbeDevice();
            m_snmpMonitor = (SNMPMonitorIfc) probeDevice.getMonitor(SNMPMonitorIfc.class);
         // if we're not on it, then look up.
         if (m_snmpMonitor == null)
         {
				MonitoredObjectIfc parent = (MonitoredObjectIfc) probeDevice.getParent();
            if (parent != null)
               m_snmpMonitor = (SNMPMonitorIfc) parent.getMonitor(SNMPMonitorIfc.class);
         }
      }
      // Add myself as an SNMP availability listener to the SNMPMonitor
      if (m_snmpMonitor != null)
         m_snmpMonitor.addSNMPAvailabilityListener(this);
   }

   public void snmpUnavailable(SNMPMonitorIfc monitor)
   {
      // A monitor already stopped for IP (state 10) keeps that state, so a loss of IP is not
      // hidden by a later loss of SNMP.
      if ((getState() != STATE_SNMP_DOWN) && (getState() != STATE_IP_DOWN))
            stopMonitoring(SHUTDOWN_SNMP_DOWN);
   }

   public void snmpAvailable(SNMPMonitorIfc monitor)
   {
      // Only a monitor stopped because SNMP was lost restarts here.
      if (getState() == STATE_SNMP_DOWN)
            startMonitoring();
   }

	protected void registerAsIPAvailabilityListener()
	{
		if( m_ipMonitor == null )
		{
			MonitoredObjectIfc probeDevice = (MonitoredObjectIfc) getParent().getProbeDevice();
				m_ipMonitor = (IPMonitorIfc) probeDevice.getMonitor( IPMonitorIfc.class );
			// if not found, or if we are the one, look at the parent
			if( ( m_ipMonitor == null ) || ( m_ipMonitor == this ) )
			{
				m_ipMonitor = null;
				MonitoredObjectIfc parent = (MonitoredObjectIfc) probeDevice.getParent();
				if( parent != null )
					m_ipMonitor = (IPMonitorIfc) parent.getMonitor( IPMonitorIfc.class );
			}
		}
		if( m_ipMonitor != null )
			m_ipMonitor.addIPAvailabilityListener( this );
	}

   public void ipUnavailable(IPMonitorIfc monitor)
   {
      // Loss of IP overrides every other state, including the SNMP-down state 11.
      if (getState() != STATE_IP_DOWN)
            stopMonitoring(SHUTDOWN_IP_DOWN);
   }

   public void ipAvailable(IPMonitorIfc monitor)
   {
      if (getState() == STATE_IP_DOWN)
         startMonitoring();
   }

   public boolean listenToAllIPNotifications()
   {
      return false;
   }

   /**
    * Stop monitoring for the specified reason.
    * @param reason - the reason for stopping monitoring.
    */

   public void stopMonitoring(int reason)
   {
      // On termination, unregister from the availability monitors
      if ((reason == SHUTDOWN) || (reason == SHUTDOWN_TEMPORARY) || (reason == SHUTDOWN_SELF_DISABLE)
               || (reason == SHUTDOWN_NOT_CONNECTED))
      {
         if (m_snmpMonitor != null)
            m_snmpMonitor.removeSNMPAvailabilityListener(this);
         if( m_ipMonitor != null )
            m_ipMonitor.removeIPAvailabilityListener( this );

         m_snmpMonitor = null;
			m_ipMonitor = null;
      }
      // Stop the data sources
      monitorStopSources();
      // Set the state as appropriate
      m_dscs = 0;
      m_dscsReceived = 0;
      m_initialPollReceived = false;
      switch (reason)
      {
      case SHUTDOWN:
      case SHUTDOWN_TEMPORARY:
         setState( STATE_FORCED_DISABLED );
         giveUpOutstandingEvents();
         break;
      case SHUTDOWN_SNMP_DOWN:
         setState( STATE_SNMP_DOWN );
         break;
		case SHUTDOWN_IP_DOWN:
			setState(STATE_IP_DOWN);
			break;
      case SHUTDOWN_NOT_CONNECTED:
         setState( STATE_NO_CONNECTION );
         break;
      case SHUTDOWN_LINK_DOWN:
         setState( STATE_LINK_DOWN );
         break;
      case SHUTDOWN_SELF_DISABLE:
         setState( STATE_SELF_DISABLED );
         break;
      case SHUTDOWN_LINK_BLOCKED_BY_SPANNING_TREE:
         setState( STATE_LINK_BLOCKED_BY_SPANNING_TREE );
         break;
      default:
         // An unknown reason is logged and treated as a forced disable.
         if (s_logger.isEnabledFor(Level.ERROR))
            s_logger.log(Level.ERROR, new StringBuffer().append("UnrecognizedShutdownReason").append( reason ).toString() );
         setState( STATE_FORCED_DISABLED );
         break;
      }
   }

   /**
    * Set the new state of the monitor. When the monitor changes between working and not working,
    * the cached health is updated and the poll counters are reset; otherwise the cached health is
    * cleared. The dispatcher is told about every change.
    */

   public void setState(final int newState)
   {
      // Even an unchanged state is passed to super, but the dispatcher and cached health react
      // only to a real change.
      if (getState() != newState)
      {
         final boolean wasWorking = (this.getState() == STATE_WORKING);
         final boolean isWorking = (newState == STATE_WORKING);
         super.setState(newState);
         if (getParent() != null)
         {
            // Entering or leaving state 1 refreshes the cached health and restarts the poll round;
            // any other change clears the cached health instead.
            if (wasWorking != isWorking)
            {
               // The working state of the monitor has changed.
               updateCachedHealthLater();
               m_dscsReceived = 0;
               m_initialPollReceived = false;
            }
          else
         {
            clearCachedHealth();
         } 
         }
         if (m_dispatcher != null)
            m_dispatcher.stateChanged();
      }
      else
         // State value didn't change, but still call super
         super.setState(newState);
   }

   /**
    * Set the polling monitor's refresh rate, used as the update rate.
    */

   public void setRefreshRate(int refreshRate)
   {
      setUpdateRate(refreshRate);
   }

   /**
    * Set the parent here, and stop the sources if the monitor is already initialised.
    */

   public void setParent(BaseHealthObjectIfc parent)
   {
      // isInitialised() is false by default, so by default a new parent does not stop any sources.
      super.setParent(parent);
      // if we were initialised already, stop the sources.
      if (isInitialised())
         monitorStopSources();
   }

   /**
    * Get the raw value from the monitor data.
    */

   public abstract Object monitorGetRawValue(AbstractMonitorData data, boolean stable);

	// Get the raw value from freshly refreshed monitor data.
	protected Object getRawValue(boolean stable)
	{
		// needs to get the monitor data into the correct condition.
		AbstractMonitorData data = monitorGetMonitorData();
		// The data must be refreshed before the raw value is read, or the value is from the
		// previous poll.
		data.refresh(); // get the data updated.

		return monitorGetRawValue(data, stable);
	}
	
   protected boolean useCachedHealth(HealthTolerance tolerance)
   {
      return true;
   }
   
   /*
    * Provide a current health value from the monitor.
    */
	public HealthValue getLiveHealth()
   {
		AbstractMonitorData data = monitorGetMonitorData();
		
		// An offline monitor answers at once with an unavailable value carrying its state, without
		// touching the data sources.
		if ( isOffline() )
			return new HealthValue(0, getState(), false);
		// have the data sources refresh / update / get information
      data.refresh();
      // calculate the health value
		HealthValue hv = monitorGetHealth(data);
      
		// set the state, and see if we have a raw data, then update the peak raw value.
		if( hv != null && hv.isAvailable() )
		{
			hv.setState( getState() );
			
			// getRawValue refreshes the monitor data again before reading it.
			Object rawData = getRawValue(false);

			// Only numeric raw values feed the peak value.
			if(rawData instanceof Number)
				setPeakRawValue( ((Number)rawData).doubleValue() );
		}
		return hv;
   }

	// Resources for the state explanation texts.
	protected ResourceBundle getStateResources() {
		return s_stateResources;
	}

   /**
    * Provide the explanation text to be used when our item variable is not working, and the client
    * wants to know why we are not working....
    */
   protected void provideNotWorkingDetails(MonitorHealthDetails details)
	{
      // States not listed below, such as 1, fall back to the generic text.
      String explanationKey = "genericNotWorkingText"; // MUST set this to something.
		switch (getState())
		{
		case STATE_INITIALISING:
         explanationKey = "initializingText";
         break;

      case STATE_IP_DOWN:
         explanationKey = "ipDownText";
         break;

      case STATE_SNMP_DOWN:
         explanationKey = "snmpDownText";
         break;

      case STATE_GATHERING_DATA:
         explanationKey = "gatheringDataText";
         break;

      case STATE_NO_CONNECTION:
         explanationKey = "noConnectionText";
         break;

      case STATE_SELF_DISABLED:
         explanationKey = "selfDisabledText";
         break;

      case STATE_CONTINUOUS:
         explanationKey = "continuousText";
         break;

      case STATE_COULDNT_FIND_TABLE:
         explanationKey = "couldntFindTableText";
         break;

      case STATE_COULDNT_CREATE_TABLE:
         explanationKey = "couldntCreateTableText";
         break;

      case STATE_NO_DATA_RETURNED:
         explanationKey = "noDataReturnedText";
         break;

      case STATE_TABLE_DELETED:
         explanationKey = "tableDeletedText";
         break;

      case STATE_FORCED_DISABLED:
         explanationKey = "forcedDisabledText";
         break;

      case 17:
         explanationKey = "linkDown";
         break;

      case 22:
         explanationKey = "spanningTreeLinkBlocking";
         break;
		}
        
      // replace any tokens in the string.
      String explanation = ResourceFormatter.get(getStateResources(), explanationKey, this.getParent().getItemName(), this.getParent().getProbeDevice().getItemName(), SISystemInfo.getSystemInfo().getFullAppName());
		details.setExplanationText(explanation);
	}

   // Override this implementation if your monitor has its own properties.
   public void setProperty( String property, String value )
   {
      super.setProperty( property, value );
   }

   // Override this implementation if your monitor has its own properties.
   public String getProperty( String property )
   {
      return super.getProperty( property );
   }

	/**
	 * Does this monitor difference data between polls?
	 * @return false by default.
	 */
   protected boolean isDataDeltaBased()
	{
		return false;
	}

	/**
	 * Is there new data ready for this client?
	 */

   protected boolean isNewDataReady(DatasourceClientIfc dsc)
   {
	// Delta-based monitors skip the first full round, which only gives a baseline; with two rounds
	// the first returns false and the second true. Other monitors report every full round.
	boolean ret = m_initialPollReceived;
	boolean isNewDataReady = incrementDSCResponseCount(dsc);
	if( isDataDeltaBased() )
		ret &= isNewDataReady;
	else
		ret = isNewDataReady;

	if( isNewDataReady )
	m_initialPollReceived = true;

	return ret;
   }

   // Count the response; true once all DSCs have responded.
   private boolean incrementDSCResponseCount(DatasourceClientIfc dsc)
   {
		// A client counts only once all of its own data sources have responded. With m_dscs 3, the
		// third such response completes the round; with m_dscs 0, every call completes one.
		boolean haveAllResponded = false;
		if( dsc.haveAllDataSourcesResponded() )
			m_dscsReceived++;

		if( m_dscsReceived >= m_dscs )
		{
			m_dscsReceived = 0;
			haveAllResponded = true;
		}
		return haveAllResponded;
   }

   public void dataSourceFetchComplete(DatasourceClientIfc client,boolean success,Exception e)
   {
      if (success) {
         client.dscStartMonitoring();
      } else {
         // e must be non-null when success is false and debug logging is on.
         if (s_logger.isEnabledFor(Level.DEBUG))
            s_logger.log(Level.DEBUG,new StringBuffer().append("Failed to get DSC for ").append(getDescription()).append(": ").append(e.getClass().getName()).toString());
             
         if (isInitialising() || isWorking()) {
            // Only an initialising or working monitor is moved to state 18; other not-working
            // states are kept.
            setState( STATE_COULDNT_FIND_TABLE );
         }
      }
   }


   /**
    * Called when a datasource client returned no data.
    * @param client - DatasourceClient which detected the no-data condition
    * @param e - Exception describing source of no-data condition
    */
   public void dataSourceNoDataReturned(DatasourceClientIfc client, Exception e)
   {
      if (s_logger.isEnabledFor(Level.DEBUG)) {
         s_logger.log(Level.DEBUG,new StringBuffer().append("no data returned from DSC for ").append(getDescription()).toString(), e);
      }
      if (isInitialising() || isWorking()) {
         setState( STATE_NO_DATA_RETURNED );
      }
   }

	/**
	 * Datasource was started.
	 * 
	 * @param dsc - the started datasource client.
	 */

   public void dataSourceStarted(DatasourceClientIfc dsc)
   {
      // Incremented once for each started client and decremented in dataSourceStopped; this is the
      // number of responses a round waits for.
      m_dscs++;
      if (s_logger.isDebugEnabled())
         s_logger.debug(new StringBuffer().append("DSC started for ").append(getName()).append(" for ").append(getItemName()).append(": count ").append(m_dscs).toString());
   }

   public void dataSourceStopped(DatasourceClientIfc dsc)
   {
      m_dscs--;
      if (s_logger.isDebugEnabled())
         s_logger.debug(new StringBuffer().append("DSC stopped for ").append(getName()).append(" for ").append(getItemName()).append(": count ").append(m_dscs).toString());
   }

   public void dataSourceDeleted(RMONDatasourceClientIfc client)
   {
      if (s_logger.isEnabledFor(Level.DEBUG)) {
         s_logger.log(Level.DEBUG,new StringBuffer().append("DSC deleted for ").append(getDescription()).toString());
      }
      // Deletion changes the state only from initialising or working, as in
      // dataSourceNoDataReturned.
      if (isInitialising() || isWorking()) {
         setState( STATE_TABLE_DELETED );
      }
   }

   private String getDescription()
   {
      return new StringBuffer().append(getName()).append(" for ").append(getItemName()).toString();
   }
}
