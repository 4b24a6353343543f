/*
 * Carries the outcome of a raw device insert back to the requesting handler: the new node's
 * DRNodeID, or null when the insert failed, tagged RAW_ADD_DEVICE.
 */
package com.calvavex.wsd.tns.server.commands.database.util;

import com.calvavex.wsd.tns.server.commands.database.DatabaseEvent;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;

public class DatabaseRawAddDeviceEvent extends DatabaseEvent {
    private DRNodeID m_nodeID;

    public DatabaseRawAddDeviceEvent(DRNodeID nodeID, ServerCmdResult result) {
        super(DatabaseEvent.RAW_ADD_DEVICE, result);

        m_nodeID = nodeID;
    }

    public DRNodeID getNodeID(){
        return m_nodeID;
    }

}
