/*
 * Declares the one callback through which a sink receives topology items, together with the
 * multiplexer that delivered them.
 */
package com.calvavex.wsd.tns.server.database;

import com.calvavex.wsd.tns.server.framework.compfactory.CFSinkMultiplexer;

import java.util.Vector;

public interface DBTopoSinkInterface
{
    public void acceptTopoData(CFSinkMultiplexer mux, Vector items);
}
