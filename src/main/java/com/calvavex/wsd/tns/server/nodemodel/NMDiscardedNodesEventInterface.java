/*
 * Callback through which an NMDiscardedNodesEvent hands itself to its target.
 */
package com.calvavex.wsd.tns.server.nodemodel;

public interface NMDiscardedNodesEventInterface
extends NMElementEventInterface
{
    void handleGetDiscardedNodesEvent(NMDiscardedNodesEvent event);
}
