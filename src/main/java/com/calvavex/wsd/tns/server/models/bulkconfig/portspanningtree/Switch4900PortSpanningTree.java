package com.calvavex.wsd.tns.server.models.bulkconfig.portspanningtree;

/**
 * Reports automatic fast start as unsupported regardless of the agent.
 */
public class Switch4900PortSpanningTree extends a3Com420PortSpanningTree {

   @Override
   protected boolean isAutoFastStartSupported() {
      return false;
   }
}
