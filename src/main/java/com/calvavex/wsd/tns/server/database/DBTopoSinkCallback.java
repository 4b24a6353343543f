/*
 * Wraps a topology delivery as a queued command: the constructor keeps the database access,
 * multiplexer and links, and runCommand later passes them to addTopo. The Vector is kept by
 * reference, so changes made before the command runs are what addTopo receives.
 */
package com.calvavex.wsd.tns.server.database;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.compfactory.CFSinkMultiplexer;

import java.util.Vector;

public class DBTopoSinkCallback extends CMCommand
{
    DBDatabaseAccess m_sink;
    CFSinkMultiplexer m_mux;
    Vector m_links;
    
    public DBTopoSinkCallback(DBDatabaseAccess sink, CFSinkMultiplexer mux, Vector links)
    {
        m_sink = sink;
        m_mux = mux;
        m_links = links;
    }

    public void runCommand()
    {
        m_sink.addTopo(m_mux, m_links);
    }
}
