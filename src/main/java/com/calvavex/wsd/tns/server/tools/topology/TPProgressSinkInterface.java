package com.calvavex.wsd.tns.server.tools.topology;

import com.calvavex.wsd.tns.server.framework.compfactory.CFSinkMultiplexer;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;

import java.util.Vector;

/**
 ****************************************************************************************
 * The sink for progress updates - stuff that component is complete.
 ****************************************************************************************
 */
public interface TPProgressSinkInterface
{
    /**
     *============================================================================
     * Called when a multinet discovery is starting.
     * @param mux -- note - multiplexer
     * @param net -- the net being figured
     * @param allNets -- all the nets
     *============================================================================
     */
    void multinetTopologyStarting(CFSinkMultiplexer mux, DRMultinetInfo net, Vector allNets);

    /**
     *============================================================================
     * Called when a multinet topology is finished.
     * @param bTopoFinished -- true if the topology was completed.
     * @param mux -- note - multiplexer
     * @param net -- the net finished
     *============================================================================
     */
    void multinetTopologyFinished(CFSinkMultiplexer mux, DRMultinetInfo net, boolean bTopoFinished);

    /**
     *============================================================================
     * Called with the percent complete.
     * @param mux -- note - multiplexer
     * @param nn -- the net for which the msg is done
     * @param percent -- % complete 0-100
     * @param stage -- current stage
     * @param maxStage -- last stage
     *============================================================================
     */
    void percentComplete(CFSinkMultiplexer mux, DRMultinetInfo nn, int percent, int stage, int maxStage);

    /**
     *============================================================================
     * Called when the topology is complete.
     *============================================================================
     */
    void topologyComplete(CFSinkMultiplexer mux, int reason);

    /**
     *============================================================================
     * Called to send the nodelimit.
     * @param mux -- note - multiplexer
     * @param limit -- the node limit
     *============================================================================
     */
    void topoNodeLimit(CFSinkMultiplexer mux, int limit);

}
