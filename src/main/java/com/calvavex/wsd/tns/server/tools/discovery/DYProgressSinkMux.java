/*
 * Fans each discovery progress notification out to every sink held in the inherited m_sinks list,
 * calling them one at a time in index order and passing itself as the source. The constructor
 * names the sink interface by string for the superclass. Each forwarding method casts every
 * element to DYDiscoveryProgressSink, so the list must hold only that type or the cast throws.
 * With no sinks, every call does nothing, and an exception from one sink stops delivery to the
 * sinks after it.
 */
package com.calvavex.wsd.tns.server.tools.discovery;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.compfactory.CFFinishedInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFSinkMultiplexer;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;

/**
 * A multiplexor for discovery stage progress sinks.
 *
 */
public class DYProgressSinkMux extends CFSinkMultiplexer
{
    DYProgressSinkMux( CFComponentFactory cf,
                       CMCommandQueue q,
                       CFFinishedInterface client )
    {
        // The sink interface is identified by its name, while the queue and the finished client
        // are passed through to the superclass unchanged.
        super( cf, 
               "DYDiscoveryProgressSink", //interface class name, not Class 
               q, 
               client );
    }

    void subnetDiscoveryStarting( DRSubnetInfo subnet, 
            DYSubnetList subnetList )
    {
        // Each sink receives the subnet list along with the subnet that is starting.
        for ( int i=0; i < m_sinks.size(); i++ )
            ((DYDiscoveryProgressSink)m_sinks.elementAt( i )).subnetDiscoveryStarting( this, 
                    subnet, subnetList );
    }

    void subnetDiscoverySubnetAdded( int maxSubnets )
    {
        for ( int i=0; i < m_sinks.size(); i++ )
            ((DYDiscoveryProgressSink)m_sinks.elementAt( i )).subnetDiscoverySubnetAdded( this, 
                    maxSubnets );
    }

    void subnetDiscoveryFinished( DRSubnetInfo subnet, 
            boolean bDiscoveryFinished )
    {
        for ( int i=0; i < m_sinks.size(); i++ )
            ((DYDiscoveryProgressSink)m_sinks.elementAt( i )).subnetDiscoveryFinished( this, 
                    subnet, bDiscoveryFinished );
    }
    void discoveredNode( DRSubnetInfo subnet, DRNodeInfo nodeInfo, String descr ) 
    {
        for ( int i=0; i < m_sinks.size(); i++ )
            ((DYDiscoveryProgressSink)m_sinks.elementAt( i )).discoveredNode( this, subnet, nodeInfo, descr );
    }

    /**
     * Stage numbers and item counts are forwarded unchanged; this multiplexer does no arithmetic
     * or checks on them.
     */
    public void stageProgressStatus( DRSubnetInfo subnet,
                                         String progDescr,
                                         int stageNum,
                                         int maxStage,
                                         int numDone,
                                         int maxItems )
    {
        for ( int i=0; i < m_sinks.size(); i++ )
            ((DYDiscoveryProgressSink)m_sinks.elementAt( i )).stageProgressStatus( this, 
                    subnet, progDescr, stageNum,
                    maxStage, numDone, maxItems );
    }

    public void sizingProgressStatus( String progDescr,
                                          int numDone,
                                          int maxItems )
    {
        for ( int i=0; i < m_sinks.size(); i++ )
            ((DYDiscoveryProgressSink)m_sinks.elementAt( i )).sizingProgressStatus( this, 
                                                                    progDescr,
                                                                    numDone, maxItems );
    }
    
    public void discoveryComplete( int reason )
    {
        for ( int i=0; i < m_sinks.size(); i++ )
            ((DYDiscoveryProgressSink)m_sinks.elementAt( i )).discoveryComplete( this, reason );
    }
   
    public void discoNodeLimit(int limit, int type)
    {
        for ( int i=0; i < m_sinks.size(); i++ )
            ((DYDiscoveryProgressSink)m_sinks.elementAt( i )).discoNodeLimit(this,limit, type);
    }
   
}
