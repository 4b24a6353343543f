/*
 * Callback that a listener implements to receive AUDatabaseChangeEvent notifications.
 */
package com.calvavex.wsd.tnsext.server.agentupdate;

public interface AUDatabaseChangeListenerIfc
{
  public void actionAUDatabaseChangeEvent(AUDatabaseChangeEvent event);
}
