package com.calvavex.wsd.tns.server.models.spanningtree.defaults;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMDefaultElement;
import com.calvavex.wsd.tns.server.nodemodel.NMSpanningTreeEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMSpanningTreeInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMSpanningTreePortInfoEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMSpanningTreeSummaryInfoEvent;

/**
 * This is the D-E-F-A-U-L-T spanningtree based node model.
 */
public class DefaultSpanningTree 
  extends NMDefaultElement
  implements NMSpanningTreeInterface
{

  /**
   * This method will be called by a client if it wishes the node model to
   * provide information describing the spanningtree characteristics of
   * the passed set of ports. 
   * @param <code>ports</code> the list of ports to retrieve spanningtree information
   * for.
   * @param <code>targetObj</code> the client to receive the spanningtree information.
   * @param <code>queue</code> the command queue to perform the operations on.
   */
  public void getSpanningTreePortInfo(DRPortInfo[] ports, 
                                      NMSpanningTreeEventInterface targetObj,
                                      CMCommandQueue queue)
  {
    // Returns right away with no info. There's no spanningtree information
    // for this node...
    NMSpanningTreePortInfoEvent event = 
      new NMSpanningTreePortInfoEvent(queue,
                                      targetObj,
                                      m_parentContainer,
                                      null,
                                      true);

    // Answers at once with null port info but success true: having no spanning tree data is not
    // treated as an error.
    event.execute();
  }

  /**
   * This method will be called by a client if it wishes the node model to
   * provide summary information describing the spanningtree characteristics of
   * the interfaces.
   * @param <code>targetObj</code> the client to receive the spanningtree information.
   * @param <code>queue</code> the command queue to perform the operations on.
   */
  public void getSpanningTreeSummaryInfo(NMSpanningTreeEventInterface targetObj,
                                         CMCommandQueue queue)
  {
     // Answers at once, so callers such as aggregates waiting on a count of replies always get one
     // from this node.
     NMSpanningTreeSummaryInfoEvent event = 
       new NMSpanningTreeSummaryInfoEvent(queue,
                                          targetObj,
                                          m_parentContainer,
                                          false,  // No spanningtree enabled.
                                          false,  // No blocking ports.
                                          true);  // Successful
     
     // Executed before returning, so the reply may reach the client while this call is still on
     // the stack.
     event.execute();
  }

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
    // No spanningtree information from this node.
    return false;
  }

}
