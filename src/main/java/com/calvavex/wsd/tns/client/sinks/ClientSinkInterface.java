/*
 * Contract for a sink that registers itself with a session and frame.
 */
package com.calvavex.wsd.tns.client.sinks;

import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.core.ServerSession;

public interface ClientSinkInterface
{

  public abstract void register(ServerSession server, BVCFrame frame);
}
