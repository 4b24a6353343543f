package com.calvavex.wsd.tns.baseapipublic.util.restart;

/**
 * RestartFactory loads its implementation by class name and casts it to this interface.
 */
public interface BaseApi_RestartInterface
{
  /**
  * Restarts the TNS application.
  */
  public void restartTNS();
}
