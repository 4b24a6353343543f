package com.calvavex.wsd.tns.baseapiprivate.events;

import com.calvavex.wsd.tns.baseapiprivate.datarep.BaseApi_DRItemID;
import com.calvavex.wsd.tns.middleware.events.MonitoredObjectEventSource;
import com.calvavex.wsd.tns.middleware.health.ClientDataExplainerPanelIfc;
import com.calvavex.wsd.tns.middleware.health.ClientHealthExplainerIfc;
import com.calvavex.wsd.tns.middleware.health.ClientRecurringExplainerPanelIfc;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemIDFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.server.ChronicThreshold;
import com.calvavex.wsd.tns.util.events.server.EventDataStringizer;
import com.calvavex.wsd.tns.util.events.server.EventProcessingHints;
import com.calvavex.wsd.tns.util.resource.ComplexString;

/**
 * <b><code>BaseApi_EventsSource</code></b> is derived from
 * <code>MonitoredObjectEventSource</code> and implements
 * <code>ClientHealthExplainerIfc</code> and <code>EventProcessingHints</code>,
 * and so supports the production of events during normal execution of
 * the BaseApi service.
 */
public class BaseApi_EventsSource extends MonitoredObjectEventSource implements ClientHealthExplainerIfc, EventProcessingHints {

    // Variables
    //
    private BaseApi_EventsHelper m_helper; // Helper class for data analysis
    private String m_nameColumn;  // The event name text
    private String m_typeColumn;  // The event type text
    private String[] m_data;      // Array of data for explanation

    // Statics
    //
    private static DBDatabaseAccessInterface s_db;
    private static DTDeviceTypesInterface s_dt;
    private static boolean s_init = false;

    /**
     * The same substrings must be passed when packing and when unpacking the helper type name, or
     * the two sides will not agree on the name.
     */
    private static String[] m_typeSubs = { "com.calvavex.wsd.tns.", "events." }; // Substrings for class type names
    
    // Constants
    //
    private static final String NOITEM = "<Nothing>"; // Used for non-existent item IDs
    private static final String NONAME = "<No name>"; // Used for unnamed objects
    private static final String EMPTY = "-";          // Used when no name or type specified

    /**
     * Constructor. Used primarily for un-packing within the server.
     */
    public BaseApi_EventsSource() {
        m_helper = null;
        m_data = null;
    }

    /**
     * Constructor. Primary constructor used within the server to provide
     * the source of events.
     * @param itemID data rep ID of source or <b><code>null</code></b>
     * @param type type of monitoring agent
     * @param data event string data for explanation
     */
    public BaseApi_EventsSource(BaseApi_DRItemID itemID, Class type, String[] data) {
        // A null agent type looks up the helper under the empty string, so m_helper is set
        // whichever argument is given.
        m_helper = BaseApi_EventsHelper.get(type == null ? "" : type.getName());
        m_nameColumn = m_typeColumn = null;
        m_data = null;

        // This calls super.construct with the item ID, so getEventItem() is non-null whenever
        // itemID is non-null.
        constructNameAndType(itemID);

        if (data != null) {
            // The array is copied, so later changes to the caller's array do not alter this
            // source's data.
            m_data = new String[data.length];
            for (int i=0; i < data.length; i++) {
                m_data[i] = data[i];
            }
        }
    }

    /**
     * Constructor. Constructs event source from given information, which
     * may be sufficient to construct the information at the server.
     * @param nameColumn source name or <b><code>null</code></b>
     * @param typeColumn source type or <b><code>null</code></b>
     * @param eventType type of monitoring agent
     * @param data event string data for explanation
     */
    public BaseApi_EventsSource(String nameColumn, String typeColumn, Class eventType, String[] data) {
        m_helper = BaseApi_EventsHelper.get(eventType == null ? "" : eventType.getName());
        m_nameColumn = nameColumn;
        m_typeColumn = typeColumn;

        // No item ID is passed, so getEventItem() stays null and packParameters writes the name
        // and type columns.
        super.construct(nameColumn, typeColumn, null, false, null);

        if (data != null) {
            m_data = new String[data.length];
            for (int i=0; i < data.length; i++) {
                m_data[i] = data[i];
            }
        }
    }

    /**
     * Construct name and type for columns. 
     */
    protected void constructNameAndType(BaseApi_DRItemID itemID) {
        // The flag is set before the lookups, so a component that cannot be found is never looked
        // up again. s_db and s_dt then stay null, and every use below checks for null.
        if (!s_init) {
            s_init = true;
            CFComponentFactory cf = CFComponentFactory.getComponentFactory();
            s_dt = (DTDeviceTypesInterface) cf.getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);
            s_db = (DBDatabaseAccessInterface) cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
        }
        if (itemID == null) {
            super.construct(EMPTY, EMPTY, null, false, null);
        } else { // Attempt to get something reasonable to show in event browser
            DRItemID id = itemID.getDRItemID();
            // Attempt to find node name
            String name = null;
            String type;
            // Each type code gets the label set in its case. Any other code is shown as Unknown,
            // and cases that find no name fall back to defaultName below.
            switch (id.getType()) {
            case 6 :
                DRSubnetInfo subnet = s_db == null ? null : s_db.getSubnet((DRSubnetID) id);
                if (subnet != null) {
                    DRIpAddress ip = subnet.getIpAddress();
                    if (ip != null) {
                        name = ip.toString();
                    }
                }
                type = "Subnet";
                break;
            case 7 :
                DRMultinetInfo info = s_db == null ? null : s_db.getMultinet((DRMultinetID) id);
                if (info != null) {
                    name = info.getName();
                }
                type = "Multinet";
                break;
            // The device type name comes from the node's sysObjectID. It falls back to "Device"
            // when the node, the type service or the type entry is missing.
            case 1 :
                DRNodeInfo node = null;
                if (s_db != null) node = (DRNodeInfo) s_db.getMapItem((DRMapItemID) id);
                type = null;
                if (node != null) {
                    name = node.getDisplayName();
                    if (s_dt != null) {
                        DTDeviceTypeInfo dtInf = s_dt.getDeviceType(node.getSysObjectID());
                        if (dtInf != null) type = dtInf.getName();
                    }
                }
                if (type == null) {
                    type = "Device";
                }
                break;
            case 3 :
                name = getMapItemName((DRMapItemID) id);
                type = "Submap";
                break;
            case 2 :
                DRLinkInfo link = s_db == null ? null : s_db.getLink((DRLinkID) id);
                if (link != null) {
                    DRConnectionInfo con1 = link.getConnection1();
                    DRConnectionInfo con2 = link.getConnection2();
                    DRMapItemID end1;
                    DRMapItemID end2;
                    end1 = con1 == null ? null : con1.getMapItemID();
                    end2 = con2 == null ? null : con2.getMapItemID();
                    // A missing connection end shows as NOITEM, e.g. "Router1 to <Nothing>".
                    name = new StringBuffer().append(getMapItemName(end1)).append(" to ").append(getMapItemName(end2)).toString();
                }
                type = "Link";
                break;
            case 5 :
                name = getMapItemName((DRMapItemID) id);
                type = "Cloud";
                break;
            // Ports and units are never looked up, so their name always comes from defaultName,
            // e.g. "<ID 42>".
            case 0 :
                type = "Port";
                break;
            case 4 :
                type = "Unit";
                break;
            default :
                type = "Unknown";
                break;
            }
            // A name that was not found becomes "<ID n>", while a name that was found but is empty
            // becomes NONAME. Keep these two cases apart.
            if (name == null) {
                name = defaultName(id);
            } else if (name.length() == 0) {
                name = NONAME;
            }
            super.construct(name, type, id, false, null);
        }
    }

    /**
     * Get a map object's name, handling non-existent items.
     */
    protected static String getMapItemName(DRMapItemID id) {
        String name = null;
        // A null ID gives NOITEM rather than reaching defaultName, which would dereference it.
        if (id == null) {
            name = NOITEM;
        } else {
            DRMapItemInfo info = s_db == null ? null : s_db.getMapItem(id);
            if (info != null) {
                try {
                    name = info.getDisplayName();
                } catch (Exception ex) { // Error if not a node
                    name = info.getName();
                }
            }
            // The same fallback rules apply as in constructNameAndType: null gives "<ID n>", and
            // empty gives NONAME.
            if (name == null) {
                name = defaultName(id);
            } else if (name.length() == 0) {
                name = NONAME;
            }
        }
        return name;
    }

    /**
     * Construct default name from ID.
     */
    protected static String defaultName(DRItemID id) {
        // id must be non-null. For an ID of 42 this gives "<ID 42>".
        return new StringBuffer().append("<ID ").append(id.getID()).append(">").toString();
    }

    /**
     * Pack parameters prior to the sending of this object
     * to the remote location. The parameters must be packed into
     * the given EDS. Version numbers must not be packed but will be
     * inserted by the stream.
     */
    protected void packParameters(EventDataStringizer eds) {
        // Name and type are only written when there is no item ID to rebuild them from. They are
        // joined with no separator, so "R1" and "Device" become "R1Device".
        if (getEventItem() == null) {
            StringBuffer buffy = new StringBuffer();
            buffy.append(m_nameColumn == null ? "" : m_nameColumn);
            buffy.append(m_typeColumn == null ? "" : m_typeColumn);
            eds.addString(buffy.toString());
        }
        // Field order after this point is type name, count, then data strings. unpackParameters
        // reads them back in this order.
        eds.addString(m_helper.getType(), m_typeSubs);
        if (m_data != null) {
            eds.addInteger(m_data.length);
            for (int i=0; i < m_data.length; i++) {
                eds.addString(m_data[i]);
            }
        } else {
            // -1 marks a null data array, so it is kept apart from an empty array, which writes 0.
            eds.addInteger(-1);
        }
    }

    /**
     * Unpack parameters formerly packed into eds. Parameters must be
     * unpacked in the same order as they were packed, but an object version
     * number is also passed in. This version number is passed by the 
     * stream and does not need to be extracted by the unpack method.
     */
    protected void unpackParameters(EventDataStringizer eds, int version) {
        // Version 1 data has an item ID string ahead of the type name, and it is restored as the
        // event item.
        if (version==1) { // Must handle old data error
            setEventItems(DRItemIDFactory.fromIDString(eds.getString()), null);
        } else if (getEventItem() == null) {
            // The joined name and type are passed over; the source keeps them as its item name
            // and type.
            eds.getString();
        }
        String type = eds.getString(m_typeSubs);
        m_helper = BaseApi_EventsHelper.get(type);
        int length = eds.getInteger();
        // A negative count restores null, and 0 restores an empty array, matching packParameters.
        if (length >= 0) {
            m_data = new String[length];
            for (int i=0; i < m_data.length; i++) {
                m_data[i] = eds.getString();
            }
        } else {
            m_data = null;
        }
    }
    
    /**
     * Description/explanation of event source as a complex string for
     * viewing in the client event browser.
     * @return always <b><code>null</code></b>
     */
    public ComplexString getEventDescriptionAsComplex() {
        return null;
    }

    /**
     * Get the client health explainer object associated with
     * this source, after unpacking the explanation parameters.
     * @return this object
     */
    public ClientHealthExplainerIfc getClientHealthExplainer() {
        // Explanation parameters are unpacked before the explainer is handed out, so callers see
        // m_helper and m_data filled in.
        unpackExplainParams();
        return this;
    }

    public HealthObjectID getEventThresholdsHealthObject() {
        return null;
    }

    /**
     * Get the DR ID for the data item that alerts should be
     * attached to.
     * @return DR ID or <b><code>null</code></b> if not known
     */
    public DRItemID getAttachAlertsObject() {
        return getEventItem();
    }

    /**
     * Event is outstanding.
     */
    public void notifyEventOutstanding() {
    }

    /**
     * Reset the source.
     */
    public void resetEvent() {
    }

    // Explainer callbacks
    public String getEventSignatureString() {
        unpackExplainParams();
        // The helper builds the signature from the event and this source's item.
        return m_helper.getSignature(getEvent(), new BaseApi_DRItemID(getEventItem()));
    }

    public String getEventType() {
        unpackExplainParams();
        return m_helper.getEventType(getEvent());
    }

    public String getExplainPanelTitle() {
        return getItemName();
    }

    public ComplexString getExplainText() {
        return new ComplexString(m_helper.getExplanation(getEvent(), m_data));
    }

    public ClientRecurringExplainerPanelIfc getRecurringPanel() {
        return null;
    }

    public ClientDataExplainerPanelIfc getDataPanel() {
        return null;
    }

    // Alerts
    private static DRItemID[] s_noDevs = new DRItemID[0];

    /**
     * With no item, a shared empty array is returned, so callers never get null.
     */
    public DRItemID[] getAlertFiringDevices() {
        if (getEventItem() == null)
            return s_noDevs;
        return new DRItemID[] { getEventItem() };
    }

    public DRIpAddress getAlertIpAddress() {
        DRIpAddress ip = null;
        if (getEventItem() != null && s_db != null) {
            DRItemID id = getEventItem();
            // Only type 1 items are looked up as nodes, and only the node's first IP address
            // (index 0) is returned. Any other case returns null.
            if (id.getType() == 1) { // Device
                DRNodeInfo ni = (DRNodeInfo) s_db.getMapItem((DRNodeID) id);
                if (ni != null) {
                    ip = ni.getIpAddressAt(0);
                }
            }
        }
        return ip;
    }

    /*
     * Chronic event monitoring not supported from this source as default.
     */
    public boolean isChronicAnalysisDesired() {
        return false;
    }

    public ChronicThreshold getChronicThreshold() {
        return null;
    }

    public ComplexString getChronicExplainText(Event lastEvent) {
        return null;
    }

    public ComplexString getChronicEventDescription() {
        return null;
    }

}
