package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;

/**
 * This is the receiver of node model changed events, reached through NMNodeModelChangedSinkMux.
 */
public interface NMNodeModelChangedSink {

    /** 
     * notifyNodeModelChanged
     * 
     * @param db database interface
     * @param nodeId node source of event
     * @param notifier event notifier
     * @param data event data
     */
    void notifyNodeModelChanged(DBDatabaseAccessInterface db,
            DRNodeID nodeId, String notifier, Object data);
}
