/*
 * Returns a three-level array of port infos with the command result under GET_ALL_PORTS_FOR_LINKS;
 * the array is stored and returned by reference, so a caller's changes to it show through.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

public class DatabaseGetAllPortsForLinksEvent extends DatabaseEvent {

    private DRPortInfo[][][] m_ports;

    public DatabaseGetAllPortsForLinksEvent(DRPortInfo[][][] ports, ServerCmdResult serverCmdResult) {
        super(DatabaseEvent.GET_ALL_PORTS_FOR_LINKS, serverCmdResult);
        m_ports = ports;
    }

    public DRPortInfo[][][] getAllPorts() {
        return m_ports;
    }

}
