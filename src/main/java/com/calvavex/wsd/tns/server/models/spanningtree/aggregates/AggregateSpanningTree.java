package com.calvavex.wsd.tns.server.models.spanningtree.aggregates;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMAggregateElement;
import com.calvavex.wsd.tns.server.nodemodel.NMElementEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMSpanningTreeEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMSpanningTreeInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMSpanningTreePortInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMSpanningTreePortInfoEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMSpanningTreeSummaryInfoEvent;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A node model for aggregating spanningtree sub node models.
 * Can be used in containers or as children of other aggregate node models.
 */
public class AggregateSpanningTree 
  extends NMAggregateElement
  implements NMSpanningTreeInterface
{

  /** A vector to hold the clients requesting service from this node model. */
  private Vector  m_requests;

  /** A vector to hold the clients waiting for summary information. */
  private Vector  m_summaryRequests;

  // ***************************************************************************
  // ***************************************************************************
  // Constructor
  // ***************************************************************************
  // ***************************************************************************

  public AggregateSpanningTree()
  {

    // m_requests holds port info requests and m_summaryRequests summary requests; each entry is
    // answered, then cleared, when the pending fan-out of its kind completes.
    super("com.calvavex.wsd.tns.server.nodemodel.NMSpanningTreeInterface");

    m_requests = new Vector();
    m_summaryRequests = new Vector();
  }

  // ***************************************************************************
  // ***************************************************************************
  // NMSpanningTreeInterface Support
  // ***************************************************************************
  // ***************************************************************************

  /**
   * This method will be called by a client if it wishes the node model to
   * provide information describing the spanningtree characteristics of
   * the passed set of ports. 
   * @param <code>ports</code> the list of ports to retrieve spanningtree information
   * for.
   * @param <code>client</code> the client to receive the spanningtree information.
   * @param <code>queue</code> the command queue to perform the operations on.
   */
  public void getSpanningTreePortInfo(DRPortInfo[] ports, 
                                      NMSpanningTreeEventInterface client,
                                      CMCommandQueue queue)
  {
    synchronized (m_requests) {
      // The caller is queued before the size check, so the first caller counts too and is answered
      // with the aggregated result along with any callers that arrive while sub-requests are
      // outstanding.
      m_requests.addElement(new ClientData(client, queue));

      // Only the first pending request fans out to the sub-interfaces. Later callers just wait in
      // m_requests and get the same aggregated reply.
      if (m_requests.size() == 1) {
        // First request, send on to all sub interfaces.
        final AggregatedResponses aggResp = new AggregatedResponses();

        // The count comes from the AggregatedResponses constructor. With no sub-interfaces nothing
        // would ever call back, so this caller is answered at once with no port info and success.
        if (aggResp.getOutstandingResponses() == 0) {

          NMSpanningTreePortInfoEvent newEvent =
            new NMSpanningTreePortInfoEvent(queue,
                                            client,
                                            m_parentContainer,
                                            null,
                                            true);

          newEvent.execute();

          // Cleared so the next request starts a new fan-out.
          m_requests.removeAllElements();

          return;  // No sub ifc's prematurely return
        }
        else {

          Enumeration e = getSubIfs();

          while (e.hasMoreElements()) {
  
            NMSpanningTreeInterface ifc = 
              (NMSpanningTreeInterface)e.nextElement();
    
            // Each sub-interface gets its own callback, but all share aggResp. The reply that
            // brings the outstanding count to zero answers every waiting client.
            NMSpanningTreeEventInterface cbk = 
              new NMSpanningTreeEventInterface() {

              public void handleSpanningTreePortInfo(NMSpanningTreePortInfoEvent e)
              {
                AggregateSpanningTree.this.processPortInfo(e, aggResp);
              }

              public void handleSpanningTreeSummaryInfo(NMSpanningTreeSummaryInfoEvent e)
              {
              }

            };

            ifc.getSpanningTreePortInfo(ports, cbk, queue);
          }

        }
      }
    }
  }

  /**
   * This method will be called by a client if it wishes the node model to
   * provide summary information describing aggregated spanningtree
   * characteristics of all spanningtree interfaces beneath this one.
   * @param <code>client</code> the client to receive the spanningtree information.
   * @param <code>queue</code> the command queue to perform the operations on.
   */
  public void getSpanningTreeSummaryInfo(NMSpanningTreeEventInterface client,
                                         CMCommandQueue queue)
  {
    // Summary requests wait in their own vector, so only a summary fan-out answers them.
    synchronized (m_summaryRequests) {

      m_summaryRequests.addElement(new ClientData(client, queue));

      if (m_summaryRequests.size() == 1) {

        // First request, send on to all sub-interfaces.
        final AggregatedResponses aggResp = new AggregatedResponses();

        // With no sub-interfaces the reply is immediate: spanning tree not enabled, no blocking
        // ports, successful.
        if (aggResp.getOutstandingResponses() == 0) {

          NMSpanningTreeSummaryInfoEvent newEvent =
            new NMSpanningTreeSummaryInfoEvent(queue,
                                               client,
                                               m_parentContainer,
                                               false,
                                               false,
                                               true);

          newEvent.execute();

          m_summaryRequests.removeAllElements();

          return;  // No sub interfaces prematurely return.
        } else {

          Enumeration e = getSubIfs();
  
          while (e.hasMoreElements()) {
  
            NMSpanningTreeInterface ifc = 
              (NMSpanningTreeInterface)e.nextElement();
    
            NMSpanningTreeEventInterface cbk = 
              new NMSpanningTreeEventInterface() {

              public void handleSpanningTreePortInfo(NMSpanningTreePortInfoEvent e)
              {                         
              }

              public void handleSpanningTreeSummaryInfo(NMSpanningTreeSummaryInfoEvent e)
              {
                AggregateSpanningTree.this.processSummaryInfo(e, aggResp);
              }

            };

            ifc.getSpanningTreeSummaryInfo(cbk, queue);
    
          }

        }
      }
    }
  }

  /**
   * This method should be called by the discovery engine, or application 
   * builder, if topology information is also going to be retrieved for some 
   * or all of the nodes in your model. If this method returns true, and 
   * spanningtree information is requested for that topology, then the 
   * getSpanningTreePortInfo method will be called, else the more expensive
   * methods will be called.
   * @returns <code>true</code> if the node model wants the spanningtree port
   * info called.
   */
  public boolean canSpanningTreePortInfoBeUsedForTopology()
  {
    // Stays true only if every sub-interface agrees; one false makes the result false. With no
    // sub-interfaces the result is true.
    boolean canUseSTPInfo = true;

    Enumeration e = getSubIfs();

    while (e.hasMoreElements()) {

      NMSpanningTreeInterface ifc = (NMSpanningTreeInterface)e.nextElement();

      if (ifc.canSpanningTreePortInfoBeUsedForTopology() == false) {
        canUseSTPInfo = false;
      }

    }

    return canUseSTPInfo;
  }


  /**
   * cancel all outstanding requests made by the client.
   * @param targetObj the object to cancel requests from.
   */
  public void cancel(NMElementEventInterface targetObj)
  {
    synchronized (m_requests) {
      // Clients are matched by reference, and every queued entry for that client is removed.
      for (int i = 0 ; i < m_requests.size() ; i++ ) {
        ClientData clientData = (ClientData)m_requests.elementAt(i);
        if (clientData.m_client == targetObj) {
          m_requests.removeElementAt(i);
          // Stepping back rechecks the element that removeElementAt shifted into slot i.
          i--;
        }
      }
    }
    synchronized (m_summaryRequests) {
      for (int i = 0 ; i < m_summaryRequests.size() ; i++ ) {
        ClientData clientData = (ClientData)m_summaryRequests.elementAt(i);
        if (clientData.m_client == targetObj) {
          m_summaryRequests.removeElementAt(i);
          i--;
        }
      }
    }
  }

  // ***************************************************************************
  // ***************************************************************************
  // Utility Methods
  // ***************************************************************************
  // ***************************************************************************

  /**
   * A method to process a port info response from a sub-node model in 
   * the aggregation.
   */
  private void processPortInfo(NMSpanningTreePortInfoEvent event,
                               AggregatedResponses aggResp)
  {
    // Locks aggResp before m_requests. The request methods take only their own request vector, so
    // the order here is the only nesting.
    synchronized (aggResp) {
      aggResp.decOutstandingResponses();
      // addPortInfo ignores a null array, so a sub-interface with no ports adds nothing.
      aggResp.addPortInfo(event.getSpanningTreePortInfo());
      // One failed sub-interface marks the whole aggregated reply as unsuccessful.
      if (event.wasSuccessful() == false) {
        aggResp.setSuccess(false);
      }

      // Replies only after the last sub-interface has answered. All waiting clients receive the
      // same array, and the node model on the reply comes from the last event received.
      if (aggResp.getOutstandingResponses() == 0) {
        NMSpanningTreePortInfo[] portInfo = aggResp.getPortInfo();

        synchronized (m_requests) {
          Enumeration e = m_requests.elements();
          while (e.hasMoreElements()) {
            ClientData clientData = (ClientData)e.nextElement();
            NMSpanningTreePortInfoEvent newEvent =
              new NMSpanningTreePortInfoEvent(clientData.m_queue,
                                              clientData.m_client,
                                              event.getNodeModel(),
                                              portInfo,
                                              aggResp.wasSuccessful());
            newEvent.execute();
          }
          // Emptied so the next request triggers a new fan-out.
          m_requests.removeAllElements();
        }
      }
    }
  }

  /**
   * A method to process a summary info response from a sub-node model in the 
   * aggregation.
   */
  private void processSummaryInfo(NMSpanningTreeSummaryInfoEvent event,
                                  AggregatedResponses aggResp)
  {
    synchronized (aggResp) {
      aggResp.decOutstandingResponses();
      if (event.wasSuccessful() == false) {
        aggResp.setSuccess(false);
      }
      // Combined as an OR: one sub-interface with spanning tree enabled or blocking ports is
      // enough to set the flag.
      if (event.hasSpanningTreeEnabled()) {
        aggResp.setSpanningTreeEnabled(true);
      }
      if (event.hasBlockingPorts()) {
        aggResp.setHasBlockingPorts(true);
      }

      if (aggResp.getOutstandingResponses() == 0) {
        // All responses received, send aggregated response to client(s).

        synchronized (m_summaryRequests) {
          Enumeration e = m_summaryRequests.elements();
          while (e.hasMoreElements()) {
            ClientData clientData = (ClientData)e.nextElement();
            NMSpanningTreeSummaryInfoEvent newEvent =
              new NMSpanningTreeSummaryInfoEvent(clientData.m_queue,
                                                 clientData.m_client,
                                                 event.getNodeModel(),
                                                 aggResp.hasSpanningTreeEnabled(),
                                                 aggResp.hasBlockingPorts(),
                                                 aggResp.wasSuccessful());
            newEvent.execute();
          }
          m_summaryRequests.removeAllElements();
        }
      }
    }
  }

  // ***************************************************************************
  // ***************************************************************************
  // Aggregation of responses Class
  // ***************************************************************************
  // ***************************************************************************

  /**
   * A class used to manage a set of aggregated responses.
   */
  private class AggregatedResponses
  {
    /**
     * Set to the number of sub-interfaces and decremented per response; zero means all have
     * answered.
     */
    private int m_outstandingResponses;
    /**
     * Starts true and is only ever cleared, never set back.
     */
    private boolean m_success;
    private Vector m_portInfo = new Vector();
    private boolean m_spanningTreeEnabled = false;
    private boolean m_blockingPorts = false;

    public AggregatedResponses()
    {
      // initialize outstanding requests.
      int numInterfaces = 0;
      // A null enumeration counts as zero sub-interfaces.
      Enumeration e = getSubIfs();
      if (e != null) {
        while (e.hasMoreElements()) {
          numInterfaces++;
          e.nextElement();
        }
      }
      m_outstandingResponses = numInterfaces;
      m_success = true;
    }

    public int getOutstandingResponses()
    {
      return m_outstandingResponses;
    }

    public void decOutstandingResponses()
    {
      m_outstandingResponses--;
    }

    public boolean wasSuccessful()
    {
      return m_success;
    }

    public void setSuccess(boolean success)
    {
      m_success = success;
    }

    public void addPortInfo(NMSpanningTreePortInfo[] portInfo)
    {
      if (portInfo == null) {
        return;
      }

      for (int i = 0 ; i < portInfo.length ; i++ ) {
        m_portInfo.addElement(portInfo[i]);
      }
    }
    
    public NMSpanningTreePortInfo[] getPortInfo()
    {
      // Concatenates the arrays from all sub-interfaces. For example, replies of 3 ports and null
      // give a length of 3, and no port info at all gives a zero-length array, not null.
      return (NMSpanningTreePortInfo[])m_portInfo.toArray(new NMSpanningTreePortInfo[0]);
    }

    public boolean hasSpanningTreeEnabled()
    {
      return m_spanningTreeEnabled;
    }

    public boolean hasBlockingPorts()
    {
      return m_blockingPorts;
    }

    public void setSpanningTreeEnabled(boolean enabled)
    {
      m_spanningTreeEnabled = enabled;
    }

    public void setHasBlockingPorts(boolean has)
    {
      m_blockingPorts = has;
    }

  }

  /**
   * Pairs a waiting client with the queue its reply event is built on.
   */
  private static class ClientData 
  {
    NMSpanningTreeEventInterface m_client;
    CMCommandQueue m_queue;

    ClientData(NMSpanningTreeEventInterface client,
               CMCommandQueue queue)
    {
      m_client = client;
      m_queue = queue;
    }

  }

}
