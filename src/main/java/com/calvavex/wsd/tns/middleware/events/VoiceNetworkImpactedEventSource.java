/*
 * Represents an event reporting that the voice network is impacted. It carries a caller-supplied
 * explanation and two counts of earlier events. construct fills in a fixed item name and type from
 * the resource bundle. It then asks the shared EventCounter how many events with this source's
 * signature fell within one day and within seven days. Those counts and the text travel through
 * packParameters and unpackParameters. The explainer and its boolean-error data panel hand them
 * back to the client. Marking the event outstanding and resetting it are both passed to the voice
 * network correlator.
 */
package com.calvavex.wsd.tns.middleware.events;

import com.calvavex.wsd.tns.middleware.health.ClientDataExplainerPanelIfc;
import com.calvavex.wsd.tns.middleware.health.ClientHealthExplainerIfc;
import com.calvavex.wsd.tns.middleware.health.ClientRecurringExplainerPanelIfc;
import com.calvavex.wsd.tns.server.events.EventCounter;
import com.calvavex.wsd.tns.server.events.MasterCorrelatorFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;
import com.calvavex.wsd.tns.util.events.server.EventDataStringizer;
import com.calvavex.wsd.tns.util.resource.ComplexString;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

public class VoiceNetworkImpactedEventSource extends MonitoredObjectEventSource
{
    private static ResourceHandler s_resourceHandler = 
        ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/middleware/events/events");

    /**
     * Serves as both the event type and the signature, so every instance shares one signature and
     * the counts cover all events of this kind together.
     */
    private static final String EVENT_TYPE = "VoiceNetworkImpacted";
    
    private ComplexString m_explainText;
    private int m_24hourEventCount;
    private int m_7dayEventCount;
    

    public void construct(ComplexString explainText)
    {
        // The item name and type come from the resource bundle, and no node ID is given.
        super.construct(
            s_resourceHandler.getString("voiceNetwork.itemName"),
            s_resourceHandler.getString("voiceNetwork.itemType"),
            null,
            false,
            null);
        m_explainText = explainText;
        
        // The counts are taken once, at construction, and stay fixed after that; later copies
        // receive them only through packParameters and unpackParameters.
        String eventSignature = getEventSignatureString();
        EventCounter counter = 
            MasterCorrelatorFactory.getInstance().getEventCounter();
        // The windows 24*60*60 = 86,400 and 7*24*60*60 = 604,800 are one day and seven days
        // measured in seconds.
        m_24hourEventCount = counter.getEventCountInWindow(eventSignature, 24*60*60);
        m_7dayEventCount = counter.getEventCountInWindow(eventSignature, 7*24*60*60);
    }
    
    /**
     * @see com.calvavex.wsd.tns.middleware.events.MonitoredObjectEventSource#packParameters(EventDataStringizer)
     */
    protected void packParameters(EventDataStringizer eds)
    {
        // The layout is the text first, then the one-day count, then the seven-day count;
        // unpackParameters reads them in this same order.
        eds.addString(m_explainText);
        eds.addInteger(m_24hourEventCount);
        eds.addInteger(m_7dayEventCount);
    }

    /**
     * @see com.calvavex.wsd.tns.middleware.events.MonitoredObjectEventSource#unpackParameters(EventDataStringizer, int)
     */
    protected void unpackParameters(EventDataStringizer eds, int version)
    {
        // The text is read back as a ComplexString, and the version argument is ignored.
        m_explainText = eds.getComplexString();
        m_24hourEventCount = eds.getInteger();
        m_7dayEventCount = eds.getInteger();
    }
    
    /**
     * @see com.calvavex.wsd.tns.middleware.events.MonitoredObjectEventSource#getClientHealthExplainer()
     */
    public ClientHealthExplainerIfc getClientHealthExplainer()
    {
        // The anonymous explainer and panel read m_explainText and the counts from this object
        // each time they are called.
        unpackExplainParams();
        
        return 
            new ClientHealthExplainerIfc()
            {
                public String getExplainPanelTitle()
                {
                    return getItemName();
                }

                public ComplexString getExplainText()
                {
                    return m_explainText;
                }

                public ClientRecurringExplainerPanelIfc getRecurringPanel()
                {
                    return null;
                }

                public ClientDataExplainerPanelIfc getDataPanel()
                {
                    // Each call builds a new panel of type PANELTYPE_BOOL_ERROR with no raw value,
                    // a zero threshold and empty units; only the two counts carry data from this
                    // event.
                    return 
                        new ClientDataExplainerPanelIfc()
                        {
                            public int getPanelType()
                            {
                                return PANELTYPE_BOOL_ERROR;
                            }

                            public Object getRawValue(boolean isGranular)
                            {
                                return null;
                            }

                            public double getThreshold()
                            {
                                return 0.0;
                            }

                            public String getUnitsString()
                            {
                                return "";
                            }

                            public int get24hourEventCount()
                            {
                                return m_24hourEventCount;
                            }

                            public int get7dayEventCount()
                            {
                                return m_7dayEventCount;
                            }
                        };
                }
            };
    }

    /**
     * @see com.calvavex.wsd.tns.middleware.events.EventSource#getAttachAlertsObject()
     */
    public DRItemID getAttachAlertsObject()
    {
        // No item is offered for attaching alerts.
        return null;
    }

    /**
     * @see com.calvavex.wsd.tns.middleware.events.MonitoredObjectEventSource#getEventThresholdsHealthObject()
     */
    public HealthObjectID getEventThresholdsHealthObject()
    {
        return null;
    }

    /**
     * @see com.calvavex.wsd.tns.middleware.events.EventSource#notifyEventOutstanding()
     */
    public void notifyEventOutstanding()
    {
        unpackExplainParams();
        
        // Forwards this source's event to the voice network correlator from the
        // MasterCorrelatorFactory instance.
        MasterCorrelatorFactory.getInstance().getVoiceNetworkEventCorrelator()
            .notifyEventOutstanding(getEvent());
    }

    /**
     * @see com.calvavex.wsd.tns.middleware.events.EventSource#getEventSignatureString()
     */
    public String getEventSignatureString()
    {
        return VoiceNetworkImpactedEventSource.EVENT_TYPE;
    }

    /**
     * @see com.calvavex.wsd.tns.middleware.events.EventSource#getEventType()
     */
    public String getEventType()
    {
        return VoiceNetworkImpactedEventSource.EVENT_TYPE;
    }

    /**
     * @see com.calvavex.wsd.tns.middleware.events.EventSource#resetEvent()
     */
    public void resetEvent()
    {
        // Unlike notifyEventOutstanding, no event is passed here: the reset applies to the
        // correlator as a whole.
        MasterCorrelatorFactory
            .getInstance()
            .getVoiceNetworkEventCorrelator()
            .resetEvent();
    }
}
