/*
 * Holds a snapshot of one scheduled task: its ID, name, priority, state and schedule. The getters
 * are public and the setters protected, so only this package and subclasses change it.
 */
package com.calvavex.wsd.tns.server.taskscheduler;

/**
 * Information about a scheduled task to help users of it (namely the tasks
 * TSScheduledTask implementors).
 */
public class TSTaskInfo implements java.io.Serializable {

    // Constants used for TSTaskIno states.

    public static final int TASK_SCHEDULED = 1;
    public static final int TASK_BLOCKED = 2;
    public static final int TASK_EXECUTING = 3;

    private TSTaskID m_id;
    private String m_name;
    private int m_priority;
    /**
     * toString describes only the three TASK_ constants; any other value adds nothing after the
     * name.
     */
    private int m_state;
    private TSSchedule m_schedule;

    public TSTaskInfo(TSTaskID id, String name, int priority, int state, TSSchedule schedule) {
        m_id = id;
        m_name = name;
        m_priority = priority;
        m_state = state;
        m_schedule = schedule;
    }

    public TSTaskID getId() {
        return m_id;
    }

    protected void setId(TSTaskID aId) {
        m_id = aId;
    }

    public String getName() {
        return m_name;
    }

    protected void setName(String aName) {
        m_name = aName;
    }

    public int getPriority() {
        return m_priority;
    }

    protected void setPriority(int aPriority) {
        m_priority = aPriority;
    }

    public int getState() {
        return m_state;
    }

    protected void setState(int aState) {
        m_state = aState;
    }

    public TSSchedule getSchedule() {
        return m_schedule;
    }

    protected void setSchedule(TSSchedule aSchedule) {
        m_schedule = aSchedule;
    }

    /**
     * Builds the name, a space, then the state text. For a scheduled task the next date is
     * computed from the current time on each call, and a null date prints as "null". A null name
     * throws NullPointerException in the StringBuffer constructor.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer(m_name);

        sb.append(" ");
        switch (m_state) {
            case TASK_SCHEDULED:
                sb.append("Scheduled @ ");
                sb.append(m_schedule.getNextScheduledDate());
                break;
            case TASK_BLOCKED:
                sb.append("Blocked");
                break;
            case TASK_EXECUTING:
                sb.append("Executing");
                break;
        }

        return sb.toString();
    }
}
