/*
 * Callback pair a listener implements to be told when a spanning tree link starts forwarding or
 * starts blocking.
 */
package com.calvavex.wsd.tns.server.models.ports.health.monitors;

public interface SpanningTreeLinkListenerIfc
{
  public void spanningTreeLinkForwarding(SpanningTreeLinkMonitorIfc link);
  public void spanningTreeLinkBlocking(SpanningTreeLinkMonitorIfc link);
}
