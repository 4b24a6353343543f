/*
 * Represents a slow-service condition on an item. construct stores the explain text, then builds
 * the item's signature and asks the event counter how many events with that signature fell in two
 * windows. The text and both counts are packed with the event and restored by unpackParameters.
 * The explainer from getClientHealthExplainer reports them, the counts through an anonymous data
 * panel. Reset and outstanding notifications go to the slow service correlator.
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

/**
 * An event for a node that provides services that are too slow
 */
public class SlowServiceEventSource extends MonitoredObjectEventSource
{
    /**
     * Signature prefix. Every event for the same item shares one signature, and the window counts
     * are keyed by it.
     */
    private static final String EVENT_TYPE = "SLOW:";

    /**
     * Read by the explainer's getExplainText and written out by packParameters.
     */
    private ComplexString m_explainText;

    private int m_24hourEventCount;
    private int m_7dayEventCount;

    // ----- Public methods -----

    /**
     * MonitoredObjectEventSource implementation
     */
    public void construct(String itemName,
                          String itemType,
                          DRItemID gotoItem,
                          ComplexString explainText)
    {
        super.construct(itemName, itemType, gotoItem, false, null);
        m_explainText = explainText;

        // The signature reads getEventItem, so it is built only after super.construct has been
        // given the item.
        String eventSignature = getEventSignatureString();
        EventCounter counter =
            MasterCorrelatorFactory.getInstance().getEventCounter();
        // The window arguments are 24*3600 = 86400 and 7*24*3600 = 604800. Counts are taken once
        // here and never refreshed, and later reads use these stored values.
        m_24hourEventCount = counter.getEventCountInWindow(eventSignature, 24*3600);
        m_7dayEventCount =
            counter.getEventCountInWindow(eventSignature, 7*24*3600);
    }


    public void setExplainText(ComplexString explainText)
    {
        unpackExplainParams();
        m_explainText = explainText;
    }

    // ClientHealthExplainerIfc interface
    public ClientHealthExplainerIfc getClientHealthExplainer()
    {
        unpackExplainParams();

        // The anonymous explainer reads this object's fields at call time, so it reflects later
        // setExplainText calls rather than holding a copy.
        return new ClientHealthExplainerIfc()
            {
                public String getExplainPanelTitle()
                {
                    return getItemName();
                }


                public ComplexString getExplainText()
                {
                    return m_explainText;
                }


                public ClientRecurringExplainerPanelIfc
                    getRecurringPanel()
                {
                    return null;
                }


                public ClientDataExplainerPanelIfc
                    getDataPanel()
                {
                    // A new panel is built on each call. It reports only the two stored counts,
                    // with no raw value, a zero threshold and empty units.
                    return new ClientDataExplainerPanelIfc()
                        {
                            public int getPanelType() {
                                return 2;
                            }

                            public Object getRawValue(boolean use24hourValue) {
                                return null;
                            }

                            public double getThreshold() {
                                // We don't need this one
                                return 0;
                            }

                            public String getUnitsString() {
                                return "";
                            }

                            public int get24hourEventCount() {
                                return m_24hourEventCount;
                            }

                            public int get7dayEventCount() {
                                return m_7dayEventCount;
                            }
                        };
                }
            };
    }

    public HealthObjectID getEventThresholdsHealthObject()
    {
        return null;
    }

    public DRItemID getAttachAlertsObject()
    {
        // Alerts attach to the event item itself, whereas the port self-test source returns null
        // here.
        return getEventItem();
    }

    // Reset method
    public void resetEvent()
    {
        // Defer to the slow service correlator to do this
        MasterCorrelatorFactory.getInstance().getSlowServiceCorrelator().resetEvent(getEventItem());
    }


    // -- Event counter methods --
    public void notifyEventOutstanding()
    {
        unpackExplainParams();
        MasterCorrelatorFactory.getInstance().getSlowServiceCorrelator().notifyEventOutstanding(getEvent());
    }

    // EventSourceIfc interface
    public String getEventSignatureString()
    {
        return new StringBuffer().append(EVENT_TYPE).
            append(getEventItem().toIDString()).toString();
    }


    public String getEventType()
    {
        return EVENT_TYPE;
    }


    protected void packParameters(EventDataStringizer eds)
    {
        // Order is explain text, 24-hour count, 7-day count, and unpackParameters reads them back
        // in that order.
        eds.addString(m_explainText);
        eds.addInteger(m_24hourEventCount);
        eds.addInteger(m_7dayEventCount);
    }


    protected void unpackParameters(EventDataStringizer eds, int version)
    {
        // Convert the old string item id if we've retrieved an old event.
        if (version == 1)
        {
            // Version 1 data has the device ID string first, so it is read and applied before the
            // explain text.
            String deviceId = eds.getString();

            setEventItems(DRItemIDFactory.fromIDString(deviceId),
                          null);
        }

        m_explainText = eds.getComplexString();

        m_24hourEventCount = eds.getInteger();
        m_7dayEventCount = eds.getInteger();
    }
}
