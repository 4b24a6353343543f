package com.calvavex.wsd.tns.server.database;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.compfactory.CFSinkMultiplexer;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;

import java.util.Vector;

/**
 * This command adds the discovered subnet data
 * to the database when it is run.
 */
public class DBDiscoSinkCallback extends CMCommand
{
    /**
     * These fields hold the constructor arguments until the command queue runs the command. Only
     * references are stored, so changes made to m_nodes after construction are what addDisco sees.
     * m_sink is the concrete DBDatabaseAccess.
     */
    DBDatabaseAccess m_sink ;
    CFSinkMultiplexer  m_mux ;
    DRSubnetInfo m_sni ;
    Vector m_nodes ;
    DRMultinetInfo m_multinet ;

    /**
     * Creates the command
     */
    public DBDiscoSinkCallback( DBDatabaseAccess sink, CFSinkMultiplexer mux, DRSubnetInfo sni, Vector nodes, DRMultinetInfo multinet )
    {
        m_sink = sink ;
        m_mux = mux ;
        m_sni = sni ;
        m_nodes = nodes ;
        m_multinet = multinet ;
    }

    /**
     * Does the work for the command manager
     */
    public void runCommand()
    {
        // All work happens here, not in the constructor, so addDisco runs whenever and wherever
        // the command queue executes this command.
        m_sink.addDisco( m_mux, m_sni, m_nodes, m_multinet ) ;
    }

}
