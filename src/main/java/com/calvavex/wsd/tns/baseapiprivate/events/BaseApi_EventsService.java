package com.calvavex.wsd.tns.baseapiprivate.events;

import com.calvavex.wsd.tns.baseapiprivate.datarep.BaseApi_DRItemID;
import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRItemIDInterface;
import com.calvavex.wsd.tns.baseapipublic.events.BaseApi_EventsInterface;
import com.calvavex.wsd.tns.server.events.ExtendedPackageRebootCorrelator;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.EventService;
import com.calvavex.wsd.tns.util.events.middleware.EventSource;
import com.calvavex.wsd.tns.util.events.middleware.Severity;
import com.calvavex.wsd.tns.util.events.server.EventProcessingHints;
import com.calvavex.wsd.tns.util.events.server.EventServiceImpl;

/**
 * <p>Implements the Base API event service.
 *
 */
public class BaseApi_EventsService
  implements	BaseApi_EventsInterface
  {
  /**
   * Default suppression length used when the caller gives none.
   */
  private static final int ENABLE = 1200;		// 1200 seconds = 20 minutes
  /**
   * Passed as the duration to cancel a suppression.
   */
  private static final int DISABLE = 0;
  

  /**
   * Publishes an event for the given device item through the event service.
   * Returns false if the item ID is not a Base API item ID, the severity is
   * unknown, or no event service is available.
   */
  public boolean addEvent(
    BaseApi_DRItemIDInterface itemID, Class type, int severity, 
    String description, String[] data)
    {
    BaseApi_DRItemID id;
    try
	  {
	  // Only Base API item IDs can be turned into an event source; any other implementation
	  // returns false.
	  id = (BaseApi_DRItemID) itemID;
	  }
	catch(ClassCastException ex)
	  {
	  return false;
	  }
    // The severity is checked before the event service is looked up, so an out-of-range value
    // fails without touching the service.
    Severity level = parseSeverity(severity);
    if(level == null)
      return false;
    EventService es = EventServiceImpl.instance();
    if(es == null)
      return false;
    EventSource source = null;
    source = new BaseApi_EventsSource(id, type, data);
    Event event = new Event(description, level, source, false);
    event.setResolutionDoesntApply();
    // The source doubles as the processing hints, so BaseApi_EventsSource must implement
    // EventProcessingHints or this cast throws.
    es.publishEvent(event, (EventProcessingHints) source);
    return true;
    }
    
  
  /**
   * Publishes a non-device event through the event service, with an empty
   * type column.
   *
   * @param nameColumn
   *          See BaseApi_EventsInterface.
   * @param eventType
   *          See BaseApi_EventsInterface.
   * @param severity
   *          See BaseApi_EventsInterface.
   * @param description
   *          See BaseApi_EventsInterface.
   * @param data
   *          See BaseApi_EventsInterface.
   */
  public boolean addEvent(
  	String nameColumn, Class eventType, int severity, String description, String[] data)
  	{
  	// A non-device event without a type column gets an empty one.
  	return addEvent(nameColumn, "", eventType, severity, description, data);
  	}
  

  /**
   * Publishes a non-device event through the event service with the given
   * name and type columns.
   *
   * @param nameColumn
   *          See BaseApi_EventsInterface.
   * @param typeColumn
   *          See BaseApi_EventsInterface.
   * @param eventType
   *          See BaseApi_EventsInterface.
   * @param severity
   *          See BaseApi_EventsInterface.
   * @param description
   *          See BaseApi_EventsInterface.
   * @param data
   *          See BaseApi_EventsInterface.
   */
  public boolean addEvent(String nameColumn, String typeColumn, Class eventType,
    int severity, String description, String[] data)
    {
    Severity level = parseSeverity(severity);
    if(level == null)
      return false;
    EventService es = EventServiceImpl.instance();
    if(es == null)
      return false;
    EventSource source = null;
    source = new BaseApi_EventsSource(nameColumn, typeColumn, eventType, data);
    Event event = new Event(description, level, source, false);
    event.setResolutionDoesntApply();
    es.publishEvent(event, (EventProcessingHints) source);
    return true;
    }
  
    
  /**
   * Tells the alarm store mechanism (the event correlator and/or event log
   * mechanisms) to suppress and filter out power up/reset events from the
   * device thus identified.  Suppression will have a default expiration time.
   *
   * @param clientRef    
   *          This must be the object (client) that requested this event
   *          suppression; that is, if "Object1" asked that events be
   *          suppressed, that same "Object1" object reference asks that
   *          events be "un-suppressed".
   * @return false if the given ID is not a node ID or the suppression
   *               request fails.
   */
  public boolean enableEventSuppression(
    BaseApi_DRItemIDInterface deviceID, Object clientRef)
    {
    // Suppresses for ENABLE seconds, 1200 seconds or 20 minutes.
    return enableEventSuppression(deviceID, clientRef, ENABLE);
    }
  
  
  /**
   * Tells the alarm store mechanism to cancel any request to suppress
   * power-fail events from the given device.
   *
   * @param clientRef    
   *          This must be the object (client) that requested this event
   *          suppression; that is, if "Object1" asked that events be
   *          suppressed, that same "Object1" object reference asks that
   *          events be "un-suppressed".
   * @return false if the given ID is not a node ID or the request fails.
   */
  public boolean disableEventSuppression(
    BaseApi_DRItemIDInterface deviceID, Object clientRef)
    {
	DRItemID id;
    boolean ok;
    try
	  {
	  // Only node IDs, type 1, can be suppressed; any exception here, from a null ID or a
	  // non-wrapper ID, leaves ok false and the correlator is never called.
	  id = ((BaseApi_DRItemID) deviceID).getDRItemID();
	  ok = (id.getType() == 1);
	  }
	catch(Exception ex)
	  {
      ok = false;
      id = null;
      }
    if(ok)
	  ok = ExtendedPackageRebootCorrelator.suppressRebootRelatedEvents(id, clientRef, DISABLE);
    return ok;
    }
    
	/**
	 * Tells the alarm store mechanism (the event correlator and
	 * mechanisms) to suppress and filter out reboot-related events from the
	 * device thus identified.
	 *
	 * @param clientRef    
	 *          This must be the object (client) that requested this event
	 *          suppression; that is, if "Object1" asked that events be
	 *          suppressed, that same "Object1" object reference asks that
	 *          events be "un-suppressed".
	 * @param howLongSecs
	 *          How long, in seconds, to suppress these events.
	 * @return false if the given ID is not a node ID or the suppression
	 *               request fails.
	 */
  public boolean enableEventSuppression(
    BaseApi_DRItemIDInterface deviceID, Object clientRef, int howLongSecs)
    {
	DRItemID id;
    boolean ok;
    try
	  {
	  id = ((BaseApi_DRItemID) deviceID).getDRItemID();
	  // Only node IDs, type 1, are accepted; any exception here leaves ok false and the correlator
	  // is never called.
	  ok = (id.getType() == 1);
	  }
	catch(Exception ex)
	  {
      ok = false;
      id = null;
      }
    if(ok)
	  ok = ExtendedPackageRebootCorrelator.suppressRebootRelatedEvents(id, clientRef, howLongSecs);
    return ok;
    }
  
  
  /**
	* Indicates if the given device is in event suppression mode.
	*
	* @param	deviceID
	*				The device of interest.
	* @return	true only if reboot-related events from the device are
	* 			suppressed; false otherwise, including when the given ID is
	*			not a node ID.
	*/
  public boolean hasEventSuppression(BaseApi_DRItemIDInterface deviceID)
	{
	DRItemID id;
    boolean ok;
    try
	  {
	  id = ((BaseApi_DRItemID) deviceID).getDRItemID();
	  // A non-node ID or any exception here reports no suppression without asking the correlator.
	  ok = (id.getType() == 1);
	  }
	catch(Exception ex)
	  {
      ok = false;
      id = null;
      }
    if(ok)
	  ok = ExtendedPackageRebootCorrelator.areRebootRelatedEventsSuppressed(id);
    return ok;
    }
  
  
  /**
   * Tells the alarm store mechanism to cancel any request to suppress
   * reboot-related events for all devices that have suppressions.
   */
  public void disableEventSuppression()
    {
	// Ends suppression for every device, whichever client requested it.
	ExtendedPackageRebootCorrelator.stopAllRebootRelatedEventSuppression();
    }
    
  
  /**
   * Converts from the Base API event severity value to the middleware event
   * severity value.
   */
  private Severity parseSeverity(int severity)
    {
    Severity level = null;
    // Base API values 1 to 4 map to INFO, WARNING, EVENT and CRITICAL in that order; any other
    // value gives null, which both addEvent methods turn into false.
    switch(severity)
      {
      case INFO:
        level = Severity.INFO;
        break;
      case WARNING:
        level = Severity.WARNING;
        break;
      case HIGH:
        level = Severity.EVENT;
        break;
      case CRITICAL:
        level = Severity.CRITICAL;
        break;
      default:
        break;
      }
    return level;
    }
    
 
  }
