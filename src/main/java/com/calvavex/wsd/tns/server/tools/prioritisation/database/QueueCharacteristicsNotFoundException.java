package com.calvavex.wsd.tns.server.tools.prioritisation.database;

/**
 * Thrown by PrioritisationDatabase.getQueueCharacteristics when no queue has the requested type.
 */
public class QueueCharacteristicsNotFoundException extends Exception {

    /** The traffic type which could not be found */
    protected int m_trafficType;

    public QueueCharacteristicsNotFoundException(int type) {
        m_trafficType = type;
    }

    public int getTrafficType() {
        return m_trafficType;
    }

}
