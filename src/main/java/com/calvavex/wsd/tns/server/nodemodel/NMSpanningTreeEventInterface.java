/*
 * Callback contract for the two spanning-tree queries, one method per result event.
 */
package com.calvavex.wsd.tns.server.nodemodel;

public interface NMSpanningTreeEventInterface extends NMElementEventInterface
{
public void handleSpanningTreePortInfo(NMSpanningTreePortInfoEvent event);
public void handleSpanningTreeSummaryInfo(NMSpanningTreeSummaryInfoEvent event);
}
