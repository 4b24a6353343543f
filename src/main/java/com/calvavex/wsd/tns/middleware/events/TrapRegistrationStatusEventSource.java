/*
 * Describes a failed trap registration on a network node as an event, and builds the text that
 * explains it. construct records the node's identity along with a status code and a reason code.
 * packParameters and unpackParameters carry those two codes through an EventDataStringizer in a
 * fixed order. getClientHealthExplainer returns an inner explainer that reads the two codes at the
 * moment its text is requested. The reason code picks the opening sentence, the status code picks
 * the failure sentence, and a closing sentence is always added. Resetting the event is passed to
 * the shared trap registration processor.
 */
package com.calvavex.wsd.tns.middleware.events;

import com.calvavex.wsd.tns.middleware.health.ClientDataExplainerPanelIfc;
import com.calvavex.wsd.tns.middleware.health.ClientHealthExplainerIfc;
import com.calvavex.wsd.tns.middleware.health.ClientRecurringExplainerPanelIfc;
import com.calvavex.wsd.tns.middleware.health.HealthSourceStateIfc;
import com.calvavex.wsd.tns.server.events.MasterCorrelatorFactory;
import com.calvavex.wsd.tns.server.events.TrapRegistrationStatusEventProcessor;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapManagerInterface;
import com.calvavex.wsd.tns.util.events.server.EventDataStringizer;
import com.calvavex.wsd.tns.util.resource.ComplexString;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class TrapRegistrationStatusEventSource extends MonitoredObjectEventSource
{
    private static Logger s_logger = Logger.getLogger(
        TrapRegistrationStatusEventSource.class.getName());
    private static ResourceHandler s_bundle = 
        ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/middleware/events/events");

    /**
     * Status code from the trap manager; the explainer compares it with
     * TMTrapManagerInterface.STATUS_TABLE_FULL and STATUS_SNMP_WRITE_ERROR.
     */
    private int m_trapRegistrationStatus;
    /**
     * Reason code, compared with HealthSourceStateIfc.TRAP_REG_MONITORING and TRAP_REG_TRACKING
     * when the explain text is built.
     */
    private int m_reason;

    public void construct(
        DRNodeID nodeId,
        String nodeName,
        String nodeType,
        int trapRegistrationStatus,
        int trapRegistrationReason)
    {
        // The node details go to the base class first; the two codes are stored only after that.
        super.construct(nodeName, nodeType, nodeId, false, null);
        m_trapRegistrationStatus = trapRegistrationStatus;
        m_reason = trapRegistrationReason;
    }

    public String getEventDescription()
    {
        return s_bundle.getString("description.trapRegistrationStatus");
    }

    public String getEventSignatureString()
    {
        // The event type text is followed directly by the item's ID string, with no separator, so
        // every event of this type on the same item gets the same signature.
        return new StringBuffer().append(getEventType()).append(getEventItem().toIDString()).toString();
    }

    public String getEventType()
    {
        return  s_bundle.getString("name.trapRegistrationStatus");
    }

    public void notifyEventOutstanding()
    {
    }

    public void resetEvent()
    {
        TrapRegistrationStatusEventProcessor processor = 
            MasterCorrelatorFactory.getInstance().getTrapRegistrationStatusEventProcessor();
        // Reset is not handled here: it goes to the trap registration processor obtained from the
        // MasterCorrelatorFactory instance, and this source's event is passed along.
        processor.resetEvent(getEvent());
    }

    /**
     * @see com.calvavex.wsd.tns.middleware.events.MonitoredObjectEventSource#packParameters(EventDataStringizer)
     */
    protected void packParameters(EventDataStringizer eds)
    {
        // Status is written before reason; unpackParameters must read them back in exactly this
        // order.
        eds.addInteger(m_trapRegistrationStatus);
        eds.addInteger(m_reason);
    }

    /**
     * @see com.calvavex.wsd.tns.middleware.events.MonitoredObjectEventSource#unpackParameters(EventDataStringizer, int)
     */
    protected void unpackParameters(EventDataStringizer eds, int version)
    {
        // The version argument is ignored, so every version is read with the same two-integer
        // layout.
        m_trapRegistrationStatus = eds.getInteger();
        m_reason = eds.getInteger();
    }

    /**
     * @see com.calvavex.wsd.tns.middleware.events.EventSource#getAttachAlertsObject()
     */
    public DRItemID getAttachAlertsObject()
    {
        // Alerts attach to the same item the event is raised on.
        return this.getEventItem();
    }

    /**
     * @see com.calvavex.wsd.tns.middleware.events.MonitoredObjectEventSource#getClientHealthExplainer()
     */
    public ClientHealthExplainerIfc getClientHealthExplainer()
    {
        // The returned explainer holds no copies of the codes; it reads this object's fields each
        // time getExplainText runs.
        unpackExplainParams();
        return new TrapRegistrationStatusEventExplainer();
    }

    /**
     * @see com.calvavex.wsd.tns.middleware.events.MonitoredObjectEventSource#getEventThresholdsHealthObject()
     */
    public HealthObjectID getEventThresholdsHealthObject()
    {
        // No health object supplies thresholds for this event.
        return null;
    }

    /**
     * A non-static inner class, so it shares m_reason, m_trapRegistrationStatus and getItemName
     * with the enclosing source.
     */
    private class TrapRegistrationStatusEventExplainer implements ClientHealthExplainerIfc
    {

        public String getExplainPanelTitle()
        {
            return getItemName();
        }

        public ComplexString getExplainText()
        {
            StringBuffer explainText = new StringBuffer();
            // The application's full name is the only parameter, and the same array is passed to
            // every resource lookup below.
            String[] params = new String[] {SISystemInfo.getSystemInfo().getFullAppName()};
            // reason 0: monitor trap, reason 1: notification trap
            if (m_reason == HealthSourceStateIfc.TRAP_REG_MONITORING)
            {
                explainText.append(s_bundle.get("explain.monitorTrapLeadin", params));
                explainText.append("\n");
            }
            else if (m_reason == HealthSourceStateIfc.TRAP_REG_TRACKING)
            {
                explainText.append(s_bundle.get("explain.notificationTrapLeadin", params));
                explainText.append("\n");
            }
            else
            {
                // For an unknown reason there is no opening sentence, only a warning; the guard
                // means the log string is built only when WARN is enabled.
                if (s_logger.isEnabledFor(Level.WARN))
                {
                    s_logger.log(
                        Level.WARN,
                        new StringBuffer().append("Unexpected trap registration reason: ").append(
                            m_reason).toString());
                }
            }

            // status 5: trap table full, status 6: trap table write error
            switch (m_trapRegistrationStatus)
            {
                case TMTrapManagerInterface.STATUS_TABLE_FULL :
                    explainText.append(
                        s_bundle.get("explain.trapTableFullFailure", params));
                    break;

                case TMTrapManagerInterface.STATUS_SNMP_WRITE_ERROR :
                    explainText.append(
                        s_bundle.get("explain.trapTableWriteFailure", params));
                    break;

                // For any other status no failure sentence is added, so the text goes straight
                // from the opening sentence to the closing one.
                default :
                    if (s_logger.isEnabledFor(Level.WARN))
                    {
                        s_logger.log(
                            Level.WARN,
                            new StringBuffer()
                                .append("Unexpected status: ")
                                .append(m_trapRegistrationStatus)
                                .toString());
                    }
                    break;
            }
            // The closing sentence is always appended. For example, TRAP_REG_TRACKING with
            // STATUS_TABLE_FULL gives the notification opening, a newline, the table-full sentence
            // and this closing; unknown codes give the closing alone.
            explainText.append(s_bundle.get("explain.monitorTrapLeadout", params));
            return new ComplexString(explainText.toString());
        }

        public ClientRecurringExplainerPanelIfc getRecurringPanel()
        {
            // No recurring or data panel is offered for this event.
            return null;
        }

        public ClientDataExplainerPanelIfc getDataPanel()
        {
            return null;
        }
    }
}
