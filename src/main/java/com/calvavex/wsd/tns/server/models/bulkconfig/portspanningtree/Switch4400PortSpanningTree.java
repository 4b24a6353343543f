/*
 * Automatic fast start counts as supported only when the agent version check for the
 * PortSTPFastStartAuto key passes.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.portspanningtree;

public class Switch4400PortSpanningTree extends a3Com420PortSpanningTree {
   public static final String PROP_KEY_FAST_START_ATTRIBUTE = "PortSTPFastStartAuto";
   
   protected boolean isAutoFastStartSupported() {
      return isAgentVersionSupported(PROP_KEY_FAST_START_ATTRIBUTE);
   }

}
