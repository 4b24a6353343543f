/*
 * Declares a request for discarded nodes, taking database access plus the target, target data and
 * command queue that an NMDiscardedNodesEvent is built from.
 */
package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

public interface NMDiscardedNodesInterface
extends NMInterface
{
    public final static String NAME = "com.calvavex.wsd.tns.server.nodemodel.NMDiscardedNodesInterface";
    
    void getDiscardedNodes(DBDatabaseAccessInterface dbaccess, NMDiscardedNodesEventInterface target,
    		Object targetData, CMCommandQueue queue);    
}
