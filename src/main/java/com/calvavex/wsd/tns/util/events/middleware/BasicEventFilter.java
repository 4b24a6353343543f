package com.calvavex.wsd.tns.util.events.middleware;

import com.calvavex.wsd.tns.util.resource.ResourceFormatter;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 *  Simple implementation of an EventFilter.
 *
 */
public class BasicEventFilter implements EventFilter {
    public static final int EQUALS = 0;
    public static final int MINIMUM = 1;
    private static final String FILTER_DESCRIPTION_SEPARATOR  = ", ";

    Severity m_severity;                     // If not null, the filter contains an event severity level.
    int m_severityType;                      // MINIMUM or EQUALS.
    Date m_startTime;                        // If not null, the filter contains a start time.
    Date m_endTime;                          // If not null, the filter contains a end time.
    Boolean m_resolved;                      // If not null, the filter should only display events with this resolution state.
    boolean m_showResolvedNotApplicable;     // If true, the filter should display events for which the resolution doesn't apply.
    boolean m_showVisible;                   // If true, the filter shows visible events.
    boolean m_showDeleted;                   // If true, the filter shows deleted events.
    boolean m_showHidden;                    // If true, the filter shows hidden events.
    boolean m_showProtected;
    String m_description;                    // If not null, the filter contains a description that should appear in the event's description.
    String m_annotation;                     // If not null, the filter contains an annotation that should appear in the event's annotation.
    Integer m_eventId;                       // If not null, the filter contains an event id.
    EventSourceFilter m_eventSourceFilter;

    public BasicEventFilter () {
        setToDefaults();    // set a few default values
    }

    /** Copy Constructor. */
    public BasicEventFilter(BasicEventFilter filter) {
        // Deep copy:
        m_severity = filter.m_severity;
        m_severityType = filter.m_severityType;
        // Dates are mutable, so the copy gets its own instances. Changing one filter's dates then
        // never changes the other's.
        if (filter.m_startTime != null) {
            m_startTime = new Date(filter.m_startTime.getTime());
        }
        if (filter.m_endTime != null) {
            m_endTime = new Date(filter.m_endTime.getTime());
        }
        // Shallow copy:
        m_resolved = filter.m_resolved;
        m_showResolvedNotApplicable = filter.m_showResolvedNotApplicable;
        m_showVisible = filter.m_showVisible;
        m_showDeleted = filter.m_showDeleted;
        m_showHidden = filter.m_showHidden;
        m_showProtected = filter.m_showProtected;
        m_description = filter.m_description;
        m_annotation = filter.m_annotation;
        m_eventId = filter.m_eventId;
        // The source filter is cloned rather than shared, so criteria set on the copy stay out of
        // the original.
        if (filter.m_eventSourceFilter != null) {
            m_eventSourceFilter = (EventSourceFilter)filter.m_eventSourceFilter.clone();
        }
    }

    public boolean equals(Object obj) {
        boolean matches = false;

        if (obj != null && obj instanceof BasicEventFilter) {
            BasicEventFilter otherFilter = (BasicEventFilter) obj;
            // Each object field matches when both sides are null or when equals holds.
            if ((((m_severity == null && otherFilter.m_severity == null) ||
                (m_severity != null && m_severity.equals(otherFilter.m_severity))) &&
                (m_severityType == otherFilter.m_severityType) &&
                ((m_startTime == null && otherFilter.m_startTime == null) ||
                (m_startTime != null && m_startTime.equals(otherFilter.m_startTime))) &&
                ((m_endTime == null && otherFilter.m_endTime == null) ||
                (m_endTime != null && m_endTime.equals(otherFilter.m_endTime))) &&
                ((m_description == null && otherFilter.m_description == null) ||
                (m_description != null && m_description.equals(otherFilter.m_description))) &&
                ((m_resolved == null && otherFilter.m_resolved == null) ||
                (m_resolved != null && m_resolved.equals(otherFilter.m_resolved))) &&
                (m_showResolvedNotApplicable == otherFilter.m_showResolvedNotApplicable) &&
                (m_showVisible == otherFilter.m_showVisible) &&
                (m_showDeleted == otherFilter.m_showDeleted) &&
                (m_showHidden == otherFilter.m_showHidden) &&
                (m_showProtected == otherFilter.m_showProtected) &&
                ((m_annotation == null && otherFilter.m_annotation == null) ||
                (m_annotation != null && m_annotation.equals(otherFilter.m_annotation))) &&
                ((m_eventId == null && otherFilter.m_eventId == null) ||
                (m_eventId != null && m_eventId.equals(otherFilter.m_eventId))) &&
                ((m_eventSourceFilter == null && otherFilter.m_eventSourceFilter == null) ||
                (m_eventSourceFilter != null && m_eventSourceFilter.equals(otherFilter.m_eventSourceFilter))))) {
                matches = true;
            }
        }
        return matches;
    }

    // Accessor functions:
    public Severity getSeverity() { return m_severity; }
    public int getSeverityType() { return m_severityType; }
    public Date getStartTime() { return m_startTime; }
    public Date getEndTime() { return m_endTime; }
    public boolean getShowVisible() { return m_showVisible; }
    public boolean getShowDeleted() { return m_showDeleted; }
    public boolean getShowHidden() { return m_showHidden; }
    public boolean getShowProtected() { return m_showProtected; }
    public Boolean getResolved() { return m_resolved; }
    public boolean getShowResolvedNotApplicable() { return m_showResolvedNotApplicable; }
    public String getDescription() { return m_description; }
    public String getAnnotation() { return m_annotation; }
    public Integer getEventId() { return m_eventId; }
    
    // Methods for setting the filtering criteria:
    public void setSeverity(Severity severity) {
        m_severity = severity;
        // An exact severity match; setMinimumSeverity stores the same field with MINIMUM.
        m_severityType = EQUALS;
    }

    public void setMinimumSeverity(Severity severity) {
        m_severity = severity;
        m_severityType = MINIMUM;
    }

    public void setShowVisible(boolean show) {
        m_showVisible = show;
    }
    public void setShowDeleted(boolean show) {
        m_showDeleted = show;
    }
    public void setShowHidden(boolean show) {
        m_showHidden = show;
    }
    public void setShowProtected(boolean show) {
        m_showProtected = show;
    }
    public void setResolved(Boolean ack) {
        m_resolved = ack;
    }
    public void setShowResolvedNotApplicable(boolean show) {
        m_showResolvedNotApplicable = show;
    }
    public void setStartTime(Date start) {
        m_startTime = start;
    }
    // Sets the start time based on the number of days before.. so an
    // arg of 30 means events 30 days ago or newer will be returned.
    public void setStartTime(int numDaysAgo) {
        // Calendar.add shifts by whole days and keeps the current time of day. For example, 30
        // gives the moment of the call minus 30 days.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, 0 - numDaysAgo);
        m_startTime = start.getTime();
    }
    public void setEndTime(Date end) {
        m_endTime = end;
    }
    // Sets the end time based on the number of days before.. so an
    // arg of 0 means events whose date is today will be returned.
    public void setEndTime(int numDaysAgo) {
        // The time of day stays at the moment of the call, so 0 puts the end at "now".
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DATE, 0 - numDaysAgo);
        m_endTime = end.getTime();
    }
    public void setDescription(String descr) {
        m_description = descr;
    }
    public void setAnnotation(String note) {
        m_annotation = note;
    }
    public void setEventId(int eventId) {
        m_eventId = new Integer(eventId);
    }

    /**
     * Returns true if the event is acceptable.
     */
    public boolean apply(Event event) {
        // The checks run in order: id, severity, visibility flags, resolution, time range,
        // description, annotation, and last the source filter. The first failure decides the
        // result.
        boolean include = true;
        // Check id, severity and visibility:
        if (m_eventId != null && m_eventId.intValue() != event.getID()) {
            include = false;
        } else if (m_severity != null && (m_severityType == MINIMUM ? m_severity.compareTo(event.getSeverity()) > 0
                                                                     : !m_severity.equals(event.getSeverity()))) {
            include = false;
        } else if ((!m_showVisible && event.isVisible()) ||
                   (!m_showDeleted && event.isDeleted()) ||
                   (!m_showHidden && event.isHidden()) ||
                   (!m_showProtected && event.isProtected())) {
            include = false;
        } else {
            // Check resolution state:
            if (m_resolved != null && event.doesResolutionApply()) {
                if (m_resolved.booleanValue() != event.isResolved()) {
                    include = false;
                }
            }
            if (include) {
                if (!m_showResolvedNotApplicable && !event.doesResolutionApply()) {
                    include = false;
                }
            }
        }
        if (include) {
            // Check time range:
            if (m_startTime != null) {
                // before and after are strict, so an event stamped exactly at the start or end
                // time is kept.
                if (event.getTime().before(m_startTime)) {
                    include = false;
                }
            }
            if (include && m_endTime != null) {
                if (event.getTime().after(m_endTime)) {
                    include = false;
                }
            }
            if (include) {
                // Check description:
                if (m_description != null) {
                    // When the filter has description text, an event with no description never
                    // matches. An empty filter string matches any non-null description.
                    if (event.getDescription() == null ||
                        !stringContainsString(event.getDescription(), m_description)) {
                        include = false;
                    }
                }
                if (include) {
                    // Check annotation:
                    if (m_annotation != null) {
                        if (event.getAnnotation() == null ||
                            !stringContainsString(event.getAnnotation(), m_annotation)) {
                            include = false;
                        }
                    }
                }
            }
        }
        if (include && m_eventSourceFilter != null) {
            include = m_eventSourceFilter.apply(event.getSource());
        }
        return include;
    }

    /**
     * Checks for a substring in a string.
     * This function doesn't care about case.
     */
    private boolean stringContainsString(String str1, String str2) {
        // Both sides are upper-cased in the default locale before the search, so "Disk" matches
        // "DISK FULL".
        return (str1.toUpperCase().indexOf(str2.toUpperCase()) != -1);
    }

    /**
     * Used to set arbitrary criteria.  In this case, we know about
     * the event severity criteria; other criteria are passed on to
     * the event source filter.
     */
    public void setCriteria(String eventField, Object value) {
        // Only "eventSeverity" is handled here, and it sets an exact match. The value must be a
        // Severity. Other fields are silently dropped when no source filter is set.
        if (eventField.equals("eventSeverity")) {
            setSeverity((Severity)value);
        } else if (m_eventSourceFilter != null) {
            m_eventSourceFilter.setCriteria(eventField, value);
        }
    }

    /**
     * Returns the criteria set for a field by setCriteria: the severity for "eventSeverity",
     * otherwise the event source filter's criteria, or null when there is none.
     */
    public Object getCriteria(String eventField) {
        if (eventField.equals("eventSeverity")) {
            return m_severity;
        } else if (m_eventSourceFilter != null) {
            return m_eventSourceFilter.getCriteria(eventField);
        }
        return null;
    }

    public EventSourceFilter getEventSourceFilter() {
        return m_eventSourceFilter;
    }

    public void setEventSourceFilter(EventSourceFilter srcFilter) {
        m_eventSourceFilter = srcFilter;
    }

    public Object clone() {
        // This goes through the copy constructor, so the dates and the source filter are new
        // objects. The Boolean, String and Integer fields are shared.
        return new BasicEventFilter(this);
    }

    /**
     * Sets the filter to have reasonable default values.
     * This method also calls 'clear()' to reset all the fields
     * to 'Don't filter by' values.
     */
    public void setToDefaults() {
        // clear runs first so that criteria from before don't carry over. The event source filter
        // is kept.
        clear();
        m_showDeleted = false;
        m_showHidden = false;
        setStartTime(30);       // get the last 30 days of events.
    }

    /** Sets the filter to have reasonable defaults for unresolved events. */
    public void setToUnresolved() {
        // No start time is set here, so unresolved events of any age pass. Events where resolution
        // doesn't apply are excluded.
        clear();
        m_showDeleted = false;
        m_showHidden = false;
        m_showResolvedNotApplicable = false;
        setResolved(Boolean.FALSE);
    }

    /**
     * Clears all filtering criteria.
     * The event source filter is left unchanged.
     */
    public void clear() {
        // Enable / disable field filtering:
        m_severity = null;
        m_startTime = null;
        m_endTime = null;
        // true for each show flag and null for each criterion mean "don't filter by" that field.
        m_showVisible = true;
        m_showDeleted = true;
        m_showHidden = true;
        m_showProtected = true;
        m_resolved = null;
        m_showResolvedNotApplicable = true;
        m_description = null;
        m_annotation = null;
        m_eventId = null;
    }

    /** Returns a list of fields referenced BY the filter. */
    public String[] getFilteredFields() {
        Vector fields = new Vector();

        if (m_severity != null) {
            fields.addElement("eventSeverity");
        }
        if (m_startTime != null) {
            fields.addElement("eventTime");
        }
        if (m_endTime != null) {
            fields.addElement("eventTime");
        }
        if (m_showVisible && !m_showDeleted && !m_showHidden) {
            fields.addElement("eventAcknowleged");
        }
        if (m_resolved != null || !m_showResolvedNotApplicable) {
            fields.addElement("eventResolvedTime");
        }
        if (m_description != null) {
            fields.addElement("eventDescr");
        }
        if (m_annotation != null) {
            fields.addElement("eventAnnotation");
        }
        if (m_eventId != null) {
            fields.addElement("eventID");
        }
        if (m_eventSourceFilter != null) {
            String[] eventSourceFilterFields = m_eventSourceFilter.getFilteredFields();

            for (int i = 0; i < eventSourceFilterFields.length; ++i) {
                fields.addElement(eventSourceFilterFields[i]);
            }
        }
        // The Vector is copied into an array sized to its contents. With no criteria the result is
        // an empty array, not null.
        String[] tmp = new String[fields.size()];
        fields.copyInto(tmp);
        return tmp;
    }

    /**
     * Returns the description of this event filter.
     */
    public String getFilterDescription() {
        StringBuffer buf = new StringBuffer();
        ResourceBundle rb = Event.s_resources;

        if (m_severity != null) {
            ResourceFormatter.get(rb, "");
            // Severities are compared by identity. A severity other than these three adds nothing
            // to the description.
            if (m_severity == Severity.WARNING) {
                buf.append(ResourceFormatter.get(rb, "SeverityTitle", ResourceFormatter.get(rb, "SeverityWarning")));
            } else if (m_severity == Severity.EVENT) {
                buf.append(ResourceFormatter.get(rb, "SeverityTitle", ResourceFormatter.get(rb, "SeverityEvent")));
            } else if (m_severity == Severity.CHRONIC) {
                buf.append(ResourceFormatter.get(rb, "SeverityTitle", ResourceFormatter.get(rb, "SeverityChronic")));
            }
        }
        if (m_startTime != null) {
            // The separator goes only between parts, never before the first one.
            if (buf.length() != 0) { buf.append(FILTER_DESCRIPTION_SEPARATOR); }
            buf.append(ResourceFormatter.get(rb, "StartTimeTitle", DateFormat.getInstance().format(m_startTime)));
        }
        if (m_endTime != null) {
            if (buf.length() != 0) { buf.append(FILTER_DESCRIPTION_SEPARATOR); }
            buf.append(ResourceFormatter.get(rb, "EndTimeTitle", DateFormat.getInstance().format(m_endTime)));
        }
        if (!m_showVisible) {
            if (buf.length() != 0) { buf.append(FILTER_DESCRIPTION_SEPARATOR); }
            buf.append("no undeleted");
        }
        if (m_showHidden) {
            if (buf.length() != 0) { buf.append(FILTER_DESCRIPTION_SEPARATOR); }
            buf.append("hidden");
        }
        if (m_showDeleted) {
            if (buf.length() != 0) { buf.append(FILTER_DESCRIPTION_SEPARATOR); }
            buf.append("deleted");
        }
        if (m_showProtected) {
            if (buf.length() != 0) { buf.append(FILTER_DESCRIPTION_SEPARATOR); }
            buf.append("protected");
        }
        Vector resolutionFilters = new Vector();
        if (m_resolved != null) {
            if (!m_resolved.booleanValue()) {
                resolutionFilters.add(ResourceFormatter.get(rb, "UnresolvedFiltering"));
            } else {
                resolutionFilters.add(ResourceFormatter.get(rb, "ResolvedFiltering"));
            }
        }
        if (m_showResolvedNotApplicable) {
             resolutionFilters.add(ResourceFormatter.get(rb, "ResolutionNAFiltering"));
        }
        // One entry selects the single-resolution message and two select the double one.
        // Unresolved or resolved comes first, then not-applicable.
        if (resolutionFilters.size() > 0) {
            if (buf.length() != 0) { buf.append(FILTER_DESCRIPTION_SEPARATOR); }
            Object[] params = resolutionFilters.toArray();
            String key = (resolutionFilters.size() == 1) ? "SingleResolutionFiltering"
                                                         : "DoubleResolutionFiltering";
            buf.append(ResourceFormatter.get(rb, key, params));
        }
        if (m_description != null) {
            if (buf.length() != 0) { buf.append(FILTER_DESCRIPTION_SEPARATOR); }
            // Only the fact that description filtering is on is shown, not the text searched for.
            buf.append(ResourceFormatter.get(rb, "DescriptionFiltering"));
        }
        if (m_annotation != null) {
            if (buf.length() != 0) { buf.append(FILTER_DESCRIPTION_SEPARATOR); }
            buf.append(ResourceFormatter.get(rb, "AnnotationFiltering"));
        }
        if (m_eventId != null) {
            if (buf.length() != 0) { buf.append(FILTER_DESCRIPTION_SEPARATOR); }
            buf.append("id");
        }
        if (m_eventSourceFilter != null) {
            String eventSourceDescr = getEventSourceFilter().getFilterDescription();

            // An empty source filter description is skipped so no separator is left dangling.
            if (eventSourceDescr.length() != 0) {
                if (buf.length() != 0) { buf.append(FILTER_DESCRIPTION_SEPARATOR); }
                buf.append(eventSourceDescr);
            }
        }
        return buf.toString();
    }
}
