/*
 * Contract for a link that registers spanning tree listeners and reports whether it is currently
 * blocking.
 */
package com.calvavex.wsd.tns.server.models.ports.health.monitors;

public interface SpanningTreeLinkMonitorIfc
{
  public void addSpanningTreeLinkListener(SpanningTreeLinkListenerIfc listener);
  public void removeSpanningTreeLinkListener(SpanningTreeLinkListenerIfc listener);
  public boolean isSpanningTreeLinkBlocking();
}
