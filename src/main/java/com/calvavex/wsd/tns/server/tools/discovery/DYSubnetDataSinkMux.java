package com.calvavex.wsd.tns.server.tools.discovery;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.compfactory.CFFinishedInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFSinkMultiplexer;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;

import java.util.Vector;

/**
 * Sink multiplexer which passes discovered subnets from their subnet
 * discovery tools on to any registered DYSubnetDiscoverySink.
 */
public class DYSubnetDataSinkMux extends CFSinkMultiplexer {

   /**
    * Creates the class.  Name is "DYDiscoveryDataSink"
    */
   DYSubnetDataSinkMux(CFComponentFactory cf, CMCommandQueue queue,
                               CFFinishedInterface client) {

      // "DYDiscoveryDataSink" is the name passed to the sink multiplexer base.
      super(cf, "DYDiscoveryDataSink", queue, client);
   }

   /**
    * Gives the sinks of this sink multiplexer all of the discovered node
    * information for the discovered subnet.
    * @param subnet Subnet that was just discovered in the discovery tool
    * @param nodes Found nodes that were discovered in the subnet
    * @param multinet Multinet that represents the found router connections
    */
   void acceptSubnetDiscoveryData(DRSubnetInfo subnet, Vector nodes,
                                         DRMultinetInfo multinet) {

      // Every sink receives the same nodes Vector object. Each registered sink must implement
      // DYSubnetDiscoverySink or the cast fails.
      for (int i = 0; i < m_sinks.size(); i++) {
         ((DYSubnetDiscoverySink) m_sinks.elementAt(i)).
               acceptSubnetDiscoveryData(this, subnet, nodes, multinet);
         // One request is counted for each sink, after that sink's call returns.
         incRequestCount();
      }
   }
}
