package com.calvavex.wsd.tns.middleware.events;

import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.util.events.middleware.EventSource;
import com.calvavex.wsd.tns.util.events.middleware.EventSourceFilter;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.Arrays;
import java.util.Collection;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 *	Filters events based on fields in the MonitoredObjectEventSource
*/
public class MonitoredObjectEventSourceFilter
        implements EventSourceFilter, EventFieldsIfc {

    /** Use this mode to filter based on <i>getEventItem()</i> */
    public static final int FILTER_BY_EVENT_ITEM_ID = 0x0001;

    /** Use this mode to filter based on <i>getAffectedItems()</i> */
    public static final int FILTER_BY_AFFECTED_ITEM_ID = 0x0002;

    /**
     * Use this mode to filter based on either
     *   <I>FILTER_BY_EVENT_ITEM_ID</I> or <I>FILTER_BY_AFFECTED_ITEM_ID</I>
     */
    public static final int FILTER_BY_ANY_ITEM_ID =
            FILTER_BY_AFFECTED_ITEM_ID | FILTER_BY_EVENT_ITEM_ID;

    /** Use this mode to filter based on <I>getItemName()</I>,
     *		<I>getItemType()</I>
     */
    public static final int FILTER_BY_ITEM_NAME = 0x0004;

    /** Use this mode to perform all possible filterings */
    public static final int FILTER_BY_ALL = -1;

    /** Separator between the two ends of a link item name */
    public static final String LINK_TO = " to ";

    /**
     * Loaded once per class; every filter shares it to build the text in getFilterDescription().
     */
    private static ResourceBundle s_rb;

    static {
        TaskResult r = new TaskResult();
        s_rb = ResourceHandler.getResourceHandler(
                "com/calvavex/wsd/tns/middleware/events/events", r);
    }

    private String m_itemType;
    private String[] m_itemNames;
    private String m_eventName;
    private DRItemID[] m_items;

    private boolean m_onlyEventsAffectingVoiceNetwork;
    /**
     * A new filter starts in name mode, but reset() sets the mode to 0, which makes apply() accept
     * every event.
     */
    private int m_filterMode = FILTER_BY_ITEM_NAME;

    /**
     *	Creates empty event source filter
    */
    public MonitoredObjectEventSourceFilter() {
    }

    /**
     *   Copy constructor used by clone()
     */
    private MonitoredObjectEventSourceFilter(MonitoredObjectEventSourceFilter
            src) {
        // The setters store the references they are given, so a clone shares the item-name and
        // item-ID arrays with its source.
        setItemType(src.getItemType());
        setItemNames(src.getItemNames());
        setEventName(src.getEventName());
        setItems(src.getItems());
        setFilterMode(src.getFilterMode());
        setOnlyEventsAffectingVoiceNetwork(src.onlyEventsAffectingVoiceNetwork());
    }

    /**
     *	Compares all filter criteria of both filters
    */
    public boolean equals(Object obj) {
        boolean b = false;

        if (obj != null && obj instanceof MonitoredObjectEventSourceFilter) {
            MonitoredObjectEventSourceFilter mof =
                    (MonitoredObjectEventSourceFilter) obj;

            // Two filters are equal only if every criterion matches, including the filter mode and
            // the voice-network flag.
            if (((this.m_itemType == null && mof.m_itemType == null) ||
                    (this.m_itemType != null &&
                    this.m_itemType.equals(mof.m_itemType))) &&

                    ((this.m_eventName == null && mof.m_eventName == null) ||
                    (this.m_eventName != null &&
                    this.m_eventName.equals(mof.m_eventName))) &&

                    Arrays.equals(this.m_itemNames, mof.m_itemNames) &&

                    Arrays.equals(this.m_items, mof.m_items) &&

                    this.m_filterMode == mof.m_filterMode &&

                    this.m_onlyEventsAffectingVoiceNetwork ==
                    mof.m_onlyEventsAffectingVoiceNetwork) {
                b = true;
            }
        }

        return b;
    }

    /**
     *	Hash code consistent with equals()
    */
    public int hashCode() {
        int h = (m_itemType == null) ? 0 : m_itemType.hashCode();
        h = 31 * h + ((m_eventName == null) ? 0 : m_eventName.hashCode());
        h = 31 * h + Arrays.hashCode(m_itemNames);
        h = 31 * h + m_filterMode;
        h = 31 * h + (m_onlyEventsAffectingVoiceNetwork ? 1 : 0);
        return h;
    }

    /**
     *	Sets mode for all possible event source filters
     */
    public void setFilterMode(int val) {
        this.m_filterMode = val;
    }

    /**
     *  Sets item name
     */
    public void setItemName(String s) {
        this.m_itemNames = new String[]{s};
    }

    /**
     *  Sets item names
     */
    public void setItemNames(String[] s) {
        this.m_itemNames = s;
    }

    /**
     *  Sets item key type
     */
    public void setItemType(String s) {
        this.m_itemType = s;
    }

    /**
     *  Sets item ID
     *
     *  @see <I>setFilterMode()</I>
     */
    public void setItem(DRItemID itemID) {
        this.m_items = new DRItemID[]{itemID};
    }

    /**
     *  Sets item IDs
     *
     *  @see <I>setFilterMode()</I>
     */
    public void setItems(DRItemID[] itemIDs) {
        this.m_items = itemIDs;
    }

    /**
     *  Sets the name of the event to be filtered
     */
    public void setEventName(String s) {
        this.m_eventName = s;
    }

    /**
     *  Sets the setting of onlyEventsAffectingVoiceNetwork
     */
    public void setOnlyEventsAffectingVoiceNetwork(boolean val) {
        m_onlyEventsAffectingVoiceNetwork = val;
    }

    /**
     *  Returns item names
     */
    public String[] getItemNames() {
        return this.m_itemNames;
    }

    /**
     *  Returns item key type
     */
    public String getItemType() {
        return this.m_itemType;
    }

    /**
     *  Returns the name of an event to be filtered
     */
    public String getEventName() {
        return this.m_eventName;
    }

    /**
     *  Returns items
     *
     *  @see <I>getFilterMode()</I>
     */
    public DRItemID[] getItems() {
        return this.m_items;
    }

    /**
     *  Return the filter mode
     */
    public int getFilterMode() {
        return this.m_filterMode;
    }

    /**
     *  Return the value of onlyEventsAffectingVoiceNetwork
     */
    public boolean onlyEventsAffectingVoiceNetwork() {
        return this.m_onlyEventsAffectingVoiceNetwork;
    }

    /**
     *  Determines if the event matches the specification of the event
     *  source test.
     *
     *	@return true, if the event source fits this event source filter
    */
    public synchronized boolean apply(EventSource src) {
        // Every source passed in must be a MonitoredObjectEventSource; any other type fails this
        // cast.
        MonitoredObjectEventSource mosrc = (MonitoredObjectEventSource) src;

        /* if filter is empty, we always return true. */
        if (this.m_filterMode == 0x0000) {
            return true;
        }

        /*  check for event item ID
         */
        if (isModeSet(FILTER_BY_EVENT_ITEM_ID)) {

            // A matching event item accepts the event at once; a miss falls through to the other
            // enabled modes.
            if (m_items != null && src.getEventItem() != null && contains(src.getEventItem())) {
                return true;
            }
        }

        /* checking for affected item IDs
         */
        if (isModeSet(FILTER_BY_AFFECTED_ITEM_ID)) {

            // When item IDs are set and the event lists affected items, that lookup alone decides
            // and the name, type and voice-network checks are skipped.
            if (m_items != null && src.getAffectedItems() != null) {
                return contains(src.getAffectedItems());
            }

        }
        /* check for item name and type
         */
        if (isModeSet(FILTER_BY_ITEM_NAME)) {
            // check the name for the object that we are monitoring. The itemName
            // fields of both the objects must be the same for them to be the
            // selected object.
            // Except that if the filter is a single object and the event is for
            // a "from obj to obj" pair containing it, we don't filter it out.

            if (m_itemNames != null) {
                boolean foundMatch = false;
                int i;
                for (i = 0; i < m_itemNames.length; i++) {
                    String crit = m_itemNames[i];
                    // A plain criterion "A" matches the item names "A", "A to B" and "B to A". A
                    // criterion that already holds " to ", such as "A to B", matches only that
                    // exact name.
                    if ((crit.indexOf(LINK_TO) == -1) &&    // Criterion is not link
                            (mosrc.getItemName().equals(crit) || // Pretend that "to" does not exist in item name
                            mosrc.getItemName().indexOf(crit + LINK_TO) !=
                                    -1 ||
                            mosrc.getItemName().indexOf(LINK_TO + crit) !=
                                    -1)
                            || // Criterion is link
                            (crit.equals(mosrc.getItemName()))
                    ) {
                        foundMatch = true;
                        break;
                    }
                }

                // The names act as alternatives: any one match is enough, and no match rejects the
                // event.
                if (!foundMatch) {
                    return false;
                }
            }

            // check the type for the object that we are monitoring.
            if (this.getItemType() != null) {

                // Item type and the voice-network flag are tested only in name mode and must also
                // hold; they narrow the name match.
                if (!this.getItemType().equals(mosrc.getItemType())) {
                    return false;
                }
            }

            if (onlyEventsAffectingVoiceNetwork()) {
                if (!mosrc.eventAffectsVoiceNetwork()) {
                    return false;
                }
            }

            return true;
        }

        // Reached when only ID modes are set and none of them matched.
        return false;
    }

    /**
     *     Sets a criteria by a name of a method
     */
    public void setCriteria(String methodName, Object arg) {
        // Unknown method names are ignored. For "eventAffectsVoiceNetwork" the argument is ignored
        // and the flag is always set true.
        if (methodName.equals("networkObjectType")) {
            setItemType((String) arg);
        } else if (methodName.equals("networkObject")) {
            setItemName((String) arg);
        } else if (methodName.equals("monitor")) {
            setEventName((String) arg);
        } else if (methodName.equals("networkObjectItem")) {
            setItem((DRItemID) arg);
        } else if (methodName.equals("eventAffectsVoiceNetwork")) {
            setOnlyEventsAffectingVoiceNetwork(true);
        }
    }

    /**
     *     Returns a criteria by a name of a method
     */
    public Object getCriteria(String methodName) {
        Object obj = null;
        if (methodName.equals("networkObjectType")) {
            obj = getItemType();
        } else if (methodName.equals("networkObject")) {
            // Only the first entry is returned, matching the single value setCriteria() stores;
            // null while no names are set, like the other criteria.
            obj = (getItemNames() == null) ? null : getItemNames()[0];
        } else if (methodName.equals("monitor")) {
            obj = getEventName();
        } else if (methodName.equals("networkObjectItem")) {
            obj = (getItems() == null) ? null : getItems()[0];
        } else if (methodName.equals("eventAffectsVoiceNetwork")) {
            obj = new Boolean(onlyEventsAffectingVoiceNetwork());
        }
        return obj;
    }

    public Object clone() {
        return new MonitoredObjectEventSourceFilter(this);
    }

    private static Class msAccessMOEventSourcePersisterClass;

    /* Returns the persister class, loaded on first use.
     */
    public Class getEventSourcePersisterClass() {
        // Loaded once and cached in a static field; a class that cannot be found surfaces as
        // NoClassDefFoundError.
        return
                msAccessMOEventSourcePersisterClass == null
                ?
                msAccessMOEventSourcePersisterClass =
                        classForName("com.calvavex.wsd.tns.server.events.MSAccessMOEventSourcePersister")
                :
                msAccessMOEventSourcePersisterClass;
    }

    public void reset() {
        m_itemType = null;
        m_itemNames = null;
        m_items = null;
        m_eventName = null;
        m_filterMode = 0x0000;
        m_onlyEventsAffectingVoiceNetwork = false;
    }

    public String[] getFilteredFields() {
        Vector fields = new Vector();

        if (m_itemType != null) {
            fields.addElement("networkObjectType");
        }

        // A single "networkObject" field covers both the name criterion and the ID criterion, each
        // counted only when its mode is on.
        if ((m_itemNames != null && isModeSet(FILTER_BY_ITEM_NAME)) ||
                (m_items != null && isModeSet(FILTER_BY_ANY_ITEM_ID))) {
            fields.addElement("networkObject");
        }

        if (m_eventName != null) {
            fields.addElement("monitor");
        }

        if (m_onlyEventsAffectingVoiceNetwork) {
            fields.addElement("eventAffectsVoiceNetwork");
        }

        String[] temp = new String[fields.size()];

        fields.copyInto(temp);

        return temp;
    }

    public String getFilterDescription() {
        String s = new String("");

        if (m_itemType != null) {
            s = ResourceFormatter.get(s_rb, "TypeTitle", m_itemType);
        }

        if (m_items != null && isModeSet(FILTER_BY_ANY_ITEM_ID)) {
            // Several IDs are joined with '/', so two IDs appear as "id1/id2"; the sections are
            // separated by ", ".
            StringBuffer ids = new StringBuffer();
            for (int i = 0; i < m_items.length; i++) {
                if (i > 0) {
                    ids.append('/');
                }
                ids.append(m_items[i].toIDString());
            }

            if (s.length() != 0) {
                s += ", ";
            }
            s += ResourceFormatter.get(s_rb, "IDTitle", ids.toString());
        }

        if (isModeSet(FILTER_BY_ITEM_NAME) && m_itemNames != null) {
            StringBuffer names = new StringBuffer();
            for (int i = 0; i < m_itemNames.length; i++) {
                if (i > 0) {
                    names.append('/');
                }
                names.append(m_itemNames[i]);
            }
            if (s.length() != 0) {
                s += ", ";
            }
            s += ResourceFormatter.get(s_rb, "NameTitle", names.toString());
        }

        if (m_eventName != null) {
            if (s.length() != 0) {
                s += ", ";
            }
            s += ResourceFormatter.get(s_rb, "EventNameTitle", m_eventName);
        }

        if (m_onlyEventsAffectingVoiceNetwork) {
            if (s.length() != 0) {
                s += ", ";
            }
            s += ResourceFormatter.get(s_rb, "AffectsVoiceNetworkTitle");
        }

        return s;
    }

    /**
     * Both contains() overloads expect m_items to be non-null whenever an ID mode is set.
     */
    private boolean contains(Collection items) {
        for (int j = 0; j < m_items.length; j++) {
            if (items.contains(m_items[j])) {
                return true;
            }
        }

        return false;
    }

    private boolean contains(DRItemID id) {
        for (int j = 0; j < this.m_items.length; j++) {
            if (this.m_items[j].equals(id)) {
                return true;
            }
        }

        return false;
    }

    public boolean isModeSet(int mode) {
        // With FILTER_BY_ALL (-1) every bit is set, so any mode passed here tests true.
        // FILTER_BY_ANY_ITEM_ID is 0x0003 and tests true if either ID bit is set.
        return (this.m_filterMode & mode) > 0;
    }

    static Class classForName(String name) {

        try {
            return Class.forName(name);
        } catch (ClassNotFoundException cnfe) {
            // A missing class is rethrown as an Error, so callers need no checked-exception
            // handling.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
