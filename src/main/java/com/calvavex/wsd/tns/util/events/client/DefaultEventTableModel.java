package com.calvavex.wsd.tns.util.events.client;

import com.calvavex.wsd.tns.middleware.rmi.RemoteException;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.util.events.middleware.BasicEventFilter;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.EventDatabaseAgeing;
import com.calvavex.wsd.tns.util.events.middleware.EventService;
import com.calvavex.wsd.tns.util.events.middleware.EventServiceSession;
import com.calvavex.wsd.tns.util.events.middleware.GroupBy;
import com.calvavex.wsd.tns.util.events.middleware.Severity;
import com.calvavex.wsd.tns.util.events.middleware.SortBy;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;

import java.util.Date;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * An implementation of EventTableModel which allows an
 * event browser to display a list of events. The list of event data is obtained
 * from an underlying instance of EventList.
 * <P>
 * Events are ordered by any sort criteria set within the event list
 * which can be accessed through this class's getEventList() method.
 * <P>
 * The table which is formed from this model of event data has one column
 * per event field. The names of the columns are acquired from the event
 * browser's resource bundle.
 */
public class DefaultEventTableModel extends AbstractTableModel implements EventListListener, 
    EventTableModel {
    /**
     * Logger
     */
    private static Logger s_logger = Logger.getLogger(DefaultEventTableModel.class.getName());

    /**
     * Column order of the table. The model column index is the index into this array. These
     * strings are keys that getColumnClass and s_fieldNames compare exactly.
     */
    private static String[] s_fields = { "eventAcknowleged", "eventDescr", "eventTime", 
            "eventResolvedTime", "eventSeverity", "eventAnnotation", "eventName", "eventType" };

    protected static ResourceBundle s_bundle = EventBrowser.getResBundle();

    /**
     * Maps event field names to their column labels.
     */
    protected static Hashtable s_fieldNames = new Hashtable();
    static {
        // Filled once at class load, so the labels stay fixed for the life of the class. These
        // resource names match the column constants in DefaultEventDisplayInfo, which finds
        // columns by the same labels.
        s_fieldNames.put("eventDescr", ResourceFormatter.get(s_bundle, "EventDescription"));
        s_fieldNames.put("eventTime", ResourceFormatter.get(s_bundle, "EventTime"));
        s_fieldNames.put("eventResolvedTime", ResourceFormatter.get(s_bundle, 
            "EventResolvedTime"));
        s_fieldNames.put("eventSeverity", ResourceFormatter.get(s_bundle, "EventSeverity"));
        s_fieldNames.put("eventAcknowleged", ResourceFormatter.get(s_bundle, "EventDeleted"));
        s_fieldNames.put("eventAnnotation", ResourceFormatter.get(s_bundle, "EventAnnotation"));
        s_fieldNames.put("eventName", ResourceFormatter.get(s_bundle, "EventName"));
        s_fieldNames.put("eventType", ResourceFormatter.get(s_bundle, "EventType"));
    }

    /**
     * All instances share one array, so changing its elements affects every model. Replace the
     * reference instead.
     */
    protected String[] m_fields = s_fields;

    protected ResourceBundle m_bundle = s_bundle;

    protected EventList m_eventList;

    protected Vector m_listeners = new Vector();

    protected EventServiceSession m_session;

    protected EventService m_server;

    /**
     * Constructs a DefaultEventTableModel which will browse events available from
     * the given interface onto the middle ware.
     * @param server the event service on the middle ware.
     */
    public DefaultEventTableModel(EventService server) {
        m_server = server;
        // A failure here is not rethrown. The model is still built, with m_session left null and
        // that null handed to the EventList.
        try {
            m_session = m_server.getSession();
        } catch (Exception e) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, Debug.getDebugMessage("NoEventServerSession"), e);
            }
        }
        m_eventList = new EventList(m_session);
        int maxDisplayableEvents = 
                ResourceFormatter.getInteger(s_bundle, "MaxDisplayableEvents");
        // A value of 0 leaves the list's own maximum in place.
        if (maxDisplayableEvents != 0) {
            m_eventList.setMaxListSize(maxDisplayableEvents);
        }
        m_eventList.addEventListListener(this);
    }

    /**
     * --doc-gen:ignoreName
     */
    public Object getValueAt(int row, int col) {
        return m_eventList.getValue(row, this.getFields()[col]);
    }

    public Event getEventAt(int row) {
        return m_eventList.getEventAt(row);
    }

    /**
     * --doc-gen:ignoreName
     */
    public int getColumnCount() {
        return getFields().length;
    }

    /**
     * --doc-gen:ignoreName
     */
    public String getColumnName(int col) {
        return getFieldName(getFields()[col]);
    }

    /**
     * --doc-gen:ignoreName
     */
    public String getColumnName(String eventField) {
        // Returns null for a field that is not one of this model's columns.
        for (int i = 0; i < getFields().length; ++i) {
            if (eventField.equals(getFields()[i])) {
                return getFieldName(getFields()[i]);
            }
        }
        return null;
    }

    /**
     * --doc-gen:ignoreName
     */
    public String getFieldName(String field) {
        return (String) s_fieldNames.get(field);
    }

    /**
     * --doc-gen:ignoreName
     */
    public String[] getFields() {
        return m_fields;
    }

    /**
     * --doc-gen:ignoreName
     */
    public String[] getGroupingFields() {
        return null;
    }

    /**
     * Returns the returns the class assoicated with the passed column
     * Returns date for time occurred and resolvedTime
     * Returns boolean for acknowledged flag
     * Returns event severity for event severity
     * Returns objects for the rest
     */
    public Class getColumnClass(int col) {
        // Columns not listed here get AbstractTableModel's default class, Object.
        if (this.getFields()[col].equals("eventAcknowleged")) {
            return Boolean.class;
        } else {
            if (this.getFields()[col].equals("eventSeverity")) {
                return Severity.class;
            } else {
                if (this.getFields()[col].equals("eventTime")) {
                    return Date.class;
                } else {
                    if (this.getFields()[col].equals("eventResolvedTime")) {
                        return Date.class;
                    } else {
                        return super.getColumnClass(col);
                    }
                }
            }
        }
    }

    /**
     * Get a string representation of the value stored at position (row,col)
     * The returned value is used when copying data. This implementation
     * formats the dates using TableDateRenderer.
     *
     */
    public String getAsStringValueAt(int row, int col) {
        // Date columns reach formatDate before the null check, so it also receives null values.
        Class c = getColumnClass(col);
        Object val = getValueAt(row, col);
        if (c == Date.class) {
            return TableDateRenderer.formatDate((Date) val);
        } else {
            if (val == null) {
                return "";
            } else {
                if (c == Boolean.class) {
                    return DeletedCellRenderer.booleanToString((Boolean) val);
                } else {
                    if (c == String.class) {
                        return (String) val;
                    } else {
                        return val.toString();
                    }
                }
            }
        }
    }

    /**
     * --doc-gen:ignoreName
     */
    public int getRowCount() {
        return m_eventList.getEventCount();
    }

    /**
     * --doc-gen:ignoreName
     */
    public int getNumberOfEvents() {
        return m_eventList.getNumberOfEvents();
    }

    /**
     * --doc-gen:ignoreName
     */
    public void eventListChanged(EventListEvent event) {
        // Row indices from the event are inclusive. Types 2, 3 and 13 fire no table event. Any
        // unlisted type falls back to a full data-changed event, so the table re-reads every row.
        switch (event.getType()) {
        case EventListEvent.NEW_DATA:
        case EventListEvent.EVENTS_ADDED:
            fireTableRowsInserted(event.getStartRow(), event.getEndRow());
            break;
        case EventListEvent.EVENTS_DELETED:
            fireTableRowsDeleted(event.getStartRow(), event.getEndRow());
            break;
        case EventListEvent.EVENTS_MODIFIED:
        case EventListEvent.EVENTS_REPLACED:
            fireTableRowsUpdated(event.getStartRow(), event.getEndRow());
            break;
        case EventListEvent.UPDATE_START:
        case EventListEvent.UPDATE_END:
        case EventListEvent.EVENTS_COUNT_CHANGED:
            break;
        default:
            fireTableDataChanged();
            break;
        }
    }

    /**
     * --doc-gen:ignoreName
     */
    public EventList getEventList() {
        return m_eventList;
    }

    /**
     * --doc-gen:ignoreName
     */
    public void addSortField(int column) {
        // The column is a model index; the sort policy works on field names.
        m_eventList.getSortByPolicy().addSortField(this.getFields()[column]);
    }

    /**
     * --doc-gen:ignoreName
     */
    public void setSortField(int column) {
        (this).m_eventList.getSortByPolicy().setSortField(this.getFields()[column]);
    }

    /**
     * --doc-gen:ignoreName
     */
    public SortBy getSortBy() {
        return m_eventList.getSortByPolicy();
    }

    /**
     * --doc-gen:ignoreName
     */
    public void setMaxSortFields(int max) {
        m_eventList.getSortByPolicy().setMaxSortFields(max);
    }

    public void goBack() {
        m_eventList.goBack();
    }

    public void update() {
        m_eventList.update();
    }

    public boolean isUpdating() {
        return m_eventList.isUpdating();
    }

    /**
     * Listeners are registered on the EventList itself, not kept in m_listeners.
     */
    public void addEventListListener(EventListListener l) {
        m_eventList.addEventListListener(l);
    }

    public void removeEventListListener(EventListListener l) {
        m_eventList.removeEventListListener(l);
    }

    /**
     * --doc-gen:ignoreName
     */
    public void close() {
        // RemoteException is swallowed so the listeners are cleared and the list is closed even if
        // releasing the session fails.
        try {
            m_server.releaseSession(m_session);
        } catch (RemoteException e) {
        }
        m_listeners.removeAllElements();
        m_eventList.close();
    }

    /**
     * Returns the sort by policy for the grid.
     */
    public SortBy getSortByPolicy() {
        return m_eventList.getSortByPolicy();
    }

    /**
     * sets the sort by policy for the grid.
     */
    public void setSortByPolicy(SortBy sortBy) {
        m_eventList.setSortByPolicy(sortBy);
    }

    public GroupBy getGroupByPolicy() {
        return m_eventList.getGroupByPolicy();
    }

    public void setGroupByPolicy(GroupBy groupBy) {
        m_eventList.setGroupByPolicy(groupBy);
    }

    /**
     * --doc-gen:ignoreName
     */
    public BasicEventFilter getFilter() {
        return m_eventList.getFilter();
    }

    /**
     * Sets the current event list filter.
     * @param filter the filter which should be used.
     */
    public void setFilter(BasicEventFilter filter) {
        m_eventList.setFilter(filter);
    }

    /**
     * Gets the parent event of the events being displayed.
     * @return the parent event in display mode.
     */
    public Event getParentEvent() {
        return m_eventList.getParentEvent();
    }

    public void delete(Event[] events) {
        m_eventList.delete(events);
    }

    public void undelete(Event[] events) {
        m_eventList.undelete(events);
    }

    public void resolve(Event[] events) {
        m_eventList.resolve(events);
    }

    public void annotate(Event[] events, String annotation) {
        m_eventList.annotate(events, annotation);
    }

    public void getAnnotation(Event event, TaskCallback cb) {
        m_eventList.getAnnotation(event, cb);
    }

    public void ageEvents() {
        m_eventList.ageEvents();
    }

    public void stopUpdate() {
        m_eventList.stopUpdate();
    }

    public EventDatabaseAgeing getEventAgeingPolicy() throws RemoteException {
        // Goes straight to the session, not the list. RemoteException reaches the caller.
        return m_session.getEventAgeingPolicy();
    }

    public void setEventAgeingPolicy(
            EventDatabaseAgeing policy) throws RemoteException {
        m_session.setEventAgeingPolicy(policy);
    }

    public void updateTableViews() {
        fireTableDataChanged();
    }
}
