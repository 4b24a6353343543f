package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.compfactory.CFFinishedInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFSinkMultiplexer;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;

/**
 * This fans node model changed events out to every sink held in m_sinks.
 */
public class NMNodeModelChangedSinkMux extends CFSinkMultiplexer {
    /**
     * Constructs an event sink multiplexer for the node model changed sink.
     * 
     * @param cf
     *            The component factory that this object is part of.
     * @param q
     *            The command queue to pass sink events to.
     * @param client
     *            Callback to return finished multiplexer to.
     */
    NMNodeModelChangedSinkMux(CFComponentFactory cf, CMCommandQueue q,
            CFFinishedInterface client) {
        // The sink name is taken from NMModel, so both refer to the same string.
        super(cf, NMModel.NODE_MODEL_CHANGED_SINK, q, client);
    }
    void notifyNodeModelChanged(DBDatabaseAccessInterface db,
            DRNodeID nodeId, String notifier, Object data) {
        for (int i = 0; i < m_sinks.size(); i++) {
            ((NMNodeModelChangedSink) m_sinks.elementAt(i))
                    .notifyNodeModelChanged(db, nodeId, notifier, data);
            // The request count rises once per sink called, so three sinks add three. A sink that
            // throws stops delivery to the rest and skips its own increment.
            incRequestCount();
        }
    }
}
