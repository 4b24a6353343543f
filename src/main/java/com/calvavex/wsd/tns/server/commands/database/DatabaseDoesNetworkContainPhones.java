/*
 * Carries a yes/no answer on whether the network contains phones, with the command result, under
 * the DOES_NETWORK_CONTAIN_PHONES code; the flag is fixed at construction.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;

public class DatabaseDoesNetworkContainPhones extends DatabaseEvent {

    private boolean m_containsPhones;

    public DatabaseDoesNetworkContainPhones(boolean containsPhones, ServerCmdResult result) {
        super(DatabaseEvent.DOES_NETWORK_CONTAIN_PHONES, result);
        m_containsPhones = containsPhones;
    }

    public boolean doesNetworkContainPhones() {
        return m_containsPhones;
    }

}
