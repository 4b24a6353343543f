/*
 * Event source standing for a series of related events, built from a first causal event and a
 * latest causal event. It takes item details from the causal source when that source is a
 * MonitoredObjectEventSource, and keeps a ChronicEventHealthExplainer that addLastEvent updates.
 * Signature, type, thresholds, alert object, ignore settings and voice-network checks go to the
 * first causal event's source, giving null or false, or doing nothing, when that event can't be
 * found. After construct the first causal event is held directly; after unpacking only its ID is
 * held, and the event is fetched from the event service on first use. Packing writes the ID, then
 * the explainer, then trap data from the last event.
 */
package com.calvavex.wsd.tns.middleware.events;

import com.calvavex.wsd.tns.middleware.health.ClientHealthExplainerIfc;
import com.calvavex.wsd.tns.server.device.traplogger.DeviceTrapEventSource;
import com.calvavex.wsd.tns.server.events.EventServerToolkit;
import com.calvavex.wsd.tns.server.events.MasterCorrelatorFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.EventSource;
import com.calvavex.wsd.tns.util.events.server.EventDataStringizer;
import com.calvavex.wsd.tns.util.events.server.EventProcessingHints;

import java.util.Date;

public class ChronicEventSource extends MonitoredObjectEventSource
        implements EventFieldsIfc
{
    private ChronicEventHealthExplainer m_explainer;
    private Event       m_firstCausalEvent;
    /**
     * -1 means no ID is known, and the event can only come from m_firstCausalEvent.
     */
    private int         m_firstCausalEventId = -1;
    private Event       m_lastEvent;


    public void construct ( Event firstEvent, Event causalEvent, EventProcessingHints causalHints,
        Date firstEventTime, int contributingEventIncludingCausalEvent )
    {
        EventSource causalSource = causalEvent.getSource();

        // Name, type and items come from the causal source only when it is a
        // MonitoredObjectEventSource; otherwise empty values are passed.
        if ( causalSource instanceof MonitoredObjectEventSource ) {
            MonitoredObjectEventSource  mos = (MonitoredObjectEventSource)causalSource;
            super.construct ( mos.getItemName(), mos.getItemType(), causalSource.getEventItem(),
                causalSource.getAffectedItems(), false, false );
        }
        else {
            super.construct ( "", "", null, false, null);
        }

        // The count includes the causal event itself, which the explainer allows for by starting
        // one lower before adding it.
        m_explainer = new ChronicEventHealthExplainer ( causalEvent, causalHints,
            firstEventTime, contributingEventIncludingCausalEvent );

        m_firstCausalEvent = firstEvent;
        m_firstCausalEventId = -1;
        // The first causal event is marked protected here, and
        // removeProtectionFromFirstCausalEvent clears the mark.
        m_firstCausalEvent.setProtected(Boolean.TRUE);
    }


    public void addLastEvent ( Event lastEvent, EventProcessingHints lastHints )
    {
        // Explain parameters are unpacked before m_explainer is used, here and in the other
        // accessors that read it.
        unpackExplainParams();
        if ( m_explainer != null ) {
            m_explainer.addLastEvent ( lastEvent, lastHints );
        }

        // The last event is kept so packTrap can store its trap data.
        m_lastEvent = lastEvent;
    }
    
    public Event getLastEvent ()
    {
        return m_lastEvent;
    }

    
    public void resolveLastEvent ()
    {
        unpackExplainParams();
        m_explainer.resolveLastEvent();
    }
    

    public ClientHealthExplainerIfc getClientHealthExplainer ()
    {
        unpackExplainParams();
        return m_explainer;
    }


    public HealthObjectID   getEventThresholdsHealthObject ()
    {
        EventSource src = getFirstCausalSource();
        if ( src == null ) {
            return null;
        }
        return src.getEventThresholdsHealthObject();
    }


    public DRItemID getAttachAlertsObject ()
    {
        EventSource src = getFirstCausalSource();
        if ( src == null ) {
            return null;
        }
        return src.getAttachAlertsObject();
    }


    public void ignoreThisKindOfEvent ( boolean alsoTrap )
    {
        EventSource src = getFirstCausalSource();
        if ( src == null ) {
            return;
        }
        src.ignoreThisKindOfEvent ( alsoTrap );
    }


    public boolean isEventBeingIgnored ( )
    {
        EventSource src = getFirstCausalSource();
        if ( src == null ) {
            return false;
        }
        return src.isEventBeingIgnored();
    }


    public boolean canEventBeIgnored ( )
    {
        EventSource src = getFirstCausalSource();
        if ( src == null ) {
            return false;
        }
        return src.canEventBeIgnored();
    }


    public void notifyEventOutstanding ()
    {
        MasterCorrelatorFactory.getInstance()
            .getChronicEventCorrelator()
                .notifyEventOutstanding ( getEvent() );
    }


    public void resetEvent ()
    {
        MasterCorrelatorFactory.getInstance()
            .getChronicEventCorrelator()
                .resetEvent ( getEvent() );
    }


    public void removeProtectionFromFirstCausalEvent ()
    {
        if ( getFirstCausalEvent() != null ) {
            getFirstCausalEvent().setProtected (Boolean.FALSE);
        }
    }


    public String getEventSignatureString()
    {
        EventSource src = getFirstCausalSource();
        if ( src == null ) {
            return null;
        }
        // The CH prefix sets this signature apart from the causal source's own: a causal signature
        // X gives CHX.
        return "CH" + src.getEventSignatureString();
    }


    public String getEventType ()
    {
        EventSource src = getFirstCausalSource();
        if ( src == null ) {
            return null;
        }
        return src.getEventType();
    }


    public Event getFirstCausalEvent()
    {
        unpackExplainParams();
        // After unpacking only the ID is known, so the event is fetched once and cached; an ID of
        // -1 leaves the result null.
        if ( m_firstCausalEvent == null && m_firstCausalEventId != -1 ) {
            m_firstCausalEvent = EventServerToolkit.getEventService().getEvent ( m_firstCausalEventId );
        }

        return m_firstCausalEvent;
    }


    private EventSource getFirstCausalSource()
    {
        Event e = getFirstCausalEvent();
        if ( e != null ) {
            return e.getSource();
        }

        return null;
    }


    //++ Persistence
    //+
    protected void packParameters   ( EventDataStringizer   eds )
    {
        // The event's own ID is written once it is set; otherwise the stored ID, possibly -1, is
        // written.
        if ( m_firstCausalEvent != null && m_firstCausalEvent.isIDset() ) {
            eds.addInteger ( m_firstCausalEvent.getID() );
        }
        else {
            eds.addInteger ( m_firstCausalEventId );
        }
        // The order is ID, explainer, trap data, and unpackParameters reads them in that order.
        m_explainer.persist ( eds );
        packTrap ( eds );
    }


    protected void unpackParameters ( EventDataStringizer eds, int version )
    {
        m_firstCausalEventId = eds.getInteger();
        
        EventSource source = null;
        // Version 1 IDs are looked up with getV4Event and later ones with getEvent; if no event is
        // found, source stays null.
        if ( m_firstCausalEventId != -1 ) {
            Event firstCausalEvent;
            
            if ( version == 1 ) {
                firstCausalEvent = EventServerToolkit.getEventService().getV4Event ( m_firstCausalEventId );
            }
            else {
                firstCausalEvent = EventServerToolkit.getEventService().getEvent ( m_firstCausalEventId );
            }
            
            if ( firstCausalEvent != null ) {
                source = firstCausalEvent.getSource();
            }
        }
        
        // The source passed here decides whether the explainer reads historical data.
        m_explainer = new ChronicEventHealthExplainer ( eds, version, source );

         // Trap data is read only when the first causal source is a DeviceTrapEventSource.
         if ( source instanceof DeviceTrapEventSource ) {
            restoreTrap ( eds, version );
        }
                
        // Version 1 data: take the event items from the first causal source.
        if ( version == 1 && source != null ) {
            setEventItems ( source.getEventItem(), source.getAffectedItems() );
        }
    }
    //+
    
    //+
    private void packTrap ( EventDataStringizer    eds )
    {
        if ( m_lastEvent != null 
            && m_lastEvent.getSource() instanceof DeviceTrapEventSource ) {
            ((DeviceTrapEventSource)m_lastEvent.getSource()).packParameters ( eds );
        }
    }
    //+
    
    //+
    private void restoreTrap ( EventDataStringizer eds, int version )
    {
        // When the stream is already at its end there is no trap data and nothing is restored.
        if ( !eds.isEof() ) {
            // Create an empty trap in order to unstring the visual state of
            // the trap.
            DeviceTrapEventSource src = new DeviceTrapEventSource();
            src.unpackParameters ( eds, version );
            // The rebuilt trap source becomes the last event, carrying the trap's severity.
            m_lastEvent = new Event ( null, src.getSeverity(), src, false );
        }
    }
    //+
    //--

    
    //++ EventFieldsIfc
    public boolean eventAffectsVoiceNetwork() {
          // When the first causal event can't be found, the event counts as not affecting the
          // voice network.
          if (getFirstCausalSource() == null) {
        	  return false;
          }
          
          return getFirstCausalSource().eventAffectsVoiceNetwork();
    }
    //--
}
