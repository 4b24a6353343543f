/*
 * Topology link lists arrive through this callback, together with the multiplexer that delivered
 * them.
 */
package com.calvavex.wsd.tns.server.tools.topology;

import com.calvavex.wsd.tns.server.framework.compfactory.CFSinkMultiplexer;

import java.util.Vector;

public interface TPDataSinkInterface {
  public void acceptTopoData(CFSinkMultiplexer mux, Vector linkList);
}
