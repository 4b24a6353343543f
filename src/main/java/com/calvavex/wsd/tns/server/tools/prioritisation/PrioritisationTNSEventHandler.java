/*
 * Callback for an event given as type, result, reason and two untyped payloads.
 */
package com.calvavex.wsd.tns.server.tools.prioritisation;

public interface PrioritisationTNSEventHandler {
  public void handleTNSEvent(int type, int result, int reason,
                             Object obj, Object additional);
}
