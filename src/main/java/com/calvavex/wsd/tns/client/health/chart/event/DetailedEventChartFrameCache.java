package com.calvavex.wsd.tns.client.health.chart.event;

import com.calvavex.wsd.tns.client.health.chart.detailed.DetailedChartFrameCache;
import com.calvavex.wsd.tns.client.health.core.ClientHealthObject;
import com.calvavex.wsd.tns.client.health.core.HealthFrameHandler;
import com.calvavex.wsd.tns.middleware.events.ChronicEventSource;
import com.calvavex.wsd.tns.middleware.events.MonitorEventSource;
import com.calvavex.wsd.tns.middleware.health.HealthExplainer;
import com.calvavex.wsd.tns.middleware.health.HealthItemDetails;
import com.calvavex.wsd.tns.server.device.objects.cache.TimedMonitorDataValueList;
import com.calvavex.wsd.tns.server.events.EventServerToolkit;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;
import com.calvavex.wsd.tns.util.events.middleware.Event;

import java.awt.Component;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * DetailedEventChartFrameCache controls the creation and tracking of detailed
 * event chart frames.  Using an event allows access to the appropriate
 * HealthExplainer for displaying the data.
 */

public class DetailedEventChartFrameCache extends DetailedChartFrameCache
{
  //list of events which are currently gathering data
  private Vector m_gatheringEvents = new Vector(20);

  /**
   * Constructor
   *
   * @param  frameHandler  a HealthFrameHandler for refreshing frame data
   */
  public DetailedEventChartFrameCache(HealthFrameHandler frameHandler)
  {
    super(frameHandler);
  }

  /**
   * Shows the event frame indicated if it already exists otherwise creates a
   * new one and populates with the appropriate information
   *
   * @param  frameParent  the parent for the frame
   * @param  event        the event being displayed
   */
  public void showDetailedEventChartFrame(Component frameParent,
                                Event event)
  {
    DetailedEventChartFrame frame = 
      getDetailedEventChartFrame(event, frameParent);
    // frame is null when the event's monitor source is null, and then nothing is shown.
    if(frame != null) showFrame(frame);
  }

  /**
   * gets the event frame which corresponds to the event indicated if it 
   * already exists otherwise creates a new one and populates with the 
   * appropriate information
   *
   * @param  event        the event being displayed
   * @param  frameParent  the parent for the frame
   *
   * @return  the frame corresponding to the event indicated
   */
  public DetailedEventChartFrame getDetailedEventChartFrame(Event event,
                                                Component frameParent)
  {
    DetailedEventChartFrame frame = getEventChartFrame(event, frameParent);
    // frame may be null here; registerFrameForUpdates accepts null.
    registerFrameForUpdates(frame);
    return frame;
  }

  /**
   * if the frame's event is currently gathering data, registers the frame's
   * health object with the frame handler and updates the frame with the
   * cached data
   *
   * @param  frame  the DetailedEventChartFrame which needs updating
   */
  private void registerFrameForUpdates(DetailedEventChartFrame frame)
  {
    // Only events still gathering data get live cached values; other frames show only the
    // explainer history.
    if(frame != null && m_gatheringEvents.contains(frame.getEvent()))
    {
      m_frameHandler.addHealthObject(frame.getClientHealthObject());
      m_frameHandler.updateFrames();
      List cachedData = m_frameHandler.getCachedData(frame.getMonitor().
                                                       getServerObject());
      // The frame receives the explainer history followed by cached values newer than it.
      cachedData = trimCachedData(frame.getEvent(), cachedData);
      if(cachedData != null) frame.updateData(cachedData);
    }
  }

  /**
   * retrieves an existing event frame which corresponds to the event passed
   * in or creates one then populates it
   *
   * @param  event         the event being displayed
   * @param  frameParent   the parent for the frame
   *
   * @return  the event frame with the appropriate contents
   */
  private DetailedEventChartFrame getEventChartFrame(Event event, 
                                                      Component frameParent)
  {
    // An existing frame is reused, so an event, or the first causal event of a chronic one, has at
    // most one frame in m_frameList.
    DetailedEventChartFrame frame = findFrame(event);

    if(frame == null)
    {
      Event chartEvent = event;
      MonitorEventSource source = null;
      // Chronic events are charted through their first causal event, which becomes the frame's
      // event. findFrame maps chronic events the same way, so the lookup matches.
      if(event.getSource() instanceof ChronicEventSource)
      {
        ChronicEventSource chronicSource = 
          (ChronicEventSource)event.getSource();
        source = (MonitorEventSource)chronicSource.getFirstCausalEvent().
                   getSource();
        chartEvent = chronicSource.getFirstCausalEvent();
      }
      else source = (MonitorEventSource)event.getSource();
      // A null source leaves frame null, and null is returned.
      if(source != null)
      {
        HealthExplainer explainer = (HealthExplainer)source.
                                      getClientHealthExplainer();
        // The health object and parent item come from the source's hoid and event item, each named
        // after its server object.
        ClientHealthObject healthObject = new ClientHealthObject(
          (MonitorIfc)EventServerToolkit.getHealthObject(source.getHoid()));
        healthObject.setDetails(new HealthItemDetails(healthObject.
                                        getServerObject().getName()));
        ClientHealthObject parentHealthObject = 
          new ClientHealthObject(EventServerToolkit.getMonitoredObject(source.
            getEventItem()));
        parentHealthObject.setDetails(new HealthItemDetails(
          parentHealthObject.getServerObject().getName()));
  
        frame = new DetailedEventChartFrame(frameParent, parentHealthObject,
                                            healthObject, explainer, chartEvent);
        // The frame is listed and listened to before populate, so later lookups find it.
        m_frameList.add(frame);
        frame.addWindowListener(this);
        frame.populate(healthObject, explainer.getHistoricalEventData());
      }
    }
    return frame;
  }

  /**
   * Searches m_frameList for a DetailedEventChartFrame showing the event
   * passed in (or its first causal event for chronic events)
   *
   * @param  event  the event for which a frame is being searched for
   *
   * @return  the DetailedEventChartFrame which corresponds to the event passed
   *          in or null if one doesn't exist
   */
  public DetailedEventChartFrame findFrame(Event event)
  {
    DetailedEventChartFrame frame = null;
  
    Event chartEvent = event;
    if(event.getSource() instanceof ChronicEventSource)
    {
      chartEvent = ((ChronicEventSource)event.getSource()).
                     getFirstCausalEvent();
    }
    // Frames are compared with equals in list order, and the first match wins.
    Iterator frameIter = m_frameList.iterator();
    while(frameIter.hasNext())
    {
      DetailedEventChartFrame nextFrame = (DetailedEventChartFrame)
                                            frameIter.next();
      if(nextFrame.getEvent().equals(chartEvent))
      {
        frame = nextFrame;
        break;
      }
    }
    return frame;
  }

  /**
   * Updates the DetailedEventChartFrame corresponding to the event passed in
   * with the data from the corresponding HealthExplainer.
   *
   * @param  event  the event for which the frame is to be updated
   */
  public void updateFrame(Event event)
  {
    DetailedEventChartFrame frame = findFrame(event);
    if(frame != null)
    {
      // This follows the same chronic-to-first-causal mapping as getEventChartFrame.
      MonitorEventSource source = null;
      if(event.getSource() instanceof ChronicEventSource)
      {
        ChronicEventSource chronicSource = 
          (ChronicEventSource)event.getSource();
        source = (MonitorEventSource)chronicSource.getFirstCausalEvent().
                   getSource();
      }
      else source = (MonitorEventSource)event.getSource();
      if(source != null)
      {
        HealthExplainer explainer = (HealthExplainer)source.
                                      getClientHealthExplainer();
        // The explainer is replaced on the frame and its chart before the full history is
        // reloaded.
        frame.setEventHealthExplainer(explainer);
        frame.updateData(explainer.getHistoricalEventData());
      }
    }
  }

  /**
   * Updates all DetailedEventChartFrames with the latest data
   */

  public void updateFrames()
  {
    Iterator frameIter = m_frameList.iterator();
    while(frameIter.hasNext())
    {
      DetailedEventChartFrame currentFrame = (DetailedEventChartFrame)
                                               frameIter.next();
      // Frames whose event is not gathering keep their data and only refresh their title.
      if(m_gatheringEvents.contains(currentFrame.getEvent()))
      {
        List cachedData = m_frameHandler.getCachedData(currentFrame.
                            getMonitor().getServerObject());
        cachedData = trimCachedData(currentFrame.getEvent(), cachedData);
        if(cachedData != null)
        {
          currentFrame.updateData(cachedData);
        }
      }
      else currentFrame.updateTitle();
    }
  }

  /**
   * trims the cached data to show only the current data which hasn't been
   * shown previously
   *
   * @param  event           the event for which data is to be displayed
   * @param  cachedData      the most recent data from the cache
   *
   * @return  an updated list of data which hasn't yet been shown as part of the
   *          event history
   */
  private List trimCachedData(Event event, List cachedData)
  {
    // The result is the whole explainer history plus cached values strictly newer than its last
    // entry. For example, history ending at t=100 and cache times 90, 100 and 110 add only 110.
    List trimmedData = new Vector(cachedData.size());

    HealthExplainer explainer = (HealthExplainer)event.getSource().
                                  getClientHealthExplainer();
    List currentData = explainer.getHistoricalEventData();
    //add all of existing data to new data set (because cached data might not
    //include all of it)
    trimmedData.addAll(currentData);
    // currentData must not be empty, or get(-1) throws IndexOutOfBoundsException; cachedData must
    // not be null either.
    TimedMonitorDataValueList lastData = (TimedMonitorDataValueList)currentData.
                                           get(currentData.size() - 1);
    // Holding the list's monitor while iterating keeps out writers that synchronize on the same
    // list.
    synchronized(cachedData)
    {
      Iterator dataIter = cachedData.iterator();
      while(dataIter.hasNext())
      {
        TimedMonitorDataValueList nextData = (TimedMonitorDataValueList)
                                               dataIter.next();
        //only add the new value if it is younger than the explainer data
        if(nextData.getTime().getTime() > lastData.getTime().getTime())
        {
          trimmedData.add(nextData);
        }
      }
      return trimmedData;
    }
  }
  
  /**
   * Refreshes all existing frames
   */
  public void rebuildFrames()
  {
    // Only existing frames are refreshed; none are created or removed.
    updateFrames();
  }

  /**
   * Adds a single event to the list of events which are currently gathering
   * data
   *
   * @param  monitoringEvent  the event which is gathering data
   */
  public void addGatheringEvent(Event monitoringEvent)
  {
    // Duplicates are kept; remove drops one occurrence per call, so an event added twice needs two
    // removals.
    m_gatheringEvents.add(monitoringEvent);
  }

  /**
   * Removes the event given from the list of events currently gathering data
   *
   * @param  monitoringEvent  the event which has been completed
   */
  public void removeGatheringEvent(Event monitoringEvent)
  {
    m_gatheringEvents.remove(monitoringEvent);
    // The event is removed first so this and later updates treat the frame as finished: it reloads
    // the explainer history, and updateFrames then only refreshes its title.
    updateFrame(monitoringEvent);
  }
}
