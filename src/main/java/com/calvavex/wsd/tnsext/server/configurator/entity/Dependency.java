/*
 * Reports whether an entity has finished its set and get steps, as canGet and canSet check.
 */
package com.calvavex.wsd.tnsext.server.configurator.entity;

public interface Dependency {
  public boolean doneSet();
  public boolean doneGet();  
}
