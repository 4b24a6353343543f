/*
 * Reports the outcome of deleting map items; it carries only the command result and the
 * DELETE_MAP_ITEMS type code.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;

public class DatabaseDeleteMapItemsEvent extends DatabaseEvent {
    public DatabaseDeleteMapItemsEvent(ServerCmdResult result) {
        super(DatabaseEvent.DELETE_MAP_ITEMS, result);
    }
}
