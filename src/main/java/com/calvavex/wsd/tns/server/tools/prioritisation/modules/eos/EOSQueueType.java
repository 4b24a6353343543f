package com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos;

/**
 * Class to represent the queue type.
 */

public class EOSQueueType {
    /**
     * Meant to hold one of the constants 1 to 6; the no-argument constructor leaves it 0, which
     * matches none of them.
     */
    private int m_type;
    public static final int PRIORITYQUEUES = 1;
    public static final int PROTOCOLRSRV = 2;
    public static final int CLASSBASEDQUE = 3;
    public static final int CBQRATELIMIT = 4;
    public static final int FIFO = 5;
    public static final int DEFAULT = 6;

    /**
     * A default constructor to create a queue type.
     */
    public EOSQueueType() {
    }

    /**
     * A constructor to create a queue type of a specified type.
     *
     * @param type The type of queue type we are dealing with.
     */
    public EOSQueueType(int type) {
        // No range check: any int is accepted, as it is in setType.
        m_type = type;
    }

    /**
     * Set the type of queue type that this queue type object is representing.
     *
     * @param type The queue type that this object is representing.
     */
    public void setType(int type) {
        m_type = type;
    }

    /**
     * Gets the queue type that this object is representing.
     *
     * @return The queue type that this object is representing.
     */
    public int getType() {
        return m_type;
    }
}
