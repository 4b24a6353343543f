/*
 * Returns the IDs and the full node data for several nodes in two Lists under GETFULLNODES; the
 * constructor takes the IDs first, and each List is returned by reference.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;

import java.util.List;

public class DatabaseGetFullNodesEvent extends DatabaseEvent {

    private List m_fullNodes;
    private List m_ids;

    public DatabaseGetFullNodesEvent(List ids, List fullNodes, ServerCmdResult result) {
        super(DatabaseEvent.GETFULLNODES, result);
        m_ids = ids;
        m_fullNodes = fullNodes;
    }

    public List getFullNodes() {
        return m_fullNodes;
    }

    public List getIds() {
        return m_ids;
    }

}
