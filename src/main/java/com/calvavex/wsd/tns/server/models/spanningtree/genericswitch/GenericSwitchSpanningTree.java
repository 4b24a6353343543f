package com.calvavex.wsd.tns.server.models.spanningtree.genericswitch;

import com.calvavex.wsd.tns.server.nodemodel.NMSpanningTreeElement;

/**
 * A node model for returning spanningtree information for generic switches.
 */
public class GenericSwitchSpanningTree 
  extends NMSpanningTreeElement
{

  /**
   * This method should be called by the discovery engine, or application 
   * builder, if topology information is also going to be retrieved for some 
   * or all of the nodes in your model. If this method returns true, and 
   * spanningtree information is requested for that topology, then the 
   * getSpanningTreePortInfo method will be called, else the more expensive
   * methods will be called.
   * @return <code>true</code> if the node model wants the spanningtree port
   *                           info called.
   */
  public boolean canSpanningTreePortInfoBeUsedForTopology()
  {
    // Always false, so the more expensive methods are used for topology instead of
    // getSpanningTreePortInfo on generic switches.
    return false;
  }

}
