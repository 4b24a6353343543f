package com.calvavex.wsd.tns.server.tools.prioritisation.database;

import java.io.Serializable;

/**
 * This class defines a mnemonic for a set of qos characteristics.
 */
public class QueueCharacteristics implements Serializable {

    static final long serialVersionUID = -1071143368111036260L;
    
    /**
     * isMoreImportantThan depends on this numeric order, so VOICE (2) outranks CRITICAL (5).
     * LARGEST must follow whichever constant ends up last.
     */
    public static final int NETWORK_CONTROL = 0; //ensure that these are numerically ordered in terms
    public static final int NBX = 1; //of importance (low->important)
    public static final int VOICE = 2;
    public static final int VIDEO = 3;
    public static final int CONTROLLED_LOAD = 4;
    public static final int CRITICAL = 5;
    public static final int BEST_EFFORT = 6;
    public static final int BACKGROUND = 7;
    public static final int DROP = 8;
    public static final int LARGEST = DROP;

    /** The name of the queue characteristics in the default language. */
    private String m_name = null;

    /** The type of traffic described by the queue. */
    private int m_trafficType = QueueCharacteristics.BEST_EFFORT;
    /** The dscp tag associated with the queue. */
    private int m_dscpTag = 0;
    /** The ieee tag associated with the queue. */
    private int m_ieeeTag = 0;

    /**
     * Default constructor. Initialises an empty queue characteristics.
     */
    public QueueCharacteristics() {}

    /**
     * Copy constructor. Initialises the queue info to the supplied queue info.
     */
    public QueueCharacteristics(QueueCharacteristics copyFrom) {
        // The copy is independent for the ints. The name String is shared, which is harmless
        // because Strings cannot change.
        m_name = copyFrom.getName();
        m_trafficType = copyFrom.getType();
        m_dscpTag = copyFrom.getDscpTag();
        m_ieeeTag = copyFrom.getIeeeTag();
    }

    /**
     * Create a new Queue Characteristics.
     */
    public QueueCharacteristics(final String name,
                                final int trafficType,
                                final int dscpTag,
                                final int ieeeTag) {
        m_name = name;
        m_trafficType = trafficType;
        m_dscpTag = dscpTag;
        m_ieeeTag = ieeeTag;
    }

    /**
     * Sets the name of the queue characteristics.
     *
     * @param name the name of the queue characteristics
     */
    public synchronized void setName(String name) {
        m_name = name;
    }

    /**
     * Returns the name of the queue characteristics in the default language.
     */
    public synchronized String getName() {
        return m_name;
    }

    /**
     * Sets the type of traffic that the queue in which the particular dscp tag should be placed.
     */
    public synchronized void setType(int trafficType) {
        m_trafficType = trafficType;
    }

    /**
     * Returns the type of traffic that the queue in which the particular dscp tag should be placed.
     */
    public synchronized int getType() {
        return m_trafficType;
    }

    /**
     * Sets the dscp tag for this queue.
     */
    public synchronized void setDscpTag(int tag) {
        m_dscpTag = tag;
    }

    /**
     * Returns the dscp tag for this queue.
     */
    public synchronized int getDscpTag() {
        return m_dscpTag;
    }

    /**
     * Sets the ieee tag for this queue.
     */
    public synchronized void setIeeeTag(int tag) {
        m_ieeeTag = tag;
    }

    /**
     * Returns the ieee tag for this queue.
     */
    public synchronized int getIeeeTag() {
        return m_ieeeTag;
    }

    /**
     * Is this queue more important than the supplied queue
     *
     * @param queue the queue
     */
    public synchronized boolean isMoreImportantThan(QueueCharacteristics queue) {
        // Strict comparison, so two queues of the same type are each not more important than the
        // other.
        return getType() < queue.getType();
    }


    /**
     * Returns a string representation of the queue characteristics.
     */
    public String toString() {
        // The name is left out, so differently named queues with equal numbers print the same.
        return "QueueCharacteristics(" + m_trafficType + ", " + m_dscpTag + ", " + m_ieeeTag + ")";
    }

} // End class QueueCharacteristics
