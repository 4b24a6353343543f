/*
 * Event source whose signature is DOWN: followed by the event item's ID string. construct stores
 * the explain text and asks the master correlator's event counter for how many events carried that
 * signature in 24-hour and 7-day windows. getClientHealthExplainer wraps these in a fixed
 * explainer whose data panel has type 2 and no raw value, threshold or units. Resetting,
 * outstanding notices and the member device set go through the down-device correlator. The explain
 * text and the two counts are packed and unpacked in the same order.
 */
package com.calvavex.wsd.tns.middleware.events;

import com.calvavex.wsd.tns.middleware.health.ClientDataExplainerPanelIfc;
import com.calvavex.wsd.tns.middleware.health.ClientHealthExplainerIfc;
import com.calvavex.wsd.tns.middleware.health.ClientRecurringExplainerPanelIfc;
import com.calvavex.wsd.tns.server.events.EventCounter;
import com.calvavex.wsd.tns.server.events.MasterCorrelatorFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemIDFactory;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;
import com.calvavex.wsd.tns.util.events.server.EventDataStringizer;
import com.calvavex.wsd.tns.util.resource.ComplexString;

import java.util.Set;

public class DeviceDownEventSource extends MonitoredObjectEventSource
{
    public static final String  EVENT_TYPE = "DOWN:";

    private ComplexString           m_explainText;
    private int                     m_24hourEventCount;
    private int                     m_7dayEventCount;

    //###############################################################################
//                    Construction
//===============================================================================
    public void construct ( String itemName, String itemType, DRItemID gotoItem, Set memberObjects, ComplexString explainText )
    {
        m_explainText = explainText;
        
        // With no goto item the first member object is used, so memberObjects must then be
        // non-empty.
        if ( gotoItem == null ) {
            gotoItem = (DRItemID)memberObjects.iterator().next();
        }
        
        super.construct ( itemName, itemType, gotoItem, false, memberObjects );
        
        // The signature reads getEventItem(), so it is taken only after super.construct.
        String  eventSignature = getEventSignatureString();
        
        EventCounter    counter = MasterCorrelatorFactory.getInstance()
                                    .getEventCounter();
        
        // Windows of 24 hours and 7 days, in seconds
        m_24hourEventCount = counter.getEventCountInWindow ( eventSignature, 86400 );
        // 604800 seconds is 7 × 86400.
        m_7dayEventCount = counter.getEventCountInWindow ( eventSignature, 604800 );
    }

//-------------------------------------------------------------------------------
// Access

    /* [[ MonitoredObjectEventSource]] */
    public ClientHealthExplainerIfc getClientHealthExplainer ()
    {
        unpackExplainParams();
        // A new explainer is built on each call, and it reads the fields when asked rather than
        // copying them.
        return new ClientHealthExplainerIfc()
        {
            public String   getExplainPanelTitle ()
            {
                return getItemName();
            }

            public ComplexString  getExplainText ()
            {
                return m_explainText;
            }

            public ClientRecurringExplainerPanelIfc getRecurringPanel ()
            {
                return null;
            }

            public ClientDataExplainerPanelIfc getDataPanel ()
            {
                return new ClientDataExplainerPanelIfc()
                {
                    public int  getPanelType ()
                    {
                        // Type 2 comes with a null raw value, zero threshold and empty units, so
                        // only the two counts carry data.
                        return 2;
                    }

                    public Object   getRawValue ( boolean smartRawData )
                    {
                        return null;
                    }

                    public double   getThreshold ()
                    {
                        return 0;
                    }

                    public String   getUnitsString ()
                    {
                        return "";
                    }

                    public int  get24hourEventCount ()
                    {
                        return m_24hourEventCount;
                    }

                    public int  get7dayEventCount ()
                    {
                        return m_7dayEventCount;
                    }
                };
            }
        };
    }

    public HealthObjectID       getEventThresholdsHealthObject ()
    {
        return null;
    }
    
    public DRItemID getAttachAlertsObject ()
    {
        return getEventItem();
    }
    
    public void resetEvent ()
    {
        unpackExplainParams();
        MasterCorrelatorFactory.getInstance()
            .getDownDeviceEventCorrelator()
                .resetEvent ( getEvent() );
    }
    
    public void notifyEventOutstanding ()
    {
        // The first affected item is passed on, so getAffectedItems must not be empty.
        DRItemID    id = (DRItemID)getAffectedItems().iterator().next();
        
        MasterCorrelatorFactory.getInstance()
            .getDownDeviceEventCorrelator()
                .notifyEventOutstanding ( getEvent(), id );
    }
    
    public String getEventSignatureString()
    {
        return EVENT_TYPE + getEventItem().toIDString();
    }
    
    public String getEventType ()
    {
        return EVENT_TYPE;
    }

    private Set getMemberObjects ()
    {
        return MasterCorrelatorFactory.getInstance()
            .getDownDeviceEventCorrelator()
                .getDeviceSet ( getEvent() );
    }
    
    //++ Persistence
    //+
    protected void packParameters ( EventDataStringizer eds )
    {
        // unpackParameters reads these three values back in the same order.
        eds.addString ( m_explainText );
        eds.addInteger ( m_24hourEventCount );
        eds.addInteger ( m_7dayEventCount );
    }
    //+
    
    //+
    protected void unpackParameters ( EventDataStringizer eds, int version )
    {
        // Version 1 data also carries the event item as an ID string, and its members are taken
        // from the down-device correlator for this event.
        if ( version == 1 ) {
            // Version 1 data starts with the event item ID, followed by a
            // string that is no longer used.
            setEventItems ( DRItemIDFactory.fromIDString ( eds.getString() ), getMemberObjects() );
            // The unused string is read and dropped so the next read starts at the explain text.
            eds.getString();
        }

        m_explainText = eds.getComplexString();
        m_24hourEventCount = eds.getInteger();
        m_7dayEventCount = eds.getInteger();
    }
    //+
    //--

}
