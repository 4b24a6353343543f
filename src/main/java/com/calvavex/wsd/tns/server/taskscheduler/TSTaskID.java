package com.calvavex.wsd.tns.server.taskscheduler;

/**
 * Unique ID for a scheduled task
 */
public class TSTaskID implements Comparable, java.io.Serializable {

    private static long s_maxID = 0;

    private long m_id;

    /**
     * Package-private, so IDs are only created in this package. Each takes the next counter value,
     * starting at 0.
     */
    TSTaskID() {
        m_id = s_maxID++;
    }

    /**
     * Orders IDs by creation order. Any object that is not a TSTaskID throws ClassCastException.
     */
    public int compareTo(Object o) {
        TSTaskID oId = (TSTaskID) o;
        Long myLong = new Long(m_id);
        Long otherLong = new Long(oId.m_id);
        return myLong.compareTo(otherLong);
    }

    public boolean equals(Object o) {
        if (o instanceof TSTaskID) {
            return m_id == ((TSTaskID) o).m_id;
        } else {
            return false;
        }
    }

    /**
     * Equal IDs hash alike, so an ID that crossed to a remote client finds its task in a map.
     */
    public int hashCode() {
        return (int) m_id;
    }
}
