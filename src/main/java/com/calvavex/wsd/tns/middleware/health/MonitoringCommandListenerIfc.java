/*
 * Receives the start of a monitoring command, its progress as current of total, and its
 * completion.
 */
package com.calvavex.wsd.tns.middleware.health;

public interface MonitoringCommandListenerIfc {

  public void MonitoringCommandStarted();

  public void MonitoringCommandProgress(int current, int of);

  public void MonitoringCommandCompleted();
}
