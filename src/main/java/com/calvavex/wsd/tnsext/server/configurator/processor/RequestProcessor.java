/*
 * Contract for components that take and handle a Request.
 */
package com.calvavex.wsd.tnsext.server.configurator.processor;

public interface RequestProcessor {
  public abstract void processRequest(Request r);
}
