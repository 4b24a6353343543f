package com.calvavex.wsd.tns.server.tools.logging;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.server.commands.options.OptionsLoggingHandler;
import com.calvavex.wsd.tns.server.database.DBChangeSinkInterface;
import com.calvavex.wsd.tns.server.database.DBChangeSinkMux;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.device.objects.BaseMonitoredLink;
import com.calvavex.wsd.tns.server.device.objects.ManagedDeviceIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredLink;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectSink;
import com.calvavex.wsd.tns.server.device.objects.MonitoredPort;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.health.monitors.MonitorDataListener;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;
import com.calvavex.wsd.tns.server.health.objects.AbstractHealthObject;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;
import com.calvavex.wsd.tns.server.health.objects.MonitorDataInfoID;
import com.calvavex.wsd.tns.server.health.objects.MonitorDataValue;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Handler for RRD logging.
 */
public class RRDLogger implements MonitoredObjectSink, MonitorDataListener, DBChangeSinkInterface
{
    private static Logger s_logger = Logger.getLogger(RRDLogger.class);
    
    private static RRDLogger s_instance;

    /**
     * Maps an object's DRItemID to its DataCache.
     */
    private HashMap         m_cache = new HashMap(64);
    /**
     * Maps a log File to the LogInfo that tracks its write window and blocked links.
     */
    private HashMap         m_writeTimes = new HashMap();
    private boolean         m_loggingOn;
    private RRDHarness      m_rrd = RRDHarness.getInstance();
    

    /** Filter list of monitors */
    private static final String[] MON_FILTER;
    
    /** RRD interval for polling and database window */
    private static final int INTERVAL;
    
    
    //resource defaults
    static
    {
        ResourceHandler rb = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.server.tools.logging.RRDLogger");
        
        MON_FILTER = rb.getSingleStringArray("Monitor_Filter");
        // A non-integer Interval makes Integer.valueOf throw NumberFormatException, and the class
        // then fails to initialise.
        INTERVAL   = Integer.valueOf(rb.getString("Interval")).intValue();
    }


    /**
     * Sets up the logger.  Registers with the object factory so
     * it can track the devices getting monitored.  
     */
    private RRDLogger()
    {
        // At startup logging needs both the disk option and the feature; updateLoggingState later
        // reads only the option.
        m_loggingOn = new OptionsLoggingHandler().m_logDataToDisk && isFeatureEnabled();
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        
        cf.registerSink(this, "MO Sink", null); 
        cf.registerSink(this, "DB Change Sink", null);
        if (m_loggingOn)
        {
            // Clearing the flag first makes setLoggingState see a change, so it runs startupCache
            // and sets the flag back to true; without this the call would do nothing.
            m_loggingOn = false;
            setLoggingState(true);
        }
    }
    
    /**
     * Gets the single instance of this class, creating it on first use.
     * @return instance of this class.
     */
    public static synchronized RRDLogger getInstance()
    {
        // Synchronization keeps a second instance from being built, which would register a second
        // set of sinks.
        if (s_instance == null)
            s_instance = new RRDLogger();
        return s_instance;
    }
    
    /**
     * Updates RRD Data collecting status from the logging options.
     */
    public void updateLoggingState()
    {
        setLoggingState(new OptionsLoggingHandler().m_logDataToDisk );
    }
    
    /* (non-Javadoc)
     * @see com.calvavex.wsd.tns.server.device.objects.MonitoredObjectSink#monitoringEnabled(com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc)
     */
    public void monitoringEnabled(MonitoredObjectIfc mo)
    {
        // The cache is prepared even while logging is off, so that startupCache can start logging
        // for this object when logging is enabled later.
        prepareCache(mo);
        if (m_loggingOn)
            startLogging(mo);
    }
    
    /* 
     * (non-Javadoc)
     * @see com.calvavex.wsd.tns.server.device.objects.MonitoredObjectSink#monitoringDisabled(com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc)
     */
    public void monitoringDisabled(MonitoredObjectIfc mo)
    {
        if (s_logger.isDebugEnabled())
            s_logger.debug("Stopping monitoring for " + mo.getName());
        // Listeners are removed before the cache entry, using the monitor list getMonitors
        // computes now.
        stop(mo);
        synchronized (m_cache)
        {
            m_cache.remove(mo.getID());
        }
    }

    /*
     * (non-Javadoc)
     * @see com.calvavex.wsd.tns.server.health.monitors.MonitorDataListener#monitorDataReceived
     */
    public void monitorDataReceived(MonitorIfc mon, MonitorDataValue[] values, long time)
    {
        DRItemID id;
        
        // Data from a port monitor is keyed by the port's link ID, so it is collected in the
        // link's cache and written to the link's file.
        if (mon.getParent() instanceof MonitoredPort)
        {
            id = ((MonitoredPort)mon.getParent()).getLinkID();
        }
        else
        {
            BaseHealthObjectIfc o = mon.getParentItem();
            if (o instanceof AbstractHealthObject)
                id = ((AbstractHealthObject) o).getID();
            else
                id = null;
        }
        if (id == null)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.error("Could not get DRItemID for monitor " + mon);
        }
        else
        {
            DataCache c = (DataCache)m_cache.get(id);
            if (c != null)
            {
                synchronized (c)
                {
                    // A new timestamp closes the batch for the previous time: that batch is
                    // written before any value for the new time is stored, so each log write holds
                    // values for one time only.
                    if (c.m_time != time)
                    {
                        flush(id, c);
                        c.m_time = time;
                    }
                    // Flushing when add reports a full cache frees room before the next batch
                    // arrives.
                    if (c.add(values))
                        flush(id, c);
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see com.calvavex.wsd.tns.server.health.monitors.MonitorDataListener#stateChanged
     */
    public void stateChanged(final MonitorIfc monitor)
    {
    }
    
    /**
     * Gets all monitors associated with a MonitoredObject.  If the given object
     * is a MonitoredLink, the port monitors are added with the preferred
     * node/port first (according to the RRDMapper class).
     * @param mo the MonitoredObject
     * @return all monitors to gather data from
     * @exception NullPointerException if a null is passed in
     * @see RRDMapper
     */
    public static MonitorIfc[] getMonitors(MonitoredObjectIfc mo)
    {
        MonitorIfc[]  mons = mo.getMonitors();
        ArrayList     l = new ArrayList(mons.length);
        int           i;
        
        for (i = 0; i < mons.length; i++)
            l.add(mons[i]);

        // Items of type 4 are cast to MonitoredLink.
        if (mo.getType() == MonitoredObjectIfc.MO_LINK)
        {
            MonitoredLink link = (MonitoredLink) mo;
            DRLinkInfo    linkInfo = link.getLinkInfo();
            
            if (linkInfo != null)
            {
                DRConnectionInfo[] cons = new DRConnectionInfo[0];

                // Use device and port information from the links instead of what the
                // framework has already discovered, as the framework may be out of
                // date (especially if the link has just been created)
                cons = new DRConnectionInfo[] {linkInfo.getConnection1(), linkInfo.getConnection2()};
                
                int end = RRDMapper.getPreferredNode(cons);
                // A value above 1 means neither end is preferred.
                if (end > 1)
                {
                    // No end is preferred, so monitor the data from the framework-derived ends
                    addPortMonitors(link.getProbe(), link.getProbePort(), l);
                }
                else
                {
                    // One of the two ends is preferred.  But because the link could have aggregated
                    // data from the non-preferred end, monitor either end if it represents the
                    // preferred connection.  That is because there is only one logging if the
                    // the client side link also monitors its own side
                    ManagedDeviceIfc p1 = link.getProbe1();
                    ManagedDeviceIfc p2 = link.getProbe2();

                    // If either probe's ID does not match the connection at the same position, the
                    // probes are in the opposite order to the connections, so the preferred index
                    // is swapped (0 becomes 1, 1 becomes 0).
                    if ((p1 != null && ! cons[0].getMapItemID().equals(p1.getID())) ||
                        (p2 != null && ! cons[1].getMapItemID().equals(p2.getID())))
                    {
                        end = 1-end;  // swap
                    }

                    // The preferred end's port monitors go into the list first.
                    if (end == 0)
                    {
                        addPortMonitors(p1, link.getProbe1Port(), l);
                        addPortMonitors(p2, link.getProbe2Port(), l);
                    }
                    else
                    {
                        addPortMonitors(p2, link.getProbe2Port(), l);
                        addPortMonitors(p1, link.getProbe1Port(), l);
                    }
                }
            }
        }

        Iterator           it = l.iterator();
        while (it.hasNext())
        {
            String   name = it.next().getClass().getName();
            
            // Only exact class names match the filter; subclasses of a filtered monitor are kept.
            for (i = 0; i < MON_FILTER.length; i++)
            {
                if (name.equals(MON_FILTER[i]))
                {
                    it.remove();
                    break;
                }
            }
        }
        return (MonitorIfc[])l.toArray(new MonitorIfc[l.size()]);
    }


    /* (non-Javadoc)
     * @see com.calvavex.wsd.tns.server.database.DBChangeSinkInterface#databaseOpened
     */
    public void databaseOpened(DBChangeSinkMux mux, boolean created, int generation, String dbName)
    {
    }

    /* 
     * (non-Javadoc)
     * @see com.calvavex.wsd.tns.server.database.DBChangeSinkInterface#databaseClosing
     */
    public void databaseClosing(DBChangeSinkMux mux, DBDatabaseAccessInterface db)
    {
        // The order matters: listeners are removed and the mapper is flushed first, then the
        // mapper cache and all per-object and per-file state are dropped. Objects must be enabled
        // again to get a new cache.
        flushAll();
        RRDMapper.clearCache();
        synchronized (m_cache)
        {
            m_cache.clear();
        }
        synchronized (m_writeTimes)
        {
            m_writeTimes.clear();
        }
    }

    /* (non-Javadoc)
     * @see com.calvavex.wsd.tns.server.database.DBChangeSinkInterface#databaseSaved
     */
    public void databaseSaved(DBChangeSinkMux mux, int result)
    {
        RRDMapper.flush(false);
    }

    /* (non-Javadoc)
     * @see com.calvavex.wsd.tns.server.database.DBChangeSinkInterface#databaseNameChanged
     */
    public void databaseNameChanged(DBChangeSinkMux mux, String oldname,
            String newname)
    {
    }

    /**
     * Enables/disables logging.  Prepares internal data sinks for data
     * and new files as needed.
     * @param enable true if RRD logging should be enabled
     */
    private synchronized void setLoggingState(boolean enable)
    {
        // Nothing happens when the state is unchanged, so repeated calls neither register
        // listeners again nor stop them again.
        if (enable != m_loggingOn)
        {
            if (enable)
                startupCache();
            else
                flushAll();
            m_loggingOn = enable;
        }
    }

    /**
     * Register all the monitors associated with a monitored object to receive
     * data logging, after checking the log file for the object's monitor data.
     * @param mo the monitored object
     * @see RRDMapper
     */
    private void startLogging(MonitoredObjectIfc mo)
    {
        if (s_logger.isDebugEnabled())
            s_logger.debug("Starting monitoring for " + mo.getName());

        // The log file is checked before any listener is registered, using the same INTERVAL as
        // the listeners.
        m_rrd.checkLogFile(mo, INTERVAL);
        MonitorIfc[]  mons = getMonitors(mo);
        for (int i = 0; i < mons.length; i++)
        {
            if (mons[i].isValidParentForMonitor(mo))
                mons[i].addMonitorDataListener(this, INTERVAL);
        }
    }
    
    /**
     * Flushes all cached monitored data for a monitored object.  The data is forwarded to the
     * RRD data file if it exist (if not, no data is recorded).  The windows are handled on a
     * per file basis with the LogInfo objects.
     * @param id the DRItemID associated with the data (needed for link logging of blocked ports)
     * @param c the cache of information
     * @see LogInfo
     */
    private void flush(DRItemID id, DataCache c)
    {
        // An empty cache writes nothing and creates no LogInfo.
        if (c.m_index != 0)
        {
            if (s_logger.isDebugEnabled())
            {
                s_logger.debug("Flushing data for " + c.m_mo.getName() + 
                               " (" + c.m_time + "): " + c.getValues(c.m_data, c.m_index));
            }
            // With no file mapped for the ID, nothing is recorded for this batch.
            File    f = RRDMapper.getFile(id);
            if (f != null)
            {
                LogInfo logInfo;
                
                // One LogInfo is shared by every item that maps to the same file; it is created
                // under the lock and then used outside it.
                synchronized (m_writeTimes)
                {
                    if ((logInfo = (LogInfo)m_writeTimes.get(f)) == null)
                    {
                        logInfo = new LogInfo();
                        m_writeTimes.put(f, logInfo);
                    }
                }
                // Another item already wrote to this file less than INTERVAL ago, so this batch is
                // not logged. For example, with INTERVAL 300 and a stamp by A at 1000, B is
                // refused at 1299 and allowed at 1300.
                if (logInfo.isWindowTaken(c.m_time, id))
                    checkBlockedWindow(id, logInfo, c);
                else
                {
                    RRDDataMapper.checkDataValues(c.m_mo, c.m_data, c.m_index);
                    m_rrd.log(f, c.m_data, c.m_index, c.m_time);
                    logInfo.stamp(c.m_time, id);
                }
            }
            // The index is reset even when no file exists or the window was taken, so that data is
            // dropped rather than kept for the next flush.
            c.m_index = 0;
        }
    }

    /**
     * If the currently data being logged detects owned by a blocked link, the previous logging
     * for the file belonged to the active link.  It is continued to use that window.
     * This method determined that the link is indeed blocked, and if so, it discards the data.
     * Since a link can transition from active to blocked while being logged, it caches
     * that the link determined to be blocked, buy it only checks this information so long as
     * the logged data belongs to the link being logged in the prev log window.
     * @param id ID or the link currently logged
     * @param logInfo data on the log file
     * @param c the logging cache (has info on the parent container of the data)
     * @see LogInfo
     */
    private void checkBlockedWindow(DRItemID id, LogInfo logInfo, DataCache c)
    {
        // Only items of type 2 are cast to BaseMonitoredLink below; data from any other item that
        // finds the window taken is dropped with an error.
        if (id.getType() == 2)
        {
            // Once an ID is recorded as blocked for a file, every later clash in that file is
            // dropped without asking the link again, until databaseClosing clears m_writeTimes.
            if (logInfo.isBlocked(id))
            {
                if (s_logger.isDebugEnabled())
                    s_logger.debug("Discarding link data for STP blocked link " + c.m_mo.getName());
            }
            if (! logInfo.isBlocked(id))
            {
                DRLinkInfo linkInfo = ((BaseMonitoredLink)c.m_mo).getLinkInfo();
                
                if (linkInfo != null)
                {
                    if (linkInfo.isSpanningTreeBlocking())
                    {
                        logInfo.addBlocked(id);
                        if (s_logger.isDebugEnabled())
                            s_logger.debug("Discarding link data for STP blocked link " + c.m_mo.getName());
                    }
                    else
                    {
                        // Stamping here hands the window to this link even though its data is
                        // discarded. Its next flush inside the interval is then logged, and data
                        // from the previous owner is refused.
                        logInfo.stamp(c.m_time, id);
                        if (s_logger.isEnabledFor(Level.WARN))
                        {
                            s_logger.warn("Discarding link data for " + c.m_mo.getName() + 
                                          ", assuming STP blocked link has used window");
                        }
                    }
                }
            }
        }
        else if (s_logger.isEnabledFor(Level.ERROR))
            s_logger.error("Discarding data for " + c.m_mo.getName() + ", window already used");
    }
    
    /**
     * Prepares the cached data for incoming monitor data events.  This method is invoked
     * when RRD logging is enabled.
     */
    private void startupCache()
    {
        synchronized (m_cache)
        {
            Iterator i = m_cache.values().iterator();
            
            while (i.hasNext())
                startLogging(((DataCache)i.next()).m_mo);
        }
    }
    
    /**
     * Prepared the cached for the given monitored object.  This method is called
     * when a concrete device/port/link is first encountered.
     * @param mo the monitored object to create a cache for
     */
    private void prepareCache(MonitoredObjectIfc mo)
    {
        int        n = 0;
        // Only monitors that accept mo as parent are counted, which is the same test startLogging
        // uses to register them. The cache size is therefore the total number of data IDs those
        // monitors report.
        MonitorIfc[]      mons = getMonitors(mo);
        for (int i = 0; i < mons.length; i++)
        {
            if (mons[i].isValidParentForMonitor(mo))
            {
                MonitorDataInfoID[]  ids = mons[i].getMonitorDataInfoIDs();

                if (ids != null)
                    n += ids.length;
            }
        }

        DataCache   c = new DataCache(mo, n);
        // An existing cache under the same ID is replaced, and its pending values are lost.
        synchronized (m_cache)
        {
            m_cache.put(mo.getID(), c);
        }
        if (s_logger.isDebugEnabled())
            s_logger.debug("Cache for " + mo.getName() + " size " + c.m_data.length);
    }

    /**
     * Unregisters all incoming data events by removing all cached data sinks.
     */
    private void flushAll()
    {
        synchronized (m_cache)
        {
            // This only removes listeners; values still pending in each DataCache are not written
            // by this loop.
            Iterator i = m_cache.values().iterator();
            
            while (i.hasNext())
                stop(((DataCache)i.next()).m_mo);
        }
        RRDMapper.flush(true);
    }
    
    private void stop(MonitoredObjectIfc mo)
    {
        MonitorIfc[]    mons = getMonitors(mo);
        
        for (int i = 0; i < mons.length; i++)
            mons[i].removeMonitorDataListener(this);
    }

    /**
     * Adds all monitors associated with a port to given list of monitors.  If
     * the device is null, no monitors are added.
     * @param device the device owning the port
     * @param portInfo the DRPortInfo
     * @param l the list to be filled with monitors
     */
    private static void addPortMonitors(ManagedDeviceIfc device, DRPortInfo portInfo, List l)
    {
        if (device != null)
        {
            MonitorIfc[] mon = device.getPort(portInfo).getMonitors();
        
            for (int i = 0; i < mon.length; i++)
                l.add(mon[i]);
        }
    }

    private boolean isFeatureEnabled()
    {
        BaseApi_FeatureInventoryInterface inventory = BaseApi_FeatureInventoryFactory.getInventory();
        BaseApi_FeatureInterface feature = inventory.getFeature(6);

        return feature.isEnabled();
    }
    
    /**
     * Keeps track of the time of the latest log (valid) and has a list of any STP
     * blocking links (on/off internal state)
     */
    private static class LogInfo
    {
        private long       m_time = 0;
        private DRItemID   m_id;
        ArrayList          m_blockedLinks;
        
        boolean isBlocked(DRItemID id)
        {
            return m_blockedLinks != null && m_blockedLinks.contains(id);
        }
        
        void addBlocked(DRItemID id)
        {
            if (m_blockedLinks == null)
                m_blockedLinks = new ArrayList(1);
            m_blockedLinks.add(id);
        }
        
        boolean isWindowTaken(long time, DRItemID id)
        {
            // The window is free when nothing has been stamped yet, when the same item stamped it
            // last, or when at least INTERVAL has passed since the last stamp.
            return m_id != null && ! m_id.equals(id) && time - m_time < INTERVAL;
        }
        
        void stamp(long time, DRItemID id)
        {
            m_time = time;
            m_id = id;
        }
    }

    /**
     * Cache of monitor data values collected for a monitored object until they
     * are flushed to the log file.
     */
    private static class DataCache
    {
        MonitorDataValue[]       m_data;
        MonitoredObjectIfc       m_mo;
        int                      m_index = 0;
        long                     m_time = 0;

        /**
         * Constructs the cache of a given size.
         * @param mo A MonitoredObject to cache data events for (used for error msgs)
         * @param size int denoting the number of data values being monitored
         */
        DataCache(MonitoredObjectIfc mo, int size)
        {
            m_mo = mo;
            m_data = new MonitorDataValue[size];
            for (int i = 0; i < m_data.length; i++)
                m_data[i] = new MonitorDataValue();
        }
        
        /**
         * Copies a set of data values to the internal cache.  If the number
         * of values exceeds the size of the cache, an error msg is written
         * and the values are not stored.
         * @param values the values to copy
         * @return true if auto-flush should occur
         */
        boolean add(MonitorDataValue[] values)
        {
            // A batch is stored whole or not at all; one that would overflow the cache is dropped
            // with its values logged.
            if (m_index + values.length <= m_data.length)
            {
                if (s_logger.isDebugEnabled())
                    s_logger.debug("New data for " + m_mo.getName() + " (" + m_time + "): " +
                                   getValues(values, values.length));
                for (int i = 0; i < values.length; i++)
                {
                    // Info and value are copied into the preallocated entries, so the cache holds
                    // none of the caller's objects.
                    m_data[m_index].setInfo(values[i].getInfo());
                    m_data[m_index++].setValue(values[i].getValue());
                }
            }
            else if (s_logger.isEnabledFor(Level.WARN))
            {
                s_logger.error("Cache exceeded for " + m_mo.getName());
                s_logger.error("  Size is " + m_data.length);
                s_logger.error("  Current data: " + getValues(m_data, m_index));
                s_logger.error("  Incoming data: " + getValues(values, values.length));
            }
            
            // A full cache asks the caller to flush at once, so the next batch for the same time
            // still fits.
            return m_index == m_data.length;
        }
        
        String getValues(MonitorDataValue[] values, int num)
        {
            StringBuffer     sb = new StringBuffer();
            
            for (int i = 0; i < num; i++)
                sb.append(values[i].getInfo().getID()).append(", ");
            
            return sb.toString();
        }
    }
}
