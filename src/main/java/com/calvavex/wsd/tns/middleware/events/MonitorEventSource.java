/*
 * Ties an event to a health monitor and its event generator. construct records the explainer,
 * health object ID, generator identifier and event type key, and hands the monitor's name, type
 * and device to the base class. packParameters writes these fields into the base class's persisted
 * bytes and then clears them, so getters call unpackExplainParams to rebuild them before reading.
 * notifyEventOutstanding and resetEvent work through the outstanding monitor event cache and the
 * monitor's matching event generator.
 */
package com.calvavex.wsd.tns.middleware.events;

import com.calvavex.wsd.tns.middleware.health.ClientHealthExplainerIfc;
import com.calvavex.wsd.tns.middleware.health.MonitoredObjectHealthExplainer;
import com.calvavex.wsd.tns.server.events.EventServerToolkit;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitor;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;
import com.calvavex.wsd.tns.server.health.objects.HealthEventGenerator;
import com.calvavex.wsd.tns.server.health.objects.MonitorHealthDetails;
import com.calvavex.wsd.tns.util.events.server.EventDataStringizer;
import com.calvavex.wsd.tns.util.resource.ComplexString;

import java.util.Collection;
import java.util.Date;

public class MonitorEventSource extends MonitoredObjectEventSource
{
  private MonitoredObjectHealthExplainer m_explainer;

  /**
   * These fields are null between packParameters and the next unpackExplainParams, which fills
   * them again from the persisted bytes.
   */
  private HealthObjectID m_hoid;
  private String m_hegIdentifier;
  private String m_eventTypeKey;

  public void construct(AbstractMonitor monitor, MonitoredObjectHealthExplainer explainer,
                        String hegIdentifier, String eventTypeIdentifier,
                        Collection affectedItems)
  {
    m_explainer=explainer;
    m_hoid=monitor.getHealthObjectID();
    m_hegIdentifier=hegIdentifier;
    m_eventTypeKey=eventTypeIdentifier;
    // The device of the health object becomes the zoom item. The base construct also adds that
    // device to the affected items. When there is no health object ID, there is no zoom item.
    super.construct(monitor.getItemName(),monitor.getItemType(),
                    m_hoid==null ? null : m_hoid.getDeviceID(),
                    false,affectedItems);
  }

  public ClientHealthExplainerIfc getClientHealthExplainer() { return getExplainer(); }
  public HealthObjectID getEventThresholdsHealthObject() { return getHoid(); }
  public DRItemID getAttachAlertsObject() { return getEventItem(); }
  public void notifyEventOutstanding()
  {
    unpackExplainParams();
    if (m_hoid!=null && m_hegIdentifier!=null)
    {
      // The event is recorded as outstanding under its health object ID. Without both the ID and a
      // generator identifier, nothing is cached.
      SDToolkit.getOutstandingMonitorEventCache().notifyEventOutstanding(m_hoid,getEvent());
      // Its monitor, restarted already or still to start, takes it back from the cache at once,
      // so the item stays down until a poll finds it up again.
      MonitorIfc monitor=getMonitor();
      HealthEventGenerator heg=(monitor==null) ? null : monitor.findEventGenerator(m_hegIdentifier);
      if (heg!=null) heg.retrieveOutstandingEvents();
    }
  }
  public String getEventSignatureString()
  {
    return getEventSignatureString(getHoid(),getEventTypeKey());
  }
  public static String getEventSignatureString(HealthObjectID hoid,String eventType)
  {
    if (hoid==null || eventType==null) return null;
    // The result is the source ID text, a semicolon, then the event type. For example, event type
    // "cpu" gives "<hoid text>;cpu".
    return new StringBuffer().append(SheepDipEventSourceID.toString(hoid)).append(";").append(eventType).toString();
  }

  public HealthObjectID getHoid()
  {
    unpackExplainParams();
    return m_hoid;
  }

  public String getEventTypeKey()
  {
    unpackExplainParams();
    return m_eventTypeKey;
  }

  public String getEventType()
  {
    unpackExplainParams();

    // The event type is the monitor ID of the health object, not m_eventTypeKey.
    return getHoid()==null ? null : getHoid().getMonitorID().toString();
  }

  public String getEventTypeDisplayName()
  {
    unpackExplainParams();

    String eventTypeDisplayName=null;
    if (getMonitor()!=null)
    {
      HealthEventGenerator heg=getMonitor().findEventGenerator(getHegIdentifier());
      MonitorHealthDetails healthDetails=getMonitor().getEventDetails(false,heg);
      // A generic description is preferred. Without one, the detailed description's toString(true)
      // is used.
      ComplexString genericDescription=healthDetails.getGenericDescription();
      if (genericDescription!=null)
      {
        eventTypeDisplayName=genericDescription.toString();
      }
      else
      {
        eventTypeDisplayName=healthDetails.getDescription().toString(true);
      }
    }
    else
    {
      // When no monitor is found for the health object ID, the base class falls back to the
      // event's own description.
      eventTypeDisplayName=super.getEventTypeDisplayName();
    }
    return eventTypeDisplayName;
  }

  public String getHegIdentifier()
  {
    unpackExplainParams();
    return m_hegIdentifier;
  }

  public MonitorIfc getMonitor()
  {
    HealthObjectID hoid=getHoid();
    if (hoid==null) return null;

    // The looked-up health object is cast to AbstractMonitor, and getAbstractMonitor depends on
    // that cast.
    return (AbstractMonitor)EventServerToolkit.getHealthObject(hoid);
  }

  public void resetEvent()
  {
    //reset the heg indicated by the event source
    unpackExplainParams();
    if (m_hoid!=null && m_hegIdentifier!=null)
    {
      // Only an event found and removed from the cache is resolved. The return skips the generator
      // reset, so the event is not handled twice.
      if (SDToolkit.getOutstandingMonitorEventCache().findAndRemoveEvent(m_hoid,getEvent()))
      {
        //found the event in the outstanding event cache, we need to resolve it
        getEvent().setResolvedTime(new Date());
        // The resolved time is set before the event service is given the event.
        EventServerToolkit.getEventService().resolveEvent(getEvent());
        return;
      }
    }

    //could not find this event in the outstanding event cache, make a last ditch attempt to reset its heg
    AbstractMonitor am=getAbstractMonitor();
    if (am!=null)
    {
      HealthEventGenerator heg=am.findEventGenerator(getHegIdentifier());
      if (heg!=null)
      {
        heg.reset();
      }
    }
  }

  private AbstractMonitor getAbstractMonitor()
  {
    return (AbstractMonitor)getMonitor();
  }

  private MonitoredObjectHealthExplainer getExplainer()
  {
    // After packing, m_explainer is null, so unpacking is needed to rebuild it from the bytes.
    if (m_explainer!=null) return m_explainer;

    //this will cause the explainer to be made
    unpackExplainParams();

    return m_explainer;
  }

  protected void packParameters(EventDataStringizer eds)
  {
    // Write order must match the reads in unpackParameters: generator identifier, event type key,
    // explainer, health object ID, then historical data.
    eds.addString(m_hegIdentifier);
    eds.addString(m_eventTypeKey,"eventDescr");
    m_explainer.persist(eds);
    SheepDipEventSourceID.persist(m_hoid,eds);

    //serialise the historical data last
    m_explainer.persistHistoricalData(eds);

    // The bytes now hold this state. Clearing the fields makes the getters restore them by
    // unpacking.
    m_hegIdentifier=null;
    m_eventTypeKey=null;
    m_explainer=null;
    m_hoid=null;
  }

  protected void unpackParameters(EventDataStringizer eds,int version)
  {
    m_hegIdentifier=eds.getString();
    m_eventTypeKey=eds.getString("eventDescr");
    m_explainer=new MonitoredObjectHealthExplainer(eds,version);
    m_hoid=SheepDipEventSourceID.depersist(eds);

    // Version 1 data carries no event items, so the device of the health object stands in as the
    // zoom item and is merged into the affected items.
    if (version==1 && m_hoid!=null)
    {
      //version 1 data carries no event items, so use the monitored device as the event item
      setEventItems(m_hoid.getDeviceID(),null);
    }

    //restore historical data
    if (version>2)
    {
      // Historical data exists only from version 3, the version packExplainParams currently
      // writes. Older bytes end before it.
      m_explainer.restoreHistoricalData(eds);
    }
  }
}
