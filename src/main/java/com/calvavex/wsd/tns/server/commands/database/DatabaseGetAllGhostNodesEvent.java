/*
 * Wraps a collection of ghost nodes. Unlike most events here, it takes no result argument and
 * always reports ServerCmdResult.getSuccessResult(), so it cannot carry a failure.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;

import java.util.Collection;

public class DatabaseGetAllGhostNodesEvent extends DatabaseEvent {

    private Collection m_ghostNodes;

    public DatabaseGetAllGhostNodesEvent(Collection ghostNodes) {
       super(DatabaseEvent.GET_ALL_GHOST_NODES, ServerCmdResult.getSuccessResult());
       m_ghostNodes = ghostNodes;
    }

    public Collection getGhostNodes() {
        return m_ghostNodes;

    }
}
