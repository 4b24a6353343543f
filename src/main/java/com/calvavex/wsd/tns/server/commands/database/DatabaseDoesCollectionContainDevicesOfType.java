/*
 * Reports, with a command result, a yes/no answer on whether a selection holds devices of some
 * type; the flag is set once in the constructor and is only read afterwards.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;

public class DatabaseDoesCollectionContainDevicesOfType extends DatabaseEvent {

    private boolean m_containsDevicesOfType;

    public DatabaseDoesCollectionContainDevicesOfType(boolean containsDevicesOfType, ServerCmdResult result) {
        super(DatabaseEvent.DOES_SELECTION_CONTAIN_DEVICES_OF_TYPE, result);
        m_containsDevicesOfType = containsDevicesOfType;
    }

    public boolean doesSelectionContainDevicesOfType() {
        return m_containsDevicesOfType;
    }

}
