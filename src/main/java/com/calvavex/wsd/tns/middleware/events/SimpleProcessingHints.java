package com.calvavex.wsd.tns.middleware.events;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.server.ChronicThreshold;
import com.calvavex.wsd.tns.util.events.server.EventProcessingHints;
import com.calvavex.wsd.tns.util.resource.ComplexString;

/**
 * This class is an implementation of the EventProcessingHints
 * interface. It does not provide means for chronic analysis and does
 * not name any alert firing devices or addresses. It is a helper so
 * that events can be published without having to provide a full
 * interface implementation for this purpose.
 *
 */
public class SimpleProcessingHints implements EventProcessingHints
{
    /**
     * Stored as given, possibly null, and returned unchanged by getEventDescriptionAsComplex.
     * Every chronic and alert accessor here returns a constant false or null.
     */
    private ComplexString m_eventDescr;

    /**
     * OpenCloseMapHandler passes its source's explain text here.
     */
    public SimpleProcessingHints(ComplexString eventDescription)
    {
        m_eventDescr = eventDescription;
    }

    /**
     * @return false - no chronic analysis is desired.
     */
    public boolean isChronicAnalysisDesired()
    {
        return false;
    }

    /**
     * Returns null - no threshold information is provided.
     */
    public ChronicThreshold getChronicThreshold()
    {
        return null;
    }

    /**
     * Always returns null.
     */
    public ComplexString getChronicEventDescription()
    {
        return null;
    }

    /**
     * Always returns null.
     */
    public ComplexString getChronicExplainText(Event lastEvent)
    {
        return null;
    }

    /**
     * Returns the detailed event description supplied in the constructor.
     */
    public ComplexString getEventDescriptionAsComplex()
    {
        return m_eventDescr;
    }

    /**
     * Returns null - no alert firing devices are provided.
     */
    public DRItemID[] getAlertFiringDevices()
    {
        return null;
    }

    /**
     * Returns null - no alert address is provided.
     */
    public DRIpAddress getAlertIpAddress()
    {
        return null;
    }
}
