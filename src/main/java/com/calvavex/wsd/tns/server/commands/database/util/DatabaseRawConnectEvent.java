/*
 * Carries the outcome of a raw link insert to the requesting handler, tagged RAW_DB_CONNECT.
 */
package com.calvavex.wsd.tns.server.commands.database.util;

import com.calvavex.wsd.tns.server.commands.database.DatabaseEvent;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;

public class DatabaseRawConnectEvent extends DatabaseEvent {

    /**
     * Identifier of the created link; it is null when the connect failed, alongside a failure
     * result.
     */
    private DRLinkID m_linkID;

    public DatabaseRawConnectEvent(DRLinkID linkID, ServerCmdResult result) {
        super(DatabaseEvent.RAW_DB_CONNECT, result);
        m_linkID = linkID;
    }

    public DRLinkID getLinkID(){
        return m_linkID;
    }
}
