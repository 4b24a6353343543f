/*
 * Callback that receives a QueryInfo together with the object that raised it.
 */
package com.calvavex.wsd.tns.middleware.health;

public interface QueryListenerIfc {

  public void receiveQuery(Object source, QueryInfo info);

}
