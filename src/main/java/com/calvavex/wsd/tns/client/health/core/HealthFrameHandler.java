/*
 * Drives periodic refresh of the summary, detailed-chart and event-chart frame caches and keeps
 * the latest monitored data for the objects they show. A Swing timer fires every m_updateRate
 * seconds; each tick queues updateFrames, which first requests cached data for the parent items of
 * all registered objects and waits on a lock until handleServerEvent stores the reply, then
 * refreshes each cache. Health objects are registered when frames open and dropped only when no
 * frame still shows them. While registered, their server-side rate is set to m_updateRate; it
 * reverts to the default on removal and while the timer is paused.
 */
package com.calvavex.wsd.tns.client.health.core;

import com.calvavex.wsd.tns.client.health.chart.detailed.DetailedChartFrameCache;
import com.calvavex.wsd.tns.client.health.chart.event.DetailedEventChartFrame;
import com.calvavex.wsd.tns.client.health.chart.event.DetailedEventChartFrameCache;
import com.calvavex.wsd.tns.client.health.summaryFrame.MonitorSummaryFrame;
import com.calvavex.wsd.tns.client.health.summaryFrame.MonitorSummaryFrameCache;
import com.calvavex.wsd.tns.middleware.SDConstantsIfc;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.server.commands.event.EventServiceEvent;
import com.calvavex.wsd.tns.server.commands.event.EventServiceInterface;
import com.calvavex.wsd.tns.server.commands.monitoring.EventDataAppenderEvent;
import com.calvavex.wsd.tns.server.commands.monitoring.EventDataAppenderInterface;
import com.calvavex.wsd.tns.server.commands.monitoring.MonitoredObjectDataCacheInterface;
import com.calvavex.wsd.tns.server.commands.monitoring.MonitoredObjectDataEvent;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.device.objects.cache.TimedMonitorDataValueList;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkAccessScheduler;
import com.calvavex.wsd.tns.util.events.middleware.Event;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class HealthFrameHandler implements ActionListener, 
                                           ServerEventHandler
{ 
  private final static String SECTION_TEAROFF = "tearOff";
  /**
   * Both keys are read from the tearOff section and hold a rate in seconds.
   */
  private final static String PROP_CUSTOM_REFRESH_RATE = "customRefreshRate";  
  private final static String PROP_DEFAULT_REFRESH_RATE = "initialUpdateRate";  
  
  /**
   * Rate in seconds; the timer delay is 1000 times this, so 5 gives 5000 ms.
   */
  private int m_updateRate;
  private int m_defaultUpdateRate;
  private Timer m_updateTimer;
  /**
   * Registered objects; duplicates are judged by external ID through ClientHealthObject.equals.
   */
  private Vector m_healthObjs;
  private DetailedChartFrameCache m_detailedChartFrameCache;
  private MonitorSummaryFrameCache m_summaryFrameCache;
  private DetailedEventChartFrameCache m_detailedEventChartFrameCache;
  private EventServiceInterface m_serviceInterface;
  private HealthClientManager m_hcm;
  /**
   * Maps a monitor to its list of TimedMonitorDataValueList entries; synchronized because
   * handleServerEvent writes it while frame code reads it.
   */
  private Map m_cachedHealthObjectData;
  /**
   * Pairs each data request with its reply: the requester waits on it and handleServerEvent
   * notifies it.
   */
  private Object m_cacheRetrievalLock = new Object();

  public HealthFrameHandler()
  {
    m_hcm = HealthClientManager.getInstance();
    m_detailedChartFrameCache = new DetailedChartFrameCache(this); 
    m_summaryFrameCache = new MonitorSummaryFrameCache(this);
    m_detailedEventChartFrameCache = new DetailedEventChartFrameCache(this);
    
    String defaultUpdateStr = SDConstantsIfc.SDClientInfo.getProperty(SECTION_TEAROFF, PROP_DEFAULT_REFRESH_RATE);
    if (defaultUpdateStr == null)
      m_defaultUpdateRate = NetworkAccessScheduler.NETWORK_ACCESS_TIME_TICK;
    else {
      // A non-numeric property makes Integer.valueOf throw, failing construction.
      Integer defaultRate = Integer.valueOf(defaultUpdateStr);
      m_defaultUpdateRate = defaultRate.intValue();
    }

    String updateStr = SDConstantsIfc.SDClientInfo.getProperty(SECTION_TEAROFF, PROP_CUSTOM_REFRESH_RATE);
    // Without a custom rate the default is used, which itself falls back to
    // NETWORK_ACCESS_TIME_TICK.
    if (updateStr == null)
      m_updateRate = m_defaultUpdateRate;
    else {
      Integer rate = Integer.valueOf(updateStr);
      m_updateRate = rate.intValue();
    }
    
    m_healthObjs = new Vector();
    // The initial capacity of 500 avoids rehashing for typical numbers of monitors.
    m_cachedHealthObjectData = Collections.synchronizedMap(new HashMap(500));

    try {
      m_serviceInterface = (EventServiceInterface)CRController.getController().getServerCmdObj("com.calvavex.wsd.tns.server.commands.event.EventServiceSrvCommand");
      m_serviceInterface.addEventHandler(this);
 
      EventDataAppenderInterface appender = (EventDataAppenderInterface)CRController.getController().getServerCmdObj("com.calvavex.wsd.tns.server.commands.monitoring.EventDataAppenderSrvCommand"); 
      appender.addEventHandler(this);
    } catch(ServerException e) {
      Logger logger = Logger.getLogger(getClass());
      if (logger.isEnabledFor(Level.ERROR)) {
        logger.log(Level.ERROR, e);
      }  
    }
    
    m_updateTimer = new Timer(1000 * m_updateRate, this);
    // A zero initial delay makes the first refresh fire as soon as the timer starts.
    m_updateTimer.setInitialDelay(0);
    // Coalescing merges ticks that back up into one refresh, so a slow fetch does not cause a
    // burst.
    m_updateTimer.setCoalesce(true);
    m_updateTimer.start();
  }
  
  public void actionPerformed(ActionEvent e) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        updateFrames();
      }  
    });
  }
  
  /**
   * Data is fetched before any cache updates, so every frame reads the same fresh
   * m_cachedHealthObjectData.
   */
  public void updateFrames() {
    retrieveLatestCachedData();
    m_summaryFrameCache.updateFrames();
    m_detailedChartFrameCache.updateFrames();
    m_detailedEventChartFrameCache.updateFrames();
  }
  
   /**
    * The custom rate is reapplied only when a summary frame shows c; detailed frames are rebuilt
    * either way.
    */
   public void updateHealthObject(ClientHealthObject c) {
    MonitorSummaryFrame summaryFrame = m_summaryFrameCache.findSummaryFrame(c);
    if (summaryFrame != null) {
      if (c.getServerObject() != null) {
        setHealthObjectRefreshRate(c, m_updateRate);
      }  
      summaryFrame.healthObjectDetailsChanged(c);
    }      
    m_detailedChartFrameCache.rebuildFrames(c);
   }
   
  private void setHealthObjectToDefaultRefreshRate(ClientHealthObject cho) {
    if (cho.getServerObject() != null) {
      m_hcm.setToDefaultUpdateRate(cho);
    }
  }
  
  /**
   * A rate of 0 means revert every registered object to its default rate instead of setting 0.
   */
  private void setHealthObjectRefreshRate(int newRate) {
    ClientHealthObject c;
    Iterator healthObjIter = m_healthObjs.iterator();
    while (healthObjIter.hasNext()) {
      c = (ClientHealthObject)healthObjIter.next();
      if (c.getServerObject() != null) {
        if (newRate == 0) {
          setHealthObjectToDefaultRefreshRate(c);
        } else {
          setHealthObjectRefreshRate(c, newRate);
        }    
      }
    }
  }
  
  private void setHealthObjectRefreshRate(ClientHealthObject cho, int rate) {
    if (cho.getServerObject() != null) {
      m_hcm.setUpdateRate(cho, rate);
    }
  }
  
  /**
   * Data for the parent item is fetched before the frame opens, so the new frame has values to
   * show; the object is registered afterwards so timer ticks include it.
   */
  public void showMonitorSummaryFrame(Frame parent,
                                      ClientHealthObject cho,
                                      HealthObjectID monitor)
  {
    if (cho.getServerObject() != null) {
      retrieveLatestCachedData((ClientHealthObjectIfc)cho.getServerObject().getParentItem());
    }
    m_summaryFrameCache.showMonitorSummaryFrame(parent,cho,monitor);
    if (cho.getServerObject() != null) {
      addHealthObject(cho);
    }  
  }
  
  public void showDetailedChartFrame(ClientHealthObject parentMonitoredItem,
                                            ClientHealthObject monitor) {
    // The list passed is whatever is cached for the monitor now and can be null if nothing has
    // been fetched for it yet.
    m_detailedChartFrameCache.showDetailedChartFrame(m_hcm.getMapFrame(),
                                                     parentMonitoredItem,
                                                     monitor,
                                                     this.getCachedData(monitor.getServerObject()));
  }
  
  public void showDetailedEventChartFrame(Event event) {
    m_detailedEventChartFrameCache.showDetailedEventChartFrame(m_hcm.getMapFrame(),event);
  }
  
  public DetailedEventChartFrame getDetailedEventChartFrame(Event event) {
    return m_detailedEventChartFrameCache.getDetailedEventChartFrame(event,m_hcm.getMapFrame());
  }
  
  public void closeFrames(DRItemID id) {
    // A handle carrying only the ID, used as a key to find the frames showing that item.
    ClientHealthObject healthObject = new ClientHealthObject(id);
    m_summaryFrameCache.closeFrame(healthObject);
    m_detailedChartFrameCache.closeFrame(healthObject);
  }

  public void closeAllFrames() {
    m_summaryFrameCache.closeFrames();  
    m_detailedChartFrameCache.closeFrames();
    m_detailedEventChartFrameCache.closeFrames();
    
    if (m_serviceInterface != null) {
      m_serviceInterface.removeEventHandler(this);
    }
  }
  
  public MonitorSummaryFrame findSummaryFrame(Object o) {
    ClientHealthObject healthObject = new ClientHealthObject(o);
    return m_summaryFrameCache.findSummaryFrame(healthObject);
  }
  
  public void failSummaryFrame(ClientHealthObject cho) { 
    MonitorSummaryFrame summaryFrame = m_summaryFrameCache.findSummaryFrame(cho); 
    // Failure is reported only when the frame is still monitoring this object, so a frame switched
    // to another monitor is left alone.
    if (summaryFrame != null && summaryFrame.isMonitoring(cho)) {
      summaryFrame.startMonitoringFailed();
    }   
  }
  
  public int getUpdateRate() {
    return m_updateRate;
  }
 
  public void itemMonitorsChanged(ClientHealthObjectIfc item) {
    // Refresh is paused and rates reverted while frames are rebuilt for the changed item, then
    // restored.
    stopRefreshTimer();
    ClientHealthObject healthObject = lookupObject(item.getID());
    if (healthObject != null) {
      retrieveLatestCachedData(item);
      m_summaryFrameCache.updateFrames(healthObject);
      m_detailedChartFrameCache.rebuildFrames(healthObject);
    }  
    startRefreshTimer();
  }

  public void updateFrames(ClientHealthObject healthObject) {
    m_summaryFrameCache.updateFrames(healthObject);
    m_detailedChartFrameCache.updateFrames(healthObject);
  }
  
  public void rebuildFrames() {
    m_summaryFrameCache.rebuildFrames();
    m_detailedChartFrameCache.updateFrames();
    m_detailedEventChartFrameCache.updateFrames();
  }
  
  private void startRefreshTimer() {

    if (!m_updateTimer.isRunning()) {
      m_updateTimer.start();
    }  
    setHealthObjectRefreshRate(m_updateRate);
    // Timer delay and server rates both follow m_updateRate, so 10 seconds gives a 10000 ms delay.
    m_updateTimer.setDelay(1000 * m_updateRate);
  }
  
  private void stopRefreshTimer() {
    m_updateTimer.stop();
    setHealthObjectRefreshRate(0);
  }  
    
  /**
   * id must be non-null; the first registered object whose external ID equals it is returned, or
   * null.
   */
  public ClientHealthObject lookupObject(Object id) {
    if (m_healthObjs == null)
      return null;
    ClientHealthObject cho = null;
    ClientHealthObject found = null;
    Iterator healthObjIter = m_healthObjs.iterator();
    while (healthObjIter.hasNext()) {
      cho = (ClientHealthObject)healthObjIter.next();
      if (id.equals(cho.getExternalID())) {
        found = cho;
        break;
      }
    }
    return found;
  }
  
  public void addHealthObject(ClientHealthObject c) {
    // contains compares external IDs, so an object without one never matches an existing entry.
    if (m_healthObjs.contains(c) == false) {
      m_healthObjs.add(c);
      // Only objects with a server object get a server-side rate.
      if (c.getServerObject() != null) {
        setHealthObjectRefreshRate(c, m_updateRate);
      } 
    }
  }
  
  public void removeHealthObject(ClientHealthObject c) {
    ClientHealthObjectIfc cho = c.getServerObject();
    if (cho != null) {
      // The object stays registered while any summary, detailed-chart or event-chart frame still
      // shows it; objects without a server object are never removed here.
      if (m_summaryFrameCache.findSummaryFrame(c) == null &&
          m_detailedChartFrameCache.findDetailedChartFrames(c).size() == 0  &&
          m_detailedEventChartFrameCache.findDetailedChartFrames(c).size() == 0) {
        setHealthObjectToDefaultRefreshRate(c);    
        m_healthObjs.remove(c);
      }  
    }
  }  
  
  public List getCachedData(ClientHealthObjectIfc monitor) {
    return (List)m_cachedHealthObjectData.get(monitor);
  }
  
  /**
   * Reports whether any cached entry has a non-NaN value at its summary index; for entries with
   * NaN then 3.2 it returns true at the second.
   */
  public boolean getCachedDataCount(ClientHealthObjectIfc monitor) {
  
    boolean dataPresent = false;
    

    List cachedData = (List)m_cachedHealthObjectData.get(monitor);
    if (cachedData != null) {
      Iterator cacheIterator = cachedData.iterator();
      TimedMonitorDataValueList valueList;
      while (cacheIterator.hasNext()) {  
        valueList = (TimedMonitorDataValueList)cacheIterator.next();
        if ( !(Float.isNaN(valueList.getValues()[valueList.getSummaryIndex()].getValue()))) {
          dataPresent = true;
          break;  
        }
      }  
    }  
        
    return dataPresent;  
  }
  
  private void retrieveLatestCachedData() {
    ArrayList retrievalList = new ArrayList(m_healthObjs.size());
    Iterator healthObjIter = m_healthObjs.iterator();
    ClientHealthObject healthObject;
    while (healthObjIter.hasNext()) {
      healthObject = (ClientHealthObject)healthObjIter.next();
      if (healthObject.getServerObject() != null) {
        // The request is for parent items, so several monitors of one item lead to repeated
        // entries for that parent.
        retrievalList.add(healthObject.getServerObject().getParentItem());
      }
    }
    if (retrievalList.size() > 0) {
      retrieveLatestCachedData(retrievalList);
    }  
  }
  
  private void retrieveLatestCachedData(ClientHealthObjectIfc healthObject) {
    ArrayList healthObjectList = new ArrayList(1);
    healthObjectList.add(healthObject);
    retrieveLatestCachedData(healthObjectList);
  }
  
  private void retrieveLatestCachedData(List healthObjectList) {
    MonitoredObjectDataCacheInterface cacheInterface = (MonitoredObjectDataCacheInterface)m_hcm.getMapFrame().getServer().getServerCmdObj("com.calvavex.wsd.tns.server.commands.monitoring.MonitoredObjectDataCacheServerCommand");
    // The request is issued while holding the lock, so a reply arriving on another thread cannot
    // notify before wait releases it.
    synchronized (m_cacheRetrievalLock) {
      try {
        cacheInterface.getCachedData(healthObjectList,this);
        m_cacheRetrievalLock.wait();
      } catch(InterruptedException e) {
        Logger logger = Logger.getLogger(getClass());
        if (logger.isEnabledFor(Level.ERROR)) {
          logger.log(Level.ERROR, e);
        }
      }
    }
  }
    
  public void handleServerEvent(ServerEvent ev) throws ServerException {
    
    if (ev instanceof MonitoredObjectDataEvent) {

      MonitoredObjectDataEvent dataEvent = (MonitoredObjectDataEvent)ev;
      synchronized (m_cacheRetrievalLock) {
        // Reply values are merged in, so entries for monitors not in this reply keep their earlier
        // data.
        m_cachedHealthObjectData.putAll(dataEvent.getValuesMap());
        m_cacheRetrievalLock.notifyAll();
      }
    } else if (ev instanceof EventServiceEvent) {
      processServiceEvent((EventServiceEvent)ev);     
    } else if (ev instanceof EventDataAppenderEvent) {
      processAppenderEvent((EventDataAppenderEvent)ev);
    }
  }

  private void processAppenderEvent(EventDataAppenderEvent event)  {
    // Gathering start and stop notices are forwarded to the event-chart cache; other appender
    // activities are ignored.
    if (event.getAppenderActivity() == EventDataAppenderEvent.GATHERING_DATA) {
      m_detailedEventChartFrameCache.addGatheringEvent(event.getMonitoringEvent());
    } else if (event.getAppenderActivity() == EventDataAppenderEvent.STOPPED_GATHERING_DATA) {
      m_detailedEventChartFrameCache.removeGatheringEvent(event.getMonitoringEvent());
    }
  }
  
  private void processServiceEvent(EventServiceEvent event)  {
    // Only modified events refresh their event chart frame; other service event types are ignored.
    if (event.getEventType() == EventServiceEvent.EVENT_MODIFIED) {
      m_detailedEventChartFrameCache.updateFrame(event.getEvent());
    }
  }
}
