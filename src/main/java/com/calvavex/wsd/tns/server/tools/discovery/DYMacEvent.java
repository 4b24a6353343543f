package com.calvavex.wsd.tns.server.tools.discovery;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

import java.util.Hashtable;

/**
 * An event that allows the client to be notified asynchronously that a given
 * MAC resolution request has completed.
 * <p><b>Note:</b> The result of MAC resolution comes as a hashtable mapping IPs to MACs.
 */
public class DYMacEvent extends CMCommand 
{

  private DYMacEventInterface m_client;
  private Hashtable m_results;

  /**
   * Causes the client to be notified on the queue.
   */
  public void runCommand() 
  {
    // This runs when the command is executed and hands the whole event to the client.
    m_client.handleMac(this);
  }

  /**
   * Creates a DYMacEvent.
   * @param client The client to be notified.
   * @param q The queue to be used for notification.
   * @param results The result hashtable.
   */
  public DYMacEvent(DYMacEventInterface client, CMCommandQueue q,
                            Hashtable results) {
    // The event is bound to the queue given here, which is the queue the resolver passes.
    super(q);
    m_client = client;
    m_results = results;
  }

  /**
   * Creates a DYMacEvent.
   * @param client The client to be notified.
   * @param results The result hashtable.
   */
  public DYMacEvent(DYMacEventInterface client, Hashtable results) {
    // No queue is passed to the superclass here.
    m_client = client;
    m_results = results;
  }

  /**
   * Accessor method to get the result of these MAC requests.
   * @return The Hashtable of results.
   */
  public Hashtable getResults() {
    // This returns the table handed to the constructor; for the resolver that is its own IP-to-MAC
    // table.
    return m_results;
  }
}
