package com.calvavex.wsd.tns.util.events.client;

/**
 * An event that represents the status of an event list.
 */
public class EventListEvent
{
    /**
     * An error has occurred.
     */
    public static final int ERROR           = 1;

    /**
     * Update has started.
     */
    public static final int UPDATE_START    = 2;

    /**
     * Update has finished.
     */
    public static final int UPDATE_END      = 3;

    /**
     * The operation was interrupted.
     */
    public static final int OPERATION_INTERRUPTED    = 4;

    /**
     * The operation reached the maximum size allowed.
     */
    public static final int MAX_SIZE_REACHED         = 5;

    /**
     * The server says that the event does not exist.
     */
    public static final int EVENT_DOES_NOT_EXIST     = 6;

    /**
     * New data found since last update request.
     */
    public static final int NEW_DATA        = 7;

    /**
     * New events added.
     */
    public static final int EVENTS_ADDED    = 8;

    /**
     * Events deleted.
     */
    public static final int EVENTS_DELETED  = 9;

    /**
     * Events modified.
     */
    public static final int EVENTS_MODIFIED = 10;

    /**
     * Events replaced.
     */
    public static final int EVENTS_REPLACED = 11;

    /**
     * Events all changed.
     */
    public static final int EVENTS_ALLCHANGED = 12;
    
    /**
     * Events count changed.
     */
    public static final int EVENTS_COUNT_CHANGED = 13;

    /**
     * Event type.
     */
    private int             m_type        = 0;

    /**
     * An error string.
     */
    private String          m_errorString;

    /**
     * Start row modification.
     */
    private int             m_startRow;

    /**
     * End row modification.
     */
    private int             m_endRow;

    /**
     * Constructor for a new event list event.
     * @param type the type of event.
     */
    public EventListEvent(int type)
    {
        m_type = type;
    }

    /**
     * Constructor for a new event list event.
     * @param type the type of event.
     * @param startRow the row to start from.
     * @param endRow the row to end at.
     */
    public EventListEvent(int type, int startRow, int endRow)
    {
        // Delegating first sets the type, so m_type never keeps its initial 0, which matches no
        // constant.
        this(type);
        m_startRow = startRow;
        m_endRow = endRow;
    }
    
    /**
     * Constructor for a new event count changed event.
     * @param type ignored; the type is always EVENTS_COUNT_CHANGED.
     * @param eventCount the event count of events
     */
    public EventListEvent(int type, int eventCount)
    {
        this(EVENTS_COUNT_CHANGED);
        // The count shares the start-row field, so getStartRow returns the count for these events,
        // and the end row stays 0.
        m_startRow = eventCount;
    }

    /**
     * Constructor for a new error event.
     * @param errorString the error string
     */
    public EventListEvent(String errorString)
    {
        // Error events always carry type ERROR and leave both rows at 0.
        this(ERROR);
        m_errorString = errorString;
    }

    /**
     * Returns the type of event.
     */
    public int getType()
    {
        return m_type;
    }

    /**
     * Returns the error description.
     */
    public String getError()
    {
        return m_errorString;
    }

    /**
     * Returns the start row.
     */
    public int getStartRow()
    {
        return m_startRow;
    }

    /**
     * Returns the end row.
     */
    public int getEndRow()
    {
        return m_endRow;
    }
    
    /**
     * Returns the event count
     */
    public int getEventCount()
    {
        // This reads the start-row field. It is a count only for EVENTS_COUNT_CHANGED; for other
        // types it is the start row, which is 0 when only a type was given.
        return m_startRow;
    }

}
