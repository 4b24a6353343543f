package com.calvavex.wsd.tns.server.health.objects;

import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.EventTypeProcessingOptions;
import com.calvavex.wsd.tns.util.events.middleware.Severity;
import com.calvavex.wsd.tns.util.events.server.EventServiceImpl;

/**
 * <code>HealthEventGenerator</code> is a class that is used to generate events. When you create an 
 * instance, you provide a <code>MonitorIfc</code> that is to be associated with events. The HEG 
 * provides various public methods that indicate the health of the monitored value or threshold 
 * being monitored. The HEG takes care of generating events, resolving them, and suppressing 
 * events until a zone change has lasted long enough.<br>
 * 
 * To use the <code>HealthEventGenerator</code>, first create it:
 * 
 * <pre>
 * 
 *   HealthEventGenerator heg = new HealthEventGenerator(monitor);
 * 
 *   (This constructor creates a HEG that creates EVENT-class events by default, and uses
 *   automatic suppression)
 * </pre>
 * 
 * Then, at poll time, provide a health value:
 * 
 * <pre>
 * 
 *   heg.setHealthValue(35);
 * </pre>
 * 
 * Or, you may use the HEG as a boolean flag for event generation:
 * 
 * <pre>
 *   heg.setErrorState(good);
 * </pre>
 * 
 * Events are created and resolved through the <code>Listener</code> set with 
 * <code>setListener()</code>.
 */


public class HealthEventGenerator {

  //**** constants ****
  private static final int ZONE_OK                            = 0;
  /**
   * Zones are compared numerically, so the order OK < WARNING < ERROR must be kept.
   */
  private static final int ZONE_WARNING                       = 1;
  private static final int ZONE_ERROR                         = 2;

  //**** Configuration flag bitmask values ****
  private static final int USE_SUPPRESSION                          =  (1 << 0);
  /**
   * Flags are stored in a byte, so only bits 0 to 7 are usable.
   */
  private static final int AUTO_CHANGE_SEVERITY                     =  (1 << 1);
  private static final int RESOLVE_SEVERE_EVENTS_ON_WARNING         =  (1 << 2);
  private static final int DISABLE_EVENT_GENERATION                 =  (1 << 3);

  //**** status vars ****
  private int                   m_reportedZone;
  /**
   * Either null or a two-slot array; at most two unresolved events are tracked at once.
   */
  private Event                 m_outstandingEvents[];

  //**** normalized health status (consolidated pass/warning/error flag) ****
  private int                   m_lastRecordedZone;
  /**
   * Seconds from getSecsNow(); 0 until the first counted zone change.
   */
  private long                  m_lastZoneChangeTime;
  private int                   m_numPollsSinceLastZoneChange;

  private Severity              m_severity;
  private String             m_resourceKeySuffix;
  private byte                  m_flags = 0x00;

  //**** health object info ****
  private MonitorIfc            m_ho;

  /**
   * Event generators are notified of all event-related actions.
   */
  private Listener            m_listener;
 
  
  /*---------------------------------------------------------------------------
   * constructors
   *-------------------------------------------------------------------------*/
   
  
  /**
   * Constructs a HealthEventGenerator that creates EVENT-class events with no string 
   * index, supports automatic suppression, and automatic severity upgrades.
   * 
   * @param	healthObject	The health object associated with generated events
   */
   
  public HealthEventGenerator( MonitorIfc healthObject){
    // Turns on suppression, automatic severity change, and resolving severe events on warning.
    this( healthObject, Severity.EVENT, "", true, true, true);
  }
  
  
  /**
   * Constructs a HealthEventGenerator that creates events with the given severity and string
   * index, with optional auto-suppression, but no automatic severity upgrades.
   * 
   * @param	healthObject			The health object associated with generated events
   * @param	resourceKeySuffix		The resource key suffix
   * @param	severity				The severity class of the events to be generated
   * @param	useSuppression			true if you want to enable automatic event suppression
   */
  
  public HealthEventGenerator( MonitorIfc healthObject, Severity severity, String resourceKeySuffix,
                               boolean useSuppression){
    // Resolving severe events on warning stays on here, although automatic severity change is off.
    this( healthObject, severity, resourceKeySuffix, useSuppression, false, true);
  }
  private HealthEventGenerator( MonitorIfc healthObject, Severity severity, String resourceKeySuffix,
                                  boolean useSuppression, boolean autoChangeSeverity, boolean resolveSevereEvents){
  	
	m_ho = healthObject;
	m_reportedZone                  = ZONE_OK;
    m_lastRecordedZone              = ZONE_OK;
    m_lastZoneChangeTime            = 0;
    m_numPollsSinceLastZoneChange   = 0;
    m_severity                      = severity;
    m_resourceKeySuffix             = resourceKeySuffix;
    if(useSuppression) m_flags       |= USE_SUPPRESSION;
    if(autoChangeSeverity) m_flags   |= AUTO_CHANGE_SEVERITY;
    setResolveSevereEventsOnWarning(resolveSevereEvents);
  }
   

  /*---------------------------------------------------------------------------
   * state accessors
   *-------------------------------------------------------------------------*/

  /**
   * Turn suppression on or off for me.
   */
  
  public void setUseSuppression( boolean state){
  	if( state)
  	  m_flags |= USE_SUPPRESSION;
  	else
  	  m_flags &= ~USE_SUPPRESSION;
  }


  /**
   * Does a change from the error zone to the warning zone resolve outstanding severe events?
   */
  
  public void setResolveSevereEventsOnWarning( boolean state){
    if( state)
      m_flags |= RESOLVE_SEVERE_EVENTS_ON_WARNING;
    else
      m_flags &= ~RESOLVE_SEVERE_EVENTS_ON_WARNING;
  }


  public void setListener(Listener listener){
  	m_listener = listener;
  }

  
  /**
   * Disable event generation. This method can be used by devices, for example, when a SNMP device is 
   * offline.<br>
   */
   
  public void disableEventGeneration( boolean beDisabled){
    if ( beDisabled) m_flags |= DISABLE_EVENT_GENERATION;
    else             m_flags &= ~DISABLE_EVENT_GENERATION;
  }
  

  public HealthObjectID getHealthObjectID(){
    // Needs a non-null health object, or this throws.
    return (m_ho).getHealthObjectID();
  }
  
  public String getResourceKeySuffix(){
    return m_resourceKeySuffix;
  }

  /**
   * Returns the same string as getResourceKeySuffix().
   */
  public String getHegIdentifier(){
    return this.m_resourceKeySuffix;
  }
  
  public Severity getSeverity(){
    return m_severity;
  }

  /**
   * Is the HEG healthy? To be healthy, the last recorded normalized health status must 
   * be ZONE_OK.<br>
   */
  
  public boolean isGood(){
	return m_lastRecordedZone == ZONE_OK;
  }


  /**
   * Is the HEG unhealthy? To be unhealthy, the last recorded normalized health status must
   * not be ZONE_OK.<br>
   */
  
  public boolean isntGood(){ 
    // True in both the warning and error zones.
    return m_lastRecordedZone != ZONE_OK;
  }
  
    
  public boolean isBad(){
	return m_lastRecordedZone == ZONE_ERROR;
  }

  /**
   * Is the value we last reported as good?
   */
  
  public boolean isReportedGood(){
    return m_reportedZone == ZONE_OK;
  }
  
  
  /**
   * Is the value we last reported as bad?
   */
  
  public boolean isReportedBad(){
    return m_reportedZone == ZONE_ERROR;
  }

  /*---------------------------------------------------------------------------
   * status modifiers
   *-------------------------------------------------------------------------*/
  
  /**
   * HEG method to set the health object's health value.
   */
   
  public void setHealthValue( int value){
  	// Values of STRESS_HIGH (100) or more are always errors. While a warning is reported, the
  	// warning level is lowered by the hysteresis percent, with integer division. For example,
  	// level 80 and hysteresis 10 gives 80 * 90 / 100 = 72, so a value of 75 stays a warning.
  	setZoneValue( getHealthValueZone( value));
  }

  
  /**
   * HEG method to set the health object's boolean value.
   */
   
  public void setErrorState( boolean value){
  	// true means good, and maps to OK; there is no warning zone on this path.
  	setZoneValue( (value) ? ZONE_OK : ZONE_ERROR);
  }
  
   
  /**
   * Internal method that sets the HEG health state.
   */
   
  private void setZoneValue( int zone){
  	
  	//** update count and time data for new zone's performance **//
  	if(
  	  (zone != m_lastRecordedZone)       // if this zone is different than last,
  	  && !ignoreZoneChange( m_lastRecordedZone, zone))        // and it's not an ignorable change			
    {
      // This poll is the first one in the new zone.
      m_numPollsSinceLastZoneChange = 1;
      m_lastZoneChangeTime = getSecsNow();    // record new stats
    }
    else { //performance is measured even if we ignore the zone change.
      // An ignored change keeps counting from the earlier change. For example, warning polls
      // followed by error polls count toward the error's suppression window.
      m_numPollsSinceLastZoneChange++;
    }

    // The recorded zone follows every poll, even when the change was ignored.
    m_lastRecordedZone = zone;
   
    // Only error and warning adjust severity; OK leaves the last severity in place.
    if(( m_flags & AUTO_CHANGE_SEVERITY) != 0){ // adjust severity if auto_change is set
      switch(zone){          
        case ZONE_ERROR: 
          m_severity = Severity.EVENT;
          break;
        case ZONE_WARNING:
          m_severity = Severity.WARNING;
          break;
      }          
    }
    
    // if we are worse than our last reported zone, or not ok with no outstanding events
    if( ( zone > m_reportedZone) || ( ( zone > ZONE_OK) && !haveUnresolvedEvents())){
      
      // check auto suppress feature, and override if exists
      Boolean isSuppressionOverrideEnabled =  isSuppressionOverrideEnabled();
    
      // are we cleared to generate this event?
      boolean shouldFire = true;
      
      // applicable when the object supports suppression, 
      // and event generation and suppression are both enabled at the app level
      // and no override exists
      if ( ( ( (m_flags & USE_SUPPRESSION) != 0) 
             && EventServiceImpl.instance().getEventProcessorOptions().isEventProcessingEnabled() 
             && EventServiceImpl.instance().getEventProcessorOptions().isSuppressionEnabled()
             && isSuppressionOverrideEnabled == null)
           ||  // or we have an override that enables event suppression for this object
          (isSuppressionOverrideEnabled == Boolean.TRUE)) {
      
        // ensure that we've waited long enough since our last zone change: polls
        if( m_numPollsSinceLastZoneChange < getEventSuppressPolls())
          shouldFire = false;
        
        // ensure that we've been in this zone long enough: suppress interval
        if( shouldFire && m_ho.getEventSuppressTime() > 0){
          // For example, a change at 1000 s checked at 1030 s with a suppress time of 60 gives 30
          // < 60, so the event is held back.
          long timeInZone = getSecsNow() - m_lastZoneChangeTime;
          if ( timeInZone < getEventSuppressTime())
            shouldFire = false;
        }
      }
      
      // A suppressed event leaves the reported zone unchanged, so the next poll tries again.
      if ( shouldFire) {
        m_reportedZone = zone;           //update reported zone
                
        // The reported zone advances even when generation is disabled, so that zone raises no
        // event later.
        if ( ( m_flags & DISABLE_EVENT_GENERATION) == 0)
          generateEvent( false);
      }
    }
    
    // we can resolve (we're better than or equal to our reported zone)
    else if( (zone == ZONE_OK && m_reportedZone != ZONE_OK) 
            ||  
            // or we want to resolve errors with less severe warnings
            ( (m_flags & RESOLVE_SEVERE_EVENTS_ON_WARNING) != 0 && zone == ZONE_WARNING && m_reportedZone == ZONE_ERROR)){
      
      // check override for suppression
      Boolean isSuppressionOverrideEnabled =  isSuppressionOverrideEnabled();
      
      // are we cleared to resolve?
      boolean shouldFire = true;
      
      // applicable when the object supports suppression, 
      // and event generation and suppression are both enabled at the app level
      // and no override exists
      if ( ( ( (m_flags & USE_SUPPRESSION) != 0) 
             && EventServiceImpl.instance().getEventProcessorOptions().isEventProcessingEnabled() 
             && EventServiceImpl.instance().getEventProcessorOptions().isSuppressionEnabled()
             && isSuppressionOverrideEnabled == null)
           ||  // or we have an override that enables event suppression for this object
          (isSuppressionOverrideEnabled == Boolean.TRUE)) {

        // ensure that we've waited long enough since our last zone change: polls
        if( m_numPollsSinceLastZoneChange < getEventRearmPolls())
          shouldFire = false;
        
        // ensure that we've been in this zone long enough: rearm interval
        if( shouldFire && m_ho.getEventRearmTime() > 0){
          // Same seconds-based check as for raising an event, but against the rearm interval.
          long timeInZone = getSecsNow() - m_lastZoneChangeTime;
          if( timeInZone < getEventRearmTime()) 
            shouldFire = false;
        }
      }
      
      if ( shouldFire) {
        // Moving from error to warning keeps a warning reported, which turns on hysteresis in
        // getHealthValueZone.
        m_reportedZone = zone;    //update reported zone
      
        // Only EVENT-severity events are resolved here; outstanding WARNING events stay open.
        if ( zone == ZONE_WARNING)  //resolve just the event criticals. 
          resolveEvent( Severity.EVENT);
        else
          resolveEvents();//resolve all
      }    
    }
  }

  
  private Boolean isSuppressionOverrideEnabled(){
    Boolean isOverridePresent = null;
    
    // The listener must be set; this runs on every raise or resolve attempt, not only when an
    // event fires.
    Event event = m_listener.createEvent(this, true);
    EventTypeProcessingOptions eventOptions = EventServiceImpl.instance().getEventOptionsHandler().getOptions(event);
  
    // null means no per-type options, so the global settings decide. FALSE turns suppression off
    // for this object even when it is enabled globally.
    if (eventOptions != null) {
      // option 2: suppression
      isOverridePresent = (eventOptions.isEnabled(2) ? Boolean.TRUE : Boolean.FALSE);
    }
      
    return isOverridePresent;
  }
  
  /**
   * Reset HEG state, forcing a resolve event generation.<br>
   */
   
  public void reset(){
  	// Resolving must come before the state is cleared, so the listener still sees the outstanding
  	// events.
  	resolveEvents();
    m_reportedZone            = ZONE_OK;
    m_lastRecordedZone        = ZONE_OK;
    m_lastZoneChangeTime      = 0;
    m_numPollsSinceLastZoneChange = 0;
  }


  /**
   * Reset HEG state but do not resolve any outstanding events. No action is taken
   * if an event is outstanding.<br>
   */
   
  public void resetWithoutResolvingEvents(){
  	// Does nothing while any event is outstanding.
  	if( m_outstandingEvents == null
  	    || ( m_outstandingEvents[0] == null && m_outstandingEvents[1] == null) )
      reset();
  }
  
  
  /**
   * Reset HEG state without resolving events and force the reported zone to be 
   * "bad".<br>
   */

  public void resetToBad(){
  	// When events are outstanding the reset above is skipped, but the reported zone is still
  	// forced to error. A later OK poll then takes the resolve path.
  	resetWithoutResolvingEvents();
	if( m_reportedZone != ZONE_ERROR){
      m_reportedZone = ZONE_ERROR;
      m_lastRecordedZone = ZONE_ERROR;
    }
  }
  

  /**
   * Retrieve any oustanding events, if any, from the cache.<br>
   */
   
  public void retrieveOutstandingEvents(){
  	 // get any cached events for this object
     Event events[] = SDToolkit.getOutstandingMonitorEventCache().findOutstandingEvents( this);
     
     // nothing found, nothing to do
     if( events == null)
       return;
       
     // The reported zone ends up set from the last event in the array. Events beyond two are
     // resolved at once through the listener, which must be set.
     Event anEvent;
     for( int i = 0; i < events.length; i++){

       // get event from cache
       anEvent = events[i];
       
       // map severity to reported zone
       if( ( anEvent.getSeverity() == Severity.WARNING)
           && (m_flags & AUTO_CHANGE_SEVERITY) != 0) 
         m_reportedZone = ZONE_WARNING;

       else
         m_reportedZone = ZONE_ERROR;
        
       //fill "unset" events 
       if( m_outstandingEvents == null)
         m_outstandingEvents = new Event[]{ anEvent, null};
        
       else if( m_outstandingEvents[0] == null)
         m_outstandingEvents[0] = anEvent;
       
       else if( m_outstandingEvents[1] == null)
         m_outstandingEvents[1] = anEvent;
       
       else  // we already have a reference to two events; resolve this one
         (m_listener).resolveEvent( this, anEvent);
     }
  }
  
  
  /**
   * Release all recorded outstanding events back to the cache, then reset the HEG state.<br>
   */
   
  public void releaseOutstandingEventsToCache(){
    // The array is cleared before reset(), so reset() resolves nothing and the cached events stay
    // outstanding.
    if ( m_outstandingEvents != null){
      if ( m_outstandingEvents[0] != null)
        SDToolkit.getOutstandingMonitorEventCache().notifyEventOutstanding( getHealthObjectID(), m_outstandingEvents[0]);
      if ( m_outstandingEvents[1] != null)
      SDToolkit.getOutstandingMonitorEventCache().notifyEventOutstanding( getHealthObjectID(), m_outstandingEvents[1]);
      m_outstandingEvents = null;
    }
    reset();
  }
  
  
  /**
   * Internal method that converts an <em>absolute</em> value to a zone.
   */
  
  private int getHealthValueZone( int healthValue){
    
  	// high stress is always an error
  	if ( healthValue >= HealthObjectConstsIfc.STRESS_HIGH) 
  	  return ZONE_ERROR;
  	  
  	// what level at which a warning needs to occur
  	int warningLevel = m_ho.getWarningHealth();
    
    // apply hysteresis while a warning is reported
    if( m_reportedZone == ZONE_WARNING) 
      warningLevel = warningLevel * (100 - m_ho.getWarningHysteresis()) / 100;
    
    // is the health value within the warning zone?
    if ( healthValue >= warningLevel)
      return ZONE_WARNING;
    
    // not raising trap, make sure it gets cleared
    return ZONE_OK;
  }


  /**
   *  Ignore a zone change? Unless a warning is currently reported, the following transitions are ignored:
   *  WARNING -> ERROR
   *  ERROR -> WARNING (unless severe events are resolved on warning)
   */
   
  private boolean ignoreZoneChange( int oldZone, int newZone){
    // a warning is reported,
    // so we report all state changes
    if( m_reportedZone == ZONE_WARNING)
      return false;
    
    // warning->error are ignored changes
    else if( (oldZone == ZONE_WARNING) && (newZone == ZONE_ERROR)){ 
        // Treated as no change, so the poll count and time keep running from the earlier warning.
        return true;
    }
    // error->warning is ignored unless it resolves severe events
    else if ( (m_flags & RESOLVE_SEVERE_EVENTS_ON_WARNING) == 0 && oldZone == ZONE_ERROR && newZone == ZONE_WARNING)
      return true;
      
    // report the change
    else
      return false;
  } 


  /*---------------------------------------------------------------------------
   * internal methods
   *-------------------------------------------------------------------------*/
   
   
  /**
   * Internal method that notifies the event generator to create an event.
   */
   
  private void generateEvent( boolean isResolved){
 
    // With no listener, nothing is generated or tracked.
    if( m_listener != null){
      Event e = m_listener.generateEvent( this, isResolved);

      // add our event to our privately tracked outstanding events if it is not resolved
      if ( e != null && !isResolved){
    	// When both slots are full, the new event replaces slot 1 and the old one is not resolved.
    	if( m_outstandingEvents == null)
          m_outstandingEvents = new Event[]{ e, null};
        
        else if( m_outstandingEvents[0] == null)
          m_outstandingEvents[0] = e;
        else
          m_outstandingEvents[1] = e;
      }
    }
  }

  
  /**
   * Internal method that determines whether we have outstanding events.
   */
   
  private boolean haveUnresolvedEvents(){
    // if we have a reference to one or two outstanding
    // events, then we need to resolve them
    if( m_outstandingEvents == null 
        || ( m_outstandingEvents[0] == null && m_outstandingEvents[1] == null) )
      return false;
    else
      return true;
  }


  /** 
   * Internal method that notifies the event generator to resolve all outstanding 
   * events.
   */
   
  private void resolveEvents(){
  	// The array is dropped afterwards, so haveUnresolvedEvents() reports false.
  	if( m_outstandingEvents != null){
      if( m_outstandingEvents[0] != null)
        (m_listener).resolveEvent( this, m_outstandingEvents[0]);
  	
      if( m_outstandingEvents[1] != null)
        (m_listener).resolveEvent( this, m_outstandingEvents[1]);
  	
      m_outstandingEvents = null;
  	}
  }


  /** 
   * Internal method that notifies the event generator to resolve the outstanding
   * events of the given severity.
   */
   
  private void resolveEvent( Severity severity){
    
    // A resolved slot is set to null but the array is kept. Severities are matched with equals().
    if( m_outstandingEvents != null && m_outstandingEvents[0] != null 
    	&& m_outstandingEvents[0].getSeverity().equals( severity)){
      (m_listener).resolveEvent( this, m_outstandingEvents[0]);
      m_outstandingEvents[0] = null;
    }
    
    if( m_outstandingEvents != null && m_outstandingEvents[1] != null 
    	&& m_outstandingEvents[1].getSeverity().equals( severity)){
      (m_listener).resolveEvent( this, m_outstandingEvents[1]);
      m_outstandingEvents[1] = null;	
    }
  }


  /**
   * Returns the current time in seconds.
   */
  
  private long getSecsNow(){ 
  	// Fractions of a second are truncated.
  	return ( System.currentTimeMillis() / 1000);
  }


  /**
   * Subclasses may override these; by default they read the monitor.
   */
  protected int getEventSuppressPolls(){ return m_ho.getEventSuppressPolls();}
  protected long getEventSuppressTime(){ return m_ho.getEventSuppressTime();}
  protected int  getEventRearmPolls(){ return m_ho.getEventRearmPolls();}
  protected long getEventRearmTime(){ return m_ho.getEventRearmTime();}

  
  /**
   * generateEvent may return null; nothing is tracked then.
   */
  public static interface Listener{
    public Event generateEvent( HealthEventGenerator heg, boolean isClearEvent);
    public abstract void resolveEvent( HealthEventGenerator heg, Event e);	
    public abstract MonitorHealthDetails getEventDetails( boolean isResolveEvent, HealthEventGenerator heg);
    public abstract Event createEvent( HealthEventGenerator heg, boolean isResolveEvent);
  }

}
