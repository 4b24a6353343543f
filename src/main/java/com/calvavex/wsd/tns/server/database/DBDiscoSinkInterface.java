package com.calvavex.wsd.tns.server.database;

import com.calvavex.wsd.tns.server.framework.compfactory.CFSinkMultiplexer;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;

import java.util.Vector;

/**
 * This interfaces clients with discovery to the database module.
 * Clients interested in receiving discovery data should register
 * themselves as a discovery sink with the database.
 */
public interface DBDiscoSinkInterface
{

    /**
     * Method called when new data from a subnet is received.
     */
    public void acceptSubnetData( CFSinkMultiplexer mux, DRSubnetInfo sni, Vector nodes, DRMultinetInfo multinet ) ;

}
