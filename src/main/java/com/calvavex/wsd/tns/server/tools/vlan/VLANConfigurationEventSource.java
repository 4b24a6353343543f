package com.calvavex.wsd.tns.server.tools.vlan;

import com.calvavex.wsd.tns.middleware.events.MonitoredObjectEventSource;
import com.calvavex.wsd.tns.middleware.health.ClientDataExplainerPanelIfc;
import com.calvavex.wsd.tns.middleware.health.ClientHealthExplainerIfc;
import com.calvavex.wsd.tns.middleware.health.ClientRecurringExplainerPanelIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemIDFactory;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;
import com.calvavex.wsd.tns.util.events.server.EventDataStringizer;
import com.calvavex.wsd.tns.util.resource.ComplexString;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.ArrayList;
import java.util.Set;

/**
 * The VLANConfigurationEventSource class implements an event source to 
 * handle success/failure of configuring/modifying a VLAN.
 */
public class VLANConfigurationEventSource extends MonitoredObjectEventSource {
    /** Event reason constants */
    public static final int CREATE_SUCCEEDED = 0;
    /**
     * These values are packed as an integer by packParameters and read back by unpackParameters,
     * so renumbering them changes the meaning of events already stored.
     */
    public static final int CREATE_FAILED = 1;
    public static final int EDIT_SUCCEEDED = 2;
    public static final int EDIT_FAILED = 3;
    
    /** The type of packed data */
    private static final String EVENT_SIGNATURE = "VLANCONFIGURATION";

    /** The text messages */
    private ResourceHandler m_rb = ResourceHandler.getResourceHandler(
        "com/calvavex/wsd/tns/server/tools/vlan/event");

    /** The tool report ID */
    private String m_reportID;

    /** The event reason */
    private int m_eventReason;

    /** The name of the VLAN */
    private String m_vlanName;

    /**
     * Initializes this event source.
     * @param vlanName the name of the VLAN
     * @param reportID the id of the report associated with this event, or null
     * @param eventReason the reason why the event occurred (CREATE_SUCCEEDED, 
     * CREATE_FAILED, EDIT_SUCCEEDED or EDIT_FAILED
     * @param memberObjects the network item that the event is generated against
     */
    public void construct(String vlanName, String reportID, int eventReason,
        Set memberObjects) {

        // Item name and item type come from the resource bundle and are the same for every
        // instance; the VLAN name is kept only in m_vlanName. No base item is passed.
        super.construct(m_rb.getString("IDS_ItemName"),       // item name
            m_rb.getString("IDS_ItemType"),                   // item type
            null,                                             // base item
            false,                                            // suppress rec
            memberObjects);                                   // member objects

        // Nothing is checked here. A reason outside 0 to 3 is accepted, and only getEventDescr and
        // getExplainText reject it later.
        m_vlanName = vlanName;
        m_reportID = reportID;
        m_eventReason = eventReason;
    }

    /** 
     * Return the event reason.
     * @return the reason why the event occurred (CREATE_SUCCEEDED, 
     * CREATE_FAILED, EDIT_SUCCEEDED or EDIT_FAILED
     */
    public int getEventReason() {
        return m_eventReason;
    }

    /**
     * Return the description of this event.  This is a short description of 
     * what the event is about.
     */
    public String getEventDescr() {
        String descr;
    
        // Every reason constant maps to its own short-text key. Any other value throws Error
        // rather than Exception, so a catch of Exception will not stop it.
        switch (m_eventReason) {
            case CREATE_SUCCEEDED:
                descr = m_rb.getString("IDS_ConfigSuccessText");
                break;
            case CREATE_FAILED:
                descr = m_rb.getString("IDS_ConfigFailureText");
                break;
            case EDIT_SUCCEEDED:
                descr = m_rb.getString("IDS_ModificationSuccessText");
                break;
            case EDIT_FAILED:
                descr = m_rb.getString("IDS_ModificationFailureText");
                break;
            default:
                throw new Error("Unknown event reason");
        }
    
        return descr;
    }

    /** 
     * Return a client health explainer object for this health item.
     */
    public ClientHealthExplainerIfc getClientHealthExplainer() {
        // The explainer reads m_vlanName, m_reportID and m_eventReason directly from this object,
        // so these fields must be set before the explainer is used.
        unpackExplainParams();
        return new ConfigurationTaskEventExplainer();
    }

    /**
     * This class implements a ClientHealthExplainerIfc that is used when
     * explaining VLAN configuration events through the health panel.
     */
    private class ConfigurationTaskEventExplainer 
        implements ClientHealthExplainerIfc {

        /**
          * Returns a string containing any header data to be shown
          * as a title for this item.
          * @return a string containing header data
          */
        public String getExplainTitle() {
            return getEvent().getDescription();
        }

        /**
          * Returns the title to be shown in the panel.
          * @return the title to be shown in the panel
          */
        public String getExplainPanelTitle() {
            return getItemName();
        }

        /**
          * Returns a string containing any explanatory text
          * for this item.
          * @return a string containing explanatory text
          */
        public ComplexString getExplainText() {
            String text;

            switch (m_eventReason) {
                case CREATE_SUCCEEDED:
                    // Create messages receive the VLAN name as the first argument and the report
                    // ID as the second. Edit messages receive only the report ID. A null report ID
                    // is passed through unchanged.
                    text = m_rb.get("IDS_ConfigSuccessDetails",
                        new Object[] { m_vlanName, m_reportID });
                    break;
                case CREATE_FAILED:
                    text = m_rb.get("IDS_ConfigFailureDetails",
                        new Object[] { m_vlanName, m_reportID });
                    break;
                case EDIT_SUCCEEDED:
                    text = m_rb.get("IDS_ModificationSuccessDetails", 
                        new Object[] { m_reportID });
                    break;
                case EDIT_FAILED:
                    text = m_rb.get("IDS_ModificationFailureDetails",
                        new Object[] { m_reportID });
                    break;
                default:
                    throw new Error("Unknown event reason");
            }

            return new ComplexString(text);
        }
    
        /**
          * Returns the client side recurring health panel for this item or null
          * if this item has no recurring data.
          * @return the client side recurring panel
          */
        public ClientRecurringExplainerPanelIfc getRecurringPanel() {
            return null;
        }

        /**
          * Returns the client side data health panel for this item or null
          * if this item has no data.
          * @return the client side data panel
          */
        public ClientDataExplainerPanelIfc getDataPanel() {
            return null;
        }
    }

    /**
     * Pack the event data.
     * @param eds the event data object
     */
    protected void packParameters(EventDataStringizer eds) {
        // The write order here (name, report ID, reason) must match the read order in
        // unpackParameters.
        eds.addString(m_vlanName);
        eds.addString(m_reportID);
        eds.addInteger(m_eventReason);
    }

    /**
     * Unpack the event data.
     * @param eds the event data object
     * @param version data version.
     */
    protected void unpackParameters(EventDataStringizer eds, int version) {
        // Fields are read back in the same order packParameters writes them.
        m_vlanName = eds.getString();
        m_reportID = eds.getString();
        m_eventReason = eds.getInteger();

        // Only version 1 data has a member count and member ID strings after the reason. For other
        // versions this block is skipped and the event items are left untouched here.
        if (version == 1) {
            // Version 1 data also serializes the
            // event item(s)
            int numMembers = eds.getInteger();
            // The count comes from the packed data. Zero gives an empty member list, and each ID
            // string is rebuilt through DRItemIDFactory.
            ArrayList memberObjects = new ArrayList(numMembers);
            for (int i = 0; i < numMembers; i++) {
                memberObjects.add(DRItemIDFactory.fromIDString(eds.getString()));
            }

            setEventItems(
                null,           // Monitored object
                memberObjects); // Member objects
        }
    }

    /**
     * Returns the string to identify instances of this type of event
     */
    public String getEventSignatureString() {
        return EVENT_SIGNATURE;
    }

    /** 
     * Returns the type of the event.
     */
    public String getEventType() {
        // The event type is always the same string as the signature.
        return getEventSignatureString();
    }

    /** 
     * Tells the health subsystem which object to look in for health
     * thresholds of this event.
     */
    public HealthObjectID getEventThresholdsHealthObject() {
        return null;
    }

    /**
     * Tells the health subsystem what object to attach alerts associated with
     * this event to.
     */
    public DRItemID getAttachAlertsObject() {
        return null;
    }

    /**
     * Notify that this event is currently outstanding (sent when an alert
     * of this type is associated with this health object).
     */
    public void notifyEventOutstanding() {
        // Empty Implementation
    }
    
    /**
     * Resets this event (sent after it clears).
     */
    public void resetEvent() {
        // Empty Implementation
    }
}
