/*
 * Tracks unused bandwidth on a modem interface. A ModemUtilDSC polls the interface table's
 * utilization column, and ModemUtilData turns each in/out pair into 100 minus their sum, keeps a
 * rolling cache of these samples and exposes their average as util. setParent must run first,
 * because it builds the client and the health calculator that the source and health methods use.
 * The monitor stays in the gathering-data state, and skips event checks, until the cache is full
 * or the time covered reaches the cache interval. Health comes from a threshold map and the
 * calculator, and is overridden to 125 when the rounded-up average equals the maximum threshold.
 */
package com.calvavex.wsd.tns.server.models.ras1500.health.monitors;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.device.objects.ManagedDeviceIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.health.calculators.HealthCalculatorFactory;
import com.calvavex.wsd.tns.server.health.calculators.HealthMap;
import com.calvavex.wsd.tns.server.health.calculators.MapMonitorHealthCalculatorIfc;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.AbstractSimpleDSC;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.health.monitors.InterfaceMonitor;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;
import com.calvavex.wsd.tns.server.health.objects.MonitorHealthDetails;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.InterfaceEntry;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.InterfaceHome;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRow;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceFactory;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.PortUtilization;
import com.calvavex.wsd.tns.util.format.Formatter;

import java.math.BigDecimal;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ModemConnectionUsageMonitor extends InterfaceMonitor
{
    private static Logger s_logger = Logger.getLogger(ModemConnectionUsageMonitor.class.getName());

    // monitored attributes
    private static final ColumnDesc[] S_COLS =
    {
        InterfaceEntry.Utilization
    };
    /**
     * The unit describes the averaged value as unused bandwidth, which matches the 100 minus used
     * calculation in ModemUtilData.
     */
    private static final String[] S_UNITS = {"% unused bandwidth"};
    private static final String  S_BUNDLE =      "com/coms/wsd/tns/server/models/ras1500/health/monitors/ModemConnectionUsage";

    /**
     * Both fields stay null until setParent runs; isInitialised is the only method here that
     * checks for that.
     */
    private MapMonitorHealthCalculatorIfc m_healthCalc;
    private DatasourceClientIfc           m_client;

    /**
     * Constructor for ModemConnectionUsageMonitor
     */
    public ModemConnectionUsageMonitor()
    {
        super(S_BUNDLE, S_UNITS);
    }

    /**
     * Override this to conditionally make instances of this monitor
     * visible to clients.
     *
     * @param   mode  client mode to check for.
     * @return true if this monitor should be seen by the specified client.
     */
    public boolean isVisibleToClient(int mode)
    {
        // The monitor is shown to every client, and the mode argument is ignored.
        return true;
    }

    /**
     * Start blocked sources.
     */
    protected void monitorStartSources()
    {
        m_client.dscStartMonitoring();
    }

    /**
     * Stop blocked sources.
     */
    protected void monitorStopSources()
    {
        m_client.dscStopMonitoring();
    }

    /**
     * Ask any blocked data sources to go find their resources
     */
    public void monitorFindSources()
    {
        m_client.dscFindSource();
    }

    /**
     * Ask any blocked data sources if they have found their resources yet.
     *
     * @return  <i>true</i> if initialised.
     */
    protected boolean isInitialised()
    {
        // Returns false rather than failing when setParent has not yet built the client.
        boolean ret = m_client != null && m_client.dscIsInitialised();

        return ret;
    }

    /**
     * Creates the datasource client that polls the interface utilization
     * for this monitor.
     */
    public DatasourceClientIfc constructDatasourceClient(ManagedDeviceIfc device,
                               DRInterfaceIfc ifc,
                               AbstractMonitorData data)
    {
        return new ModemUtilDSC(this, device, ifc, data, S_COLS);
    }

    public void setParent(BaseHealthObjectIfc parent)
    {
        super.setParent(parent);
        // The parent's own parent is cast to ManagedDeviceIfc, so this monitor must sit two levels
        // below a managed device. getData must already return a ModemUtilData for the client to
        // fill.
        m_client = constructDatasourceClient( (ManagedDeviceIfc)parent.getParent(),
                                             getInterfaceInfo(),
                                             getData());
        // The calculator class is resolved by name once and cached in the static field shared by
        // all instances; a missing class surfaces as NoClassDefFoundError from classForName.
        m_healthCalc = HealthCalculatorFactory.getMapMonitorHealthCalculator( this,
             modemConnectionUsageCalculatorClass == null ? modemConnectionUsageCalculatorClass=classForName("com.calvavex.wsd.tns.server.models.ras1500.health.calculators.ModemConnectionUsageCalculator") :  modemConnectionUsageCalculatorClass);
    }

    public AbstractMonitorData monitorNewMonitorData()
    {
        // Each monitor gets its own ModemUtilData, which every cast to ModemUtilData in this class
        // relies on.
        ModemUtilData mud = new ModemUtilData();
        mud.setClientHealthObjectIfc(this);
        return mud;
    }

    /**
     * Gets the raw value being monitored.
     * @return the current raw value.
     */
    public Object monitorGetRawValue(AbstractMonitorData data, boolean precise)
    {
        ModemUtilData utilData = (ModemUtilData)data;
        Object o = null;
        // The raw value is the cached average of unused bandwidth, not the latest sample, and
        // precise has no effect on it.
        o = new Double(utilData.util);
        return o;
    }

    /**
     * Gets the health of this component.
     * @return the current health of this component.
     */
    public HealthValue monitorGetHealth(AbstractMonitorData abstractData)
    {
        // The map is built on the first call only, from the maximum threshold at that moment, and
        // maps 0 to health 0 and the maximum threshold to 125.
        if (m_healthMap == null)
        {
            String thresholdStr =
                "(0,0) (" + getMaximumThreshold() + ", " + 125 + ")";
            m_healthMap = new HealthMap(thresholdStr);
        }

        HealthValue value = m_healthCalc.calculateHealth(abstractData, m_healthMap);

        ModemUtilData data = (ModemUtilData)abstractData;
        double d = data.util;
        // ROUND_UP rounds away from zero to a whole number, so an average of 99.2 becomes 100; if
        // the maximum threshold is 100, the calculator's result is replaced by 125.
        BigDecimal rounder = new BigDecimal(d).setScale(0, BigDecimal.ROUND_UP);
        if (rounder.doubleValue() == getMaximumThreshold())
        {
          value = new HealthValue(125);
        }
        return value;
    }

    /**
     * Callback that notifies this object that the dataSource client has
     * finished polling.
     * @param client dataSource client which has completed.
     * @param success true if data was obtained.
     */
    public void dataSourceFetchComplete(DatasourceClientIfc client,
                                        boolean success,
                                        Exception errObj)
    {
        // A failed fetch self-disables the monitor instead of passing the failure to the base
        // class.
        if (success)
        {
            super.dataSourceFetchComplete(client, success, errObj);
        }
        else
        {
            setState(STATE_SELF_DISABLED);
        }
    }

    /**
     * Callback that is called when a datasource client has successfully
     * obtained a resource, but returned no data.
     * @param client the datasource client that returned no data.
     */
    public void dataSourceNoDataReturned(DatasourceClientIfc client,
                                         Exception errObj)
    {
        setState(STATE_SELF_DISABLED);
    }

    /**
     * Updates the state after new polled data has been processed, depending
     * on whether enough data has been gathered yet.
     */
    public void monitorNewPolledData(DatasourceClientIfc dsc)
    {
        ModemUtilData utilData = (ModemUtilData)getData();
        int currentState = getState();

        // While there is no connection the state is left alone. Otherwise the state becomes
        // working once the cache is full or the interval is covered, and gathering data before
        // that.
        if (currentState != STATE_NO_CONNECTION)
        {
            if (utilData.isDataGathered())
            {
                setState(STATE_WORKING);
            }
            else
            {
                setState(STATE_GATHERING_DATA);
            }
        }
    }

    /**
     * stop checking for alarms/status changes.
     * @param reason the reason for stopping.
     */
    public void stopMonitoring(int reason)
    {
        ModemUtilData data = (ModemUtilData)getData();
        // The cache is emptied before the base class stops monitoring, so a restart begins
        // gathering from scratch.
        data.clearCache();
        super.stopMonitoring(reason);
    }

    /**
     * Notifies the monitor that the state has changed to the new value
     * passed in.
     * @param state the new state value.
     */
    public void setState(int state)
    {
        // Every state change passes through this method. Losing the connection therefore always
        // discards the cached samples, and a request for working is downgraded to gathering data
        // until isDataGathered holds.
        if (state == STATE_NO_CONNECTION)
        {
            ModemUtilData utilData = (ModemUtilData)getData();
            utilData.clearCache();
        }
        else if (state == STATE_WORKING)
        {
            ModemUtilData utilData = (ModemUtilData)getData();
            if (!utilData.isDataGathered())
            {
            	state = STATE_GATHERING_DATA;
            }
        }
        super.setState(state);
    }

    /**
     * check for alarms/status changes.
     */
    public void monitorCheckForEvents()
    {
        ModemUtilData utilData = (ModemUtilData)getData();
        // Alarm and status checks are suppressed while data is still being gathered, so a partial
        // average cannot raise events.
        if (utilData.isDataGathered())
        {
            super.monitorCheckForEvents();
        }
    }

    /**
     * Sets a property on this monitor.  Handles the properties known here,
     * and then sends it onto the super class if not found here.
     * 
     * @param propertyName the name of the property to set.
     * @param propertyValue the property value to set.
     */
    public void setProperty(String propertyName, String propertyValue)
    {
        // Upper-casing makes the name match regardless of case, and the base class receives the
        // upper-cased name.
        propertyName = propertyName.toUpperCase();
        
        try
        {
            if (propertyName.equals("CACHE_INTERVAL"))
            {
                ModemUtilData utilData = (ModemUtilData)getData();
                // The interval is parsed as an int; setCacheInterval then clears the cache and
                // recomputes its size from the current update rate.
                utilData.setCacheInterval(Integer.parseInt(propertyValue));
            }
            else
            {
                super.setProperty(propertyName, propertyValue);
            }
        }
        catch (NumberFormatException e)
        {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                Object[] params = {propertyValue, propertyName};
                s_logger.log(Level.ERROR,
                             Debug.getDebugMessage("BadPropertyValue", params),
                             e);
            }
        }
    }
    
    public void setUpdateRate(long defaultValue)
    {
        // The base class records the rate first. The cache size is then recomputed as the cache
        // interval divided by this rate, which also empties the cache and resets the time covered.
        super.setUpdateRate(defaultValue);
        ModemUtilData utilData = (ModemUtilData)getData();
        utilData.updateCacheCount(defaultValue);
    }
    
    protected void provideHealthDetails(MonitorHealthDetails details)
    {
        super.provideHealthDetails(details);

        // The explanation receives the inbound, outbound and averaged unused values in that order,
        // each read from the current data.
        details.setExplanationDefault(Formatter.format(((ModemUtilData)getData()).inUtil),
                                      Formatter.format(((ModemUtilData)getData()).outUtil),
                                      Formatter.format(((ModemUtilData)getData()).util));
    }

    /**
     * Implementation for converting a class name to a class.
     *
     * @param className  fully qualified name of the class.
     */
    static Class classForName(String className)
    {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static Class modemConnectionUsageCalculatorClass;
        
    /**
     * Holds the latest inbound and outbound utilization percentages and a rolling cache of
     * unused-bandwidth samples whose mean is stored in util.
     */
    public static class ModemUtilData extends AbstractMonitorData
    {
      public double inUtil;
      public double outUtil;

      public double util;

      /**
       * m_cache holds at most m_cacheCount Double samples, oldest first; m_timeCovered grows by
       * m_updateRate per sample until it reaches m_cacheInterval.
       */
      private Vector m_cache;
      private int m_cacheCount;
      private int m_cacheInterval;
      private int m_timeCovered;
      private int m_updateRate;

      public ModemUtilData()
      {
            inUtil = 0.0;
            outUtil = 0.0;
            util = 0;
            m_cache = new Vector();
            // A count of 1 keeps only the latest sample until updateCacheCount sizes the cache
            // from a positive update rate.
            m_cacheCount = 1;
            m_cacheInterval = 0;
            m_timeCovered = 0;
            m_updateRate = 0;
      }
     
      public void refresh()
      {
          // Each refresh also pushes a sample built from the stored in and out values, even if no
          // new poll has arrived.
          super.refresh();

          calculateUtilization();
          
      }

      public void calculateUtilization()
      {

        // For in 30 and out 20 the sample is 100 - 50 = 50 percent unused. With each direction
        // limited to 0..100, a sample ranges from -100 to 100.
        double current_util = (inUtil + outUtil);
        current_util = 100 - current_util;

        if (m_cache.size() < m_cacheCount)
        {
          m_cache.addElement(new Double(current_util));
        }
        else
        {
          // When the cache is full, the oldest sample is dropped before the new one is appended,
          // which keeps a window of m_cacheCount samples. removeElement removes the first equal
          // element, and that is the first element itself.
          m_cache.removeElement(m_cache.firstElement());
          m_cache.addElement(new Double(current_util));
        }
        
        // Time covered grows only while it is below the interval, so it stops on the first step
        // that reaches or passes the interval.
        if (m_timeCovered < m_cacheInterval)
        {
          m_timeCovered += m_updateRate;
        }

        double totalUtil = 0;

        for (int i = 0; i < m_cache.size(); i++)
        {
          Double aUtil = (Double)m_cache.elementAt(i);
          totalUtil += aUtil.doubleValue();
        }

        // Averages all cached samples; for example, [50, 70] gives 60. The cache cannot be empty
        // here because a sample has just been added.
        util = totalUtil/(double)m_cache.size();
        
      }
      
      public void updateCacheCount(long newUpdateRate)
      {
        // A zero or negative rate changes nothing. A positive rate resets the time covered and
        // replaces the cache with an empty one.
        if (newUpdateRate > 0)
        {
          // For an interval of 600 and a rate of 60, the cache holds 10 samples. An interval that
          // is zero or shorter than the rate gives 0, which falls back to a single-sample cache.
          int cacheCount = m_cacheInterval / (int)newUpdateRate;
          m_updateRate = (int)newUpdateRate;
          m_timeCovered = 0;
          
          if (cacheCount > 0)
          {
            m_cacheCount = cacheCount;
            m_cache = new Vector(m_cacheCount);
          }
          else
          {
            m_cacheCount = 1;
            m_cache = new Vector(1);
          }
        }
      }
      
      public boolean isDataGathered()
      {
        boolean result = true;
        
        // Gathering is complete when the cache is full or the covered time has reached the
        // interval; with a zero interval this is always true.
        if (m_cache.size() != m_cacheCount && m_timeCovered < m_cacheInterval)
        {
        	result = false;
        }
        return result;
      }
      
      public void clearCache()
      {
        m_cache.removeAllElements();
        m_timeCovered = 0;
      }

      public void setCacheInterval(int cacheInterval)
      {
        m_cacheInterval = cacheInterval;
        clearCache();
        // Recomputing with the current update rate resizes the cache. Before any positive rate has
        // been set this does nothing, and the count stays as it was.
        updateCacheCount(m_updateRate);
      }
      
      public int getTimeLeft()
      {
        int timeLeft = 0;
        
        // For an interval of 600 with 120 covered, this returns 480 / 60 = 8; a zero or negative
        // remainder is returned unchanged, without division.
        timeLeft = m_cacheInterval - m_timeCovered;
        
        if (timeLeft > 0)
        {
          timeLeft = timeLeft / 60;
        }
        return timeLeft;
      }
    }
    /**
     * This client is bound to the enclosing monitor so it can name the monitor in log messages,
     * and it writes the parsed in/out values straight into the monitor's ModemUtilData.
     */
    protected class ModemUtilDSC extends AbstractSimpleDSC
    {
      public ModemUtilDSC( DatasourceClientListenerIfc listener,
                                 ManagedDeviceIfc device,
                                 DRInterfaceIfc monitoredInterface,
                                 AbstractMonitorData data,
                                 ColumnDesc[] cols)
      {
        super(listener, device, monitoredInterface, data, cols);
      }

      /**
       * Asks the interface home to locate this monitor's interface and passes itself as the
       * callback; the home from dscCreateHome must be an InterfaceHome.
       */
      public void dscFindSource()
      {
        ((InterfaceHome)dscGetHome()).find(getNode(),
                                          getMgmtInfo(),
                                          getMonitoredInterface(),
                                          this);
      }


      protected HomeIfc dscCreateHome()
      {
        // The interface table is looked up for the listener's parent, which must be a
        // MonitoredObjectIfc.
        return NetworkDataSourceFactory.getIfTable( (MonitoredObjectIfc)getListener().getParent());
      }

      public void dscNewPolledData(NetworkDataSet nds)
      {
           // Only the first row of the data set is read.
           NetworkDataRow row = nds.next();

          if (row == null)
          {
              // A missing row is only logged, and only when ERROR logging is on; the monitor is
              // not notified and the stored utilization stays as it was.
              if (s_logger.isEnabledFor(Level.ERROR)) {
                  Object[] params ={dscGetDataSourceName(),
                                    ModemConnectionUsageMonitor.this.getName(),
                                    ModemConnectionUsageMonitor.this.getItemName()};
                  s_logger.log(Level.ERROR,
                               Debug.getDebugMessage("MonitorNoDataReturned", params));
              }
          }
          else
          {
            PortUtilization portUtil = ((InterfaceEntry)row).getUtilization();

            ModemUtilData utilData = getUtilData();
            double inUtil = portUtil.getInValue();
            double outUtil = portUtil.getOutValue();

            // ignore out-of-range utilization values
            if ( (inUtil >= 0. && inUtil <= 100. ) &&
                 (outUtil >= 0. && outUtil <= 100. ) )
            {
              // The two values are stored only together, and calculateUtilization then adds one
              // sample. An out-of-range reading in either direction discards both, so util keeps
              // its previous average.
              utilData.inUtil = inUtil;
              utilData.outUtil = outUtil;

              utilData.calculateUtilization();
            }
          }
      }

      private ModemUtilData getUtilData()
      {
        return (ModemUtilData)getData();
      }
    }
}
