/*
 * Holds the bridge MIB attribute name that is written to set a port's path cost.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.portspanningtree;

public interface Rfc1493PortSpanningTreeConsts {
   
   static final String PORT_PATH_COST = "dot1dStpPortPathCost";
}
