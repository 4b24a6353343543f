package com.calvavex.wsd.tns.server.device.objects.cache;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.server.commands.options.OptionsLoggingHandler;
import com.calvavex.wsd.tns.server.device.objects.MonitoredLinkIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectSink;
import com.calvavex.wsd.tns.server.device.objects.MonitoredStackIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredUnitIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredVPNTunnelIfc;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.health.monitors.MonitorDataListener;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;
import com.calvavex.wsd.tns.server.health.objects.MonitorDataInfoID;
import com.calvavex.wsd.tns.server.health.objects.MonitorDataValue;
import com.calvavex.wsd.tns.server.models.ports.health.monitors.AbstractLinkAvailabilityMonitor;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This cache will contain data for all monitors in the system during the
 * lifetime of the application.
 */
public class MonitoredObjectDataCache implements MonitoredObjectSink,
        MonitorDataListener
{
    /**
     * The single instance is created during class initialization, before the static block below
     * registers it, so the sink registration never sees null. Its constructor already reads the
     * feature inventory and the logging options.
     */
    private static MonitoredObjectDataCache s_this = new MonitoredObjectDataCache();

    /**
     * Map of health object IDs to CachedDataEntry objects.
     */
    private Map m_cache;

    private long m_cacheTimeLimit;

    private boolean m_isCacheActive;

    private CMCommandQueue m_queue;

    static
    {
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        cf.registerSink(s_this, "MO Sink", null);
    }

    public MonitoredObjectDataCache()
    {
        // Compound steps such as the get-then-put in getCacheEntry rely on this object's own lock,
        // not on the map's internal one. Keep new cache access inside methods or blocks
        // synchronized on this.
        m_cache = Collections.synchronizedMap(new HashMap(500));
        m_cacheTimeLimit = 0;
        m_isCacheActive = true;
        m_queue = new CMCommandQueue("MonitoredObjectDataCache");
        updateCacheOptions();
    }

    public static MonitoredObjectDataCache getInstance()
    {
        return s_this;
    }

    public synchronized boolean isCacheActive()
    {
        return m_isCacheActive;
    }

    /**
     * Retrieves a collection of all data monitored for a device's 
     * monitored object.
     * @param monitoredObject
     * @return a collection of all data monitored for a device's monitored object.
     */
    public synchronized HashMap getCachedData(
            MonitoredObjectIfc monitoredObject)
    {
        //core monitors
        ClientHealthObjectIfc[] childMonitors = monitoredObject
                .getClientVisibleChildren(MonitoredObjectIfc.CHILD_MONITOR, MonitoredObjectIfc.HEALTH_BAR);
        // Keys are the monitors themselves, and a monitor with no cached entry maps to null. The
        // lists are the entries' own Vectors, not copies, so they keep changing as data arrives
        // and trims run.
        HashMap monitoredObjectCachedData = new HashMap(childMonitors.length);
        //get data for core monitors
        for (int i = 0; i < childMonitors.length; i++)
        {
            monitoredObjectCachedData.put(childMonitors[i],
                    getCachedData((MonitorIfc) childMonitors[i]));
        } //end for
          //get data for child units' core monitors
        ClientHealthObjectIfc[] childUnits = monitoredObject
                .getClientVisibleChildren(MonitoredObjectIfc.CHILD_UNIT, MonitoredObjectIfc.HEALTH_BAR);
        for (int i = 0; i < childUnits.length; i++)
        {
            if (childUnits[i] instanceof MonitoredObjectIfc)
            {
                // Recursion flattens nested children into one map. A monitor met twice keeps the
                // value from the last put.
                monitoredObjectCachedData.putAll(getCachedData((MonitoredObjectIfc) childUnits[i]));
            }
        } //end for
        //get data from the object's ports
        ClientHealthObjectIfc[] children = monitoredObject
                .getClientVisibleChildren(MonitoredObjectIfc.CHILD_PORT, MonitoredObjectIfc.HEALTH_BAR);
        for (int i = 0; i < children.length; i++)
        {
            if (children[i] instanceof MonitoredObjectIfc)
            {
                monitoredObjectCachedData.putAll(getCachedData((MonitoredObjectIfc) children[i]));
            }
        }
        return monitoredObjectCachedData;
    }

    /**
     * Gets the cached list of data for a monitor.
     * @param monitor
     * @return the cached list of data for a monitor, or null if there is none.
     */
    public synchronized List getCachedData(MonitorIfc monitor)
    {
        List valuesList = null;
        // A null monitor returns null instead of throwing. The NullPointerException is built only
        // so the error log carries a stack trace.
        if (monitor != null)
        {
            CachedDataEntry entry = (CachedDataEntry) m_cache.get(monitor
                    .getHealthObjectID());
            if (entry != null)
            {
                valuesList = entry.m_valuesList;
            }
        }
        else if (Logger.getLogger(getClass()).isEnabledFor(Level.ERROR))
        {
            Logger.getLogger(getClass()).log(Level.ERROR,
                    new NullPointerException("No monitor supplied"));
        }
        return valuesList;
    }

    /**
     * Type 4 and type 6 objects are not listened to directly. Each probe port or VPN interface
     * that can be resolved is passed back through this method instead. The casts assume every type
     * 4 object is a MonitoredLinkIfc and every type 6 object a MonitoredVPNTunnelIfc. The lock is
     * reentrant, so the recursion does not block.
     */
    public synchronized void monitoringEnabled(final MonitoredObjectIfc monitoredObject)
    {
        if (monitoredObject.getType() == MonitoredObjectIfc.MO_LINK)
        {
            if (((MonitoredLinkIfc) monitoredObject).getProbe1() != null)
            {
                MonitoredObjectIfc port = ((MonitoredLinkIfc) monitoredObject)
                        .getProbe1()
                        .getPort(
                                ((MonitoredLinkIfc) monitoredObject)
                                        .getProbe1Port());
                if (port != null)
                {
                    monitoringEnabled(port);
                }
            }
            if (((MonitoredLinkIfc) monitoredObject).getProbe2() != null)
            {
                MonitoredObjectIfc port = ((MonitoredLinkIfc) monitoredObject)
                        .getProbe2()
                        .getPort(
                                ((MonitoredLinkIfc) monitoredObject)
                                        .getProbe2Port());
                if (port != null)
                {
                    monitoringEnabled(port);
                }
            }
        } //end if
          //Vpn tunnel
        else if (monitoredObject.getType() == MonitoredObjectIfc.MO_VPN)
        {
            if (((MonitoredVPNTunnelIfc) monitoredObject).getProbe1() != null)
            {
                MonitoredObjectIfc tunnelIface = null;
                // getvpnInfo() must not return null here. A missing interface is only logged, and
                // the second probe is still handled.
                tunnelIface = ((MonitoredVPNTunnelIfc) monitoredObject).getProbe1()
                        .getVPNTunnelInterface(((MonitoredVPNTunnelIfc) monitoredObject).getvpnInfo().getId(),
                                              ((MonitoredVPNTunnelIfc) monitoredObject).getProbe1ConfiguredVPNInterface());
                if(tunnelIface!= null)
                    monitoringEnabled(tunnelIface);
                else
                {
                	 if (Logger.getLogger(getClass()).isEnabledFor(Level.ERROR))
                	 {
                		 Logger.getLogger(getClass()).log(Level.ERROR,"Failed to find VPN interface");
                	 }
                }

            }
            if (((MonitoredVPNTunnelIfc) monitoredObject).getProbe2() != null)
            {
                MonitoredObjectIfc tunnelIface = null;
                tunnelIface = ((MonitoredVPNTunnelIfc) monitoredObject).getProbe2()
                        .getVPNTunnelInterface(((MonitoredVPNTunnelIfc) monitoredObject).getvpnInfo().getId(),
                                              ((MonitoredVPNTunnelIfc) monitoredObject).getProbe2ConfiguredVPNInterface());
                if(tunnelIface != null)
                    monitoringEnabled(tunnelIface);
                else
                {
               	 if (Logger.getLogger(getClass()).isEnabledFor(Level.ERROR))
            	 {
               		 Logger.getLogger(getClass()).log(Level.ERROR,"Failed to find VPN interface");
            	 }
                }
            }
        }

        else
        {
            // Add this DataCache as a listener to all the monitors on the
            // monitored object, as well as to all the monitors on any units on
            // the monitored object.
            // Place this work on a command queue to offload the work from
            // non-cm threads.
            new CMCommand(m_queue)
            {
                // Runs later on the cache's own queue, after this method has returned and released
                // its lock.
                public void runCommand()
                {
                    //listen to each unit of a stack as well
                    if (monitoredObject instanceof MonitoredStackIfc)
                    {
                        // Units are processed before the stack itself, and a null unit array is
                        // skipped.
                        MonitoredStackIfc stack = (MonitoredStackIfc) monitoredObject;
                        MonitoredUnitIfc[] units = stack.getUnits();

                        if (units != null)
                        {
                            for (int i = 0; i < units.length; i++)
                            {
                                addDataListenerToChildren(units[i]);
                            }
                        }
                    }
                    addDataListenerToChildren(monitoredObject);
                }
            }.execute();
        } //end else
    }

    /**
     * Adds this class as a monitor data listener to all monitors on the
     * MonitoredObject.
     * @param monitoredObject the MonitoredObject whose core monitors will get
     *            this class added as a monitor data listener.
     */
    private void addDataListenerToChildren(MonitoredObjectIfc monitoredObject)
    {
        // drop any existing CachedDataEntry for a monitor before
        // listening to it again.
        ClientHealthObjectIfc[] childMonitors = monitoredObject
                .getClientVisibleChildren(MonitoredObjectIfc.CHILD_MONITOR, MonitoredObjectIfc.HEALTH_BAR);
        for (int i = 0; i < childMonitors.length; i++)
        {
            // The lock is held only for the removal, and the listener is registered outside it.
            // Dropping the entry first means data arriving after registration starts a fresh
            // history instead of appending to an old one.
            synchronized (this)
            {
                m_cache.remove(childMonitors[i].getHealthObjectID());
            }
            ((MonitorIfc) childMonitors[i]).addMonitorDataListener(this, 0);
        }
    }

    public synchronized void monitoringDisabled(MonitoredObjectIfc monitoredObject)
    {
        if (monitoredObject.getType() == MonitoredObjectIfc.MO_LINK)
        {
            if (((MonitoredLinkIfc) monitoredObject).getProbe1() != null)
            {
                MonitoredObjectIfc port = ((MonitoredLinkIfc) monitoredObject)
                        .getProbe1()
                        .getPort(
                                ((MonitoredLinkIfc) monitoredObject)
                                        .getProbe1Port());
                if (port != null)
                {
                    monitoringDisabled(port);
                }
            }
            if (((MonitoredLinkIfc) monitoredObject).getProbe2() != null)
            {
                MonitoredObjectIfc port = ((MonitoredLinkIfc) monitoredObject)
                        .getProbe2()
                        .getPort(
                                ((MonitoredLinkIfc) monitoredObject)
                                        .getProbe2Port());
                if (port != null)
                {
                    monitoringDisabled(port);
                }
            }
        }//end if
        //Vpn tunnel
        else if (monitoredObject.getType() == MonitoredObjectIfc.MO_VPN)
        {
            if (((MonitoredVPNTunnelIfc) monitoredObject).getProbe1() != null)
            {
                MonitoredObjectIfc tunnelIface = null;
                tunnelIface = ((MonitoredVPNTunnelIfc) monitoredObject).getProbe1()
                        .getVPNTunnelInterface(((MonitoredVPNTunnelIfc) monitoredObject).getvpnInfo().getId(),
                                              ((MonitoredVPNTunnelIfc) monitoredObject).getProbe1ConfiguredVPNInterface());
                if(tunnelIface!= null)
                    monitoringDisabled(tunnelIface);
                else
                {
                	 if (Logger.getLogger(getClass()).isEnabledFor(Level.ERROR))
                	 {
                		 Logger.getLogger(getClass()).log(Level.ERROR,"Failed to find VPN interface");
                	 }
                }
            }
            if (((MonitoredVPNTunnelIfc) monitoredObject).getProbe2() != null)
            {
                MonitoredObjectIfc tunnelIface = null;
                tunnelIface = ((MonitoredVPNTunnelIfc) monitoredObject).getProbe2()
                        .getVPNTunnelInterface(((MonitoredVPNTunnelIfc) monitoredObject).getvpnInfo().getId(),
                                              ((MonitoredVPNTunnelIfc) monitoredObject).getProbe2ConfiguredVPNInterface());
                if(tunnelIface != null)
                    monitoringDisabled(tunnelIface);
                else
                {
               	 if (Logger.getLogger(getClass()).isEnabledFor(Level.ERROR))
            	 {
               		 Logger.getLogger(getClass()).log(Level.ERROR,"Failed to find VPN interface");
            	 }
                }
            }
        }
        else
        {
            // Remove this DataCache as a listener from all the monitors on the
            // monitored object, as well as to all the monitors on any units on
            // the monitored object
            // in order to get the CachedDataEntries removed from the cache.
            // Place this work on a command queue to offload the work from
            // non-cm threads.
            new CMCommand(m_queue)
            {
                public void runCommand()
                {
                    if (monitoredObject instanceof MonitoredStackIfc)
                    {
                        MonitoredStackIfc stack = (MonitoredStackIfc) monitoredObject;
                        MonitoredUnitIfc[] units = stack.getUnits();

                        if (units != null)
                        {
                            for (int i = 0; i < units.length; i++)
                            {
                                removeDataListenerFromChildren(units[i]);
                            }
                        }
                    }
                    removeDataListenerFromChildren(monitoredObject);
                }
            }.execute();
        } //end else        
    }

    /**
     * Removes this class as a monitor data listener on each child monitor of monitoredObject.
     * Also removes the CachedDataEntry objects for each child monitor.
     * @param monitoredObject
     */
    private void removeDataListenerFromChildren(MonitoredObjectIfc monitoredObject)
    {
        ClientHealthObjectIfc[] childMonitors = monitoredObject
                .getClientVisibleChildren(MonitoredObjectIfc.CHILD_MONITOR, MonitoredObjectIfc.ALL_PLUS_NON_MONITORED);

        for (int i = 0; i < childMonitors.length; i++)
        {

            // The appender is told first, then the listener is detached, then the entry is
            // removed. Removing the entry last means data received before detachment cannot leave
            // an entry behind.
            EventDataAppender.getInstance().monitoringDisabled(
                    (MonitorIfc) childMonitors[i]);
            ((MonitorIfc) childMonitors[i]).removeMonitorDataListener(this);
            synchronized (this)
            {
                m_cache.remove(childMonitors[i].getHealthObjectID());
            }
        }
    }

    /**
     * When a monitor data object is received
     * @param monitor the monitor that produced the data.
     * @param values the data values collected by the monitor.
     * @param time the time supplied with the collected values.
     */
    public synchronized void monitorDataReceived(MonitorIfc monitor,
            MonitorDataValue[] values, long time)
    {
        // Null or empty value arrays are ignored and create no entry.
        if (values != null && values.length > 0)
        {
            CachedDataEntry entry = getCacheEntry(monitor);
            // The stored time is when this call runs, truncated to whole seconds. A second
            // delivery within the same second matches the last row's time and is dropped by
            // addData.
            entry.addData(new TimedMonitorDataValueList(values));
        }
    }

    /**
     * Not synchronized. The work is queued, and only the last-row check and the append below take
     * this cache's lock.
     */
    public void stateChanged(final MonitorIfc monitor)
    {
        new CMCommand(m_queue)
        {
            public void runCommand()
            {
                CachedDataEntry entry = getCacheEntry(monitor);
                if (monitor.getState() != MonitorIfc.STATE_WORKING
                        && monitor.getState() != MonitorIfc.STATE_INITIALISING
                        && monitor.getState() != MonitorIfc.STATE_GATHERING_DATA)
                {
                    //a break entry is needed unless the last entry already is one
                    boolean breakEntryRequired = true;
                    // An empty history always gets a break row.
                    synchronized(MonitoredObjectDataCache.this){
                    if (entry.m_valuesList.size() > 0)
                    {
                        MonitorDataValue[] lastValues = ((TimedMonitorDataValueList) entry.m_valuesList
                                .get(entry.m_valuesList.size() - 1))
                                .getValues();
                        // Only the first value is checked. A NaN there marks the last row as a
                        // break, so a run of state changes outside 1, 0 and 16 adds one break row,
                        // not one per change.
                        breakEntryRequired = !Float
                                .isNaN(lastValues[0].getValue());
                    }
                    }
                    //create a NaN entry in the list so that we can close out
                    //the chart looking for uninterrupted down time.
                    if (breakEntryRequired)
                    {
                        MonitorDataInfoID[] infoIDs = monitor
                                .getMonitorDataInfoIDs();
                        // There is one NaN per data info ID, so the break row has the same layout
                        // as the data rows.
                        MonitorDataValue[] values = new MonitorDataValue[infoIDs.length];
                        for (int i = 0; i < infoIDs.length; i++)
                        {
                            values[i] = new MonitorDataValue();
                            values[i].setInfo(monitor
                                    .getMonitorDataInfo(infoIDs[i]));
                            values[i].setValue(Float.NaN);

                        }
                        synchronized(MonitoredObjectDataCache.this){
                        // With alwaysAdd, a break row that lands in the same second as the last
                        // row moves one second later instead of being dropped. For example, with
                        // the last row and the break both at 5,000 ms, the break is stored at
                        // 6,000 ms.
                        entry.addData(new TimedMonitorDataValueList(values),
                                true);
                        }
                    }
                }
            }
        }.execute();

    }

    /**
     * Get-or-create keyed by health object ID. The lock makes lookup and insert one step, so two
     * callers cannot create separate entries for the same monitor.
     */
    private synchronized CachedDataEntry getCacheEntry(MonitorIfc monitor)
    {
        CachedDataEntry entry = (CachedDataEntry) m_cache.get(monitor
                .getHealthObjectID());
        if (entry == null)
        {
            entry = new CachedDataEntry(monitor);
            m_cache.put(monitor.getHealthObjectID(), entry);
        }
        return entry;
    }

    /**
     * Removes all Cache Entries from the cache.
     */
    public synchronized void clearCache()
    {
        m_cache.clear();
    }

    public synchronized void trimCacheToTimeLimit()
    {
        Iterator cacheIter = m_cache.values().iterator();
        while (cacheIter.hasNext())
        {
            CachedDataEntry entry = (CachedDataEntry) cacheIter.next();
            entry.trimToTimeLimit();
        }
    }

    /**
     * With feature 6 enabled, the limit is the option value in minutes times 60000; for example,
     * 30 gives 1,800,000 ms. The active flag is set before trimming, so existing lists are cut
     * under the new mode.
     */
    public synchronized void updateCacheOptions()
    {
        OptionsLoggingHandler handler = new OptionsLoggingHandler();

        BaseApi_FeatureInventoryInterface inventory = BaseApi_FeatureInventoryFactory
                .getInventory();
        BaseApi_FeatureInterface feature = inventory
                .getFeature(6);
        if (feature.isEnabled())
        {
            //x minutes
            m_cacheTimeLimit = handler.m_logHistoricalDataTime * 60000;
        } //end if
        else
        {
            //5 minutes
            m_cacheTimeLimit = 300000;
        }

        // When false, trimming keeps only the last two rows per monitor, whatever the time limit.
        m_isCacheActive = handler.m_logHistoricalData;
        trimCacheToTimeLimit();
    }

    private synchronized long getCacheTimeLimit()
    {
        return m_cacheTimeLimit;
    }

    /**
     * This class will connect monitors with the data stored from them.
     */
    private class CachedDataEntry
    {
        /**
         * This is an inner class with no lock of its own. It reads the outer cache's active flag
         * and time limit, so addData and trimToTimeLimit must run while the outer cache's lock is
         * held, as all shown callers do.
         */
        MonitorIfc m_monitor;

        /**
         * Rows are kept in append order, oldest first, and trimming removes from the front.
         */
        Vector m_valuesList;

        private static final int MINIMUM_CACHE_LIST_SIZE = 2;

        public CachedDataEntry(MonitorIfc monitor)
        {
            m_monitor = monitor;
            m_valuesList = new Vector(50);
        }

        public void addData(TimedMonitorDataValueList values)
        {
            addData(values, false);
        }

        public void addData(final TimedMonitorDataValueList values, boolean alwaysAdd)
        {

            // Only the last row is compared, so duplicate detection relies on rows arriving in
            // time order.
            if (m_valuesList.size() > 0 && ((TimedMonitorDataValueList) m_valuesList
                            .get(m_valuesList.size() - 1)).getTime().equals(
                            values.getTime()))
            {
                if (alwaysAdd)
                {
                    // This shifts the caller's Date in place by one second, and that same Date
                    // object is stored in the list.
                    values.getTime().setTime(
                            values.getTime().getTime() + 1000L);
                    m_valuesList.add(values);
                }
                else
                {
                    // Without alwaysAdd the duplicate is dropped. The warning is skipped for
                    // AbstractLinkAvailabilityMonitor instances.
                    if (Logger.getLogger(getClass()).isEnabledFor(Level.WARN)
                            && !(m_monitor instanceof AbstractLinkAvailabilityMonitor))
                    {
                        Logger.getLogger(getClass()).log(
                                Level.WARN,
                                new StringBuffer().append(
                                        "Duplicate time period: ").append(
                                        m_monitor).append(" for ").append(m_monitor.getParentItem().getItemName()).toString());
                    }
                } //end if
            }
            else
            {
                m_valuesList.add(values);
            }
            // Trimming after every append keeps each list within the limit without a separate
            // sweep.
            trimToTimeLimit();
        }

        /**
         * The result of calling equals for two CachedDataEntry objects
         * will be true if their monitors have the same health object ID.
         * @param obj the object to compare this CachedDataEntry with.
         * @return true if the monitor for obj is the same as 
         * this CachedDataEntry's monitor.
         */
        public boolean equals(Object obj)
        {
            if (obj instanceof CachedDataEntry)
            {
                return m_monitor.getHealthObjectID().equals(
                        ((CachedDataEntry) obj).m_monitor.getHealthObjectID());
            }
            return false;
        }

        public int hashCode()
        {
            return m_monitor.hashCode();
        }

        /**
         * Trim the values list based on whether the caching of history is
         * turned on.  When caching is turned off only two values are kept
         * for the monitor.
         */
        private void trimToTimeLimit()
        {
            //clear out the collection when it holds entries time-stamped
            //in the future
            if (m_valuesList.size() >= MINIMUM_CACHE_LIST_SIZE
                    && ((TimedMonitorDataValueList) m_valuesList
                                    .get(m_valuesList.size()
                                            - MINIMUM_CACHE_LIST_SIZE))
                                    .getTime().getTime() > System
                                    .currentTimeMillis())
            {
                // This is triggered when the second-to-last row is stamped later than now, for
                // example after the clock moves back, and then the whole history, newest row
                // included, is discarded. A future stamp on the newest row alone does not trigger
                // it.
                m_valuesList.clear();
            } //end if
            // Lists of two or fewer rows are never trimmed.
            if (m_valuesList.size() > MINIMUM_CACHE_LIST_SIZE)
            {
                if (m_isCacheActive)
                {
                    // Remove TimedMonitorDataValueList's that are too old,
                    // always keeping at least two entries
                    boolean timeLimitExceeded = true;
                    while (timeLimitExceeded)
                    {
                        Date startTime = ((TimedMonitorDataValueList) m_valuesList
                                .get(0)).getTime();
                        Date lastTime = ((TimedMonitorDataValueList) m_valuesList
                                .get(m_valuesList.size() - 1)).getTime();
                        long timeElapsed = lastTime.getTime()
                                - startTime.getTime();

                        // The span is measured between the oldest and newest rows, not against the
                        // current time, so a monitor that stops reporting keeps its last window.
                        // Example with a 300,000 ms limit and rows at 0, 100, 200 and 400 s: the
                        // 400 s span drops the 0 s row, the 300 s span is not over the limit, and
                        // three rows remain.
                        if (timeElapsed > getCacheTimeLimit()
                                && m_valuesList.size() > 2)
                        {
                            m_valuesList.remove(0);
                            timeLimitExceeded = true;
                        }
                        else
                        {
                            timeLimitExceeded = false;
                        }
                    } //end while
                }
                else if (m_valuesList.size() > MINIMUM_CACHE_LIST_SIZE)
                {
                    //the list shouldn't have more than MINIMUM_CACHE_LIST_SIZE;
                    //remove everything but the last MINIMUM_CACHE_LIST_SIZE entries
                    m_valuesList.subList(0,
                            m_valuesList.size() - MINIMUM_CACHE_LIST_SIZE)
                            .clear();
                }
            }
        }
    }
}
