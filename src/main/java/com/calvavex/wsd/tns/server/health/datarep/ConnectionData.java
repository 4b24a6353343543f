/*
 * Pairs a DRItemID with a core flag. Both are fixed at construction and read back through getters,
 * and there are no setters.
 */
package com.calvavex.wsd.tns.server.health.datarep;

import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;

public class ConnectionData {
    private DRItemID m_id;
    private boolean m_bIsCore;

    public ConnectionData(DRItemID anID, boolean bIsCore) {
        m_id = anID;
        m_bIsCore = bIsCore;
    }

    public DRItemID getID() {
        return m_id;
    }

    public boolean isCore() {
        return m_bIsCore;
    }
}
