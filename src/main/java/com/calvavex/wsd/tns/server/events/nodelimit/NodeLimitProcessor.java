/*
 * Supplies event-processing hints for node-limit events, with one instance made per generateEvent
 * call. Chronic analysis is turned off, and every other hint returns null, so no chronic
 * threshold, description, explain text, alert device or alert address is supplied.
 */
package com.calvavex.wsd.tns.server.events.nodelimit;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.server.ChronicThreshold;
import com.calvavex.wsd.tns.util.events.server.EventProcessingHints;
import com.calvavex.wsd.tns.util.resource.ComplexString;

public class NodeLimitProcessor implements EventProcessingHints
{
    /**
     * The first IP address of the node that hit the limit, or null for a network-wide event.
     */
    private DRIpAddress m_ip;

    //--------------------------------------------------------------------------

    public NodeLimitProcessor (DRIpAddress ip)
    {
        m_ip = ip;
    }

    //--------------------------------------------------------------------------

    public boolean isChronicAnalysisDesired()
    {
        return false;
    }

    //--------------------------------------------------------------------------

    public ChronicThreshold getChronicThreshold()
    {
        return null;
    }

    //--------------------------------------------------------------------------

    public ComplexString getChronicEventDescription()
    {
        return null;
    }

    //--------------------------------------------------------------------------

    public ComplexString getChronicExplainText (Event lastEvent)
    {
        return null;
    }

    //--------------------------------------------------------------------------

    public ComplexString getEventDescriptionAsComplex()
    {
        return null;
    }

    //--------------------------------------------------------------------------

    public DRItemID[] getAlertFiringDevices()
    {
        // These hints name neither alert-firing devices nor an alert IP address.
        return null;
    }

    //--------------------------------------------------------------------------

    public DRIpAddress getAlertIpAddress()
    {
        return null;
    }

} // NodeLimitProcessor
