package com.calvavex.wsd.tns.server.tools.discovery;

/**
 * Implemented by classes that wish to be notified when MAC address
 * resolution is complete.
 */
public interface DYMacEventInterface 
{

  /**
   * Method called when MAC address resolution completes.
   * @param event The event which caused this callback.
   */
  public void handleMac(DYMacEvent event);

}
