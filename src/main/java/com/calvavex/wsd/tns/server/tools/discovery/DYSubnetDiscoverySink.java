package com.calvavex.wsd.tns.server.tools.discovery;

import com.calvavex.wsd.tns.server.framework.compfactory.CFSinkMultiplexer;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;

import java.util.Vector;

/**
 * Any classes that wish to be given data about the execution of subnet
 * node discovery must implement this interface and register with the
 * subnet discovery data sink multiplexer.
 */
public interface DYSubnetDiscoverySink {

   /**
    * Gives the caller all of the discovered node and router data for the
    * subnet that was just discovered.
    * @param mux Multiplexer delivering the data
    * @param subnet Subnet that has just been discovered
    * @param nodes a Vector of discovered nodes from the subnet
    * @param multinet Multinet that was discovered on the subnet
    */
   void acceptSubnetDiscoveryData(CFSinkMultiplexer mux, DRSubnetInfo subnet, Vector nodes,
                                         DRMultinetInfo multinet);
}
