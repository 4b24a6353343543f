/*
 * Fans each topology progress event out to every sink held in the inherited m_sinks vector,
 * passing this multiplexer as the first argument so a sink can tell which multiplexer called it.
 * Each public method mirrors one TPProgressSinkInterface method without the mux parameter and
 * walks the sinks in vector order. Every method except topoNodeLimit calls incRequestCount once
 * for each sink it reaches.
 */
package com.calvavex.wsd.tns.server.tools.topology;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.compfactory.CFFinishedInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFSinkMultiplexer;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;

import java.util.Vector;

/**
 * Forwards progress updates to every registered TPProgressSinkInterface.
 */
public class TPProgressSinkMux extends CFSinkMultiplexer
{
    /**
     *============================================================================
     * Construct the multiplexer.
     *============================================================================
     */
    TPProgressSinkMux(CFComponentFactory cf, CMCommandQueue q, CFFinishedInterface client)
    {
        // The superclass receives the factory, the queue, the finished client and the fixed name
        // "TPProgressSink".
        super(cf, "TPProgressSink", q, client);
    }
    
    //-------------------------------------------------------------------------
    //                           Sink Interface 
    //-------------------------------------------------------------------------

    /**
     *============================================================================
     * Multiplex the multinetTopologyStarting metods
     *============================================================================
     */
    public void multinetTopologyStarting(DRMultinetInfo multinet, Vector multinetList)
    {
        // Each entry is cast to TPProgressSinkInterface, so every sink in m_sinks must implement
        // it; otherwise a ClassCastException stops the loop at that sink and later sinks are not
        // called.
        for (int i=0; i<m_sinks.size(); i++)
        {
            ((TPProgressSinkInterface) m_sinks.elementAt(i)).multinetTopologyStarting(this, multinet, multinetList);
            // The count rises only after the sink returns, so with three sinks one starting event
            // adds three, and a sink that throws adds nothing.
            this.incRequestCount();
        }
    }

    
    /**
     *============================================================================
     * Multiplex the multinetTopologyFinished metods
     *============================================================================
     */
    public void multinetTopologyFinished(DRMultinetInfo multinet, boolean bTopologyFinished)
    {
        for (int i=0; i<m_sinks.size(); i++)
        {
            
            ((TPProgressSinkInterface) m_sinks.elementAt(i)).multinetTopologyFinished(this, multinet, bTopologyFinished);
            this.incRequestCount();
        }
    }

    
    /**
     *============================================================================
     * Multiplex the percentComplete metods
     *============================================================================
     */
    public void percentComplete(DRMultinetInfo multinet, int percent, int stage, int maxStage)
    {
        // The arguments pass through unchanged; for example, at stage 2 of maxStage 4 with 50
        // percent, each sink receives (this, multinet, 50, 2, 4).
        for (int i=0; i<m_sinks.size(); i++)
        {
            
            ((TPProgressSinkInterface) m_sinks.elementAt(i)).percentComplete(this, multinet, percent, stage, maxStage);
            this.incRequestCount();
        }
    }

    
    /**
     * Multiplex the topologyComplete metods
     */
    public void topologyComplete(int reason)
    {
    	for(int i=0;i<m_sinks.size();i++)
    	{
    		((TPProgressSinkInterface)m_sinks.elementAt(i)).topologyComplete(this, reason);
    		this.incRequestCount();
    	}
    }
    
    /**
     * Multiplex the topoNodeLimit method
     */
    public void topoNodeLimit(int limit)
    {
    	// Each sink gets the same limit, in vector order.
    	for (int i=0;i<m_sinks.size();i++)
    	{
    		((TPProgressSinkInterface)m_sinks.elementAt(i)).topoNodeLimit(this, limit);
    	}
    }
}
